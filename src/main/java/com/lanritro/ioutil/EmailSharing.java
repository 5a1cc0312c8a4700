/*
 * Shares the current magazine page by email, using one shared instance. shareByEmail shows a
 * blocking spinner and starts a background thread. That thread builds a send-multiple intent from
 * the recipient, subject, HTML body and the page images shown in the zoom view. It then dismisses
 * the spinner and opens the system chooser.
 */
package com.lanritro.ioutil;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Html;

import com.lanritro.content.ContentStore;
import com.lanritro.zoom.ImageZoomView;

import java.util.ArrayList;

public class EmailSharing {
	private static EmailSharing uniqInstance = null;
	/**
	 * Replaced on each shareByEmail call; each thread reads it once, at the start of
	 * prepareEmailContent.
	 */
	private ProgressDialog mPreparingEmailContentProgressDialog;
	public static synchronized EmailSharing getInstance()
	{
		if (null == uniqInstance)
		{
			uniqInstance = new EmailSharing();                
		}            
		return uniqInstance;
	}
	@SuppressWarnings("deprecation")
	private void prepareEmailContent(final Context context, final ImageZoomView imageZoomView, final String to, final String mailSubject, final String mailBody) {
		// Copied to a local so this thread dismisses the dialog its own call showed, even if a
		// later call replaces the field.
		final ProgressDialog progressDialog = mPreparingEmailContentProgressDialog;
		new Thread() {
			public void run() {
				Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			

				sendIntent.setType("text/html");

				// Recipient, subject and body are each added only when non-null and non-empty; the
				// body is converted from HTML.
				if (to != null && !to.isEmpty()) {
					sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				}
				if (mailSubject != null && !mailSubject.isEmpty()) {
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
				}
				if (mailBody != null && !mailBody.isEmpty()) {
					sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(mailBody));
				}

				if (imageZoomView != null) {
					int imageId = imageZoomView.getPosition();
					// In landscape the view position is mapped to a spread id, and the spread's
					// left and right page ids are then read from it.
					if (imageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						imageId = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(imageId);
					}
					int singlePageImageId = -1;
					int doublePageLeftImageId = -1;
					int doublePageRightImageId = -1;
					if (imageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
						
						doublePageLeftImageId = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(imageId);
						doublePageRightImageId = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(imageId);
						// When both sides give the same page, only the right one is kept, so that
						// page is attached once rather than twice.
						if (doublePageLeftImageId == doublePageRightImageId) {
							
							doublePageLeftImageId = -1;
						}
					} else {
						singlePageImageId = imageId;
					}
					// A portrait position of 7 gives one file URI for page 7; a landscape spread
					// with different left and right pages gives two.
					ArrayList<Uri> uris = new ArrayList<Uri>();
					if (singlePageImageId != -1) {
						uris.add(Uri.parse("file://"
								+ ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(singlePageImageId, "attach1.jpg")));
					}
					if (doublePageLeftImageId != -1) {
						uris.add(Uri.parse("file://"
								+ ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(doublePageLeftImageId, "attach1.jpg")));
					}
					if (doublePageRightImageId != -1) {
						uris.add(Uri.parse("file://"
								+ ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(doublePageRightImageId, "attach2.jpg")));
					}
					
					// Attachments are added only when a zoom view is given; without one the intent
					// carries text fields only.
					sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				}

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The chooser is started from the caller's context after the spinner is gone.
				context.startActivity(Intent.createChooser(sendIntent, "Sending multiple attachment"));
			}
		}.start();
	}

	/**
	 * Shows a non-cancelable spinner that stays until the background thread dismisses it just
	 * before the chooser opens. Each call's thread dismisses the dialog that call showed.
	 */
	public void shareByEmail(final Context context, final ImageZoomView imageZoomView, final String to, final String mailSubject, final String mailBody) {
		mPreparingEmailContentProgressDialog = new ProgressDialog(context);
		mPreparingEmailContentProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mPreparingEmailContentProgressDialog.setMessage("Preparing Share Contents");
		mPreparingEmailContentProgressDialog.setCancelable(false);
		mPreparingEmailContentProgressDialog.show();
		prepareEmailContent(context, imageZoomView, to, mailSubject, mailBody);
	}
}
