/*
 * Records the app's package name and a hex string of its single signing-certificate hash when it
 * is constructed. The public constructor uses the context's own package. If the package is not
 * found, or PackageSignatures returns no bytes, an error is logged and certHash stays null, so
 * callers of getCertHash must handle null.
 */
package auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import common.Checks;
import util.HexEncoder;
import util.PackageSignatures;

public final class PackageInfoHelper {
  private final String packageName;
  private final String certHash;

  public PackageInfoHelper(Context context) {
    this(context, context.getPackageName());
  }

  public final String getPackageName() {
    return packageName;
  }

  public final String getCertHash() {
    return this.certHash;
  }

  private PackageInfoHelper(Context context, String packageName) {
    Checks.nonNull(context);
    // An empty package name is rejected here, before any lookup is tried.
    this.packageName = Checks.nonEmpty(packageName);

    byte[] bytes;
    try {
      bytes = PackageSignatures.singleCertHash(context, this.packageName);
    } catch (PackageManager.NameNotFoundException e) {
      String message = String.valueOf(packageName);
      // The concat branch is always taken, because String.valueOf never returns an empty string
      // for the "null" case.
      Log.e("FBA-PackageInfo", message.length() != 0 ? "no pkg: ".concat(message) : new String("no pkg: "));
      this.certHash = null;
      return;
    }
    if (bytes == null) {
      String message = String.valueOf(packageName);
      Log.e("FBA-PackageInfo", message.length() != 0 ? "single cert required: ".concat(message) : new String("single cert required: "));
      this.certHash = null;
    } else {
      // The bytes are hex-encoded with the false flag passed to HexEncoder.
      this.certHash = HexEncoder.encode(bytes, false);
    }
  }
}
