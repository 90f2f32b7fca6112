/*
 * Lists station events, each with a text label. matches compares a raw label string with an
 * event's label, and isEnterLike gathers the events that are handled as some form of entering.
 */
package alarm;

import android.text.TextUtils;

/**
 * 역에 따른 이벤트 라벨
 *
 */
public enum StationEvent {
  NONE("NONE"),
  ENTER("ENTER"),
  EXIT("EXIT"),
  PRENTER("PRENTER"),
  DESTSOON("DESTSOON"),
  ARRIVAL("ARRIVAL"),
  CONFIRM("CONFIRM"),
  TRANSOON("TRANSOON"),
  INTERSOON("INTERSOON"),
  /**
   * These three labels differ from their constant names, so matches must compare labels, not
   * names; for example, "ENTER-R" matches ENTERR but "ENTERR" does not.
   */
  ENTERR("ENTER-R"),
  ENTERT("ENTER-T"),
  ENTERI("ENTER-I");
	private String label;
	StationEvent(String label) {
		this.label = label;
	}
	
	public static boolean matches(String label, StationEvent event) {
    return TextUtils.equals(label, event.label);
	}
	
	public static boolean isEnterLike(StationEvent event) {
    return event == StationEvent.ENTER
        || event == StationEvent.PRENTER
        || event == StationEvent.ENTERR
        || event == StationEvent.ENTERT
        || event == StationEvent.ENTERI
        || event == StationEvent.INTERSOON
        || event == StationEvent.TRANSOON;
	}
	public String getLabel() {
		return label;
	}
}
