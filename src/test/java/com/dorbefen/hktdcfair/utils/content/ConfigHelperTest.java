/*
 * Tests how the config helper applies a downloaded API config to the public static service URLs in
 * ContentStore. A config is applied only when its version is higher than the last one applied. The
 * applied config comes back on the next start even when the download fails. Because those statics
 * live for the whole test run, their values are snapshotted before each test and written back
 * after it.
 */
package com.dorbefen.hktdcfair.utils.content;

import com.dorbefen.hktdcfair.feature.tradefairs.FairScreens;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.testsupport.LocalServer;
import com.lanritro.content.ContentStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ConfigHelperTest {

    /**
     * Built-in values of every public static non-final String or int field of ContentStore, keyed
     * by field.
     */
    private final Map<Field, Object> mBuiltIn = new HashMap<>();

    @Before
    public void freshApp() throws Exception {
        FairScreens.freshState();
        for (Field f : ContentStore.class.getFields()) {
            // Final fields cannot be written back, so they are skipped.
            if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                    && (f.getType() == String.class || f.getType() == int.class)) {
                // The field is static, so the instance argument is null.
                mBuiltIn.put(f, f.get(null));
            }
        }
    }

    /** The service URLs are shared by every test of this run: the built-in ones come back. */
    @After
    public void builtInUrls() throws Exception {
        for (Map.Entry<Field, Object> e : mBuiltIn.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
    }

    /**
     * Builds a config JSON. For example, config(1, "/cms/news-v1") gives version 1 and a news URL
     * of SERVER_URL plus "/cms/news-v1", together with a fixed green-tick duration of 600000 and a
     * registration URL.
     */
    static String config(int version, String path) {
        return "{\"green_tick_duration\":600000,\"api_config\":{\"version\":" + version + ",\"production\":{"
                + "\"whats_news_api_url\":\"" + ContentStore.SERVER_URL + path + "\",\"registration_url\":\"" + ContentStore.SERVER_URL + "/register\"}}}";
    }

    /**
     * Runs one config check and blocks until its callback reports. Returns whether the helper
     * applied a new config.
     */
    static Boolean update(DORBEFENFairConfigHelper helper) {
        AtomicReference<Boolean> updated = new AtomicReference<>();
        helper.checkAndUpdateApiConfig(new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack() {
            @Override
            public void onRequestFinish(boolean isSuccessful) {
                updated.set(isSuccessful);
            }
        });
        // Waits on null, so a false result is told apart from no answer yet.
        LocalServer.await(() -> updated.get() != null);
        return updated.get();
    }

    /** API config: a newer config replaces the service URLs (kept for the next start); one not newer changes nothing. */
    @Test
    public void newerConfigReplacesUrlsAndIsKeptForNextStart() throws Exception {
        String builtInNews = ContentStore.URL_WHATS_NEWS_RESOURCE;
        LocalServer server = LocalServer.start().reply("/cms/api_config.json", 200, config(1, "/cms/news-v1"));
        DORBEFENFairConfigHelper helper = DORBEFENFairConfigHelper.getInstance(RuntimeEnvironment.getApplication());

        assertTrue(update(helper));
        assertEquals(ContentStore.SERVER_URL + "/cms/news-v1", ContentStore.URL_WHATS_NEWS_RESOURCE);
        assertEquals(600000, ContentStore.GREEN_TICK_DURATION);
        assertTrue(helper.isRegistrationInWebview());
        // The language is added to the registration URL as a locale parameter.
        assertEquals(ContentStore.SERVER_URL + "/register?locale=en", helper.getRegistrationInWebviewUrl());

        server.reply("/cms/api_config.json", 200, config(1, "/cms/news-other"));
        // Version 1 again is reported as no update, and the URL from the first config stays.
        assertFalse(update(helper));
        assertEquals(ContentStore.SERVER_URL + "/cms/news-v1", ContentStore.URL_WHATS_NEWS_RESOURCE);

        server.reply("/cms/api_config.json", 200, config(2, "/cms/news-v2"));
        // Version 2 is higher than the applied 1, so it is applied.
        assertTrue(update(helper));
        assertEquals(ContentStore.SERVER_URL + "/cms/news-v2", ContentStore.URL_WHATS_NEWS_RESOURCE);

        // next start: built-in URLs, then the kept config
        ContentStore.URL_WHATS_NEWS_RESOURCE = builtInNews;
        // Simulates the next app start. The 404 means the URL can only come from the kept config.
        FairScreens.freshState();
        server.reply("/cms/api_config.json", 404, "");
        DORBEFENFairConfigHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(ContentStore.SERVER_URL + "/cms/news-v2", ContentStore.URL_WHATS_NEWS_RESOURCE);
    }

    /** A config URL equal to another service's built-in one: a newer config still moves the service it was given to. */
    @Test
    public void urlEqualToAnotherBuiltInIsReplacedByNewerConfig() throws Exception {
        LocalServer server = LocalServer.start().reply("/cms/api_config.json", 200, config(1, "/cms/exhibitions"));
        DORBEFENFairConfigHelper helper = DORBEFENFairConfigHelper.getInstance(RuntimeEnvironment.getApplication());
        // Version 1 points the news service at the same address the trade fairs service has built
        // in.
        assertTrue(update(helper));

        server.reply("/cms/api_config.json", 200, config(2, "/cms/news-v2"));
        assertTrue(update(helper));
        assertEquals(ContentStore.SERVER_URL + "/cms/news-v2", ContentStore.URL_WHATS_NEWS_RESOURCE);
        // Only the news service moves. The trade fairs URL keeps its built-in value.
        assertEquals(ContentStore.SERVER_URL + "/cms/exhibitions", ContentStore.URL_TRADE_FAIRS_RESOURCE);
    }
}
