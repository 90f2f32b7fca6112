/*
 * Holds station reference data in an encrypted Realm file: stations, next-station links, Wi-Fi
 * access points and LTE cells, each tied to a region code. The bulk save methods write whole
 * lists. They replace the link, Wi-Fi and cell tables, but only upsert stations. The lookups match
 * a scan result, a location, codes or a keyword and return plain model objects, lists or null. The
 * single instance first clears data left in two older files, then keeps the configuration that
 * every method opens and closes its own Realm from. isValid combines a stored flag with table
 * counts and deletes the file when it cannot be opened.
 */
package app.database;

import android.content.Context;
import android.telephony.CellIdentityLte;
import android.text.TextUtils;

import app.core.AppPreferences;
import app.database.entity.NextStationModel;
import app.database.entity.StationCellModel;
import app.database.entity.StationRealmModel;
import app.database.entity.StationWiFiModel;
import app.debug.AppInfo;
import app.debug.Logger;
import app.station.CellCandidate;
import app.station.NextLink;
import app.station.WifiCandidate;
import app.util.CellFormat;
import app.util.KeyProvider;
import io.solmedor.subwayalarm.database.module.StationModule;
import io.solmedor.subwayalarm.model.StationModel;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmFileException;

import java.util.ArrayList;
import java.util.List;

public class StationDatabase {
    private static final String logTag = "c";

    /**
     * Not final because isValid swaps in a new configuration after deleting a file it cannot open.
     */
    private RealmConfiguration config;

    private static volatile StationDatabase instance;

    private StationDatabase() {
        // The same key from KeyProvider is used for the older encrypted file and for the current
        // one.
        byte[] key = KeyProvider.getInstance().getKey();

        RealmConfiguration oldPlainConfig = new RealmConfiguration.Builder()
                .name(AppInfo.getPackageName() + ".station")
                .schemaVersion(1)
                .migration(new CellMigration())
                .modules(new StationModule())
                .build();
        // Opening creates this older unencrypted file if it is absent. A file that holds data is
        // deleted, and an empty one is left in place.
        Realm realm = Realm.getInstance(oldPlainConfig);
        if (!realm.isEmpty()) {
            // Realm.deleteRealm refuses to delete a file that still has open instances, so each
            // Realm is closed before its file is removed.
            realm.close();
            Realm.deleteRealm(oldPlainConfig);
        } else {
            realm.close();
        }

        // If opening this older encrypted file throws RealmFileException, it is left as it is and
        // construction goes on to the current file.
        try {
            RealmConfiguration oldEncryptedConfig = new RealmConfiguration.Builder()
                    .name(AppInfo.getPackageName() + ".subway.data")
                    .schemaVersion(1)
                    .migration(new CellMigration())
                    .modules(new StationModule())
                    .encryptionKey(key)
                    .build();
            Realm oldEncryptedRealm = Realm.getInstance(oldEncryptedConfig);
            if (!oldEncryptedRealm.isEmpty()) {
                oldEncryptedRealm.close();
                Realm.deleteRealm(oldEncryptedConfig);
            } else {
                oldEncryptedRealm.close();
            }
        } catch (RealmFileException e) {
            // database is broken
        }

        // The current file has its own name but the same schema version, migration, module and key
        // as the older encrypted one.
        config = new RealmConfiguration.Builder()
                .name(AppInfo.getPackageName() + ".sub.info")
                .schemaVersion(1)
                .migration(new CellMigration())
                .modules(new StationModule())
                .encryptionKey(key)
                .build();
    }

