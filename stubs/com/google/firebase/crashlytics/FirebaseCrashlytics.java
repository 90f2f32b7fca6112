// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which cannot be
// reached here. Only the members the app calls exist. Nothing is sent anywhere: every call is
// written to android.util.Log under the tag "FirebaseCrashlytics" and the user id and the log
// lines are kept in the fields below, where a run can read them.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static FirebaseCrashlytics instance;

    /** Stand-in only: the last user id set. */
    public volatile String userId;
    /** Stand-in only: every line passed to log, oldest first. */
    public final List<String> logLines = new CopyOnWriteArrayList<>();
    /** Stand-in only: the last value set by setCrashlyticsCollectionEnabled. */
    public volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        // Works without FirebaseApp; the real getInstance throws when no default FirebaseApp is
        // initialized.
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        Log.i(TAG, "setCrashlyticsCollectionEnabled " + enabled);
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i(TAG, "setUserId " + identifier);
    }

    public void log(String message) {
        logLines.add(message);
        Log.i(TAG, "log " + message);
    }
}
