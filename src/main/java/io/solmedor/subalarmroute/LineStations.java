/*
 * Gson-mapped record of one line: its name and its array of stations.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

public class LineStations {
    @SerializedName("line")
    public String lineName;
    @SerializedName("stations")
    public Station[] stations;
}
