// Stand-in for the AWS Pinpoint session client (com.amazonaws:aws-android-sdk-pinpoint), an outside
// service that cannot be reached here. It only notes whether a session is open (field below) and
// writes each call to android.util.Log under the tag "PinpointSession".
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import android.util.Log;

public class SessionClient {

    private static final String TAG = "PinpointSession";

    /** Stand-in only: true between startSession and stopSession. */
    public volatile boolean sessionActive;

    public SessionClient() {
    }

    public void startSession() {
        sessionActive = true;
        Log.i(TAG, "startSession");
    }

    public void stopSession() {
        sessionActive = false;
        Log.i(TAG, "stopSession");
    }
}
