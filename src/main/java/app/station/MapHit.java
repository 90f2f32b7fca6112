/*
 * Gson-mapped station hit with a region code, a center point and left/top/right/bottom bounds, all
 * floats. Nothing checks that left <= right or top <= bottom.
 */
package app.station;

import com.google.gson.annotations.SerializedName;

public class MapHit {
    @SerializedName("stName")
    public String stationName;

    @SerializedName("regionCode")
    public String regionCode;

    @SerializedName("centerX")
    public float centerX;
    @SerializedName("centerY")
    public float centerY;
    @SerializedName("left")
    public float left;
    @SerializedName("top")
    public float top;
    @SerializedName("right")
    public float right;
    @SerializedName("bottom")
    public float bottom;

    @Override
    public String toString() {
        // Prints region, name, the center, then the bounds, separated by spaces.
        return regionCode + " " + stationName + " " + centerX + " " + centerY + " "
                + left + " " + top + " " + right + " " + bottom;
    }
}
