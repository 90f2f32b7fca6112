/*
 * Supported interface languages, each carrying its own name written in that language.
 */
package app.settings;

public enum Language {
  EN("English"),
  ZH_CN("简体中文"),
  ZH_TW("繁體中文"),
  JA("日本語"),
  KO("한국어"),
  RU("Русский"),
  FR("Français"),
  ES("Español"),
  DE("Deutsch");

  private String displayName;

  Language(String displayName) {
    this.displayName = displayName;
  }

  public static final Language fromCode(String code) {
    // Matches exact codes only: "zh" and "zh-rCN" both give ZH_CN, while unlisted codes such as
    // "en" or "pt" fall to EN. A null code throws NullPointerException.
    switch (code) {
      case "zh":
      case "zh-rCN":
        return ZH_CN;

      case "zh-rTW":
        return ZH_TW;

      case "ja":
        return JA;

      case "ko":
        return KO;

      case "ru":
        return RU;

      case "fr":
        return FR;

      case "es":
        return ES;

      case "de":
        return DE;

      default:
        return EN;
    }
  }

  public String getDisplayName() {
    return displayName;
  }
}
