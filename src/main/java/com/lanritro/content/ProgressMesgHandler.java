package com.lanritro.content;

import android.os.Looper;
import android.os.Message;

import com.lanritro.activity.BookProgressiveDownloader;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;

import java.io.File;

/**
 * Applies download progress messages for one issue to its BookIssueData, asks for a list redraw
 * when the state changed, and then passes each message on to the superclass.
 */
public class ProgressMesgHandler extends IOUtilities.MessageHandler {

	private final BookIssueData mBookIssueData;
	ProgressMesgHandler(BookIssueData bookIssueData)
	{ mBookIssueData=bookIssueData;}

	private String currentDownloadName;

	private int mMax = 0;
	private int mFileMax = 0;
	private int mFileCount = 0;

	private boolean mCancelDownload = false;
	private boolean mPauseDownload = false;
	boolean isPreviewBook=false;

	public ProgressMesgHandler(BookIssueData bookIssueData,Looper
			looperObj, boolean isPreview) {
		super(looperObj);
		mBookIssueData=bookIssueData;
		isPreviewBook=isPreview;

	}

	public boolean isCancel() {
		return mCancelDownload;
	}

	public boolean isPause() {
		return mPauseDownload;
	}

	@Override
	public void handleMessage(Message mesg) {
		boolean changed = false;
		boolean doForceChange=false;


		switch (mesg.what) {
			// Later messages 500 and 600 use this name to find the cache file to delete, so it
			// must arrive before either of them.
			case BookIssueData.DOWNLOAD_MESG_DOWNLOAD_FILENAME:
				// Name of the file currently being downloaded
				currentDownloadName = (String) mesg.obj;
				break;

			case 100:
				// Total size, used by message 200 for the percent and the "done/total" text.
				mMax = mesg.arg1;
				try {
					mBookIssueData.mDownloadMessageJSONObject.put("type","status");
					mBookIssueData.mDownloadMessageJSONObject.put("message","Downloading...");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 200:
				if (!isPreviewBook) {
					// Progress is the percent of mMax received so far, so changed is true only when
					// the value moved, and the friction text is written only then.
					int progress = (int) (100f * mesg.arg1 / mMax);
					changed = (mBookIssueData.mFullProgress != progress);
					mBookIssueData.mFullProgress = progress;
					if (changed) {
						String done = Utils.GMKBformatter(mesg.arg1);
						String total = Utils.GMKBformatter(mMax);
						mBookIssueData.mDownloadFrictionText = done + "/" + total;
					}
				} else {
					changed = (mBookIssueData.mPreviewProgress != 1);
					mBookIssueData.mPreviewProgress = 1;
				}
				break;

			case 300:
				try {
					mBookIssueData.mDownloadMessageJSONObject.put("type","status");
					mBookIssueData.mDownloadMessageJSONObject.put("message","Processing Data...");
				} catch (Exception e) {
					e.printStackTrace();
				}


				break;

			case 400:
				// Starts a new file count, which message 450 increments.
				mFileMax = mesg.arg1;
				mFileCount = 0;
				break;

			case 450:
				mFileCount++;
				if (!isPreviewBook) {
					// Progress is the percent of mFileMax extracted so far, so the "count/max"
					// text is written only when the value moved.
					int progress = (int) (100f * mFileCount / mFileMax);
					changed = (mBookIssueData.mFullProgress != progress);
					mBookIssueData.mFullProgress = progress;
					if (changed) {
						mBookIssueData.mDownloadFrictionText = mFileCount + "/" + mFileMax;
					}
				} else {
					changed = (mBookIssueData.mPreviewProgress != 1);
					mBookIssueData.mPreviewProgress = 1;
				}
				break;

			case 500:
				// End of downloading and processing a preview or full issue
				changed=true;
				doForceChange=true;
				if (isPreviewBook) {
					// Preview issue:
					// Remove PREVIEW_URL from the session info
					ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY,
							"PREVIEW_URL");

					// Set the current book issue "Downloading" flag to false
					mBookIssueData.mPreviewDownloading = false;

					// Mark the preview as downloaded
					ContentStore.saveSessionInfo(mBookIssueData.SESSIONKEY,
							"PREVIEW_DONE", "DOWNLOADED");

					// Preview bundle: remove "last open page"
					ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY,
							"LASTREADPGEIDX");
					// Deletes the finished download from the issue's preview cache directory.
					File zipFile = ImportUtilities.getCurrentPortalCacheFileOrDirectory(mBookIssueData.mItemId + "/preview");
					File cacheFile = new File(zipFile, currentDownloadName);
					cacheFile.delete();
					try {
						mBookIssueData.mDownloadMessageJSONObject.put("type", "toast");
						mBookIssueData.mDownloadMessageJSONObject.put("message", "Preview \"" + mBookIssueData.queryIssueDataString("title") + "\" Downloaded");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					// Non-Preview bundle

					mBookIssueData.setBookStatus(12);

					// Remove FULL_URL from the session info
					ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY, "FULL_URL");

					// Set the "Downloading" flag to false
					mBookIssueData.mFullDownloading = false;

					// Set FULL_DONE
					ContentStore.saveSessionInfo(mBookIssueData.SESSIONKEY, "FULL_DONE", mBookIssueData.mIssueData.toString());

					// Full bundle: remove "last open page"
					ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY, "LASTREADPGEIDX");
					File zipFile = ImportUtilities.getCurrentPortalCacheFileOrDirectory(mBookIssueData.mItemId + "/full");
					File cacheFile = new File(zipFile, currentDownloadName);
					cacheFile.delete();

					// When full downloading is completed, start thumbnail
					// downloading
					mBookIssueData.mProgressiveDownloading = true;

					BookProgressiveDownloader.downloadRawImages(mBookIssueData);

					// Only launch the reader automatically if the user asked
					// for the book to be opened after download
					if (mBookIssueData.mIsOpenAfterDown) {

						// Assigned before the analytics calls and the URL scheme check below,
						// which reads ContentStore.mCurrentBookIssueData.
						ContentStore.mCurrentBookIssueData = mBookIssueData;

						AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());
						String pivotcode = AnalyticLogger.getCurrentBookIssuePubCode();

						String contentid = AnalyticLogger.getCurrentBookIssueEmagIssue();


						TealiumEventSender tealium = new TealiumEventSender(ContentStore.mContext);
						String category = pivotcode + "_" + contentid;
						tealium.addExtraData(TealiumEventSender.getMagazineTypeMap("Magazine_Read", "read"));
						tealium.addExtraData(TealiumEventSender.getTrackDataWithEventNames("Read", category, pivotcode, contentid));
						tealium.sendTrackData("mpapp_click");


						// A page label of "-1" means no page was requested. It is reset after use,
						// so the requested page applies to one launch only.
						if (ContentStore.mCurrentBookIssueData.mItemId.equals(com.lanritro.activity.Store.urlSchemeBookID) && !com.lanritro.activity.Store.urlSchemePageLabel.equals("-1")) {
							BookIssueConfig bookIssueConfig = new BookIssueConfig(mBookIssueData);
							int pageIdx = bookIssueConfig.getPageIDByLabel(com.lanritro.activity.Store.urlSchemePageLabel);
							PubReader.launchPubReader(com.lanritro.activity.Store.mActiveActivity, pageIdx, -1);
							com.lanritro.activity.Store.urlSchemePageLabel = "-1";
						} else {
							PubReader.launchPubReader(com.lanritro.activity.Store.mActiveActivity, -1, -1);
						}
					}

