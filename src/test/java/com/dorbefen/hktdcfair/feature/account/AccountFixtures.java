/*
 * Canned JSON replies for one buyer, and helpers that put the account helper into known states for
 * the login tests. freshHelper clears the helper singleton so that getInstance builds a new one
 * over the current test's application. signIn stores a device token and then saves the tokens and
 * the parsed user, as a finished login does. signInAndPost adds the account-info post against the
 * local server and returns once the helper records it as successful, and answerLogin registers the
 * three replies a login goes through.
 */
package com.dorbefen.hktdcfair.feature.account;

import android.content.Context;

import com.google.gson.Gson;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.lanritro.physicsutil.MyFirebaseUtils;
import com.dorbefen.testsupport.LocalServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The SSO server's replies for one buyer, and a signed-in state made by the app's own login steps. */
public final class AccountFixtures {

    /**
     * LoginTest expects the access token value here to come back as "Bearer at-1" on the calls
     * made after the token request.
     */
    public static final String TOKENS = "{\"access_token\":\"at-1\",\"refresh_token\":\"rt-1\",\"expires_in\":3600}";

    /**
     * Only the email-verified flag varies; false yields the user that LoginTest's
     * unverified-account tests use. The ssoUid "u-1" reappears in the path of the
     * verification-email request and as sso_uid in the account-info post.
     */
    public static String user(boolean verified) {
        return "{\"dorbefen_sso_user\":{\"ssoUid\":\"u-1\",\"basicProfile\":{\"emailId\":\"ann@example.com\",\"title\":\"2\","
                + "\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"countryCode\":\"3\",\"stateOrProvinceCode\":\"\",\"cityCode\":\"\","
                + "\"company\":\"Acme Ltd\",\"mobilePhone\":{\"countryCode\":\"852\",\"areaCode\":\"\",\"number\":\"91234567\",\"ext\":\"\"},"
                + "\"isEmailIdVerified\":" + verified + "},\"extendedProfile\":{\"personalDetails\":{\"position\":\"Buyer\"},"
                + "\"companyInfo\":{\"tel\":{\"countryCode\":\"852\",\"areaCode\":\"\",\"number\":\"21234567\",\"ext\":\"\"},"
                + "\"email\":\"info@example.com\",\"website\":\"acme.example\",\"companyHqCountryCode\":\"3\","
                + "\"address\":{\"line1\":\"1 Harbour Rd\",\"line2\":\"\",\"line3\":\"\",\"line4\":\"\",\"postalCode\":\"\","
                + "\"countryCode\":\"3\",\"stateOrProvinceCode\":\"\",\"cityCode\":\"\"},\"natureOfBiz\":[\"1\"],"
                + "\"industryProductServiceCategory\":[\"2\"]}}}}";
    }

    /**
     * Reply to the account-info post; profile_complete is true in it.
     */
    public static final String ACCOUNT_INFO_REPLY = "{\"preferences_id\":[1],\"level_2_preferences_id\":[],\"photo\":null,"
            + "\"whatsapp_communication\":false,\"profile_complete\":true,\"e_business_card_started\":false,\"legacy_sso_uid\":\"L1\"}";

    private AccountFixtures() {
    }

    /** A fresh account helper reading this test's preferences (the helper is a process singleton). */
    public static DORBEFENFairUserAccountHelper freshHelper() {
        // Without this reset, getInstance would hand back the instance from an earlier test, still
        // reading that test's preferences.
        ReflectionHelpers.setStaticField(DORBEFENFairUserAccountHelper.class, "sHelperInstance", null);
        return DORBEFENFairUserAccountHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** What a successful login leaves: the tokens and the user saved, and a device token. */
    public static DORBEFENFairUserAccountHelper signIn() {
        Context app = RuntimeEnvironment.getApplication();
        // The device token is stored before the helper is built, in the same order as
        // LoginTest.setUp.
        MyFirebaseUtils.saveFcmTokenToSharedPreferences(app, "fcm-1");
        DORBEFENFairUserAccountHelper helper = freshHelper();
        // Tokens are saved first and the user second, the user JSON parsed by Gson into the
        // account info class, the order a login follows.
        helper.saveLoginTokenAndAccessTokenExpiryDate(TOKENS);
        helper.updateAccountInfo(new Gson().fromJson(user(true), DORBEFENFairAccountInfo.class));
        return helper;
    }

    /** signIn, then the account info posted as a login posts it (some screens wait for it). */
    public static DORBEFENFairUserAccountHelper signInAndPost(LocalServer server) {
        // The reply is registered before the post, so the request finds it already waiting.
        server.reply("/api/login/v3/account-info", 200, ACCOUNT_INFO_REPLY);
        DORBEFENFairUserAccountHelper helper = signIn();
        helper.postAccountInfo();
        // The helper is returned only after the await on the post's success flag, so a caller sees
        // the posted state.
        LocalServer.await(() -> helper.getAccountInfo().isPostAccountInfoSuccessful());
        return helper;
    }

    public static void answerLogin(LocalServer server) {
        // reply returns the server, so the replies chain; LoginTest calls reply again for a path
        // when a test needs a different answer there.
        server.reply("/sso/api/v2/sso-tokens", 201, TOKENS)
                .reply("/sso/api/users/user", 200, user(true))
                .reply("/api/login/v3/account-info", 200, ACCOUNT_INFO_REPLY);
    }
}
