package serialization;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.station.AlarmList;
import io.solmedor.subwayalarm.model.StationEventModel;

import java.util.List;

/**
 * JSON form of the saved route and of the saved station event list (Gson, keys from the
 * fields' @SerializedName).
 */
public class RouteSerializer {
    /**
     * One Gson instance is shared by all calls, since Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    public static String serializeRoute(AlarmList route) {
        return gson.toJson(route);
    }

    public static AlarmList deserializeRoute(String json) {
        return gson.fromJson(json, AlarmList.class);
    }

    public static String serializeStationEvents(List<StationEventModel> events) {
        return gson.toJson(events);
    }

    public static List<StationEventModel> deserializeStationEvents(String json) {
        // The TypeToken keeps the element type that erasure would lose. With List.class, the
        // elements would come back as maps.
        return gson.fromJson(json, new TypeToken<List<StationEventModel>>() {}.getType());
    }
}