					if (mBookIssueData.isOpenBefore())
						mBookIssueData.setBookStatus(13);
					try {
						mBookIssueData.mDownloadMessageJSONObject.put("type", "toast");
						mBookIssueData.mDownloadMessageJSONObject.put("message", "\"" + mBookIssueData.queryIssueDataString("title") + "\" Downloaded");

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			// Both codes clear the downloading flag and report errors, but only 600 removes the
			// session URL and deletes the cached or partial file. After 650 these stay in place.
			case 600:
			case BookIssueData.DOWNLOAD_MESG_DOWNLOAD_SUSPEND:
			{
				// Anormal termination of downloading a preview or full book


				changed=true;
				doForceChange=true;
				String dstpath;
				if (isPreviewBook)
					dstpath = mBookIssueData.mItemId + "/preview";
				else
					dstpath = mBookIssueData.mItemId + "/full";

				// Preview or full book:
				// Remove PREVIEW_URL or FULL_URL
				// from the session info when the download was stopped
				if (isPreviewBook) {
					if (mesg.what== 600)
						ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY, "PREVIEW_URL");

					// Set the current book issue "Downloading" flag to false
					mBookIssueData.mPreviewDownloading = false;
				} else {
					if (mesg.what== 600)
						ContentStore.removeSessionInfoString(mBookIssueData.SESSIONKEY, "FULL_URL");

					// Set the "Downloading" flag to false
					mBookIssueData.mFullDownloading = false;
				}


				if (mesg.obj != null) {

					try {


						mBookIssueData.mDownloadMessageJSONObject.put("type","error");
						// The error title is chosen by an exact match on the message text. Any
						// other text, including a reworded version of these, is shown as "Network
						// Unavailable".
						if ("I am sorry but we are not about to unzip  the downloaded file.\nPlease try again.\n".equals((String) mesg.obj)) {
							mBookIssueData.mDownloadMessageJSONObject.put("title", "Oops...");
							String version = "(Version:" + ContentStore.app_version + ")";
							mBookIssueData.mDownloadMessageJSONObject.put("message", ((String) mesg.obj) + version);
						}
						else if ("Please try again later. (Initization failed)".equals((String) mesg.obj)) {
							mBookIssueData.mDownloadMessageJSONObject.put("title","Service Temporarily Unavailable");
							mBookIssueData.mDownloadMessageJSONObject.put("message", ((String) mesg.obj) );

						}
						else {
							mBookIssueData.mDownloadMessageJSONObject.put("title","Network Unavailable");
							mBookIssueData.mDownloadMessageJSONObject.put("message",((String) mesg.obj));
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (mesg.what== 600) {
					// Download was stopped: remove the downloaded or partial file
					File zipFile = ImportUtilities.getCurrentPortalCacheFileOrDirectory(dstpath);
					// Deletes the completed file if it exists, otherwise the partial file with the
					// ".tmp" suffix.
					if (ImportUtilities.checkExist(dstpath, currentDownloadName)) {
						File cacheFile = new File(zipFile, currentDownloadName);
						cacheFile.delete();
					} else {
						String strTempFile = currentDownloadName + ".tmp";
						if (ImportUtilities.checkExist(dstpath, strTempFile)) {
							File cacheFile = new File(zipFile, strTempFile);
							cacheFile.delete();
						}
					}
				}

			} break;

			case 800:
				// The pause and cancel flags are only ever set to true here, so once set they stay
				// set for the life of this handler. Other code reads them through isPause() and
				// isCancel().
				mPauseDownload = true;
				changed=false;
				break;

			case BookIssueData.DOWNLOAD_MESG_USER_CANCEL:
				mCancelDownload = true;
				changed = false;
				break;
		}

		// Ordinary changes notify only when no invalidate request is pending, which limits
		// redraws. A forced change always notifies.
		if (((changed) && (!mBookIssueData.mPendingInvalidateRequest))|| doForceChange) {
			mBookIssueData.mPendingInvalidateRequest = true;
			mBookIssueData.notifyListViewSelfUpdate(this,doForceChange,
					500);
		}

		// The superclass sees the message only after this handler has updated the issue state.
		super.handleMessage(mesg);
	}

}
