// Stand-in for firebase-iid's InstanceIdResult.
package com.google.firebase.iid;

/**
 * The result of FirebaseInstanceId.getInstanceId().
 */
public interface InstanceIdResult {

    String getToken();
}
