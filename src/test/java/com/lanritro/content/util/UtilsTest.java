/*
 * Checks three Utils helpers: sealing a sign-in XML string and reading it back, rewriting a link's
 * query with mobile parameters, and which email addresses are accepted.
 */
package com.lanritro.content.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Rules of the helpers the fair code shares with the library. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void signInIdIsEncryptedAndReadBack() {
        String sso = "<sso><uid>buyer-42</uid></sso>";
        // The sealed form must differ from the input yet decode back to exactly the same string.
        String sealed = Utils.encodeSSOID(sso);
        assertNotEquals(sso, sealed);
        assertEquals(sso, Utils.decodeSSOID(sealed));
    }

    @Test
    public void mobileParametersReplaceTheLinksOwnOnce() {
        Map<String, String> mobile = new HashMap<>();
        mobile.put("channel", "android_emag");
        mobile.put("pub", "GP");
        // The link's own channel=web is replaced by the mobile channel, while its other parameter,
        // id=7, is kept.
        String link = Utils.modifyUrlForMobileDevice("http://shop.example/p?channel=web&id=7", mobile);
        assertTrue(link, link.contains("channel=android_emag") && link.contains("id=7") && !link.contains("channel=web"));
        assertTrue(Utils.isModifiedUrlForMobileDevice(link, mobile));
        // A link still carrying channel=web is not reported as modified.
        assertFalse(Utils.isModifiedUrlForMobileDevice("http://shop.example/p?channel=web", mobile));
    }

    @Test
    public void emailAddressRules() {
        assertTrue(Utils.isValidEmail("mei.chan@example.com.hk"));
        // An underscore in the domain is rejected, and so is an address without an @.
        assertFalse(Utils.isValidEmail("mei@exa_mple.com"));
        assertFalse(Utils.isValidEmail("mei.example.com"));
    }
}
