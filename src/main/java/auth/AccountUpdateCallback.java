/*
 * Handles a user-lookup response: takes the first zzmz record from the zzmx response, adjusts one
 * of its provider entries and a flag, attaches providerInfo, and passes the stored zzni and the
 * record to the inner AuthResultCallback through onUserLoaded. A null or empty user list goes to
 * the ErrorListener, and so does any error string.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.zzmx;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzno;
import com.google.android.gms.internal.firebase_auth_api.zznq;
import com.google.firebase.auth.zzf;

import java.util.List;

final class AccountUpdateCallback implements ResponseCallback {
    private final Boolean emailVerified;
    private final String email;
    private final AuthResultCallback innerCallback;
    private final String displayName;
    private final zzni user;
    private final ErrorListener userInfo;
    private final zzf providerInfo;

    AccountUpdateCallback(AuthApiClient authApiClient, ErrorListener onError, String email, String displayName, Boolean emailVerified, zzf providerInfo, AuthResultCallback authResultCallback, zzni user) {
        this.userInfo = onError;
        this.email = email;
        this.displayName = displayName;
        this.emailVerified = emailVerified;
        this.providerInfo = providerInfo;
        this.innerCallback = authResultCallback;
        this.user = user;
    }

    @Override
    public final void onResponse(Object object) {
        List<zzmz> users = ((zzmx)object).u();
        if (users != null && !users.isEmpty()) {
            boolean recentlyCreated;
            // Only the first record is used; any further records in the list are ignored.
            zzmz userData = users.get(0);
            zznq providerList = userData.P();
            List<zzno> providers = providerList != null ? providerList.x() : null;
            if (providers != null && !providers.isEmpty()) {
                // With a non-empty email, displayName goes to w of the first provider whose z()
                // equals email, and no provider gets it if none matches. With an empty or null
                // email it goes to the first provider.
                if (!TextUtils.isEmpty(this.email)) {
                    for (int i = 0; i < providers.size(); ++i) {
                        if (!providers.get(i).z().equals(this.email)) continue;
                        providers.get(i).w(this.displayName);
                        break;
                    }
                } else {
                    providers.get(0).w(this.displayName);
                }
            }
            if (this.emailVerified != null) {
                userData.z(this.emailVerified);
            } else {
                // With no explicit emailVerified, the flag is true when M() minus L() is under
                // 1000. For example, 5300 and 4800 differ by 500, which gives true; 6000 and 4800
                // differ by 1200, which gives false.
                recentlyCreated = userData.M() - userData.L() < 1000L;
                userData.z(recentlyCreated);
            }
            userData.u(this.providerInfo);
            this.innerCallback.onUserLoaded(this.user, userData);
            return;
        }
        // Reached when the response carries no users, so the lookup still ends in a reported
        // error.
        this.userInfo.onError("No users.");
    }

    @Override
    public final void onError(String errorMessage) {
        this.userInfo.onError(errorMessage);
    }
}
