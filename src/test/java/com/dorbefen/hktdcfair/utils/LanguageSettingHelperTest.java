/*
 * Checks how the chosen language maps to a locale and to API codes, and how it is restored at
 * start. The helper is a static singleton, so each test clears its static field first. The After
 * step sets English and the saved default locale back, so other tests do not see a changed state.
 * Restoring is tested by clearing the singleton and calling loadLanguageSettingForInit with a
 * different system locale.
 */
package com.dorbefen.hktdcfair.utils;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The language chosen in Settings drives the resources, the API codes and the next start. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before any test changes the default locale.
     */
    private final Locale systemLocale = Locale.getDefault();

    @Before
    public void freshHelper() {
        // The helper keeps the first context it is given: start from this test's application.
        ReflectionHelpers.setStaticField(DORBEFENFairLanguageSettingHelper.class, "dorbefenFairLanguageSettingHelper", null);
    }

    @After
    public void backToEnglish() {
        DORBEFENFairLanguageSettingHelper.getInstance(app).setCurrentLanguage(DORBEFENFairLanguageSettingHelper.EN_CODE);
        Locale.setDefault(systemLocale);
    }

    @Test
    public void chosenLanguageIsAppliedAndKeptForTheNextStart() {
        DORBEFENFairLanguageSettingHelper.getInstance(app).setCurrentLanguage(DORBEFENFairLanguageSettingHelper.TC_CODE);
        assertEquals("tc", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        assertEquals("zh_TW", DORBEFENFairLanguageSettingHelper.getCurrentLanguageForWebView());
        assertEquals("zh-Hant", DORBEFENFairLanguageSettingHelper.getSourcingUrlLanguage());
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
        assertFalse(DORBEFENFairLanguageSettingHelper.isEnglish());

        // Code 7 is expected to leave the current language at tc.
        DORBEFENFairLanguageSettingHelper.getInstance(app).setCurrentLanguage(7);
        assertEquals("tc", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());

        // With the system locale set to English and a new helper, getting tc back shows that the
        // stored choice wins over the system locale.
        Locale.setDefault(Locale.ENGLISH);
        freshHelper();
        DORBEFENFairLanguageSettingHelper.getInstance(app).loadLanguageSettingForInit();
        assertEquals("tc", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
    }

    @Test
    public void firstStartFollowsTheSystemLocale() {
        // Clearing the language_set preferences gives a first start with no stored choice.
        app.getSharedPreferences("language_set", 0).edit().clear().commit();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        DORBEFENFairLanguageSettingHelper.getInstance(app).loadLanguageSettingForInit();
        assertEquals("sc", DORBEFENFairLanguageSettingHelper.getCurrentLanguage());
        // The default of -1 makes a missing key fail this check.
        assertEquals(DORBEFENFairLanguageSettingHelper.SC_CODE,
                app.getSharedPreferences("language_set", 0).getInt(DORBEFENFairLanguageSettingHelper.PREF_KEY_LANGUAGE_SETTINGS, -1));
    }
}
