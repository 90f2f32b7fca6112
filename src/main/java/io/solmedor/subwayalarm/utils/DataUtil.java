/*
 * Loads the native library "datas" once, when the class is first initialized, and exposes static
 * native getters that each return a String produced by that library. The Java side keeps no state
 * and does no processing. Callers receive whatever the native code returns.
 */
package io.solmedor.subwayalarm.utils;

public class DataUtil {
  static {
    // Runs before any getter can be called; if the library fails to load, the class fails to
    // initialize and none of the getters are usable.
    System.loadLibrary( "datas" );
  }

  public static native String get0();

  public static native String get1();

  public static native String get2();

  public static native String get3();

  public static native String get4();

  public static native String get5();

  public static native String get6();

  public static native String get10();

  public static native String get11();

  public static native String get12();

  public static native String get13();

  public static native String get20();

  public static native String get21();

  public static native String get22();

  public static native String get23();

  public static native String get24();

  public static native String get50();

  public static native String get51();

  public static native String get52();

  public static native String get53();
}
