/*
 * An image view that, when it has a drawable, takes the width it is offered and sets its height to
 * keep the drawable's aspect ratio. Without a drawable it measures like a normal image view.
 */
package com.dorbefen.hktdcfair.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            // keep the drawable's aspect ratio at the measured width
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height spec is ignored. Example: width 300 with a 400x200 drawable gives
            // ceil(300*200/400) = 150, and ceil rounds any fraction up.
            int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
