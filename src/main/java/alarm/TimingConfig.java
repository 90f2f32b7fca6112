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
  
  public int getReconnectMs() {
    return reconnectMs;
  }
  
  public int getMaxSpeedSamples() {
    return maxSpeedSamples;
  }
  
  /**
   * Returns debounceMs rather than maxRetries, so callers get 3000.
   */
  public int getMaxRetries() {
    return debounceMs;
  }
  
  public int getMaxSignal() {
    return maxSignal;
  }
  
  public int getSampleCount() {
    return sampleCount;
  }
  
  public int getProbeMs() {
    return probeMs;
  }
  
  public int getPollMs() {
    return pollMs;
  }
  
  public int getRetryCount() {
    return retryCount;
  }
  
  public int getRetryDelayMs() {
    return retryDelayMs;
  }
  
  public long getLongIntervalMs() {
    return longIntervalMs;
  }
  
  public long getShortIntervalMs() {
    return shortIntervalMs;
  }
  
  /**
   * On Android P and above this returns 30 s, otherwise 20 s; the warmupMs field is not used.
   */
  public int getWarmupMs() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 30 * 1000;
    }
    return 20 * 1000;
  }
  
  public int getPageSize() {
    return pageSize;
  }
  
  /**
   * On P and above every event and group returns 30 s. Otherwise EXIT uses sensorWindowMs,
   * enter-like events use monitorDelays and all other events use enterDelays. A negative group
   * gives the first entry, and any group at or past the last index gives the last one. For
   * example, ENTER with group 20 returns 2000.
   */
  public long getDelayMs(StationEvent str, int group) {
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
  public int getMinSignal() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0;
    }
    return minSignal;
  }
  
  /**
   * The threshold is halved on P and above, from 0.015 to 0.0075.
   */
  public float getDistanceThreshold() {
    int version = Build.VERSION.SDK_INT;
    if (version >= Build.VERSION_CODES.P) {
      return 0.0075F;
    }
    return 0.015F;
  }
  
  public int getMinBatchSize() {
    return 1;
  }
  
  public int getNormalUpdateMs() {
    return normalUpdateMs;
  }
  
  public int getIdleCheckMs() {
    return idleCheckMs;
  }
  
  public int getFastUpdateMs() {
    return fastUpdateMs;
  }
  
  /**
   * Always 30 s; the sensorWindowMs array is used only by getDelayMs.
   */
  public int getSensorWindowMs() {
    return 30 * 1000;
  }
  
  public int getSensorTimeoutMs() {
    return sensorTimeoutMs;
  }
  
  public int getScanIntervalMs() {
    return scanIntervalMs;
  }
  
  public int getExitWindowMs() {
    return exitWindowMs;
  }
  
  public int getBackgroundIntervalMs() {
    return backgroundIntervalMs;
  }
  
  public int getArrivalTimeoutMs() {
    return arrivalTimeoutMs;
  }
  
  public int getStaleLocationMs() {
    return staleLocationMs;
  }
}
