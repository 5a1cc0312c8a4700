/*
 * A titled, horizontally scrolling strip of buying-lead cards with a "more" button. The caller
 * supplies a GridViewAdapter, which builds each card from a bean and loads its image with Glide.
 * An item tap looks up the bean in the current adapter and reports it, with its position, together
 * with the layout tag; the more button reports only the tag. Saved state holds the super state and
 * the TwoWayView's own state, such as its scroll position, while dispatch to the children is
 * suppressed.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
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
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

public class FairLandingBuyingLeadsGridView extends LinearLayout {
    /**
     * A caller-set string passed back to both listeners so that one listener can tell several
     * strips apart; null until setLayoutTag is called.
     */
    private String mLayoutTag;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private GridViewAdapter mGridViewAdapter;
    private TwoWayView mHorizontalListView;
    private TextView mTitleTextView;
    private Button mMoreButton;

    public FairLandingBuyingLeadsGridView(Context context) {
        this(context, null);
    }

    public FairLandingBuyingLeadsGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FairLandingBuyingLeadsGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_hktdcfair_buying_lead_gridlayout, this);
        mHorizontalListView = (TwoWayView) findViewById(R.id.hktdcfair_buyinglead_gridview_horizontal_list);
        mTitleTextView = (TextView) findViewById(R.id.hktdcfair_buyinglead_gridview_title_textview);
        mMoreButton = (Button) findViewById(R.id.hktdcfair_buyinglead_gridview_more_button);

        // Attributes are read from the DORBEFENFairMagazineGridLayout styleable.
        if (attrs != null) {
            TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.DORBEFENFairMagazineGridLayout);
            String title = a.getString(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_title);
            // The title is applied only when non-empty, so otherwise the layout's own text stays.
            if(!TextUtils.isEmpty(title))
                mTitleTextView.setText(title);
            a.recycle();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The list's state comes from its own onSaveInstanceState and is nested inside this view's
        // state.
        return new SavedState(superState, mHorizontalListView.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The cast assumes the state came from this class's onSaveInstanceState.
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Every instance inflates children with the same IDs, so per-child saving would collide
        // between several strips; the list state is carried in SavedState instead.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    public void setTitle(String str) {
        if(mTitleTextView != null) {
            mTitleTextView.setText(str);
        }
    }

    public String getLayoutTag() {
        return mLayoutTag;
    }

    public void setLayoutTag(String tag) {
        mLayoutTag = tag;
    }

    /**
     * Each call replaces the list's item-click listener; until setAdapter has been called, taps
     * are ignored.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both fields are read at tap time, so a later setAdapter or a null listener takes
                // effect without re-registering.
                if (mOnGridItemClickListener != null && mGridViewAdapter != null) {
                    DORBEFENFairlandingBuyingLeadsBean item = mGridViewAdapter.getItem(position);
                    mOnGridItemClickListener.onItemClick(getLayoutTag(), item, position);
                }
            }
        });
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener listener) {
        mOnMoreButtonClickListener = listener;

        // A null listener leaves a click handler installed that does nothing.
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnMoreButtonClickListener != null)
                    mOnMoreButtonClickListener.onButtonClick(getLayoutTag());
            }
        });
    }

    /**
     * The adapter is kept so that item taps can map a position back to its bean.
     */
    public void setAdapter(GridViewAdapter adapter) {
        mGridViewAdapter = adapter;
        mHorizontalListView.setAdapter(mGridViewAdapter);
    }

    /**
     * Resource 0 is passed to ArrayAdapter because getView inflates its own layout and never uses
     * the base implementation.
     */
    public static final class GridViewAdapter extends ArrayAdapter<DORBEFENFairlandingBuyingLeadsBean> {

        public GridViewAdapter(Context context, List<DORBEFENFairlandingBuyingLeadsBean> objects) {
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DORBEFENFairlandingBuyingLeadsBean item = getItem(position);
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled views are reused, and only new ones are inflated; inflating with a null
            // root ignores the item root's layout_ attributes.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.itemview_hktdcfair_buyinglead_gridview, null);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.hktdcfair_buyinglead_gridview_bookcover_imageview);
            final TextView companyLabel = (TextView) convertView.findViewById(R.id.hktdcfair_buyinglead_gridview_company_name);
            final TextView countryLabel = (TextView) convertView.findViewById(R.id.hktdcfair_buyinglead_gridview_country);
            final TextView descriptionLabel = (TextView) convertView.findViewById(R.id.hktdcfair_buyinglead_gridview_description);

            // Glide cancels any earlier request on a reused ImageView, so a recycled card does not
            // show the previous item's image.
            Glide.with(getContext()).
                    load(item.getImageUrl()).
                    into(imageView);
            companyLabel.setText(item.getCompanyName());
            countryLabel.setText(item.getCountry());
            descriptionLabel.setText(item.getDescription());

            return convertView;
        }
    }

    private static class SavedState implements Parcelable {
        private Parcelable mSuperState;
        private Parcelable mListViewState;

        private SavedState(Parcelable superState, Parcelable listViewState) {
            mSuperState = superState;
            mListViewState = listViewState;
        }

        private SavedState(Parcel source) {
            mSuperState = source.readParcelable(Parcelable.class.getClassLoader());
            // The list state is read with TwoWayView's class loader so that its saved-state class
            // can be resolved.
            mListViewState = source.readParcelable(TwoWayView.class.getClassLoader());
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

        /**
         * Interface that enables you to create instances of the class that implements this interface from a
         * {@link Parcel Parcel}.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public static interface OnGridItemClickListener {
        /**
         * flag receives the strip's layout tag, which may be null.
         */
        public abstract void onItemClick(String flag, DORBEFENFairlandingBuyingLeadsBean item, int position);
    }

    public static interface OnMoreButtonClickListener {
        public abstract void onButtonClick(String flag);
    }
}
