package alarm;

import android.os.Build;

/**
 * WIFI 연결 및 스캔을 위한 지연 시간
 *
 */
public class TimingConfig {
  private final int sampleCount = 1;
  private final int maxRetries = 1;
  private final long shortIntervalMs = 5 * 60 * 1000;
  private final long longIntervalMs = 15 * 60 * 1000;
  private final int scanIntervalMs = 10 * 1000;
  private final int locationTimeoutMs = 25 * 1000;
  private final int fastUpdateMs = 20 * 1000;
  private final int normalUpdateMs = 60 * 1000;
  private final int idleCheckMs = 60 * 1000;
  private final int warmupMs = 30 * 1000;
  private final int staleLocationMs = 90 * 1000;
  private final int arrivalTimeoutMs = 180 * 1000;
  private final int exitWindowMs = 60 * 1000;
  private final int minAccuracyWindowMs = 20 * 1000;
  private final int sensorTimeoutMs = 70 * 1000;
  private final int sensorMinMs = 10 * 1000;
  private final int backgroundIntervalMs = 60 * 1000;
  private final int maxSpeedSamples = 120;
  private final long[] enterDelays = new long[]{3 * 1000, 4 * 1000, 3 * 1000};
  private final long[] sensorWindowMs = new long[]{3 * 1000, 2 * 1000, 2 * 1000};
  private final long[] monitorDelays = new long[]{0, 1 * 1000, 1 * 1000, 3 * 1000, 5 * 1000, 5 * 1000, 5 * 1000, 3 * 1000, 3 * 1000, (long)(2.5 * 1000), 2 * 1000};
  private final int minSignal = 2;
  private final int maxSignal = 4;
  private final float distanceThreshold = 0.015F;
  private final float speedThreshold = 0.015F;
  private final int retryDelayMs = 5 * 1000;
  private final int reconnectMs = 5 * 1000;
  private final int probeMs = 3 * 1000;
  private final int pollMs = 1 * 1000;
  private final int debounceMs = 3 * 1000;
  private final int retryCount = 2;
  private final int pageSize = 400;
  public TimingConfig() { 
  }
  
  public int getEnterSpeedTestDelay() {
    return reconnectMs;
  }
  
  public int getMaxVelocity() {
    return maxSpeedSamples;
  }
  
  /**
   * The upload speed test runs for debounceMs, 3000 ms, as long as the download test.
   */
  public int getUploadDuration() {
    return debounceMs;
  }
  
  public int getExitCountLimit() {
    return maxSignal;
  }
  
  public int getGpsDiscardCount() {
    return sampleCount;
  }
  
  public int getDownloadDuration() {
    return probeMs;
  }
  
  public int getExitSpeedTestDelay() {
    return pollMs;
  }
  
  public int getDeclineRatio() {
    return retryCount;
  }
  
  public int getCellDestSoonDelay() {
    return retryDelayMs;
  }
  
  public long getEnterTimeout() {
    return longIntervalMs;
  }
  
  public long getMonitoringTimeout() {
    return shortIntervalMs;
  }
  
  /**
   * On Android P and above this returns 30 s, otherwise 20 s; the warmupMs field is not used.
   */
  public int getExitDelay() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 30 * 1000;
    }
    return 20 * 1000;
  }
  
  public int getGeofenceRadius() {
    return pageSize;
  }
  
  /**
   * On P and above every event and group returns 30 s. Otherwise EXIT uses sensorWindowMs,
   * enter-like events use monitorDelays and all other events use enterDelays. A negative group
   * gives the first entry, and any group at or past the last index gives the last one. For
   * example, ENTER with group 20 returns 2000.
   */
  public long getScanDelay(StationEvent str, int group) {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 30 * 1000;
    }
    long[] src;
    if (str == StationEvent.EXIT) {
      src = sensorWindowMs;
    }
    else if (StationEvent.isEnterLike(str)) {
      src = monitorDelays;
    }
    else {
      src = enterDelays;
    }
    if (group < 0) {
      return src[0];
    }
    if (group < src.length - 1) {
      return src[group];
    }
    return src[src.length - 1];
  }
  
  /**
   * On P and above the minimum signal is 0, so the signal floor never filters anything out.
   */
  public int getMinScore() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0;
    }
    return minSignal;
  }
  
  /**
   * The threshold is halved on P and above, from 0.015 to 0.0075.
   */
  public float getEnterRatio() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0.0075F;
    }
    return 0.015F;
  }
  
  public int getMinSubScore() {
    return 1;
  }
  
  public int getFirstCellBlockTime() {
    return normalUpdateMs;
  }
  
  public int getIdleScanDelay() {
    return idleCheckMs;
  }
  
  public int getDestSoonDelay() {
    return fastUpdateMs;
  }
  
  /**
   * Always 30 s; the sensorWindowMs array is used only by getScanDelay.
   */
  public int getChangeEnterDelay() {
    return 30 * 1000;
  }
  
  public int getCellEnterInterval() {
    return sensorTimeoutMs;
  }
  
  public int getCellScanInterval() {
    return scanIntervalMs;
  }
  
  public int getLastExitWindow() {
    return exitWindowMs;
  }
  
  public int getSameNameExitWindow() {
    return backgroundIntervalMs;
  }
  
  public int getSameNameEnterWindow() {
    return arrivalTimeoutMs;
  }
  
  public int getCellExitTimeout() {
    return staleLocationMs;
  }
}
