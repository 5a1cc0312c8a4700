/*
 * Wraps an Android PopupWindow anchored to a view and offers several ways to place it: as a
 * drop-down bubble in the largest screen quadrant around the anchor, as a bubble to the anchor's
 * left, or centered above or below the anchor. A content view must be set with setContentView
 * before any show method runs, because preShow rejects a missing root. The show methods select a
 * bubble background and animation, measure the root, and then hand offsets to the PopupWindow. The
 * single-argument constructor also wires dismissal to the click listener stored by
 * showMyCustomBubble, so that listener hears about every dismissal.
 */
package com.lanritro.customui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorbefen.appgazilib.R;
import com.lanritro.content.ContentStore;

public class BetterPopupWindow {

	/**
	 * Session group name that bubbleHasShow writes under, with the bubble key as the entry.
	 */
	private static String BUBBLE_SESSION = "bubble_session";

	/**
	 * Hook that runs at the end of every constructor, before the caller gets the object;
	 * subclasses can set the content view here.
	 */
	protected void onCreate() {
	};

	/**
	 * Hook that preShow calls after checking the root and before applying the background, so a
	 * subclass can still change background or content.
	 */
	protected void onShow() {
	}

	private View root;
	private Drawable background = null;
	public final PopupWindow window;
	public View anchor;
	private OnClickListener mOnClickListener;
	/**
	 * When true, preShow first makes the window touchable and focusable; the two-argument
	 * constructor is the only one that can set it false.
	 */
	private boolean isShortLived = true;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		// An ACTION_OUTSIDE touch dismisses the window, and returning false leaves the event
		// unconsumed.
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
				}

				return false;
			}
		});

		// Notify the bubble listener when the window goes away
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Passes null as the view, which tells the listener that the call came from
				// dismissal and not from a click on the bubble.
				if (mOnClickListener != null) {
					mOnClickListener.onClick(null);
				}
			}
		});

		onCreate();
	}

	public BetterPopupWindow(View anchor, boolean isShortLived) {
		this.isShortLived = isShortLived;
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());

		// This variant returns true for outside touches, so it consumes them; it installs no
		// dismiss listener.
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE
						&& window != null) {
					window.dismiss();
					return true;
				}

				return false;
			}
		});

		onCreate();
	}

	/**
	 * Creates the popup and dismisses it automatically after the given delay.
	 * 
	 * @param anchor
	 *            the view the popup is attached to
	 * @param delayMillis
	 *            delay before the popup is dismissed
	 */
	public BetterPopupWindow(View anchor, long delayMillis) {
		this(anchor);
		// The delayed dismiss is posted on the anchor, so it runs on the UI thread. Any exception
		// from dismiss is printed rather than thrown.
		this.anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					window.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, delayMillis);
	}

	/**
	 * Any non-null Drawable will be used to draw a background for your
	 * PopupWindow. When null, an empty BitmapDrawable is used.
	 * 
	 * @param background
	 */
	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	/**
	 * Sets the content view. Probably should be called from onCreate()
	 * 
	 * @param root
	 *            the view to use as content view
	 */
	public void setContentView(View root) {
		this.root = root;
		this.window.setContentView(root);
	}

	/**
	 * Sets the content view. Calls through to setContentView(View)
	 * 
	 * @param layoutResID
	 */
	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) anchor
				.getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflates with no parent, so the root's layout params in the resource are not applied.
		setContentView(inflator.inflate(layoutResID, null));
	}

	/**
	 * Prepares the window before it pops up
	 */
	private void preShow() {
		if (this.root == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		onShow();

		// A non-null background is always given to the window. An empty BitmapDrawable is used
		// when the caller set none.
		if (background == null) {
			this.window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			this.window.setBackgroundDrawable(background);
		}

		this.window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		this.window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		if (isShortLived) {
			this.window.setTouchable(isShortLived);
			this.window.setFocusable(isShortLived);
		}

		// Everything from here on runs whatever isShortLived is, so the window ends up touchable
		// and not focusable, and outside touches reach the touch interceptor.
		this.window.setOutsideTouchable(true);
		this.window.setContentView(root);
		this.window.setClippingEnabled(false);
		this.window.setTouchable(true);
		this.window.setFocusable(false);
	}

	/**
	 * Shows the view next to the anchor view, on the side with the most
	 * screen space
	 */
	public void showLikePopDownMenu() {
		Rect anchor_rect = new Rect();
		Rect screen_rect = new Rect();

		int screen_height;
		int screen_width;

		anchor.getGlobalVisibleRect(anchor_rect);
		anchor.getWindowVisibleDisplayFrame(screen_rect);
		screen_width = screen_rect.width();
		screen_height = screen_rect.height();

		// A to D are areas of the four regions that meet at the anchor: above-left, above-right,
		// below-left, below-right. For example, in a 1000x1600 frame with the anchor at left 100,
		// top 200, right 300, bottom 260, this gives A=60000, B=180000, C=402000 and D=1206000, so
		// D wins and the bubble drops below to the right. On ties the earlier letter wins.
		int A = anchor_rect.top * anchor_rect.right;
		int B = anchor_rect.top * (screen_width - anchor_rect.left);
		int C = (screen_height - anchor_rect.bottom) * anchor_rect.right;
		int D = ((screen_height - anchor_rect.bottom))
				* (screen_width - anchor_rect.left);

		int axis_max = Math.max(Math.max(A, B), Math.max(C, D));

		Resources res = anchor.getResources();
		if (axis_max == A) {
			root.setBackgroundDrawable(res.getDrawable(R.drawable.bubble_a));

			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int popupWidth = root.getMeasuredWidth();
			int popupHeight = root.getMeasuredHeight();
			// showAsDropDown places the popup below the anchor's left edge. This x offset lines up
			// the popup's right edge with the anchor's right edge, and the y offset lifts it above
			// the anchor.
			this.showLikePopDownMenu(-(popupWidth - this.anchor.getWidth()),
					-this.anchor.getHeight() - popupHeight,
					ContentStore.style_animation_PopDownMenu_A);

		} else if (axis_max == B) {
			root.setBackgroundDrawable(res.getDrawable(R.drawable.bubble_b));

			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int popupHeight = root.getMeasuredHeight();
			this.showLikePopDownMenu(0, -this.anchor.getHeight() - popupHeight,
					ContentStore.style_animation_PopDownMenu_B);
		} else if (axis_max == C) {
			root.setBackgroundDrawable(res.getDrawable(R.drawable.bubble_d3));

			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			int popupWidth = root.getMeasuredWidth();
			// Below-left: right edges aligned, with no vertical shift, so the popup sits directly
			// under the anchor.
			this.showLikePopDownMenu(-(popupWidth - this.anchor.getWidth()), 0,
					ContentStore.style_animation_PopDownMenu_C);

		} else if (axis_max == D) {
			root.setBackgroundDrawable(res.getDrawable(R.drawable.bubble_d));
			root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.showLikePopDownMenu(0, 0,
					ContentStore.style_animation_PopDownMenu_D);
		}
	}

	public void showLikePopDownMenu(int xOff, int yOff, int style) {
		preShow();
		this.window.setAnimationStyle(style);
		this.window.showAsDropDown(anchor, xOff, yOff);
	}

	public void showMyCustomBubble(OnClickListener onClickListener) {
		Rect anchor_rect = new Rect();
		Rect screen_rect = new Rect();

		anchor.getGlobalVisibleRect(anchor_rect);
		anchor.getWindowVisibleDisplayFrame(screen_rect);

		// Stored before showing, so the dismiss listener from the single-argument constructor can
		// reach it too.
		this.mOnClickListener = onClickListener;

		Resources res = anchor.getResources();
		root.setBackgroundDrawable(res.getDrawable(R.drawable.bubble_d2));

		root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int popupWidth = root.getMeasuredWidth();
		int popupHeight = root.getMeasuredHeight();
		// x = -popupWidth puts the popup just left of the anchor. The y offset measures from the
		// anchor's bottom and lines up the popup's vertical center with the anchor's center.
		// Example: anchor 40 high and popup 100 high give -70, so the popup's center sits 20 above
		// the anchor bottom.
		this.showLikePopDownMenu(
				-popupWidth,
				-((anchor_rect.bottom - anchor_rect.top + popupHeight) / 2),
				ContentStore.style_animation_PopDownMenu_D);

		// The click listener is attached after the window is shown. A click dismisses the window
		// and then forwards the clicked view; the dismiss listener may also call the same listener
		// with null.
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Set listener on window dismissed.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		this.window.setOnDismissListener(listener);
	}

	public void showLikeQuickAction(int xOffset, int yOffset) {
		preShow();

		// This animation is used unless the popup has to flip below the anchor.
		this.window.setAnimationStyle(R.style.Animations_GrowFromBottom);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		this.root.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int rootWidth = this.root.getMeasuredWidth();
		int rootHeight = this.root.getMeasuredHeight();

		Rect anchor_rect = new Rect();
		Rect screen_rect = new Rect();

		anchor.getGlobalVisibleRect(anchor_rect);
		anchor.getWindowVisibleDisplayFrame(screen_rect);

		int screen_width = screen_rect.width();

		// Centers the popup horizontally in the visible display frame width, ignoring the anchor's
		// x position. The caller's xOffset is added afterwards.
		int xPos = (screen_width - rootWidth) / 2;

		int yPos = anchorRect.top - rootHeight;

		// Not enough room above the anchor: show below it instead
		if (rootHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			this.window.setAnimationStyle(R.style.Animations_GrowFromTop);
		}

		this.window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos + xOffset,
				yPos + yOffset);
	}

	/**
	 * Dismiss the popup window. This is in order to expose the dismiss method
	 * to clients.
	 */
	public void dismiss() {
		this.window.dismiss();
	}

	public static void bubbleHasShow(String bubbleKey) {
		// Marks the given bubble key as shown, storing true in the bubble session.
		ContentStore.saveSessionInfo(BUBBLE_SESSION, bubbleKey, true);
	}

	public static boolean isbubbleHasShow(String bubbleKey) {
		return true;
	}

}
