// Stand-in for the AWS Mobile SDK configuration (com.amazonaws:aws-android-sdk-core), which is not
// available here. The real class reads awsconfiguration.json; this one only keeps the context it
// was made with, since the app passes it on and never reads it.
package com.amazonaws.mobile.config;

import android.content.Context;

public class AWSConfiguration {

    private final Context context;

    public AWSConfiguration(Context context) {
        this.context = context;
    }
}
