/*
 * Record of one alarm event at a station: it copies the station's line, code, name and region and
 * the event label, along with a millisecond timestamp. create stamps the current time and createAt
 * takes a given one. It serializes to JSON through the Gson field names and moves between
 * components as a Parcelable.
 */
package io.solmedor.subwayalarm.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

import alarm.StationEvent;

import com.google.gson.annotations.SerializedName;

public class StationEventModel implements Parcelable {

    @SerializedName("event")
    public String event;

    @SerializedName("stexcode")
    public String stationCode;

    @SerializedName("stName")
    public String stationName;

    @SerializedName("linecode")
    public String lineCode;

    /**
     * Stays 0 until createAt sets it.
     */
    @SerializedName("eventTimeMs")
    public long eventTimeMs = 0;

    @SerializedName("regioncode")
    public String regionCode;

    public StationEventModel() {
    }

    public static StationEventModel create(StationModel point, StationEvent event) {
        // Delegates to createAt with Calendar's current time in milliseconds since the epoch.
        return createAt(point, event, Calendar.getInstance().getTimeInMillis());
    }

    /**
     * point and event must not be null, since their fields and label are read without checks; the
     * station's coordinates and order values are not copied.
     */
    public static StationEventModel createAt(StationModel point, StationEvent event, long timestamp) {

        StationEventModel model = new StationEventModel();

        model.event = event.getLabel();
        model.lineCode = point.lineCode;
        model.stationCode = point.stationCode;
        model.stationName = point.stationName;
        model.regionCode = point.regionCode;
        model.eventTimeMs = timestamp;

        return model;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return event + " " + stationCode + " " + regionCode + " " + eventTimeMs;
    }

    /**
     * Writes event, code, name, line, region, then time; the Parcel constructor reads in the same
     * order, so a change to one must be matched in the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.event);
        dest.writeString(this.stationCode);
        dest.writeString(this.stationName);
        dest.writeString(this.lineCode);
        dest.writeString(this.regionCode);
        dest.writeLong(this.eventTimeMs);

    }

    protected StationEventModel(Parcel in) {
        this.event  = in.readString();
        this.stationCode = in.readString();
        this.stationName = in.readString();
        this.lineCode = in.readString();
        this.regionCode = in.readString();
        this.eventTimeMs = in.readLong();

    }

    public static final Parcelable.Creator<StationEventModel> CREATOR = new Parcelable.Creator<StationEventModel>() {
        @Override
        public StationEventModel createFromParcel(Parcel source) {
            return new StationEventModel(source);
        }

        @Override
        public StationEventModel[] newArray(int size) {
            return new StationEventModel[size];
        }
    };
}
