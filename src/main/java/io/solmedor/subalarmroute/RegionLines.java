/*
 * Gson-mapped region name with its lines, which stay an empty array when the key is absent.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

public class RegionLines {
    @SerializedName("region")
    public String regionName;
    @SerializedName("lines")
    public LineStations[] lines = {};
}
