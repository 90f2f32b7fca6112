/*
 * Gson-mapped station holding a name, code, long order, integer time and the other lines it
 * touches.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

public class Station {
    @SerializedName("stname")
    public String stationName;
    @SerializedName("stexcode")
    public String stationCode;
    @SerializedName("ord")
    public long order;
    @SerializedName("time")
    public int time;
    @SerializedName("other_lines")
    public OtherLine[] otherLines = {};

    /**
     * Sets only the name and code. Order and time stay 0 and otherLines stays empty.
     */
    public Station(String name, String code) {
        this.stationName = name;
        this.stationCode = code;
    }
}
