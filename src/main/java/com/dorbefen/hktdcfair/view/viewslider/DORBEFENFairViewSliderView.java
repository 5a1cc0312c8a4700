/*
 * A RelativeLayout that inflates a paged slider holding a ViewPager and a row of page dots, styled
 * from XML attributes, with optional timed paging. mViewPager is only looked up in
 * onFinishInflate, so every method that uses it needs that to have run first. setContentAdapter
 * wires the adapter, a page listener and the dots. updateDotsView sets mPageCount, which gates
 * auto scroll and dot updates. Touches stop the Timer and restart it when the gesture ends.
 * Detaching stops the Timer and remembers whether it was running, so attaching again can resume
 * it.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A view based slider which supports auto scrolling, place the DORBEFENFairViewSliderView inside your layout like this:
 *  <com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView android:id="@+id/dorbefen_view_slider_item_info_relative_viewslider"
                                                        android:layout_width="match_parent"
                                                        android:layout_height="@dimen/dorbefen_view_slider_item_info_relative_viewslider_layout_height"/>

        <com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairViewSliderView android:id="@+id/dorbefen_view_slider_item_info_relative_viewslider"
                                                                android:layout_width="match_parent"
                                                                android:layout_height="@dimen/dorbefen_view_slider_item_info_relative_viewslider_layout_height"
                                                                app:auto_scroll="true"
                                                                app:indicator_circular_type="true"
                                                                app:indicator_height="@dimen/dorbefen_view_slider_item_info_relative_viewslider_indicator_height"/>
 */
public class DORBEFENFairViewSliderView extends RelativeLayout {

    private ViewPager mViewPager;
    /**
     * Null when stopped; each start cancels and replaces it, because a cancelled java.util.Timer
     * cannot take new tasks.
     */
    private Timer mAutoScrollTimer;
    private DORBEFENFairPagerAdapter mSliderAdapter;
    private LinearLayout mDotsLayout;
    /**
     * Copied from the adapter in updateDotsView and zero until then, which keeps startAutoScroll
     * and the loop task idle.
     */
    private int mPageCount;
    /**
     * One ImageView per page, rebuilt by updateDotsView; onPageSelected indexes it directly by
     * page position.
     */
    private ImageView[] mDots;

    /**
     * Left, top, right and bottom padding in pixels, applied to each dot only when updateDotsView
     * builds it.
     */
    private int[] dotPadding = {7, 0, 0, 11};
    /**
     * True picks the circular drawables and also lets a single page get a dot.
     */
    private boolean indicatorType;
    private int hktdcfairPageControlOff, hktdcfairPageControlOn;
    private boolean mAutoScroll;

    public DORBEFENFairViewSliderView(Context context) {
        this(context, null);
    }

    public DORBEFENFairViewSliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairViewSliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With null attrs from the one-argument constructor, every value falls back to its
        // default: height 0 and both flags false.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairViewSliderView);
        int indicatorHeight = a.getDimensionPixelSize(R.styleable.DORBEFENFairViewSliderView_indicator_height, 0);

        indicatorType = a.getBoolean(R.styleable.DORBEFENFairViewSliderView_indicator_circular_type, false);
        if(indicatorType){
            hktdcfairPageControlOff = R.drawable.page_circular_control_off;
            hktdcfairPageControlOn = R.drawable.page_circular_control_on;
        }else{
            hktdcfairPageControlOff = R.drawable.hktdcfair_page_control_off;
            hktdcfairPageControlOn = R.drawable.hktdcfair_page_control_on;
        }

        mAutoScroll = a.getBoolean(R.styleable.DORBEFENFairViewSliderView_auto_scroll, false);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root makes the layout's children children of the slider,
        // which is why findViewById works right after.
        layoutInflater.inflate(R.layout.view_hktdcfair_imageslider, this);
        View dotIndicator = findViewById(R.id.hktdcfair_imageslider_viewPagerIndicator);
        RelativeLayout.LayoutParams dotIndicatorLayoutParams = (LayoutParams) dotIndicator.getLayoutParams();
        // Raises the indicator by adding indicator_height to its existing bottom margin, e.g. a
        // 10px margin plus a 20px height gives 30px.
        dotIndicatorLayoutParams.setMargins(dotIndicatorLayoutParams.leftMargin,
                dotIndicatorLayoutParams.topMargin,
                dotIndicatorLayoutParams.rightMargin,
                dotIndicatorLayoutParams.bottomMargin + indicatorHeight);

