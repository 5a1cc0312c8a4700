/*
 * Builds the controls from media_controller and drives a MediaPlayerControl. setAnchorView must
 * come first, because show() adds this view at the bottom of the anchor and does nothing while no
 * anchor is set. A Handler carries two messages: FADE_OUT hides the controls after the timeout,
 * and SHOW_PROGRESS refreshes the seek bar and times about once a second while playing. Dragging
 * the seek bar stops both until the drag ends. Button clicks and seeks re-arm the timeout through
 * show.
 */
package com.example.videoviewtesting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * Media controls laid over a video (the media_controller layout): play/pause, rewind, fast
 * forward, previous/next, full screen, a seek bar and the times. It hides itself after a few
 * seconds unless a button is being held.
 */
public class VideoControllerView extends FrameLayout {
    /**
     * Milliseconds the controls stay up after the last interaction.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    /**
     * Rewind moves back 5 s and fast forward moves ahead 15 s.
     */
    private static final int SEEK_STEP_BACK_MS = 5000;
    private static final int SEEK_STEP_FORWARD_MS = 15000;

    public interface MediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        int getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        boolean isFullScreen();
        void toggleFullScreen();
    }

    private final Context mContext;
    /**
     * The handler holds the view weakly, so queued delayed messages do not keep a discarded
     * controller alive.
     */
    private final Handler mHandler = new MessageHandler(this);
    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private View mRoot;
    private SeekBar mProgress;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private boolean mShowing;
    private boolean mDragging;
    /**
     * When false, show never schedules FADE_OUT.
     */
    private boolean mShouldFadeOut = true;
    private ImageButton mPauseButton;
    private ImageButton mFfwdButton;
    private ImageButton mRewButton;
    private ImageButton mNextButton;
    private ImageButton mPrevButton;
    private ImageButton mFullscreenButton;
    private View.OnClickListener mNextListener;
    private View.OnClickListener mPrevListener;
    private final StringBuilder mFormatBuilder = new StringBuilder();
    /**
     * Writes into mFormatBuilder, which stringForTime empties before each use.
     */
    private final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

    public VideoControllerView(Context context) {
        super(context);
        mContext = context;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
        updateFullScreen();
    }

    /** The view the controls are shown in, at its bottom edge. */
    public void setAnchorView(ViewGroup view) {
        mAnchor = view;
        removeAllViews();
        // Each call inflates a fresh control tree, replacing the old one. The buttons are wired
        // with the next and previous listeners stored at that time.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.media_controller, null);
        initControllerView(mRoot);
        addView(mRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initControllerView(View v) {
        mPauseButton = initButton(v, R.id.pause, new View.OnClickListener() {
            public void onClick(View v) {
                doPauseResume();
                show(DEFAULT_TIMEOUT);
            }
        });
        mFullscreenButton = initButton(v, R.id.fullscreen, new View.OnClickListener() {
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.toggleFullScreen();
                    updateFullScreen();
                }
                show(DEFAULT_TIMEOUT);
            }
        });
        mFfwdButton = initButton(v, R.id.ffwd, new View.OnClickListener() {
            public void onClick(View v) {
                seekBy(SEEK_STEP_FORWARD_MS);
            }
        });
        mRewButton = initButton(v, R.id.rew, new View.OnClickListener() {
            public void onClick(View v) {
                seekBy(-SEEK_STEP_BACK_MS);
            }
        });
        // Next and previous keep the listeners given to setPrevNextListeners.
        // installPrevNextListeners hides each of them while its listener is null.
        mNextButton = initButton(v, R.id.next, mNextListener);
        mPrevButton = initButton(v, R.id.prev, mPrevListener);
        installPrevNextListeners();

        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null) {
            mProgress.setOnSeekBarChangeListener(mSeekListener);
            // The bar works in thousandths of the duration.
            mProgress.setMax(1000);
        }
        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);
    }

    private ImageButton initButton(View root, int id, View.OnClickListener listener) {
        ImageButton button = (ImageButton) root.findViewById(id);
        if (button != null) {
            button.setOnClickListener(listener);
            if (button instanceof MediaContellerImageButton) {
                ((MediaContellerImageButton) button).setViewController(this);
            }
        }
        return button;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    /** Shows the controls; they hide again after timeout ms (0: stay until hide()). */
    public void show(int timeout) {
        // The controls are added to the anchor only once; later calls just refresh them and
        // restart the timers.
        if (!mShowing && mAnchor != null) {
            setProgress();
            if (mPauseButton != null) {
                mPauseButton.requestFocus();
            }
            disableUnsupportedButtons();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mAnchor.addView(this, params);
            mShowing = true;
        }
        updatePausePlay();
        updateFullScreen();
        // Starts the progress refresh loop again, which stops by itself when playback pauses.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        // Drops any earlier fade so the timeout counts from this call.
        mHandler.removeMessages(FADE_OUT);
        if (timeout != 0 && mShouldFadeOut) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Removes the view and stops refreshing. mShowing becomes false, so the next show adds it
     * again.
     */
    public void hide() {
        if (mAnchor == null) {
            return;
        }
        mAnchor.removeView(this);
        mHandler.removeMessages(SHOW_PROGRESS);
        mShowing = false;
    }

    /** While a control is held the view stays; when it is let go the usual timeout starts again. */
    public void shouldFadeOut(boolean fadeOut) {
        mShouldFadeOut = fadeOut;
        mHandler.removeMessages(FADE_OUT);
        if (fadeOut && mShowing) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), DEFAULT_TIMEOUT);
        }
    }

    public void setPrevNextListeners(View.OnClickListener next, View.OnClickListener prev) {
        mNextListener = next;
        mPrevListener = prev;
        installPrevNextListeners();
    }

    private void installPrevNextListeners() {
        if (mNextButton != null) {
            mNextButton.setOnClickListener(mNextListener);
            mNextButton.setEnabled(mNextListener != null);
            mNextButton.setVisibility(mNextListener != null ? View.VISIBLE : View.GONE);
        }
        if (mPrevButton != null) {
            mPrevButton.setOnClickListener(mPrevListener);
            mPrevButton.setEnabled(mPrevListener != null);
            mPrevButton.setVisibility(mPrevListener != null ? View.VISIBLE : View.GONE);
        }
    }

    public void updatePausePlay() {
        if (mRoot == null || mPauseButton == null || mPlayer == null) {
            return;
        }
        // Shows the pause icon while playing and the play icon otherwise.
        mPauseButton.setImageResource(mPlayer.isPlaying() ? R.drawable.ic_media_pause : R.drawable.ic_media_play);
    }

    private void updateFullScreen() {
        if (mRoot == null || mFullscreenButton == null || mPlayer == null) {
            return;
        }
        mFullscreenButton.setImageResource(mPlayer.isFullScreen()
                ? R.drawable.ic_media_fullscreen_shrink : R.drawable.ic_media_fullscreen_stretch);
    }

    /**
     * Only ever disables buttons, so a button disabled here stays disabled for the rest of this
     * control tree's life.
     */
    private void disableUnsupportedButtons() {
        if (mPlayer == null) {
            return;
        }
        if (mPauseButton != null && !mPlayer.canPause()) {
            mPauseButton.setEnabled(false);
        }
        if (mRewButton != null && !mPlayer.canSeekBackward()) {
            mRewButton.setEnabled(false);
        }
        if (mFfwdButton != null && !mPlayer.canSeekForward()) {
            mFfwdButton.setEnabled(false);
        }
    }

    private void doPauseResume() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        updatePausePlay();
    }

    private void seekBy(int deltaMs) {
        if (mPlayer == null) {
            return;
        }
        // Moves relative to the current position. Example: at 40000 ms, rewind asks for 35000 ms.
        mPlayer.seekTo(mPlayer.getCurrentPosition() + deltaMs);
        setProgress();
        show(DEFAULT_TIMEOUT);
    }

    /**
     * Whole seconds are kept and the rest dropped. 3725000 ms gives 1:02:05; 65000 ms gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared builder, since the Formatter appends to it.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private int setProgress() {
        // Returns 0 while dragging, so the refresh loop does not move the thumb under the user's
        // finger.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mProgress != null) {
            if (duration > 0) {
                // Works in long so the product cannot overflow. Example: 30000 of 120000 ms gives
                // 250.
                mProgress.setProgress((int) (1000L * position / duration));
            }
            // A buffer percentage of 40 gives 400 of the 1000 steps.
            mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        }
        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }
        return position;
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // Timeout 0 keeps the controls up for the whole drag.
            show(0);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (mPlayer == null || !fromUser) {
                return;
            }
            // Maps the thumb back to milliseconds. Example: 250 of a 120000 ms duration gives
            // 30000. The long cast avoids overflow on long videos.
            int newPosition = (int) ((long) mPlayer.getDuration() * progress / 1000L);
            mPlayer.seekTo(newPosition);
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime(newPosition));
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            mDragging = false;
            setProgress();
            updatePausePlay();
            show(DEFAULT_TIMEOUT);
            // Restarts the refresh loop that onStartTrackingTouch stopped.
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    /**
     * Static, so the handler holds no strong reference to its view.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<VideoControllerView> mView;

        MessageHandler(VideoControllerView view) {
            mView = new WeakReference<VideoControllerView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControllerView view = mView.get();
            // Ignores messages once the view is gone or before a player is set.
            if (view == null || view.mPlayer == null) {
                return;
            }
            switch (msg.what) {
                case FADE_OUT:
                    view.hide();
                    break;
                case SHOW_PROGRESS:
                    int pos = view.setProgress();
                    if (!view.mDragging && view.mShowing && view.mPlayer.isPlaying()) {
                        // Schedules the next refresh on the next whole second. Example: at 12345
                        // ms it waits 655 ms.
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }
}
