/*
 * A focusable, clickable RelativeLayout that inflates its fixed slide-panel button layout as its
 * own children, whichever constructor is used. It starts in the non-activated state.
 */
package com.dorbefen.hktdcfair.view.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dorbefen.dorbefen_fair.R;

public class DORBEFENFairSlidePanelButton extends RelativeLayout {

    public DORBEFENFairSlidePanelButton(Context context) {
        super(context);
        initialiseView(context);
    }

    public DORBEFENFairSlidePanelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialiseView(context);
    }

    public DORBEFENFairSlidePanelButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialiseView(context);
    }

    /**
     * The four-argument super constructor exists only from API level 21.
     */
    public DORBEFENFairSlidePanelButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialiseView(context);
    }

    private void initialiseView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views directly as children of this
        // view.
        inflater.inflate(R.layout.button_hktdcfair_slidepanel_button, this);
        setFocusable(true);
        setClickable(true);
        setActivated(false);
    }

    /**
     * Only defers to the superclass; no extra work happens after XML inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
}
