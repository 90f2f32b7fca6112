// Stand-in for the AWS Pinpoint analytics client (com.amazonaws:aws-android-sdk-pinpoint), an
// outside service that cannot be reached here. Nothing is sent anywhere: recorded events are kept
// in the fields below, where a run can read them, and every call is written to android.util.Log
// under the tag "PinpointAnalytics". submitEvents moves the recorded events to the submitted list.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsClient {

    private static final String TAG = "PinpointAnalytics";

    /** Stand-in only: events recorded and not yet submitted, and those submitted, oldest first. */
    public final List<AnalyticsEvent> recordedEvents = new CopyOnWriteArrayList<>();
    public final List<AnalyticsEvent> submittedEvents = new CopyOnWriteArrayList<>();

    public AnalyticsClient() {
    }

    public AnalyticsEvent createEvent(String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(AnalyticsEvent event) {
        recordedEvents.add(event);
        Log.i(TAG, "recordEvent " + event);
    }

    public synchronized void submitEvents() {
        List<AnalyticsEvent> pending = new ArrayList<>(recordedEvents);
        recordedEvents.clear();
        submittedEvents.addAll(pending);
        Log.i(TAG, "submitEvents " + pending.size());
    }
}
