/*
 * Lists four alarm modes, each carrying a fixed label string, and maps each mode to a localized
 * display name from Android string resources.
 */
package app.settings;

import android.content.Context;

import io.solmedor.subwayalarm.jp.R;

public enum AlarmType {
  VIBRATE_ONLY("VIBRATE"),
  SOUND_ONLY("SOUND"),
  ALL("ALL"),
  SILENT("SILENT");

  private String label;

  private AlarmType(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public static String getDisplayName(Context context, AlarmType type) {
    // -1 survives only for a constant with no case, which then returns null; a null type throws
    // NullPointerException at the switch.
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
    }

    if (stringId != -1) {
      return context.getString(stringId);
    } else {
      return null;
    }
  }
}
