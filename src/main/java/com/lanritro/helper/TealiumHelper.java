/*
 * Sets up the single named Tealium instance used for tracking and attaches the Firebase remote
 * command to it. After initialize, trackView and trackEvent look up that instance by name and
 * forward to it. Before initialize they do nothing.
 */
package com.lanritro.helper;

import android.app.Application;
import android.os.Build;

import com.tealium.internal.tagbridge.RemoteCommand;
import com.tealium.library.Tealium;

import java.util.Map;

public class TealiumHelper {
    private static final String ACCOUNT_NAME = "dorbefen";
    private static final String PROFILE_NAME = "mobile";
    private static final String ENVIRONMENT_NAME_PROD = "prod";
    private static final String ENVIRONMENT_NAME_DEV = "dev";

    public static final String TEALIUM_MAIN = "main";

    /**
     * Read only inside initialize, so setEnvironmentUAT or setEnvironmentPROD must be called
     * before it to affect which environment the instance uses.
     */
    private static String ENVIRONMENT_NAME = ENVIRONMENT_NAME_PROD;

    public static RemoteCommand firebase;
    public static void initialize(Application application) {
        if (Build.VERSION.SDK_INT >= 19) {
        }

        Tealium tealium = Tealium.createInstance(TEALIUM_MAIN, Tealium.Config
                .create(application, ACCOUNT_NAME, PROFILE_NAME, ENVIRONMENT_NAME));


        // Enable the Firebase remote command
        firebase = new FirebaseRemoteCommand(application);
        // The command is kept in a static field, and registering it here lets Tealium hand
        // Firebase payloads to its onInvoke.
        tealium.addRemoteCommand(firebase);
    }

    public static void setEnvironmentUAT() {
        ENVIRONMENT_NAME = ENVIRONMENT_NAME_DEV;
    }

    public static void setEnvironmentPROD() {
        ENVIRONMENT_NAME = ENVIRONMENT_NAME_PROD;
    }

    public static void trackView(String eventName, Map<String, String> map) {
        Tealium tealium = Tealium.getInstance(TEALIUM_MAIN);
        // A null lookup means no instance named "main" exists yet, so the view is dropped without
        // error.
        if (tealium != null)
            tealium.trackView(eventName, map);
    }

    public static void trackEvent(String eventName, Map<String, String> map) {
        Tealium tealium = Tealium.getInstance(TEALIUM_MAIN);
        // Works like trackView for events: calls made before initialize are dropped.
        if (tealium != null)
            tealium.trackEvent(eventName, map);
    }
}
