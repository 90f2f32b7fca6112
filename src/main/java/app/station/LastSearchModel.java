package app.station;

import io.realm.internal.n_2;
import io.realm.v0_2;
import io.realm.x_2;

/**
 * Getters a, f, b, d and c return stationCode, order, lineName, regionName and stationName, in
 * that order.
 */
public class LastSearchModel extends x_2 implements v0_2 {
    @Override
    public String a() {
        return stationCode;
    }

    @Override
    public long f() {
        return order;
    }

    @Override
    public String b() {
        return lineName;
    }

    @Override
    public String d() {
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

    @Override
    public String c() {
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
        // V() runs only when this instance is also an n_2.
        if (this instanceof n_2) {
            ((n_2) this).V();
        }
        // The default is set through the setter rather than the field, so a subclass overriding
        // setOrder sees it.
        setOrder(0);
    }

    @Override
    public String toString() {
        // Prints stationCode, lineName, regionName, stationName, order.
        return a() + " " + b() + " " + d() + " " + c() + " " + f();
    }
}
