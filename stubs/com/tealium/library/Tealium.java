// Stand-in for the Tealium tag-management SDK (not served by Maven Central): instances are kept by
// name, and tracking calls and remote commands are accepted and dropped.
package com.tealium.library;

import android.app.Application;

import com.tealium.internal.tagbridge.RemoteCommand;

import java.util.HashMap;
import java.util.Map;

public class Tealium {

    private static final Map<String, Tealium> sInstances = new HashMap<>();

    public static synchronized Tealium createInstance(String instanceName, Config config) {
        Tealium tealium = new Tealium();
        sInstances.put(instanceName, tealium);
        return tealium;
    }

    public static synchronized Tealium getInstance(String instanceName) {
        return sInstances.get(instanceName);
    }

    public void addRemoteCommand(RemoteCommand remoteCommand) {
    }

    public void trackView(String viewName, Map<String, ?> data) {
    }

    public void trackEvent(String eventName, Map<String, ?> data) {
    }

    public static class Config {

        public static Config create(Application application, String accountName, String profileName,
                                    String environmentName) {
            return new Config();
        }
    }
}
