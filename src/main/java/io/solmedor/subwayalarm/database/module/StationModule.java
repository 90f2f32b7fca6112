package io.solmedor.subwayalarm.database.module;

import io.realm.annotations.RealmModule;

import entity.NextStationModel;
import entity.StationCellModel;
import entity.StationRealmModel;
import entity.StationWiFiModel;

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
