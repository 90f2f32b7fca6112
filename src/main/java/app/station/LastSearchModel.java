/*
 * Plain holder for a recent search. It keeps a station code, line code, region code and station
 * name plus a long order value, with getters and setters over public fields.
 */
package app.station;

/**
 * A recent search as UserDatabase.getFavorites returns it; order is the search time in ms.
 */
public class LastSearchModel {
    public String getStationCode() {
        return stationCode;
    }

    public long getOrder() {
        return order;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    /**
     * The fields are public, so code can bypass the setters, and no setter checks its argument.
     */
    public String stationCode;

    public String lineCode;

    public String regionCode;

    public String stationName;

    public long order;

    /**
     * order stays 0 until setOrder records a time.
     */
    public LastSearchModel() {
        setOrder(0);
    }

    @Override
    public String toString() {
        // Prints stationCode, lineCode, regionCode, stationName, order.
        return getStationCode() + " " + getLineCode() + " " + getRegionCode() + " " + getStationName() + " " + getOrder();
    }
}
