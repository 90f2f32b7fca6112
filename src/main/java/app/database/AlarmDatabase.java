/*
 * Stores saved alarm routes in their own unencrypted Realm file and reads them back per region. A
 * single lazily built instance holds the configuration. Each method opens a Realm from it, does
 * its work and closes it before returning, so no Realm object leaves this class: rows are
 * converted to Alarm values first. addAlarm builds a key from the region, the three station codes
 * and the alarm value and writes with copyToRealmOrUpdate, so saving the same route and alarm
 * again rewrites that row, for instance with a newer lastUsedTime.
 */
package app.database;

import app.database.entity.AlarmModel;
import app.debug.AppInfo;
import app.debug.Logger;
import app.model.Alarm;
import io.solmedor.subwayalarm.database.module.AlarmModule;
import io.solmedor.subwayalarm.model.StationModel;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class AlarmDatabase {
    private static final String logTag = "a";

    private RealmConfiguration config;

    private static volatile AlarmDatabase instance;

    /**
     * Only builds the configuration; the file is not opened until the first method call.
     */
    private AlarmDatabase() {
        config = new RealmConfiguration.Builder()
                .name(AppInfo.getPackageName() + ".alarm")
                .schemaVersion(0)
                .modules(new AlarmModule())
                .build();
    }

    /**
     * Double-checked locking: the volatile field lets a thread that sees a non-null instance also
     * see its fully built configuration, and the lock stops two threads from each building one.
     */
    public static AlarmDatabase getInstance() {
        if (instance == null) {
            synchronized (AlarmDatabase.class) {
                if (instance == null) {
                    instance = new AlarmDatabase();
                }
            }
        }
        return instance;
    }

    public void addAlarm(StationModel stationOut, StationModel stationIn, StationModel stationTo, int alarm, long lastUsedTime) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();

        AlarmModel alarmModel = new AlarmModel();
        alarmModel.setLastUsedTime(lastUsedTime);
        // The region comes from the out station, falling back to the in station; a to station
        // alone is not enough, and the method then returns without writing.
        if (stationOut != null) {
            alarmModel.setRegionCode(stationOut.regionCode);
        } else if (stationIn != null) {
            alarmModel.setRegionCode(stationIn.regionCode);
        } else {
            // The transaction is already open, so it is committed with nothing in it and the Realm
            // is closed before returning, which keeps the open and close calls balanced.
            realm.commitTransaction();
            realm.close();
            if (AppInfo.isLoggingEnabled()) {
                Logger.error(logTag, "add failed (no station)");
            }
            return;
        }

        if (stationOut != null) {
            alarmModel.setOutLineCode(stationOut.lineCode);
            alarmModel.setOutStationCode(stationOut.stationCode);
            alarmModel.setOutStationName(stationOut.stationName);
        }
        if (stationIn != null) {
            alarmModel.setInLineCode(stationIn.lineCode);
            alarmModel.setInStationCode(stationIn.stationCode);
            alarmModel.setInStationName(stationIn.stationName);
        }
        if (stationTo != null) {
            alarmModel.setToLineCode(stationTo.lineCode);
            alarmModel.setToStationCode(stationTo.stationCode);
            alarmModel.setToStationName(stationTo.stationName);
        }

        // The key is built only after every setter has run, because it reads the codes back from
        // the model rather than from the arguments.
        String key = AlarmModel.makeKey(alarmModel.getRegionCode(), alarmModel.getOutStationCode(), alarmModel.getInStationCode(), alarmModel.getToStationCode(), alarm);
        alarmModel.setKey(key);
        alarmModel.setAlarm(alarm);

        realm.copyToRealmOrUpdate(alarmModel);

        realm.commitTransaction();
        realm.close();
    }

    public void removeAlarm(final String key) {
        final Realm realm = Realm.getInstance(config);
        // Realm requires a thread with a Looper for async transactions. The delete runs on a
        // background Realm, and the caller's Realm stays open until the success callback closes
        // it.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                // Deletes at most one row, the first whose key matches; an unknown key changes
                // nothing.
                AlarmModel alarmModel = bgRealm.where(AlarmModel.class).equalTo("key", key).findFirst();
                if (alarmModel != null) {
                    alarmModel.deleteFromRealm();
                }
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                realm.close();
            }
        });
    }

    public List<Alarm> getAlarms(String regionCode) {
        Realm realm = Realm.getInstance(config);
        List<Alarm> alarms = new ArrayList<>();
        // Sorted newest lastUsedTime first, so the most recently used alarm leads the list; an
        // unknown region gives an empty list.
        RealmResults<AlarmModel> rows = realm.where(AlarmModel.class)
                .equalTo("regionCode", regionCode)
                .sort("lastUsedTime", Sort.DESCENDING)
                .findAll();
        if (rows != null && rows.size() > 0) {
            for (AlarmModel row : rows) {
                alarms.add(AlarmModel.toAlarm(row));
            }
        }
        realm.close();
        return alarms;
    }
}
