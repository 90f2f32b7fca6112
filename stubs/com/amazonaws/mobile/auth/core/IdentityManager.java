// Stand-in for the AWS Mobile identity manager (com.amazonaws:aws-android-sdk-auth-core), an
// outside sign-in service that cannot be reached here. Only the members the app calls exist.
// It signs no one in: resumeSession tells the handler at once that nothing happened. Calls are
// written to android.util.Log under the tag "IdentityManager".
package com.amazonaws.mobile.auth.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class IdentityManager {

    private static final String TAG = "IdentityManager";

    private static IdentityManager defaultIdentityManager;

    private final Context context;
    private final AWSConfiguration configuration;
    private final AWSCredentialsProvider credentialsProvider = new AWSCredentialsProvider() {
    };

    public IdentityManager(Context context, AWSConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
    }

    public static synchronized IdentityManager getDefaultIdentityManager() {
        return defaultIdentityManager;
    }

    public static synchronized void setDefaultIdentityManager(IdentityManager identityManager) {
        defaultIdentityManager = identityManager;
        Log.i(TAG, "setDefaultIdentityManager " + identityManager);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /**
     * No sign-in service is reachable: nobody is signed in and the handler is told so at once.
     */
    public void resumeSession(Activity callingActivity, StartupAuthResultHandler startupAuthResultHandler) {
        Log.i(TAG, "resumeSession: no sign-in service, no user signed in");
        // Here the handler is called before returning; the real IdentityManager calls it later, on
        // the activity's UI thread.
        startupAuthResultHandler.onComplete(new StartupAuthResult());
    }
}
