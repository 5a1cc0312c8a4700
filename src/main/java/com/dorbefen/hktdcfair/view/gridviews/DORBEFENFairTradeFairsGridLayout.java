/*
 * Wraps a titled, horizontally scrolling TwoWayView of trade fairs and a "more" button, inflating
 * the layout and reading an optional title from XML in the constructor. Clicks on list items and
 * on the button go to caller-supplied listeners together with the string set through setLayoutTag,
 * so one listener can tell several instances apart. Item clicks reach the listener only once both
 * setOnGridItemClickListener and setAdapter have been called, in either order, because the click
 * handler reads the adapter field when the click happens. The list's scroll state is saved and
 * restored inside this view's own SavedState rather than by the child views themselves.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.tradefairs.fairlist.DORBEFENFairTradeFairsListViewAdapter;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;

import org.lucasr.twowayview.TwoWayView;

public class DORBEFENFairTradeFairsGridLayout extends LinearLayout {
    private TwoWayView mHorizontalListView;
    private TextView mTitleTextView;
    private Button mMoreButton;

    private String mLayoutTag;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private DORBEFENFairTradeFairsListViewAdapter mGridViewAdapter;

    public DORBEFENFairTradeFairsGridLayout(Context context) {
        this(context, null);
    }

    public DORBEFENFairTradeFairsGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairTradeFairsGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly under this
        // LinearLayout, so the findViewById calls below find them.
        inflater.inflate(R.layout.view_hktdcfair_tradefair_gridlayout, this);

        mHorizontalListView = findViewById(R.id.hktdcfair_magazine_gridview_horizontal_list);
        mTitleTextView = findViewById(R.id.hktdcfair_magazine_gridview_title_textview);
        mMoreButton = findViewById(R.id.hktdcfair_magazine_gridview_more_button);

        // An absent or empty title attribute leaves whatever text the inflated layout already gave
        // the title view.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairMagazineGridLayout);
        String titleStr = arr.getString(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_title);
        if (!TextUtils.isEmpty(titleStr)) {
            mTitleTextView.setText(titleStr);
        }
        // The TypedArray goes back to the pool once the title is read and must not be used after
        // this.
        arr.recycle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Bundles the default View state with the TwoWayView's own state, because the child views
        // are kept from saving themselves in dispatchSaveInstanceState.
        SavedState savedState = new SavedState(superState,
                mHorizontalListView.onSaveInstanceState());
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the object built by onSaveInstanceState above; the super state is handed back
        // first, then the list state goes to the TwoWayView.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only this view's entry goes into the ID-keyed container and children are skipped, so
        // several instances whose inflated children share IDs cannot overwrite each other's
        // entries; the list state travels in SavedState instead.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Mirrors dispatchSaveInstanceState: children are not thawed because they were never
        // frozen into the container.
        super.dispatchThawSelfOnly(container);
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
        // A new handler is installed on each call, and it reads the listener and adapter fields at
        // click time, so a later setAdapter takes effect without registering again.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks before any adapter is set, or after the listener is set to null, are
                // dropped.
                if (mOnGridItemClickListener == null || mGridViewAdapter == null) {
                    return;
                }
                // Assumes every item in the adapter is a DORBEFENFairFairData.
                DORBEFENFairFairData item = mGridViewAdapter.getItem(position);
                mOnGridItemClickListener.onItemClick(getLayoutTag(), item);
            }
        });
    }

    public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
        this.mOnMoreButtonClickListener = onMoreButtonClickListener;
        // Like the item handler, this reads the listener field at click time, so passing null
        // later silences the button.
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

    public void setAdapter(DORBEFENFairTradeFairsListViewAdapter adapter) {
        // The reference is kept so item clicks can turn a position back into its fair data.
        this.mGridViewAdapter = adapter;
        mHorizontalListView.setAdapter(adapter);
    }

    /**
     * Parcelable pair of the View super state and the TwoWayView state; writeToParcel and the
     * Parcel constructor both use the order super state first, list state second.
     */
    private static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }
        };

        private Parcelable mSuperState;
        private Parcelable mListViewState;

        private SavedState(Parcelable superState, Parcelable listViewState) {
            mSuperState = superState;
            mListViewState = listViewState;
        }

        private SavedState(Parcel in) {
            mSuperState = in.readParcelable(Parcelable.class.getClassLoader());
            // The TwoWayView class loader is used so the list's own state class can be found when
            // unparcelling.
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
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(mSuperState, flags);
            out.writeParcelable(mListViewState, flags);
        }
    }

    public interface OnGridItemClickListener {
        void onItemClick(String layoutTag, DORBEFENFairFairData fairData);
    }

    public interface OnMoreButtonClickListener {
        void onButtonClick(String layoutTag);
    }
}
