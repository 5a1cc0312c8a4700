/*
 * Builds a horizontal menu bar of five buttons, one per activity in activityList, each inflated
 * from menu_button with an icon, a localized label and a separator between neighbours. The button
 * for the activity that owns this view is drawn highlighted and gets no listeners. The others
 * highlight while pressed and, on click, start their activity and finish the current one.
 * swapVisibility, controlVisibility and the touch listener share the mAutoFadeOut runnable: each
 * cancels any pending run first and reschedules it only when a positive delay is set.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.Bookmark;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.InfoPage;
import com.lanritro.activity.Library;
import com.lanritro.activity.QRHistory;
import com.lanritro.activity.Store;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Language;
import com.lanritro.ioutil.SystemUtilities;

public class MenuBarView extends LinearLayout {
	
	// Class
	private Class<?>[] activityList = { Store.class, Library.class, Bookmark.class, QRHistory.class, InfoPage.class };
	
	// Images
	private int[] menuIconOnResId = {
			R.drawable.store_menu_home_on_icon,
			R.drawable.store_menu_downloads_on_icon,
			R.drawable.store_menu_bookmark_on_icon,
			R.drawable.store_menu_qrhistory_on_icon,
			R.drawable.store_menu_info_on_icon
	};
	
	private int[] menuIconOffResId = {
			R.drawable.store_menu_home_off_icon,
			R.drawable.store_menu_downloads_off_icon,
			R.drawable.store_menu_bookmark_off_icon,
			R.drawable.store_menu_qrhistory_off_icon,
			R.drawable.store_menu_info_off_icon
	};
	
	/**
	 * Each row holds one string resource per language, and the value of
	 * Language.getInstance().getLanguage() picks the column.
	 */
	private int[][] menuName = {
			ContentStore.string_menu_magazines,
			ContentStore.string_menu_downloads,
			ContentStore.string_menu_bookmarks,
			ContentStore.string_menu_qrhistory,
			ContentStore.string_menu_abouts
	};

	// mFadeOutTime is the duration (milli second) of the fade animation
	private long mFadeOutTime = 500;
	/**
	 * mAutoFadeOut is scheduled after construction only when this is above zero, so with -1 the
	 * bar stays until it is hidden explicitly.
	 */
	private long mFirstShowFadeOutTime = -1;		// -1 is disable (will not fade out) otherwise following value as time (milli second) to wait
	/**
	 * This is the delay before auto-hide after each show or after a touch ends, and the same rule
	 * applies: only a value above zero schedules it.
	 */
	private long mShowToFadeOutTime = -1;
	
	private Context mContext = null;
	private LayoutInflater mInflater = null;

	public MenuBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mInflater = LayoutInflater.from(mContext);

		setClickable(false);
		setFocusable(false);
		setFocusableInTouchMode(false);
		setGravity(Gravity.CENTER_VERTICAL);
		
		for (int i = 0; i < activityList.length; i++) {
			View view = mInflater.inflate(R.layout.menu_button, null);
			ImageView icon = (ImageView) view.findViewById(R.id.menu_image);
			TextView name = (TextView) view.findViewById(R.id.menu_name);
			name.setMinEms(5);
			icon.setImageResource(menuIconOffResId[i]);
			name.setText(getResources().getString(menuName[i][Language.getInstance().getLanguage()]));
			// The tag carries the index i, so the shared click and touch listeners can find the
			// matching activity and icons.
			view.setTag(new Integer(i));
			view.setContentDescription("monkey_menuButton_" + i);
			view.setBackgroundDrawable(null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The fourth button gets one unit less weight than the others. On a phone that is 40
			// against 41, so the five buttons share 4*41+40 = 204 units of width.
			if ( i == 3 ) {
				layoutParams.weight = (SystemUtilities.isTablet()) ? 37.0F : 40.0F;
			} else {
				layoutParams.weight = (SystemUtilities.isTablet()) ? 38.0F : 41.0F;
			}
			view.setLayoutParams(layoutParams);
			// set focusable and clickable
			view.setClickable(true);
			view.setFocusable(true);
			// The class must match exactly, so a subclass of a listed activity does not count as
			// the current page.
			if (mContext.getClass().equals(activityList[i])) {
				icon.setImageResource(menuIconOnResId[i]);
				name.setTextColor(Color.WHITE);
				view.setOnClickListener(null);
				view.setOnTouchListener(null);
			} else {
				Enquire.IS_ENQUIRED = true;
				view.setOnClickListener(mMenuButtonClickListener);
				view.setOnTouchListener(mMenuButtonOnTouchListener);
			}

			addView(view);
			
			// Separators go only between buttons, so five buttons give four separators and the
			// children alternate button, separator.
			if (i < activityList.length - 1) {
				// add separator
				ImageView seperator = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.FILL_PARENT);
				seperator.setScaleType(ImageView.ScaleType.FIT_XY);
				seperator.setImageResource(R.drawable.store_menu_vertical_seperator);
				seperator.setLayoutParams(params);
				addView(seperator);
			}
		}
		
		if ( mFirstShowFadeOutTime > 0 ) {
			postDelayed( mAutoFadeOut, mFirstShowFadeOutTime );
		}
		
	}

	public void swapVisibility() {
		int oldVisibility = getVisibility();
		Animation anim;

		// Cancelling first stops a queued hide from closing a bar that was just shown.
		removeCallbacks( mAutoFadeOut );

		if (oldVisibility == View.VISIBLE) {
			anim = new AlphaAnimation(1, 0);
			// Visibility changes at once, and the alpha animation only plays over that change for
			// mFadeOutTime ms.
			setVisibility(View.GONE);
		} else {
			anim = new AlphaAnimation(0, 1);
			setVisibility(View.VISIBLE);
			if ( mShowToFadeOutTime > 0 ) {
				postDelayed( mAutoFadeOut, mShowToFadeOutTime );
			}
		}
		anim.setDuration(mFadeOutTime);
		startAnimation(anim);
	}

	/**
	 * Unlike swapVisibility, this animates only when the requested state differs from the current
	 * one; a repeated call just cancels any pending auto-hide.
	 */
	public void controlVisibility(boolean toShow) {
		int oldVisibility = getVisibility();
		Animation anim = null;

		removeCallbacks( mAutoFadeOut );
		
		if (toShow) {
			if (oldVisibility != View.VISIBLE) {
				anim = new AlphaAnimation(0, 1);
				setVisibility(View.VISIBLE);
				if ( mShowToFadeOutTime > 0 ) {
					postDelayed( mAutoFadeOut, mShowToFadeOutTime );
				}
			}
		} else {
			if (oldVisibility == View.VISIBLE) {
				anim = new AlphaAnimation(1, 0);
				setVisibility(View.GONE);
			}
		}

		if (anim != null) {
			anim.setDuration(mFadeOutTime);
			startAnimation(anim);
		}
		
	}

	OnClickListener mMenuButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int positionId = ((Integer) v.getTag()).intValue();
			
			Intent intent = new Intent(mContext, activityList[positionId]);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
			((Activity) mContext).finish();
		};
	};
	
	private OnTouchListener mMenuButtonOnTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int id = ((Integer) v.getTag()).intValue();
			ImageView iv = (ImageView) v.findViewById(R.id.menu_image);
			TextView tv = (TextView) v.findViewById(R.id.menu_name);
			
			// A touch pauses auto-hide, so the bar cannot vanish while a button is being pressed.
			removeCallbacks( mAutoFadeOut );
			
			switch (event.getAction()) {
			// ACTION_UP has no break and falls through, so both lifting and cancelling restore the
			// off icon and grey text and restart the auto-hide delay.
			case MotionEvent.ACTION_UP:

			case MotionEvent.ACTION_CANCEL:
				iv.setImageResource(menuIconOffResId[id]);
				tv.setTextColor(0xFF666666);
				if ( mShowToFadeOutTime > 0 ) {
					postDelayed( mAutoFadeOut, mShowToFadeOutTime );
				}
				break;
			// Down and move events show the on icon as press feedback.
			default:
				iv.setImageResource(menuIconOnResId[id]);
				tv.setTextColor(Color.WHITE);
				break;
			}
			// Returning false leaves the event unconsumed, so the click listener still fires on
			// release.
			return false;
		}
	};

	Runnable mAutoFadeOut = new Runnable() {
		public void run() {
			int oldVisibility = getVisibility();
			// Only a visible bar is hidden, so a late run after a manual hide does nothing.
			if ( oldVisibility == View.VISIBLE ) {
				Animation anim = new AlphaAnimation(1, 0);
				setVisibility(View.GONE);
				anim.setDuration(mFadeOutTime);
				startAnimation(anim);
			}
		}
	};
	
}
