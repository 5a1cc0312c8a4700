/*
 * Models one downloadable magazine issue described by a JSON object, and tracks its preview and
 * full copies both on disk and in session values that ContentStore keeps under a per-book key.
 * downloadDefaultFullVersion and downloadPreviewVersion register the book with ContentStore and
 * build a ProgressMesgHandler. A worker thread then waits for the book's turn in the queue,
 * resolves a URL and calls startDownload, which saves or resumes the archive, sends analytics
 * events and unzips it next to itself. Observers learn of status changes through
 * notifyListViewSelfUpdate, which can post the notification to the handler's looper.
 * initRawImageState reads issue.config and builds parallel arrays of local paths, links and
 * downloaded flags, and getImageDownloadedPrecent reports on them. getBookFolder picks the folder
 * that most file lookups go through.
 */
package com.lanritro.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanritro.activity.LogHelper;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.helper.TealiumEventSender;
import com.lanritro.ioutil.IOUtilities;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.JSONUtilities;
import com.lanritro.ioutil.UnPackage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Observable so views can redraw when the download state or message changes. Identity for
 * equals and hashCode is the item id parsed as an integer.
 */
public class BookIssueData extends Observable {
	//JSON Tag Def
	public static final String JSON_TAG_DESCRIPTION = "description";
	/**
	 * getPackageSize divides the value of package_size by 1024*1024, so 5242880 gives 5.0.
	 */
	public static final String JSON_TAG_PACKAGE_SIZE = "package_size";
	public static final String JSON_TAG_PREVIEW_URL = "preview_url";
	public static final String JSON_TAG_ITEM_ID = "item_id";
	public static final String JSON_TAG_AUTHOR = "author";
	public static final String JSON_TAG_TITLE_TC = "title_tc";
	public static final String JSON_TAG_ISSUE_NUMBER = "issue_number";
	public static final String JSON_TAG_TITLE_SC = "title_sc";
	public static final String JSON_TAG_IS_PUBLISHED = "is_published";
	public static final String JSON_TAG_PRICE = "price";
	public static final String JSON_TAG_EMAIL_SHARING = "email_sharing";
	public static final String JSON_TAG_IN_APP_BILLING_PRODUCT_ID = "in_app_billing_product_id";
	public static final String JSON_TAG_COVER_THUMBNAIL_URL = "cover_thumbnail_url";
	public static final String JSON_TAG_TITLE = "title";
	public static final String JSON_TAG_CATEGORY_IDS = "category_ids";
	public static final String JSON_TAG_ITEM_IDS = "item_ids";
    public static final String JSON_TAG_SUPPORT_PROGRESSIVE_DOWNLOAD = "support_progressive_download";
    public static final String JSON_TAG_NAME = "name";
	public static final String JSON_TAG_ISSUE_LABEL = "issue_label";
	
	//Cache Tag
	public static final String FULL_URL= "FULL_URL";
	public static final String FULL_PAYKEY= "FULL_PAYKEY";
	public static final String FULL_PAID= "FULL_PAID";
	public static final String FULL_DONE= "FULL_DONE";
	public static final String PREVIEW_URL= "PREVIEW_URL";
	public static final String PREVIEW_DONE= "PREVIEW_DONE";
	public static final String LASTREADPGEIDX= "LASTREADPGEIDX";
	private static final String OPEN_BEFORE_STRING = "open_before";
	public static final String BOOK_STATUS_KEY = "BOOK_STATUS_KEY";

	
    /**
     * Codes stored under BOOK_STATUS_KEY. setBookStatus stores STATUS_UNAVAILABLE for any other
     * int, and getBookStatus returns it for any stored value outside these four.
     */
    public static final int STATUS_UNAVAILABLE = 14;
	public static final int STATUS_PROGRESSIVE = 13;
	public static final int STATUS_RESTING = 12;
	public static final int STATUS_PREPARING = 11; 

	/**
	 * The query methods read this with opt calls, so a missing key gives a default instead of an
	 * exception.
	 */
	public JSONObject mIssueData;
	public String mItemId;
	public String mIssueNumber;	
	/**
	 * Key for all of this book's session values, set in the constructor from SESSION_PREFIX and
	 * the item id, so two objects with the same id share stored state.
	 */
	public String SESSIONKEY;
	public static final String SESSION_PREFIX= "BookIssueData-";

    /**
     * Filled from the optional preference_ids array in the constructor and empty when that key is
     * absent. getPreferenceIdList hands out this same list.
     */
    private ArrayList<Integer> mPreferenceIdList;
	
	/**
	 * Argument passed to observers by notifyDownloadStarted; notifyMessageUpdate passes none.
	 */
	public static final String NOTIFY_START_DOWNLOADING= "NOTIFY_START_DOWNLOADING";
	/**
	 * Keys and values written into mDownloadMessageJSONObject to describe the current status or
	 * error text.
	 */
	public static final String DIALOG_MESG_TITLE= "title";
	public static final String DIALOG_MESG_TITLE_OOPS= "Oops...";
	public static final String DIALOG_MESG_TITLE_SERVICE_TEMPORARILY_UNAVAILABLE= "Service Temporarily Unavailable";
	public static final String DIALOG_MESG_TITLE_NETWORK_UNAVAILABLE= "Network Unavailable";
	public static final String DIALOG_MESG_MESSAGE= "message";
	public static final String DIALOG_MESG_PROCESSING_DATA= "Processing Data...";
	public static final String DIALOG_MESG_DOWNLOAD_FAILURE= "Please make sure your device is connected to the internet and try again.";
	public static final String DIALOG_MESG_DOWNLOAD_FAILURE_PREPURCHASE= "Please make sure your device is connected to the internet and try again. (Check item failed)";
	public static final String DIALOG_MESG_NO_DOWNLOAD_INFO= "Please try again later. (Initization failed)";
	public static final String DIALOG_MESG_DOWNLOADING= "Downloading...";
	public static final String DIALOG_MESG_CONNECTING= "Connecting...";
	public static final String DIALOG_MESG_QUEUING= "";
	public static final String DIALOG_MESG_TYPE= "type";
	public static final String DIALOG_MESG_TYPE_STATUS= "status";
	public static final String DIALOG_MESG_TYPE_ERROR= "error";
	public static final String DIALOG_MESG_TYPE_TOAST= "toast";
	/**
	 * Message codes sent through ProgressMesgHandler: the file name at the start of startDownload,
	 * the cancel request from cancelDownload, and the suspend notice when a paused download fails.
	 */
	public static final int DOWNLOAD_MESG_DOWNLOAD_FILENAME= 50;
	public static final int DOWNLOAD_MESG_USER_CANCEL= 700;
	public static final int DOWNLOAD_MESG_DOWNLOAD_SUSPEND= 650;
	/**
	 * Results of getFullState and getPreviewState. The two DOWNLOADING values share 0, so compare
	 * each result only against constants of the same kind.
	 */
	public static final int FULL_DOWNLOADING= 0;
	public static final int FULL_READY= 1;
	public static final int FULL_UNAVAILABLE= -1;
	public static final int PROGRESSIVE_DOWNLOADING = 2;
	public static final int PREVIEW_DOWNLOADING= 0;
	public static final int PREVIEW_READY= 1;
	public static final int PREVIEW_UNAVAILABLE= -1;
	/**
	 * In-memory download flags. The state getters check them before the stored DONE markers.
	 */
	boolean mFullDownloading, mPreviewDownloading;
	boolean mProgressiveDownloading;
	private ProgressMesgHandler mPreviewMesgHandler; 
	public ProgressMesgHandler mFullMesgHandler;
	public JSONObject mDownloadMessageJSONObject;
	/**
	 * Reset to 0 whenever the matching download starts.
	 */
	public int mFullProgress=0;
	public int mPreviewProgress=0;
	public String mDownloadFrictionText;
	/**
	 * Milliseconds each queue-wait loop sleeps between checks for its turn, a cancel or a pause.
	 */
	private static final int QUEUE_TIME = 1000;
	/**
	 * Reset to false by notifyListViewSelfUpdate each time it delivers or skips an update.
	 */
	boolean mPendingInvalidateRequest= false;
	/**
	 * Parallel arrays built by initRawImageState, where index i gives a local path, its URL and
	 * whether the file exists. Page images come first, then extra media files.
	 */
	public String[] mFullPaths;
	public String[] mDownloadLinks;
	/**
	 * True once initRawImageState has filled the arrays. Until then getImageDownloadedPrecent
	 * reports 100.
	 */
	public Boolean mIsInitRawImageStates= false;
	public Boolean[] mIsDownloadedList;

