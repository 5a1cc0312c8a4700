// Stand-in for the londatiga QuickAction library (not served by Maven Central): a popup under its
// anchor that shows the action items in a row (or a column); tapping one reports its position and
// action id to the listener and closes the popup.
package net.londatiga.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QuickAction {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private int mItemCount;
    private OnActionItemClickListener mItemClickListener;

    public QuickAction(Context context, int orientation) {
        mContext = context;
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0xEE333333));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem action, String tag) {
        LinearLayout itemView = new LinearLayout(mContext);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setTag(tag);

        FrameLayout iconFrame = new FrameLayout(mContext);
        if (action.getIcon() != null) {
            ImageView icon = new ImageView(mContext);
            icon.setImageDrawable(action.getIcon());
            iconFrame.addView(icon);
        }
        if (action.getBookmarkIcon() != null) {
            ImageView bookmark = new ImageView(mContext);
            bookmark.setImageDrawable(action.getBookmarkIcon());
            iconFrame.addView(bookmark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        itemView.addView(iconFrame);

        if (action.getTitle() != null) {
            TextView title = new TextView(mContext);
            title.setText(action.getTitle());
            title.setTextColor(Color.WHITE);
            itemView.addView(title);
        }

        final int pos = mItemCount++;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(QuickAction.this, pos, action.getActionId());
                }
                // Every tap closes the popup because these items carry no sticky flag. In the
                // londatiga library, a sticky item leaves the popup open.
                dismiss();
            }
        });
        mTrack.addView(itemView);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mWindow.setOnDismissListener(listener);
    }

    public void show(View anchor) {
        // The stub always drops the popup below the anchor. The londatiga QuickAction places it
        // above or below the anchor, depending on the room on screen, and points an arrow at the
        // anchor.
        mWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }
}
