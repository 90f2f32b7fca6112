/*
 * Converts a PhoneAuthCredential into an mc request, choosing the factory by whether I() is empty.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.mc;
import com.google.firebase.auth.PhoneAuthCredential;

public final class PhoneCredentialConverter {
  public static mc toRequest(PhoneAuthCredential phoneCredential) {
    // A non-empty I() selects mc.d with G(), I() and H(); otherwise mc.b is used with F(), y() and
    // H().
    if (!TextUtils.isEmpty(phoneCredential.I())) {
      return mc.d(phoneCredential.G(), phoneCredential.I(), phoneCredential.H());
    }
    return mc.b(phoneCredential.F(), phoneCredential.y(), phoneCredential.H());
  }
}
