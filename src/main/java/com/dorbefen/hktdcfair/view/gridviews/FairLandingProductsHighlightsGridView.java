/*
 * Shows a titled horizontal strip of product-highlight images. The constructor inflates a fixed
 * layout into this LinearLayout, finds the list, title and "more" button, and applies the
 * grid_layout_title XML attribute to the title. Callers then attach a GridViewAdapter of highlight
 * beans, a layout tag and two listeners. Each cell loads its bean's image URL with Glide, and item
 * and button clicks reach the listeners with the layout tag. This view's own state and the list's
 * scroll state are saved together in one SavedState.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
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
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingProductsHighlightsBean;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

@SuppressWarnings("ALL")
public class FairLandingProductsHighlightsGridView extends LinearLayout {

    private TwoWayView mHorizontalListView;
    private TextView mTitleTextView;
    private Button mMoreButton;
    private GridViewAdapter mGridViewAdapter;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private String mLayoutTag;

    public FairLandingProductsHighlightsGridView(Context context) {
        this(context, null);
    }

    public FairLandingProductsHighlightsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FairLandingProductsHighlightsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation and the view lookups come before the attributes are read, so the title view
        // exists when the attribute is applied.
        inflater.inflate(R.layout.view_hktdcfair_producthighlight_gridlayout, this);

        mHorizontalListView = findViewById(R.id.hktdcfair_producthighlight_gridview_horizontal_list);
        mTitleTextView = findViewById(R.id.hktdcfair_producthighlight_gridview_title_textview);
        mMoreButton = findViewById(R.id.hktdcfair_producthighlight_gridview_more_button);

        // Reads the styleable declared for DORBEFENFairMagazineGridLayout, and uses only its title
        // attribute here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairMagazineGridLayout);
        String title = a.getString(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_title);

        // A missing or empty title attribute leaves the text the inflated layout gives the title
        // view.
        if(!TextUtils.isEmpty(title))
            mTitleTextView.setText(title);

        a.recycle();
    }

    public String getLayoutTag() {
        return mLayoutTag;
    }

    public void setLayoutTag(String mLayoutTag) {
        this.mLayoutTag = mLayoutTag;
    }

    /**
     * Holds the super state and the list's state in one Parcelable. The write and read sides must
     * keep the same order, super state first, or the two values come back swapped.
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
        FairLandingProductsHighlightsGridView.SavedState savedState = (FairLandingProductsHighlightsGridView.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    /**
     * Freezes only this view, so its children add nothing id-keyed to the container. The list's
     * state is carried in SavedState instead, which keeps instances built from the same layout
     * from clobbering each other's child entries.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Every cell inflates the same highlight layout and shows only an image; the bean's other data
     * is used only through the click listener.
     */
    public static final class GridViewAdapter extends ArrayAdapter<DORBEFENFairlandingProductsHighlightsBean> {

        public GridViewAdapter(Context context, List<DORBEFENFairlandingProductsHighlightsBean> data) {
            // Resource 0 is passed to ArrayAdapter because getView inflates the cell layout
            // itself.
            super(context, 0, data);
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            final DORBEFENFairlandingProductsHighlightsBean item = getItem(pos);

            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled cell is reused when one is offered, and a new one is inflated only
            // otherwise.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.itemview_hktdcfair_highlight_gridview, null);
            }

            ImageView coverImageView = convertView.findViewById(R.id.hktdcfair_highlight_gridview_bookcover_imageview);

            String imageURL = item.getImageUrl();
            // Logs the URL at debug level; a null URL is logged as the text "null" because of the
            // string concatenation.
            Log.d("ProductHighlighgridview", ""+imageURL);
            // default_image is shown while the load runs and again if it fails. centerCrop scales
            // the image to fill the ImageView and crops the overflow. Glide replaces any earlier
            // request on this ImageView, so a recycled cell does not keep a load started for
            // another item.
            Glide.with(getContext()).load(imageURL).apply(new RequestOptions()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .centerCrop()
            )
                    .into(coverImageView);

            return convertView;
        }
    }

    /**
     * The handler reads both fields when a click arrives, so setAdapter may come before or after
     * this call. A click while the listener or adapter is null is ignored.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnGridItemClickListener == null || mGridViewAdapter == null)
                    return;
                DORBEFENFairlandingProductsHighlightsBean productHighlight = mGridViewAdapter.getItem(position);
                mOnGridItemClickListener.onItemClick(getLayoutTag(), productHighlight, position);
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
     * The adapter is kept so that item clicks can map a position back to its highlight bean.
     */
    public void setAdapter(GridViewAdapter adapter) {
        mGridViewAdapter = adapter;
        this.mHorizontalListView.setAdapter(mGridViewAdapter);
    }

    public interface OnGridItemClickListener {
        void onItemClick(String layoutTag, DORBEFENFairlandingProductsHighlightsBean productHighlight, int pos);
    }

    public interface OnMoreButtonClickListener {
        void onButtonClick(String layoutTag);
    }
}
