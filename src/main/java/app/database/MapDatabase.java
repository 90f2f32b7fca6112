/*
 * Keeps the tappable map rectangles of each station in an unencrypted Realm file and answers
 * lookups by point or by station name. saveMapCoords replaces the whole table, getMapCoords reads
 * it all back, and the two find methods return a single MapHit or null. Each call opens its own
 * Realm, converts any row it found to a MapHit before closing it, and returns no live Realm
 * objects.
 */
package app.database;

import app.database.entity.MapCoordsModel;
import app.debug.Logger;
import app.station.MapHit;
import io.solmedor.subwayalarm.database.module.MapModule;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class MapDatabase {
    private static final String logTag = "b";

    private RealmConfiguration config;

    private static volatile MapDatabase instance;

    private MapDatabase() {
        config = new RealmConfiguration.Builder()
                .name(app.debug.AppInfo.getPackageName() + ".map")
                .schemaVersion(0)
                .modules(new MapModule())
                .build();
    }

    public static MapDatabase getInstance() {
        if (instance == null) {
            synchronized (MapDatabase.class) {
                if (instance == null) {
                    instance = new MapDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Full replacement of the hit rectangles. Ids are assigned 0..n-1 in list order.
     */
    public void saveMapCoords(List<MapHit> hits) {
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Clearing and inserting happen in one transaction, so readers see either the old set or
        // the new one and never a half-written table; an empty list leaves the table empty.
        realm.delete(MapCoordsModel.class);
        long id = 0;
        for (MapHit hit : hits) {
            realm.copyToRealmOrUpdate(MapCoordsModel.fromMapHit(hit, id++));
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Every hit rectangle of every region.
     */
    public List<MapHit> getMapCoords() {
        Realm realm = Realm.getInstance(config);
        List<MapHit> hits = new ArrayList<>();
        for (MapCoordsModel mapCoords : realm.where(MapCoordsModel.class).findAll()) {
            hits.add(MapCoordsModel.toMapHit(mapCoords));
        }
        realm.close();
        return hits;
    }

    public MapHit findNearestStation(String regionCode, float x, float y) {
        Realm realm = Realm.getInstance(config);
        // A row matches when the point lies inside its rectangle, borders included: left <= x <=
        // right and top <= y <= bottom, so y grows downward. For a rectangle with left 0, right
        // 20, top 0 and bottom 10, the point (20, 10) matches and (21, 5) does not.
        RealmResults<MapCoordsModel> candidates = realm.where(MapCoordsModel.class)
                .equalTo("regionCode", regionCode)
                .greaterThanOrEqualTo("right", x).lessThanOrEqualTo("left", x)
                .greaterThanOrEqualTo("bottom", y).lessThanOrEqualTo("top", y)
                .findAll();
        Logger.debug(logTag, "query " + regionCode + " "  + x + " " + y + " => " + candidates);
        if (candidates != null && candidates.size() > 0) {
            MapCoordsModel nearest = null;
            double minDistance = Double.MAX_VALUE;

            double distance;
            for (MapCoordsModel mapCoords : candidates) {
                // Straight-line distance to the centre. For example, a point at (10, 4) with
                // centre (7, 8) gives 5.
                distance = Math.sqrt(Math.pow(x - mapCoords.getCenterX(), 2) + Math.pow(y - mapCoords.getCenterY(), 2));
                // Only a strictly smaller distance replaces the current choice, so among equal
                // distances the first row returned wins.
                if (nearest == null | distance < minDistance) {
                    nearest = mapCoords;
                    minDistance = distance;
                }
            }

            // Converted while the Realm is still open, because a managed row cannot be read after
            // close.
            MapHit mapHit = (nearest != null) ? MapCoordsModel.toMapHit(nearest) : null;
            realm.close();
            return mapHit;
        } else {
            realm.close();
            return null;
        }
    }

    public MapHit findStation(String regionCode, String stationName) {
        Realm realm = Realm.getInstance(config);
        // The name must match exactly and case-sensitively; when a name appears more than once in
        // a region, only the first row is returned.
        MapCoordsModel mapCoords = realm.where(MapCoordsModel.class)
                .equalTo("regionCode", regionCode)
                .equalTo("stName", stationName)
                .findFirst();
        if (mapCoords != null) {
            MapHit mapHit = MapCoordsModel.toMapHit(mapCoords);
            realm.close();
            return mapHit;
        } else {
            realm.close();
            return null;
        }
    }
}
