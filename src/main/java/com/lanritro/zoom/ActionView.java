/*
 * Makes a tappable hotspot over a rectangular area of a zoomable page, and the area's JSON "type"
 * picks its behaviour. The types are: open a URL externally, navigate within the book or open an
 * in-app browser, open an enquiry screen, play video full screen, or play embedded audio. The
 * constructor reads the rectangle, source and options; setZoomControl subscribes the view to the
 * zoom state, and every update maps the rectangle onto the screen and lays the button out there.
 * Touches are forwarded to the hosting PubReader's zoom view so panning and pinching still work
 * over the hotspot. A click runs tapOn, which casts the context to PubReader.
 */
package com.lanritro.zoom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.InAppBrowser;
import com.lanritro.activity.LogHelper;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.ContentStore;
import com.lanritro.content.SourceDict;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class ActionView extends ImageButton implements Observer, AreaTapAndPause, View.OnClickListener {

    private ZoomState mState;
    private Context mContext;
    public static JSONObject mPageObject; // get page object when enquire type is enquire
    /**
     * Static, so it is shared by every ActionView; the most recently constructed enquire area
     * replaces it.
     */
    public static JSONObject mEnquire;
    public SourceDict mSourceDict = null;
    /**
     * Playback location: the source URL when present, otherwise a local path built from the source
     * filename; it stays null if neither is set.
     */
    private String mAVPath = null;
    private MediaPlayer mMediaPlayer = null;
    private JSONObject mAreaPageObject = null;
    private boolean mAutoStart = false;
    private boolean mLoop = false;
    private Bitmap mOverlayBitmap = null;
    private Rect mOverlaySrcRect = new Rect();
    private DynamicZoomControl mZoomControl;
    /**
     * When true, starting audio pauses the other media views first.
     */
    private boolean mExclusivePlay = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * One of the TYPE_ constants, or 0 for an unrecognised type, which no case in tapOn handles.
     */
    private int mType;
    private Rect mInitRect;
    private Rect mMappedAreaRect;
    private int mPictureWidth;
    private int mPictureHeight;

    private static final int TYPE_BROWSER = 100;
    private static final int TYPE_NAVIGATION = 101;
    private static final int TYPE_FULLSCREEN_VIDEO = 102;
    private static final int TYPE_EMBEDDED_AUDIO = 103;
    private static final int TYPE_EMBEDDED_VIDEO = 104;
    private static final int TYPE_ENQUIRE = 105;
    private float mLastX;
    private float mLastY;

    @Override
    public void setZoomControl(DynamicZoomControl zoomControl) {
        mZoomControl = zoomControl;

        setZoomState((null != mZoomControl) ? mZoomControl.getZoomState() : null);
    }

    /**
     * The view needs to know about the zoom state in case it is a dynamic view
     * that depends on the current zoom level.
     */
    public void setZoomState(ZoomState state) {
        ZoomState oldState = mState;
        if (null != oldState) {
            oldState.deleteObserver(this);
        }
        mState = state;
        if (null != state) {
            state.addObserver(this);
        }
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

    /**
     * Update the view position and mapping rectangle to be consistent
     * with the current zoom and scroll levels.
     */
    @Override
    public void update(Observable observable, Object data) {
        // mZoomControl must already be set. The mapped rectangle is passed straight to layout as
        // parent coordinates, so the button sits over the same page region at any zoom or pan.
        mZoomControl.getMappedRectOnScreen(mInitRect, mMappedAreaRect,
                mPictureWidth, mPictureHeight);
        layout(mMappedAreaRect.left, mMappedAreaRect.top,
                mMappedAreaRect.right, mMappedAreaRect.bottom);
    }

    public ActionView(Context context) {
        super(context);

        mContext = context;
        // Image alpha 128 makes the icon half transparent; the highlight_area drawable supplies
        // the background.
        setAlpha(128);
        setBackgroundResource(R.drawable.highlight_area);
    }

    public ActionView(Context ctx, JSONObject pageObject, JSONObject area,
                      int pictureWidth, int pictureHeight, int pictureOffset) {
        this(ctx);
        // mPageObject is static, so each new view replaces it for all views; mAreaPageObject keeps
        // this view's own reference.
        mPageObject = pageObject;
        mAreaPageObject = pageObject;
        mPictureWidth = pictureWidth;
        mPictureHeight = pictureHeight;

        int left = area.optInt("left") + pictureOffset;
        int top = area.optInt("top");
        int right = left + area.optInt("width");
        int bottom = top + area.optInt("height");
        LogHelper.Log("alex log area", area.toString());
        mSourceDict = new SourceDict(area.optJSONObject("source"));
        LogHelper.Log("ActionView", "this mSource:" + mSourceDict.toString());

        if (null != mSourceDict) {
            // The URL takes precedence over the filename; a filename is resolved to a path through
            // the current issue data.
            if (null != mSourceDict.mUrl) {
                mAVPath = mSourceDict.mUrl;
                LogHelper.Log("alex source url", mAVPath);
            } else if (null != mSourceDict.mFilename) {
                mAVPath = ContentStore.mCurrentBookIssueData.getActionSourcePath(mSourceDict.mFilename, true);
            }
        }

        String type = area.optString("type");

        // Maps the type string to a TYPE_ constant; for example, "audio" gives
        // TYPE_EMBEDDED_AUDIO, and any unlisted or missing type gives 0.
        mType = type.equals("browser") ? TYPE_BROWSER :
                type.equals("navigation") ? TYPE_NAVIGATION :
                        type.equals("enquire") ? TYPE_ENQUIRE :
                                type.equals("fullscreen_video") ? TYPE_FULLSCREEN_VIDEO :
                                        type.equals("embedded_video") ? TYPE_EMBEDDED_VIDEO :
                                                type.equals("audio") ? TYPE_EMBEDDED_AUDIO : 0;
        if (mType == TYPE_ENQUIRE) {
            mEnquire = area;
        }
        mInitRect = new Rect(left, top, right, bottom);
        mMappedAreaRect = new Rect();

        JSONObject option = area.optJSONObject("option");
        if (null != option) {
            mAutoStart = option.optBoolean("auto_start", false);
            mLoop = option.optBoolean("loop", false);

            // The overlay bitmap is loaded once here, and its full size becomes the source
            // rectangle used when drawing.
            if (option.has("overlay_image")) {
                SourceDict overlay_image = new SourceDict(
                        option.optJSONObject("overlay_image"));

                mOverlayBitmap = ContentStore.mCurrentBookIssueConfig.getBitmapImageById(overlay_image);
                mOverlaySrcRect.set(0, 0, mOverlayBitmap.getWidth(), mOverlayBitmap.getHeight());
            }
        }

        // Clicks go to this view's own onClick, which forwards to tapOn.
        setOnClickListener(this);

        // Audio areas show the play icon stretched over the area. With auto_start, playback begins
        // during construction unless the gallery is showing.
        if (mType == TYPE_EMBEDDED_AUDIO) {
            setImageBitmap(ContentStore.mPlayIcon);
            setScaleType(ImageView.ScaleType.FIT_XY);
            if (mAutoStart) {
                tapOn();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isIgnore = false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting the finger clears the zoom control's move flag, ready for the next gesture.
            mZoomControl.setIsMove(false);
        }
        // Multi-touch gestures, and any touch while the zoom control reports movement, are not
        // handled as button presses.
        if (event.getPointerCount() > 1 || mZoomControl.getMoving()) {
            isIgnore = true;
        }

        boolean ret = isIgnore ? false : super.onTouchEvent(event);
        // Shifts the event into the parent's coordinates by adding the view's position before
        // handing it to the zoom view; for example, a touch at (10,5) on a view at (100,200)
        // becomes (110,205). This runs after super has already seen the local coordinates.
        event.setLocation(event.getX() + getLeft(), event.getY() + getTop());

        // Any failure while forwarding, such as a context that is not a PubReader, is only
        // printed, so touch handling continues.
        try {
            ((PubReader) mContext).dispatchTouchEventToImageZoomView(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Ignored gestures end with a cancel sent to the button, so any pressed state or pending
        // click from earlier events is dropped.
        if (isIgnore) {
            event.setAction(MotionEvent.ACTION_CANCEL);
            LogHelper.Log("sam", "actino cancel");
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        tapOn();
    }

    private void tapOn() {
        // Taps do nothing while PubReader's gallery is showing.
        if (PubReader.isGalleryShowing) {
            return;
        }
        switch (mType) {
            case TYPE_BROWSER:
                ((PubReader) mContext).pauseOtherMediaViews(this);

                // Hands the source URL to whatever activity handles ACTION_VIEW, with a fade
                // transition.
                if (null != mSourceDict && null != mSourceDict.mUrl) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(mSourceDict.mUrl)));
                    ((Activity) mContext).overridePendingTransition(
                            ContentStore.anim_fade,
                            ContentStore.anim_hold);
                }

                break;
            case TYPE_NAVIGATION:
                ((PubReader) mContext).pauseOtherMediaViews(this);

                if (null != mSourceDict && null != mSourceDict.mUrl) {

                    String showSearch = "show://";
                    if (mSourceDict.mUrl
                            .indexOf(showSearch) >= 0 && mSourceDict.mUrl.indexOf('#') >= 0) {
                        showSearch = mSourceDict.mUrl.substring(mSourceDict.mUrl
                                        .indexOf(showSearch) + showSearch.length(),
                                mSourceDict.mUrl.indexOf('#'));
                        String navPageString = mSourceDict.mUrl.substring(
                                mSourceDict.mUrl.indexOf('#') + 1,
                                mSourceDict.mUrl.length());
                        ((PubReader) mContext).bookNavigation(showSearch,
                                navPageString);
                    } else if (mSourceDict.mUrl
                            .indexOf("http") >= 0) {
                        ((BaseActivity) mContext).mIsSameApp = true;
                        Intent i = new Intent(mContext, InAppBrowser.class);
                        i.putExtra("com.lanritro.activity.InAppBrowser.URL", mSourceDict.mUrl);
                        mContext.startActivity(i);
                        ((Activity) mContext).overridePendingTransition(
                                ContentStore.anim_fade,
                                ContentStore.anim_hold);
                    }
                }

                break;
            case TYPE_EMBEDDED_VIDEO:
                break;
            case TYPE_ENQUIRE:
                ((PubReader) mContext).pauseOtherMediaViews(this);
                // Only the static mEnquire is checked here, but the extra sent carries this view's
                // own page object.
                if (null != mEnquire) {
                    ((PubReader) mContext).mIsSameApp = true;
                    Intent i = new Intent(mContext, Enquire.class);
                    // The enquire screen receives this view's page object wrapped as a one-element
                    // JSON array string.
                    i.putExtra("com.lanritro.activity.Enquire.ENQUIRE", "[" + mAreaPageObject.toString() + "]");
                    i.putExtra("AUTO_SHOW_DROP_DOWN_LIST", true);
                    mContext.startActivity(i);
                    ((Activity) mContext).overridePendingTransition(
                            ContentStore.anim_fade,
                            ContentStore.anim_hold);
                }
                break;
            case TYPE_FULLSCREEN_VIDEO:
                ((PubReader) mContext).pauseOtherMediaViews(this);

                if (null != mSourceDict) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setDataAndType(Uri.parse(mAVPath), "video/*");
                    mContext.startActivity(it);
                    ((Activity) mContext).overridePendingTransition(
                            ContentStore.anim_fade,
                            ContentStore.anim_hold);
                }

                break;
            case TYPE_EMBEDDED_AUDIO:
                if (mExclusivePlay) {
                    ((PubReader) mContext).pauseOtherMediaViews(this);
                }

                // The player is created on the first tap and kept for later taps.
                // MediaPlayer.create returns null when it cannot prepare the source, and then the
                // tap ends without redrawing.
                if (null == mMediaPlayer) {
                    if (null != mSourceDict) {
                        mMediaPlayer = MediaPlayer.create(mContext,
                                Uri.parse(mAVPath));
                        if (null == mMediaPlayer) {
                            break;
                        }
                        mMediaPlayer.start();
                        setImageBitmap(ContentStore.mPauseIcon);

                        // When playback ends, a looping area restarts and keeps the pause icon;
                        // otherwise the icon returns to play and the next tap calls start again.
                        mMediaPlayer
                                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        if (mLoop) {
                                            mMediaPlayer.start();
                                            setImageBitmap(ContentStore.mPauseIcon);
                                        } else {
                                            setImageBitmap(ContentStore.mPlayIcon);
                                        }
                                        invalidate();
                                    }
                                });
                    }
                } else {
                    // Later taps toggle between pause and play, swapping the icon to match.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        setImageBitmap(ContentStore.mPlayIcon);
                    } else {
                        mMediaPlayer.start();
                        setImageBitmap(ContentStore.mPauseIcon);
                    }
                }
                invalidate();
                break;
        }
    }

    @Override
    public void stopPlayback() {
        // Pauses rather than releases, so the same player resumes on the next tap.
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            setImageBitmap(ContentStore.mPlayIcon);
        }
    }

    @Override
    public void stopAndRecordPause() {
        // Delegates to stopPlayback.
        stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the player when the view leaves the window and clears the field, so a later tap
        // builds a new one.
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            setImageBitmap(ContentStore.mPlayIcon);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Audio areas show their play/pause icon instead of an overlay.
        if (mType != TYPE_EMBEDDED_AUDIO && null != mOverlayBitmap) {
            // Scale is the mapped width over the picture-space width. With 200 and 100 it is 2.0,
            // so a 30x10 overlay becomes ceil(60) by ceil(20).
            double scale = (double) mMappedAreaRect.width()
                    / mInitRect.width();
            int overlayWidth = (int) Math.ceil(mOverlaySrcRect.width() * scale);
            int overlayHeight = (int) Math.ceil(mOverlaySrcRect.height() * scale);
            // The destination is one pixel wider than the scaled overlay. Continuing the example,
            // it is 61 wide and offset by 200 - 60 = 140, so it spans x from 140 to 201.
            Rect destRect = new Rect(0, 0, overlayWidth + 1, overlayHeight);

            // right-aligned, vertically centered
            destRect.offset(
                    (mMappedAreaRect.width() - overlayWidth),
                    (int) ((mMappedAreaRect.height() - overlayHeight) / 2d)
            );

            // Alpha is reset to opaque on every draw because setColor in the pressed branch
            // changes it on the shared paint.
            mPaint.setAlpha(255);
            canvas.drawBitmap(mOverlayBitmap, mOverlaySrcRect, destRect, mPaint);

            if (isPressed()) {
                Rect clipBound = canvas.getClipBounds();

                mPaint.setColor(ContentStore.color_area_pressed_background);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(clipBound, mPaint);
            }
        }
    }
}
