/*
 * Gson-serializable latitude and longitude pair, filled by ScanEvent from an Android Location.
 */
package io.solmedor.subwayalarm.analytics;

import com.google.gson.annotations.SerializedName;

public class GeoLocation {
    @SerializedName("latitude")
    double latitude;
    @SerializedName("longitude")
    double longitude;
}
