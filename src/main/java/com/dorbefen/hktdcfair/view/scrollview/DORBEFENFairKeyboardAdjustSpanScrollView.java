/*
 * ScrollView that changes how far it scrolls to bring a focused child on screen. For one specific
 * lead-time edit text, it returns a large delta instead of the standard one, while every other
 * focus target uses ScrollView's own calculation.
 */
package com.dorbefen.hktdcfair.view.scrollview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairKeyboardAdjustSpanScrollView extends ScrollView {

    /* ====================================
            Constructor and initiation
     ==================================== */
    public DORBEFENFairKeyboardAdjustSpanScrollView(Context context) {
        super(context);
    }

    public DORBEFENFairKeyboardAdjustSpanScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DORBEFENFairKeyboardAdjustSpanScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DORBEFENFairKeyboardAdjustSpanScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The standard delta is used when nothing has focus or a different view has focus. For the
     * lead-time field, the delta is height plus scrollY. For example, an 800 px tall view scrolled
     * to 200 gives a delta of 1000.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        int delta = 0;
        if (findFocus() == null || (findFocus() != null && findFocus().getId() != R.id.hktdcfair_product_editing_leadtime_edittext))
            delta = super.computeScrollDeltaToGetChildRectOnScreen(rect);
        else
            delta = this.getHeight() + this.getScrollY();

        return delta;
    }
}
