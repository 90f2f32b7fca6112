/*
 * Stores one station and converts it to and from StationModel. The primary key follows makeKey,
 * region and station code joined by an underscore. fromStationModel copies every other field but
 * leaves the key unset, so the caller must call setKey before the row can be stored.
 * toStationModel is its field-by-field inverse.
 */
package app.database.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.solmedor.subwayalarm.model.StationModel;

/**
 * Stored station row ("StationModelRealm"). Field names are the names queries use.
 */
public class StationRealmModel extends RealmObject {
    @PrimaryKey
    private String key;

    private String regionCode;
    private String lineCode;
    private String lineSub;
    private String lineName;
    private String stExCode;
    private String stName;
    private String stNameFor;
    private String stNameEng;
    /**
     * isOpen and isDetect are kept as strings, copied as they are from isOpenFlag and isDetect.
     */
    private String isOpen;
    private String isDetect;
    private double latitude;
    private double longitude;
    /**
     * ord and ordCluster come from StationModel.order and orderCluster.
     */
    private long ord;
    private long ordCluster;
    private long updateTime;

    public static String makeKey(String regionCode, String stationCode) {
        // For example, region "11" and station "201" give "11_201"; a null part becomes the text
        // "null".
        return regionCode + "_" + stationCode;
    }

    /**
     * Every field except the key is copied from the StationModel.
     */
    public static StationRealmModel fromStationModel(StationModel station) {
        StationRealmModel model = new StationRealmModel();
        model.regionCode = station.regionCode;
        model.lineCode = station.lineCode;
        model.lineSub = station.lineSub;
        model.lineName = station.lineName;
        model.stExCode = station.stationCode;
        model.stName = station.stationName;
        model.stNameFor = station.stationNameFor;
        model.stNameEng = station.stationNameEng;
        model.isOpen = station.isOpenFlag;
        model.isDetect = station.isDetect;
        model.latitude = station.latitude;
        model.longitude = station.longitude;
        model.ord = station.order;
        model.ordCluster = station.orderCluster;
        model.updateTime = station.updateTime;
        return model;
    }

    /**
     * The key is not copied back, since StationModel has no field for it.
     */
    public static StationModel toStationModel(StationRealmModel model) {
        StationModel station = new StationModel();
        station.regionCode = model.regionCode;
        station.lineCode = model.lineCode;
        station.lineSub = model.lineSub;
        station.lineName = model.lineName;
        station.stationCode = model.stExCode;
        station.stationName = model.stName;
        station.stationNameFor = model.stNameFor;
        station.stationNameEng = model.stNameEng;
        station.isOpenFlag = model.isOpen;
        station.isDetect = model.isDetect;
        station.latitude = model.latitude;
        station.longitude = model.longitude;
        station.order = model.ord;
        station.orderCluster = model.ordCluster;
        station.updateTime = model.updateTime;
        return station;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public String getStationCode() {
        return stExCode;
    }
}
