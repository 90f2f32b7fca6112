/*
 * Stores one recently searched station and converts between StationModel, the row and
 * LastSearchModel. The key joins region and station code, so searching a station again produces
 * the same key as before.
 */
package app.database.entity;

import app.station.LastSearchModel;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.solmedor.subwayalarm.model.StationModel;

/**
 * Stored recent search of a station ("LastSearchRealm"), one row per region and station code.
 */
public class LastSearch extends RealmObject {
    @PrimaryKey
    private String key;

    private String regionCode;
    private String stExCode;
    private String stName;
    private String lineCode;
    private long lastSearchTimeMs;

    public static LastSearch fromStation(StationModel station) {
        LastSearch row = new LastSearch();
        // Same form as StationRealmModel.makeKey; for example, region "11" and station "S1" give
        // "11_S1".
        row.key = station.regionCode + "_" + station.stationCode;
        row.regionCode = station.regionCode;
        row.stExCode = station.stationCode;
        row.stName = station.stationName;
        row.lineCode = station.lineCode;
        // lastSearchTimeMs stays 0 until setLastSearchTimeMs is called.
        return row;
    }

    public static LastSearchModel toLastSearchModel(LastSearch row) {
        LastSearchModel model = new LastSearchModel();
        model.setRegionCode(row.regionCode);
        model.setStationCode(row.stExCode);
        model.setStationName(row.stName);
        model.setLineCode(row.lineCode);
        // The search time becomes the order, so more recent searches have larger order values.
        model.setOrder(row.lastSearchTimeMs);
        return model;
    }

    public void setLastSearchTimeMs(long lastSearchTimeMs) {
        this.lastSearchTimeMs = lastSearchTimeMs;
    }
}
