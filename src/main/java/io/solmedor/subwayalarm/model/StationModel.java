/*
 * Station entry parsed by Gson from JSON and passed between components as a Parcelable. Line and
 * region codes, names in several forms, coordinates and ordering values come straight from the
 * JSON fields. The open and detect flags are kept as strings and read as booleans through isOpen
 * and isGpsEnabled. updateTime and selected carry no serialized name, so Gson maps them by their
 * field names; they default to 0 and false.
 */
package io.solmedor.subwayalarm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StationModel implements Parcelable {

    @SerializedName("linecode")
    public String lineCode;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("ord")
    public long order;

    @SerializedName("ordcluster")
    public long orderCluster;

    /**
     * Kept as the raw string; isGpsEnabled reads it.
     */
    @SerializedName("isdetect")
    public String isDetect;

    @SerializedName("isopen")
    public String isOpenFlag;

    @SerializedName("linesub")
    public String lineSub;

    @SerializedName("linename")
    public String lineName;

    @SerializedName("stexcode")
    public String stationCode;

    @SerializedName("stname")
    public String stationName;

    @SerializedName("stname_eng")
    public String stationNameEng;

    @SerializedName("stname_for")
    public String stationNameFor;

    @SerializedName("regioncode")
    public String regionCode;

    public long updateTime = 0;

    public boolean selected = false;

    /**
     * True only for exactly "Y"; null, "N", a lowercase "y" or any other value gives false, and
     * TextUtils.equals takes null without throwing.
     */
    public boolean isOpen() {

        if (TextUtils.equals(isOpenFlag, "Y")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A station whose isDetect flag is "Y" can be detected by GPS (a geofence around it).
     */
    public boolean isGpsEnabled() {
        return TextUtils.equals(isDetect, "Y");
    }

    @Override
    public String toString() {
        // Debug string of every field except lineName and the English and other-language names;
        // null strings print as "null".
        return stationName + " " + lineCode + " " + regionCode + " " + lineSub + " " + stationCode + " " + latitude + " " + longitude
                + " " + order + " " + orderCluster + " " + isDetect + " " + isOpenFlag + " " + updateTime + " " + selected;
    }


    /**
     * Empty constructor for callers that fill the public fields directly.
     */
    public StationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order lineCode, regionCode, lineSub, code, names, coordinates, order values,
     * flags, updateTime, selected, lineName. The parcel constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.lineCode);
        dest.writeString(this.regionCode);
        dest.writeString(this.lineSub);
        dest.writeString(this.stationCode);
        dest.writeString(this.stationName);
        dest.writeString(this.stationNameFor);
        dest.writeString(this.stationNameEng);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeLong(this.order);
        dest.writeLong(this.orderCluster);
        dest.writeString(this.isDetect);
        dest.writeString(this.isOpenFlag);
        dest.writeLong(this.updateTime);
        // selected travels as an int, 1 for true and 0 for false, and the reader treats only 1 as
        // true.
        dest.writeInt(this.selected ? 1 : 0);
        // lineName comes last, after the selected int, so the reader must also take it last.
        dest.writeString(this.lineName);
    }

    /**
     * Reads the fields back in writeToParcel's order; if one read is out of place, every later
     * field is read from the wrong position.
     */
    protected StationModel(Parcel in) {

        this.lineCode   = in.readString();
        this.regionCode = in.readString();
        this.lineSub    = in.readString();
        this.stationCode = in.readString();
        this.stationName = in.readString();
        this.stationNameFor = in.readString();
        this.stationNameEng = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.order = in.readLong();
        this.orderCluster = in.readLong();
        this.isDetect = in.readString();
        this.isOpenFlag = in.readString();
        this.updateTime = in.readLong();
        this.selected = in.readInt() == 1;
        this.lineName = in.readString();
    }

    /**
     * Lets Android rebuild StationModel objects and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Creator<StationModel> CREATOR = new Creator<StationModel>() {
        @Override
        public StationModel createFromParcel(Parcel source) {
            return new StationModel(source);
        }

        @Override
        public StationModel[] newArray(int size) {
            return new StationModel[size];
        }
    };
}
