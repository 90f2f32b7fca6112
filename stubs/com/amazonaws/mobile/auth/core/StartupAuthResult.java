// Stand-in for the AWS Mobile auth startup result (com.amazonaws:aws-android-sdk-auth-core), which
// is not available here. The app never reads it; the stand-in IdentityManager hands one over to
// say that no one was signed in.
package com.amazonaws.mobile.auth.core;

public class StartupAuthResult {

    StartupAuthResult() {
    }
}
