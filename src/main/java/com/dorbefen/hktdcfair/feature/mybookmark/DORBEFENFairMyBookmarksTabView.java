/*
 * A row of four tab buttons for the bookmark categories that keeps one selected position and
 * reports taps. A tap maps the button id to a position from 0 to 3, sends an analytics event with
 * the tab name, and passes the position to the registered OnTabSelectedListener.
 * setCurrentSelectedPos moves the activated highlight without notifying anyone. The constructor
 * inflates the layout, wires all four buttons to this click handler and starts on the magazines
 * tab.
 */
package com.dorbefen.hktdcfair.feature.mybookmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;

public class DORBEFENFairMyBookmarksTabView extends LinearLayout implements View.OnClickListener {

    /**
     * These positions match the page order of the bookmark pager adapter, from 0 for magazines to
     * 3 for events.
     */
    public static final int SELECT_POS_MAGAZINES = 0;
    public static final int SELECT_POS_EXHIBITORS = 1;
    public static final int SELECT_POS_PRODUCTS = 2;
    public static final int SELECT_POS_EVENTS = 3;

    private Button mMagazineTabButton, mExhibitorTabButton, mProductTabButton, mEventTabButton;
    private int mCurrentSelectedPos;
    private OnTabSelectedListener mOnTabSelectedListener;

    public DORBEFENFairMyBookmarksTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_hktdcfair_mymagazine_tab, this);
        this.mMagazineTabButton = this.findViewById(R.id.hktdcfair_mybookmarks_tab_magazine_button);
        this.mExhibitorTabButton = this.findViewById(R.id.hktdcfair_mybookmarks_tab_exhibitor_button);
        this.mProductTabButton = this.findViewById(R.id.hktdcfair_mybookmarks_tab_product_button);
        this.mEventTabButton = this.findViewById(R.id.hktdcfair_mybookmarks_tab_event_button);

        this.mMagazineTabButton.setOnClickListener(this);
        this.mExhibitorTabButton.setOnClickListener(this);
        this.mProductTabButton.setOnClickListener(this);
        this.mEventTabButton.setOnClickListener(this);

        // Highlights only the magazine button; no listener can be set yet, so nothing is notified.
        this.setCurrentSelectedPos(SELECT_POS_MAGAZINES);


        // Sends the magazines tab event once on construction, matching the initial selection.
        DORBEFENFairAnalyticsUtils.sendTabClickEventOnMyBookmarks("Magazines");
    }

    public void setOnTabSelectedListener(OnTabSelectedListener mOnTabSelectedListener) {
        this.mOnTabSelectedListener = mOnTabSelectedListener;
    }

    /**
     * Stores the position and refreshes the highlight; any value outside 0 to 3 leaves all four
     * buttons deactivated.
     */
    public void setCurrentSelectedPos(int position) {
        this.mCurrentSelectedPos = position;
        this.setButtonActivatedAtPosition(this.mCurrentSelectedPos);
    }

    /**
     * Ignores positions outside 0 to 3, and does nothing at all while no listener is set, not even
     * a highlight change. The highlight is taken from mCurrentSelectedPos, not from the argument,
     * so onClick stores the new position before calling this.
     */
    public void triggerPageSelection(int position) {
        if (position < 0 || position > 3) {
            return;
        }

        if (this.mOnTabSelectedListener != null) {
            this.setButtonActivatedAtPosition(this.mCurrentSelectedPos);
            this.mOnTabSelectedListener.onSelectedItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        // For an id matching none of the four buttons, the name stays empty and the stored
        // position is unchanged, so the current tab is reported again.
        String analyticsTabName = "";
        int id = v.getId();

        if (id == R.id.hktdcfair_mybookmarks_tab_magazine_button) {
            this.mCurrentSelectedPos = SELECT_POS_MAGAZINES;
            analyticsTabName = "Magazines";
        } else if (id == R.id.hktdcfair_mybookmarks_tab_exhibitor_button) {
            this.mCurrentSelectedPos = SELECT_POS_EXHIBITORS;
            analyticsTabName = "Exhibitors";
        } else if (id == R.id.hktdcfair_mybookmarks_tab_product_button) {
            this.mCurrentSelectedPos = SELECT_POS_PRODUCTS;
            analyticsTabName = "Products";
        }else if (id == R.id.hktdcfair_mybookmarks_tab_event_button) {
            this.mCurrentSelectedPos = SELECT_POS_EVENTS;
            analyticsTabName = "Events";
        }

        DORBEFENFairAnalyticsUtils.sendTabClickEventOnMyBookmarks(analyticsTabName);
        this.triggerPageSelection(this.mCurrentSelectedPos);
    }

    /**
     * Activates only the button whose constant equals position and deactivates the others, so one
     * button or none is highlighted.
     */
    private void setButtonActivatedAtPosition(int position) {
        this.mMagazineTabButton.setActivated(position == SELECT_POS_MAGAZINES);
        this.mExhibitorTabButton.setActivated(position == SELECT_POS_EXHIBITORS);
        this.mProductTabButton.setActivated(position == SELECT_POS_PRODUCTS);
        this.mEventTabButton.setActivated(position == SELECT_POS_EVENTS);
    }

    public interface OnTabSelectedListener {
        void onSelectedItem(int position);
    }
}
