/*
 * Registers this device with a notification server as background work queued through
 * JobIntentService. registerDeviceToken queues the work, and onHandleWork then reads the stored
 * device token. If none is stored, onHandleWork builds one from ANDROID_ID and saves it, then
 * sends the token and a per-install identifier to the server in an HTTP GET. The outcome is
 * recorded as a boolean in the default shared preferences, and a local broadcast is sent at the
 * end. The static helpers read and write the same preference keys, so callers can check the token
 * and the registration state without running the service.
 */
package com.lanritro.physicsutil;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.HttpManager;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENGcmRegistrationIntentService extends JobIntentService {

    private static final String TAG = "GcmRegistration";

    /**
     * Every enqueue passes this same job id, so all registration work for this service goes
     * through one JobIntentService queue.
     */
    static final int JOB_ID = 1000;

    /**
     * Used as the action of the local broadcast sent when onHandleWork ends, not as a preference
     * key.
     */
    public static final String PREF_KEY_REGISTRATION_COMPLETE = "PREF_KEY_REGISTRATION_COMPLETE";

    /**
     * Boolean preference holding whether the last attempt got a success reply; isTokenRegistered
     * reads it with a default of false.
     */
    public static final String PREF_KEY_SENT_TOKEN_TO_SERVER = "PREF_KEY_SENT_TOKEN_TO_SERVER";

    /**
     * String preference for the device token; an empty string means no token is stored.
     */
    public static final String PREF_KEY_DEVICE_TOKEN = "PREF_KEY_DEVICE_TOKEN";

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    private static final String[] TOPICS = {"global"};

    /**
     * Overload bound to this service class and JOB_ID, so callers only supply the intent.
     */
    static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, DORBEFENGcmRegistrationIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Any exception, including I/O and JSON failures from the server call, lands in the catch,
        // which stores false; the broadcast below still goes out.
        try {
            String token = getDeviceToken(this);

            // Without a stored device token, derive one from "android_id"
            if(token.equalsIgnoreCase("")){

                final String PREFIX_DEVICE_TOKEN = "china_app:";
                // The result is the prefix, then ":", then the ANDROID_ID value, joined by the
                // format string.
                token = String.format("%s:%s", PREFIX_DEVICE_TOKEN, Settings.Secure.getString(getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID));

                // Saved so later runs find a non-empty token and skip this derivation.
                saveDeviceToken(this, token);

                Log.i(TAG, "GCM Registration Token: " + token);

            }

            // False here covers both a non-200 status and a reply whose response_code is not "0".
            boolean isSuccessRegister = sendRegistrationToServer(token);

            sharedPreferences.edit().putBoolean(PREF_KEY_SENT_TOKEN_TO_SERVER, isSuccessRegister).apply();

        } catch (Exception e) {

            Log.d(TAG, "Failed to complete token refresh", e);

            sharedPreferences.edit().putBoolean(PREF_KEY_SENT_TOKEN_TO_SERVER, false).apply();
        }

        // Notify listeners that registration has completed
        Intent registrationComplete = new Intent(PREF_KEY_REGISTRATION_COMPLETE);
        // Sent on both the success and the failure path; listeners learn the outcome from
        // PREF_KEY_SENT_TOKEN_TO_SERVER, not from the intent.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Returns true only when the server answers with HTTP 200 and a JSON body whose response_code
     * is "0"; all other replies return false.
     */
    private boolean sendRegistrationToServer(String token) throws IOException, JSONException {

        boolean isSuccess = false;

        // The "device_token" query parameter carries this per-install identifier, while the token
        // itself follows the base URL directly.
        String deviceToken = getDeviceIdentifier(getApplicationContext());

        Log.d(TAG, "register-to cms: " + ContentStore.NOTIFICATION_REGISTER_URL + token + "&device_token=" + deviceToken);

        HttpGet httpget = new HttpGet(ContentStore.NOTIFICATION_REGISTER_URL + token + "&device_token=" + deviceToken);

        HttpResponse response = HttpManager.execute(httpget);

        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

            String content = EntityUtils.toString(response.getEntity());

            Log.d(TAG, "response content: " + content);

            JSONObject json = new JSONObject(content);

            // optString yields an empty string for a missing field, so a reply without
            // response_code counts as a failure.
            if (json.optString("response_code").equals("0")) {

                Log.d(TAG, "Register-success");

                isSuccess = true;
            } else {

                Log.d(TAG, content);

                isSuccess = false;
            }

        } else {
            Log.d(TAG, "" + response.getStatusLine().getStatusCode());
            // The body of a rejected reply is consumed so the entity's resources are released
            // before returning.
            if (response.getEntity() != null)
                response.getEntity().consumeContent();
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Enqueue the work that registers the device token to the server.
     */
    public static void registerDeviceToken(Context context) {

        Intent intent = new Intent(context, DORBEFENGcmRegistrationIntentService.class);

        DORBEFENGcmRegistrationIntentService.enqueueWork(context, intent);
    }

    /**
     * Get the registered device token from the shared preferences.
     */
    public static String getDeviceToken(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // The default is an empty string, which onHandleWork treats as no stored token.
        String token = sharedPreferences.getString(PREF_KEY_DEVICE_TOKEN, "");

        return token;
    }

    /**
     * Save the registered device token to the shared preferences.
     */
    public static void saveDeviceToken(Context context, String newToken) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        sharedPreferences.edit().putString(PREF_KEY_DEVICE_TOKEN, newToken).apply();
    }

    /**
     * Clear the registered device token from the shared preferences.
     */
    public static void clearDeviceToken(Context context) {

        // Stores an empty string instead of removing the key; getDeviceToken returns the same
        // value in both cases, so the next run derives a new token.
        saveDeviceToken(context, "");
    }

    /**
     * To check whether the device token is already register or not.
     */
    public static boolean isTokenRegistered(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        boolean isSent = sharedPreferences.getBoolean(PREF_KEY_SENT_TOKEN_TO_SERVER, false);

        return isSent;
    }


    /**
     * Returns the unique identifier for this device with "android:" prefix.
     */
    public static String getDeviceIdentifier(Context context) {
        // A random UUID is generated once and kept in the shared preferences
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        String uniqueID = sharedPreferences.getString(PREF_UNIQUE_ID, null);

        // Null means no identifier has been generated yet, so a new one is created only on first
        // use.
        if (uniqueID == null) {

            // For example, "android:" followed by a random UUID in its standard 36-character text
            // form.
            uniqueID = "android" + ":" + UUID.randomUUID().toString();

            // apply writes asynchronously, but the value is returned at once and later reads of
            // this key see it.
            sharedPreferences.edit().putString(PREF_UNIQUE_ID, uniqueID).apply();
        }

        return uniqueID;
    }
}
