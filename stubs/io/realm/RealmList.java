// Stand-in for Realm Java (io.realm.RealmList): used here only as an unmanaged list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
