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

    public String getLineName() {
        return lineName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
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

    public String stationCode;

    public String lineName;

    public String regionName;

    public String stationName;

    public long order;

    public LastSearchModel() {
        // The default is set through the setter rather than the field, so a subclass overriding
        // setOrder sees it.
        setOrder(0);
    }

    @Override
    public String toString() {
        // Prints stationCode, lineName, regionName, stationName, order.
        return getStationCode() + " " + getLineName() + " " + getRegionName() + " " + getStationName() + " " + getOrder();
    }
}
