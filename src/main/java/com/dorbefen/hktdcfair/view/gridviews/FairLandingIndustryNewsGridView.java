package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingIndustryNewsBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;

import java.util.List;

import org.lucasr.twowayview.TwoWayView;

/**
 * A vertical list of industry news with a title and a more button.
 *
 */
public class FairLandingIndustryNewsGridView extends LinearLayout {

	/**
	 * This callback will be invoked when an item in this GridView has been clicked.
	 * 
	 */
	public interface OnGridItemClickListener {
		public void onItemClick(String layoutTag, DORBEFENFairlandingIndustryNewsBean item, int position);
	}

	/**
	 * This callback will be invoked when the more button in this LinearLayout has been clicked.
	 * 
	 */
	public interface OnMoreButtonClickListener {
		public void onButtonClick(String layoutTag);
	}

	private OnMoreButtonClickListener	mOnMoreButtonClickListener;	// callback listener for Button click
	private OnGridItemClickListener		mOnGridItemClickListener;	// callback listener for GridView item click

	private ListView     					mVerticalListView;			// the ListView used for showing items
	private Button						mMoreButton;				// the button used for triggering OnMoreButton click
	private TextView					mTitleTextView;				// the title for this GridView
	private GridViewAdapter				mGridViewAdapter;			// the adapter for the gridview
	private String						mLayoutTag;					// layout tag passed to the click callbacks

	public FairLandingIndustryNewsGridView(Context context) {
		this(context, null);
	}

	public FairLandingIndustryNewsGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FairLandingIndustryNewsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly to this
		// LinearLayout. The lookups below depend on that having happened first.
		inflater.inflate(R.layout.view_hktdcfair_industry_new_listlayout, this);

		// Despite the field name, this is a vertical ListView.
		mVerticalListView =  (ListView) findViewById(R.id.hktdcfair_industry_news_vertical_list);
		mTitleTextView = (TextView) findViewById(R.id.hktdcfair_industry_news_title_textview);
		mMoreButton = (Button) findViewById(R.id.hktdcfair_industry_news_more_button);
	    // ListView takes the divider height in pixels, so 20 is not scaled for screen density.
	    mVerticalListView.setDividerHeight(20);
	    mVerticalListView.setFocusable(false);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.DORBEFENFairMagazineGridLayout);
		String title = typedArray.getString(R.styleable.DORBEFENFairMagazineGridLayout_grid_layout_title);

		if (!TextUtils.isEmpty(title)) {
			mTitleTextView.setText(title);
		}

		// The typed array is returned to the pool here, after the title has been read. It must not
		// be read again after this call.
		typedArray.recycle();
	}

    /**
     * Set the title for this GridView.
     * 
     * @param title String.
     */
	public void setTitle(String title) {
		if (mTitleTextView != null) {
			mTitleTextView.setText(title);
		}
	}

	/**
	 * Get the layout tag for this view.
	 * 
	 * @return a String used as an identifier for the click callbacks invoked by this view.
	 */
	public String getLayoutTag() {
		return mLayoutTag;
	}

	/**
	 * Set the layout tag for this view.
	 * 
	 * @param layoutTag a String used as an identifier for the click callbacks invoked
	 * 			by this view.
	 */
	public void setLayoutTag(String layoutTag) {
		mLayoutTag = layoutTag;
	}

	/**
	 * Register a callback to be invoked when an item in this GridView has been clicked.
	 * 
	 * @param onGridItemClickListener
	 * 			The callback that will be invoked.
	 */
	public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
		mOnGridItemClickListener = onGridItemClickListener;

		// Each call installs a fresh platform listener that replaces the previous one. Clicks are
		// ignored until both a callback and an adapter have been set.
		mVerticalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnGridItemClickListener != null && mGridViewAdapter != null) {
					DORBEFENFairlandingIndustryNewsBean newsBean = mGridViewAdapter.getItem(position);
					mOnGridItemClickListener.onItemClick(getLayoutTag(), newsBean, position);
				}
			}
		});
	}

	/**
	 * Register a callback to be invoked when the more button in this LinearLayout has been clicked.
	 * 
	 * @param onMoreButtonClickListener
	 * 			The callback that will be invoked.
	 */
	public void setOnMoreButtonClickListener(OnMoreButtonClickListener onMoreButtonClickListener) {
		mOnMoreButtonClickListener = onMoreButtonClickListener;

		// Each call replaces the button's click listener. A null callback makes clicks do nothing.
		mMoreButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnMoreButtonClickListener != null) {
					mOnMoreButtonClickListener.onButtonClick(getLayoutTag());
				}
			}
		});
	}

	/**
	 * Set the adapter for this gridview.
	 */
	public void setAdapter(GridViewAdapter adapter) {
		mGridViewAdapter = adapter;
		mVerticalListView.setAdapter(mGridViewAdapter);
		// The height must be computed after setAdapter, since it depends on the rows the adapter
		// supplies. Later changes to the adapter's contents do not recompute it here.
		DORBEFENFairUIUtils.setListViewHeightInScrollVIew(mVerticalListView);
	}

	/**
	 * An adapter for the gridview.
	 * 
	 */
	public static final class GridViewAdapter extends ArrayAdapter<DORBEFENFairlandingIndustryNewsBean> {

		public GridViewAdapter(Context context, List<DORBEFENFairlandingIndustryNewsBean> listItems) {
			// Resource id 0 is passed because getView below inflates its own item layout.
			super(context, 0, listItems);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DORBEFENFairlandingIndustryNewsBean currentBean = getItem(position);
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row is reused as is. The image and both texts are set again on each call,
			// so no stale content remains.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.itemview_hktdcfair_industry_new_listview, null);
			}

			ImageView bookCover = (ImageView) convertView.findViewById(R.id.hktdcfair_industry_news_bookcover_imageview);
			TextView  bookTitle = (TextView) convertView.findViewById(R.id.hktdcfair_industry_news_booktitle_textview);
			TextView  date = (TextView) convertView.findViewById(R.id.hktdcfair_industry_news_cell_date);
			
			String imagePath = currentBean.getPhotoUrl();
			
			// Concatenating with an empty string logs a null path as the text "null" rather than
			// failing.
			Log.d("industrynew image", ""+imagePath);

			// The default image is shown while loading and stays if the load fails.
			Glide.with(getContext()).load(imagePath).apply(
			        new RequestOptions().placeholder(R.drawable.default_image)
			                .error(R.drawable.default_image).fitCenter()).into(bookCover);

			bookTitle.setText(currentBean.getTitle());
			date.setText(currentBean.getDocAbstract());

			return convertView;
		}

	}

    /**
     * Saved state holding the super state and the list view state.
     * 
     */
	private static class SavedState implements Parcelable {
		private Parcelable mSuperState;
		private Parcelable mListViewState;

        private SavedState(Parcelable superState, Parcelable listViewState) {
            mSuperState = superState;
            mListViewState = listViewState;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them: super state first, then
         * list state.
         */
        private SavedState(Parcel in) {
            mSuperState = in.readParcelable(Parcelable.class.getClassLoader());
            mListViewState = in.readParcelable(TwoWayView.class.getClassLoader());
        }
        
        public Parcelable getSuperState() {
        	return mSuperState;
        }
        
        public Parcelable getListViewState() {
        	return mListViewState;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mSuperState, flags);
            dest.writeParcelable(mListViewState, flags);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no special content flags are needed.
            return 0;
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

			@Override
			public SavedState createFromParcel(Parcel source) {
				return new SavedState(source);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
    }
}
