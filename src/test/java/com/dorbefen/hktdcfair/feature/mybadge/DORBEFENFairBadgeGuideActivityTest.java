/*
 * Opens the guide for the registration-counter case, checks that its text begins with the counter
 * string resource, follows the first link in that text to a browser intent for the photo e-badge
 * page on ContentStore.SERVER_URL, and then checks that the close button finishes the screen.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The on-site validation guide a locked badge opens. */
@RunWith(RobolectricTestRunner.class)
public class DORBEFENFairBadgeGuideActivityTest {

    @Test
    public void guideLinkOpensPhotoBadgePageOnServer() {
        // ARGS_TYPE picks which guide variant is shown; REGISTRATION_COUNTER is the variant whose
        // text lives in tv_registration_buyer.
        Intent intent = new Intent(BadgeFixtures.app(), DORBEFENFairBadgeGuideActivity.class)
                .putExtra(DORBEFENFairBadgeGuideActivity.ARGS_TYPE, DORBEFENFairBadgeGuideActivity.EbadgeBuyerType.REGISTRATION_COUNTER);
        DORBEFENFairBadgeGuideActivity activity = Robolectric.buildActivity(DORBEFENFairBadgeGuideActivity.class, intent).setup().get();
        TextView text = activity.findViewById(R.id.tv_registration_buyer);
        // Only a ten-character prefix of the string resource is compared, so the view just has to
        // start with that resource text and need not equal it.
        assertTrue(text.getText().toString().startsWith(BadgeFixtures.str(R.string.e_badge_buyer_registration_counter_text).substring(0, 10)));
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Indexing links[0] needs at least one ClickableSpan in the text; with none, the test
        // fails with an index error before the intent is checked.
        links[0].onClick(text);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(ContentStore.SERVER_URL + "/dm/jewellery_diamond/2019/photo_ebadge/index_en.html", web.getDataString());
        activity.findViewById(R.id.btn_nav_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
