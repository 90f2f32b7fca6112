// Stand-in for the AWS Pinpoint manager (com.amazonaws:aws-android-sdk-pinpoint), an outside
// service that cannot be reached here. It hands out the stand-in analytics and session clients,
// which keep what they are sent instead of sending it.
package com.amazonaws.mobileconnectors.pinpoint;

import com.amazonaws.mobileconnectors.pinpoint.analytics.AnalyticsClient;
import com.amazonaws.mobileconnectors.pinpoint.analytics.SessionClient;

public class PinpointManager {

    private final PinpointConfiguration configuration;
    private final AnalyticsClient analyticsClient = new AnalyticsClient();
    private final SessionClient sessionClient = new SessionClient();

    public PinpointManager(PinpointConfiguration configuration) {
        this.configuration = configuration;
    }

    public AnalyticsClient getAnalyticsClient() {
        return analyticsClient;
    }

    public SessionClient getSessionClient() {
        return sessionClient;
    }
}
