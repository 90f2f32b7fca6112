package alarm;

/**
 * 스캔 상태를 나타낸다
 *
 */
public enum ScanState {
  /**
   * Tracks the scan cycle, which starts at IDLE.
   */
  IDLE,
  SCAN,
  SCANNED,
  WAIT;
}
