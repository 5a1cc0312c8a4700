/*
 * Plays the current issue's "clickplay_video" media in a pop-up window, with prev/next controls
 * and a strip of thumbnails for moving between videos. File paths come from PubReader.medias under
 * the book's cache folder, and thumbnails are built in the same order, so a gallery position, a
 * list index and INDEX_OF_VIDEO all refer to the same video. Playback starts from onCreate with
 * the first video; each start rebuilds the thumbnail gallery to move its highlight. The
 * full-screen button hands the index, playback position and playing state to
 * PopupVideoFullScreenActivity, and a RESULT_OK reply restores all three here.
 */
package com.lanritro.activity.pubreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;

import com.example.videoviewtesting.VideoPlayer;
import com.dorbefen.appgazilib.R;
import com.lanritro.activity.LogHelper;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupVideoActivity extends Activity {

	private VideoPlayer mVideoView;
	private Handler handler = null;
	/**
	 * Request code for the full-screen activity; onActivityResult reacts only to this code.
	 */
	public static final int FULL_SCREEN_POPUP_CODE = 3;
	public static final String INDEX_OF_VIDEO_KEY = "INDEX_OF_VIDEO_KEY";
	public static final String CURRENT_POSITION_OF_VIDEO_KEY = "CURRENT_POSITION_OF_VIDEO_KEY";
	public static final String IS_VIDEO_PLAYING_KEY = "IS_VIDEO_PLAYING_KEY";

	private Gallery mGallery;
	private ArrayList<String> mVideoPathArrayList = new ArrayList<String>();
	private ArrayList<Bitmap> mBitmapArrayList = new ArrayList<Bitmap>();
	private MediaController mMediaController;
	/**
	 * Index of the video shown, shared by the gallery, the prev/next listeners, the adapter
	 * highlight and the full-screen handoff.
	 */
	private int INDEX_OF_VIDEO = 0;
	public LinearLayout wholeLayout;
	private Handler mGalleryHandler;

	private ImageButton mDismissButton;

	private ViewGroup.LayoutParams mVideoWrapLayoutParams;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (SystemUtilities.isLargeTablet())
			setContentView(R.layout.video_popup_window);
		else {
			setContentView(R.layout.phone_video_popup);
			// Phones get a window with MATCH_PARENT (-1) width and height, filling the screen.
			this.getWindow().setLayout(-1, -1);
		}
		wholeLayout = (LinearLayout) findViewById(R.id.whole_layout);
		initUI();
		// Requires at least one clickplay_video entry, since get(0) needs an element.
		showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), true, 0);
	}

	private void initUI() {
		for (int i = 0; i < PubReader.medias.length(); i++) {
			try {
				if (((JSONObject) PubReader.medias.get(i)).opt("type")
						.equals("clickplay_video")) {
					// Path is the external storage dir, then "/magazine_cache/", the book folder,
					// "/source/" and the media's source filename.
					mVideoPathArrayList
							.add(IOUtilities.mKeepExternalStorageDir
									+ "/magazine_cache/"
									+ ContentStore.mCurrentBookIssueData
											.getBookFolder()
									+ "/source/"

									+ ((JSONObject) PubReader.medias.get(i))
											.optJSONObject("source")
											.optJSONObject("value")
											.optString("filename"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mBitmapArrayList.clear();
		for (int i = 0; i < mVideoPathArrayList.size(); i++) {
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
					mVideoPathArrayList.get(i), MediaStore.Images.Thumbnails.MINI_KIND);
			// no thumbnail for a missing or unreadable video; keep the slot so indices match
			if (bitmap != null) {
				Log.d("Videos", "videoimages:"
						+ Utils.getPixelFromDip(this, 100) + ";"
						+ bitmap.getHeight() + ";" + bitmap.getWidth());
				// Scales to 100 dp high while keeping the aspect ratio; e.g. 100 dp = 200 px and a
				// 320x240 frame give 200*320/240 = 266 px wide (integer division).
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, Utils
						.getPixelFromDip(this, 100)
						* bitmap.getWidth() / bitmap.getHeight(), Utils
						.getPixelFromDip(this, 100));
			}
			mBitmapArrayList.add(bitmap);
		}
		mVideoView = (VideoPlayer) this.findViewById(R.id.videoView2);
		mDismissButton = (ImageButton) this.findViewById(R.id.dissmiss);
		mDismissButton.bringToFront();
		mDismissButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller receives POPUP_RESULT_CODE when the popup is closed with this button.
				PopupVideoActivity.this.setResult(PubReader.POPUP_RESULT_CODE);
				PopupVideoActivity.this.finish();
			}
		});
		mVideoView.setToggleFullScreenListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PopupVideoActivity.this,
						PopupVideoFullScreenActivity.class);
				intent.putExtra(INDEX_OF_VIDEO_KEY, INDEX_OF_VIDEO);
				intent.putExtra(CURRENT_POSITION_OF_VIDEO_KEY,
						mVideoView.getCurrentPosition());
				intent.putExtra(IS_VIDEO_PLAYING_KEY, mVideoView.isPlaying());
				PopupVideoActivity.this.startActivityForResult(intent,
						PopupVideoActivity.FULL_SCREEN_POPUP_CODE);
			}
		});
		// Next listener is passed first, then prev.
		mVideoView.setPrevNextListeners(new OnNextClickListener(
				PopupVideoActivity.this), new OnPrevClickListener(
				PopupVideoActivity.this));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mVideoView.requestLayout();
		mVideoView.invalidate();
	}

	private void showVideo(String videoPath, boolean isStart, int currentPosition) {
		File file = new File(videoPath);
		// A missing file only shows a toast; the video already loaded stays in place.
		if (file.exists() == true) {
			showVideoDialog(videoPath, isStart, currentPosition);
		} else {
			Toast.makeText(this, "file not exists", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void showVideoDialog(String videoPath, final boolean isStart, final int currentPosition) {
		mVideoView.setVideoURI(Uri.parse(videoPath));
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Seeks once the player is prepared, since seeking before that has no loaded media
				// to act on.
				mp.seekTo(currentPosition);
				if(isStart)
					startVideo(mVideoView);
			}
		});
	}

	private void setGallery() {
		LogHelper.Log("paul", "set gallery. ");
		mGallery = (Gallery) PopupVideoActivity.this.findViewById(R.id.gallery1);
		mGallery.setSpacing(1);

		VideoImageAdapter videoImageAdapter = new VideoImageAdapter(this);
		mGallery.setAdapter(videoImageAdapter);
		// Starts the strip on the video being played.
		mGallery.setSelection(INDEX_OF_VIDEO);
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				mGalleryHandler = new Handler();
				mGalleryHandler.post(new Runnable() {
					@Override
					public void run() {
						// Tapping the current video does nothing; another one starts from 0.
						if (INDEX_OF_VIDEO != position) {
							INDEX_OF_VIDEO = position;
							showVideo(mVideoPathArrayList
									.get(INDEX_OF_VIDEO), true, 0);
						}

					}
				});
			}
		});
	}

	private void startVideo(final VideoPlayer videoView) {
		handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The gallery is rebuilt on every start so the adapter's highlight follows
				// INDEX_OF_VIDEO.
				setGallery();
				videoView.start();
				videoView.requestLayout();
				videoView.invalidate();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FULL_SCREEN_POPUP_CODE
				&& resultCode == RESULT_OK) {
			// Missing extras fall back to the first video, position 0, and paused.
			int index = data.getIntExtra(INDEX_OF_VIDEO_KEY, 0);
			int currentPosition = data.getIntExtra(
					CURRENT_POSITION_OF_VIDEO_KEY, 0);
			boolean isPlay = data.getBooleanExtra(IS_VIDEO_PLAYING_KEY, false);
			mVideoView.refresh();
			showVideo(mVideoPathArrayList.get(index), isPlay, currentPosition);
			INDEX_OF_VIDEO = index;
			
			if (mGallery != null)
				mGallery.setSelection(INDEX_OF_VIDEO);			
			LogHelper.Log("paul", "onResult index:" + index + " position:"	+ currentPosition + " isPlay:" + isPlay);
		}
	}

	public class VideoImageAdapter extends BaseAdapter {

		private Context mContext;

		public VideoImageAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return mBitmapArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made for each call; convertView is not reused.
			ImageView imageView = new ImageView(mContext);
			imageView.setPadding(2, 2, 2, 2);
			// A null thumbnail gives an empty cell but keeps later positions aligned with the
			// paths.
			imageView.setImageBitmap(mBitmapArrayList.get(position));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A background color behind the 2 px padding frames the current video.
			if (position == INDEX_OF_VIDEO) {
				imageView.setBackgroundColor(0xfff26624);
			}
			return imageView;
		}

	}

	class OnPrevClickListener implements View.OnClickListener, View.OnTouchListener {
		private Context context;

		public OnPrevClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// At the first video, prev only shows a toast.
			if (INDEX_OF_VIDEO - 1 < 0) {
				Toast.makeText(PopupVideoActivity.this, "Not Exists",
						Toast.LENGTH_SHORT).show();
			} else {
				INDEX_OF_VIDEO--;
				showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), true, 0);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	}

	class OnNextClickListener implements View.OnClickListener, View.OnTouchListener {
		private Context context;

		public OnNextClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// At the last video, next only shows a toast.
			if (INDEX_OF_VIDEO + 1 >= mVideoPathArrayList.size()) {
				Toast.makeText(PopupVideoActivity.this, "Not Exists",
						Toast.LENGTH_SHORT).show();
			} else {
				INDEX_OF_VIDEO++;
				showVideo(mVideoPathArrayList.get(INDEX_OF_VIDEO), true, 0);
			}

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	}
	
    private void setAlpha(View target, float alpha) {
        AlphaAnimation anim = new AlphaAnimation(alpha, alpha);
        anim.setDuration(0);
        anim.setFillAfter(true);
        target.startAnimation(anim);
    }
}
