/*
 * Declares a class whose only method, onTokenRefresh, has an empty body.
 */
package com.lanritro.physicsutil;

public class DORBEFENInstanceIDListenerService {

    private static final String TAG = "DORBEFENInstanceIDListenerService";


    public void onTokenRefresh() {
    }

}
