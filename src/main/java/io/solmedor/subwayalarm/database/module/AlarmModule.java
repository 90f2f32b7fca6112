package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import entity.AlarmModel;
import entity.RoutePointModel;

/**
 * Realm module for the alarm and route point tables.
 */
@RealmModule(classes = {
        AlarmModel.class,
        RoutePointModel.class})
public class AlarmModule {}
