// Stand-in for the AWS SDK's credentials provider interface (com.amazonaws:aws-android-sdk-core),
// which is not available here. The app only passes it from IdentityManager to
// PinpointConfiguration; no member of it is called, so it declares none.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
}