	/**
	 * Whether the book should open once the full download ends. Starts from
	 * PubReader.AUTO_OPEN_AFTER_DOWNLOAD and is replaced by downloadDefaultFullVersion(boolean).
	 */
	public boolean mIsOpenAfterDown= PubReader.AUTO_OPEN_AFTER_DOWNLOAD;
	/**
	 * Read from support_progressive_download. When true, initRawImageState also lists product
	 * images and the exhibitor zip.
	 */
	private boolean mIsNewVersionBook= false;
	/**
	 * -1 means not read yet; getLastModifiedDate fills it once a book folder exists.
	 */
	private long mLastModifiedDate = -1;
    /**
     * Local cover path, computed and cached by getCoverFileName.
     */
    private String mCoverFilename;
    /**
     * Set through setCallByBookmark. While the full version isn't ready and the folder path
     * contains "full", getBookFolder and getActionSourcePath use mBookmarkIssueFolder.
     */
    private boolean mCallByBookmark= false;
    private String mBookmarkIssueFolder;


    /**
     * getItemId and getIssueNumber run while both fields are still null, so they read from the
     * JSON; later calls return the cached fields.
     */
    public BookIssueData(JSONObject jsonO_issueData){
        this.mIssueData= jsonO_issueData;
        mItemId= getItemId();
        mIssueNumber= getIssueNumber();

        this.mPreferenceIdList = new ArrayList<Integer>();
        if (jsonO_issueData.has("preference_ids")) {
            JSONArray arr  = jsonO_issueData.optJSONArray("preference_ids");
            for (int i = 0; i < arr.length(); i++) {
                mPreferenceIdList.add(arr.optInt(i));
            }
        }

        // For an item id of "1234" the key is "BookIssueData-1234".
        SESSIONKEY= SESSION_PREFIX+
        		
        		mItemId
        		
            ;
        mDownloadMessageJSONObject= new JSONObject();
        mIsInitRawImageStates= false;

        // Starts as an empty array so mIsDownloadedList is never null.
        mIsDownloadedList= new Boolean[0];
        mIsNewVersionBook = mIssueData.optBoolean(JSON_TAG_SUPPORT_PROGRESSIVE_DOWNLOAD, false);
        if (mIsNewVersionBook) {
            LogHelper.Log("paul", " Issue Data:" + mIssueData.toString());
        }
    }	
	
