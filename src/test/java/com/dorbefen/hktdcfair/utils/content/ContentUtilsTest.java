package com.dorbefen.hktdcfair.utils.content;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

    /** Country names follow the app language chosen after start; sids are 1-based and EU membership goes by ISO code. */
    @Test
    public void countryNamesFollowTheAppLanguage() {
        assertEquals("Italy", DORBEFENFairContentUtils.getCountryName("106"));
        DORBEFENFairLanguageSettingHelper.getInstance(RuntimeEnvironment.getApplication())
                .setCurrentLanguage(DORBEFENFairLanguageSettingHelper.TC_CODE);
        assertEquals("意大利", DORBEFENFairContentUtils.getCountryName(106));
        assertEquals("Italy", DORBEFENFairContentUtils.getEnglishCountryName("106"));
        assertEquals("Unknown Country", DORBEFENFairContentUtils.getCountryName(0));
        assertEquals("IT", DORBEFENFairContentUtils.getISOCountryCodeFromCountrySid(106));
        assertTrue(DORBEFENFairContentUtils.isEUCountry(106));
        assertFalse(DORBEFENFairContentUtils.isEUCountry(1));
    }

    /** A country sid with a trailing space gives the unknown-country name instead of a crash. */
    @Test
    public void sidWithTrailingSpaceIsUnknownCountry() {
        assertEquals("Unknown Country", DORBEFENFairContentUtils.getEnglishCountryName("106 "));
    }
}
