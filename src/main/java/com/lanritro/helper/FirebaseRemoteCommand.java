/*
 * Acts as a Tealium remote command that turns Tealium payloads into Firebase Analytics calls. The
 * constructor hooks Application lifecycle callbacks, which capture the FirebaseAnalytics instance
 * and the front Activity into static fields. It also fills the static name-mapping tables.
 * onInvoke reads a comma-separated command list from the payload and runs each command in order
 * against those static fields, then sends the response once. Event and parameter names pass
 * through the tables, so known keys are renamed to Firebase names and unknown keys are kept as
 * given.
 */
package com.lanritro.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tealium.internal.tagbridge.RemoteCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customized Firebase remote Command to handle all conversions and name
 * mapping of events / params between Tealium - Appgazi - Firebase at one place
 */
public class FirebaseRemoteCommand extends RemoteCommand {

    // keys for session settings in the remote command payload
    private String KEY_SESSION_TIMEOUT = "firebase_session_timeout_seconds";
    private String KEY_MIN_SECONDS = "firebase_session_minimum_seconds";
    private String KEY_ANALYTICS_ENABLED = "firebase_analytics_enabled";

    // keys for custom event in the remote command payload
    private String KEY_LOG_LEVEL = "firebase_log_level";
    private String KEY_EVENT_NAME = "firebase_event_name";
    private String KEY_EVENT_PARAMS = "firebase_event_params";

    // keys for screen and user properties in the remote command payload
    private String KEY_SCREEN_NAME = "firebase_screen_name";
    private String KEY_SCREEN_CLASS = "firebase_screen_class";
    private String KEY_USER_PROPERTY_NAME = "firebase_property_name";
    private String KEY_USER_PROPERTY_VALUE = "firebase_property_value";
    private String KEY_USER_ID = "firebase_user_id";

    // key for the comma separated list of command names
    private String KEY_COMMAND_NAME = "command_name";

    /**
     * Static and shared by every instance. mFirebaseAnalytics is set in onActivityCreated and
     * mCurrentActivity follows the resumed Activity, so both stay null until the first Activity is
     * created after registration, and every command below depends on that.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static Activity mCurrentActivity = null;

    /**
     * Source names map to Firebase names, and lookups fall back to the source name when no entry
     * exists. initMaps rebuilds both tables on every constructor call, and all instances share
     * them.
     */
    private static Map<String, String> eventsMap, params;

    public FirebaseRemoteCommand(Application application) {
        super("firebaseAnalytics", "Firebase Analytics Remote Command");
        // The callbacks are registered before any command can run; without them mFirebaseAnalytics
        // stays null.
        application.registerActivityLifecycleCallbacks(createActivityLifecycleCallbacks());
        initMaps();
    }

