/*
 * Keeps static Firebase and Pinpoint handles that init fills and every other method reads, so init
 * must run before any logging, signIn or shutdown. init sets Crashlytics collection from AppInfo
 * and tags Crashlytics and Analytics with the device user ID. It then creates a default
 * IdentityManager if none exists and starts a Pinpoint session with that manager's credentials
 * provider. Each logged event goes to both Firebase Analytics and Pinpoint under the same name and
 * attributes.
 */
package io.solmedor.subwayalarm.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsEvent;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.debug.AppInfo;
import app.debug.Logger;

import device.DeviceInfo;

/**
 * Static helpers for application analytics data
 * reporting & recording, as well as crash reports.
 * Firebase (Analytics, Crashlytics) & AWS Pinpoint SDKs are used.
 */
public class AnalyticsManager {
    private static final String TAG = "a";

    /**
     * Set by init and shared by all the logging methods and shutdown.
     */
    private static PinpointManager pinpointManager;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Application context saved by init, and used again by signIn to build its AWS configuration.
     */
    private static Context appContext;

    public static void init(final Context context) {
        // Crash collection follows AppInfo.isCrashReportEnabled at the time of each init call.
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AppInfo.isCrashReportEnabled());
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setUserId(DeviceInfo.getUserId());
        FirebaseAnalytics.getInstance(context).setUserId(DeviceInfo.getUserId());

        appContext = context;

        // Firebase Analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        // Amazon Pinpoint
        AWSConfiguration awsConfiguration = new AWSConfiguration(appContext); // Get an instance of AWS Mobile SDK's configuration
        // Creates an IdentityManager only when none is set, so a manager installed earlier, for
        // example by signIn, is kept.
        if (IdentityManager.getDefaultIdentityManager() == null) {
            AWSConfiguration awsConfig = new AWSConfiguration(appContext);
            IdentityManager.setDefaultIdentityManager(new IdentityManager(appContext, awsConfig));
        }
        AWSCredentialsProvider credentialsProvider = IdentityManager.getDefaultIdentityManager().getCredentialsProvider();
        PinpointConfiguration pinpointConfig = new PinpointConfiguration(appContext, credentialsProvider, awsConfiguration);
        pinpointManager = new PinpointManager(pinpointConfig);
        // Starts the session, then submits any events already recorded.
        pinpointManager.getSessionClient().startSession();
        pinpointManager.getAnalyticsClient().submitEvents();
    }

    public static void shutdown() {
        // Called from SubwayAlarmApp.onTerminate. It needs init to have run, since pinpointManager
        // is otherwise null.
        pinpointManager.getSessionClient().stopSession();
        pinpointManager.getAnalyticsClient().submitEvents();
    }

    public static void logCrash(final String message) {
        // Crashlytics log lines are written only while crash reporting is enabled in AppInfo.
        if (AppInfo.isCrashReportEnabled()) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(message);
        }
    }

    public static void logEvent(final String eventName) {
        // Passes a null key and value, so the event is recorded with no attributes.
        logEventWithParam(eventName, null, null);
    }

    public static void logEventWithParam(final String eventName, String key, String value) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "sendAnalyticsEvent " + eventName + " " + key + " " + value);
        }
        // An attribute is attached only when both key and value are non-null. A key with a null
        // value sends the bare event.
        if (key != null && value != null) {
            final Bundle bundle = new Bundle();
            bundle.putString(key, value);
            // Firebase gets a one-entry Bundle, and Pinpoint gets the same pair as an event
            // attribute.
            firebaseAnalytics.logEvent(eventName, bundle);
            AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent(eventName).withAttribute(key, value);
            pinpointManager.getAnalyticsClient().recordEvent(event);
        } else {
            firebaseAnalytics.logEvent(eventName, null);
            AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent(eventName);
            pinpointManager.getAnalyticsClient().recordEvent(event);
        }
    }

    /**
     * Passes both pairs on as given, with no null check, to the Bundle and to the Pinpoint event.
     */
    public static void logEventWithParams(final String eventName,
            String key1, String value1,
            String key2, String value2) {
        if (AppInfo.isLoggingEnabled()) {
            Logger.debug(TAG, "sendAnalyticsEvent " + eventName + " " + key1 + " " + value1 + " " + key2 + " " + value2);
        }
        final Bundle bundle = new Bundle();
        // If key1 equals key2, this second putString replaces the first value in the Bundle.
        bundle.putString(key1, value1);
        bundle.putString(key2, value2);
        firebaseAnalytics.logEvent(eventName, bundle);
        AnalyticsEvent event = pinpointManager.getAnalyticsClient().createEvent(eventName)
                .withAttribute(key1, value1)
                .withAttribute(key2, value2);
        pinpointManager.getAnalyticsClient().recordEvent(event);
    }

    /**
     * Replaces the default IdentityManager with a new one and resumes its session for the
     * activity; the completion result is not used. Needs appContext from init.
     */
    public static void signIn(Activity activity) {
        AWSConfiguration awsConfiguration = new AWSConfiguration(appContext); // Get an instance of AWS Mobile SDK's configuration
        IdentityManager identityManager = new IdentityManager(appContext, awsConfiguration);
        IdentityManager.setDefaultIdentityManager(identityManager);

        identityManager.resumeSession(activity, new StartupAuthResultHandler() {
            @Override
            public void onComplete(StartupAuthResult result) {
            }
        });
    }
}
