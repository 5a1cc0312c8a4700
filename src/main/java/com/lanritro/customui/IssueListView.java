/*
 * A row of equally sized tiles, each inflated from the same item layout, placed in a horizontal
 * LinearLayout inside this RelativeLayout. When padding is requested and there is more than one
 * tile, the spacing comes from Library.mShelfSide, and the outer tiles get extra outer margin so
 * the row is inset from both sides. After construction, callers reach tiles by position through
 * getCoreChildAt and can bring a store_vertical_tile view forward.
 */
package com.lanritro.customui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.Library;

public class IssueListView extends RelativeLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mCoreLinearLayout;
    private RelativeLayout mVerticalTile;
    private int mNumItems;

    public IssueListView(Context context, int totalWidth, int numItems, int itemLayoutId, boolean padding) {
        super(context);

        mContext = context;
        mNumItems = numItems;

        mInflater = LayoutInflater.from(mContext);
        mCoreLinearLayout = new LinearLayout(mContext);
        mCoreLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        mCoreLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The container itself must not take clicks or focus
        mCoreLinearLayout.setClickable(false);
        mCoreLinearLayout.setFocusable(false);
        mCoreLinearLayout.setFocusableInTouchMode(false);
        mCoreLinearLayout.setBaselineAligned(true);
        mCoreLinearLayout.setGravity(Gravity.BOTTOM);

        // Add padding to the right/left of each tile
        int padVal = 0;
        if (mNumItems > 1 && padding) {
            // Example: mShelfSide 120 with 3 tiles gives padVal 120/10 = 12. Each tile is
            // totalWidth/3 - 48 wide. The first tile gets a left margin of 48, the last gets a
            // right margin of 48, and every other side gets 12.
            padVal = Library.mShelfSide / (mNumItems * 2 + 4);
        }

        // With numItems 0 the loop body never runs, so the division by mNumItems below is never
        // reached.
        for (int pos = 0; pos < mNumItems; pos += 1) {
            View v = mInflater.inflate(itemLayoutId, null);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(totalWidth / mNumItems - padVal * 4,
                    LayoutParams.WRAP_CONTENT);

            if (mNumItems > 1 && padding) {
                lp.setMargins(padVal + (pos == 0 ? padVal * mNumItems : 0), 0,
                        padVal + (pos == mNumItems - 1 ? padVal * mNumItems : 0), 0);
            } else {
                // Here padVal is always 0, so every margin is 0 and the tiles split totalWidth
                // evenly.
                lp.setMargins((pos == 0 ? 0 : padVal), 0, 0, 0);
            }

            v.setLayoutParams(lp);
            mCoreLinearLayout.addView(v);
        }
        addView(mCoreLinearLayout);

        // Searches the inflated tiles in order and keeps the first view with this id, or null if
        // no item layout contains it.
        mVerticalTile = (RelativeLayout) findViewById(R.id.store_vertical_tile);
    }

    public void makeVerticalTile() {
        mVerticalTile.bringToFront();
    }

    public int getNumItems() {
        return mNumItems;
    }

    public void setCoreLinearLayoutBackground(int resId) {
        mCoreLinearLayout.setBackgroundResource(resId);
    }

    /**
     * Index i is the tile's position in the row, from 0 to getNumItems() - 1.
     */
    public View getCoreChildAt(int i) {
        return mCoreLinearLayout.getChildAt(i);
    }
}
