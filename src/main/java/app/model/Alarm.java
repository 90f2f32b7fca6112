package app.model;

/**
 * A saved alarm as AlarmDatabase.getAlarms returns it: the start station (where the route
 * begins), the arrival (end) station the alarm is for, an optional destination beyond it, and the
 * alarm mode. id is the stored row's key, which AlarmDatabase.removeAlarm takes.
 */
public class Alarm {
    public String id;
    public String regionCode;
    public int mode;
    public long lastUsedTime;

    public String startLineCode;
    public String startStationCode;
    public String startStationName;

    public String arrivalLineCode;
    public String arrivalStationCode;
    public String arrivalStationName;

    public String destinationLineCode;
    public String destinationStationCode;
    public String destinationStationName;

    @Override
    public String toString() {
        // A route without a destination prints "null null" in place of the destination code and
        // name.
        return regionCode + " " + startStationCode + " " + startStationName + " -> " + arrivalStationCode + " "
                + arrivalStationName + " -> " + destinationStationCode + " " + destinationStationName + " " + mode;
    }
}
