/*
 * Enumerates the alarm's states; each constant stores a text label, set by its constructor and
 * returned by getLabel.
 */
package alarm;

/**
 * 알람 상태를 나타냄
 *
 */
public enum AlarmState {
  IDLE("IDLE"),
  START("START"),
  ARRIVAL("ARRIVAL"),
  MONITOR("MONITOR"),
  DESTROY("DESTROY"),
  LOCOFF("LOCOFF"),
  ENTERTIMEOUT("ENTERTIMEOUT"),
  ALARMOFF("ALRAMOFF"),
  USERCANCEL("USERCANCEL");
	private String label;
	AlarmState(String state) {
		this.label = state;
	}
	public String getLabel() {
		return label;
	}
}
