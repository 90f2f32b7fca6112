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
  public long sessionId;
  public ArrayList<String> stationCodes;
  public ArrayList<String> routeStationCodes;
  public String interStationCode;
  public String regionCode;
  public String stationName;
  public String startStationCode;
  
  public StationReport() { 
  }
  
  /**
   * With a null or empty list the codes and the name stay null and the region falls back to the
   * last saved region.
   */
  public static StationReport fromStations(List<StationModel> stations) {
    StationReport m = new StationReport();
    m.deviceId = DeviceInfo.getDeviceId();
    m.sessionId = Calendar.getInstance().getTimeInMillis();
    if (stations != null && stations.size() > 0) {
      m.stationCodes = new ArrayList<String>();
      for (StationModel station : stations) {
        m.stationCodes.add(station.stationCode);
      }
      m.stationName = stations.get(0).stationName;
      m.regionCode = stations.get(0).regionCode;
    }
    else {
      m.stationCodes = null;
      m.stationName = null;
      m.regionCode = AppPreferences.getLastRegion();
    }
    return m;
  }
  
  /**
   * Does nothing for a null or empty list, so earlier values stay. interStationCode takes the
   * point of type 2, the intermediate stop (AlarmList.build: 1 = transfer, 2 = intermediate).
   */
  public void applyRoutes(List<AlarmItem> routes) {
    if (routes != null && routes.size() > 0) {
      this.routeStationCodes = new ArrayList<String>();
      for (AlarmItem route : routes) {
        this.routeStationCodes.add(route.stationExCode);
        // type 2 marks the intermediate station
        if (route.pointType == 2) {
          this.interStationCode = route.stationExCode;
        }
      }
    }
  }
}
