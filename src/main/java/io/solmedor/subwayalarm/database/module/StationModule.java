package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import app.database.entity.NextStationModel;
import app.database.entity.StationCellModel;
import app.database.entity.StationRealmModel;
import app.database.entity.StationWiFiModel;

/**
 *
 *    Station Module
 */
@RealmModule(classes = {
        StationRealmModel.class,
        StationWiFiModel.class,
        NextStationModel.class,
        StationCellModel.class})

public class StationModule {}
