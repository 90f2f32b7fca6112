/*
 * Stores one LTE cell seen near a station and converts it to and from CellCandidate. The mcc, mnc,
 * cid, pci and tac fields stay strings in both directions, so no number parsing happens here.
 */
package app.database.entity;

import app.station.CellCandidate;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored LTE cell ("StationCellModelRealm"), with the fields CellMigration creates. The cell
 * identity is kept as strings.
 */
public class StationCellModel extends RealmObject {
    @PrimaryKey
    private long id;

    private String mcc;
    private String mnc;
    private String cid;
    private String pci;
    private String tac;
    private String regionCode;
    private String lineCode;
    private String stExCode;
    private String stName;
    /**
     * cnt and score are copied from CellCandidate.count and score unchanged.
     */
    private int cnt;
    private int score;

    public static StationCellModel fromCellCandidate(CellCandidate cell, long id) {
        StationCellModel model = new StationCellModel();
        model.id = id;
        model.mcc = cell.mcc;
        model.mnc = cell.mnc;
        model.cid = cell.cid;
        model.pci = cell.pci;
        model.tac = cell.tac;
        model.regionCode = cell.regionCode;
        model.lineCode = cell.lineCode;
        // stationExCode on the candidate maps to stExCode here, the same station code
        // getStationCode returns.
        model.stExCode = cell.stationExCode;
        model.stName = cell.stationName;
        model.cnt = cell.count;
        model.score = cell.score;
        return model;
    }

    public static CellCandidate toCellCandidate(StationCellModel model) {
        CellCandidate cell = new CellCandidate();
        cell.mcc = model.mcc;
        cell.mnc = model.mnc;
        cell.cid = model.cid;
        cell.pci = model.pci;
        cell.tac = model.tac;
        cell.regionCode = model.regionCode;
        cell.lineCode = model.lineCode;
        cell.stationExCode = model.stExCode;
        cell.stationName = model.stName;
        cell.count = model.cnt;
        cell.score = model.score;
        return cell;
    }

    public String getStationCode() {
        return stExCode;
    }
}