        dotIndicator.setLayoutParams(dotIndicatorLayoutParams);
        a.recycle();
        mDotsLayout = (LinearLayout) findViewById(R.id.hktdcfair_imageslider_viewPagerCountDots);

    }

    /**
     * @see #onInterceptTouchEvent
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = (ViewPager) findViewById(R.id.hktdcfair_imageslider_viewpager);
        // Returning false leaves the event to the ViewPager, so swiping still works while the
        // listener restarts the timer at gesture end.
        mViewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
                    Log.d("DORBEFENFairViewSliderView", "end touch");
                    startAutoScroll();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Sees touches before any child, so a press anywhere on the slider pauses paging; super
        // keeps the normal interception result.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d("DORBEFENFairViewSliderView", "start touch");
            stopAutoScroll();
        }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){
            Log.d("DORBEFENFairViewSliderView", "end touch");
            // This and the pager's touch listener can both fire for one gesture; the second start
            // cancels the first timer, so only one runs.
            startAutoScroll();
        }
        return super.onInterceptTouchEvent(event);
    }


    /**
     *  @see ViewPager#setOffscreenPageLimit(int)
     */
    public void setOffscreenPageLimit(int limit){
        mViewPager.setOffscreenPageLimit(limit);
    }

    /**
     *  @see ViewPager#addOnPageChangeListener(ViewPager.OnPageChangeListener)
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener l){
        mViewPager.addOnPageChangeListener(l);
    }

    /**
     *  @see ViewPager#setCurrentItem(int)
     */
    public void setCurrentItem(int item){
        mViewPager.setCurrentItem(item);
        // Restarting here makes the next automatic step wait the full first delay; the
        // two-argument overload below leaves the timer alone.
        startAutoScroll();//restart auto scroll after a manual page change
    }

    /**
     *  @see ViewPager#setCurrentItem(int, boolean)
     */
    public void setCurrentItem(int item, boolean smoothScroll){
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    /**
     *  @see ViewPager#getCurrentItem
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    /**
     *  @see ViewPager#getChildAt(int)
     */
    public View getViewPagerChildViewAt(int index){
        return mViewPager.getChildAt(index);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only the pager position is kept; the dots are rebuilt from the adapter.
        return new SavedState(superState, mViewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects the SavedState built by onSaveInstanceState above.
        SavedState stateSliderView = (SavedState) state;
        super.onRestoreInstanceState(stateSliderView.getSuperState());
        mViewPager.setCurrentItem(stateSliderView.getViewPagerPos());
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        // Saves only this view's own state, not its children's, so the pager position travels
        // solely inside SavedState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Wraps the parent state and the slide position; writeToParcel and the Parcel constructor must
     * keep the same field order.
     */
    private static class SavedState implements Parcelable{
        private Parcelable mSuperState;
        private int mSlidePosition;

        private SavedState(Parcelable superState, int slidePosition){
            this.mSuperState = superState;
            this.mSlidePosition = slidePosition;
        }

        private SavedState(Parcel in){
            mSuperState = in.readParcelable(Parcelable.class.getClassLoader());
            mSlidePosition = in.readInt();
        }

        public Parcelable getSuperState() {
            return mSuperState;
        }

        public int getViewPagerPos(){
            return mSlidePosition;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mSuperState, flags);
            dest.writeInt(mSlidePosition);
        }
        public static final Creator<SavedState> CREATOR
                = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    public void startAutoScroll(){
        // Needs auto_scroll set in XML and at least two pages.
        if(mAutoScroll && mPageCount > 1) {
            // The first step comes after 1 s, then one every 3 s.
            startAutoScrollWithSecond(1, 3);
        }
    }

    /**
     * Start autoscroll with a pre-defined time interval.
     * @param firstAfterSec First scrolling time (after this
     *                      time subsequent scrolling will happen)
     * @param everyNextSec Every next scrolling time interval.
     */
    private void startAutoScrollWithSecond(int firstAfterSec, int everyNextSec){
        if(mAutoScrollTimer != null) mAutoScrollTimer.cancel();
        mAutoScrollTimer = new Timer();
        // Seconds become milliseconds, e.g. 1 and 3 give a 1000 ms delay and a 3000 ms period;
        // fixed-rate scheduling runs late steps in quick succession to catch up.
        mAutoScrollTimer.scheduleAtFixedRate(new LoopSlideShowTask(), firstAfterSec*1000, everyNextSec*1000);
    }

    /**
     * Stop the slide scrool.
     */
    public void stopAutoScroll(){
        // The field is cleared after cancelling; startAutoScroll creates a new timer.
        if(mAutoScrollTimer != null) mAutoScrollTimer.cancel();
        mAutoScrollTimer = null;
    }

    /**
     * Records whether paging was running at detach, so attach resumes it only in that case.
     */
    private boolean mResumeAutoScrollOnAttach;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeAutoScrollOnAttach) {
            mResumeAutoScrollOnAttach = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopAutoScroll clears the timer, or it would always be false.
        mResumeAutoScrollOnAttach = mAutoScrollTimer != null;
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the Timer's thread and posts the page change to the UI thread; the context is cast
     * to Activity for that.
     */
    private class LoopSlideShowTask extends TimerTask {
        @Override
        public void run() {
            if(getContext() != null){
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    public void run() {
                        if (mPageCount == 0) return;
                        // Wraps around: with 4 pages, item 3 steps to 0.
                        int nextSlideIndex = (mViewPager.getCurrentItem() + 1) % mPageCount;
                        mViewPager.setCurrentItem(nextSlideIndex, true);
                    }
                });
            }

        }
    }

    public void setContentAdapter(DORBEFENFairPagerAdapter pagerAdapter) {
        mSliderAdapter = pagerAdapter;
        // Gives the adapter a reference back to this slider.
        mSliderAdapter.setTargetSlideView(this);
        mViewPager.setAdapter(mSliderAdapter);
        mViewPager.addOnPageChangeListener(new ViewPagerPageChangeListener());
        // Keeps up to five pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(5);
        updateDotsView();
    }

    public void hideDots(){
        mDotsLayout.setVisibility(GONE);
    }

    private class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Dots are refreshed only when there are two or more pages: all are reset, then the
            // selected one is lit.
            if(mPageCount > 1) {
                for (int i = 0; i < mPageCount; i++) {
                    mDots[i].setImageResource(hktdcfairPageControlOff);
                }

                mDots[position].setImageResource(hktdcfairPageControlOn);
            }
            // Keeps the adapter's notion of the current page in step with the pager.
            mSliderAdapter.setCurrentPosition(position);
        }
    }

    public void updateDotsView(){

        // Circular dots appear from one page up, the other style from two: a count of 1 gives one
        // circular dot or none.
        mPageCount = mSliderAdapter.getCount();
        int minPageCountLimit = 1;
        if(indicatorType){
            minPageCountLimit = 0;
        }
        if(mPageCount > minPageCountLimit) {
            mDotsLayout.removeAllViewsInLayout();
            mDots = new ImageView[mPageCount];

            for (int i = 0; i < mPageCount; i++) {
                mDots[i] = new ImageView(getContext());
                mDots[i].setImageResource(hktdcfairPageControlOff);
                mDots[i].setPadding(dotPadding[0], dotPadding[1], dotPadding[2], dotPadding[3]);
                mDotsLayout.addView(mDots[i]);
            }
            // Lights the pager's current item, which must be below the new page count.
            mDots[mViewPager.getCurrentItem()].setImageResource(hktdcfairPageControlOn);
        } else {
            mDotsLayout.removeAllViews();
        }

    }

    public void setDotPadding(int left, int top, int right, int bottom){
        dotPadding[0] = left;
        dotPadding[1] = top;
        dotPadding[2] = right;
        dotPadding[3] = bottom;
    }

    /**
     * Returns the live array, so writes by the caller change the padding used for later dots.
     */
    public int[] getDotPadding() {
        return dotPadding;
    }
}
