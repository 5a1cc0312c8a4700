/*
 * Plays the current issue's cached click-to-play videos full screen in landscape, and lets the
 * user step between them. onCreate gathers the file path of every "clickplay_video" entry in
 * PubReader.medias. It then reads the start index, position and play state from the launching
 * intent and passes them to showVideo. showVideo checks that the file exists before
 * showVideoDialog sets up the VideoPlayer, and the prev/next listeners move INDEX_OF_VIDEO through
 * the same path list. Leaving by back or by the full-screen toggle calls setReturnResult, which
 * sends back index, position and playing state under the intent's own keys.
 */
package com.lanritro.activity.pubreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.example.videoviewtesting.VideoPlayer;
import com.dorbefen.appgazilib.R;
import com.lanritro.activity.LogHelper;
import com.lanritro.content.ContentStore;
import com.lanritro.ioutil.IOUtilities;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupVideoFullScreenActivity extends Activity{
	private VideoPlayer mVideoView;

	private Handler handler = null;

	/**
	 * Paths follow the order of matching entries in PubReader.medias, so indexes count only
	 * click-to-play videos. For example, with medias [image, video, video], index 1 is the third
	 * entry.
	 */
	private ArrayList<String> mVideoPathArrayList = new ArrayList<String>();
	/**
	 * Current position in mVideoPathArrayList: set from the intent, moved by the prev/next
	 * listeners, and reported back in setReturnResult.
	 */
	private int INDEX_OF_VIDEO = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.popup_video_full_screen);
		mVideoView = (VideoPlayer) findViewById(R.id.videoZoomView_videoView);

		for (int i = 0; i < PubReader.medias.length(); i++) {
			try {
				if (((JSONObject) PubReader.medias.get(i)).opt("type").equals("clickplay_video")) {
					
					// The path is the external storage dir, then "/magazine_cache/", the book
					// folder, "/source/" and the entry's source.value.filename.
					mVideoPathArrayList.add(IOUtilities.mKeepExternalStorageDir + "/magazine_cache/" + 
							ContentStore.mCurrentBookIssueData.getBookFolder() + "/source/" 
							+ ((JSONObject) PubReader.medias.get(i)).optJSONObject("source").optJSONObject("value").optString("filename")
							);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		Intent intent = getIntent();
		// These keys match those written by setReturnResult. Missing extras default to the first
		// video, position 0 and paused.
		INDEX_OF_VIDEO = intent.getIntExtra("INDEX_OF_VIDEO_KEY", 0);
		final int position = intent.getIntExtra("CURRENT_POSITION_OF_VIDEO_KEY", 0);
		final boolean isStart = intent.getBooleanExtra("IS_VIDEO_PLAYING_KEY", false);

		// The index must fall inside the collected list, so the caller has to count videos the
		// same way this loop does.
		showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), isStart, position);
		LogHelper.Log("alex", " index:" + INDEX_OF_VIDEO + " position:" + position + " isPlay:" + isStart);
	}

	private void showVideo(String path, boolean isStart, int position){
		File file = new File(path);
		
		// A missing file only shows a toast, and the player keeps whatever it showed before.
		if(file.exists())
			showVideoDialog(path, isStart, position);
		else
			Toast.makeText(this, "file not exists", Toast.LENGTH_SHORT).show();
	}
	
	private void showVideoDialog(String path, final boolean isStart, final int position)
	{
		mVideoView = (VideoPlayer) findViewById(R.id.videoZoomView_videoView);

		Uri videoUri = Uri.parse(path);
		mVideoView.setVideoURI(videoUri);
		mVideoView.setPrevNextListeners(new OnNextClickListener(PopupVideoFullScreenActivity.this), new OnPrevClickListener(PopupVideoFullScreenActivity.this));
		// Seeking and starting wait for preparation, because the media is not loaded until then.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mp.seekTo(position);
				// With isStart false the video stays paused at the restored position.
				if(isStart)
					startVideo(mVideoView);
			}
		});
		mVideoView.requestFocus();
		mVideoView.setFullScreen(true);
		// The full-screen toggle acts as the exit, so the result must be set before finish() for
		// the caller to receive it.
		mVideoView.setToggleFullScreenListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setReturnResult();
				finish();
			}
		});
	}
	
	private void setReturnResult(){
		Intent returnIntent = new Intent();
		returnIntent.putExtra("INDEX_OF_VIDEO_KEY", INDEX_OF_VIDEO);
		// Position and playing state are read live from the player at exit, not from the values
		// passed in.
		returnIntent.putExtra("CURRENT_POSITION_OF_VIDEO_KEY", mVideoView.getCurrentPosition());
		returnIntent.putExtra("IS_VIDEO_PLAYING_KEY", mVideoView.isPlaying());
		setResult(RESULT_OK, returnIntent);
	}

	private void startVideo(final VideoPlayer videoView){
		// Posting to a main-thread handler runs start() after onPrepared returns. A new Handler is
		// created on each call.
		handler = new Handler();
		handler.post(new Runnable(){
			public void run() {
				videoView.start();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setReturnResult();
		// The result is set before super.onBackPressed(), which finishes the activity.
		super.onBackPressed();
	}

	class OnPrevClickListener implements View.OnClickListener, View.OnTouchListener{
		private Context context;
		public OnPrevClickListener(Context context){
			this.context = context;   
		}

		@Override
		public void onClick(View v) {
			// No wrap-around: at the first video, prev only shows a toast.
			if(INDEX_OF_VIDEO - 1 < 0){
				Toast.makeText(PopupVideoFullScreenActivity.this, "Not Exists", Toast.LENGTH_SHORT).show();
			}else{
				INDEX_OF_VIDEO--;
				// Moving to another video always plays it from the beginning.
				showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), true, 0);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true marks any touch passed to this listener as consumed.
			return true;
		}
	}

	class OnNextClickListener implements View.OnClickListener, View.OnTouchListener{
		private Context context;
		public OnNextClickListener(Context context){
			this.context = context;   
		}

		@Override
		public void onClick(View v) {
			// No wrap-around at the end. For example, with 3 videos at index 2, 2 + 1 >= 3, so
			// only the toast shows.
			if(INDEX_OF_VIDEO + 1 >= mVideoPathArrayList.size()){
				Toast.makeText(PopupVideoFullScreenActivity.this, "Not Exists", Toast.LENGTH_SHORT).show();
			}else{
				INDEX_OF_VIDEO++;
				showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), true, 0);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	}

}
