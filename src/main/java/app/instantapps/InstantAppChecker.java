/*
 * Reports whether the app runs as an instant app and keeps the answer in static fields, reusing it
 * while calls pass the same application context object; synchronized guards that shared cache.
 */
package app.instantapps;

import android.content.Context;

import n1.l_2;

public class InstantAppChecker {

  private static Boolean cachedResult = null;
  private static Context cachedContext = null;

  public static synchronized boolean isInstantApp2(Context context) {
    Context applicationContext = context.getApplicationContext();

    if (cachedContext != null && cachedResult != null && cachedContext == applicationContext) {
      return cachedResult;
    }
    cachedResult = null;
    if (l_2.h()) {
      cachedResult = applicationContext.getPackageManager().isInstantApp();
    } else {
      try {
        // Without the l_2.h() path, finding the supervisor runtime class counts as instant-app
        // mode, and its absence as not.
        context.getClassLoader()
            .loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
        cachedResult = true;
      } catch (ClassNotFoundException e) {
        cachedResult = false;
      }
    }

    cachedContext = applicationContext;

    return cachedResult;
  }
}
