// Stand-in for Realm Java (io.realm.Case): case handling of string conditions.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
