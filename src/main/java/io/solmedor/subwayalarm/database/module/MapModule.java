/*
 * Realm module whose schema holds only the MapCoordsModel entity.
 */
package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import app.database.entity.MapCoordsModel;

@RealmModule(classes = {
        MapCoordsModel.class})
public class MapModule {}
