/*
 * Lists the same four alarm modes plus OFF, each with a fixed label, and maps every mode to a
 * localized display name from string resources, with OFF getting its own string.
 */
package app.settings;

import android.content.Context;

import io.solmedor.subwayalarm.jp.R;

public enum ExtendedAlarmType {
  VIBRATE_ONLY("VIBRATE"),
  SOUND_ONLY("SOUND"),
  ALL("ALL"),
  SILENT("SILENT"),
  OFF("OFF");

  private String label;

  private ExtendedAlarmType(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public static String getDisplayName(Context context, ExtendedAlarmType type) {
    // -1 survives only for a constant with no case, which then returns null; a null argument
    // throws NullPointerException at the switch.
    int stringId = -1;

    switch (type) {
      case VIBRATE_ONLY:
        stringId = R.string.alarm_type_vibrate_only;
        break;
      case SOUND_ONLY:
        stringId = R.string.alarm_type_sound_only;
        break;
      case ALL:
        stringId = R.string.alarm_type_all;
        break;
      case SILENT:
        stringId = R.string.alarm_type_silent;
        break;
      case OFF:
        stringId = R.string.alarm_type_off;
        break;
    }

    if (stringId != -1) {
      return context.getString(stringId);
    } else {
      return null;
    }
  }
}
