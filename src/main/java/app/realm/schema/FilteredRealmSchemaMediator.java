/*
 * Wraps one o_2 delegate and narrows it to an allowed set of classes. That set is fixed at
 * construction as the classes found both in the given collection and in the delegate's f() set.
 * Every per-class method first checks its class against that set and throws
 * IllegalArgumentException on a miss, then forwards to the delegate. d() filters the delegate's
 * map the same way, and f() returns the allowed set itself.
 */
package app.realm.schema;

import io.realm.h_2;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Util;
import io.realm.internal.c_2;
import io.realm.internal.n_2;
import io.realm.internal.o_2;
import io.realm.p_2;
import io.realm.w_2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilteredRealmSchemaMediator extends o_2 {
    private final o_2 delegate;
    private final Set<Class<? extends w_2>> allowedClasses;

    /**
     * For example, delegate f() = {A, B, C} and collection [B, D] give {B}, and D is dropped
     * silently. A null delegate leaves the set empty, so every checked call throws before reaching
     * the delegate.
     */
    public FilteredRealmSchemaMediator(o_2 realmSchemaMediator, Collection<Class<? extends w_2>> collection) {
        this.delegate = realmSchemaMediator;
        Set<Class<? extends w_2>> allowedModelClasses = new HashSet<Class<? extends w_2>>();
        if (realmSchemaMediator != null) {
            Set<Class<? extends w_2>> modelClasses = realmSchemaMediator.f();
            for (Class<? extends w_2> clazz : collection) {
                if (modelClasses.contains(clazz)) {
                    allowedModelClasses.add(clazz);
                }
            }
        }
        this.allowedClasses = Collections.unmodifiableSet(allowedModelClasses);
    }

    private void checkAllowed(Class<? extends w_2> clazz) {
        if (!this.allowedClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @Override
    public <E extends w_2> E b(p_2 realm, E object, boolean update, Map<w_2, n_2> map, Set<h_2> set) {
        checkAllowed(Util.b(object.getClass()));
        return this.delegate.b(realm, object, update, map, set);
    }

    @Override
    public c_2 c(Class<? extends w_2> clazz, OsSchemaInfo sharedRealm) {
        checkAllowed(clazz);
        return this.delegate.c(clazz, sharedRealm);
    }

    @Override
    public Map<Class<? extends w_2>, OsObjectSchemaInfo> d() {
        // Builds a new map on each call, so changes a caller makes to the returned map do not
        // reach the delegate.
        Map<Class<? extends w_2>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends w_2>, OsObjectSchemaInfo>();
        for (Map.Entry<Class<? extends w_2>, OsObjectSchemaInfo> entry : this.delegate.d().entrySet()) {
            if (this.allowedClasses.contains(entry.getKey())) {
                infoMap.put(entry.getKey(), entry.getValue());
            }
        }
        return infoMap;
    }

    @Override
    public Set<Class<? extends w_2>> f() {
        return this.allowedClasses;
    }

    @Override
    protected String h(Class<? extends w_2> clazz) {
        checkAllowed(clazz);
        return this.delegate.g(clazz);
    }

    @Override
    public <E extends w_2> boolean i(Class<E> clazz) {
        checkAllowed(Util.b(clazz));
        return this.delegate.i(clazz);
    }

    @Override
    public <E extends w_2> E j(Class<E> clazz, Object obj, io.realm.internal.p_2 source, c_2 row, boolean acceptDefaults, List<String> list) {
        checkAllowed(clazz);
        return this.delegate.j(clazz, obj, source, row, acceptDefaults, list);
    }

    @Override
    public boolean k() {
        return this.delegate == null || this.delegate.k();
    }
}
