/*
 * Holds fixed timing, scoring and distance settings for the alarm, read through getters, with
 * times in milliseconds. Several getters ignore their field and choose a value by Android version,
 * returning other numbers on Android P (API 28) and above. getScanDelay picks one of three delay
 * tables by event type and then indexes it by a retry group.
 */
package alarm;

import android.os.Build;

/**
 * WIFI 연결 및 스캔을 위한 지연 시간
 *
 */
public class TimingConfig {
  private final int gpsDiscardCount = 1;
  private final int maxRetries = 1;
  /**
   * 5 * 60 * 1000 = 300000 ms; declared long like enterTimeout and returned as long.
   */
  private final long monitoringTimeout = 5 * 60 * 1000;
  /**
   * 15 * 60 * 1000 = 900000 ms, fifteen minutes.
   */
  private final long enterTimeout = 15 * 60 * 1000;
  private final int cellScanInterval = 10 * 1000;
  private final int locationTimeoutMs = 25 * 1000;
  private final int destSoonDelay = 20 * 1000;
  private final int firstCellBlockTime = 60 * 1000;
  private final int idleScanDelay = 60 * 1000;
  private final int warmupMs = 30 * 1000;
  private final int cellExitTimeout = 90 * 1000;
  /**
   * 180 * 1000 = 180000 ms, three minutes, three times sameNameExitWindow.
   */
  private final int sameNameEnterWindow = 180 * 1000;
  private final int lastExitWindow = 60 * 1000;
  private final int minAccuracyWindowMs = 20 * 1000;
  private final int cellEnterInterval = 70 * 1000;
  private final int sensorMinMs = 10 * 1000;
  private final int sameNameExitWindow = 60 * 1000;
  private final int maxVelocity = 120;
  private final long[] defaultScanDelays = new long[]{3 * 1000, 4 * 1000, 3 * 1000};
  private final long[] exitScanDelays = new long[]{3 * 1000, 2 * 1000, 2 * 1000};
  /**
   * Eleven entries; group 0 gives an immediate scan, and index 9 is 2500 ms, cast from the double
   * 2.5 * 1000.
   */
  private final long[] enterScanDelays = new long[]{0, 1 * 1000, 1 * 1000, 3 * 1000, 5 * 1000, 5 * 1000, 5 * 1000, 3 * 1000, 3 * 1000, (long)(2.5 * 1000), 2 * 1000};
  private final int minScore = 2;
  private final int exitCountLimit = 4;
  /**
   * getEnterRatio returns the literal 0.015F below P rather than reading this field.
   */
  private final float distanceThreshold = 0.015F;
  private final float speedThreshold = 0.015F;
  private final int cellDestSoonDelay = 5 * 1000;
  private final int enterSpeedTestDelay = 5 * 1000;
  private final int downloadDuration = 3 * 1000;
  private final int exitSpeedTestDelay = 1 * 1000;
  private final int uploadDuration = 3 * 1000;
  private final int declineRatio = 2;
  private final int geofenceRadius = 400;
  public TimingConfig() { 
  }
  
  public int getEnterSpeedTestDelay() {
    return enterSpeedTestDelay;
  }
  
  public int getMaxVelocity() {
    return maxVelocity;
  }
  
  /**
   * The upload speed test runs for 3000 ms, as long as the download test.
   */
  public int getUploadDuration() {
    return uploadDuration;
  }
  
  public int getExitCountLimit() {
    return exitCountLimit;
  }
  
  public int getGpsDiscardCount() {
    return gpsDiscardCount;
  }
  
  public int getDownloadDuration() {
    return downloadDuration;
  }
  
  public int getExitSpeedTestDelay() {
    return exitSpeedTestDelay;
  }
  
  public int getDeclineRatio() {
    return declineRatio;
  }
  
  public int getCellDestSoonDelay() {
    return cellDestSoonDelay;
  }
  
  public long getEnterTimeout() {
    return enterTimeout;
  }
  
  public long getMonitoringTimeout() {
    return monitoringTimeout;
  }
  
  /**
   * Below P the delay is 20000 ms; from P up it is 30000 ms.
   */
  public int getExitDelay() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 30 * 1000;
    }
    return 20 * 1000;
  }
  
  public int getGeofenceRadius() {
    return geofenceRadius;
  }
  
  /**
   * On P and above every event and group returns 30 s. Otherwise EXIT uses exitScanDelays,
   * enter-like events use enterScanDelays and all other events use defaultScanDelays. A negative group
   * gives the first entry, and any group at or past the last index gives the last one. For
   * example, ENTER with group 20 returns 2000.
   */
  public long getScanDelay(StationEvent event, int group) {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 30 * 1000;
    }
    long[] src;
    // Events outside EXIT and the enter-like set, such as NONE, DESTSOON or ARRIVAL, take
    // defaultScanDelays.
    if (event == StationEvent.EXIT) {
      src = exitScanDelays;
    }
    else if (StationEvent.isEnterLike(event)) {
      src = enterScanDelays;
    }
    else {
      src = defaultScanDelays;
    }
    // Checked first so a negative index never reaches the array.
    if (group < 0) {
      return src[0];
    }
    // From index length - 1 on the last entry repeats; for example, EXIT with group 1 returns
    // 2000, and group 5 also returns 2000.
    if (group < src.length - 1) {
      return src[group];
    }
    return src[src.length - 1];
  }
  
  /**
   * From P up the minimum is 0 instead of the field's 2.
   */
  public int getMinScore() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0;
    }
    return minScore;
  }
  
  /**
   * The ratio is halved from 0.015 to 0.0075 on P and above.
   */
  public float getEnterRatio() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0.0075F;
    }
    return 0.015F;
  }
  
  /**
   * A literal 1 for every Android version; no field backs it.
   */
  public int getMinSubScore() {
    return 1;
  }
  
  public int getFirstCellBlockTime() {
    return firstCellBlockTime;
  }
  
  public int getIdleScanDelay() {
    return idleScanDelay;
  }
  
  public int getDestSoonDelay() {
    return destSoonDelay;
  }
  
  /**
   * Always 30 s; the exitScanDelays array is used only by getScanDelay.
   */
  public int getChangeEnterDelay() {
    return 30 * 1000;
  }
  
  public int getCellEnterInterval() {
    return cellEnterInterval;
  }
  
  public int getCellScanInterval() {
    return cellScanInterval;
  }
  
  public int getLastExitWindow() {
    return lastExitWindow;
  }
  
  public int getSameNameExitWindow() {
    return sameNameExitWindow;
  }
  
  public int getSameNameEnterWindow() {
    return sameNameEnterWindow;
  }
  
  public int getCellExitTimeout() {
    return cellExitTimeout;
  }
}
