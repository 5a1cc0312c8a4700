/*
 * A plain RelativeLayout subclass with only the code-creation constructor and no added behaviour.
 */
package com.dorbefen.hktdcfair.view;

import android.content.Context;
import android.widget.RelativeLayout;

public class DORBEFENFairTopView extends RelativeLayout {
    public DORBEFENFairTopView(Context context) {
        super(context);
    }
}
