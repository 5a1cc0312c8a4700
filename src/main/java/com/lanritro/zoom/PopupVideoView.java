/*
 * Plays a video in a popup and installs its own MediaController, created from the stored context
 * and anchored to this view, in place of whatever controller is passed in; the path given to the
 * second constructor is only stored.
 */
package com.lanritro.zoom;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lanritro.activity.pubreader.PopupVideoActivity;

public class PopupVideoView extends VideoView{
	private Context context;
	private String path;
	
	public PopupVideoView( Context context) {
		super(context);
	}
	
	public PopupVideoView( Context context, String path) {
		super(context);
		this.context = context;
		this.path = path;
	}

	public void setMediaController( MediaController controller) {
		MediaController mediaController = new MediaController( context);
		PopupVideoActivity video = (PopupVideoActivity)context;
		mediaController.setAnchorView(this);
		mediaController.setMediaPlayer(this);
		mediaController.setEnabled(true);
		// Returning true consumes every touch on the controller, so the controller's own touch
		// handling never runs.
		mediaController.setOnTouchListener( new OnTouchListener() {
			
			@Override
			public boolean onTouch( View v,  MotionEvent event) {
				return true;
			}
		});
		super.setMediaController( mediaController);
		mediaController.requestFocus();
	}
	
}
