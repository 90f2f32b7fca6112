// Stand-in for Realm Java (io.realm.RealmMigration): run when a store is opened with a newer
// schema version than it was created with.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