    /**
     * Convert Json object to Bundle. All values are converted into String
     */
    public static Bundle jsonToBundle(JSONObject json) throws JSONException {
        // Every value is read with getString, so a number 2 becomes the string "2" and a nested
        // object becomes its JSON text. Keys are copied unchanged; renaming happens in onInvoke.
        Bundle bundle = new Bundle();

        Iterator iter = json.keys();
        // run through all the keys in the JSONObject
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    private static String mapEventNames(String eventName){
        // Example: "event_signup" becomes "sign_up", while a name with no entry, such as
        // "custom_tap", is returned as is.
        String mappedName = eventsMap.get(eventName);
        if (mappedName == null){
            return eventName;
        }else{
            return mappedName;
        }
    }

    private static String mapParams(String eventName){
        // Looks up parameter keys rather than event names. For example, "param_number_pax" becomes
        // "number_of_passengers" and an unlisted key is kept.
        String mappedName = params.get(eventName);
        if (mappedName == null){
            return eventName;
        }else{
            return mappedName;
        }
    }

    private static void initMaps(){
        eventsMap = new HashMap<>();
        eventsMap.put("add_payment_info", "add_payment_info");
        eventsMap.put("add_to_cart", "add_to_cart");
        eventsMap.put("add_to_wishlist", "add_to_wishlist");
        eventsMap.put("app_open", "app_open");
        // Keys without the "event_" prefix map to themselves. Two keys can share a target, as
        // "event_view_item" and "event_view_item_list" both give "view_item".
        eventsMap.put("event_begin_checkout", "begin_checkout");
        eventsMap.put("event_campaign_details", "campaign_details");
        eventsMap.put("event_checkout_progress", "checkout_progress");
        eventsMap.put("event_earn_virtual_currency", "earn_virtual_currency");
        eventsMap.put("event_ecommerce_purchase", "ecommerce_purchase");
        eventsMap.put("event_generate_lead", "generate_lead");
        eventsMap.put("event_join_group", "join_group");
        eventsMap.put("event_level_up", "level_up");
        eventsMap.put("event_login", "login");
        eventsMap.put("event_post_score", "post_score");
        eventsMap.put("event_present_offer", "present_offer");
        eventsMap.put("event_purchase_refund", "purchase_refund");
        eventsMap.put("event_remove_cart", "remove_from_cart");
        eventsMap.put("event_search", "search");
        eventsMap.put("event_select_content", "select_content");
        eventsMap.put("event_set_checkout_option", "set_checkout_option");
        eventsMap.put("event_share", "share");
        eventsMap.put("event_signup", "sign_up");
        eventsMap.put("event_spend_virtual_currency", "spend_virtual_currency");
        eventsMap.put("event_tutorial_begin", "tutorial_begin");
        eventsMap.put("event_tutorial_complete", "tutorial_complete");
        eventsMap.put("event_unlock_achievement", "unlock_achievement");
        eventsMap.put("event_view_item", "view_item");
        eventsMap.put("event_view_item_list", "view_item");
        eventsMap.put("event_view_search_results", "view_search_results");

        params = new HashMap<>();
        params.put("param_achievement_id", "achievement_id");
        params.put("param_ad_network_click_id", "aclid");
        params.put("param_affiliation", "affiliation");
        params.put("param_cp1", "cp1");
        params.put("param_campaign", "campaign");
        params.put("param_character", "character");
        params.put("param_checkout_option", "checkout_option");
        params.put("param_checkout_step", "checkout_step");
        params.put("param_content", "content");
        params.put("param_content_type", "content_type");
        params.put("param_coupon", "coupon");
        params.put("param_creative_name", "creative_name");
        params.put("param_creative_slot", "creative_slot");
        params.put("param_currency", "currency");
        params.put("param_destination", "destination");
        params.put("param_end_date", "end_date");
        params.put("param_flight_number", "flight_number");
        params.put("param_group_id", "group_id");
        params.put("param_index", "index");
        params.put("param_item_brand", "item_brand");
        params.put("param_item_category", "item_category");
        params.put("param_item_id", "item_id");
        params.put("param_item_list", "item_list");
        params.put("param_item_location_id", "item_location_id");
        params.put("param_item_name", "item_name");
        params.put("param_item_variant", "item_variant");
        params.put("param_level", "level");
        params.put("param_location", "location");
        params.put("param_medium", "medium");
        params.put("param_number_nights", "number_of_nights");
        params.put("param_number_pax", "number_of_passengers");
        params.put("param_number_rooms", "number_of_rooms");
        params.put("param_origin", "origin");
        params.put("param_price", "price");
        params.put("param_quantity", "quantity");
        params.put("param_score", "score");
        params.put("param_search_term", "search_term");
        params.put("param_shipping", "shipping");
        params.put("param_signup_method", "sign_up_method");
        params.put("param_source", "source");
        params.put("param_start_date", "start_date");
        params.put("param_tax", "tax");
        params.put("param_term", "term");
        params.put("param_transaction_id", "transaction_id");
        params.put("param_travel_class", "travel_class");
        params.put("param_value", "value");
        params.put("param_virtual_currency_name", "virtual_currency_name");
        // Like the event table, two source keys here map to the same target: "param_signup_method"
        // and "param_user_signup_method" both give "sign_up_method".
        params.put("param_user_signup_method", "sign_up_method");
    }

	/*
	 * Needed to get an Activity object. We need objects of Activity classes to
	 * tap to Firebase - Analytics SDK. The base application class does not
	 * provide Activity objects
	 */
	private static Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks() {
		// The current Activity is tracked on create and resume and cleared when it is destroyed,
		// so setScreenName uses the Activity in front.
		Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
                // The FirebaseAnalytics instance is fetched again on each Activity creation, from
                // the application context rather than from the Activity itself.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(mCurrentActivity.getApplicationContext());
            }

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
				mCurrentActivity = activity;
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
			public void onActivityDestroyed(Activity activity) {
				// Clears the field only when the destroyed Activity is the one recorded.
				// Destroying a background Activity therefore keeps the front one, and
				// setScreenName skips its call while the field is null.
				if (mCurrentActivity == activity) {
					mCurrentActivity = null;
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}
		};
		return activityLifecycleCallbacks;
	}

