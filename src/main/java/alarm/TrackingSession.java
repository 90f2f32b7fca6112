/*
 * Accumulates evidence that the device is at one station while tracking: a running score and
 * sub-score, each with the highest value it has reached, the location source, a confirmed flag and
 * Wi-Fi candidates keyed by BSSID. Callers raise and lower the scores through the add and remove
 * methods. The candidate getters return the session's own maps, not copies, so changes made
 * through them reach the session.
 */
package alarm;

import app.station.WifiCandidate;

import java.util.HashMap;
import java.util.Map;

/**
 * 추적 관련한 정보를 관리
 *
 */
public class TrackingSession {

  private String regionCode;
  /**
   * Can go below zero, as removeScore subtracts with no lower bound.
   */
  private int score = 0;
  private int subScore = 0;
  private int maxSubScore = 0;
  private int maxScore = 0;
  /**
   * Stays WIFI until setSource changes it.
   */
  private LocationSource source = LocationSource.WIFI;
  private boolean confirmed = false;
  private Map<String, WifiCandidate> candidates;
  /**
   * Inside this class only addCandidate fills the two maps, and it puts each candidate into both.
   */
  private Map<String, WifiCandidate> allCandidates;
  private String stationCode;
  private String stationName;
  private String lineCode;
  
  public TrackingSession(String regionCode, String stationCode, String stationName, String lineCode) { 
    this.candidates = new HashMap<String, WifiCandidate>();
    this.allCandidates = new HashMap<String, WifiCandidate>();
    this.regionCode = regionCode;
    this.stationCode = stationCode;
    this.stationName = stationName;
    this.lineCode = lineCode;
  }
  
  /**
   * maxSubScore keeps the peak, so a later removeSubScore lowers subScore but never the maximum.
   */
  public void addSubScore(int subScore) {
    this.subScore += subScore;
    if (this.maxSubScore < this.subScore) {
      this.maxSubScore = this.subScore;
    }
  }
  
  /**
   * As with subScore, maxScore keeps the peak reached.
   */
  public void addScore(int score) {
    this.score += score;
    if (this.maxScore < this.score) {
      this.maxScore = this.score;
    }
  }
  
  public LocationSource getSource() {
    return this.source;
  }
  
  public String getLineCode() {
    return this.lineCode;
  }
  
  public int getMaxSubScore() {
    return this.maxSubScore;
  }
  
  public String getRegionCode() {
    return this.regionCode;
  }
  
  public String getStationCode() {
    return this.stationCode;
  }
  
  public String getStationName() {
    return this.stationName;
  }
  
  public int getSubScore() {
    return this.subScore;
  }
  
  public int getScore() {
    return this.score;
  }
  
  public Map<String, WifiCandidate> getCandidates() {
    return this.candidates;
  }
  
  public Map<String, WifiCandidate> getAllCandidates() {
    return this.allCandidates;
  }
  
  public boolean isConfirmed() {
    return this.confirmed;
  }
  
  /**
   * Indexed by BSSID, so a second candidate with the same BSSID replaces the first in both maps.
   */
  public void addCandidate(WifiCandidate c) {
	this.candidates.put(c.bssid, c);
    this.allCandidates.put(c.bssid, c);
  }
  
  public void setConfirmed(boolean confirmed) {
    this.confirmed = confirmed;
  }
  
  public void setSource(LocationSource source) {
    this.source = source;
  }
  
  /**
   * maxSubScore is left as is; after addSubScore(3) then removeSubScore(2), subScore is 1 while
   * the maximum stays 3.
   */
  public void removeSubScore(int subScore) {
    this.subScore -= subScore;
  }
  
  public void removeScore(int score) {
    this.score -= score;    
  }
  
  /**
   * For source GPS, score 3, sub-score 1 and two candidates, the text starts with [G] and ends in
   * s3/c1#2, after the station name and the bracketed code.
   */
  public String toShortString() {
    // Prints the first letter of the source label, for example W for WIFI.
    return "[" + this.source.getLabel().substring(0, 1) + "] " + this.stationName + "[" + this.stationCode + "]s" + this.score + "/c" + this.subScore + "#" + this.candidates.size();
  }
  
  /**
   * Like toShortString, but it puts the code before the name, brackets the line code, and counts
   * only candidates, not allCandidates.
   */
  public String toString() {
    return "[" + this.source.getLabel().substring(0, 1) + "] " + this.stationCode + ":" + this.stationName + "[" + this.lineCode + "]s" + this.score + "/c" + this.subScore + "#" + this.candidates.size();
  }
}
