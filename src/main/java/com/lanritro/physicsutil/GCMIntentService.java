/*
 * Logs sender ids when an instance is constructed and logs the registration id passed to
 * onRegistered. onRegistered forwards that id to registerDeviceToCMS. The other callbacks and
 * registerDeviceToCMS have empty bodies, so no message, error or unregistration is acted on here.
 */
package com.lanritro.physicsutil;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanritro.content.ContentStore;

public class GCMIntentService {

    private static final String TAG = "GCMIntentService";

    /**
     * Read once when the class is initialized; only the no-argument constructor logs it.
     */
    private static final String senderId = ContentStore.GCM_SENDER_ID;


    public GCMIntentService(){
        Log.d(TAG, "GCMIntentService(): " + senderId);
    }

    /**
     * Logs each given sender id; a call with no arguments logs nothing.
     */
    public GCMIntentService(String... senderIds){
        for(String sender : senderIds){
            Log.d(TAG, "GCMIntentService(String... senderIds): " + sender);
        }
    }


    protected void onMessage(Context context, Intent intent) {

    }


    protected void onError(Context context, String errorId) {

    }


    protected void onRegistered(Context context, String regId) {
        Log.d(TAG, "Device registered: regId = " + regId);
        registerDeviceToCMS(regId);

    }


    protected void onUnregistered(Context context, String regId) {

    }


    public static void registerDeviceToCMS(final String regIds) {

    }
}
