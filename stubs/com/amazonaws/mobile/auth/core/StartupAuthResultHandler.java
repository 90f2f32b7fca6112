// Stand-in for the AWS Mobile auth startup callback (com.amazonaws:aws-android-sdk-auth-core),
// which is not available here. Same package, name and method as the real interface.
package com.amazonaws.mobile.auth.core;

public interface StartupAuthResultHandler {
    void onComplete(StartupAuthResult authResults);
}
