/*
 * Stores one saved route alarm and converts it to the plain Alarm object the rest of the app uses.
 * makeKey builds the primary key from the route and mode, so saving the same route with the same
 * mode gives the same key. toAlarm renames the out, in and to stations to start, arrival and
 * destination. The setters and getters fill and read the row field by field.
 */
package app.database.entity;

import app.model.Alarm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Stored saved alarm ("AlarmModelRealm"): the out (start), in (arrival) and to (destination)
 * stations of a route and the alarm mode.
 */
public class AlarmModel extends RealmObject {
    /**
     * Nothing derives this key from the other fields; it only equals makeKey's result when the
     * caller sets it that way. Realm does not allow a primary key to be changed on a managed
     * object.
     */
    @PrimaryKey
    private String key;

    private String regionCode;
    private String outLineCode;
    private String outStationCode;
    private String outStationName;
    private String inLineCode;
    private String inStationCode;
    private String inStationName;
    private String toLineCode;
    private String toStationCode;
    private String toStationName;
    /**
     * The alarm mode, copied to Alarm.mode and also part of the key.
     */
    private int alarm;
    private long lastUsedTime;

    /**
     * Joins the parts with underscores; Java turns null into the text "null", so region "11",
     * stations "A" and "B", no destination and mode 2 give "11_A_B_null_2".
     */
    public static String makeKey(String regionCode, String outStationCode, String inStationCode, String toStationCode, int alarm) {
        return regionCode + "_" + outStationCode + "_" + inStationCode + "_" + toStationCode + "_" + alarm;
    }

    /**
     * A plain field-by-field copy: the key becomes id, and the line codes are copied even though
     * the entity exposes no getters for them.
     */
    public static Alarm toAlarm(AlarmModel model) {
        Alarm alarm = new Alarm();
        alarm.id = model.key;
        alarm.regionCode = model.regionCode;
        alarm.mode = model.alarm;
        alarm.lastUsedTime = model.lastUsedTime;
        alarm.startLineCode = model.outLineCode;
        alarm.startStationCode = model.outStationCode;
        alarm.startStationName = model.outStationName;
        alarm.arrivalLineCode = model.inLineCode;
        alarm.arrivalStationCode = model.inStationCode;
        alarm.arrivalStationName = model.inStationName;
        alarm.destinationLineCode = model.toLineCode;
        alarm.destinationStationCode = model.toStationCode;
        alarm.destinationStationName = model.toStationName;
        return alarm;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setOutLineCode(String outLineCode) {
        this.outLineCode = outLineCode;
    }

    public String getOutStationCode() {
        return outStationCode;
    }

    public void setOutStationCode(String outStationCode) {
        this.outStationCode = outStationCode;
    }

    public void setOutStationName(String outStationName) {
        this.outStationName = outStationName;
    }

    public void setInLineCode(String inLineCode) {
        this.inLineCode = inLineCode;
    }

    public String getInStationCode() {
        return inStationCode;
    }

    public void setInStationCode(String inStationCode) {
        this.inStationCode = inStationCode;
    }

    public void setInStationName(String inStationName) {
        this.inStationName = inStationName;
    }

    public void setToLineCode(String toLineCode) {
        this.toLineCode = toLineCode;
    }

    public String getToStationCode() {
        return toStationCode;
    }

    public void setToStationCode(String toStationCode) {
        this.toStationCode = toStationCode;
    }

    public void setToStationName(String toStationName) {
        this.toStationName = toStationName;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public void setLastUsedTime(long lastUsedTime) {
        this.lastUsedTime = lastUsedTime;
    }
}
