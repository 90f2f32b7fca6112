package alarm;

import data.WifiCandidate;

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
   * maxDistance keeps the peak, so a later reduceDistance lowers distance but never the maximum.
   */
  public void addDistance(int distance) {
    this.distance += distance;
    if (this.maxDistance < this.distance) {
      this.maxDistance = this.distance;
    }
  }
  
  /**
   * As with distance, maxElapsedTime keeps the peak reached.
   */
  public void addElapsedTime(int elapsedTime) {
    this.elapsedTime += elapsedTime;
    if (this.maxElapsedTime < this.elapsedTime) {
      this.maxElapsedTime = this.elapsedTime;
    }
  }
  
  public LocationSource getMode() {
    return this.mode;
  }
  
  public String getLineName() {
    return this.lineName;
  }
  
  public int getMaxDistance() {
    return this.maxDistance;
  }
  
  public String getSessionId() {
    return this.sessionId;
  }
  
  public String getOriginName() {
    return this.originName;
  }
  
  public String getDestinationName() {
    return this.destinationName;
  }
  
  public int getDistance() {
    return this.distance;
  }
  
  public int getElapsedTime() {
    return this.elapsedTime;
  }
  
  /**
   * Returns the live maps, not copies, so callers' changes alter the session.
   */
  public Map<String, WifiCandidate> getActiveCandidates() {
    return this.activeCandidates;
  }
  
  public Map<String, WifiCandidate> getAllCandidates() {
    return this.allCandidates;
  }
  
  public boolean isFinished() {
    return this.finished;
  }
  
  /**
   * Indexed by id, so a second candidate with the same id replaces the first in both maps.
   */
  public void addCandidate(WifiCandidate c) {
	this.activeCandidates.put(c.id, c);
    this.allCandidates.put(c.id, c);
  }
  
  public void setFinished(boolean finished) {
    this.finished = finished;
  }
  
  public void setMode(LocationSource mode) {
    this.mode = mode;
  }
  
  /**
   * Nothing stops the total from going negative.
   */
  public void reduceDistance(int distance) {
    this.distance -= distance;
  }
  
  public void reduceElapsedTime(int elapsedTime) {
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
