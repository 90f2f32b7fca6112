package alarm;

import app.station.WifiCandidate;

import java.util.HashMap;
import java.util.Map;

/**
 * 추적 관련한 정보를 관리
 *
 */
public class TrackingSession {

  /**
   * Tracks one session's running totals together with the high-water marks they have reached.
   */
  private String sessionId;
  private int elapsedTime = 0;
  private int distance = 0;
  private int maxDistance = 0;
  private int maxElapsedTime = 0;
  private LocationSource mode = LocationSource.WIFI;
  private boolean finished = false;
  private Map<String, WifiCandidate> activeCandidates;
  private Map<String, WifiCandidate> allCandidates;
  private String originName;
  private String destinationName;
  private String lineName;
  
  public TrackingSession(String sessionId, String originName, String destinationName, String lineName) { 
    this.activeCandidates = new HashMap<String, WifiCandidate>();
    this.allCandidates = new HashMap<String, WifiCandidate>();
    this.sessionId = sessionId;
    this.originName = originName;
    this.destinationName = destinationName;
    this.lineName = lineName;
  }
  
  /**
   * maxDistance keeps the peak, so a later removeSubScore lowers distance but never the maximum.
   */
  public void addSubScore(int distance) {
    this.distance += distance;
    if (this.maxDistance < this.distance) {
      this.maxDistance = this.distance;
    }
  }
  
  /**
   * As with distance, maxElapsedTime keeps the peak reached.
   */
  public void addScore(int elapsedTime) {
    this.elapsedTime += elapsedTime;
    if (this.maxElapsedTime < this.elapsedTime) {
      this.maxElapsedTime = this.elapsedTime;
    }
  }
  
  public LocationSource getSource() {
    return this.mode;
  }
  
  public String getLineCode() {
    return this.lineName;
  }
  
  public int getMaxSubScore() {
    return this.maxDistance;
  }
  
  public String getRegionCode() {
    return this.sessionId;
  }
  
  public String getStationCode() {
    return this.originName;
  }
  
  public String getStationName() {
    return this.destinationName;
  }
  
  public int getSubScore() {
    return this.distance;
  }
  
  public int getScore() {
    return this.elapsedTime;
  }
  
  /**
   * Returns the live maps, not copies, so callers' changes alter the session.
   */
  public Map<String, WifiCandidate> getCandidates() {
    return this.activeCandidates;
  }
  
  public Map<String, WifiCandidate> getAllCandidates() {
    return this.allCandidates;
  }
  
  public boolean isConfirmed() {
    return this.finished;
  }
  
  /**
   * Indexed by BSSID, so a second candidate with the same BSSID replaces the first in both maps.
   */
  public void addCandidate(WifiCandidate c) {
	this.activeCandidates.put(c.bssid, c);
    this.allCandidates.put(c.bssid, c);
  }
  
  public void setConfirmed(boolean finished) {
    this.finished = finished;
  }
  
  public void setSource(LocationSource mode) {
    this.mode = mode;
  }
  
  /**
   * Nothing stops the total from going negative.
   */
  public void removeSubScore(int distance) {
    this.distance -= distance;
  }
  
  public void removeScore(int elapsedTime) {
    this.elapsedTime -= elapsedTime;    
  }
  
  public String toShortString() {
    // Prints the first letter of the mode label, for example W for WIFI.
    return "[" + this.mode.getLabel().substring(0, 1) + "] " + this.destinationName + "[" + this.originName + "]s" + this.elapsedTime + "/c" + this.distance + "#" + this.activeCandidates.size();
  }
  
  public String toString() {
    return "[" + this.mode.getLabel().substring(0, 1) + "] " + this.originName + ":" + this.destinationName + "[" + this.lineName + "]s" + this.elapsedTime + "/c" + this.distance + "#" + this.activeCandidates.size();
  }
}
