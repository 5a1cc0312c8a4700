/*
 * Robolectric tests for the horizontal strips of the landing and home screens and for the landing
 * header's banner slider. Each test inflates the real layout, wires a tag, an adapter and click
 * listeners into a strip, and records each callback as "tag:…" in `events`. The bookmark test
 * first seeds the fair-list storage and the events table, because the bookmark click writes
 * through the database helper. The slider tests wait in real time with Thread.sleep and then drain
 * the main looper. This lets an auto-scroll step that came due during the wait run before the
 * assertions.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairProductDetailHeaderBannerAdapter;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.DORBEFENFairProductDetailHeaderBannerBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanritro.content.ContentStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The strips of the home and fair landing screens, and their banner slider. */
@RunWith(RobolectricTestRunner.class)
public class ContentStripsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /**
     * Setting the inflated view as the activity's content attaches it to a window, so its children
     * can be laid out and clicked.
     */
    private View landing() {
        View landing = LayoutInflater.from(activity).inflate(R.layout.fragment_hktdcfair_tradefairs_landing_eo, null);
        activity.setContentView(landing);
        return landing;
    }

    @Test
    public void highlightedEventBookmarkIsStoredAndClicksReportTheStrip() throws Exception {
        // The fair's code "abc" and year "2027" are the same text that begins the event's package
        // identifier below. The event is thus stored alongside a fair entry holding that code and
        // year.
        DORBEFENFairFairData fair = new Gson().fromJson("{\"mFairCode\":\"abc\",\"mComingFiscalyear\":\"2027\"}", DORBEFENFairFairData.class);
        DORBEFENFairFairListDataStorageHelper.getHelper(activity).updateTradeFairList(Collections.singletonList(fair));
        // The date format lets Gson parse the "yyyy-MM-dd" start and end date strings into the
        // bean.
        DORBEFENFairEventBean event = new GsonBuilder().setDateFormat("yyyy-MM-dd").create().fromJson(
                "{\"eventIdentifier\":\"abc2027enS1\",\"packageIdentifier\":\"abc2027\",\"fairCode\":\"abc\",\"eventTitle\":\"LED trends\","
                        + "\"startDate\":\"2026-04-06\",\"endDate\":\"2026-04-06\",\"isBookmarked\":false}", DORBEFENFairEventBean.class);
        // The event must already be stored, because the test reads the bookmark back from the DAO
        // by the event identifier.
        DORBEFENFairTradeFairDatabaseHelper.getHelper(activity).getEventsDao().createOrUpdate(event);

        FairLandingHighlightedEventsGridView strip = landing().findViewById(R.id.hktdcfair_tradefairs_hightlight_events_gridlayout);
        strip.setLayoutTag("events");
        FairLandingHighlightedEventsGridView.GridViewAdapter adapter = new FairLandingHighlightedEventsGridView.GridViewAdapter(activity, Arrays.asList(event));
        strip.setAdapter(adapter);
        strip.setOnGridItemClickListener((tag, bean, position) -> events.add(tag + ":" + bean.getEventTitle()));
        strip.setOnMoreButtonClickListener(tag -> events.add(tag + ":more"));

        // The cell comes straight from the adapter, so the bookmark icon can be clicked without
        // waiting for layout.
        View cell = adapter.getView(0, null, strip);
        cell.findViewById(R.id.hktdcfair_landing_bookmark_icon).performClick();
        // The click stores isBookmarked as true in the database, not only in the view.
        assertTrue(DORBEFENFairTradeFairDatabaseHelper.getHelper(activity).getEventsDao().queryForId("abc2027enS1").isBookmarked());
        // The icon is swapped for the bookmarked drawable, checked by the resource it was created
        // from.
        assertEquals(R.drawable.btn_bookmarked_event,
                shadowOf(((ImageView) cell.findViewById(R.id.hktdcfair_landing_bookmark_icon)).getDrawable()).getCreatedFromResId());

        AdapterView<?> list = strip.findViewById(R.id.hktdcfair_highlightevents_gridview_horizontal_list);
        // Clicking the horizontal list's item reports the strip's tag and the event title.
        list.performItemClick(cell, 0, 0);
        strip.findViewById(R.id.hktdcfair_highlightevents_gridview_more_button).performClick();
        // The item click is recorded first and the more-button click second, each prefixed with
        // the tag set above.
        assertEquals("[events:LED trends, events:more]", events.toString());
    }

    @Test
    public void homeNewsStripShowsItsNewsAndReportsClicks() {
        View home = LayoutInflater.from(activity).inflate(R.layout.fragment_hktdcfair_home, null);
        // The home layout is only inflated and never set as content, since the test clicks the
        // views directly.
        DORBEFENFairWhatsnewsGridLayout news = home.findViewById(R.id.hktdcfair_whatsnews_gridlayout);
        news.setLayoutTag("whatsnew");
        DORBEFENFairNewsData item = new DORBEFENFairNewsData(1, "Fair opens", ContentStore.SERVER_URL + "/img/news1.jpg", "20260305093000");
        news.setAdapter(new DORBEFENFairWhatsnewsGridLayout.GridViewAdapter(activity, Arrays.asList(item)));
        // The listener receives the tag, the news item and its position, which is 0 here.
        news.setOnGridItemClickListener((tag, data, position) -> events.add(tag + ":" + data.getContent() + ":" + position));
        news.setOnMoreButtonClickListener(tag -> events.add(tag + ":more"));

        AdapterView<?> grid = news.findViewById(R.id.hktdcfair_whatsnews_list_gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        news.findViewById(R.id.hktdcfair_whatsnews_gridview_more_button).performClick();
        assertEquals("[whatsnew:Fair opens:0, whatsnew:more]", events.toString());
    }

    @Test
    public void bannerSliderLeftWithoutBannersStopsMovingAndDropsItsDots() throws Exception {
        // Two banners are set and auto-scroll is started. The content is then emptied while
        // scrolling is still running.
        DORBEFENFairViewSliderView slider = landing().findViewById(R.id.hktdcfair_tradefairs_header_ad);
        DORBEFENFairProductDetailHeaderBannerAdapter banners = new DORBEFENFairProductDetailHeaderBannerAdapter(activity, Arrays.asList(
                new DORBEFENFairProductDetailHeaderBannerBean("a.png", "", ""),
                new DORBEFENFairProductDetailHeaderBannerBean("b.png", "", "")));
        slider.setContentAdapter(banners);
        slider.startAutoScroll();
        // An empty list replaces the banners in place through the adapter, not through the slider.
        banners.updateContent(new java.util.ArrayList<DORBEFENFairProductDetailHeaderBannerBean>());
        shadowOf(Looper.getMainLooper()).idle();
        // The next test shows that this wait is long enough for one auto-scroll step. Here the
        // step comes due with no banners, and the test only requires that it does not throw.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        slider.stopAutoScroll();
        // With no banners, the page dots are removed as well.
        assertEquals(0, ((LinearLayout) slider.findViewById(R.id.hktdcfair_imageslider_viewPagerCountDots)).getChildCount());
    }

    @Test
    public void bannerSliderMovesByItselfAndSurvivesFewerBanners() throws Exception {
        DORBEFENFairViewSliderView slider = landing().findViewById(R.id.hktdcfair_tradefairs_header_ad);
        DORBEFENFairProductDetailHeaderBannerAdapter banners = new DORBEFENFairProductDetailHeaderBannerAdapter(activity, Arrays.asList(
                new DORBEFENFairProductDetailHeaderBannerBean("a.png", "", ""),
                new DORBEFENFairProductDetailHeaderBannerBean("b.png", "", ""),
                new DORBEFENFairProductDetailHeaderBannerBean("c.png", "", "")));
        slider.setContentAdapter(banners);
        LinearLayout dots = slider.findViewById(R.id.hktdcfair_imageslider_viewPagerCountDots);
        // One dot is created per banner.
        assertEquals(3, dots.getChildCount());

        slider.startAutoScroll();
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
        slider.stopAutoScroll();
        // One auto-scroll step moves from page 0 to page 1. The second dot then uses the "on"
        // drawable.
        assertEquals(1, slider.getCurrentItem());
        assertEquals(R.drawable.hktdcfair_page_control_on, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // Jump to the last of three pages without animation, then shrink the content to two
        // banners.
        slider.setCurrentItem(2, false);
        banners.updateContent(Arrays.asList(new DORBEFENFairProductDetailHeaderBannerBean("a.png", "", ""),
                new DORBEFENFairProductDetailHeaderBannerBean("b.png", "", "")));
        shadowOf(Looper.getMainLooper()).idle();
        // Two banners leave two dots.
        assertEquals(2, dots.getChildCount());
        // Page 2 no longer exists, and the current item ends at 1, the last valid index.
        assertEquals(1, slider.getCurrentItem());
    }
}
