package com.dorbefen.hktdcfair.view.gridviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same view as {@link ExpandableHeightGridView}, under the name the fair landing layout uses.
 */
public class DORBEFENExpandableHeightGridView extends ExpandableHeightGridView {

    public DORBEFENExpandableHeightGridView(Context context) {
        super(context);
    }

    public DORBEFENExpandableHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
