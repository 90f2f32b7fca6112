package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import app.database.entity.AlarmModel;

/**
 * Realm module for the alarm table.
 */
@RealmModule(classes = {
        AlarmModel.class})
public class AlarmModule {}