    /**
     * Reads issue.config from the current book folder and rebuilds mFullPaths, mDownloadLinks and
     * mIsDownloadedList. A repeat call rebuilds only when the last count was 80 to 99 percent, to
     * pick up files that finished since then. At 50 or 100 percent the old arrays are kept. If the
     * config can't be opened or parsed, the method returns with the arrays cleared and
     * mIsInitRawImageStates unchanged, so a later percentage comes out as 0.
     */
    public void initRawImageState(){
    	if (mIsInitRawImageStates) {
    		// already initialized, unless the download stopped part way
    		int downloadedPercent = getImageDownloadedPrecent();
    		if (downloadedPercent < 80 || downloadedPercent == 100) return;
    	}

        // cleanup first
    	mFullPaths= new String[0];
    	mDownloadLinks= new String[0];
    	mIsDownloadedList= new Boolean[0];
        JSONObject jsonIssueConfig = null;
        
        // acquire InputStream.
        InputStream in = null;
        try {
            // Any exception while opening the stream ends the method with the arrays still empty.
            in= ImportUtilities.getInputStream(getBookFolder(), "issue.config");
        } catch (Exception e){
            Log.i("BookIssueConfig", "Exception on getInputStream:"+e.getMessage());
            return;
        }

        // acquire JSONObject from InputStream.
        try {
            jsonIssueConfig = JSONUtilities.openJSONfile(in);
        } catch (Exception e) {
            Log.i("BookIssueConfig", "Exception on openJSONfile:"+e.getMessage());
            return;
        }
        if (jsonIssueConfig==null){
            return;
        }
        JSONArray jpages;
        jpages = jsonIssueConfig.optJSONArray("pages");
        ArrayList<String> strDownloadLinks = new ArrayList<String>();
        ArrayList<String> strFullPaths = new ArrayList<String>();
        // magCachePath is the local source folder of the current book folder, and basePath is the
        // item's folder on the portal. Both end in "/source/", so a file name can be appended
        // directly.
        String magCachePath = IOUtilities.mKeepExternalStorageDir+"/magazine_cache/"+getBookFolder()+"/source/";
        String basePath = ContentStore.DORBEFEN_DOMAIN+"/site_media/publish_folder/"+getItemId()+"/source/";

        // Local folder that receives the exhibitor zip, under the book folder.
        String listFolder = IOUtilities.mKeepExternalStorageDir+"/magazine_cache/"+getBookFolder()+"/"+ ExhibitorDataItem2.ZIP_FILE_FOLDER +"/";

        for (int i=0;i<jpages.length();i++) {
        	JSONArray areas= jpages.optJSONObject(i).optJSONArray("areas");
        	if (areas==null) continue;
        	
        	for (int j=0; j<areas.length();j++) {
        		try{
					JSONObject area= areas.optJSONObject(j);
					if (area == null) continue;
                    // Handles two config layouts. With sidetab_initialized, a video is an area
                    // whose source has type "file" and a value with extension ".mp4". Otherwise
                    // the area type names a video kind and source holds the file name as a string.
                    if (jsonIssueConfig.optBoolean("sidetab_initialized")) {
                        JSONObject sourceTag = area.optJSONObject("source");
                        if (sourceTag == null) continue;
                        JSONObject valueTag = sourceTag.optJSONObject("value");
                        if (valueTag == null) continue;

                        if (sourceTag.optString("source_type").equals("file") && valueTag.optString("extension").equals(".mp4") && !valueTag.optString("filename").equals("")
                                && isInsideFolder(magCachePath, magCachePath+valueTag.optString("filename"))) {
                            // The link uses the URL-encoded name but the local path uses the raw
                            // one, so "a b.mp4" is fetched as "a+b.mp4" and saved as "a b.mp4".
                            strDownloadLinks.add(basePath+ encodeFilename(valueTag.optString("filename")));
                            strFullPaths.add(magCachePath+valueTag.optString("filename"));
                        }
                    } else {
                        String areaType = area.optString("type");
                        if (areaType.equals("fullscreen_video") || areaType.equals("embedded_video") || areaType.equals("clickplay_video")) {
                            String filename = area.optString("source");
                            if (!filename.equals("") && isInsideFolder(magCachePath, magCachePath+filename)) {
                                strDownloadLinks.add(basePath+ encodeFilename(filename));
                                strFullPaths.add(magCachePath+filename);
                            }
                        }
                    }
                } catch (Exception e) {
					// An area that throws is logged and skipped, and the remaining areas are still
					// read.
					Log.i("book issue config ", " no source "+e.getMessage());
				}
        	}
        }

        if (mIsNewVersionBook) {
            // Created so that files can be saved there. mkdir creates only the last folder level.
            File sourceFolder = new File(IOUtilities.mKeepExternalStorageDir+"/magazine_cache/"+getBookFolder()+"/source");
            if (!sourceFolder.exists()) {
                if (sourceFolder.mkdir()) {
                    LogHelper.Log("progressive_download", "create source folder: " + sourceFolder.getAbsolutePath());
                }
            }

            // Product image names from BookIssueConfig are checked and added like the videos.
            ArrayList<String> fileList = getProductImageFileList();
            for (int i = 0; i < fileList.size(); i++) {
                if (!isInsideFolder(magCachePath, magCachePath + fileList.get(i))) continue;
                strDownloadLinks.add(basePath + encodeFilename(fileList.get(i)));
                strFullPaths.add(magCachePath + fileList.get(i));
                LogHelper.Log("progressive_download", "add file: " + fileList.get(i));
            }

            if (BookIssueConfig.isExhibitorListExist(this)) {
                // The exhibitor folder is created before its zip is listed.
                File listFile = new File(listFolder);
                if (!listFile.exists()) {
                    if (listFile.mkdir()) {
                        LogHelper.Log("progressive_download", "create dorbefen_exhibitor folder: " + listFile.getAbsolutePath());
                    }
                }

                String zipFile = ExhibitorDataItem2.ZIP_FILE_NAME;
                // The zip is listed only when its name is non-empty and stays inside listFolder.
                if (zipFile != null && !zipFile.equals("") && isInsideFolder(listFolder, listFolder + zipFile)) {
                    strDownloadLinks.add(ContentStore.DORBEFEN_DOMAIN+"/site_media/publish_folder/"+getItemId()+"/source/" + encodeFilename(zipFile));
                    strFullPaths.add(listFolder + zipFile);
                    LogHelper.Log("progressive_download", "add file: " + listFolder + zipFile);
                }
            }
        }


        // Sized for pages plus extras. With 10 pages and 3 extras, pages fill indices 0 to 9 and
        // the extras fill 10 to 12.
        mFullPaths= new String[jpages.length() + strDownloadLinks.size()];
        mDownloadLinks  = new String[jpages.length() + strDownloadLinks.size()];
        mIsDownloadedList= new Boolean[jpages.length() + strDownloadLinks.size()];
        for (int i=0;i<jpages.length();i++){
        	// The encoded name is used for both the local path and the link, so a page whose name
        	// URLEncoder changes is stored under the encoded form.
        	String fullPath = "source/"+
                            encodeFilename(
                      		jpages.optJSONObject(i).optString("filename"));
        	mFullPaths[i]= IOUtilities.mKeepExternalStorageDir+"/magazine_cache/"+getBookFolder()+"/"+fullPath;
        	mDownloadLinks[i]= ContentStore.DORBEFEN_DOMAIN+"/site_media/publish_folder/"+getItemId()+"/"+fullPath;
        	File file= new File(mFullPaths[i]);
        	if (file.exists()){
        		mIsDownloadedList[i]= true;
        	} else {
        		mIsDownloadedList[i]= false;
        	}
        }
        for (int i=jpages.length();i< jpages.length() + strDownloadLinks.size();i++) {
            mFullPaths[i] = strFullPaths.get(i-jpages.length());
            mDownloadLinks[i] = strDownloadLinks.get(i-jpages.length());

            String exhibitorFilePath = mFullPaths[i];

            String realPath = mFullPaths[i];
            // For the exhibitor zip, existence is checked at the book folder plus whatever follows
            // ZIP_FILE_FOLDER + "/", so ".../book/<ZIP_FILE_FOLDER>/x.zip" is checked as
            // ".../book/x.zip". Other paths don't split, and realPath stays the full path.
            String[] sp = exhibitorFilePath.split(ExhibitorDataItem2.ZIP_FILE_FOLDER +"/");
            if (sp.length > 1) {
                realPath = IOUtilities.mKeepExternalStorageDir + "/magazine_cache/" + getBookFolder() + "/" + sp[1];
            }

            File file = new File(realPath);
            if (file.exists()){
                mIsDownloadedList[i]= true;
            } else {
                mIsDownloadedList[i]= false;
            }
        }
    	// Set only after every array slot has been filled.
    	mIsInitRawImageStates= true;

    }

