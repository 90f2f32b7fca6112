/*
 * Merges several o_2 instances into one by routing each class to the instance that listed it in
 * f(). The constructor builds that routing table and rejects two different classes that report the
 * same g() name. Per-class methods look up the owning instance and forward to it, throwing
 * RealmException for a class no instance listed. d(), f() and k() combine the results across all
 * owners.
 */
package app.realm.schema;

import io.realm.exceptions.RealmException;
import io.realm.h_2;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Util;
import io.realm.internal.c_2;
import io.realm.internal.n_2;
import io.realm.internal.o_2;
import io.realm.p_2;
import io.realm.w_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RealmSchemaMediator extends o_2 {
    private final Map<Class<? extends w_2>, o_2> mediatorsByClass;
    /**
     * Filled only during construction, where it is used to detect g() name clashes across
     * instances.
     */
    private final Map<String, Class<? extends w_2>> classesByInternalName = new HashMap<String, Class<? extends w_2>>();

    /**
     * A null array gives an empty table. For example, if M1 lists A as "x" and M2 lists B as "x",
     * the constructor throws, naming A, B, M1, M2 and "x". If M2 instead lists A again, nothing
     * throws and A routes to M2, because the later put replaces M1.
     */
    public RealmSchemaMediator(o_2... realmSchemaMediators) {
        Map<Class<? extends w_2>, o_2> checkPartialSchemaMap = new HashMap<Class<? extends w_2>, o_2>();
        if (realmSchemaMediators != null) {
            for (o_2 mediator : realmSchemaMediators) {
                for (Class<? extends w_2> modelClass : mediator.f()) {
                    String internalName = mediator.g(modelClass);
                    Class<? extends w_2> foundClass = this.classesByInternalName.get(internalName);
                    if (foundClass != null && !foundClass.equals(modelClass)) {
                        throw new IllegalStateException(String.format("It is not allowed for two different model classes to share the same internal name in Realm. The classes %s and %s are being included from the modules '%s' and '%s' and they share the same internal name '%s'.", foundClass, modelClass, checkPartialSchemaMap.get(foundClass), mediator, internalName));
                    }
                    checkPartialSchemaMap.put(modelClass, mediator);
                    this.classesByInternalName.put(internalName, modelClass);
                }
            }
        }
        this.mediatorsByClass = Collections.unmodifiableMap(checkPartialSchemaMap);
    }

    /**
     * Unlike the filtered mediator, a miss here throws RealmException rather than
     * IllegalArgumentException.
     */
    private o_2 mediatorFor(Class<? extends w_2> clazz) {
        o_2 mediator = this.mediatorsByClass.get(clazz);
        if (mediator == null) {
            throw new RealmException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }

    @Override
    public <E extends w_2> E b(p_2 realm, E object, boolean update, Map<w_2, n_2> map, Set<h_2> set) {
        return mediatorFor(Util.b(object.getClass())).b(realm, object, update, map, set);
    }

    @Override
    public c_2 c(Class<? extends w_2> clazz, OsSchemaInfo sharedRealm) {
        return mediatorFor(clazz).c(clazz, sharedRealm);
    }

    @Override
    public Map<Class<? extends w_2>, OsObjectSchemaInfo> d() {
        // values() repeats an instance once per class it owns, so that instance's d() is merged
        // once per class; putAll overwrites keys that match.
        Map<Class<? extends w_2>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends w_2>, OsObjectSchemaInfo>();
        for (o_2 mediator : this.mediatorsByClass.values()) {
            infoMap.putAll(mediator.d());
        }
        return infoMap;
    }

    @Override
    public Set<Class<? extends w_2>> f() {
        // This is the key set of an unmodifiable map, so callers cannot change it.
        return this.mediatorsByClass.keySet();
    }

    @Override
    protected String h(Class<? extends w_2> clazz) {
        return mediatorFor(clazz).g(clazz);
    }

    @Override
    public <E extends w_2> boolean i(Class<E> clazz) {
        return mediatorFor(Util.b(clazz)).i(clazz);
    }

    @Override
    public <E extends w_2> E j(Class<E> clazz, Object obj, io.realm.internal.p_2 source, c_2 row, boolean acceptDefaults, List<String> list) {
        return mediatorFor(clazz).j(clazz, obj, source, row, acceptDefaults, list);
    }

    @Override
    public boolean k() {
        for (Map.Entry<Class<? extends w_2>, o_2> entry : this.mediatorsByClass.entrySet()) {
            if (!entry.getValue().k()) {
                return false;
            }
        }
        return true;
    }
}
