/*
 * Builds a titled horizontal strip of magazine issues. The constructor inflates a layout into this
 * LinearLayout and looks up its list, title and "more" button; the layout comes from an XML
 * attribute or a default. Callers then attach a GridViewAdapter of BookIssueData, a layout tag and
 * two listeners. Each cell shows the issue's cover bitmap and its title in the current language,
 * plus a date and a second title when the adapter uses the home cell layout. Item and button
 * clicks reach the listeners together with the layout tag, so one listener can tell instances
 * apart.
 */
package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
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

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.lanritro.content.BookIssueData;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

@SuppressWarnings("All")
public class DORBEFENFairMagazineGridLayout extends LinearLayout {

    private TwoWayView mHorizontalListView;
    private TextView mTitleTextView;
    private Button mMoreButton;
    private GridViewAdapter mGridViewAdapter;
    private OnGridItemClickListener mOnGridItemClickListener;
    private OnMoreButtonClickListener mOnMoreButtonClickListener;
    private String mLayoutTag;

    public DORBEFENFairMagazineGridLayout(Context context) {
        this(context, null);
    }

    public DORBEFENFairMagazineGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DORBEFENFairMagazineGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // defStyleAttr is passed so a theme attribute can supply defaults. attrs is null when the
        // one-argument constructor is used, and then only those defaults apply.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DORBEFENFairMagazineGridLayout, defStyleAttr, 0);
        String title = a.getString(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_title);
        // When grid_layout_resource is absent, the default layout is inflated. A replacement
        // layout must still contain the three ids looked up below, or those fields stay null and
        // calls such as setAdapter fail.
        int layoutRes = a.getResourceId(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_resource, R.layout.view_hktdcfair_magazine_gridlayout);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is what lets the findViewById calls below find them.
        inflater.inflate(layoutRes, this);

        mHorizontalListView = findViewById(R.id.hktdcfair_magazine_gridview_horizontal_list);
        mTitleTextView = findViewById(R.id.hktdcfair_magazine_gridview_title_textview);
        mMoreButton = findViewById(R.id.hktdcfair_magazine_gridview_more_button);

        // A missing or empty title attribute leaves whatever text the inflated layout gives the
        // title view.
        if(!TextUtils.isEmpty(title))
            mTitleTextView.setText(title);

        // Recycled only after every read; the TypedArray must not be touched past this point.
        a.recycle();
    }

    /**
     * Carries the super state and the list's scroll state in one Parcelable. writeToParcel and the
     * Parcel constructor must keep the same order, super state first, or the two values are read
     * back swapped.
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
        DORBEFENFairMagazineGridLayout.SavedState savedState = (DORBEFENFairMagazineGridLayout.SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    /**
     * Freezes only this view, so its children put no id-keyed entries in the container. The list's
     * state travels inside SavedState instead, which keeps instances inflated from the same layout
     * from overwriting each other's child entries.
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
     * a, r, g and b are 0–255 channels passed to Color.argb. For example, (255, 0, 0, 0) gives
     * opaque black and (128, 255, 0, 0) gives half-transparent red.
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
     * The cell layout is fixed when the adapter is built. Passing the home cell layout switches on
     * the extra date and title fields in getView.
     */
    public static final class GridViewAdapter extends ArrayAdapter<BookIssueData> {

        private int mAdapterRes;

        public GridViewAdapter(Context context, List<BookIssueData> data) {
            this(context, data, R.layout.itemview_hktdcfair_magazine_gridview);
        }

        public GridViewAdapter(Context context, List<BookIssueData> data, int adapter) {
            // Resource 0 is given to ArrayAdapter because getView inflates mAdapterRes itself.
            super(context, 0, data);
            this.mAdapterRes = adapter;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            final BookIssueData item = getItem(pos);

            LayoutInflater inflater = (LayoutInflater)getContext().
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A recycled cell is reused when one is offered, and a new one is inflated only
            // otherwise. Each view set below is overwritten on every call, so it shows the current
            // item.
            if (convertView == null) {
                convertView = inflater.inflate(mAdapterRes, null);

            }

            ImageView coverImageView = convertView.findViewById(R.id.hktdcfair_magazine_gridview_bookcover_imageview);
            TextView titleTextView = convertView.findViewById(R.id.hktdcfair_magazine_gridview_booktitle_textview);

            coverImageView.setImageBitmap(item.getCoverBitmap());

            // Title in the current language with every "DORBEFEN" removed, then trimmed; for example
            // "DORBEFEN Foo" becomes "Foo". getIssueTitle must not return null here.
            String title = item.getIssueTitle(DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()).replace("DORBEFEN","").trim();
            titleTextView.setText(title);

            // The match is on the resource id, so only an adapter built with exactly the home cell
            // layout fills these two extra views, and that layout must contain both ids.
            if(mAdapterRes == R.layout.itemview_hktdcfair_home_magazine_gridview){
                TextView dateTextView = convertView.findViewById(R.id.hktdcfair_magazine_gridview_cell_date);
                TextView cellTitleTextView = convertView.findViewById(R.id.hktdcfair_magazine_gridview_cell_title);

                // The issue's issue_label field is passed to dateChangeFormat with the patterns
                // "MMMM yyyy" and "MMM yyyy", and the result becomes the cell's date text.
                String date = DORBEFENFairTimeFormatUtils.dateChangeFormat(item.queryIssueDataString("issue_label"), "MMMM yyyy", "MMM yyyy");

                cellTitleTextView.setText(title);
                dateTextView.setText(date);
            }


            return convertView;
        }
    }

    /**
     * The handler reads the listener and adapter fields when a click arrives, so setAdapter may
     * come before or after this call. A click while either one is null is ignored.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        mOnGridItemClickListener = listener;

        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnGridItemClickListener == null || mGridViewAdapter == null)
                    return;
                BookIssueData bookIssue = mGridViewAdapter.getItem(position);
                mOnGridItemClickListener.onItemClick(getLayoutTag(), bookIssue, position);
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
     * The adapter is kept so that item clicks can look up the clicked BookIssueData by position.
     */
    public void setAdapter(GridViewAdapter adapter) {
        mGridViewAdapter = adapter;
        this.mHorizontalListView.setAdapter(mGridViewAdapter);
    }

    public interface OnGridItemClickListener {
        void onItemClick(String layoutTag, BookIssueData bookItem, int pos);
    }

    public interface OnMoreButtonClickListener {
        void onButtonClick(String layoutTag);
    }
}