    /**
     * Walks every image's areas through BookIssueConfig and collects the file names of areas whose
     * type is "product". A comma-separated value gives one entry per part, so "a.jpg,b.jpg" adds
     * two. Areas without a source value are skipped, and a JSONException skips only the current
     * area.
     */
    private ArrayList<String> getProductImageFileList() {
        BookIssueConfig issueConfig = new BookIssueConfig(this);

        ArrayList<String> strFileList = new ArrayList<String>();

        for (int i = 0; i < issueConfig.getTotalImage(); i++) {
            JSONArray areas = issueConfig.getPageAreas(i);
            for (int j = 0;j<areas.length();j++) {
                try {
                    JSONObject sourceObj = areas.getJSONObject(j).optJSONObject("source");
                    JSONObject valueObj = (sourceObj == null) ? null : sourceObj.optJSONObject("value");
                    if (valueObj == null) continue;
                    String strFileName = valueObj.optString("filename");

                    ArrayList<String> fileList = new ArrayList<String>();
                    String[] sp = strFileName.split(",");
                    for (String s : sp) {
                        fileList.add(s);
                    }

                    if (areas.getJSONObject(j).optString("type").equals("product")) {
                        for (int k = 0; k < fileList.size(); k++) {
                            strFileList.add(fileList.get(k));
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    continue;
                }
            }
        }
        return strFileList;
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved before the prefix
     * test. Adding File.separator keeps a sibling such as "/x/source2" from matching the base
     * "/x/source". An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Form-style encoding: a space becomes "+" and "/" becomes "%2F". If UTF-8 is unsupported, the
     * raw name is returned.
     */
    private String encodeFilename(String filename) {
        String encodefilename = filename;
        try {
            encodefilename = URLEncoder.encode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return encodefilename;
    }

    /**
     * Integer percentage of true flags, with null entries counted as not downloaded. For 7 of 9 it
     * gives 100*7/9 = 77, truncated. It returns 100 before initialization and 0 for an empty list.
     */
    public int getImageDownloadedPrecent(){
    	if (!mIsInitRawImageStates){ 
            Log.d("getImageDownloadedPrecent", "no state found");
    		return  100;
    	}
    	int success=0;
    	if (mIsDownloadedList.length==0) return 0;
    	for (int i=0; i< mIsDownloadedList.length;i++) {
    		if (mIsDownloadedList[i]!=null)
    			success= success+ (mIsDownloadedList[i]?1:0);
    	}
        Log.d("getImageDownloadedPrecent", "mIsDownloadedList:" + mIsDownloadedList.length);
    	return 100*success/(mIsDownloadedList.length) ;
    }
    
    public String getItemId(){
    	if (mItemId!=null) return mItemId;
    	return queryIssueDataString(JSON_TAG_ITEM_ID);
    }
	public String getIssueNumber(){
		if (mIssueNumber!=null) return mIssueNumber;
    	return queryIssueDataString(JSON_TAG_ISSUE_NUMBER);
    }

	public String getBookTitleAndIssueLabel() {
		return queryIssueDataString(JSON_TAG_TITLE) + ", " + queryIssueDataString(JSON_TAG_ISSUE_LABEL);
	}

	/**
	 * Reads the book folder's modification time once and caches it. While no folder is ready the
	 * field stays -1, so the next call tries again. java.io.File reports 0 for a missing file, and
	 * 0 is cached like any other time. compare() sorts by this value.
	 */
	public Long getLastModifiedDate() {
		if (mLastModifiedDate == -1 && getBookFolder() != null) {
			mLastModifiedDate = ImportUtilities.getCurrentPortalCacheFileOrDirectory(getBookFolder()).lastModified();
		}

		return mLastModifiedDate;
	}

    public ArrayList<Integer> getPreferenceIdList() {
        return this.mPreferenceIdList;
    }

    /**
     * A running preview download takes precedence; otherwise the answer depends only on whether
     * PREVIEW_DONE exists.
     */
    public int getPreviewState(){
		if (mPreviewDownloading) return PREVIEW_DOWNLOADING;
    	if (isContentReady(SESSIONKEY,PREVIEW_DONE)) return PREVIEW_READY;
		return PREVIEW_UNAVAILABLE;
	}
	/**
	 * Same precedence for the full copy: the in-memory flag first, then whether FULL_DONE exists.
	 */
	public int getFullState(){
		if (mFullDownloading) return FULL_DOWNLOADING;
    	if (isContentReady(SESSIONKEY,FULL_DONE)) return FULL_READY;
		return FULL_UNAVAILABLE;
	}
	public boolean isReadyForPubReader(){
		if (getFullState()==FULL_READY){
			return true;
		}
		return false;
	}
	public Boolean getIsProgressiveDownloading() {
        return mProgressiveDownloading;
    }
	/**
	 * setChanged must come first, because Observable.notifyObservers reaches observers only while
	 * the object is marked changed.
	 */
	public void notifyDownloadStarted(){
		setChanged();
		notifyObservers(NOTIFY_START_DOWNLOADING);
		clearChanged();		
	}
  	
	public void notifyMessageUpdate(){
		setChanged();
		notifyObservers();
		clearChanged();
	}
    /**
     * With useHandler true, the notification is posted to mesgHandler's thread as is, or dropped
     * when there is no handler. Otherwise, with no handler it notifies at once unless
     * ContentStore.mActivityOnTouch is set. With a handler it posts a runnable, delayed by
     * delayedBy ms when that is nonzero. The runnable notifies a preview book only while the
     * detail dialog shows, and any other book only while the activity isn't being touched.
     */
    void notifyListViewSelfUpdate(final ProgressMesgHandler mesgHandler, boolean useHandler, int delayedBy) {
    	if (useHandler){
    		if (mesgHandler != null) {
    			mesgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyMessageUpdate();
                        mPendingInvalidateRequest=false;
                    }
                });
    		}
    		// Returns so that the conditional paths below never run for handler-posted updates.
    		return;
    	}
    	if (mesgHandler == null) {
    		if (!ContentStore.mActivityOnTouch)
    			notifyMessageUpdate();
    		mPendingInvalidateRequest=false;
    	} else {
    		if (delayedBy != 0) {
    			mesgHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mesgHandler.isPreviewBook) {
                            if (ContentStore.mDetailDialogShowing)notifyMessageUpdate();
                        } else {
                            if (!ContentStore.mActivityOnTouch)
                                notifyMessageUpdate();
                        }
                        mPendingInvalidateRequest=false;
                    }
                } , delayedBy);
    		} else {
    			mesgHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mesgHandler.isPreviewBook) {
                            if (ContentStore.mDetailDialogShowing)notifyMessageUpdate();
                        } else {
                            if (!ContentStore.mActivityOnTouch)
                                notifyMessageUpdate();
                        }
                        mPendingInvalidateRequest=false;
                    }
                });
    		}
    	}
    }

	/**
	 * Starts the download first and then records autoOpen. With autoOpen, setHasOpen replaces the
	 * STATUS_PREPARING set by the inner call with STATUS_PROGRESSIVE.
	 */
	public void downloadDefaultFullVersion(boolean autoOpen){
		downloadDefaultFullVersion();
		if (autoOpen) {setHasOpen();}

        mIsOpenAfterDown = autoOpen;
	}
	/**
	 * Registers the book in ContentStore's download list, marks it downloading and PREPARING, sets
	 * a queuing message and starts a low-priority thread. That thread polls every QUEUE_TIME ms
	 * until ContentStore puts this book at the top of the full queue, then resolves the URL and
	 * calls startDownload. notifyDownloadStarted runs before the state check, so observers are
	 * told even when a download is already running.
	 */
	public void downloadDefaultFullVersion(){
		notifyDownloadStarted();
		if (getFullState()==FULL_DOWNLOADING) return;
		ContentStore.addDownloadingBookIssueData(this);
		mFullDownloading= true;
		mProgressiveDownloading= false;
		setBookStatus(STATUS_PREPARING);
		mFullProgress= 0;
		try {
			mDownloadMessageJSONObject.put(DIALOG_MESG_TYPE, DIALOG_MESG_TYPE_STATUS);
			mDownloadMessageJSONObject.put(DIALOG_MESG_MESSAGE, DIALOG_MESG_QUEUING);
			
		} catch (Exception e){
			e.printStackTrace();
		}
		this.mDownloadFrictionText= "";
		notifyListViewSelfUpdate(null, true, 0);
		Looper myLooper = Looper.myLooper();
		Looper mainLooper = Looper.getMainLooper();
		
		
		
		// The handler is bound to the caller's looper when it has one, otherwise to the main
		// looper, so messages from the worker thread are handled on a looper thread.
		if (myLooper==null){
			if (mainLooper!=null) {
				Log.i("looper", "by mainLooper");
				mFullMesgHandler = new ProgressMesgHandler(this, mainLooper, false);
			} else { 
				mFullMesgHandler = new ProgressMesgHandler(this, null, false); 
			}			
		} else {
			Log.i("looper", "by mylooper");
			mFullMesgHandler = new ProgressMesgHandler(this, myLooper, false);
		}
		// The thread captures this final copy, so a later call that replaces mFullMesgHandler
		// doesn't redirect this thread's messages.
		final ProgressMesgHandler mesgHandler= mFullMesgHandler;
		
		Thread downloadBookTopic= new Thread(){
			@Override
			public void run(){
					// wait until this book is first in the download queue
					while( !
						ContentStore.isTopOfFullDownloadRequest(BookIssueData.this)){
							try {
								// The thread sleeps before checking, so a cancel or pause is
								// noticed within one QUEUE_TIME. A cancel sends the failure
								// message; a pause just ends the thread.
								this.sleep(QUEUE_TIME);
								if (mesgHandler.isCancel()) {
									// 600: download failure message
									mesgHandler.sendMessage(mesgHandler.obtainMessage(600, null));
									return;	
								}
								if (mesgHandler.isPause()) {
									return;	
								}
							} catch (InterruptedException ie){
								// An interrupt is only logged, and the wait continues.
								ie.printStackTrace();
							}
					}
					Log.d("BookIssueData", "After Queue");
					// Raised from MIN_PRIORITY to 5, which is Thread.NORM_PRIORITY, once the book
					// is at the front.
					this.setPriority(5);
					try {
						mDownloadMessageJSONObject.put(DIALOG_MESG_TYPE, DIALOG_MESG_TYPE_STATUS);
						mDownloadMessageJSONObject.put(DIALOG_MESG_MESSAGE, DIALOG_MESG_CONNECTING);
						
					} catch (Exception e){
						e.printStackTrace();
					}
					notifyListViewSelfUpdate(mFullMesgHandler, true, 0);
					// A URL saved by an earlier run is reused. Otherwise
					// XBookPortalProtocol.freePurchase asks for one.
					String fullDLURL= ContentStore.getSessionInfoString(SESSIONKEY,FULL_URL);
					if (fullDLURL==null) { 
						fullDLURL=XBookPortalProtocol.freePurchase(getItemId());
					}
					Log.d("BookIssueData", "After full link "+ fullDLURL);
					if (fullDLURL==null) {
						mesgHandler.sendMessage(mesgHandler.obtainMessage(600, DIALOG_MESG_NO_DOWNLOAD_INFO));
						return;
					}
					// A non-http URL is reported as missing download info, like a null URL.
					if (!fullDLURL.startsWith("http")){  
						mesgHandler.sendMessage(mesgHandler.obtainMessage(600, DIALOG_MESG_NO_DOWNLOAD_INFO));
						return;
					}
					
					// Saved only after the http check passes, so a later run reuses only a link
					// that passed.
					ContentStore.saveSessionInfo(SESSIONKEY,FULL_URL, fullDLURL);
					BookIssueData.this.startDownload(fullDLURL, false, mesgHandler);

		}};
		downloadBookTopic.setPriority(Thread.MIN_PRIORITY);
		downloadBookTopic.start();
	}
	
	/**
	 * startDownload uses this flag to choose between the automatic and the manual download
	 * analytics events.
	 */
	public boolean isOpenBefore(){
		return ContentStore.getSessionInfoBoolean(SESSIONKEY,OPEN_BEFORE_STRING);
	}
	public void setHasOpen(){
		ContentStore.saveSessionInfo(SESSIONKEY,OPEN_BEFORE_STRING, true);
		setBookStatus(STATUS_PROGRESSIVE);
	}
	
	/**
	 * A missing package_size gives -1/(1024*1024), a small negative number; 3145728 gives 3.0.
	 */
	public float getPackageSize(){
		return (queryIssueDataFloat(JSON_TAG_PACKAGE_SIZE)/(1024*1024));
	}

	public int getBookStatus(){
		int status = ContentStore.getSessionInfoInt(SESSIONKEY, BOOK_STATUS_KEY);
		switch (status){
		case STATUS_PREPARING:
		case STATUS_RESTING:
		case STATUS_PROGRESSIVE:
		case STATUS_UNAVAILABLE:
			return status;			
		}
		return STATUS_UNAVAILABLE;
	}
	/**
	 * setBookStatus(99), for example, stores 14, STATUS_UNAVAILABLE.
	 */
	public void setBookStatus(int status){
		switch (status){
		case STATUS_PREPARING:
		case STATUS_RESTING:
		case STATUS_PROGRESSIVE:
		case STATUS_UNAVAILABLE:
			ContentStore.saveSessionInfo(SESSIONKEY,BOOK_STATUS_KEY, status);
			break;
		default:
			ContentStore.saveSessionInfo(SESSIONKEY,BOOK_STATUS_KEY, STATUS_UNAVAILABLE);
		}
		
	}
	
	/**
	 * Has two modes. With isContextOfLooperThread, a new thread waits its turn in the preview
	 * queue as the full download does. Otherwise the download runs on the calling thread, and only
	 * this mode writes PREVIEW_DONE and clears mPreviewDownloading. With needStatusMesg false no
	 * new handler is built and startDownload gets null.
	 */
	public void downloadPreviewVersion(boolean isContextOfLooperThread, boolean needStatusMesg){
		if (getPreviewState()==PREVIEW_DOWNLOADING) return;

		ContentStore.addDownloadingBookIssueData(this);
		mPreviewDownloading= true;
		mPreviewProgress= 0;
		if (needStatusMesg) {
			Looper myLooper = Looper.myLooper();
			Looper mainLooper = Looper.getMainLooper();
			// A caller thread without a looper gets a handler on the main looper.
			if (myLooper==null){
				mPreviewMesgHandler = new ProgressMesgHandler(this, mainLooper, true);
			} else {
				mPreviewMesgHandler = new ProgressMesgHandler(this, myLooper, true);
			}
		}
		if (isContextOfLooperThread){
			Thread thread= new Thread(){
				@Override
				public void run(){
					// wait until this book is first in the download queue
					while( !
						ContentStore.isTopOfPreviewDownloadRequest(BookIssueData.this)){
							try {
								this.sleep(QUEUE_TIME);
								if (mPreviewMesgHandler != null && mPreviewMesgHandler.isCancel()) {
									mPreviewMesgHandler.sendMessage(mPreviewMesgHandler.obtainMessage(600, null));
									return;
								}
								if (mPreviewMesgHandler != null && mPreviewMesgHandler.isPause()) {
									return;
								}
							} catch (InterruptedException ie){
								ie.printStackTrace();
							}
					}
					this.setPriority(5);
					// The preview URL comes straight from the issue JSON, not from session info.
					String previewDLURL= queryIssueDataString(JSON_TAG_PREVIEW_URL);
					if (previewDLURL==null) { 
						if (mPreviewMesgHandler != null) mPreviewMesgHandler.sendMessage(mPreviewMesgHandler.obtainMessage(600, DIALOG_MESG_NO_DOWNLOAD_INFO));
						return;
					}
					// A non-http URL ends the thread without sending any message.
					if (!previewDLURL.startsWith("http")){  
						return;
					}
					ContentStore.saveSessionInfo(SESSIONKEY,PREVIEW_URL, previewDLURL);
					BookIssueData.this.startDownload(previewDLURL, true, needStatusMesg?mPreviewMesgHandler:null);

			}
		};
		thread.start();
		} else {
			// Runs on the calling thread. PREVIEW_DONE is written only when startDownload succeeded,
			// and the downloaded archive is then deleted, since any unzip already happened inside
			// startDownload.
			String previewDLURL= queryIssueDataString(JSON_TAG_PREVIEW_URL);
			ContentStore.saveSessionInfo(SESSIONKEY,PREVIEW_URL, previewDLURL);
			boolean previewDownloaded= startDownload(previewDLURL, true, needStatusMesg?mPreviewMesgHandler:null);
			mPreviewDownloading= false;
			if (previewDownloaded) {
				ContentStore.saveSessionInfo(SESSIONKEY,PREVIEW_DONE, "DOWNLOADED");
				File previewDir= ImportUtilities.getCurrentPortalCacheFileOrDirectory(mItemId+"/preview");
				File previewFile= new File(previewDir,ImportUtilities.getFilenameFromURL(previewDLURL));
				previewFile.delete();
			}
		}
	}
	/**
	 * With PREVIEW_DONE removed, getPreviewState reports unavailable unless a preview download is
	 * running. Files on disk stay.
	 */
	public void markPreviewIssueUnavailable(){
		ContentStore.removeSessionInfoString(SESSIONKEY, PREVIEW_DONE);
	}
	public void deleteIssue(){
		deleteIssue(true);
	}
	/**
	 * The folder is resolved before the markers are cleared, so it is the full folder when that
	 * copy is ready. The method clears the full-done marker, last page, opened flag and status,
	 * but not PREVIEW_DONE. With no ready folder it returns without clearing anything.
	 */
	private void _deleteIssue(){
		String folderString= getBookFolder();
		if (folderString==null) return;
		ContentStore.removeSessionInfoString(SESSIONKEY,FULL_DONE);
		ContentStore.removeSessionInfoString(SESSIONKEY,LASTREADPGEIDX);
		ContentStore.removeSessionInfoString(SESSIONKEY,OPEN_BEFORE_STRING);
		ContentStore.removeSessionInfoString(SESSIONKEY,BOOK_STATUS_KEY);
		File f= ImportUtilities.getCurrentPortalCacheFileOrDirectory(folderString);
		ImportUtilities.remove(f);		
	}
	/**
	 * By default the files are removed on a new thread. With false, the work runs on the caller's
	 * thread and is done when this returns.
	 */
	public void deleteIssue(boolean doInBackground){
		if (!doInBackground){
			_deleteIssue();
			return;
		}
		Thread deleteIssueThread= new Thread(){
			@Override
			public void run(){
				BookIssueData.this._deleteIssue();
			}		
		};
		deleteIssueThread.start();
	}
	/**
	 * Saves the cover into the item folder unless a file with that name is already there, and uses
	 * "thumbnail.png" when the URL has no file name. It returns true whenever a URL and an item id
	 * exist, whatever the save did.
	 */
	public boolean prepareThumbNail(){
		String coverURL= queryIssueDataString(JSON_TAG_COVER_THUMBNAIL_URL);
		if (coverURL==null||mItemId==null) return false;
		String thumbNailName= ImportUtilities.getFilenameFromURL(coverURL);
		if (thumbNailName==null) {
			thumbNailName= "thumbnail.png";
		}
		if (!ImportUtilities.checkExist(mItemId, thumbNailName)) {
			ImportUtilities.saveURLtoFile(coverURL, mItemId, thumbNailName, null);
		}
		return true;
	}

	/**
	 * BitmapFactory.decodeFile returns null when it can't decode. In that case, or when there is
	 * no path, the result is a copy of ContentStore.mErrorBitmap.
	 */
	public Bitmap getCoverBitmap() {
		getCoverFileName();
		Bitmap bitmap = null;
		if (mCoverFilename != null)
			bitmap = BitmapFactory.decodeFile(mCoverFilename);
		if (bitmap == null) bitmap = Bitmap.createBitmap(ContentStore.mErrorBitmap);
		return bitmap;
	}

    /**
     * Fetches the cover only when it isn't stored yet and the network is online, then caches the
     * expected local path. The path is cached even when nothing was saved, so later calls don't
     * try the fetch again.
     */
    public String getCoverFileName() {
        if (mCoverFilename == null) {
            String coverURL = queryIssueDataString(JSON_TAG_COVER_THUMBNAIL_URL);
            if (coverURL == null || mItemId == null) return null;
            String thumbNailName = ImportUtilities.getFilenameFromURL(coverURL);
            if (thumbNailName == null) {
                thumbNailName = "thumbnail.png";
            }
            if (!ImportUtilities.checkExist(mItemId, thumbNailName) && IOUtilities.isNetworkOnline(ContentStore.mContext)) {
                ImportUtilities.saveURLtoFile(coverURL, mItemId, thumbNailName, null);
            }
            mCoverFilename = ContentStore.mKeepExternalFoldername + "/magazine_cache"
                    + "/" + mItemId + "/" + thumbNailName ;

        }


        return mCoverFilename;
    }


	/**
	 * Holds ContentStore's screen-bright lock for the whole call and releases it before each
	 * return. The archive goes into itemId/preview or itemId/full. A leftover ".tmp" file resumes
	 * the download, a missing file starts a fresh one, and an existing file counts as done. On
	 * success it sends analytics events, unzips the archive and returns true. On failure the
	 * handler gets a suspend message when paused, nothing when cancelled, and a failure message
	 * otherwise.
	 */
	private boolean startDownload(String downloadURL, boolean isPreview, IOUtilities.MessageHandler handler) {
		ContentStore.screenBrightOnLock();
    	String fileName= ImportUtilities.getFilenameFromURL(downloadURL);
    	if (downloadURL==null||fileName==null||mItemId==null) {
    		ContentStore.releaseScreenBrightOnLock();
    		return false;
    	}
    	String folderString= mItemId;
    	if (isPreview) {
    		folderString+="/preview";
    	}else{
    		folderString+="/full";
    	}

    	if (handler!=null){
    		Log.d("BookIssueConfig", "BookIssueData.DOWNLOAD_MESG_DOWNLOAD_FILENAME");
    		handler.sendMessage(handler.obtainMessage(DOWNLOAD_MESG_DOWNLOAD_FILENAME, fileName));
    	}
    	boolean isDownloadSuccess;
        // resume a partial download if a .tmp file is left over
        if (ImportUtilities.checkExist(folderString, fileName+".tmp")) {
            isDownloadSuccess= ImportUtilities.resumeSaveURLtoFile(downloadURL, folderString, fileName, handler);
        } else if (!ImportUtilities.checkExist(folderString, fileName)) {
        	isDownloadSuccess= ImportUtilities.saveURLtoFile(downloadURL, folderString, fileName, handler);
    	} else {
    		isDownloadSuccess = true;
    	}
    	
    	if (isDownloadSuccess) {
            String mpub_series = queryIssueDataString("pub_code");
            String issueNo = queryIssueDataString("emag_issue");
            String strLabel = AnalyticLogger.gaStringPubCodeAndIssueNumber(mpub_series,issueNo);
            TealiumEventSender tealiumSender = new TealiumEventSender(ContentStore.mContext);
            HashMap<String, String> magazineTypeMap;
            HashMap<String, String> eventMap;
            // A book not yet opened logs the automatic-download events, and an opened one logs the
            // manual events. Both name the event as pub code and issue number joined by "_".
            if (!isOpenBefore()) {
                AnalyticLogger.gaDownloadIssueAutoWithInfo(strLabel);
                magazineTypeMap = TealiumEventSender.getMagazineTypeMap("Magazine_DownloadAuto"
                        , "download_auto");

                String eventName = mpub_series + "_" + issueNo;
                eventMap = TealiumEventSender.getTrackDataWithEventNames("DownloadAuto",
                        eventName, mpub_series, issueNo);
            } else {
                AnalyticLogger.gaDownloadIssueWithInfo(strLabel);
                magazineTypeMap = TealiumEventSender.getMagazineTypeMap("Magazine_Download"
                        , "download");
                String eventName = mpub_series + "_" + issueNo;
                eventMap = TealiumEventSender.getTrackDataWithEventNames("Download",
                        eventName,  mpub_series, issueNo);

            }
            tealiumSender.addExtraData(magazineTypeMap);
            tealiumSender.addExtraData(eventMap);
            tealiumSender.sendTrackData("mpapp_click");

    		// Unzips into the archive's own folder. The fast cache folder is passed only when
    		// ContentStore.mUNZIP_N_TAKE_FAST_CACHE is set. The memory limit is the larger screen
    		// dimension, so 1080x1920 gives 1920.
    		unzipIssuePackage(folderString, fileName, handler, (ContentStore.mUNZIP_N_TAKE_FAST_CACHE)? ContentStore.mFAST_CACHE_DIR:null, true, Math.max(ContentStore.mScreenWidth, ContentStore.mScreenHeight));
    		ContentStore.releaseScreenBrightOnLock();
    		return true;
    	}
    	if (handler!=null){
    		// The cast holds for the callers in this file, which pass a ProgressMesgHandler or
    		// null.
    		ProgressMesgHandler progressHandler= (ProgressMesgHandler)handler;
    		Log.i("startDownload", "d/l fail, isCancel="+progressHandler.isCancel());
    		Log.i("startDownload", "d/l fail, isPause="+progressHandler.isPause());
    		if (progressHandler.isCancel()||progressHandler.isPause()) {
    			if (progressHandler.isPause()){
    	    		Log.i("startDownload", "send suspend message");
    				handler.sendMessage(handler.obtainMessage(DOWNLOAD_MESG_DOWNLOAD_SUSPEND, DIALOG_MESG_DOWNLOAD_FAILURE));
    			}
    		} else { // download failed
        		Log.i("startDownload", "send failure message");
        		handler.sendMessage(handler.obtainMessage(600, DIALOG_MESG_DOWNLOAD_FAILURE));
    		}
    	}
    	ContentStore.releaseScreenBrightOnLock();
    	return false;
    }
	/**
	 * Any stored string counts as ready, whatever its text.
	 */
	private static boolean isContentReady(String sessionKey, String contentState){
    	if (ContentStore.getSessionInfoString(sessionKey, contentState)==null){
    		return false;
    	}
    	return true;
	}

	public int getLastReadPageIdx(){
		return ContentStore.getSessionInfoInt(SESSIONKEY, LASTREADPGEIDX);
	}
	public void saveLastReadPageIdx(int pgIdx){
		ContentStore.saveSessionInfo(SESSIONKEY, LASTREADPGEIDX, pgIdx);
	}



    /**
     * versionId 1 and 2 choose a localized title. An empty or missing localized title, or any
     * other versionId such as 3, falls back to the plain title.
     */
    public String getIssueTitle(int versionId) {
        String title = null;

        // 1: traditional Chinese, 2: simplified Chinese
        if (versionId == 1)
            title = queryIssueDataString(JSON_TAG_TITLE_TC);
        else if (versionId == 2)
            title = queryIssueDataString(JSON_TAG_TITLE_SC);

        if (TextUtils.isEmpty(title)) {
            title = queryIssueDataString(JSON_TAG_TITLE);
        }

        return title;
    }

	/**
	 * Both numeric queries return -1 when the key is missing or not numeric.
	 */
	public int queryIssueDataInt(String tagName){
		return mIssueData.optInt(tagName, -1);
	}
	public float queryIssueDataFloat(String tagName){
		return (float)mIssueData.optDouble(tagName, -1);
	}
	public String queryIssueDataString(String tagName){
		if (mIssueData == null) return null;
        return mIssueData.optString(tagName, null);
	}
	/**
	 * Returns null when there is no fair object. org.json's optString without a fallback gives ""
	 * when the field is missing, so the two cases differ.
	 */
	public String queryIssueDataFaircode(){
		JSONObject fair= mIssueData.optJSONObject("fair");
		if (fair==null) return null;
        return fair.optString("fair_code");
	}
	public String queryIssueDataFiscalYear(){
		JSONObject fair= mIssueData.optJSONObject("fair");
		if (fair==null) return null;
        return fair.optString("fair_fiscal_year");
	}
	public String getActionSourcePath(String filename, boolean isURLString) {
		String fullPath= null;
		if (getFullState()==FULL_READY) 
			fullPath= mItemId+"/full";
		else if (getPreviewState()==PREVIEW_READY)
			fullPath= mItemId+"/preview";
    	if (getFullState()!=FULL_READY&& mCallByBookmark&&mBookmarkIssueFolder.indexOf("full")>=0){
    		fullPath= mBookmarkIssueFolder;
    	}
		if (fullPath!=null){
			return (isURLString?"file://":"")+ContentStore.mKeepExternalFoldername+
					"/"+"magazine_cache"+
					"/"+fullPath+
					"/source/"+
					filename;
		}
		return null;
	}
    /**
     * Returns a path relative to magazine_cache. The full folder comes first, then the preview
     * folder. The bookmark folder replaces either when the full copy isn't ready and the bookmark
     * path contains "full". The result is null when none applies, and initRawImageState,
     * getLastModifiedDate and _deleteIssue all use it.
     */
    public String getBookFolder() {
        String fullPath = null;
        if (getFullState() == FULL_READY)
            fullPath = mItemId + "/full";
        else if (getPreviewState() == PREVIEW_READY)
            fullPath = mItemId+"/preview";

        if (getFullState() != FULL_READY && mCallByBookmark && mBookmarkIssueFolder.indexOf("full") >=0) {
            fullPath = mBookmarkIssueFolder;
        }
        return fullPath;
    }

    /**
     * Passing null turns the bookmark override off.
     */
    public void setCallByBookmark(String bookmarkIssueFolder) {
        if (bookmarkIssueFolder == null) {
            mCallByBookmark = false;
            mBookmarkIssueFolder = null;
        } else {
            mCallByBookmark = true;
            mBookmarkIssueFolder = bookmarkIssueFolder;
        }
    }
	/**
	 * Sends the cancel code to each existing handler and clears the flags at once. A queued worker
	 * thread notices the cancel on its next wake-up.
	 */
	public void cancelDownload() {
		if (mPreviewMesgHandler!=null) {
			mPreviewMesgHandler.sendMessage(mPreviewMesgHandler.obtainMessage(DOWNLOAD_MESG_USER_CANCEL));
			mPreviewDownloading= false;
			
		}
		if (mFullMesgHandler!=null) {
			mFullMesgHandler.sendMessage(mFullMesgHandler.obtainMessage(DOWNLOAD_MESG_USER_CANCEL));
			mFullDownloading= false;
			mProgressiveDownloading = false;
		}
	}
	/**
	 * Same as cancelDownload but sends the pause code. A queued thread then ends without a failure
	 * message.
	 */
	public void pauseDownload() {
		// 800: pause message
		if (mPreviewMesgHandler!=null) {
			mPreviewMesgHandler.sendMessage(mPreviewMesgHandler.obtainMessage(800));
			mPreviewDownloading= false;
			
		}
		if (mFullMesgHandler!=null) {
			mFullMesgHandler.sendMessage(mFullMesgHandler.obtainMessage(800));
			mFullDownloading= false;
			mProgressiveDownloading = false;
		}
	}
	
	@Override
	public String toString(){
		try {
			// Pretty-printed with an indent of three spaces per level.
			return mIssueData.toString(3);
		} catch (JSONException je){
			return "Could not get toString()";
		}
	}
	/**
	 * Inner (non-static) class, so each instance holds a reference to its BookIssueData.
	 */
	public class ImageID_And_Path_Pair {
		public ImageID_And_Path_Pair(int i, String string) {
			this.mImageId= i;
			this.mPath= string;
		}
		public int mImageId;
		public String mPath;
	}
	/**
	 * Builds a new BookIssueConfig on every call. The path comes from the image id that
	 * BookIssueConfig finds.
	 */
	public ImageID_And_Path_Pair findImageIdByCRM(String crmText) {
		BookIssueConfig issueConfig= new BookIssueConfig(this);
		int imageId= issueConfig.findImageIdByCRM(crmText);
		String path = issueConfig.getFastCachePath(imageId);
		return new ImageID_And_Path_Pair(imageId, path);
	}

    /**
     * Unzips bookFolder/zipFileName into the folder that holds it. The fast cache folder name is
     * taken relative to bookFolder. UnPackage.run() is called directly, so the work finishes on
     * the caller's thread before this returns.
     */
    public static void unzipIssuePackage(String bookFolder, String zipFileName, IOUtilities.MessageHandler handler, String fastCacheFolderName, boolean toExternalFolder, int memLimit){
    	File parentOfLevel1Folder= ImportUtilities.getCurrentPortalCacheFileOrDirectory(bookFolder);
    	File issueZipFile= new File(parentOfLevel1Folder, zipFileName);
    	String unzipToPath= issueZipFile.getParent()+"/";
		String absoluteFastCacheFolderName=(fastCacheFolderName!=null)?bookFolder+"/"+fastCacheFolderName:null;
		new UnPackage(issueZipFile, unzipToPath, handler, absoluteFastCacheFolderName, toExternalFolder, memLimit).run();
	}

	/**
	 * Compares the id strings as they are, unlike equals, which compares parsed integers.
	 */
	public boolean isBookIdEqual(BookIssueData data) {
		if (this.getItemId().equals(data.getItemId())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Returns -1 when the id doesn't parse, for example "A12". Integer.parseInt also throws
	 * NumberFormatException for null, so a missing id gives -1 too.
	 */
	public Integer getItemIDInteger(){
		Integer itemID = -1;
		try {
			itemID= Integer.parseInt(getItemId());
		} catch (NumberFormatException nfe){
		}		
		return itemID;
	}

	/**
	 * Returns the first category id other than 1, so [1, 5, 7] gives 5. When every id is 1 or the
	 * array is empty, it returns 1.
	 */
	public int getCategoryIndex(){
		JSONArray categoryArray= mIssueData.optJSONArray(JSON_TAG_CATEGORY_IDS);
    	for (int i=0; i< categoryArray.length();i++){
			if (categoryArray.optInt(i)!=1){
				return categoryArray.optInt(i);
			}
		}
		return 1; 
	}

	/**
	 * Compares ids parsed as integers, so ids that both fail to parse become -1 and count as
	 * equal. hashCode follows the same value, which keeps the two methods consistent.
	 */
	@Override
	 public boolean equals(Object o) {
		if (! (o instanceof BookIssueData)){
			return false;
		}
		if (getItemIDInteger().compareTo(((BookIssueData) o).getItemIDInteger())==0){
			return true;
		}
		return false;
	}
	@Override
	public int hashCode() {
		return getItemIDInteger().hashCode();
	}

	/**
	 * Orders books newest first by folder modification time, with ties broken by descending id.
	 * Times 200 and 100 give -1, so the newer book sorts first.
	 */
	public int compare(BookIssueData anotherEntry) {
		int ret= getLastModifiedDate().compareTo(anotherEntry.getLastModifiedDate());
		if (ret==0){
			ret= getItemIDInteger().compareTo(anotherEntry.getItemIDInteger());
		}
		ret=-1*ret; // descending order
		return ret;
	}
}
