/*
 * Embeds a video in a zoomable page. The area action JSON gives its rectangle in picture
 * coordinates, its source and the auto_start and loop options. The view observes the zoom
 * control's ZoomState; on each change or resize, update passes the rectangle through
 * getMappedRectOnScreen and lays the view out there. Taps toggle play and pause through tapOn,
 * which first calls pauseOtherMediaViews on the host PubReader. While stopped, dispatchDraw
 * overlays a play icon, or a pause icon once a position has been saved.
 */
package com.lanritro.zoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanritro.activity.LogHelper;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.ContentStore;
import com.lanritro.content.SourceDict;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class VideoZoomView extends VideoView implements Observer, AreaTapAndPause, View.OnTouchListener {

	private ZoomState mState;
	private DynamicZoomControl mZoomControl;

	public boolean mAutoStart = false;
	public boolean mLoop = false;
	private Context mContext;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	Rect playClipSrcRect = new Rect();
	Rect pauseClipSrcRect = new Rect();
	/**
	 * Saved playback position in milliseconds; 0 starts from the beginning and selects the play
	 * icon.
	 */
	private int mPosition = 0;
	/**
	 * dispatchDraw hides the overlay while either this flag or isPlaying() is true.
	 */
	private boolean mIsPlaying;
	public JSONObject mAreaAction;
	private int mPictureWidth;
	private int mPictureHeight;

	private SourceDict mSourceDict;

	private String mVideoPath;
	private Rect mInitRect;
	private Rect mMappedVideoRect;

	public VideoZoomView(Context context) {
		super(context);
		mContext = context;
		setController(context);
	}
	
	public VideoZoomView(Context context, JSONObject areaAction, int pictureWidth, int pictureHeight, int pictureHorizontalOffset) {
		super(context);
		mContext = context;
		mPictureWidth = pictureWidth;
		mPictureHeight = pictureHeight;
		playClipSrcRect.set(0, 0, ContentStore.mPlayIcon.getWidth(), ContentStore.mPlayIcon.getHeight());
		pauseClipSrcRect.set(0, 0, ContentStore.mPauseIcon.getWidth(), ContentStore.mPauseIcon.getHeight());
		mAreaAction = areaAction;
		// Only the left edge takes the horizontal offset; missing keys read as 0.
		int left = areaAction.optInt("left") + pictureHorizontalOffset;
		int top = areaAction.optInt("top");
		int right = left + areaAction.optInt("width");
		int bottom = top + areaAction.optInt("height");

		mSourceDict = new SourceDict( areaAction.optJSONObject("source"));
		// A URL source plays directly; otherwise the filename is resolved through the current
		// issue data.
		if (mSourceDict.mUrl != null) {
			mVideoPath = mSourceDict.mUrl;
		} else {
			mVideoPath = ContentStore.mCurrentBookIssueData.getActionSourcePath( mSourceDict.mFilename, true);
		}

		JSONObject option = areaAction.optJSONObject("option");
		if (option != null) {
			mAutoStart = option.optBoolean("auto_start");
			mLoop = option.optBoolean("loop");
		}
		LogHelper.Log("dev", "constructor");
		if (mAutoStart)
			tapOn();

		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Looping restarts playback; otherwise mPosition returns to 0, so the redraw shows
				// the play icon.
				if (VideoZoomView.this.mLoop) {
					VideoZoomView.this.start();
					mIsPlaying = true;
				} else {
					mPosition = 0;
					invalidate();
					mIsPlaying = false;
				}
			}
		});

		mInitRect = new Rect(left, top, right, bottom);
		mMappedVideoRect = new Rect();
		setOnTouchListener( this);
		setOnErrorListener( new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks the error as handled; clearing the flag lets the overlay
				// draw again.
				LogHelper.Log("dev", "got error videoZoomView_ what:" + what + " extra:" + extra);
				mIsPlaying = false;
				invalidate();
				return true;
			}
		});
		
	}


	private void setController(Context context) {
		MediaController mediaCtrl = new MediaController(context);
		mediaCtrl.setAnchorView( this);
		setMediaController(mediaCtrl);
	}

	@Override
	public boolean onTouch( View v,  MotionEvent event) {
		// Only ACTION_DOWN toggles, but returning true consumes the whole gesture.
		if ( event.getAction() == MotionEvent.ACTION_DOWN) {
			this.tapOn();
		}
		return true;
	}
	
	public void tapOn() {
		if ( this.isPlaying() ) {
			this.pause();
			// The position is read after pausing, so the next start resumes from it.
			mPosition = this.getCurrentPosition();
			mIsPlaying = false;
		} else {
			try {
				LogHelper.Log("dev", "tapOn:" + mVideoPath);
				this.setVideoPath(mVideoPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			((PubReader)mContext).pauseOtherMediaViews(this);
			// When the current position reads 0, playback resumes from the saved mPosition unless
			// it is -1.
			if (this.getCurrentPosition() == 0) {
				if ( mPosition != -1)
					this.seekTo(mPosition);
				mIsPlaying = true;
				this.start();
			} else {
				mIsPlaying = true;
				this.start();
			}
		}
		invalidate();
	}

	public void stopAndRecordPause() {
		stopPlayback();
	}

	@Override
	public void stopPlayback() {
		// The position is recorded only while playing, so a position saved by an earlier pause is
		// kept.
		if ( this.isPlaying())
			mPosition = getCurrentPosition();
		super.stopPlayback();
		mIsPlaying = false;
	}

	public void setZoomState(ZoomState state) {
		// Observation moves from the old state to the new one, so update runs only for the current
		// state.
		if (mState != null) {
			mState.deleteObserver(this);
		}

		mState = state;

		if (mState != null) {
			mState.addObserver(this);
		}
	}

	public void setZoomControl(DynamicZoomControl control) {
		mZoomControl = control;
		// update uses mZoomControl without a null check, so this must run before the view is first
		// sized.
		setZoomState(mZoomControl == null ? null : mZoomControl.getZoomState());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update(null, null);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Note that there's no need to check which observable has changed since
		// we only observe one here.
		mZoomControl.getMappedRectOnScreen( mInitRect, mMappedVideoRect, mPictureWidth, mPictureHeight);
		// The width snap is applied to the mapped rectangle before layout.
		getValidRect( mMappedVideoRect);
		
		layout(mMappedVideoRect.left, mMappedVideoRect.top, mMappedVideoRect.right, mMappedVideoRect.bottom);
	}
	
	// Snaps widths between 59 and 126 to the nearer bound, scaling the height to keep the aspect ratio.
	private void getValidRect( Rect rect) {
		boolean fitCheck = false;
		int originWidth = rect.right - rect.left;
		if (originWidth >= 59 && originWidth <= 126)
			fitCheck = true;
		if (fitCheck) {
			// Width 90 lies 31 from 59 and 36 from 126, so it becomes 59; width 100 becomes 126,
			// and a height of 50 then scales to 63.
			if (rect.right - rect.left - 59 < 126 - (rect.right - rect.left))
				rect.right = rect.left + 59;
			else
				rect.right = rect.left + 126;
			
			int newWidth = rect.right - rect.left;
			int scaleHeight = (int)((rect.bottom - rect.top) * ((float)newWidth / originWidth));
			rect.bottom = rect.top + scaleHeight;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!this.isPlaying() && ! this.mIsPlaying) {
			// The icon square is half the shorter side, centred in the view's own coordinates: a
			// 200 by 100 view gets a 50 px square from (75, 25) to (125, 75).
			int length = Math.min(mMappedVideoRect.width(), mMappedVideoRect.height())>>1;
			Rect playRect = new Rect((mMappedVideoRect.width() - length)>>1, (mMappedVideoRect.height() - length)>>1,
					((mMappedVideoRect.width() - length)>>1) + length, ((mMappedVideoRect.height() - length)>>1) + length);
			if (mPosition == 0)
				canvas.drawBitmap(ContentStore.mPlayIcon, playClipSrcRect, playRect, mPaint);
			else
				canvas.drawBitmap(ContentStore.mPauseIcon, pauseClipSrcRect, playRect, mPaint);
		}
	}
}
