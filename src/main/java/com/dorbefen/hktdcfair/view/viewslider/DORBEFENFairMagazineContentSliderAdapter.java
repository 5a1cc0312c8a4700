/*
 * Builds a magazine slider from the latest book issues, showing two book covers per page between a
 * product magazine cover page and a "view all" page. The constructor loads the issues once and
 * groups them into left/right pairs, and getCount adds the two extra pages, so five books give
 * three pair pages and a count of 5. Tapping a book cover opens that book's landing page, and
 * tapping either extra page opens the book store. Both kinds of click send the magazine banner
 * analytics event.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairMagazineContentSliderAdapter
        extends DORBEFENFairSliderAdapter<DORBEFENFairMagazineContentSliderAdapter.PageContentItem> {

    // Additional of cover page (cover + last page)
    public static final int ADDITIONAL_PAGE_COUNT = 2;

    // Max. number of books
    public static final int MAX_BOOKS_NUM = 6;

    public interface MagazineAdapterNavigationListener {
        void onNavigateToMagazineLanding(View view, BookIssueData bookIssueData);

        void onNavigateToBookStore();
    }

    private MagazineAdapterNavigationListener mNavigationListener;

    private View.OnClickListener mCoverPageOnClickListener;

    private View.OnClickListener mBookPageOnClickListener;

    public DORBEFENFairMagazineContentSliderAdapter(Context context, MagazineAdapterNavigationListener navigationListener) {
        // Starts empty. initPageContent then fills the items from ContentStore, before the
        // listeners are assigned.
        super(context, null);

        initPageContent();

        mNavigationListener = navigationListener;

        // Shared by both cover image views on every page. The view id tells which book of the
        // current pair was tapped.
        mBookPageOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                BookIssueData bookIssueData = null;

                if (v.getId() == R.id.hktdcfair_viewslider_left_book_cover) {
                    bookIssueData =
                            getItemAtPosition(getCurrentPosition()).getLeftBook();
                } else if (v.getId() == R.id.hktdcfair_viewslider_right_book_cover) {
                    bookIssueData =
                            getItemAtPosition(getCurrentPosition()).getRightBook();
                }

                // A click from a view with neither cover id leaves bookIssueData null, so nothing
                // opens, but the analytics event is still sent.
                if (bookIssueData != null) {
                    mNavigationListener.onNavigateToMagazineLanding(v, bookIssueData);
                }

                DORBEFENFairAnalyticsUtils.sendClickEventOnHomeMagazineBanner();
            }
        };

        mCoverPageOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mNavigationListener != null) {
                    mNavigationListener.onNavigateToBookStore();
                }

                DORBEFENFairAnalyticsUtils.sendClickEventOnHomeMagazineBanner();
            }
        };

    }

    private void initPageContent() {
        List<PageContentItem> pageContentItems = new ArrayList<>();

        List<BookIssueData> bookIssues = ContentStore.getTopLatestBookIssues(MAX_BOOKS_NUM);

        int bookIssueNum = bookIssues.size();

        // Books are shown in pairs, so round up to an even number (the last right book may be empty)
        final int bookPlacesNum = bookIssueNum + (bookIssueNum % 2 != 0 ? 1 : 0);

        // With five books bookPlacesNum is 6, so i takes 0, 2 and 4 and the pairs are (0,1), (2,3)
        // and (4,null). The check on i+1 keeps the odd last book from reading past the list.
        for (int i = 0; i < bookPlacesNum; i+=2) {
            final BookIssueData leftBook = bookIssues.get(i);
            final BookIssueData rightBook = (i+1 >= bookIssueNum ? null : bookIssues.get(i+1));
            pageContentItems.add(new PageContentItem(leftBook, rightBook));
        }

        addItems(pageContentItems);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = null;

        // Position 0 is the magazine cover, and the last position is the "view all" page. Both
        // open the book store.
        if (position == 0) {
            // Set the first cover page and background
            itemView = getInflater().inflate(R.layout.sliderview_hktdcfair_cover, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview);
            TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);

            titleView.setText(getContext().getString(R.string.text_hktdcfair_home_banners_productmagazine));
            imageView.setImageResource(R.drawable.hktdcfair_home_banner_image_magazine2018);

            itemView.setOnClickListener(mCoverPageOnClickListener);
        } else if (position == getCount() - 1) {
            //  the last content page
            itemView = getInflater().inflate(R.layout.sliderview_hktdcfair_cover, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview);
            TextView titleView = (TextView) itemView.findViewById(R.id.hktdcfair_viewslider_cover_imageview_title);

            titleView.setText(getContext().getString(R.string.text_hktdcfair_home_banners_viewall));
            imageView.setImageResource(R.drawable.hktdcfair_home_banner_image_magazine2018);

            itemView.setOnClickListener(mCoverPageOnClickListener);
        } else if (getItems() != null && getItems().size() > 0) {
            // Magazine Page
            PageContentItem pageContent = getItemAtPosition(position - 1);
            // Pair pages use position - 1 because page 0 is the cover. With no books getCount is
            // 2, so positions 0 and 1 are both cover pages and this branch is never reached.
            itemView = getInflater().inflate(R.layout.sliderview_hktdcfair_magazine, container, false);

            BookIssueData leftBookData = pageContent.getLeftBook();
            initBookIssueView(leftBookData, itemView, R.id.hktdcfair_viewslider_left_book_cover);

            BookIssueData rightBookData = pageContent.getRightBook();
            initBookIssueView(rightBookData, itemView, R.id.hktdcfair_viewslider_right_book_cover);
        }

        container.addView(itemView);

        return itemView;
    }

    private void initBookIssueView(BookIssueData bookIssueData, View containerView, int resId) {
        // A null book, such as the empty right slot of an odd pair, leaves that cover view as
        // inflated, with no image, tag or click listener.
        if (bookIssueData != null) {
            ImageView bookCoverView = (ImageView) containerView.findViewById(resId);
            bookCoverView.setTag(bookIssueData);
            bookCoverView.destroyDrawingCache();

            // The cover is loaded from a local file path, and if it cannot be loaded Picasso shows
            // default_image instead.
            File imageFile = new File(bookIssueData.getCoverFileName());

            Picasso.with(getContext()).load(imageFile)
                    .error(R.drawable.default_image)
                    .into(bookCoverView);

            bookCoverView.setOnClickListener(mBookPageOnClickListener);
        }
    }

    @Override
    public int getCount() {

        return super.getCount() + ADDITIONAL_PAGE_COUNT;
    }

    /**
     * Removes the cover page offset so that the result indexes the list of pairs, matching
     * position - 1 in instantiateItem.
     */
    @Override
    public int getCurrentPosition() {
        //  the first position is cover page
        //  decrement the page number by 1.
        return super.getCurrentPosition() - 1;
    }

    /**
     * One pair page. initPageContent always sets the left book, and the right book is null when
     * the book count is odd.
     */
    public static class PageContentItem {

        private BookIssueData mLeftBook, mRightBook;

        public PageContentItem(BookIssueData leftBook, BookIssueData rightBook) {
            mLeftBook = leftBook;
            mRightBook = rightBook;
        }

        public BookIssueData getLeftBook() {
            return mLeftBook;
        }

        public BookIssueData getRightBook() {
            return mRightBook;
        }
    }
}
