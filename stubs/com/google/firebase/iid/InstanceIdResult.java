// Stand-in for Firebase Instance ID's InstanceIdResult (not served for the support libraries).
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getId();

    String getToken();
}
