package io.solmedor.subwayalarm.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import json.JsonField;

/**
 * Station row from JSON. updateTime and selected have no JSON key, so they are local state and are
 * only carried through Parcel.
 */
public class StationModel implements Parcelable {

    @JsonField("linecode")
    public String lineCode;

    @JsonField("lat")
    public double latitude;

    @JsonField("lng")
    public double longitude;

    @JsonField("ord")
    public long order;

    @JsonField("ordcluster")
    public long orderCluster;

    /**
     * Kept as the raw string; only isOpenFlag has a helper method.
     */
    @JsonField("isdetect")
    public String isDetect;

    @JsonField("isopen")
    public String isOpenFlag;

    @JsonField("linesub")
    public String lineSub;

    @JsonField("stexcode")
    public String stationCode;

    @JsonField("stname")
    public String stationName;

    @JsonField("stname_eng")
    public String stationNameEng;

    @JsonField("stname_for")
    public String stationNameFor;

    @JsonField("regioncode")
    public String regionCode;

    public long updateTime = 0;

    public boolean selected = false;

    /**
     * Only the exact value "Y" counts as open; null, "y", "N" and any other value give false.
     */
    public boolean isOpen() {

        if (TextUtils.equals(isOpenFlag, "Y")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return stationName + " " + lineCode + " " + regionCode + " " + lineSub + " " + stationCode + " " + latitude + " " + longitude
                + " " + order + " " + orderCluster + " " + isDetect + " " + isOpenFlag + " " + updateTime + " " + selected;
    }


    public StationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order lineCode, regionCode, lineSub, code, names, coordinates, order values,
     * flags, updateTime, selected. The parcel constructor must read in exactly this order.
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
        // A Parcel has no boolean write here, so selected is stored as 1 or 0.
        dest.writeInt(this.selected ? 1 : 0);
    }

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
    }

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
