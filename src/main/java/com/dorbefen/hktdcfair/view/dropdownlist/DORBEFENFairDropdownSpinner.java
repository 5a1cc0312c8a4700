/*
 * Builds a RelativeLayout that shows a title and, when tapped, opens a ListView in a
 * full-screen-width PopupWindow anchored below itself. A tap on a list row goes to an
 * OnDropdownListItemClickListener, which does three things in order: it calls back into the
 * spinner through OnUpdateSelectionListener so the previous position becomes the last selection,
 * it runs the subclass handler, and it stores the new position and dismisses the popup. While the
 * popup is open, each registered peer spinner that is visible is set activated, and the popup's
 * dismiss listener clears them again. The current and last positions survive instance-state saving
 * through SavedState.
 */
package com.dorbefen.hktdcfair.view.dropdownlist;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Customised Dropdown Spinner.
 */
public class DORBEFENFairDropdownSpinner extends RelativeLayout {
	/**
	 * Stays null until setDropdownOnItemClickListener is called, and triggerSelectionEvent does
	 * nothing while it is null.
	 */
	private OnDropdownListItemClickListener mOnDropdownListItemClickListener;

	/**
	 * Every constructor inflates the title layout before commonInit, so mTitleView is set before
	 * the popup and click listener are built.
	 */
	public DORBEFENFairDropdownSpinner(Context context) {
		super(context);
		
		initialiseView(context);
		commonInit();
	}
	
	public DORBEFENFairDropdownSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialiseView(context);
		commonInit();
	}
	
	public DORBEFENFairDropdownSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialiseView(context);
		commonInit();
	}
	
	public DORBEFENFairDropdownSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		
		initialiseView(context);
		commonInit();
	}
	
	private void initialiseView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this view as the root attaches the layout's children directly to the
		// spinner, so findViewById on this finds the title.
		inflater.inflate(R.layout.view_hktdcfair_dropdown_spinner, this);
		mTitleView = (TextView) this.findViewById(R.id.hktdcfair_spinner_chooselist_item_title);

		// Being clickable lets the click listener set in commonInit receive taps and open the
		// popup.
		this.setFocusable(true);
		this.setClickable(true);

		// The activated state is toggled by the spinner itself while its popup list is shown
		this.setActivated(false);
	}
	
	private TextView mTitleView;
	private ListView mDropdownListView;
	private PopupWindow mPopListView;
	/**
	 * Starts at 0 and changes through setSelection, list item clicks and state restore.
	 */
	private int mCurrentSelection;
	/**
	 * Holds the value mCurrentSelection had just before the most recent selection change.
	 */
	private int mLastSelection;
	
	/**
	 * Peer spinners whose activated state follows this spinner's popup. Weak references let peers
	 * be collected, and cleared entries are skipped rather than removed.
	 */
	private List<WeakReference<DORBEFENFairDropdownSpinner>> mSpinnerViews;

	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Looks the title up again once XML inflation ends, replacing the reference set in
        // initialiseView.
        mTitleView = (TextView) this.findViewById(R.id.hktdcfair_spinner_chooselist_item_title);
        
    }
	
	private void commonInit() {
		mSpinnerViews = new ArrayList<WeakReference<DORBEFENFairDropdownSpinner>>();
		
		// --------------- Customised Pop Up List View Window --------------- 
		mPopListView = new PopupWindow(getContext());
		
		mDropdownListView = new ListView(getContext());
		mDropdownListView.setDivider(null);
		mDropdownListView.setDividerHeight(0);
		// Adds 40 pixels of bottom padding below the last row.
		mDropdownListView.setPadding(0, 0, 0, 40);
		
		// Single choice mode makes setItemChecked mark exactly one row as checked.
		mDropdownListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mPopListView.setFocusable(true);
		
		// Width fits the screen, height wraps its content
		int mobileWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        mPopListView.setWidth(mobileWidth);
        mPopListView.setHeight(LayoutParams.WRAP_CONTENT);
        
        mPopListView.setContentView(mDropdownListView);
        
        // The dismiss listener runs however the popup closes, including the dismiss done after an
        // item click, and returns each peer to the non-activated state.
        mPopListView.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAllSpinnerListenerViewsBehind(false);
			}
		});
        
        
        // --------------- Customised State Change of the Dropdown Spinner --------------- 
        setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// v is this spinner, so the popup opens directly under it with no offset.
				mPopListView.showAsDropDown(v, 0, 0);
				
				setAllSpinnerListenerViewsBehind(true);
			}
		});
	}
	
	/**
	 * Nothing checks for duplicates and nothing removes entries, so the same peer added twice is
	 * updated twice.
	 */
	public void addSpinnerListenerView(DORBEFENFairDropdownSpinner view) {
		mSpinnerViews.add(new WeakReference<DORBEFENFairDropdownSpinner>(view));
	}
	
	/**
	 * Skips peers that have been collected and peers that are not VISIBLE, so a peer hidden when
	 * the popup closes keeps the activated state it had.
	 */
	private void setAllSpinnerListenerViewsBehind(boolean isDropdownWindowShow) {
		for (WeakReference<DORBEFENFairDropdownSpinner> sv : mSpinnerViews) {
			if (sv.get() != null) {
				if (sv.get().getVisibility() == View.VISIBLE) {
					sv.get().setViewStateBehindPopListWindow(isDropdownWindowShow);
				}
			}
		}
	}
	
	public void setTitle(String title) {
		mTitleView.setText(title);
	}
	
	/**
	 * The listener must not be null, because it is used straight away. It receives a weak
	 * reference to the popup and a callback that writes this spinner's selection fields, both
	 * needed before its onItemClick can run.
	 */
	public void setDropdownOnItemClickListener(OnDropdownListItemClickListener onDropdownListItemClickListener) {
		mDropdownListView.setOnItemClickListener(onDropdownListItemClickListener);
		
		mOnDropdownListItemClickListener = onDropdownListItemClickListener;
		mOnDropdownListItemClickListener.setWeakPopWindow(mPopListView);
		mOnDropdownListItemClickListener.setOnUpdateSelectionListener(new OnDropdownListItemClickListener.OnUpdateSelectionListener() {
			
			@Override
			public void updateLastSelection() {
				// Runs before the new position is stored by updateCurrentSelection, so the old
				// current position becomes the last one.
				mLastSelection = mCurrentSelection;
			}

			@Override
			public void updateCurrentSelection(int position) {
				mCurrentSelection = position;
			}
		});
	}
	
	/**
	 * Checks row 0 so the first item looks selected, but it leaves mCurrentSelection unchanged.
	 * For example, after setSelection(3), a new adapter shows row 0 checked while
	 * getCurrentSelection still returns 3.
	 */
	public void setDropdownListAdapter(ArrayAdapter arrayAdapter) {
		mDropdownListView.setAdapter(arrayAdapter);
		mDropdownListView.setItemChecked(0, true);
	}
	
	/**
	 * Called on peers when another spinner's popup opens (true) or closes (false).
	 */
	public void setViewStateBehindPopListWindow(boolean isShowDropDown) {
		this.setActivated(isShowDropDown);
	}
	
	/**
	 * Checks the row and records the position without calling the item listener or touching
	 * mLastSelection.
	 */
	public void setSelection(int position) {
		mDropdownListView.setItemChecked(position, true);
		mCurrentSelection = position;
	}
	
	/**
	 * Follows the same order as a tap but does not dismiss the popup. For example, with current 2,
	 * triggerSelectionEvent(5) sets last to 2, calls the handler with 5, then checks row 5 and
	 * sets current to 5.
	 */
	public void triggerSelectionEvent(int position) {
		if (mOnDropdownListItemClickListener == null) {			
			return;
		}
		
		mLastSelection = mCurrentSelection;
		
		mOnDropdownListItemClickListener.onDropdownItemClick(position);
		
		setSelection(position);
	}
	
	public int getCurrentSelection() {
		return mCurrentSelection;
	}
	
	public int getLastSelection() {
		return mLastSelection;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		
		// Wraps the superclass state so both positions are saved with it.
		final SavedState savedSpinnerState = new SavedState(superState);
		savedSpinnerState.setCurrentSelection(getCurrentSelection());
		savedSpinnerState.setLastSelection(getLastSelection());
		
		return savedSpinnerState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the SavedState produced by onSaveInstanceState; any other Parcelable fails this
		// cast.
		SavedState ss = (SavedState) state;
		
        super.onRestoreInstanceState(ss.getSuperState());
        
        // Restoring through setSelection checks the list row again, and the last selection is set
        // directly afterwards.
        setSelection(ss.getCurrentSelection());
        mLastSelection = ss.getLastSelection();
	}

	/**
	 * Saved selection state of the spinner.
	 */
	private static class SavedState implements Parcelable {
        /**
         * The parent view's state, written to the parcel before the two positions.
         */
        private Parcelable superState;
        
        private int currentSelect;
        private int lastSelect;
        
        public SavedState(Parcelable superState) {
            this.superState = superState;
        }
        
        public Parcelable getSuperState() {
        	return superState;
        }

        public int getCurrentSelection() {
            return currentSelect;
        }
        
        public void setCurrentSelection(int currentSelection) {
        	currentSelect = currentSelection;
        }
        
        public int getLastSelection() {
            return lastSelect;
        }
        
        public void setLastSelection(int lastSelection) {
        	lastSelect = lastSelection;
        }
        
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
	        public SavedState createFromParcel(Parcel in) {
	            return new SavedState(in);
	        }
	
	        public SavedState[] newArray(int size) {
	            return new SavedState[size];
	        }
	    };
        
        /**
         * Reads the fields in the same order writeToParcel writes them (super state, current,
         * last), so changing one order without the other mixes up the values.
         */
        private SavedState(Parcel in) {
            superState = in.readParcelable(Parcelable.class.getClassLoader());
            currentSelect = in.readInt();
            lastSelect = in.readInt();
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(superState, flags);
            out.writeInt(currentSelect);
            out.writeInt(lastSelect);
        }

		public int describeContents() {
			return 0;
		}
    }
	
	/**
	 * Item click listener of the dropdown list. Subclasses handle the chosen item in
	 * onDropdownItemClick(int); the popup window is dismissed after each click.
	 */
	public static abstract class OnDropdownListItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Set only by the spinner in setDropdownOnItemClickListener. onItemClick calls it without
		 * a null check, so the listener must be registered through that method.
		 */
		private OnUpdateSelectionListener mOnUpdateSelectionListener;
		private WeakReference<PopupWindow> mWeakPopWindow;
		
		/**
		 * With current 1 and a tap on row 4: last becomes 1, onDropdownItemClick(4) runs, current
		 * becomes 4, and the popup closes.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The spinner's selection fields are updated through a listener it provides
			mOnUpdateSelectionListener.updateLastSelection();
			
			onDropdownItemClick(position);
			
			mOnUpdateSelectionListener.updateCurrentSelection(position);
			
			// Dismissing fires the popup's dismiss listener, which resets the peers' activated
			// state.
			if (mWeakPopWindow != null) {
				mWeakPopWindow.get().dismiss();
			}
		}
		
		public abstract void onDropdownItemClick(int position);
		
		/**
		 * Implemented by the spinner's anonymous class, so the listener can update selection
		 * fields it cannot reach directly.
		 */
		interface OnUpdateSelectionListener {
			public void updateLastSelection();
			public void updateCurrentSelection(int position);
		}
		
		private void setOnUpdateSelectionListener(OnUpdateSelectionListener onUpdateSelectionListener) {
			mOnUpdateSelectionListener = onUpdateSelectionListener;
		}
		
		// Only a weak reference to the popup window is kept
		private void setWeakPopWindow(PopupWindow popupWindow) {
			mWeakPopWindow = new WeakReference<PopupWindow>(popupWindow);
		}
	}
}
