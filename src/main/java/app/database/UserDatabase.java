/*
 * Keeps the user's recently searched stations per region in an unencrypted Realm file.
 * updateSearchTime stamps a station with a time and creates its row on first use, getFavorites
 * lists a region's rows newest first, and removeFavorite deletes one. A row is found by region
 * code plus station code, and each call opens and closes its own Realm.
 */
package app.database;

import app.database.entity.LastSearch;
import app.debug.AppInfo;
import app.station.LastSearchModel;
import io.solmedor.subwayalarm.database.module.UserModule;
import io.solmedor.subwayalarm.model.StationModel;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class UserDatabase {
    private RealmConfiguration config;

    private static volatile UserDatabase instance;

    private UserDatabase() {
        config = new RealmConfiguration.Builder()
                .name(AppInfo.getPackageName() + ".user")
                .schemaVersion(0)
                .modules(new UserModule())
                .build();
    }

    /**
     * Double-checked locking on a volatile field, so only one configuration is built even when
     * threads race on first use.
     */
    public static UserDatabase getInstance() {
        if (instance == null) {
            synchronized (UserDatabase.class) {
                if (instance == null) {
                    instance = new UserDatabase();
                }
            }
        }
        return instance;
    }

    public List<LastSearchModel> getFavorites(String regionCode) {
        List<LastSearchModel> result = new ArrayList<>();
        Realm realm = Realm.getInstance(config);
        // Sorted by lastSearchTimeMs descending, so the latest search comes first; an unknown
        // region gives an empty list.
        RealmResults<LastSearch> rows = realm.where(LastSearch.class)
                .equalTo("regionCode", regionCode)
                .sort("lastSearchTimeMs", Sort.DESCENDING)
                .findAll();
        for (LastSearch row : rows) {
            result.add(LastSearch.toLastSearchModel(row));
        }
        realm.close();
        return result;
    }

    public void updateSearchTime(StationModel station, long lastSearchTimeMs) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        LastSearch row = realm.where(LastSearch.class)
                .equalTo("regionCode", station.regionCode)
                .equalTo("stExCode", station.stationCode)
                .findFirst();
        // A row that is found is managed, so setting the time inside the transaction updates it in
        // place. Otherwise a new row is built from the station. Both paths then go through
        // copyToRealmOrUpdate before the commit.
        if (row != null) {
            row.setLastSearchTimeMs(lastSearchTimeMs);
        } else {
            row = LastSearch.fromStation(station);
            row.setLastSearchTimeMs(lastSearchTimeMs);
        }
        realm.copyToRealmOrUpdate(row);
        realm.commitTransaction();
        realm.close();
    }

    public void removeFavorite(StationModel station) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        LastSearch row = realm.where(LastSearch.class)
                .equalTo("regionCode", station.regionCode)
                .equalTo("stExCode", station.stationCode)
                .findFirst();
        // A station with no row leaves the file unchanged; the empty transaction is still
        // committed so the Realm can be closed.
        if (row != null) {
            row.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
