package com.dorbefen.hktdcfair.view.gridviews;

import android.app.Activity;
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
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.lanritro.content.util.Utils;

import java.sql.SQLException;
import java.util.List;

import org.lucasr.twowayview.TwoWayView;

/**
 * A horizontal grid of highlighted events with a title and a more button.
 *
 */
public class FairLandingHighlightedEventsGridView extends LinearLayout {

	/**
	 * This callback will be invoked when an item in this GridView has been clicked.
	 * 
	 */
	public interface OnGridItemClickListener {
		public void onItemClick(String layoutTag, DORBEFENFairEventBean item, int position);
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

	private TwoWayView					mHorizontalListView;			// the GridView used for showing items
	private Button						mMoreButton;				// the button used for triggering OnMoreButton click
	private TextView					mTitleTextView;				// the title for this GridView
	private GridViewAdapter				mGridViewAdapter;			// the adapter for the gridview
	private String						mLayoutTag;					// layout tag passed to the click callbacks

	public FairLandingHighlightedEventsGridView(Context context) {
		this(context, null);
	}

	public FairLandingHighlightedEventsGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FairLandingHighlightedEventsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly to this
		// LinearLayout. The findViewById lookups below depend on that having happened first.
		inflater.inflate(R.layout.view_hktdcfair_highlight_events, this);

		mHorizontalListView = (TwoWayView) findViewById(R.id.hktdcfair_highlightevents_gridview_horizontal_list);
		mTitleTextView = (TextView) findViewById(R.id.hktdcfair_highlightevents_gridview_title_textview);
		mMoreButton = (Button) findViewById(R.id.hktdcfair_highlightevents_gridview_more_button);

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
	 * Wraps the superclass state together with the list view's own state, such as the scroll
	 * position, so both survive together in one object.
	 */
	@Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, mHorizontalListView.onSaveInstanceState());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. The superclass is
        // restored first, then the list view.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mHorizontalListView.onRestoreInstanceState(savedState.getListViewState());
    }

    /**
     * Only this view is frozen, not its children. Child states would otherwise be stored by view
     * id, and several of these views inflated from the same layout would overwrite each other's
     * entries. The list state travels inside SavedState instead.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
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

        private SavedState(Parcel in) {
            // Fields must be read in the same order writeToParcel writes them: super state first,
            // then list state.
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
		mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnGridItemClickListener != null && mGridViewAdapter != null) {
					DORBEFENFairEventBean eventBean = mGridViewAdapter.getItem(position);
					mOnGridItemClickListener.onItemClick(getLayoutTag(), eventBean, position);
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
		mHorizontalListView.setAdapter(mGridViewAdapter);
	}

	/**
	 * An adapter for the gridview.
	 * 
	 */
	public static final class GridViewAdapter extends ArrayAdapter<DORBEFENFairEventBean> {

		public GridViewAdapter(Context context, List<DORBEFENFairEventBean> listItems) {
			// Resource id 0 is passed because getView below inflates its own item layout. The
			// ArrayAdapter's default view creation is never used.
			super(context, 0, listItems);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DORBEFENFairEventBean currentBean = getItem(position);
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row is reused as is. Every field below is set again on each call, so a
			// reused row never keeps the previous event's image, text or bookmark icon.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.itemview_hktdcfair_highlight_events_gridview, null);
			}

			ImageView bookCover = (ImageView) convertView.findViewById(R.id.hktdcfair_bakcground_image);
			final ImageView bookMark = (ImageView) convertView.findViewById(R.id.hktdcfair_landing_bookmark_icon);
			TextView date = (TextView) convertView.findViewById(R.id.hktdcfair_highlight_events_date);
			TextView description = (TextView) convertView.findViewById(R.id.hktdcfair_highlight_events_description);
			
			// The default image is shown while loading and stays if the load fails.
			Glide.with(getContext()).load(currentBean.getEventImage()).apply(
			        new RequestOptions().placeholder(R.drawable.default_image)
			                .error(R.drawable.default_image).fitCenter()).into(bookCover);

			description.setText(currentBean.getEventTitle());
			// language code 0 uses the English date format
			String dateStr = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() ==
					0 ? Utils.getDateTimeString(currentBean.getStartDate(), "dd MMM yyyy") : Utils.getDateTimeString(currentBean.getStartDate(), "yyyy年MM月dd日") ;

			// The icon is set on every bind, in both branches, because a recycled row may still
			// show another event's bookmark state.
			if (currentBean.isBookmarked()) {
				bookMark.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_bookmarked_event));
			} else {
				bookMark.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_bookmark_event));
			}
			// A new listener is attached on every bind so that it captures this position's bean
			// and icon view, not those of the row's earlier use.
			bookMark.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					currentBean.getEventId();
					boolean isBookmarked = currentBean.isBookmarked();
					try {
		                // The database is written first. The bean and the icon flip only if that
		                // write succeeds; on SQLException both keep their old state.
		                DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).setEventBookmarkState(currentBean, !isBookmarked);
		                currentBean.setBookmarked(!isBookmarked);
		                bookMark.setImageResource(currentBean.isBookmarked() ? R.drawable.btn_bookmarked_event : R.drawable.btn_bookmark_event);
                    } catch (SQLException e) {
                        // This cast requires the adapter to have been created with an Activity as
                        // its context.
                        DORBEFENFairUIUtils.backgroundThreadShortToast((Activity) getContext(), "Fail to update bookmark.");
                        
                    }
					// The analytics event is sent whether or not the bookmark update succeeded.
					DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(currentBean.getFairCode(), currentBean.getComingFiscalyear(), currentBean.getEventTitle());
				}
			});

			date.setText(dateStr);

			return convertView;
		}

	}
}
