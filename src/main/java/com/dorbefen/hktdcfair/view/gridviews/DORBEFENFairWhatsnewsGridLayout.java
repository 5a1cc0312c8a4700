/*
 * Shows a titled, non-scrolling grid of news items, each drawn by the nested GridViewAdapter with
 * a Glide-loaded image, a headline and a formatted date. The constructor inflates the layout, and
 * a boolean read by position from the XML AttributeSet picks a variant: when false, the more
 * button is hidden, the title gets a fixed colour and the grid gets start and top margins. Item
 * and button clicks go to caller-supplied listeners along with the tag from setLayoutTag, and item
 * clicks also carry the position. setAdapter turns on the grid's expanded mode before attaching
 * the adapter.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.news.DORBEFENFairNewsData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;

import java.util.List;

public class DORBEFENFairWhatsnewsGridLayout extends LinearLayout {
    /**
     * Passed to getAttributeBooleanValue as a position in the AttributeSet, not a styleable index,
     * so the result depends on where attributes appear on the XML element.
     */
    private static final Integer IS_WHATS_NEWS_INDEX = 4;
    private ExpandableHeightGridView mGridView;
    private TextView mTitleTextView;
    private Button mMoreButton;

    private String mLayoutTag;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private GridViewAdapter mGridViewAdapter;

    public DORBEFENFairWhatsnewsGridLayout(Context context) {
        this(context, null);
    }

    public DORBEFENFairWhatsnewsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairWhatsnewsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hktdcfair_whatsnews_gridlayout, this);

        mGridView = findViewById(R.id.hktdcfair_whatsnews_list_gridview);
        mTitleTextView = findViewById(R.id.hktdcfair_whatsnews_gridview_title_textview);
        mMoreButton = findViewById(R.id.hktdcfair_whatsnews_gridview_more_button);

        // With attrs null, as from the one-argument constructor, the default variant with a
        // visible more button is chosen; otherwise the attribute at that position decides, falling
        // back to true.
        boolean isWhatsNewIndex =
                attrs == null || attrs.getAttributeBooleanValue(IS_WHATS_NEWS_INDEX, true);
        if (!isWhatsNewIndex) {
            mMoreButton.setVisibility(GONE);
            mTitleTextView.setTextColor(Color.argb(255, 234, 129, 49));
            // The cast requires the grid's parent in the inflated layout to give it margin-capable
            // layout params; getDimension returns pixels as a float, truncated to int here.
            ViewGroup.MarginLayoutParams layoutParams =
                    (ViewGroup.MarginLayoutParams) mGridView.getLayoutParams();
            // Only start and top margins come from dimensions; right and bottom are set to zero,
            // replacing any margins from the layout.
            layoutParams.setMargins(
                    (int) getResources().getDimension(R.dimen.hktdcfair_search_text_margin_start),
                    (int) getResources()
                            .getDimension(R.dimen.hktdcfair_visitor_id_redeem_badge_margin_top),
                    0, 0
            );
        } else {
            mMoreButton.setVisibility(VISIBLE);
        }

        TypedArray arr = context
                .obtainStyledAttributes(attrs, R.styleable.DORBEFENFairWhatsnewsGridLayout);
        String titleStr = arr
                .getString(R.styleable.DORBEFENFairWhatsnewsGridLayout_whatsnews_gridlayout_title);
        // An absent or empty title attribute keeps the inflated layout's text, as in the trade
        // fairs grid.
        if (!TextUtils.isEmpty(titleStr)) {
            mTitleTextView.setText(titleStr);
        }
        arr.recycle();
    }

    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public String getLayoutTag() {
        return mLayoutTag;
    }

    public void setLayoutTag(String layoutTag) {
        this.mLayoutTag = layoutTag;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        this.mOnGridItemClickListener = onGridItemClickListener;
        // A new handler is installed on each call and reads the listener and adapter at click
        // time, so clicks are dropped until an adapter is set.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnGridItemClickListener == null || mGridViewAdapter == null) {
                    return;
                }
                // getItem comes from ArrayAdapter, so position indexes into the list given to the
                // adapter's constructor.
                DORBEFENFairNewsData item = mGridViewAdapter.getItem(position);
                // Unlike the trade fairs grid, the position is forwarded too, so the listener can
                // relate the item to its place in the list.
                mOnGridItemClickListener.onItemClick(getLayoutTag(), item, position);
            }
        });
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.mOnMoreButtonClickListener = onMoreButtonClickListener;
        // The handler reads the listener field at click time, so setting null later silences the
        // button.
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnMoreButtonClickListener == null) {
                    return;
                }
                mOnMoreButtonClickListener.onButtonClick(getLayoutTag());
            }
        });
    }

    public void setAdapter(GridViewAdapter adapter) {
        this.mGridViewAdapter = adapter;
        // Expanded mode is switched on whenever an adapter is attached; nothing in this class
        // switches it off.
        mGridView.setExpanded(true);
        mGridView.setAdapter(adapter);
    }

    public interface OnGridItemClickListener {
        void onItemClick(String layoutTag, DORBEFENFairNewsData newsData, int position);
    }

    public interface OnMoreButtonClickListener {
        void onButtonClick(String layoutTag);
    }

    /**
     * ArrayAdapter over the news list; mNewsList holds the same list reference, while getView
     * reads items through getItem.
     */
    public static class GridViewAdapter extends ArrayAdapter<DORBEFENFairNewsData> {
        List<DORBEFENFairNewsData> mNewsList;
        private int mListCellRes;

        public GridViewAdapter(Context context, List<DORBEFENFairNewsData> newsList) {
            // Cells default to the whats-new item layout; the three-argument constructor lets a
            // caller supply a different cell layout, which must contain the same three view IDs.
            this(context, R.layout.itemview_hktdcfair_whatsnew_gridview, newsList);
        }

        public GridViewAdapter(Context context, int mListCellRes, List<DORBEFENFairNewsData> newsList) {
            super(context, mListCellRes, newsList);
            // The cell resource is kept because getView inflates cells itself instead of relying
            // on ArrayAdapter's default view, which expects a TextView.
            this.mListCellRes = mListCellRes;
            this.mNewsList = newsList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DORBEFENFairNewsData newsData = getItem(position);
            // reuse the given convertView if there is one
            LayoutInflater listInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridCell;
            // Inflating with a null root means the parent does not apply layout attributes
            // declared on the cell's root element.
            if (convertView == null) {
                // no convertView, so we need to inflate a new one
                gridCell = listInflater.inflate(mListCellRes, null);
            } else {
                // we have a convertView, so we can reuse it!
                gridCell = convertView;
            }

            // The three views are looked up on every call, for new and recycled cells alike, since
            // no holder is cached on the cell.
            ImageView bookCoverImageView = (ImageView) gridCell
                    .findViewById(R.id.hktdcfair_whatsnews_gridview_bookcover_imageview);
            TextView titleTextView = (TextView) gridCell
                    .findViewById(R.id.hktdcfair_whatsnews_gridview_title_textview);
            TextView dateTextView = (TextView) gridCell
                    .findViewById(R.id.hktdcfair_whatsnews_gridview_date_textview);

            // Title and date are filled only when the phone image URL is non-empty. Otherwise
            // they are cleared, imgUrl stays null and Glide shows the placeholder drawable.
            String imgUrl = null;
            if (newsData.getPhoneImageUrl().length() > 0) {
                imgUrl = newsData.getPhoneImageUrl();
                titleTextView.setText(newsData.getContent());
                dateTextView.setText(
                        DORBEFENFairTimeFormatUtils.dateFormatSecondTimes(newsData.getDate()));
            } else {
                titleTextView.setText("");
                dateTextView.setText("");
            }

            // The error drawable is the same as the placeholder, so a failed load looks like a
            // missing image; loading into a recycled cell's ImageView replaces any request Glide
            // still had running on it.
            Glide.with(getContext())
                    .load(imgUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.hktdcfair_news_placeholder)
                            .error(R.drawable.hktdcfair_news_placeholder))
                    .into(bookCoverImageView);
            return gridCell;
        }
    }
}
