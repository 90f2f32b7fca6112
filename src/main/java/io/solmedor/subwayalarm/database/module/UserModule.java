/*
 * Realm module whose schema holds only the LastSearch entity.
 */
package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import app.database.entity.LastSearch;

@RealmModule(classes = {
        LastSearch.class,})
public class UserModule {}
