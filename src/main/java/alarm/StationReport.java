package alarm;

import io.solmedor.subwayalarm.model.StationModel;
import app.core.AppPreferences;
import app.station.AlarmItem;
import device.DeviceInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StationReport {
  public String deviceId;
  public long timestamp;
  public ArrayList<String> stationNames;
  public ArrayList<String> routeStationNames;
  public String transferStationName;
  public String firstStationId;
  public String firstStationName;
  public String routeName;
  
  public StationReport() { 
  }
  
  /**
   * Fills the list with station codes even though the field is named stationNames. With a null or
   * empty list the names stay null and the ID falls back to the last saved region.
   */
  public static StationReport fromStations(List<StationModel> stations) {
    StationReport m = new StationReport();
    m.deviceId = DeviceInfo.getDeviceId();
    m.timestamp = Calendar.getInstance().getTimeInMillis();
    if (stations != null && stations.size() > 0) {
      m.stationNames = new ArrayList<String>();
      for (StationModel station : stations) {
        m.stationNames.add(station.stationCode);
      }
      m.firstStationName = stations.get(0).stationName;
      m.firstStationId = stations.get(0).regionCode;
    }
    else {
      m.stationNames = null;
      m.firstStationName = null;
      m.firstStationId = AppPreferences.getLastRegion();
    }
    return m;
  }
  
  /**
   * Does nothing for a null or empty list, so earlier values stay. transferStationName takes the
   * point of type 2, the intermediate stop (AlarmList.build: 1 = transfer, 2 = intermediate); it
   * is sent as interStationCode.
   */
  public void applyRoutes(List<AlarmItem> routes) {
    if (routes != null && routes.size() > 0) {
      this.routeStationNames = new ArrayList<String>();
      for (AlarmItem route : routes) {
        this.routeStationNames.add(route.stationExCode);
        // type 2 marks the intermediate station
        if (route.pointType == 2) {
          this.transferStationName = route.stationExCode;
        }
      }
    }
  }
}
