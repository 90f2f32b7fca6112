/*
 * Single-constant city enum; fromCode ignores its argument and always returns TOKYO.
 */
package app.settings;

public enum City {
  TOKYO("J");

  private String code;

  private City(String code) {
    this.code = code;
  }

  public static City fromCode(String code) {
    return TOKYO;
  }

  public String getCode() {
    return code;
  }
}
