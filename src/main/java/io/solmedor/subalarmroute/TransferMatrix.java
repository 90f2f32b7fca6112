/*
 * Gson-mapped region name with a three-level list of Transfer entries, which RouteNetwork passes
 * to RouteFinder.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TransferMatrix {
    @SerializedName("region")
    String regionName;
    @SerializedName("matrix")
    List<List<List<Transfer>>> matrix;
}
