// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which cannot be reached
// here. Only the members the app calls exist. Nothing is sent anywhere: every call is written to
// android.util.Log under the tag "FirebaseAnalytics" and the last values are kept in the fields
// below, where a run can read them.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    /** Stand-in only: the last user id set. */
    public volatile String userId;
    /** Stand-in only: the last event logged and its parameters (null when sent without any). */
    public volatile String lastEventName;
    public volatile Bundle lastEventParams;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.i(TAG, "setUserId " + id);
    }

    public void logEvent(String name, Bundle params) {
        lastEventName = name;
        lastEventParams = params == null ? null : new Bundle(params);
        Log.i(TAG, "logEvent " + name + " " + params);
    }
}
