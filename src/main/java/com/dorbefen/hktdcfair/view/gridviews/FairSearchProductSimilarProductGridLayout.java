/*
 * Shows a titled horizontal strip of similar products. The constructor inflates a fixed layout and
 * finds the list, title and "more" button; no XML attributes are read, so the title and button
 * text change only through setTitle and setButtonText. Each cell builds an image URL from a
 * ContentStore value and the item's product URN, loads it with Glide, and shows the item's trimmed
 * name. Item and button clicks reach the listeners with the layout tag; the item callback receives
 * the product but not its position. This view's state and the list's state are saved together in
 * SavedState.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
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
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.ProductItem;
import com.lanritro.content.ContentStore;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class FairSearchProductSimilarProductGridLayout extends LinearLayout {

    private TwoWayView mHorizontalListView;
    private TextView mTitleTextView;
    private Button mMoreButton;
    private GridViewAdapter mGridViewAdapter;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private String mLayoutTag;

    public FairSearchProductSimilarProductGridLayout(Context context) {
        this(context, null);
    }

    public FairSearchProductSimilarProductGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs and defStyleAttr go only to the LinearLayout constructor; this class reads no
     * attribute of its own.
     */
    public FairSearchProductSimilarProductGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_fairsearch_similar_product_gridlayout, this);

        mHorizontalListView = findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_horizontal_list);
        mTitleTextView = findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_title_textview);
        mMoreButton = findViewById(R.id.hktdcfair_fairsearch_similar_product_gridview_more_button);
    }

    /**
     * Holds the super state and the list's state in one Parcelable. writeToParcel and the Parcel
     * constructor must keep the same order, super state first, or the values come back swapped.
     */
    private static class SavedState implements Parcelable {
        private Parcelable mListViewState;
        private Parcelable mSuperState;

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcelable superState, Parcelable listState) {
            mSuperState = superState;
            mListViewState = listState;
        }

        private SavedState(Parcel in) {
            ClassLoader loader = Parcelable.class.getClassLoader();
            mSuperState = in.readParcelable(loader);
            mListViewState = in.readParcelable(TwoWayView.class.getClassLoader());
        }

        public Parcelable getSuperState() {
            return mSuperState;
        }

        public Parcelable getListViewState() {
            return mListViewState;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mSuperState, flags);
            dest.writeParcelable(mListViewState, flags);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        android.os.Parcelable parcelable = super.onSaveInstanceState();
        return new SavedState(parcelable, mHorizontalListView.onSaveInstanceState());
    }

    /**
     * Expects the SavedState built by onSaveInstanceState; any other Parcelable fails the cast
     * with a ClassCastException.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        FairSearchProductSimilarProductGridLayout.SavedState savedState = (FairSearchProductSimilarProductGridLayout.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    /**
     * Freezes only this view, so its children put no id-keyed entries in the container. The list's
     * state rides inside SavedState, which keeps instances inflated from the same layout from
     * overwriting each other's child entries.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    public void setTitle(String title) {
        if (mTitleTextView != null)
            mTitleTextView.setText(title);
    }

    /**
     * a, r, g and b are 0–255 channels passed to Color.argb. For example, (255, 255, 255, 255)
     * gives opaque white and (0, 0, 0, 0) gives a fully transparent color.
     */
    public void setButtonText(String text, int a, int r, int g, int b) {

        if (mMoreButton != null){
            mMoreButton.setText(text);
            mMoreButton.setTextColor(Color.argb(a,r,g,b));
        }
    }

    public String getLayoutTag() {
        return mLayoutTag;
    }

    public void setLayoutTag(String mLayoutTag) {
        this.mLayoutTag = mLayoutTag;
    }

    /**
     * The cell layout is chosen at construction, and the two-argument constructor uses the
     * standard similar-product cell. Any other layout passed in must contain the image and title
     * ids that getView looks up.
     */
    public static final class GridViewAdapter extends ArrayAdapter<ProductItem> {

        private int mAdapterRes;

        private Context mContext;
        private String TAG = FairSearchProductSimilarProductGridLayout.class.getSimpleName();

        public GridViewAdapter(Context context, List<ProductItem> data,int adapter) {
            // Resource 0 is given to ArrayAdapter because getView inflates mAdapterRes itself.
            super(context, 0, data);
            mAdapterRes = adapter;
            mContext = context;
        }

        public GridViewAdapter(Context context, List<ProductItem> data) {
            this(context, data, R.layout.listcell_hktdcfair_fairsearch_similar_product);
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final ProductItem item = getItem(pos);

            LayoutInflater inflater = (LayoutInflater) getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled cell is reused when one is offered, and a new one is inflated only
            // otherwise; the image and title are set again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(mAdapterRes, null);
            }

            ImageView coverImageView = convertView.findViewById(R.id.similar_product_gridview_imageview);
            TextView titleTextView = convertView.findViewById(R.id.similar_product_gridview_title_textview);

            // The URL is built by plain concatenation: the ContentStore value, then the fixed path
            // "/product-images/1/large/", then the product's URN, with no encoding applied.
            String imageURL = ContentStore.proIndustryNewsDomainNumber()+"/product-images/1/large/"+item.getProductIdUrn();
            // No placeholder is set here. Glide replaces any earlier request on this ImageView, so
            // a recycled cell does not keep a load started for another product.
            Glide.with(mContext).load(imageURL)
                    .into(coverImageView);
            // getName must not return null. trim drops leading and trailing whitespace, so "  Lamp
            // " shows as "Lamp".
            titleTextView.setText(item.getName().trim());

            return convertView;
        }
    }

    /**
     * The handler reads both fields when a click arrives, so setAdapter may come before or after
     * this call. A click while the listener or adapter is null is ignored, and the callback gets
     * the product without its position.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnGridItemClickListener == null || mGridViewAdapter == null)
                    return;
                ProductItem product = mGridViewAdapter.getItem(position);
                mOnGridItemClickListener.onItemClick(getLayoutTag(), product);
            }
        });
    }

    /**
     * Passing null still installs a button handler, which then does nothing.
     */
    public void setOnMoreButtonClickListener(OnMoreButtonClickListener listener) {
        mOnMoreButtonClickListener = listener;

        mMoreButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                if (mOnMoreButtonClickListener != null)
                    mOnMoreButtonClickListener.onButtonClick(getLayoutTag());
            }
        });
    }

    /**
     * The adapter is kept so that item clicks can map a position back to its ProductItem.
     */
    public void setAdapter(GridViewAdapter adapter) {
        mGridViewAdapter = adapter;
        this.mHorizontalListView.setAdapter(mGridViewAdapter);
    }

    public interface OnGridItemClickListener {
        void onItemClick(String layoutTag, ProductItem product);
    }

    public interface OnMoreButtonClickListener {
         void onButtonClick(String layoutTag);
    }
}
