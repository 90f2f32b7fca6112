// Stand-in for the AWS Pinpoint analytics event (com.amazonaws:aws-android-sdk-pinpoint), an
// outside service that cannot be reached here. It holds the event type and its attributes.
package com.amazonaws.mobileconnectors.pinpoint.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class AnalyticsEvent {

    /** Stand-in only: the event type and the attributes added, in order. */
    public final String eventType;
    public final Map<String, String> attributes = new LinkedHashMap<>();

    AnalyticsEvent(String eventType) {
        this.eventType = eventType;
    }

    public AnalyticsEvent withAttribute(String name, String value) {
        attributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return eventType + " " + attributes;
    }
}
