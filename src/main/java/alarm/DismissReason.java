package alarm;

/**
 * 해당 역에대한 알람을 종료한 이유
 *
 */
public enum DismissReason {
  /**
   * Records why the alarm for a station ended.
   */
  DISAPPEAR,
  DECLINE;
}
