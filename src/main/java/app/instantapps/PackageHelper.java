/*
 * Wraps a Context to answer permission and package questions about the calling process or a named
 * package. isCallerInstantApp uses InstantAppChecker when the caller is this process, and
 * otherwise looks up the caller's uid name when l_2.h() holds. isPackageOwnedByUid asks
 * AppOpsManager.checkPackage when l_2.d() holds, and otherwise scans the uid's package list.
 */
package app.instantapps;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Binder;
import android.os.Build;

import n1.l_2;

public class PackageHelper {

  protected final Context context;

  public PackageHelper(Context context) {
    this.context = context;
  }

  /**
   * Resolve permission state.
   *
   * @see android.content.pm.PackageManager#PERMISSION_DENIED
   * @see android.content.pm.PackageManager#PERMISSION_GRANTED
   */
  public int checkPermission(String permission) {
    return context.checkCallingOrSelfPermission(permission);
  }

  public boolean isCallerInstantApp() {
    // Outside an incoming binder call the calling uid is this process's own, so the cached
    // self-check answers.
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppChecker.isInstantApp2(context);
    }

    if (l_2.h()) {
      String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      // getNameForUid gives null for an unknown uid; that case is treated as not instant.
      return name != null && context.getPackageManager().isInstantApp(name);
    }

    return false;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final boolean isPackageOwnedByUid(int uid, String packageName) {
    if (l_2.d()) {
      try {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
          // A missing service is raised as NullPointerException, which the SecurityException
          // handler below does not catch, so it propagates.
          throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
        }
        appOpsManager.checkPackage(uid, packageName);
        return true;
      } catch (SecurityException e) {
        return false;
      }
    }

    String packages[] = context.getPackageManager().getPackagesForUid(uid);

    // A null package name, or a uid with no packages, yields false instead of throwing.
    if (packageName == null || packages == null) {
      return false;
    }

    for (int i = 0; i < packages.length; i++) {
      if (packageName.equals(packages[i])) {
        return true;
      }
    }

    return false;

  }

  public PackageInfo getPackageInfo2(String packageName, int flags)
      throws NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();

    return packageManager.getPackageInfo(packageName, flags);
  }

  public ApplicationInfo getApplicationInfo2(String name, int flags)
      throws NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();

    return packageManager.getApplicationInfo(name, flags);
  }

  public CharSequence getApplicationLabel2(String packageName)
      throws NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();

    // Flags 0 fetch the plain ApplicationInfo the label needs; an unknown package throws
    // NameNotFoundException.
    ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);

    return packageManager.getApplicationLabel(info);
  }
}
