/*
 * Stores one station's rectangle on the route map and converts it to and from MapHit. The
 * rectangle's center is not stored but computed from its edges whenever it is read.
 */
package app.database.entity;

import app.station.MapHit;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored hit rectangle of a station on the route map image ("MapCoordsModelRealm"), in image
 * pixels with y growing downward.
 */
public class MapCoordsModel extends RealmObject {
    @PrimaryKey
    private long id;

    private String regionCode;
    private String stName;
    private float left;
    private float top;
    private float right;
    private float bottom;

    public float getCenterX() {
        // For example, left 100 and right 140 give 120; with y growing downward, top is the
        // smaller value.
        return (left + right) / 2;
    }

    public float getCenterY() {
        return (top + bottom) / 2;
    }

    public static MapCoordsModel fromMapHit(MapHit hit, long id) {
        MapCoordsModel model = new MapCoordsModel();
        model.id = id;
        model.regionCode = hit.regionCode;
        model.stName = hit.stationName;
        model.left = hit.left;
        model.top = hit.top;
        model.right = hit.right;
        model.bottom = hit.bottom;
        return model;
    }

    public static MapHit toMapHit(MapCoordsModel model) {
        MapHit hit = new MapHit();
        hit.regionCode = model.regionCode;
        hit.stationName = model.stName;
        hit.left = model.left;
        hit.top = model.top;
        hit.right = model.right;
        hit.bottom = model.bottom;
        // The center is computed from the stored edges, so any center values in the original
        // MapHit are ignored.
        hit.centerX = model.getCenterX();
        hit.centerY = model.getCenterY();
        return hit;
    }
}
