/*
 * Enumerates four location modes; the constants carry no extra data.
 */
package alarm;

/**
 * 위치 모드
 *
 */
public enum LocationMode {
  OFF,
  HIGH_ACCURACY,
  SENSOR_ONLY,
  BATTERY_SAVING;
}