    @Override
    protected void onInvoke(Response response) {
        String commandName = response.getRequestPayload().optString(KEY_COMMAND_NAME, "");
        // Commands run in the order listed and each name is trimmed. So "config, logEvent"
        // configures first and then logs. An absent key gives [""], which matches no case, and
        // unknown names are skipped silently.
        String[] commands = commandName.split(",");
        for (String command : commands) {

            switch (command.trim()) {
            case "config":
                // configure settings for the Firebase Analytics SDK.
                // Only these settings are enabled in the remote command
                String sessionTimeoutValue = response.getRequestPayload().optString(KEY_SESSION_TIMEOUT, null);
                // The payload holds seconds and Firebase takes milliseconds, so "1800" becomes
                // 1800000. A missing key leaves null and the setting untouched. A non-numeric
                // value makes parseInt throw.
                Integer sessionTimeout = sessionTimeoutValue == null ? null : Integer
                        .parseInt(sessionTimeoutValue) * 1000;
                String minimumDurationValue = response.getRequestPayload().optString(KEY_MIN_SECONDS, null);
                Integer minimumDuration = minimumDurationValue == null ? null : Integer
                        .parseInt(minimumDurationValue) * 1000;
                String runAnalytics = response.getRequestPayload().optString(KEY_ANALYTICS_ENABLED, null);
                if (sessionTimeout != null) {
                    mFirebaseAnalytics.setSessionTimeoutDuration(sessionTimeout);
                }
                if (minimumDuration != null) {
                    mFirebaseAnalytics.setMinimumSessionDuration(minimumDuration);
                }
                // Collection is turned off only for the exact string "false"; a missing key or any
                // other value turns it on.
                if (runAnalytics != null && runAnalytics.equals("false")) {
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
                } else {
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
                }
                break;
                
            case "logEvent":
                // convert to standard Firebase and log the event
                String eventName = response.getRequestPayload().optString(KEY_EVENT_NAME, null);
                JSONObject paramObject = response.getRequestPayload().optJSONObject(KEY_EVENT_PARAMS);
                // convert the params JsonObject into a Bundle
                Bundle params = new Bundle();
                if (paramObject != null) {
                    try {
                        Bundle parameterBundle = jsonToBundle(paramObject);
                        for (String key : parameterBundle.keySet()) {
                            params.putString(mapParams(key), parameterBundle.getString(key));
                        }
                    } catch (org.json.JSONException e) {
                        // On a conversion error the Bundle becomes null, and logEvent below is
                        // then called with null parameters.
                        params = null;
                    }
                }
                // Both the event name and the params object are required. An event sent without
                // firebase_event_params is not logged, even though an empty Bundle could be
                // passed.
                if (eventName != null && paramObject != null) {
                    String mappedEventName = mapEventNames(eventName);
                    mFirebaseAnalytics.logEvent(mappedEventName, params);
                }
                break;

            case "setScreenName":
                String screenName = response.getRequestPayload().optString(KEY_SCREEN_NAME, null);
                String screenClass = response.getRequestPayload().optString(KEY_SCREEN_CLASS, null);
                if (screenName != null && mCurrentActivity != null) {
                    // screenClass may be null here; only the name and a recorded Activity are
                    // required.
                    mFirebaseAnalytics.setCurrentScreen(mCurrentActivity, screenName, screenClass);
                }
                break;

            case "setUserProperty":
                String propertyName = response.getRequestPayload().optString(KEY_USER_PROPERTY_NAME, null);
                String propertyValue = response.getRequestPayload().optString(KEY_USER_PROPERTY_VALUE, null);
                if (propertyName != null && propertyValue != null) {
                    mFirebaseAnalytics.setUserProperty(propertyName, propertyValue);
                }
                break;

            case "setUserId":
                String userId = response.getRequestPayload().optString(KEY_USER_ID, null);
                if (userId != null) {
                    mFirebaseAnalytics.setUserId(userId);
                }
                break;

            }
        }
		// Sent once after every listed command has run, whatever each command did.
		response.send();
	}
}
