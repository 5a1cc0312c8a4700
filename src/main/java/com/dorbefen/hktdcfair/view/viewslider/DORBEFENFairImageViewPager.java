/*
 * A ViewPager subclass that adds no behaviour; its constructors let it be created in code or
 * inflated from XML.
 */
package com.dorbefen.hktdcfair.view.viewslider;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Image ViewPager widget
 */

public class DORBEFENFairImageViewPager extends ViewPager {

    public DORBEFENFairImageViewPager(Context context) {
        super(context);
    }

    public DORBEFENFairImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
