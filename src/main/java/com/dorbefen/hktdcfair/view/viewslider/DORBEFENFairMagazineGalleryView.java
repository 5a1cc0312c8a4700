package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.view.observers.DORBEFENFairMagazineCoverDataChangeObserver;
import com.lanritro.content.BookIssueData;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Custom viewpager for displaying magazine cover images
 */
public class DORBEFENFairMagazineGalleryView extends LinearLayout {

    // Gallery viewpager
    private ViewPager mGalleryViewPager;

    // main title for this viewpager
    private TextView mGalleryTitleTextView;

    // Caption title for current item of the viewpager
    private TextView mGalleryItemTitleTextView;

    // Caption time for current item of the viewpager
    private TextView mGalleryItemTimeTextView;

    private LinearLayout mViewPagerContainer;

    // offset for handling the viewpager gesture
    private float mTouchPositionOffset;

    // Adapter for handling the viewpager items
    private GalleryAdapter mGalleryAdapter;

    /**
     * Listener for notifying item clicked event
     */
    public interface OnGalleryItemClickListener {
        /**
         * @param position The item position in the list
         * @param item The item object.
         */
        void onItemClick(int position, BookIssueData item);
    }

    /**
     * Listener for notifying item selected event
     */
    public interface OnGalleryItemSelectedListener {

        /**
         * @param item The current selected item object.
         */
        void onItemSelected(BookIssueData item);
    }

    private OnGalleryItemSelectedListener mOnGalleryItemSelectedListener;

    public DORBEFENFairMagazineGalleryView(Context context) {
        this(context, null);
    }

    public DORBEFENFairMagazineGalleryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with null attrs and a 0 default style.
     */
    public DORBEFENFairMagazineGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        // inflate the view
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hktdcfair_magazine_gallery, this);

        // init the views
        mGalleryViewPager = (ViewPager)findViewById(R.id.hktdcfair_magazine_gallery_viewpager);
        mGalleryTitleTextView = (TextView)findViewById(R.id.hktdcfair_magazine_gallery_viewpager_title_textview);
        mGalleryItemTitleTextView = (TextView)findViewById(R.id.hktdcfair_magazine_gallery_viewpager_item_title_textview);
        mGalleryItemTimeTextView = (TextView)findViewById(R.id.hktdcfair_magazine_gallery_viewpager_item_time_textview);

        // load the customised attributes values.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairMagazineGalleryView);

        final String mainTitle = a.getString(R.styleable.DORBEFENFairMagazineGalleryView_gallery_title);
        final int viewpagerPageMargin = a.getDimensionPixelSize(R.styleable.DORBEFENFairMagazineGalleryView_viewpager_page_margin, 0);

        final int mainTitleTextColor = a.getColor(R.styleable.DORBEFENFairMagazineGalleryView_gallery_title_text_color,0);
        final int itemTitleTextColor = a.getColor(R.styleable.DORBEFENFairMagazineGalleryView_item_title_text_color,0);
        final int itemTimeTextColor = a.getColor(R.styleable.DORBEFENFairMagazineGalleryView_item_time_text_color,0);

        //apply the values from xml.
        mGalleryViewPager.setPageMargin(viewpagerPageMargin);

        // A missing or empty title keeps whatever text the layout supplies.
        if(!TextUtils.isEmpty(mainTitle)){
            mGalleryTitleTextView.setText(mainTitle);
        }

        // A colour of 0 counts as unset, here and below. Fully transparent black therefore cannot
        // be set from XML, and the layout's own colour stays.
        if(mainTitleTextColor!=0){
            mGalleryTitleTextView.setTextColor(mainTitleTextColor);
        }

        if(itemTitleTextColor!=0){
            mGalleryItemTitleTextView.setTextColor(itemTitleTextColor);
        }

        if(itemTimeTextColor!=0){
            mGalleryItemTimeTextView.setTextColor(itemTimeTextColor);
        }

        // Released only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mGalleryViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Keep up to 4 pages on each side of the current page alive
        mGalleryViewPager.setOffscreenPageLimit(4);
        mViewPagerContainer = (LinearLayout)findViewById(R.id.hktdcfair_magazine_gallery_viewpager_container);


        // Measured widths are zero until layout, so the offset is computed in a posted runnable.
        // Example: a 1080 px container and a 720 px pager give an offset of 180 px. Until the
        // runnable runs, the offset is 0.
        mViewPagerContainer.post(new Runnable() {
            @Override
            public void run() {
                mTouchPositionOffset = (mViewPagerContainer.getMeasuredWidth() - mGalleryViewPager.getMeasuredWidth())/2;
            }
        });

        // Allow the touch event outside of the viewpager to move the viewpager
        mViewPagerContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The offset moves container x positions into the pager's coordinates, assuming
                // the pager is centred. offsetLocation changes the event in place before it is
                // handed on.
                event.offsetLocation(-mTouchPositionOffset, 0);
                return mGalleryViewPager.dispatchTouchEvent(event);
            }
        });

        mGalleryViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The caption is updated before the selection listener is told.
                        updateBookIssueTitleAndDate(position);
                        if (mOnGalleryItemSelectedListener != null) {
                            BookIssueData item = mGalleryAdapter.getItemAtPosition(position);
                            mOnGalleryItemSelectedListener.onItemSelected(item);
                        }
                    }
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches every model observer, so the BookIssueData items stop holding the page image
        // views once this view leaves the window.
        if(mGalleryAdapter!=null){
            mGalleryAdapter.clearBookDataObservers();
        }
    }

    /**
     * Set the viewpager current item at runtime
     * @param currentItem The current item selected.
     */
    public void setGalleryCurrentItem(int currentItem){
        // Skips the call when the pager already shows that page.
        if (currentItem != mGalleryViewPager.getCurrentItem()) {
            mGalleryViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Set the gallery main title at runtime.
     * @param title The gallery item title.
     */
    public void setGalleryTitle(String title){
        mGalleryTitleTextView.setText(title);
    }

    /**
     * Set the viewpager adapter at runtime.
     * @param adapter The adapter for binding the viewpager items.
     */
    public void setAdapter(GalleryAdapter adapter){

        mGalleryAdapter = adapter;
        mGalleryViewPager.setAdapter(mGalleryAdapter);
        // The adapter holds the pager only weakly. Item clicks read this reference, so it must be
        // set before any page is clicked.
        mGalleryAdapter.setViewPager(mGalleryViewPager);

        // Fills the caption for the page already shown, since no page change has happened yet.
        updateBookIssueTitleAndDate(mGalleryViewPager.getCurrentItem());
    }

    /**
     * Set the listener for notifying item clicks.
     * @param listener The listener for notifying the item click event.
     */
    public void setOnGalleryItemClickListener(OnGalleryItemClickListener listener){
        // Writes straight into the adapter, so setAdapter must have been called first.
        mGalleryAdapter.mOnGalleryItemClickListener = listener;
    }

    /**
     * Set the listener for notifying item selected event.
     * @param listener The listener for notifying the item selected event.
     */
    public void setOnGalleryItemSelected(OnGalleryItemSelectedListener listener) {
        mOnGalleryItemSelectedListener = listener;
    }

    public int getCurrentItem() {
        return mGalleryViewPager.getCurrentItem();
    }

    // Update the caption title and issue date according to the current item in the viewpager
    private void updateBookIssueTitleAndDate(int position){
        if(mGalleryAdapter!=null){

            // With an empty adapter the caption keeps its previous text.
            if(mGalleryAdapter.getCount()>0) {

                BookIssueData bookIssueData = mGalleryAdapter.getItemAtPosition(position);

                String issueTitle = bookIssueData.getIssueTitle(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode());
                String issueDate = bookIssueData.queryIssueDataString("issue_label");

                mGalleryItemTitleTextView.setText(issueTitle);
                mGalleryItemTimeTextView.setText(issueDate);
            }
        }
    }


    /**
     * Transformer for zooming out the view pager adjacent page
     */
    private static class ZoomOutPageTransformer implements ViewPager.PageTransformer {

        // The minimum scale for the page (MAX_SCALE = 1)
        float MIN_SCALE = 0.8f;

        /**
         * Scale is 1 at the centre and shrinks linearly to MIN_SCALE at |position| 0.2 and beyond.
         * Example: a 1000x1500 page at position -0.5 scales to 0.8. That gives offsets of 100 and
         * 150 and a translation of 100 - 75 = 25 px toward the centre. Position 0 takes the second
         * branch with zero offsets.
         */
        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

            float verticalOffset = pageHeight * (1 - scaleFactor) / 2;
            float horizontalOffset = pageWidth * (1 - scaleFactor) / 2;

            // Scroll and zoom out the preceding page (ItemPosition < 0)
            if (position < 0) {
                view.setTranslationX(horizontalOffset - verticalOffset / 2);
            }
            // Scroll and zoom out the proceeding page (ItemPosition >0 )
            else {
                view.setTranslationX(-horizontalOffset + verticalOffset / 2);
            }

            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    /**
     * Adapter for handling data binding to the views inside the view pager.
     *
     */
    public static final class GalleryAdapter extends DORBEFENFairPagerAdapter<BookIssueData> {

        // Listener for notifying item clicked event
        OnGalleryItemClickListener mOnGalleryItemClickListener;

        // Weak reference of the viewpager hosting this adapter
        WeakReference<ViewPager> mWeakViewPager;

        // Map for storing the observers for the Magazine views
        Map<Integer, Observer> mObserverMap;

        public GalleryAdapter(Context context, List<BookIssueData> objects){

            super(context, objects);

            // Cached pages keep their place when notifyDataSetChanged runs instead of being
            // recreated.
            setShouldCacheContent(true);

            // Keyed by page position; creating a page again at the same position replaces its
            // entry.
            mObserverMap = new HashMap<>();
        }

        /**
         * Set the wrapping ViewPager
         * @param viewPager To be hosted by the Adapter
         */
        public void setViewPager(ViewPager viewPager){
            mWeakViewPager = new WeakReference<>(viewPager);
        }

        /**
         * Disconnect each magazine icon view to their own BookIssueData model.
         */
       public void clearBookDataObservers(){

            final int galleryItemCount = getCount();

            // Walks every item in the list, not only the pages that were instantiated.
            for(int i = 0; i<galleryItemCount; i++){

                getItemAtPosition(i).deleteObserver(mObserverMap.get(i));
            }

            mObserverMap.clear();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            final BookIssueData bookIssueData = getItemAtPosition(position);

            // Not attached here; the view is added to the container below and returned as the page
            // key.
            View itemView = getInflater().inflate(R.layout.itemview_hktdcfair_magazine_gallery, container, false);

            ImageView bookIssueImageView = (ImageView)itemView.findViewById(R.id.hktdcfair_gallery_item_imageview);

            bookIssueImageView.setImageBitmap(bookIssueData.getCoverBitmap());

            bookIssueImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only notify while the hosting viewpager is still alive
                    if (mWeakViewPager.get() != null) {
                        if (mOnGalleryItemClickListener != null) {
                            // The position is fixed when the page is created; the item is looked
                            // up again at click time.
                            mOnGalleryItemClickListener.onItemClick(position, getItemAtPosition(position));
                        }
                    }
                }
            });

            Observer observer = new DORBEFENFairMagazineCoverDataChangeObserver(bookIssueImageView, bookIssueData);
            // Kept so clearBookDataObservers can detach it later.
            mObserverMap.put(position, observer);
            bookIssueData.notifyMessageUpdate();

            container.addView(itemView);

            return itemView;
        }
    }
}
