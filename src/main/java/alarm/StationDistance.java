/*
 * Pairs a station with its distance. The distance starts at -1, meaning not yet computed, until
 * setDistance stores a value; toString prints the station and the distance.
 */
package alarm;

import io.solmedor.subwayalarm.model.StationModel;

/**
 * 거리를 계산하여 설정해둠
 *
 */
public class StationDistance {

  private StationModel station;
  private float distance;
  
  public StationDistance(StationModel model) {
    this.station = model;
    this.distance = -1;
  }
  
  public float getDistance() {
    return distance;
  }
  
  public StationModel getStation() {
    return station;
  }
  
  public void setDistance(float distance) {
    this.distance = distance;
  }
  
  public String toString() {
    return station + " " + distance;
  }
}
