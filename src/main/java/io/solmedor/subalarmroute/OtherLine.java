/*
 * Gson-mapped pair naming another line by code, with an integer station order.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

public class OtherLine {
    @SerializedName("oline")
    public String lineCode;
    @SerializedName("stationo")
    public int stationOrder;
}
