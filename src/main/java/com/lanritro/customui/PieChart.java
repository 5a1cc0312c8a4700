package com.lanritro.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of slices, each item.count / total of the circle, starting at 12 o'clock and going
 * clockwise. It draws from the geometry it is given, so it can be drawn into a bitmap without
 * being laid out.
 */
public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private List<PieDetailsItem> mData = new ArrayList<PieDetailsItem>();
    private int mTotal;
    private int mWidth;
    private int mHeight;
    private int mBackgroundColor;
    private int mOverlayId;

    public PieChart(Context context) {
        super(context);
    }

    /** Size, the gaps between the view's edges and the pie, and an optional bitmap drawn over it (0 for none). */
    public void setGeometry(int width, int height, int gapLeft, int gapRight, int gapTop, int gapBottom, int overlayId) {
        mWidth = width;
        mHeight = height;
        mBounds.set(gapLeft, gapTop, width - gapRight, height - gapBottom);
        mOverlayId = overlayId;
    }

    public void setSkinparams(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }

    public void setData(List<PieDetailsItem> data, int total) {
        mData = data;
        mTotal = total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        if (mTotal > 0) {
            float start = -90f;
            mPaint.setStyle(Paint.Style.FILL);
            for (PieDetailsItem item : mData) {
                float sweep = 360f * item.count / mTotal;
                mPaint.setColor(item.color);
                canvas.drawArc(mBounds, start, sweep, true, mPaint);
                start += sweep;
            }
        }
        if (mOverlayId != 0) {
            Bitmap overlay = BitmapFactory.decodeResource(getResources(), mOverlayId);
            if (overlay != null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(overlay, mWidth, mHeight, true), 0, 0, null);
            }
        }
    }
}