    /**
     * Double-checked locking on a volatile field, so the constructor's cleanup of older files runs
     * once.
     */
    public static StationDatabase getInstance() {
        if (instance == null) {
            synchronized (StationDatabase.class) {
                if (instance == null) {
                    instance = new StationDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Every station row of every region.
     */
    public List<StationModel> getStations() {
        Realm realm = Realm.getInstance(config);
        List<StationModel> stations = new ArrayList<>();
        for (StationRealmModel row : realm.where(StationRealmModel.class).findAll()) {
            stations.add(StationRealmModel.toStationModel(row));
        }
        realm.close();
        return stations;
    }

    public int getStationScore(String stationCode) {
        Realm realm = Realm.getInstance(config);
        // Adds up the score of every Wi-Fi row with this station code across all regions; rows
        // scoring 3 and 5 give 8. The null branch returns 0.
        Number sum = realm.where(StationWiFiModel.class)
                .equalTo("stExCode", stationCode)
                .sum("score");
        if (sum != null) {
            int score = sum.intValue();
            realm.close();
            return score;
        } else {
            realm.close();
            return 0;
        }
    }

    public void saveStations(List<StationModel> stations) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // This RealmList is an unmanaged list, used only to hand every model to a single
        // copyToRealmOrUpdate call.
        List<StationRealmModel> models = new RealmList<>();
        for (StationModel station : stations) {
            StationRealmModel model = StationRealmModel.fromStationModel(station);
            // The key is built from region and station code, so saving a station that is already
            // stored overwrites its row instead of adding one. Stored stations missing from the
            // list are kept.
            model.setKey(StationRealmModel.makeKey(model.getRegionCode(), model.getStationCode()));
            models.add(model);
        }
        realm.copyToRealmOrUpdate(models);
        realm.commitTransaction();
        realm.close();
    }

    public void saveStationLines(List<NextLink> nextLinks) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        List<NextStationModel> models = new RealmList<>();
        // The old links are deleted in the same transaction as the insert, so the table is
        // replaced as one step; ids restart at 0 on every save and follow list order.
        realm.delete(NextStationModel.class);
        long id = 0;
        for (NextLink nextLink : nextLinks) {
            models.add(NextStationModel.fromNextLink(nextLink, id++));
        }
        realm.copyToRealmOrUpdate(models);
        realm.commitTransaction();
        realm.close();
    }

    public void saveWifiInfos(List<WifiCandidate> wifis) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // The same full replacement as the links: no previous Wi-Fi row survives a save, and ids
        // run from 0 to n-1.
        realm.delete(StationWiFiModel.class);
        List<StationWiFiModel> models = new RealmList<>();
        long id = 0;
        for (WifiCandidate wifi : wifis) {
            models.add(StationWiFiModel.fromWifiCandidate(id++, wifi));
        }
        realm.copyToRealmOrUpdate(models);
        realm.commitTransaction();
        realm.close();
    }

    public void saveCellInfos(List<CellCandidate> cells) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        List<StationCellModel> models = new RealmList<>();
        // Full replacement again, so after a save the cell table holds exactly the given list.
        realm.delete(StationCellModel.class);
        long id = 0;
        for (CellCandidate cell : cells) {
            models.add(StationCellModel.fromCellCandidate(cell, id++));
        }
        realm.copyToRealmOrUpdate(models);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Keeps each stored station's updateTime. For every incoming station already stored under the
     * same region and code, the caller's object gets the stored updateTime before saving; new
     * stations keep their own. Each lookup opens and closes its own Realm, one per station.
     */
    public void updateStations(List<StationModel> stations) {
        for (StationModel station : stations) {
            StationModel prev = findStationByCodes(station.regionCode, station.stationCode);
            if (prev != null) {
                station.updateTime = prev.updateTime;
            }
        }
        saveStations(stations);
    }

    public boolean hasWifi(String regionCode, String bssid) {
        // A null bssid returns false without opening the Realm.
        if (bssid != null) {
            Realm realm = Realm.getInstance(config);
            RealmResults<StationWiFiModel> aps = realm.where(StationWiFiModel.class)
                    .equalTo("regionCode", regionCode)
                    .equalTo("bssid", bssid)
                    .findAll();
            // Only existence matters: any number of matching rows gives true.
            if (aps != null && aps.size() > 0) {
                realm.close();
                return true;
            } else {
                realm.close();
                return false;
            }
        } else {
            return false;
        }
    }

    public List<StationModel> getStationsByLine(String regionCode) {
        Realm realm = Realm.getInstance(config);
        List<StationModel> stations = new ArrayList<>();
        // distinct on lineCode keeps one row per line code in the region, so the list holds one
        // representative station for each line.
        RealmResults<StationRealmModel> rows = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .distinct("lineCode")
                .findAll();
        if (rows != null) {
            for (StationRealmModel row : rows) {
                stations.add(StationRealmModel.toStationModel(row));
            }
        }
        realm.close();
        return stations;
    }

    public WifiCandidate findWifiStation(String bssid) {
        // Unlike hasWifi, this searches every region and returns the first row with the bssid.
        if (bssid != null) {
            Realm realm = Realm.getInstance(config);
            StationWiFiModel apStation = realm.where(StationWiFiModel.class)
                    .equalTo("bssid", bssid)
                    .findFirst();
            if (apStation != null) {
                WifiCandidate wifi = StationWiFiModel.toWifiCandidate(apStation);
                realm.close();
                return wifi;
            } else {
                realm.close();
                return null;
            }
        } else {
            return null;
        }
    }

    public CellCandidate findCellStation(Context context, String regionCode, CellIdentityLte lte) {
        Realm realm = Realm.getInstance(config);
        // The cell identifiers are stored as strings, so the LTE numbers are turned into text
        // before comparing; an mcc of 450 is compared as "450". The mnc text comes from
        // CellFormat.
        StationCellModel stationCell = realm.where(StationCellModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("mcc", "" + lte.getMcc())
                .equalTo("mnc", CellFormat.getMnc(context, lte))
                .equalTo("cid", "" + lte.getCi())
                .equalTo("pci", "" + lte.getPci())
                .sort("score", Sort.DESCENDING)
                .findFirst();
        if (stationCell != null) {
            CellCandidate cell = StationCellModel.toCellCandidate(stationCell);
            realm.close();
            return cell;
        } else {
            realm.close();
            return null;
        }
    }

    /**
     * Walks the matching cells from highest to lowest score and returns the first one whose
     * station is the next station of any given link. With candidates A (score 9, not linked) and B
     * (score 4, linked), the result is B.
     */
    public CellCandidate findCellStationInLines(Context context, String regionCode, CellIdentityLte lte, List<NextLink> links) {
        Realm realm = Realm.getInstance(config);
        RealmResults<StationCellModel> stationCells = realm.where(StationCellModel.class)
                .sort("score", Sort.DESCENDING)
                .equalTo("regionCode", regionCode)
                .equalTo("mcc", "" + lte.getMcc())
                .equalTo("mnc", CellFormat.getMnc(context, lte))
                .equalTo("cid", "" + lte.getCi())
                .equalTo("pci", "" + lte.getPci())
                .findAll();
        // Null links give null, and so does an empty list, since the inner loop never runs.
        if (stationCells != null && links != null) {
            for (StationCellModel cell : stationCells) {
                for (NextLink link : links) {
                    // TextUtils.equals also treats two nulls as equal.
                    if (TextUtils.equals(link.nextStationCode, cell.getStationCode())) {
                        CellCandidate cellCandidate = StationCellModel.toCellCandidate(cell);
                        // The candidate is converted before the Realm is closed inside the loop,
                        // because the managed row cannot be read after close.
                        realm.close();
                        return cellCandidate;
                    }
                }
            }
        }
        realm.close();
        return null;
    }

    public List<CellCandidate> findCellStations(Context context, String regionCode, CellIdentityLte lte) {
        Realm realm = Realm.getInstance(config);
        RealmResults<StationCellModel> stationCells = realm.where(StationCellModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("mcc", "" + lte.getMcc())
                .equalTo("mnc", CellFormat.getMnc(context, lte))
                .equalTo("cid", "" + lte.getCi())
                .equalTo("pci", "" + lte.getPci())
                .sort("score", Sort.DESCENDING)
                .findAll();
        // No match gives null rather than an empty list, so callers must check for null.
        if (stationCells != null && stationCells.size() > 0) {
            List<CellCandidate> cells = new ArrayList<>();
            for (StationCellModel cell : stationCells) {
                cells.add(StationCellModel.toCellCandidate(cell));
            }
            realm.close();
            return cells;
        } else {
            realm.close();
            return null;
        }
    }

    public StationModel findStationByLocation(double latitude, double longitude) {
        Realm realm = Realm.getInstance(config);
        StationModel station = null;
        // Looks only at open stations (isOpen equal to "Y") whose coordinates lie within 0.0015 of
        // the given ones on both axes, a square window. At latitude 37.5 the window runs from
        // 37.4985 to 37.5015. When several stations fall inside, the first row Realm returns is
        // used, not the closest one.
        StationRealmModel realmStation = realm.where(StationRealmModel.class)
                .equalTo("isOpen", "Y")
                .between("latitude", latitude - 0.0015, latitude + 0.0015)
                .between("longitude", longitude - 0.0015, longitude + 0.0015)
                .findFirst();
        if (realmStation != null) {
            station = StationRealmModel.toStationModel(realmStation);
        }
        realm.close();
        return station;
    }

    /**
     * Exact match on region and station code; updateStations calls this once for every incoming
     * station.
     */
    public StationModel findStationByCodes(String regionCode, String stationCode) {
        Realm realm = Realm.getInstance(config);
        StationRealmModel station = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stExCode", stationCode)
                .findFirst();
        if (station != null) {
            StationModel stationModel = StationRealmModel.toStationModel(station);
            realm.close();
            return stationModel;
        } else {
            realm.close();
            return null;
        }
    }


    public StationModel findStationByExCode(String regionCode, String stationName, String stationCode) {
        Realm realm = Realm.getInstance(config);
        StationRealmModel station = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stExCode", stationCode)
                .findFirst();
        if (station != null) {
            StationModel stationModel = StationRealmModel.toStationModel(station);
            realm.close();
            return stationModel;
        } else {
            realm.close();
            return null;
        }
    }

    /**
     * Returns every station with exactly this name in the region, one entry per row, so a name
     * shared by several lines yields several entries; no match gives an empty list.
     */
    public ArrayList<StationModel> findStationsByName(String regionCode, String stationName) {
        Realm realm = Realm.getInstance(config);
        RealmResults<StationRealmModel> stations = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stName", stationName)
                .findAll();
        ArrayList<StationModel> models = new ArrayList<>();
        for (StationRealmModel station : stations) {
            models.add(StationRealmModel.toStationModel(station));
        }
        realm.close();
        return models;
    }

    /**
     * The same name match, but leaving out the row with the given code, which gives the other
     * stations stored under that name in the region.
     */
    public ArrayList<StationModel> findStationsByNameAndExCode(String regionCode, String stName, String stExCode) {
        Realm realm = Realm.getInstance(config);
        RealmResults<StationRealmModel> stations = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stName", stName)
                .notEqualTo("stExCode", stExCode)
                .findAll();
        ArrayList<StationModel> models = new ArrayList<>();
        for (StationRealmModel station : stations) {
            models.add(StationRealmModel.toStationModel(station));
        }
        realm.close();
        return models;
    }

    /**
     * Returns every link from this station on this line except those leading to
     * excludedStationCode.
     */
    public List<NextLink> getNextStations(String regionCode, String stationCode, String lineCode, String excludedStationCode) {
        Realm realm = Realm.getInstance(config);
        List<NextLink> nextLinks = new ArrayList<>();
        RealmResults<NextStationModel> nextStations = realm.where(NextStationModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stExCode", stationCode)
                .equalTo("lineCode", lineCode)
                .notEqualTo("nextStCode", excludedStationCode)
                .findAll();
        if (nextStations != null) {
            for (NextStationModel nextStation : nextStations) {
                nextLinks.add(NextStationModel.toNextLink(nextStation));
            }
        }
        realm.close();
        return nextLinks;
    }

    /**
     * Like getNextStations, but also requires nextLineCode to equal the current line, so links
     * that change line are left out.
     */
    public List<NextLink> getNextLineStations(String regionCode, String stationCode, String lineCode, String excludedStationCode) {
        Realm realm = Realm.getInstance(config);
        List<NextLink> nextLinks = new ArrayList<>();
        RealmResults<NextStationModel> nextStations = realm.where(NextStationModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stExCode", stationCode)
                .equalTo("lineCode", lineCode)
                .equalTo("nextLineCode", lineCode)
                .notEqualTo("nextStCode", excludedStationCode)
                .findAll();
        if (nextStations != null) {
            for (NextStationModel nextStation : nextStations) {
                nextLinks.add(NextStationModel.toNextLink(nextStation));
            }
        }
        realm.close();
        return nextLinks;
    }

    /**
     * Returns every link from the station on the line, with no exclusion.
     */
    public List<NextLink> getStationLines(String regionCode, String stationCode, String lineCode) {
        Realm realm = Realm.getInstance(config);
        List<NextLink> nextStationsList = new ArrayList<>();
        RealmResults<NextStationModel> nextStations = realm.where(NextStationModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stExCode", stationCode)
                .equalTo("lineCode", lineCode)
                .findAll();
        if (nextStations != null) {
            for (NextStationModel nextStation : nextStations) {
                nextStationsList.add(NextStationModel.toNextLink(nextStation));
            }
        }
        realm.close();
        return nextStationsList;
    }

    public List<StationModel> searchStations(String regionCode, String keyword) {
        Realm realm = Realm.getInstance(config);
        // stName and stNameFor are matched case-sensitively, while stNameEng and stExCode ignore
        // case. The group keeps the region filter applied to all four alternatives, and distinct
        // on stName returns each name once even if several lines share it.
        RealmResults<StationRealmModel> stations = realm.where(StationRealmModel.class)
                .equalTo("regionCode", regionCode)
                .beginGroup()
                .contains("stName", keyword).or()
                .contains("stNameFor", keyword).or()
                .contains("stNameEng", keyword, Case.INSENSITIVE).or()
                .contains("stExCode", keyword, Case.INSENSITIVE)
                .endGroup()
                .distinct("stName")
                .findAll();
        List<StationModel> models = new ArrayList<>();
        for (StationRealmModel station : stations) {
            models.add(StationRealmModel.toStationModel(station));
        }
        realm.close();
        return models;
    }

    public boolean isValid() {
        // Starts from the stored flag and can only lower it, since this method never stores true.
        // It returns true only when the flag is true and all three tables hold rows; a true flag
        // with 0 Wi-Fi rows returns false and stores false.
        boolean valid = AppPreferences.isDbValid();
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(logTag, "checkValid " + valid);
        }
        Realm realm = null;
        try {
            realm = Realm.getInstance(config);
            long stationCount = realm.where(StationRealmModel.class).count();
            long wifiCount = realm.where(StationWiFiModel.class).count();
            long linkCount = realm.where(NextStationModel.class).count();
            // Cell rows are not counted, so an empty cell table alone does not mark the data
            // invalid.
            if (stationCount == 0 || wifiCount == 0 || linkCount == 0) {
                AppPreferences.setDbValid(false);
                valid = false;
            }
        } catch (RealmFileException e) {
            AppPreferences.setDbValid(false);
            if (AppInfo.isLoggingEnabled()) {
                Logger.warn(logTag, "check vaild error " + e);
            }
            Realm.deleteRealm(config);
            byte[] key = KeyProvider.getInstance().getKey();
            config = new RealmConfiguration.Builder()
                    .name(AppInfo.getPackageName() + ".sub.info")
                    .schemaVersion(0)
                    .modules(new StationModule())
                    .encryptionKey(key)
                    .build();
            valid = false;
        }
        if (realm != null) {
            realm.close();
        }
        return valid;
    }

    public void setValid(boolean valid) {
        // Only writes the stored flag; isValid still checks the tables and can turn a stored true
        // into false.
        AppPreferences.setDbValid(valid);
    }

    public void removeStation(String stationCode) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Matches the station code in any region and removes only the first such row.
        StationRealmModel station = realm.where(StationRealmModel.class)
                .equalTo("stExCode", stationCode).findFirst();
        if (station != null) {
            station.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public void removeWifi(String bssid) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Removes only the first row with this bssid, whatever its region.
        StationWiFiModel wifi = realm.where(StationWiFiModel.class)
                .equalTo("bssid", bssid).findFirst();
        if (wifi != null) {
            wifi.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    public void removeCell(String regionCode, String mcc, String mnc, String cid, String pci) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // The identifiers arrive as strings and must equal the stored text exactly; only the first
        // match is removed.
        StationCellModel cell = realm.where(StationCellModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("mcc", mcc).equalTo("mnc", mnc)
                .equalTo("cid", cid).equalTo("pci", pci).findFirst();
        if (cell != null) {
            cell.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
