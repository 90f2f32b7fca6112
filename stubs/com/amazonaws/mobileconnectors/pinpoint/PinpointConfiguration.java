// Stand-in for the AWS Pinpoint configuration (com.amazonaws:aws-android-sdk-pinpoint), an outside
// service that cannot be reached here. It only keeps what it is given for PinpointManager.
package com.amazonaws.mobileconnectors.pinpoint;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public class PinpointConfiguration {

    final Context context;
    final AWSCredentialsProvider credentialsProvider;
    final AWSConfiguration awsConfiguration;

    public PinpointConfiguration(Context context, AWSCredentialsProvider credentialsProvider,
            AWSConfiguration awsConfiguration) {
        this.context = context;
        this.credentialsProvider = credentialsProvider;
        this.awsConfiguration = awsConfiguration;
    }
}
