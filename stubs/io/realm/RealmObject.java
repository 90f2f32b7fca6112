// Stand-in for Realm Java (io.realm.RealmObject): base class of the in-memory store's rows.
package io.realm;

import java.util.Map;

public abstract class RealmObject {
    /** The table holding this object while it is managed, and its primary key there. */
    transient Map<Object, RealmObject> table;
    transient Object tableKey;

    /**
     * Unlike Realm, this needs no open write transaction.
     */
    public final void deleteFromRealm() {
        if (table == null) {
            throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        }
        table.remove(tableKey);
        table = null;
    }
}
