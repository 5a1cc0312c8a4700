/*
 * Wraps a VideoView in a FrameLayout and serves as the MediaPlayerControl for its own
 * VideoControllerView, so the controller's buttons call back into the playback methods here.
 * Tapping the video toggles the controller. Prev/next presses from the controller are forwarded to
 * listeners supplied from outside. When playback is prepared, the VideoView grows from a 1x1
 * placeholder to fill the layout, and its black background is cleared shortly after.
 */
package com.example.videoviewtesting;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoPlayer extends FrameLayout implements
		VideoControllerView.MediaPlayerControl, MediaPlayer.OnPreparedListener,
		SurfaceHolder.Callback{
	private VideoView mVideoView;
	private Uri mURI;
	private String mPath = null;
	private View.OnClickListener mPreLs;
	private View.OnClickListener mNextLs;
	
	private  MediaPlayer.OnPreparedListener mOnPreparedListener;
	
	/**
	 * Called by toggleFullScreen with no null check, so it must be set before the controller can
	 * request full screen.
	 */
	private View.OnClickListener mToggleFullScreenListener;
	VideoControllerView mControllerView;
	/**
	 * Only records what callers pass to setFullScreen; toggleFullScreen does not change it.
	 */
	private boolean mIsFullScreen = false;
	
	private static boolean DEBUG = false;
	
	public VideoPlayer(Context context) {
		super(context);
		initFromConstructor();
	}

	public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromConstructor();
	}

	public VideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromConstructor();
	}
	
	/**
	 * Builds a fresh VideoView and controller pair each time it is called, which is what refresh
	 * relies on.
	 */
	private void initFromConstructor(){
		mVideoView = new VideoView(getContext());
		mControllerView = new VideoControllerView(getContext());
		mVideoView.setOnTouchListener(new OnTouchListener() {
				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is consumed, toggling the controller between shown and hidden.
				// Other actions return false and fall through to VideoView.
				if(event.getAction() ==  MotionEvent.ACTION_DOWN){
					if(mControllerView.isShowing()){
						mControllerView.hide();
					}else {
						mControllerView.show();
					}
					return true;
				} 
				return false;
			}
		});
		mVideoView.setOnPreparedListener(this);
		mControllerView.setMediaPlayer(this);
		mControllerView.setAnchorView(this);
		// The first listener runs next() and the second runs pre(), matching the (next, pre) order
		// of this class's own setPrevNextListeners.
		mControllerView.setPrevNextListeners(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				next();
				
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick( View v) {
				pre();
				
			}
		});
	
		
		mVideoView.getHolder().addCallback(this);
		
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true marks every playback error as handled, so VideoView does not show
				// its own error dialog.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mControllerView.updatePausePlay();
				
			}
		});
		// The video starts as a centred 1x1 black view so nothing is visible before onPrepared
		// enlarges it.
		LayoutParams lp = new LayoutParams(1, 1);
		lp.gravity = Gravity.CENTER;
		this.addView(mVideoView, lp);
		mVideoView.setBackgroundColor(Color.BLACK);
	}
	
	/**
	 * Discards the current VideoView and controller and builds new ones. Listeners held in fields
	 * survive, but any URI must be set again on the new VideoView.
	 */
	public void refresh(){
		this.removeAllViews();
		initFromConstructor();
	}
	
	public void setPrevNextListeners(View.OnClickListener next,View.OnClickListener pre){
		mPreLs = pre;
		mNextLs = next;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l){
		this.mOnPreparedListener = l;
	}
	
	public void setToggleFullScreenListener(View.OnClickListener l){
		mToggleFullScreenListener = l;
	}
	
	
	public void setVideoURI(Uri uri){
		mVideoView.setVideoURI(uri);
		mURI = uri;
		Log("dana", " setVideoURI");
		
	}
	
	public void setVideoPath(String path){
		
		mVideoView.setVideoPath(path);
		Log("dana", "set video path");
	}
	
	private void pre(){
		Log("dana", "pre");
		if(this.mPreLs != null){
			mPreLs.onClick(this);
		}
		
	}
	
	private void next(){
		Log("dana", "next");
		if(this.mNextLs != null){
			this.mNextLs.onClick(this);
		}
	}
	

	@Override
	public boolean canPause() {
		return true;
	}
	
	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mVideoView.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	@Override
	public void pause() {
		mVideoView.pause();
	}

	@Override
	public void seekTo(int pos) {
		// Only the upper end is clamped. For example, with a 60000 ms duration, a request for
		// 75000 becomes 60000.
		if(pos > mVideoView.getDuration()){
			pos = mVideoView.getDuration();
		}
		mVideoView.seekTo(pos);
	}

	@Override
	public void start() {
		mVideoView.start();
		// Refreshes the controller's pause/play button, since starting through this method would
		// not otherwise update it.
		mControllerView.updatePausePlay();
	}

	@Override
	public int getBufferPercentage() {
		// Always reports 0, so the controller never shows a buffered amount.
		return 0;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return mIsFullScreen;
	}
	
	public void setFullScreen(boolean isFullScreen){
		mIsFullScreen = isFullScreen;
	}

	@Override
	public void toggleFullScreen() {
		mToggleFullScreenListener.onClick(null);
	}

	/**
	 * Rewinds to the start, forwards to the outer prepared listener, then ensures the controller
	 * is visible. The resize is posted so it runs after the current callback. The background turns
	 * transparent 300 ms later, so the black placeholder covers the view until the resized surface
	 * is shown.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.seekTo(0);
		if(null!=mOnPreparedListener){
			mOnPreparedListener.onPrepared(mp);
		}
		if (!mControllerView.isShowing()){
			mControllerView.show();
		}
		
		mVideoView.post(new Runnable() {
			
			@Override
			public void run() {
				if(mVideoView.getLayoutParams().width != LayoutParams.MATCH_PARENT){
					LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lp.gravity = Gravity.CENTER;
					mVideoView.setLayoutParams(lp);
				}
				
				mVideoView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mVideoView.setBackgroundColor(Color.TRANSPARENT);
						
					}
				}, 300);
				
			}
		});
		Log("dana", "VideoPlayer onPrepared. ");
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log("dana", "VideoPlayer surfaceChanged wdith:"+width+" height:"+height);
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log("dana", "surface created");
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	/**
	 * Writes at error level, but only when DEBUG is true; with DEBUG false every call is a no-op.
	 */
	public static void Log(String tag,String content){
		if(DEBUG){
			Log.e(tag, content);
		}
	}

}
