/*
 * Shows the current issue's thumbnails in a horizontally scrolling gallery placed over a
 * rectangular area of a zoomable page. The JSON constructor fixes the area's rectangle in picture
 * coordinates. setZoomControl subscribes the view to the zoom state, and each update maps that
 * rectangle onto the screen and lays the gallery out there. dispatchDraw then paints an optional
 * translucent overlay image, a press highlight and a red border over the thumbnails. The playback,
 * click and long-click callbacks do nothing here.
 */
package com.lanritro.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanritro.content.ContentStore;
import com.lanritro.content.SourceDict;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ActionGalleryView extends Gallery implements Observer,
        View.OnLongClickListener, AreaTapAndPause, View.OnClickListener {
    private ZoomState mState;
    private DynamicZoomControl mZoomControl;

    public ActionGalleryView(Context context) {
        super(context);
        mGalleryAdapter = new ImageAdapter(context);
        setAdapter(mGalleryAdapter);
        setUnselectedAlpha(1.0f); // don't fade views on the left and right
        setSpacing(0);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    private Bitmap mOverlayBitmap = null;
    private Rect mOverlaySrcRect = new Rect();
    private ImageAdapter mGalleryAdapter;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Area rectangle in picture coordinates, shifted horizontally by the page's picture offset;
     * only the JSON constructor sets it.
     */
    private Rect mInitRect;
    /**
     * Screen-space rectangle that the zoom control refills on every update; dispatchDraw reads it
     * to scale and centre the overlay.
     */
    private Rect mMappedAreaRect = new Rect();
    private int mPictureWidth;
    private int mPictureHeight;

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
        }

        public int getCount() {
            // Reports ten times the number of images so the gallery can scroll through the set
            // repeatedly; with 5 images this returns 50 positions.
            return ContentStore.mCurrentBookIssueConfig.getTotalImage() * 10;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i;
            if (convertView instanceof ImageView) {
                i = (ImageView) convertView;
            } else {
                i = new ImageView(mContext);

                i.setAdjustViewBounds(true);
                i.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // Before the gallery has been laid out its size is 0x0, so the child is told to match
            // the parent. After layout, each child is sized exactly to the gallery, so one
            // thumbnail fills the whole width.
            if (parent.getWidth() == 0 && parent.getHeight() == 0) {
                i.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                i.setLayoutParams(new Gallery.LayoutParams(parent.getWidth(),
                        parent.getHeight()));
            }

            Log.i("getview", "i pos=" + i.getLeft() + "," + i.getTop());
            Log.i("getview", "parent wh:" + parent.getWidth() + "+" + parent.getHeight());

            Log.i("getview", "mMappedAreaRect wh:" + mMappedAreaRect.width() + "+" + mMappedAreaRect.height());

            // Positions wrap back to image ids with a modulo; for example, position 23 with 5
            // images shows thumbnail 3.
            i.setImageBitmap(ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(position
                    % ContentStore.mCurrentBookIssueConfig.getTotalImage()));
            return i;

        }

    }

    /**
     * Initialize the given view's position from the zoom state.
     *
     * @param areaView the view to position on the screen.
     */
    private void updateViewPositionFromZoomState(View areaView) {
        // Maps the fixed picture-space rectangle through the current zoom and pan, then moves the
        // view itself there. setZoomControl and the JSON constructor must have run first, because
        // both mZoomControl and mInitRect are used.
        mZoomControl.getMappedRectOnScreen(mInitRect, mMappedAreaRect,
                mPictureWidth, mPictureHeight);
        areaView.layout(mMappedAreaRect.left, mMappedAreaRect.top,
                mMappedAreaRect.right, mMappedAreaRect.bottom);

    }

    @Override
    public void update(Observable observable, Object data) {
        // Runs when the zoom state notifies observers, and also directly from onSizeChanged with
        // null arguments, so neither argument is read.
        updateViewPositionFromZoomState(ActionGalleryView.this);
        invalidate();
        postInvalidate();

        Log.i("at update", "this at " + getLeft() + "," + getTop());

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            Log.i("at update", "child " + v.toString() + " id=" + i + " at " + v.getLeft() + "," + v.getTop());
        }
    }

    /**
     * The view needs to know about the zoom state in case it is a dynamic view
     * that depends on the current zoom level.
     */
    public void setZoomState(ZoomState state) {
        ZoomState oldState = mState;
        if (null != oldState) {
            // Unsubscribing from the previous state first keeps a reassigned view from receiving
            // updates from two zoom states.
            oldState.deleteObserver(this);
        }
        mState = state;
        if (null != state) {
            state.addObserver(this);
        }
    }

    @Override
    public void setZoomControl(DynamicZoomControl zoomControl) {
        mZoomControl = zoomControl;

        setZoomState((null != mZoomControl) ? mZoomControl.getZoomState()
                : null);
    }

    /**
     * Whenever the view size changes, update its position so the users see
     * it as anchored to the content.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        update(null, null);
    }

    public ActionGalleryView(Context ctx, JSONObject area, int pictureWidth,
                             int pictureHeight, int pictureOffset) {
        this(ctx);

        mPictureWidth = pictureWidth;
        mPictureHeight = pictureHeight;

        // Only the left edge gets the picture offset; width and height extend from that corner,
        // and missing keys read as 0.
        int left = area.optInt("left") + pictureOffset;
        int top = area.optInt("top");
        int right = left + area.optInt("width");
        int bottom = top + area.optInt("height");

        mInitRect = new Rect(left, top, right, bottom);
        mMappedAreaRect = new Rect();

        JSONObject option = area.optJSONObject("option");
        if (null != option) {
            if (option.has("overlay_image")) {
                SourceDict overlay_image = new SourceDict(
                        option.optJSONObject("overlay_image"));

                mOverlayBitmap = ContentStore.mCurrentBookIssueConfig.getBitmapImageById(overlay_image);
                // The source rectangle covers the whole overlay bitmap, so it is drawn uncropped
                // and only scaled.
                mOverlaySrcRect.set(0, 0, mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight());
            }
        }

    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {// 接管長按事件
            this.cancelLongPress();
        }

        // The base handler's result is ignored and true is returned, so this view keeps receiving
        // every event of a gesture.
        super.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
        return;
    }

    @Override
    public void stopPlayback() {
    }

    @Override
    public void stopAndRecordPause() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (null != mOverlayBitmap) {
            // The overlay is scaled by how much the area is currently zoomed. For example, a 150
            // px wide area shown 300 px wide gives scale 2, so a 40x20 overlay becomes 80x40.
            float scale = (float) mMappedAreaRect.width()
                    / (float) mInitRect.width();

            Rect destRect = new Rect(0, 0, (int) (mOverlaySrcRect.width() * scale),
                    (int) (mOverlaySrcRect.height() * scale));

            // Centres the scaled overlay inside the area; continuing the example, the x offset is
            // (300 - 80) / 2 = 110.
            destRect.offset(
                    (int) ((mMappedAreaRect.width() - mOverlaySrcRect.width()
                            * scale) / 2f),
                    (int) ((mMappedAreaRect.height() - mOverlaySrcRect
                            .height() * scale) / 2f)
            );

            mPaint.setAlpha(64);
            canvas.drawBitmap(mOverlayBitmap, mOverlaySrcRect, destRect, mPaint);

            // While the view is pressed, a fill in the pressed colour is painted over the whole
            // clip region, on top of the overlay.
            if (isPressed()) {
                Rect clipBound = canvas.getClipBounds();

                mPaint.setColor(ContentStore.color_area_pressed_background);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(clipBound, mPaint);
            }

            // draw border

            Rect clipBound = canvas.getClipBounds();

            // setColor also replaces the alpha set for the overlay, so the border is fully opaque
            // red. The border, like the highlight, is drawn only when an overlay bitmap exists.
            mPaint.setColor(0xffff0000);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(clipBound, mPaint);

        }
    }

}
