/*
 * After an update response, copies the wb request onto the stored zzmz record and reports it. For
 * each of "EMAIL", "DISPLAY_NAME" and "PHOTO_URL", a true b check passes null to the matching
 * record method; otherwise a non-null request value is passed. The provider list then comes from
 * the vb response, and the inner callback gets a refreshed token along with the record.
 */
package auth;

import android.text.TextUtils;

import com.google.android.gms.internal.firebase_auth_api.vb;
import com.google.android.gms.internal.firebase_auth_api.wb;
import com.google.android.gms.internal.firebase_auth_api.zzmz;
import com.google.android.gms.internal.firebase_auth_api.zzni;
import com.google.android.gms.internal.firebase_auth_api.zzno;

import java.util.ArrayList;
import java.util.List;

import encoding.Base64Encoder;

final class UserUpdateCallback implements ResponseCallback {
    private final AuthApiClient client;
    private final wb updateRequest;
    private final zzmz user;
    private final AuthResultCallback innerCallback;
    private final zzni request;
    private final ErrorListener errorHandler;

    UserUpdateCallback(AuthApiClient authApiClient, wb updateRequest, zzmz user, AuthResultCallback authResultCallback, zzni request, ErrorListener onError) {
        this.client = authApiClient;
        this.updateRequest = updateRequest;
        this.user = user;
        this.innerCallback = authResultCallback;
        this.request = request;
        this.errorHandler = onError;
    }

    @Override
    public final void onResponse(Object object) {
        List<zzno> list;
        vb response = (vb)object;
        // A true b result takes precedence, so d() is ignored even when it is non-null. When both
        // are unset, the record keeps its value.
        if (this.updateRequest.b("EMAIL")) {
            this.user.w(null);
        } else if (this.updateRequest.d() != null) {
            this.user.w(this.updateRequest.d());
        }
        if (this.updateRequest.b("DISPLAY_NAME")) {
            this.user.A(null);
        } else if (this.updateRequest.h() != null) {
            this.user.A(this.updateRequest.h());
        }
        if (this.updateRequest.b("PHOTO_URL")) {
            this.user.F(null);
        } else if (this.updateRequest.j() != null) {
            this.user.F(this.updateRequest.j());
        }
        // A non-empty f() is not copied; the record gets the Base64 encoding of a fixed string
        // instead. A null or empty f() leaves it untouched.
        if (!TextUtils.isEmpty(this.updateRequest.f())) {
            this.user.H(Base64Encoder.encode("redacted".getBytes()));
        }
        // A null provider list becomes an empty one, so x never receives null.
        if ((list = response.f()) == null) {
            list = new ArrayList<zzno>();
        }
        this.user.x(list);
        AuthApiClient apiClient = this.client;
        zzni token = this.request;
        zzmz updatedUser = this.user;
        // The callback gets the token returned by updateTokenFromResponse, not the stored zzni as
        // it was.
        token = AuthApiClient.updateTokenFromResponse(apiClient, token, response);
        this.innerCallback.onUserLoaded(token, updatedUser);
    }

    @Override
    public final void onError(String errorMessage) {
        this.errorHandler.onError(errorMessage);
    }
}
