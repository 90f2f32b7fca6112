/*
 * Gson-mapped region name with a three-level integer list, which RouteNetwork hands to RouteFinder
 * as the region's change matrix; it is an empty list unless the JSON has one.
 */
package io.solmedor.subalarmroute;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegionMatrix {
    @SerializedName("region")
    public String regionName;
    @SerializedName("matrix")
    public List<List<List<Integer>>> matrix = new ArrayList();
}
