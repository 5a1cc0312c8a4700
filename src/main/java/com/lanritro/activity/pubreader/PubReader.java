package com.lanritro.activity.pubreader;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.dorbefen.fairutils.DORBEFENFairActivityTracker;
import com.dorbefen.fairutils.DORBEFENFairLibraryCallers;
import com.lanritro.activity.ActivityMemoryCleaner;
import com.lanritro.activity.BaseActivity;
import com.lanritro.activity.BookProgressiveDownloader;
import com.lanritro.activity.CustomDialog;
import com.lanritro.activity.Enquire;
import com.lanritro.activity.ExhibitorList;
import com.lanritro.activity.LogHelper;
import com.lanritro.activity.QRHistory;
import com.lanritro.activity.SplashAndInit;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BaseDataItem;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.ExhibitorDataItem2;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.SourceDict;
import com.lanritro.content.bookmark.BookmarkHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.BetterPopupWindow;
import com.lanritro.customui.PieChart;
import com.lanritro.customui.PieDetailsItem;
import com.lanritro.ioutil.AudioRecorder;
import com.lanritro.ioutil.SystemUtilities;
import com.lanritro.ioutil.UnPackage;
import com.lanritro.zoom.ActionView;
import com.lanritro.zoom.AreaTapAndPause;
import com.lanritro.zoom.DynamicZoomControl;
import com.lanritro.zoom.ImageZoomView;
import com.lanritro.zoom.LongPressZoomListener;
import com.lanritro.zoom.VideoZoomView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import net.londatiga.android.ActionItem;
import net.londatiga.android.QuickAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own seek bar listener, so dragging the bar moves the gallery selection and
 * pauses the download-progress refresh while the thumb is held.
 */
public class PubReader extends BaseActivity implements SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "PubReader";
    /**
     * Duration in milliseconds of every header and gallery slide and fade animation started in
     * fade.
     */
    private static final int ANIMATION_TIME = 400;
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; an id with no branch there
     * makes onCreateDialog return null.
     */
    public static final int ALERT_DOWNLOAD_FULL = 101;
    public static final int ALERT_EDIT_BOOKMARK = 102;
    public static final int ALERT_EDIT_RECORDER = 104;
    public static final int ALERT_YES_NO_MESSAGE = 105;
    public static final int ALERT_SHOULD_DELETE_RECORD = 106;
    public final static int DIALOG_QR_FIRST_RUN = 200;
    /**
     * Length of a voice note in seconds; recording counts down from this value, so the timer first
     * shows "02:00 ".
     */
    public static final int MAX_RECORD_TIME = 120;
    /**
     * Bundle key under which onSaveInstanceState stores the zoom view position and onCreate reads
     * it back.
     */
    public static final String SYSTEM_CLOSE_BACKUP_LAST_READ = "last_read";
    /**
     * Category name of the unfiltered tab; while it is selected mClassifiedArrayList is null and
     * gallery positions equal image ids.
     */
    public static final String ALL_PAGES = "All Pages";
    /**
     * View id given to the All Pages tab so findViewById can find it again when colours are reset
     * or the guide button selects it.
     */
    protected static final int ALL_PAGE_ID = 13579;
    /**
     * CountThread sleeps this many milliseconds before it may show the enquiry bubble.
     */
    private static final long BUBBLE_DELAY = 5000;
    private static final int BOOKMARK_DELAY = 250;
    private static final int REMOVE_GALLERY_DELAY = 10000;
    /**
     * Request code that onRequestPermissionsResult matches to continue into the recorder after the
     * microphone permission is granted.
     */
    private static final int REQUEST_AUDIO_PERMISSION = 203;

    /**
     * Static guard against opening a second reader: set by every launcher and cleared in
     * onDestroy; the fragment and fair-page launchers do nothing while it is true.
     */
    private static boolean mIsOpen = false;

    private static final int PRODUCTS = 1;
    private static final int VIDEOS = 2;
    private static final int BOOTHS = 3;
    private static final int ENQUIRE = 4;
    private static final int WEBS = 5;
    private static final int BOOKMARKS = 6;
    private static final int RECORDS = 7;
    private static final int EMAILS = 8;

    /**
     * Request codes for screens that report a page to jump to through their result code; see
     * onActivityResult.
     */
    public static final int ACTIVITY_TOC = 100;
    public static final int ACTIVITY_BOOKMARK = 200;
    public static final int ACTIVITY_QRHISTORY = 300;
    public static final int ACTIVITY_ENQUIRE = 400;

    /**
     * Request code of PopupVideoActivity; its result restores the dim background, the product
     * button and the video guard.
     */
    public static final int POPUP_RESULT_CODE = 999;
    /**
     * Result codes this reader hands back to its caller; ACTIVITY_RESULT_DOWNLOAD is set by both
     * download buttons just before finishing.
     */
    public static final int ACTIVITY_RESULT_DOWNLOAD = 100;
    public static final int ACTIVITY_RESULT_BACK_TO_HOME = 101;
    public static final int ACTIVITY_RESULT_BACK_TO_LASTPAGE = 102;
    private static final String KEY_ACTIVITY_RETURN_TYPE = "KEY_ACTIVITY_RETURN_TYPE";

    /**
     * Set by every launcher; onProgressChanged swallows the first seek bar callback after a launch
     * and clears this flag.
     */
    public static boolean mFromBookmark = false;
    /**
     * Current gallery position, written by the gallery selection listener; single-page checks such
     * as hasItemInSinglepage and most click handlers read it.
     */
    public static int pageNo;
    public static String mBookId;
    public static final int PRODUCTID = 99999;

    public static boolean hasEnquire = true;
    public static boolean isSinglePage;
    public static JSONArray medias;
    public static DisplayMetrics metrics;
    /**
     * Name of the selected category tab; kept static so the choice survives into the next reader
     * instance.
     */
    public static String mCategoryName = ALL_PAGES;
    /**
     * Maps a gallery index to an image id while a category is selected; null for All Pages.
     * getIndex does the reverse lookup and onDestroy uses it to save the real image id.
     */
    public static ArrayList<Integer> mClassifiedArrayList;

    /**
     * Toggled by reassignActionView: true only right after an enquiry hotspot was queued for a
     * bubble, which keeps the next such hotspot from being queued too.
     */
    private boolean isEnqurePopup = false;
    /**
     * contentid of the last queued enquiry hotspot; CountThread compares it before and after its
     * delay.
     */
    public static String contentid;
    public static String SEARCH_KEY = "searchKey";

    /**
     * Page mode handed to BookIssueConfig.initPage: 0 at creation, 1 for All Pages, -1 for a
     * single category.
     */
    public static int mAllPageState;
    /**
     * Fixed height in text lines of the bookmark memo field.
     */
    private static final int NUM_OF_LINE = 5;
    RelativeLayout mReaderMainViewHolderLayout;
    RelativeLayout mRelativeLayout;

    /**
     * Session key, per book item id, holding how many enquiry bubbles have been shown; runnableUi
     * stops at 5.
     */
    public final static String POPUP_BUBBLE = "POPUP";

    /**
     * Enquiry hotspot views waiting for a bubble; runnableUi consumes them and replaces the list
     * with a new one.
     */
    private ArrayList<ActionView> actionViews = new ArrayList<>();

    public static boolean AUTO_OPEN_AFTER_DOWNLOAD = false;

    private ProgressDialog mPreparingEmailContentProgressDialog;

    /**
     * Ticks once a second while recording or playing a voice note; a new Timer is made for each
     * start because a cancelled java.util.Timer cannot be scheduled again.
     */
    private Timer mSoundTimer;

    public LinearLayout mHeadArea;
    public MAGallery mGallery;
    public SeekBar mSeekBar;
    /**
     * Boxed flag read by the progress TimerTask; timeTaskUpdatePrecent sets it to false before the
     * timer starts, since unboxing a null here would throw.
     */
    private Boolean isSeekBarTracking;
    /**
     * Timer that refreshes download progress; cancelled at 100%, on back and in onDestroy.
     */
    private Timer timer;

    private PubReaderButton mBoothButton;
    private PubReaderButton mCategoryButton;
    private PubReaderButton mLeftHomeButton;
    private PubReaderButton mEmailButton;
    private PubReaderButton mEnquireButton;
    private PubReaderButton mWebButton;

    private RelativeLayout mSearchLayout;
    private ImageButton mSearchButton;
    private ImageButton mSearchBackButton;
    private ImageButton mSearchResultButton;
    private ImageButton mSearchCancelButton;
    private EditText mSearchInputEditText;

    private PubReaderButton mBookmarkButton = null;
    private PubReaderButton mRecorderButton = null;
    public PubReaderButton mProductButton = null;
    private PubReaderButton mVideoButton = null;
    private PubReaderButton mQRCodeButton = null;
    public PubReaderButtonList mPubReaderButtonList;
    private ViewGroup mHeaderLayout = null;
    private LinearLayout mHeadTab;
    private TextView mHeaderTextView;
    private Dialog dialog;
    RelativeLayout mActionViewHolderLayout;
    private TextView mRecorderTimer;
    private TextView mRecorderRemain;
    private RelativeLayout mRecorderPanel;
    private LinearLayout mRecorderDelete;
    private LinearLayout mRecorderPlay;
    private LinearLayout mRecorderPause;
    private Button mRecorderStop;
    private Button mRecorderRecord;
    private Button mRecorderBgButton;
    private ImageView mRecorderPlayImage;
    private ImageView mRecorderPauseImage;
    private ImageView mRecorderDeleteImage;
    private float mPrice;
    private ActionView newAV;
    private View mSearchAreaView;
    private ImageView mTrans;
    ImageZoomView mImageZoomView;
    private DynamicZoomControl mZoomControl;
    private LongPressZoomListener mLongPressZoomListener;
    private LinearLayout mLinearLayoutForGalleryAndProgress;
    private LinearLayout mLinearLayoutForPickAndProgress;
    private ProgressBar mCenterProgressBar;
    private boolean mPaidAlready = false;
    public int mThumbDimension;

    /**
     * Shared recorder singleton; showRecord sets its page and file path before the panel opens.
     */
    final AudioRecorder mRecorder = AudioRecorder.getInstance();

    ArrayList<BaseDataItem> exhibitorList;
    ArrayList<BaseDataItem> advertiserList;
    private QuickAction quickAction;
    /**
     * Static mirror of whether the header and gallery are shown; written only through
     * setGalleryShowing.
     */
    public static boolean isGalleryShowing = false;

    /**
     * UI-thread handler used to close the bookmark dialog 500 ms after saving.
     */
    private final Handler mHandler = new Handler();
    /**
     * Start position worked out in onCreate and kept until the background load finishes and
     * initAll can use it.
     */
    private int mInitPosition;
    private boolean mOpened = false;
    private boolean mJustCreated = false;
    /**
     * Hotspot views currently inside mActionViewHolderLayout; emptied by releaseActionView and
     * walked in onDestroy and pauseOtherMediaViews.
     */
    Vector<View> mActionAreaVector = new Vector<View>();
    /**
     * Orientation when the zoom view was last initialised; chooses between spread count and image
     * count for the seek bar maximum.
     */
    public int mStartOrientation = 0;
    /**
     * True when the intent carried bookmark_imageid; hides the header area at start and forces the
     * full, non-preview header.
     */
    private boolean mOpenByBookmark = false;
    /**
     * When true, fade releases the hotspots but leaves the header and gallery in place instead of
     * animating them out.
     */
    private boolean mForceShowControl = false;

    /**
     * Frame index 0 to 6 of the waiting animation, advanced once per progress tick by the
     * TimerTask.
     */
    public int downloadingImageNameIndex;

    /**
     * Seven waiting frames in two sizes: column 0 holds the waiting_s images and column 1 the
     * waiting_l images, decoded once in initAll and dropped in onDestroy.
     */
    public Bitmap[][] downloadingImageIdList;

    /**
     * Enquiry bubble windows; all are dismissed in onStop, on large-tablet configuration changes
     * and when any bubble is tapped.
     */
    private ArrayList<PopupWindow> mBetterPopupWindows = new ArrayList<PopupWindow>();

    private boolean has_popup_video = false;
    private ImageView categorySelector = null;
    private ImageView guideSelector = null;
    private ImageView virtualzoneSelector = null;
    /**
     * Takes the value of hasItemInLandscape before a spread popup: 2 darkens the left thumbnail, 1
     * the right one, 0 and 3 neither.
     */
    private int dimId = 0;

    /**
     * HasShow flags come from the persisted bubble store and never reset here; Showing flags only
     * stop a second post while one bubble is pending.
     */
    private boolean mProductBubbleHasShow = false;
    private boolean mBoothBubbleHasShow = false;
    private boolean mProductBubbleShowing = false;
    private boolean mBoothBubbleShowing = false;
    private boolean isCheckLocationPermission = false;


    /**
     * Refreshes the page numbers, dims each content button whose type has nothing on the current
     * page or spread, and on a real page change re-arms video auto-play and may post the
     * new-feature bubbles.
     */
    private void setButtonState() {
        initPageNo();
        mProductButton.setDimNormal(hasItem(PubReaderButton.ButtonType.PRODUCTS));
        mVideoButton.setDimNormal(hasItem(PubReaderButton.ButtonType.VIDEOS));
        mBoothButton.setDimNormal(hasItem(PubReaderButton.ButtonType.BOOTHS));
        mEnquireButton.setDimNormal(hasItem(PubReaderButton.ButtonType.ENQUIRE));
        mWebButton.setDimNormal(hasItem(PubReaderButton.ButtonType.WEBS));
        // lastUsePosition starts at -1, so the first call after creation always counts as a page
        // change.
        if (lastUsePosition != PubReader.pageNo) {
            lastUsePosition = PubReader.pageNo;
            // Lets ImageZoomViewResume open the video popup once for this newly reached page.
            shouldAutoPlayVideoProcess = true;

            // A bubble is posted only if it was never dismissed for good, the button is enabled
            // and no bubble is already waiting.
            if (!mProductBubbleHasShow && mProductButton.isEnabled() && !mProductBubbleShowing) {
                mProductBubbleShowing = true;
                // Posted to a view's queue so the bubble is built on a later UI-thread pass; the
                // anchor is the product button, not the home button.
                mLeftHomeButton.post(showNewFeatureProductionBubble);
            }
            if (!mBoothBubbleHasShow && mBoothButton.isEnabled() && !mBoothBubbleShowing) {
                mBoothBubbleShowing = true;
                mLeftHomeButton.post(showNewFeatureBoothBubble);
            }
        }
    }

    /**
     * Builds a bold, black, centred label from the localized string array indexed by the current
     * language and shows it as a bubble on the product button.
     */
    private Runnable showNewFeatureProductionBubble = new Runnable() {
        @Override
        public void run() {
            TextView content = new TextView(PubReader.this);
            content.setText(ContentStore.string_new_feature_product[Language.getInstance().getLanguage()]);
            content.setTextColor(Color.BLACK);
            content.setTypeface(null, Typeface.BOLD);
            content.setGravity(Gravity.CENTER);
            BetterPopupWindow popupWindow = new BetterPopupWindow(mProductButton, 10000L);
            popupWindow.setContentView(content);
            try {
                // A non-null view in the callback marks the bubble as shown for good; a null view
                // only clears the pending flag so a later page change may show it again.
                popupWindow.showMyCustomBubble(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (view != null) {
                            dissmissProductionBubbleForever();
                        } else {
                            mProductBubbleShowing = false;
                        }
                    }
                });
            } catch (Exception e) {
                mProductBubbleShowing = false;
            }

        }
    };

    /**
     * Persists the "product" key in the bubble store and sets the local flag, so neither this
     * session nor later ones show the bubble again.
     */
    private void dissmissProductionBubbleForever() {
        BetterPopupWindow.bubbleHasShow("product");
        mProductBubbleHasShow = true;
    }

    /**
     * Same flow as the product bubble, anchored to the booth button and using the booth string and
     * the "booth" key.
     */
    private Runnable showNewFeatureBoothBubble = new Runnable() {
        @Override
        public void run() {
            TextView content = new TextView(PubReader.this);
            content.setText(ContentStore.string_new_feature_booth[Language.getInstance().getLanguage()]);
            content.setTextColor(Color.BLACK);
            content.setTypeface(null, Typeface.BOLD);
            content.setGravity(Gravity.CENTER);
            BetterPopupWindow popupWindow = new BetterPopupWindow(mBoothButton, 10000L);
            popupWindow.setContentView(content);
            try {
                popupWindow.showMyCustomBubble(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (view != null) {
                            dissmissBoothBubbleForever();
                        } else {
                            mBoothBubbleShowing = false;
                        }
                    }
                });
            } catch (Exception e) {
                mBoothBubbleShowing = false;
            }

        }
    };

    private void dissmissBoothBubbleForever() {
        BetterPopupWindow.bubbleHasShow("booth");

        mBoothBubbleHasShow = true;
    }

    private boolean hasItem(PubReaderButton.ButtonType type) {
        // Spread mode counts both pages only on large tablets; every other device checks the
        // single current page.
        if (SystemUtilities.isLargeTablet() && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // These fields are what hasItemInLandscape reads, so they must hold the current spread
            // before it is called.
            leftMedias = ContentStore.mCurrentBookIssueConfig.getPageAreas(mLeftPageNo);
            rightMedias = ContentStore.mCurrentBookIssueConfig.getPageAreas(mRightPageNo);
            return hasItemInLandscape(type) > 0;
        } else {
            return hasItemInSinglepage(type);
        }
    }

    // 1 = left page only, 2 = right page only, 3 = both pages
    private int hasItemInLandscape(PubReaderButton.ButtonType type) {
        switch (type) {
            case PRODUCTS:
                // The right page's result is doubled so the sum tells the two pages apart; the
                // click handlers store this value in dimId.
                return QRCodeHelper.hasProducts(mLeftPageNo, leftMedias) + QRCodeHelper.hasProducts(mRightPageNo, rightMedias) * 2;
            case BOOTHS:
                return QRCodeHelper.hasBooths(mLeftPageNo, leftMedias) + QRCodeHelper.hasBooths(mRightPageNo, rightMedias) * 2;
            case VIDEOS:
                return QRCodeHelper.hasVideos(mLeftPageNo, leftMedias) + QRCodeHelper.hasVideos(mRightPageNo, rightMedias) * 2;
            case ENQUIRE:
                return QRCodeHelper.hasEnquire(mLeftPageNo, leftMedias) + QRCodeHelper.hasEnquire(mRightPageNo, rightMedias) * 2;
            case WEBS:
                return QRCodeHelper.hasWeb(mLeftPageNo, leftMedias) + QRCodeHelper.hasWeb(mRightPageNo, rightMedias) * 2;
            default:
                return 0;
        }
    }

    /**
     * Counts the requested hotspot type on the page at the static pageNo and reports true for any
     * positive count.
     */
    private boolean hasItemInSinglepage(PubReaderButton.ButtonType type) {
        boolean has = false;
        int numberOfType = 0;
        JSONArray medias = ContentStore.mCurrentBookIssueConfig.getPageAreas(pageNo);
        switch (type) {
            case PRODUCTS:
                numberOfType = QRCodeHelper.hasProducts(pageNo, medias);
                break;
            case BOOTHS:
                numberOfType = QRCodeHelper.hasBooths(pageNo, medias);
                break;
            case VIDEOS:
                numberOfType = QRCodeHelper.hasVideos(pageNo, medias);
                break;
            case ENQUIRE:
                numberOfType = QRCodeHelper.hasEnquire(pageNo, medias);
                break;
            case WEBS:
                numberOfType = QRCodeHelper.hasWeb(pageNo, medias);
                break;
            default:
                break;
        }
        if (numberOfType <= 0) {
            has = false;
        } else {
            has = true;
        }
        return has;
    }

    /**
     * Turns every right-bar button off, lights only the given type (null leaves all off), then
     * recomputes the bookmark, recorder and content button states; the action handlers call it
     * with null to clear the highlight.
     */
    public void setRightButtonImage(PubReaderButton.ButtonType type) {
        LogHelper.Log("paul", "setRightButtonImage");
        mPubReaderButtonList.setRightBarButtonOnOff(false);
        if (type != null)
            mPubReaderButtonList.setOn(type);
        setBookmarkAndRecordImage();
        setButtonState();

    }

    /**
     * Check if an audio recording exists for the page
     */
    private boolean isRecorded(int pageNo) {
        // A page counts as recorded when its recorder file exists and is not empty.
        String filePathString = ContentStore.mCurrentBookIssueConfig.getRecorderPath(pageNo);
        File file = new File(filePathString);
        return file.exists() && file.length() > 0;
    }

    /**
     * In a large-tablet landscape spread the bookmark and recorder buttons light if either page
     * has a bookmark or a recording; otherwise only the current page counts.
     */
    private void setBookmarkAndRecordImage() {
        initPageNo();
        if (SystemUtilities.isLargeTablet() && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(mLeftPageNo) || ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(mRightPageNo)) {
                mBookmarkButton.setOn();
            } else {
                mBookmarkButton.setOff();
            }
        } else {
            if (ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(pageNo)) {
                mBookmarkButton.setOn();
            } else {
                mBookmarkButton.setOff();
            }
        }
        if (SystemUtilities.isLargeTablet() && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            if (isRecorded(mLeftPageNo) || isRecorded(mRightPageNo))
                mRecorderButton.setOn();
            else
                mRecorderButton.setOff();
        } else {
            if (isRecorded(pageNo))
                mRecorderButton.setOn();
            else
                mRecorderButton.setOff();
        }
    }

    /**
     * Always passes imageId as the start page; when no parent is given it falls back to the
     * tracked current activity, and if that is itself a reader it is finished so the new reader
     * replaces it.
     */
    public static void launchPubReaderWithEarnPointSuccess(Activity parent, int imageId) {
        if (parent == null) {
            parent = DORBEFENFairActivityTracker.getCurrentActivity();
        }
        // Set before the start so the new instance swallows its first seek bar callback and the
        // fragment and fair launchers stay closed.
        mIsOpen = true;
        mFromBookmark = true;
        if (parent != null) {
            Intent i = new Intent(parent, PubReader.class);
            i.putExtra("bookmark_imageid", imageId);
            parent.startActivity(i);
            parent.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            if(parent.getComponentName().getClassName().equalsIgnoreCase("com.lanritro.activity.pubreader.PubReader")){
                parent.finish();
            }
        }

    }

    /**
     * An imageId of -1 adds no extra, so the reader resumes at the last read page; a requestCode
     * of -1 starts without expecting a result. Unlike the fragment and fair launchers it does not
     * check mIsOpen.
     */
    public static void launchPubReader(Activity parent, int imageId, int requestCode) {
        if (parent == null) {
            parent = DORBEFENFairActivityTracker.getCurrentActivity();
        }
        mIsOpen = true;
        mFromBookmark = true;
        LogHelper.Log("PubReader", "intent:" + imageId);
        if (parent != null) {
            Intent i = new Intent(parent, PubReader.class);
            if (imageId != -1)
                i.putExtra("bookmark_imageid", imageId);
            if (requestCode == -1) {
                parent.startActivity(i);
            } else {
                parent.startActivityForResult(i, requestCode);
            }
            parent.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            if(parent.getComponentName().getClassName().equalsIgnoreCase("com.lanritro.activity.pubreader.PubReader")){
                parent.finish();
            }
            LogHelper.Log("paul", "iamgeId: " + imageId + " resultCode" + requestCode);
        }

    }

    /**
     * Starts through the Fragment so a result goes back to that fragment; nothing happens when the
     * fragment is detached or a reader is already open.
     */
    public static void launchPubReaderFromFragmentPage(Fragment parent, int imageId, int requestCode) {
        if(parent!=null&&parent.getActivity()!=null) {
            if (mIsOpen == false) {
                mIsOpen = true;
                mFromBookmark = true;
                Intent intent = new Intent(parent.getActivity(), PubReader.class);
                if (imageId != -1)
                    intent.putExtra("bookmark_imageid", imageId);
                LogHelper.Log("PubReader", "intent:" + imageId);
                if (requestCode == -1) {
                    parent.startActivity(intent);
                } else {
                    parent.startActivityForResult(intent, requestCode);
                }
                parent.getActivity().overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            }
            LogHelper.Log("paul", "iamgeId: " + imageId + " resultCode" + requestCode);
        }
    }

    /**
     * Like launchPubReader, but it tags the intent with ACTIVITY_RESULT_BACK_TO_LASTPAGE under
     * KEY_ACTIVITY_RETURN_TYPE, which the home button reads.
     */
    public static void launchPubReaderFromFairPages(Activity activity, int imageId, int requestCode) {
        if(mIsOpen==false) {
            mIsOpen = true;
            mFromBookmark = true;
            Intent intent = new Intent(activity, PubReader.class);
            intent.putExtra(KEY_ACTIVITY_RETURN_TYPE, ACTIVITY_RESULT_BACK_TO_LASTPAGE);
            if (imageId != -1)
                intent.putExtra("bookmark_imageid", imageId);
            LogHelper.Log("PubReader", "intent:" + imageId);
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
            activity.overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
        }
        LogHelper.Log("paul", "iamgeId: " + imageId + " resultCode" + requestCode);

    }

    /**
     * Enquiry bubbles are separate windows, so they are closed when the reader stops being
     * visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        for (PopupWindow window : mBetterPopupWindows) {
            window.dismiss();
        }
    }

    /**
     * Reads the start position from the intent or the saved state, sets up static display values
     * and then loads the book config on a background thread before building the UI.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityMemoryCleaner.printMemoryUsage("PubReader onCreate");
        // Bubbles dismissed in earlier sessions stay hidden because these flags come from the
        // persisted bubble store.
        mProductBubbleHasShow = BetterPopupWindow.isbubbleHasShow("product");
        mBoothBubbleHasShow = BetterPopupWindow.isbubbleHasShow("booth");

        dialog = new Dialog(this);


        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Holds the screen-bright lock for the whole reader; onDestroy releases it.
        ContentStore.screenBrightOnLock();
        mAllPageState = 0;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Thumbnails take a third of the shorter screen side; on a 1080x1920 screen that is 360
        // pixels.
        mThumbDimension = Math.min(metrics.heightPixels, metrics.widthPixels) / 3;
        // Unzipping is blocked while a book is open and allowed again in onDestroy.
        UnPackage.canUnzip = false;
        mStartOrientation = metrics.heightPixels < metrics.widthPixels ? Configuration.ORIENTATION_LANDSCAPE
                : Configuration.ORIENTATION_PORTRAIT;
        int initpos = -1;
        if (mClassifiedArrayList != null)
            LogHelper.Log("PubReader", "idList1:" + mClassifiedArrayList);
        Bundle extras = this.getIntent().getExtras();
        // bookmark_imageid is an image id; with a category filter it becomes an index into that
        // filter, e.g. filter [4, 9, 12] and id 9 give position 1. An id outside the filter drops
        // the filter and rebuilds the config with all pages so the id is itself a valid position.
        if (extras != null && extras.containsKey("bookmark_imageid")) {
            initpos = extras.getInt("bookmark_imageid");
            LogHelper.Log("PubReader", "initpos1:" + initpos);
            if (mClassifiedArrayList != null) {
                LogHelper.Log("PubReader", "idList:" + mClassifiedArrayList);
                if (mClassifiedArrayList.contains(initpos)) {
                    initpos = mClassifiedArrayList.indexOf(initpos);
                } else {
                    mClassifiedArrayList = null;
                    mAllPageState = 1;
                    mCategoryName = ALL_PAGES;
                    ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
                    ContentStore.mCurrentBookIssueConfig.initPage(mAllPageState);
                }
            }
            LogHelper.Log("PubReader", "initpos2:" + initpos);
            mOpenByBookmark = true;
        }
        // A saved position, as after a rotation or a process restore, overrides any position from
        // the intent.
        if (savedInstanceState != null) {
            LogHelper.Log("PubReader", "initpos2");
            initpos = savedInstanceState.getInt(SYSTEM_CLOSE_BACKUP_LAST_READ);
            mOpened = true;
        }
        // Always true, so the seek bar created in initAll starts visible.
        mOpened = true;
        mJustCreated = true;
        mInitPosition = initpos;
        setContentView(R.layout.zoom_image);

        if (SystemUtilities.isLargeTablet()) {
            setRightTabWidth();
        }

        // Without current book data there is nothing to show, so the activity finishes before any
        // background work starts.
        if (ContentStore.mCurrentBookIssueData == null) {
            this.finish();
            return;
        }

        // setHasOpen, initRawImageState and the config build run off the UI thread; initAll runs
        // only afterwards because it reads ContentStore.mCurrentBookIssueConfig throughout.
        new Thread() {
            @Override
            public void run() {
                ContentStore.mCurrentBookIssueData.setHasOpen();
                ContentStore.mCurrentBookIssueData.initRawImageState();
                ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
                mBookId = ContentStore.mCurrentBookIssueConfig.getBookIssueData().mItemId;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogHelper.Log("PUBREADER", "mInitPosition:" + mInitPosition);
                            initAll(mInitPosition);
                            LogHelper.Log("PUBREADER", "loadTocFromCard");
                            ContentStore.mCurrentBookIssueConfig.loadTocFromCard();
                            LogHelper.Log("PUBREADER", "setPath");
                            LogHelper.Log("PUBREADER", "onCreated");
                            // The virtual zone bubble is posted at most once ever, and only when
                            // the button is visible; the key is stored right after posting,
                            // whether or not the bubble shows.
                            if (!BetterPopupWindow.isbubbleHasShow("virtualzone")&&mVirtualzoneButton.getVisibility()==View.VISIBLE) {
                                mLeftHomeButton.post(showNewFeatureBubble);
                                BetterPopupWindow.bubbleHasShow("virtualzone");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        }.start();

    }

    /**
     * Same label style as the other bubbles, anchored to the virtual zone button and shown as a
     * drop-down; any failure to show is ignored.
     */
    private Runnable showNewFeatureBubble = new Runnable() {
        @Override
        public void run() {
            TextView content = new TextView(PubReader.this);
            content.setText(ContentStore.string_new_feature_virtualzone[Language.getInstance().getLanguage()]);
            content.setTextColor(Color.BLACK);
            content.setTypeface(null, Typeface.BOLD);
            content.setGravity(Gravity.CENTER);
            BetterPopupWindow popupWindow = new BetterPopupWindow(mVirtualzoneButton, 10000L);
            popupWindow.setContentView(content);
            try {
                popupWindow.showLikePopDownMenu();
            } catch (Exception ignored) {
            }

        }
    };

    /**
     * Finds and wires every view, picks the start page, decodes the waiting frames, creates the
     * zoom view, gallery and seek bar, inflates the recorder panel and starts the progress timer;
     * it needs the config built in onCreate.
     */
    private void initAll(int initpos) {
        mQRCodeButton = (PubReaderButton) findViewById(R.id.reader_left_scan_code);
        categorySelector = (ImageView) findViewById(R.id.category_seletor);
        guideSelector = (ImageView) findViewById(R.id.guide_seletor);
        virtualzoneSelector = (ImageView) findViewById(R.id.virtualzone_seletor);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.reader_base_relative_layout);
        mReaderMainViewHolderLayout = (RelativeLayout) findViewById(R.id.reader_main_view);
        mSearchResultButton = (ImageButton) findViewById(R.id.search01);
        mSearchInputEditText = (EditText) findViewById(R.id.search02);
        mSearchInputEditText.setHint(ContentStore.string_search_all[Language.getInstance().getLanguage()]);
        // The search key on the keyboard opens the exhibitor list with the typed text under
        // SEARCH_KEY; setSoftKeySearch later replaces this listener with one that clicks the
        // search result button, which does the same.
        mSearchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {


                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    dismissKeyboard();
                    Intent exhibitorListIntent = new Intent(PubReader.this, ExhibitorList.class);
                    exhibitorListIntent.putExtra(SEARCH_KEY, mSearchInputEditText.getText().toString());
                    startActivity(exhibitorListIntent);
                    return true;
                }
                return false;
            }
        });
        mSearchCancelButton = (ImageButton) findViewById(R.id.search03);
        mHeadArea = (LinearLayout) findViewById(R.id.header_banner_and_gallery);
        mRightButtonCover = (ImageButton) findViewById(R.id.reader_right_button_cover);

        mVideoButton = (PubReaderButton) findViewById(R.id.video);
        mProductButton = (PubReaderButton) findViewById(R.id.products);
        mProductButton.setTag("");
        mBookmarkButton = (PubReaderButton) findViewById(R.id.right_bookmark);
        mEnquireButton = (PubReaderButton) findViewById(R.id.reader_enquire);
        mGuideButton = (PubReaderButton) findViewById(R.id.reader_left_doc);
        mVirtualzoneButton = (PubReaderButton) findViewById(R.id.reader_virtualzone_button);
        mCategoryButton = (PubReaderButton) findViewById(R.id.reader_category_button);
        //gallery and progressbar
        mLinearLayoutForGalleryAndProgress = (LinearLayout) findViewById(
                R.id.reader_gallery_and_seekbar_relative_layout);
        mLeftHomeButton = (PubReaderButton) findViewById(R.id.reader_left_home);
        mEmailButton = (PubReaderButton) findViewById(R.id.reader_email);
        mWebButton = (PubReaderButton) findViewById(R.id.web);
        mBoothButton = (PubReaderButton) findViewById(R.id.booth);
        mRecorderButton = (PubReaderButton) findViewById(R.id.reader_recorder);

        // Home, guide, virtual zone and QR respond at once; the content buttons get their listener
        // only from the progress handler once the download is complete.
        mLeftHomeButton.setOnClickListener(mTabClickListener);
        mGuideButton.setOnClickListener(mTabClickListener);
        mQRCodeButton.setOnClickListener(mQRCodeClickListener);
        mVirtualzoneButton.setOnClickListener(mTabClickListener);
        initPubReaderButtonList();
        setSoftKeySearch(true);
        exhibitorList = ContentStore.mCurrentBookIssueConfig.getExhibitorList();
        advertiserList = ContentStore.mCurrentBookIssueConfig.getAdvertiserList();
        int searchVisible;
        // Search is hidden only when both the exhibitor and the advertiser lists are null.
        if (exhibitorList == null && advertiserList == null) {
            searchVisible = View.GONE;
        } else {
            searchVisible = View.VISIBLE;
        }
        if (SystemUtilities.isLargeTablet()) {
            mSearchLayout = (RelativeLayout) findViewById(R.id.search_layout);
            mSearchLayout.setVisibility(searchVisible == View.GONE ? View.GONE : View.VISIBLE);
        } else {
            mSearchLayout = (RelativeLayout) findViewById(R.id.reader_header_search);
            mSearchButton = (ImageButton) findViewById(R.id.reader_right_search);
            mSearchBackButton = (ImageButton) findViewById(R.id.search_back);
            mSearchButton.setVisibility(searchVisible == View.GONE ? View.GONE : View.VISIBLE);
            mSearchButton.clearFocus();
        }
        headTabsScrollView = (HorizontalScrollView) findViewById(R.id.scrollView1);
        setCategoryName(MAGallery.MAGalleryType.BOOK);
        // With no requested position the reader resumes at the last read page, mapped into the
        // category filter; without one, a right-to-left book starts at its last image (39 of 40)
        // and others at 0.
        if (initpos == -1) {
            int lastRead = getIndex(ContentStore.mCurrentBookIssueData.getLastReadPageIdx());
            LogHelper.Log("PubReader", "lastRead:" + lastRead);
            if (lastRead != -1) {
                initpos = lastRead;
            } else {
                if (ContentStore.mCurrentBookIssueConfig.isFlipFromRight())
                    initpos = ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1;
                else
                    initpos = 0;
            }
        }
        // Price and paid state only shape the wording of the ALERT_DOWNLOAD_FULL message.
        mPrice = ContentStore.mCurrentBookIssueData.queryIssueDataFloat("price");
        mPaidAlready = ContentStore.getSessionInfoBoolean(ContentStore.mCurrentBookIssueData.SESSIONKEY,
                "FULL_PAID");

        // Fully transparent full-size image brought to the front by fade and reassignActionView,
        // so it stays above the hotspots.
        mTrans = new ImageView(this);
        RelativeLayout.LayoutParams paramsBar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        mTrans.setLayoutParams(paramsBar);
        mTrans.setAlpha(0);
        mRelativeLayout.addView(mTrans);

        mZoomControl = new DynamicZoomControl();

        // The long-press listener shares the zoom control with the zoom view and hotspots, and may
        // run clearGallery to hide the header.
        mLongPressZoomListener = new LongPressZoomListener(this);
        mLongPressZoomListener.setZoomControl(mZoomControl);
        mLongPressZoomListener.registerClearAction(clearGallery);

        downloadingImageNameIndex = 0;
        // Seven frames by two sizes; each cell is filled below with a bitmap decoded from
        // resources.
        downloadingImageIdList = new Bitmap[7][2];

        downloadingImageIdList[0][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_1);

        downloadingImageIdList[1][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_2);
        downloadingImageIdList[2][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_3);
        downloadingImageIdList[3][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_4);
        downloadingImageIdList[4][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_5);
        downloadingImageIdList[5][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_6);
        downloadingImageIdList[6][0] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_s_7);

        downloadingImageIdList[0][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_1);

        downloadingImageIdList[1][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_2);
        downloadingImageIdList[2][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_3);
        downloadingImageIdList[3][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_4);
        downloadingImageIdList[4][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_5);
        downloadingImageIdList[5][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_6);
        downloadingImageIdList[6][1] = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.waiting_l_7);

        initImageZoomView(initpos);

        mLinearLayoutForPickAndProgress = new LinearLayout(this);
        mLinearLayoutForPickAndProgress.setOrientation(LinearLayout.HORIZONTAL);
        mLinearLayoutForPickAndProgress.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        mLinearLayoutForPickAndProgress.setGravity(Gravity.BOTTOM);
        mGallery = new MAGallery(PubReader.this);
        mGallery.init(initpos);
        // Each gallery selection becomes the static pageNo and the seek bar progress; any
        // selection other than index 1 of All Pages, where the guide button jumps, turns the guide
        // indicator off.
        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> hgallery, View view, int position, long id) {
                pageNo = position;
                mSeekBar.setProgress(pageNo);
                if (!(mCategoryName.equals(ALL_PAGES)) || position != 1) {
                    showGuideSelector(false);
                    mGuideButton.setOff();
                }

                setBookmarkAndRecordImage();
                setButtonState();
            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogHelper.Log("PubReader", "123456");
            }
        });

        // Started before the seek bar exists; the first tick comes after 2000 ms.
        timeTaskUpdatePrecent();

        mSeekBar = new SeekBar(getApplicationContext());

        LinearLayout.LayoutParams paramsSeekBar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsSeekBar.setMargins(0, 0, 2, 0);
        mSeekBar.setPadding(0, 0, 0, 0);
        mSeekBar.setLayoutParams(paramsSeekBar);
        mSeekBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.reader_scroll_bar_bg));
        mSeekBar.setThumb(getResources().getDrawable(
                R.drawable.reader_scroller_button));
        mSeekBar.setThumbOffset(0);
        // The maximum is the last spread index in landscape and the last image index otherwise,
        // e.g. 20 spreads give 19.
        mSeekBar.setMax((mStartOrientation == Configuration.ORIENTATION_LANDSCAPE) ?
                ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1 :
                ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);
        mSeekBar.setOnSeekBarChangeListener(this);
        mSeekBar.setVisibility(mOpened ? View.VISIBLE : View.INVISIBLE);
        mLinearLayoutForGalleryAndProgress.addView(mGallery);
        mLinearLayoutForGalleryAndProgress.addView(mLinearLayoutForPickAndProgress);
        // The gallery strip starts hidden; fade and the swap methods show it.
        mLinearLayoutForGalleryAndProgress.setVisibility(View.INVISIBLE);
        ImageView seperator = new ImageView(this);
        seperator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT));
        seperator.setBackgroundResource(R.drawable.reader_menu_vertical_seperator);
        mLinearLayoutForPickAndProgress.addView(seperator);
        mLinearLayoutForPickAndProgress.addView(mSeekBar);

        if (mOpenByBookmark)
            mHeadArea.setVisibility(View.INVISIBLE);

        // A book that is not fully downloaded and was not opened by bookmark gets the preview
        // header, whose download button finishes the reader with ACTIVITY_RESULT_DOWNLOAD;
        // otherwise the plain header shows the title.
        if (ContentStore.mCurrentBookIssueData.getFullState() != 1
                && !mOpenByBookmark) {
            mHeaderLayout = (ViewGroup) findViewById(R.id.reader_preview_header_bar);
            mHeaderTextView = (TextView) findViewById(R.id.reader_preview_header_name);
            mHeaderTextView.setText(getResources().getString(ContentStore.string_store_preview[Language.getInstance().getLanguage()]) +
                    ": " + ContentStore.mCurrentBookIssueConfig.queryIssueDataString("title"));
            Button downloadButton = (Button) findViewById(R.id.reader_preview_right_download_or_purchase);
            downloadButton.setText(ContentStore.string_store_download[Language.getInstance().getLanguage()]);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(ACTIVITY_RESULT_DOWNLOAD);
                    PubReader.this.finish();
                    overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
                }
            });
        } else {
            mHeaderLayout = (ViewGroup) findViewById(R.id.reader_header_bar);
            mHeaderTextView = (TextView) findViewById(R.id.reader_header_name);
            mHeaderTextView.setText(ContentStore.mCurrentBookIssueConfig.queryIssueDataString("title"));
        }
        mCenterProgressBar = (ProgressBar) findViewById(R.id.reader_progresscenter);

        mCenterProgressBar.setVisibility(View.INVISIBLE);

        mImageZoomView.setGalleryAndVisualGroup(mGallery, mLinearLayoutForGalleryAndProgress);
        mImageZoomView.setProgressBarView(mCenterProgressBar);
        // Events from the zoom view: a page change rebuilds hotspots unless the gallery is open,
        // and a finished animation does so only when the hotspots were released and the gallery is
        // hidden.
        mImageZoomView.setImageViewChannel(new ImageViewChannel() {
            @Override
            public void receiveEvent(int type) {
                switch (type) {
                    // page changed
                    case 0:
                        pageChangeEventAcion();
                        break;
                    // animation finished
                    case 2:
                        if(isActionRelease&&!isGalleryShowing()) {
                            ImageZoomViewResume();
                        }
                        break;
                }
            }
        });

        // Starts at the control's default zoom and notifies observers so the view draws at that
        // level.
        resetZoomState();

        // inflate with a root attaches the panel to mRelativeLayout and returns that root, so the
        // panel is its last child.
        mRecorderPanel = (RelativeLayout) ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.recorder_panel, mRelativeLayout);

        mRecorderPanel = (RelativeLayout) mRecorderPanel.getChildAt(mRecorderPanel.getChildCount() - 1);
        mRecorderPanel.setVisibility(View.INVISIBLE);
        bringRecorderToFront();

        mRecorderPlayImage = (ImageView) mRecorderPanel.findViewById(R.id.recorder_panel_play_button);
        mRecorderPauseImage = (ImageView) mRecorderPanel.findViewById(R.id.recorder_panel_pause_button);
        mRecorderDeleteImage = (ImageView) mRecorderPanel.findViewById(R.id.recorder_panel_delete_button);

        mRecorderBgButton = (Button) mRecorderPanel.findViewById(R.id.recorder_panel_bg_button);
        mRecorderBgButton.setOnClickListener(mRecorderBgClickListener);

        mRecorderPlay = (LinearLayout) mRecorderPanel.findViewById(R.id.recorder_panel_play);
        mRecorderPlay.setOnClickListener(mRecorderButtonClickListener);

        mRecorderStop = (Button) mRecorderPanel.findViewById(R.id.recorder_panel_stop);
        mRecorderStop.setOnClickListener(mRecorderButtonClickListener);

        mRecorderPause = (LinearLayout) mRecorderPanel.findViewById(R.id.recorder_panel_pause);
        mRecorderPause.setOnClickListener(mRecorderButtonClickListener);

        mRecorderDelete = (LinearLayout) mRecorderPanel.findViewById(R.id.recorder_panel_delete);
        mRecorderDelete.setOnClickListener(mRecorderButtonClickListener);

        mRecorderRecord = (Button) mRecorderPanel.findViewById(R.id.recorder_panel_record);
        mRecorderRecord.setOnClickListener(mRecorderButtonClickListener);

        mRecorderTimer = (TextView) mRecorderPanel.findViewById(R.id.recorder_panel_timer);
        mRecorderTimer.setText("12sad");

        mRecorderRemain = (TextView) mRecorderPanel.findViewById(R.id.recorder_panel_remain);

        // Holder for hotspot views layered over the main page view; releaseActionView empties it.
        mActionViewHolderLayout = new RelativeLayout(this);
        ((RelativeLayout) findViewById(R.id.reader_main_view)).addView(mActionViewHolderLayout,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        mRelativeLayout.invalidate();
        mImageZoomView.invalidate();
        setBookmarkAndRecordImage();
        setButtonState();

        // Centres the selector under the virtual zone button: a button at x 300 and 80 wide with a
        // 20-wide selector puts it at 330.
        int bisectionPosition = (int) mVirtualzoneButton.getX() + (mVirtualzoneButton.getWidth()/2)
                - (virtualzoneSelector.getWidth()/2);
        virtualzoneSelector.setX(bisectionPosition);
        String faircode = ContentStore.mCurrentBookIssueConfig.getBookIssueData().queryIssueDataFaircode();
        // The QR button appears only for a non-empty fair code; when it is hidden the selector
        // moves left by the QR button's width.
        if (faircode!=null&&faircode.length()!=0) {
            mQRCodeButton.setVisibility(View.VISIBLE);
        } else {
            mQRCodeButton.setVisibility(View.GONE);
            virtualzoneSelector.setX(virtualzoneSelector.getX()-mQRCodeButton.getWidth());
        }

        if (ContentStore.mVirtualzoneConfig.isExist()){
            mVirtualzoneButton.setVisibility(View.VISIBLE);
        } else {
            mVirtualzoneButton.setVisibility(View.GONE);
        }
        mSearchCancelButton.setOnClickListener(mTabClickListener);
        mSearchResultButton.setOnClickListener(mTabClickListener);
        if (!SystemUtilities.isLargeTablet()) {
            mSearchButton.setOnClickListener(mTabClickListener);
            mSearchBackButton.setOnClickListener(mTabClickListener);
        }

    }

    /**
     * An incomplete book starts downloading raw images from page 0 and shows the pie chart, then a
     * timer ticks every second after a 2-second delay until the download completes or the reader
     * closes.
     */
    private void timeTaskUpdatePrecent() {
        int precent = ContentStore.mCurrentBookIssueConfig.getBookIssueData().getImageDownloadedPrecent();
        if (precent != 100) {
            BookProgressiveDownloader.downloadCurrentBookRawImage(0);
            setPieChartViewWithPrecent(precent);
        }

        isSeekBarTracking = false;
        timer = new Timer();
        // Created on the UI thread inside initAll, so handleMessage runs there and may touch views
        // while the TimerTask stays on the timer thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Ticks already queued when the reader closed are dropped.
                if (isClosed) {
                    return;
                }
                int precent = 0;
                if (ContentStore.mCurrentBookIssueConfig != null) {
                    precent = ContentStore.mCurrentBookIssueConfig.getBookIssueData().getImageDownloadedPrecent();
                }
                LogHelper.Log("update", "update precent");
                setPieChartViewWithPrecent(precent);
                // Thumbnails are redrawn while the gallery is visible so newly downloaded images
                // show up.
                if (mHeadArea != null && mHeadArea.getVisibility() == View.VISIBLE) {
                    if (mGallery != null && mGallery.getAdapter() != null) {
                        ((BaseAdapter) mGallery.getAdapter()).notifyDataSetChanged();
                    }
                }
                // The zoom view refreshes its cached pages only when it is not pressed and not all
                // of them are downloaded.
                if (!mImageZoomView.isPressed() && !mImageZoomView.isAllCachedImageDownloaded()) {
                    mImageZoomView.updateAllProcess();

                }
                mCategoryButton.setOnClickListener(mTabClickListener);


                // At 100% the timer stops and the content and search buttons get their listener;
                // until then tapping them does nothing.
                if (precent == 100) {
                    timer.cancel();
                    LogHelper.Log("PubReader", "pageNo:" + pageNo);
                    mRecorderButton.setOnClickListener(mTabClickListener);
                    mEmailButton.setOnClickListener(mTabClickListener);
                    mVideoButton.setOnClickListener(mTabClickListener);
                    mProductButton.setOnClickListener(mTabClickListener);
                    mBookmarkButton.setOnClickListener(mTabClickListener);
                    mEnquireButton.setOnClickListener(mTabClickListener);
                    mWebButton.setOnClickListener(mTabClickListener);
                    mBoothButton.setOnClickListener(mTabClickListener);
                    mSearchCancelButton.setOnClickListener(mTabClickListener);
                    mSearchResultButton.setOnClickListener(mTabClickListener);
                    if (!SystemUtilities.isLargeTablet()) {
                        mSearchButton.setOnClickListener(mTabClickListener);
                        mSearchBackButton.setOnClickListener(mTabClickListener);
                    }
                }
                super.handleMessage(msg);
            }

        };

        // Runs on the timer thread; it only advances the waiting frame and posts a refresh while
        // nothing is flinging, the gallery is untouched and the seek bar is not held, so the UI is
        // not redrawn during gestures.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                if (!isClosed) {
                    if (!mZoomControl.isFling()
                            && !mGallery.isOnTouch()
                            && !isSeekBarTracking) {
                        LogHelper.Log("is update precent", " start update precent");

                        // Cycles the frame index through 0 to 6, so after 6 comes 0.
                        downloadingImageNameIndex = (downloadingImageNameIndex + 1) % 7;
                        Message message = new Message();
                        handler.sendMessage(message);
                    }

                } else {
                    // Cancelling from inside the task stops the timer once the reader is closed.
                    timer.cancel();

                }
            }

        };
        timer.schedule(task, 2000, 1000);
    }
    /**
     * Gives each button its type and registers it in one list, so setOn(type) and the on/off calls
     * for the top and right bars reach every button.
     */
    private void initPubReaderButtonList() {
        mProductButton.setType(PubReaderButton.ButtonType.PRODUCTS);
        mVideoButton.setType(PubReaderButton.ButtonType.VIDEOS);
        mBoothButton.setType(PubReaderButton.ButtonType.BOOTHS);
        mEnquireButton.setType(PubReaderButton.ButtonType.ENQUIRE);
        mWebButton.setType(PubReaderButton.ButtonType.WEBS);
        mBookmarkButton.setType(PubReaderButton.ButtonType.BOOKMARKS);
        mRecorderButton.setType(PubReaderButton.ButtonType.RECORDS);
        mEmailButton.setType(PubReaderButton.ButtonType.EMAILS);
        mCategoryButton.setType(PubReaderButton.ButtonType.CATEGORY);
        mQRCodeButton.setType(PubReaderButton.ButtonType.QRCODE);
        mLeftHomeButton.setType(PubReaderButton.ButtonType.HOME);
        mGuideButton.setType(PubReaderButton.ButtonType.GUIDE);
        mVirtualzoneButton.setType(PubReaderButton.ButtonType.VIRTUALZONE);
        mPubReaderButtonList = new PubReaderButtonList();
        mPubReaderButtonList.add(mProductButton);
        mPubReaderButtonList.add(mVideoButton);
        mPubReaderButtonList.add(mBoothButton);
        mPubReaderButtonList.add(mEnquireButton);
        mPubReaderButtonList.add(mWebButton);
        mPubReaderButtonList.add(mBookmarkButton);
        mPubReaderButtonList.add(mRecorderButton);
        mPubReaderButtonList.add(mEmailButton);
        mPubReaderButtonList.add(mCategoryButton);
        mPubReaderButtonList.add(mQRCodeButton);
        mPubReaderButtonList.add(mLeftHomeButton);
        mPubReaderButtonList.add(mGuideButton);
        mPubReaderButtonList.add(mVirtualzoneButton);
    }

    /**
     * true hides the soft keyboard and false shows it for the search field; either way the search
     * key is wired to click the search result button.
     */
    private void setSoftKeySearch(boolean b) {
        Log.d("FFFFFFF", "setSoftKeySearch : " + b);
        InputMethodManager inputManager = (InputMethodManager)
                PubReader.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (b)
            inputManager.hideSoftInputFromWindow(mSearchInputEditText.getWindowToken(), 0);
        else
            inputManager.showSoftInput(mSearchInputEditText, 0);
        mSearchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                LogHelper.Log("PubReader", "action:" + actionId);
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchResultButton.performClick();
                    return true;
                }
                return false;
            }
        });

    }

    private LinearLayout mPieChart;

    /**
     * At 100% the chart is hidden and emptied. Otherwise, e.g. for 35%, the slices are 65
     * transparent and 35 white out of 100, drawn into a 40 dp square bitmap.
     */
    private void setPieChartViewWithPrecent(int precent) {
        if (precent == 100) {
            if (mPieChart != null) {
                mPieChart.setVisibility(View.GONE);
                mPieChart.removeAllViews();
            }
            return;
        }

        int[] datas = {100 - precent, +precent};
        int[] colors = {Color.TRANSPARENT, Color.WHITE};

        // piedata is reused for each call, so it is cleared before the two new slices are added.
        piedata.clear();
        int counts = 0;
        for (int i = 0; i < datas.length; i++) {
            int data = datas[i];
            PieDetailsItem item = new PieDetailsItem();
            item.count = data;
            item.color = colors[i];
            piedata.add(item);
            counts += data;
        }

        int width = Utils.getPixelFromDip(this, 40);
        int height = width;
        final Bitmap bmpPiechart = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        PieChart pieChart = new PieChart(this);
        pieChart.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        pieChart.setGeometry(width, height, 2, 2, 2, 2, 0);
        pieChart.setSkinparams(Color.TRANSPARENT);
        pieChart.setData(piedata, counts);
        pieChart.invalidate();
        Canvas canvas = new Canvas(bmpPiechart);
        pieChart.draw(canvas);

        // The container is built only once; its children are title, chart image, percent text and
        // size text at indexes 0 to 3, which the updates below depend on.
        if (mPieChart == null) {
            mPieChart = new LinearLayout(PubReader.this);
            int padding = Utils.getPixelFromDip(this, 10);
            mPieChart.setPadding(padding, Utils.getPixelFromDip(this, 5),
                    padding, 0);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mPieChart.setBackgroundResource(R.drawable.pie_chart_bg);
            mPieChart.setOrientation(LinearLayout.VERTICAL);
            mPieChart.setLayoutParams(layoutParams);
            mReaderMainViewHolderLayout.addView(mPieChart);

            {//title
                TextView title = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 5;
                title.setLayoutParams(params);
                title.setText(ContentStore.string_store_downloading[Language.getInstance().getLanguage()]);
                title.setTextSize(15);
                title.setTextColor(Color.WHITE);
                title.setBackgroundColor(Color.TRANSPARENT);

                mPieChart.addView(title);
            }

            {//piechart
                ImageView img = new ImageView(this);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 5;
                img.setLayoutParams(params);
                img.setBackgroundColor(Color.TRANSPARENT);

                mPieChart.addView(img);
            }
            {//text

                TextView text = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 5;
                text.setLayoutParams(params);
                text.setTextSize(18);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.TRANSPARENT);

                mPieChart.addView(text);
            }
            {//text2
                TextView text2 = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = 5;
                text2.setLayoutParams(params);
                text2.setTextSize(18);
                text2.setTextColor(Color.WHITE);
                text2.setBackgroundColor(Color.TRANSPARENT);

                mPieChart.addView(text2);
            }
        }
        // Brought forward on each update, then the child at index 1 gets the bitmap, index 2 "35
        // %" and index 3 the rounded package size in MB.
        mPieChart.bringToFront();

        ((ImageView) mPieChart.getChildAt(1)).setImageBitmap(bmpPiechart);
        ((TextView) mPieChart.getChildAt(2)).setText(String.valueOf(precent + " %"));
        ((TextView) mPieChart.getChildAt(3)).setText(Math.round(ContentStore.mCurrentBookIssueData.getPackageSize()) + " MB");
    }


    /**
     * Shows a bubble over an enquiry hotspot; tapping it closes all bubbles and opens Enquire with
     * the page object wrapped as a one-element JSON array string.
     */
    private void setEnquireBubble(ActionView actionViewT) {
        TextView content = new TextView(this);
        content.setText(ContentStore.string_action_view_scanner[Language.getInstance().getLanguage()]);
        content.setTextColor(Color.BLACK);
        content.setTypeface(null, Typeface.BOLD);
        content.setGravity(Gravity.CENTER);

        // Captured now because pageJsonObject is replaced each time hotspots are rebuilt.
        final JSONObject finalPageObject = pageJsonObject;
        BetterPopupWindow popupWindow = new BetterPopupWindow(actionViewT, false);
        popupWindow.setContentView(content);
        mBetterPopupWindows.add(popupWindow.window);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (PopupWindow window : mBetterPopupWindows) {
                    window.dismiss();
                }
                mIsSameApp = true;
                Intent intent = new Intent(PubReader.this, Enquire.class);
                intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE", "[" + finalPageObject.toString() + "]");
                startActivity(intent);
                overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            }
        });
        popupWindow.showLikePopDownMenu();

    }

    private int lastUsePosition = -1;
    private boolean shouldAutoPlayVideoProcess = true;
    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12".
     */
    private String paddingZero(int num) {
        return (num < 10 ? "0" : "") + num;
    }

    /**
     * Called once a second. Counting up is playback, which stops past MAX_RECORD_TIME or when the
     * recorder no longer plays; counting down is recording, which stops and saves once the count
     * drops below 0, i.e. on the 122nd tick. A stop shows the recording's length.
     */
    private String getTime() {
        if (isAscending) {
            timerCounter += 1;
            if (timerCounter > MAX_RECORD_TIME || !mRecorder.isPlaying()) {
                mSoundTimer.cancel();
                try {
                    mRecorder.stop();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setRecorderButtonVisibility(false, false, true, true, true, false);
                return convertIntToTime(mRecorder.length());
            }
        } else {
            timerCounter -= 1;
        }
        LogHelper.Log("PubReader", "RECORD:" + timerCounter);
        if (timerCounter < 0) {
            mSoundTimer.cancel();
            try {
                mRecorder.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
            saveRecorder();
            setRecorderButtonVisibility(false, false, true, true, true, false);
            return convertIntToTime(mRecorder.length());
        }
        return convertIntToTime(timerCounter);
    }

    /**
     * Formats seconds as minutes and seconds with a trailing space: 125 gives "02:05 ".
     */
    private String convertIntToTime(int second) {
        return paddingZero(second / 60) + ":" + paddingZero(second % 60) + " ";
    }

    /**
     * Timer ticks arrive on the timer thread, so TimerMethod moves the update onto the UI thread
     * through this runnable.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            mRecorderTimer.setText(getTime());
        }
    };

    private void TimerMethod() {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Catches the exception thrown when no timer was ever created, e.g. on back before any
     * recording.
     */
    public void stopSoundTimer() {
        try {
            mSoundTimer.cancel();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Tapping outside the controls closes the panel: a visible stop button means recording, which
     * is stopped and saved; a visible pause button means playback, which is stopped.
     */
    View.OnClickListener mRecorderBgClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setRightButtonImage(null);
            if (mRecorderStop.getVisibility() == View.VISIBLE) {
                try {
                    mRecorder.stop();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                saveRecorder();
            }


            if (mRecorderPause.getVisibility() == View.VISIBLE) {
                try {
                    mRecorder.stopPlay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            stopSoundTimer();
            mRecorderPanel.setVisibility(View.GONE);
        }
    };

    /**
     * Play counts up from 0 while playing, record counts down from MAX_RECORD_TIME while
     * recording, stop ends and saves a recording, pause ends playback, and delete asks for
     * confirmation first.
     */
    View.OnClickListener mRecorderButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mRecorderPlay)) {
                setRecorderButtonVisibility(false, false, true, true, true, true);
                mSoundTimer = new Timer();
                timerCounter = 0;
                isAscending = true;
                mSoundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }
                }, 0, 1000);
                try {
                    mRecorder.play();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (v.equals(mRecorderStop)) {
                setRecorderButtonVisibility(false, false, true, true, true, false);
                stopSoundTimer();
                try {
                    mRecorder.stop();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mRecorderTimer.setText(convertIntToTime(mRecorder.length()));
                saveRecorder();
            } else if (v.equals(mRecorderPause)) {
                setRecorderButtonVisibility(false, false, true, true, true, false);
                stopSoundTimer();
                mRecorder.stopPlay();
                mRecorderTimer.setText(convertIntToTime(mRecorder.length()));
            } else if (v.equals(mRecorderRecord)) {
                setRecorderButtonVisibility(false, true, false, false, false, false);

                mSoundTimer = new Timer();
                timerCounter = MAX_RECORD_TIME;
                isAscending = false;
                mSoundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }
                }, 0, 1000);
                try {
                    mRecorder.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (v.equals(mRecorderDelete)) {
                showDialog(ALERT_SHOULD_DELETE_RECORD);
            }
        }
    };

    /**
     * Lights only the QR button in the top bar and opens the scanner through the fair activity
     * callee.
     */
    View.OnClickListener mQRCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPubReaderButtonList.setTopBarButtonOnOff(false);
            mQRCodeButton.setOn();
            mIsSameApp = true;
            DORBEFENFairLibraryCallers.getFairActivityCallee().callScanQrCodeActivity(PubReader.this);
        }
    };

    /**
     * Records the recorder's page as a bookmark with an empty memo and the marked flag false.
     */
    protected void saveRecorder() {
        ContentStore.mCurrentBookIssueConfig.saveBookmark(mRecorder.getPage(), "", false);
    }


    /**
     * Same pattern as the other action handlers: a landscape spread with two distinct pages (left
     * at least 0, right above 0, e.g. 4 and 5) asks which page through the QuickAction; a single
     * page or a cover acts on pageNo directly.
     */
    private void onBookmarkClick() {
        setRightButtonImage(PubReaderButton.ButtonType.BOOKMARKS);
        initPageNo();
        LogHelper.Log("PubReader", "bookmark:" + mLeftPageNo + ":" + mRightPageNo);
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = 0;
            setQuickActionDialog(mBookmarkButton, PubReaderButton.ButtonType.BOOKMARKS);
        } else {
            showBookmarkDialog(pageNo);
        }
    }

    /**
     * Dismisses the product bubble for good and blocks repeat taps until the QuickAction dismiss
     * listener makes the button clickable again.
     */
    private void onProductClick() {
        dissmissProductionBubbleForever();
        setRightButtonImage(PubReaderButton.ButtonType.PRODUCTS);
        mProductButton.setClickable(false);
        initPageNo();
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = hasItemInLandscape(PubReaderButton.ButtonType.PRODUCTS);
            setQuickActionDialog(mProductButton, PubReaderButton.ButtonType.PRODUCTS);
        } else {
            mPubReaderProductPopup = new PubReaderProductPopup(PubReader.this);
            mPubReaderProductPopup.show(pageNo);
        }
    }

    private void onVideoClick() {
        setRightButtonImage(PubReaderButton.ButtonType.VIDEOS);
        initPageNo();
        LogHelper.Log("PubReader", "bookmark:" + mLeftPageNo + ":" + mRightPageNo);
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = hasItemInLandscape(PubReaderButton.ButtonType.VIDEOS);
            setQuickActionDialog(mVideoButton, PubReaderButton.ButtonType.VIDEOS);
        } else {
            showVideoPopupLayout(pageNo);
        }
    }

    private ImageButton mRightButtonCover;

    private void onRecordClick() {
        initPageNo();
        setRightButtonImage(PubReaderButton.ButtonType.RECORDS);
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = 0;
            setQuickActionDialog(mRecorderButton, PubReaderButton.ButtonType.RECORDS);
        } else {

            showRecord(pageNo);
        }

    }

    private void onEmailClick() {
        setRightButtonImage(PubReaderButton.ButtonType.EMAILS);
        initPageNo();
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = 0;
            setQuickActionDialog(mEmailButton, PubReaderButton.ButtonType.EMAILS);
        } else {
            shareByEmail(pageNo);
        }
    }

	/**
	 * Pauses other hotspot media, then uses the first "enquire" area of the page to log an
	 * analytics event and open the enquiry form through the fair activity callee; a page with no
	 * areas only clears the highlight.
	 */
	private void putIntentToEnquire(int pageNo) {
		pauseOtherMediaViews(mEnquireButton);
		JSONArray pageAreaArray = ContentStore.mCurrentBookIssueConfig.getPageAreas(pageNo);
		if (pageAreaArray != null && pageAreaArray.length() > 0) {
			for (int i = 0; i < pageAreaArray.length(); i++) {
				try {
					if (pageAreaArray.getJSONObject(i).optString("type").equals("enquire")) {
                        mIsSameApp = true;
                        JSONObject adJsonObject = ContentStore.mCurrentBookIssueConfig.getPageInfo(pageNo);
                        int _enquireCount = BookIssueConfig.getEnquireCount(adJsonObject);
                        String _gaAction;
                        String _gaLabel;
                        // One enquiry logs Magazine_ContactCompany labelled with the company name;
                        // three log Magazine_Multiple labelled "3".
                        if (_enquireCount == 1) {
                            _gaAction = "Magazine_ContactCompany";
                            String _companyName = BookIssueConfig.getCompanyName(adJsonObject);
                            _gaLabel = AnalyticLogger.gaCurrentBookIssueConfigInfo() + " | " + _companyName;
                        } else {
                            _gaAction = "Magazine_Multiple";
                            _gaLabel = AnalyticLogger.gaCurrentBookIssueConfigInfo() + " | " + String.valueOf(_enquireCount);
                        }
                        // Joins the pub code and the issue into one "code_issue" value for the
                        // bundle.
                        String _pubCodeIssue = String.format("%s_%s", AnalyticLogger.getCurrentBookIssuePubCode(),
                                AnalyticLogger.getCurrentBookIssueEmagIssue());
						AnalyticLogger.gaTrackViewClickEvent("ProductMagazines | "+ Language.getInstance().getLanguageAbb().toUpperCase(),
								_gaAction, _gaLabel);

                        JSONObject _mAdJsonObject = ContentStore.mCurrentBookIssueConfig.getPageInfo(pageNo);
                        Bundle bundle = new Bundle();
                        bundle.putString("com.lanritro.activity.Enquire.ENQUIRE", "[" + _mAdJsonObject.toString() + "]");
                        bundle.putBoolean("AUTO_SHOW_DROP_DOWN_LIST", true);
                        bundle.putString("GA_ACTION_TAG", _gaAction);
                        bundle.putString("GA_LABEL_TAG", _gaLabel);
                        bundle.putString("PUB_CODE_ISSUE_NO", _pubCodeIssue);

                        // Without a callee the form cannot open, so the method returns before the
                        // transition.
                        if(DORBEFENFairLibraryCallers.getFairActivityCallee()==null)return;
                        DORBEFENFairLibraryCallers.getFairActivityCallee().callEnquireFormActivity(this, bundle);
                        overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
                        // the form covers every enquiry area of the page
                        break;
                    }
                } catch (JSONException e) {
                    setRightButtonImage(null);
                    e.printStackTrace();
                }
            }
        } else {
            setRightButtonImage(null);
        }
    }

    private void putIntentToWeb(int pageNo) {

        pauseOtherMediaViews(mWebButton);
        JSONArray pageAreaArray = ContentStore.mCurrentBookIssueConfig.getPageAreas(pageNo);
        if (pageAreaArray != null && pageAreaArray.length() > 0) {
            boolean hasShow = false;
            String targetURL = null;
            for (int i = 0; i < pageAreaArray.length(); i++) {
                try {
                    String type = pageAreaArray.getJSONObject(i).optString("type");
                    if (type.equals("navigation")) {
                        SourceDict sdict = new SourceDict(pageAreaArray.getJSONObject(i).optJSONObject("source"));

                        if (sdict.mUrl.indexOf("show://") >= 0 && sdict.mUrl.indexOf('#') >= 0) {
                            int start = sdict.mUrl.indexOf("show://") + 7;
                            int mid = sdict.mUrl.indexOf('#');
                            bookNavigation(sdict.mUrl.substring(start, mid), sdict.mUrl.substring(mid + 1, sdict.mUrl.length()));
                        } else if (sdict.mUrl.indexOf("http") >= 0) {
                            mIsSameApp = true;
                            targetURL = sdict.mUrl;
                        } else {
                            continue;
                        }
                    } else if (type.equals("browser")) {
                        // The link of this area, not of the last hotspot view built.
                        SourceDict sdict = new SourceDict(pageAreaArray.getJSONObject(i).optJSONObject("source"));
                        if (sdict.mUrl == null)
                            continue;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sdict.mUrl)));
                        overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
                    } else {
                        continue;
                    }
                    hasShow = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!hasShow)
                setRightButtonImage(null);
            // The browser title is the page's company name, or the book title and issue label when
            // that is empty.
            if (!TextUtils.isEmpty(targetURL)) {
                String title = getCompanyName(ContentStore.mCurrentBookIssueConfig.getPageInfo(pageNo));
                if(TextUtils.isEmpty(title)){
                    title = ContentStore.mCurrentBookIssueData.getBookTitleAndIssueLabel();
                }

                DORBEFENFairLibraryCallers.getFairActivityCallee().callInAppBrowserActivity(PubReader.this, title, targetURL);
                overridePendingTransition(ContentStore.anim_fade, ContentStore.anim_hold);
            }
        } else {
            setRightButtonImage(null);
        }
    }

    /**
     * Returns the companyname of the last area, since each one overwrites the previous; a missing
     * array or field gives "".
     */
    public static String getCompanyName(JSONObject pageInfo){
        String companyName = "";

        JSONArray ja = pageInfo.optJSONArray("areas");
        if(ja!=null){
            try {
                for (int i = 0 ; i < ja.length() ; i++){
                    JSONObject jo = ja.getJSONObject(i);
                    companyName = jo.optString("companyname");
                }

            } catch (JSONException e){
                Log.d("PubReader",e.getMessage());
            }
        }
        return companyName;
    }

    private void onWebClick() {
        setRightButtonImage(PubReaderButton.ButtonType.WEBS);
        initPageNo();
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = hasItemInLandscape(PubReaderButton.ButtonType.WEBS);
            setQuickActionDialog(mWebButton, PubReaderButton.ButtonType.WEBS);
        } else {
            putIntentToWeb(pageNo);
        }
    }

    /**
     * Image ids of the current spread's pages; in portrait both equal the current page.
     */
    public int mLeftPageNo;
    public int mRightPageNo;
    /**
     * Tab view ids equal indexes into this list, which the tab click handler relies on to reset
     * colours.
     */
    private ArrayList<String> mCategoryNameList;
    public PubReaderButton mGuideButton;
    public PubReaderButton mVirtualzoneButton;
    List<PieDetailsItem> piedata = new ArrayList<PieDetailsItem>(0);
    private JSONArray leftMedias = null, rightMedias = null;


    /**
     * In landscape the gallery selection is a spread index and is turned into its left and right
     * image ids; in portrait both come from getCurrentPage.
     */
    public void initPageNo() {
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mLeftPageNo = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(mGallery.getSelectedItemPosition());
            mRightPageNo = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(mGallery.getSelectedItemPosition());
        } else {
            mLeftPageNo = mRightPageNo = getCurrentPage();
        }
        LogHelper.Log("PubReader", "position12:" + mLeftPageNo + ";" + mRightPageNo);
    }

    private void onEnquireClick() {
        setRightButtonImage(PubReaderButton.ButtonType.ENQUIRE);
        initPageNo();
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = hasItemInLandscape(PubReaderButton.ButtonType.ENQUIRE);
            setQuickActionDialog(mEnquireButton, PubReaderButton.ButtonType.ENQUIRE);
        } else {
            putIntentToEnquire(pageNo);
        }
    }



    private ActionView enquireActionView1;
    private ActionView enquireActionView2;



	/**
	 * Finds the first map entry with a crmid, and for each advertiser with that crmid builds
	 * ';'-joined booth and exhibitor lists from the first map entry, adds the fair code and year
	 * of the first exhibitor item, and opens the floor plan through the fair activity callee.
	 */
	private void goToBoothLocation(View view, int pageNo) {
        try {
            exhibitorList = ContentStore.mCurrentBookIssueConfig.getExhibitorList();
            advertiserList = ContentStore.mCurrentBookIssueConfig.getAdvertiserList();
            LogHelper.Log("PubReader", "exhibitorList:" + exhibitorList + ";advertiserList:" + advertiserList);
        } catch (Exception exc) {
            LogHelper.Log("PubReader", "Exception:" + exc);
        }

        if (exhibitorList != null && advertiserList != null) {
			LogHelper.Log("PubReader", "advertise:" + exhibitorList.size() + ";" + "pageId:" + pageNo);
            JSONObject adJsonObject = ContentStore.mCurrentBookIssueConfig.getPageInfo(pageNo);
			LogHelper.Log("PubReader", "filename:" + adJsonObject.optString("filename"));

            JSONArray jsonArrayMap = adJsonObject.optJSONArray("map");
            String crmId = "";
			for (int i = 0; i < jsonArrayMap.length(); i++) {
				try {
					if (!jsonArrayMap.getJSONObject(i).optString("crmid").equals("")) {
                        crmId = jsonArrayMap.getJSONObject(i).optString("crmid");
                        break;
                    }
                } catch (JSONException e) {
					e.printStackTrace();
                }
            }
			LogHelper.Log("PubReader", "mycrmid:" + crmId);
            if (!crmId.equals("")) {
                for (int i = 0; i < advertiserList.size(); i++) {
                    if (advertiserList.get(i).getCrmId().equals(crmId)) {
                        JSONArray jabooth, jaexhibitor;
                        String boothNo = "";
                        String emsOrderNo = "";
						try {
							jabooth = jsonArrayMap.getJSONObject(0).optJSONArray("booth");
							jaexhibitor = jsonArrayMap.getJSONObject(0).optJSONArray("exhibitor");
                            // A page without booths clears the highlight and stops.
                            if (jabooth == null || jabooth.length() == 0) {
                                setRightButtonImage(null);
                                return;
                            }
							for (int j = 0; j < jabooth.length(); j++) {
								// A separator goes before every entry after the first: booths
								// ["1A","2B"] and exhibitors ["E1","E2"] give two base64 booth
								// values and "E1;E2".
								if(!boothNo.toString().isEmpty()){
									boothNo += ";";
									emsOrderNo += ";";
								}

								try {
									LogHelper.Log("PubReader", "boothindex:" + jabooth.get(j).toString());
									boothNo += Utils.base64Encode(jabooth.get(j).toString());
									emsOrderNo += jaexhibitor.get(j).toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
							LogHelper.Log("PubReader","Exception1690:"+e);
                            setRightButtonImage(null);
                            return;
                        }
                        Bundle b = new Bundle();
                        b.putString("mFpFavExBthNo", boothNo);
						LogHelper.Log("PubReader","boothNo:"+Utils.base64Encode(emsOrderNo));
                        b.putString("mFpFavExEmsOrderNo",emsOrderNo);
                        LogHelper.Log("PubReader", "mFpFavExEmsOrderNo:" + emsOrderNo);
                        ExhibitorDataItem2 firstExhibitor = null;
                        // Only the first ExhibitorDataItem2 in the list supplies the fair code and
                        // fiscal year.
                        for (int u = 0; u < exhibitorList.size(); u++) {
                            if (ExhibitorDataItem2.class.isInstance(exhibitorList.get(u))) {
                                firstExhibitor = (ExhibitorDataItem2) exhibitorList.get(u);
                                break;
                            }
                        }
                        if (firstExhibitor != null) {
                            b.putString("mFpFairCode", firstExhibitor.getFairCode());
                            b.putString("mFpFiscalYear", firstExhibitor.getFiscalYear());
                        }

                        b.putString("mFpLanguage", Language.getInstance().getLanguageAbb());
                        DORBEFENFairLibraryCallers.getFairActivityCallee().callFloorPlanActivity(PubReader.this, b);
                    }
                }

            }
        } else {
            setRightButtonImage(null);
        }
    }

    /**
     * Dismisses the booth bubble for good, then follows the usual spread or single-page choice.
     */
    private void onBoothClick() {
        dissmissBoothBubbleForever();
        setRightButtonImage(PubReaderButton.ButtonType.BOOTHS);
        initPageNo();
        if (mLeftPageNo != mRightPageNo && mLeftPageNo >= 0 && mRightPageNo > 0 && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            dimId = hasItemInLandscape(PubReaderButton.ButtonType.BOOTHS);
            setQuickActionDialog(mBoothButton, PubReaderButton.ButtonType.BOOTHS);
        } else {
            goToBoothLocation(mBoothButton, pageNo);
        }
    }

    /**
     * The zoom view position is an image id; in landscape it is turned into a spread index before
     * it selects a gallery item.
     */
    private void setGallerySelection() {
        int selection = mImageZoomView.getPosition();
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            selection = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(selection);
        }
        mGallery.setSelection(selection, true);
    }

    /**
     * Rebuilds the book thumbnails adapter and then selects the spread or page that matches the
     * zoom view.
     */
    private void updateGallerySelection() {
        int selection = mImageZoomView.getPosition();
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            selection = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(selection);
        }
        mGallery.setAdapter(new ImageAdapter(this, MAGallery.MAGalleryType.BOOK));
        mGallery.setSelection(selection);
    }


    /**
     * Shows the search layout on top and re-attaches the result and cancel listeners.
     */
    private void onSearchClick() {
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchLayout.bringToFront();
        mSearchResultButton.setOnClickListener(mTabClickListener);
        mSearchCancelButton.setOnClickListener(mTabClickListener);
        LogHelper.Log("paul", "show mSearchError");

    }



    /**
     * Saves the zoom view's image position, which onCreate restores as the start position.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mImageZoomView != null)

            outState.putInt(SYSTEM_CLOSE_BACKUP_LAST_READ, mImageZoomView.getPosition());
        super.onSaveInstanceState(outState);
    }

    /**
     * Only large tablets react: bubbles and any QuickAction close, the zoom view switches
     * orientation and the gallery, page numbers and hotspots are rebuilt for the new layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!SystemUtilities.isLargeTablet()) return;
        for (PopupWindow window : mBetterPopupWindows) {
            window.dismiss();
        }
        try {
            setBookmarkAndRecordImage();
            setButtonState();
            // quickAction stays null until the first spread popup; the catch absorbs that case.
            quickAction.dismiss();
        } catch(Exception e) {
			LogHelper.Log("PubReader","No QuickAction");
        }
        if (SystemUtilities.isLargeTablet()) {
            setRightTabWidth();
        }
        // Hotspots are cleared before the orientation changes because their positions belong to
        // the old layout.
        if (mImageZoomView != null && mImageZoomView.getOrientation() != newConfig.orientation) {
            mImageZoomView.clearActionArea();
            mImageZoomView.setOrientation(newConfig.orientation);
        }

        if (mRightButtonCover != null) {
            mRightButtonCover.setVisibility(View.GONE);
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (!SystemUtilities.isTablet() || getCurrentPage() <= 0)) {
            if (!SystemUtilities.isTablet()) {
                if (mRightButtonCover != null)
                    mRightButtonCover.setVisibility(View.VISIBLE);
            }
        }
        if (mHeadArea != null && isGalleryShowing()) {
            mHeaderLayout.invalidate();
            mGallery.refresh();
        }
        // Re-selects the gallery for the new orientation, then rebuilds the hotspots.
        updateCurrentPage();
        if (mImageZoomView != null) {
            initPageNo();
            mImageZoomView.searchAndPutActionArea();
            ImageZoomViewResume();
        }
    }

    private void setRightTabWidth() {
    }

    /**
     * Re-selects the gallery item for the zoom view's page, mapping image id to spread in
     * landscape, and refreshes the left and right page numbers.
     */
    private void updateCurrentPage() {
        int selection = mImageZoomView.getPosition();
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            selection = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(selection);
        }
        mGallery.setSelection(selection, true);
        initPageNo();
        LogMessage("Selection page: " + selection);
    }

    private void setGalleryShowing(boolean b) {
        isGalleryShowing = b;
        LogMessage("galery showing:" + b);
    }


    /**
     * VISIBLE shows the header and gallery and INVISIBLE hides them and clears the zoom view's
     * action areas; either way pending clearGallery runs are cancelled and the hotspots released,
     * so they are rebuilt after the animation.
     */
    private void fade(int mode, float beg, float end, boolean disableAllUtility, boolean enable) {

        if (mode == View.VISIBLE)
            setGalleryShowing(true);

        if (mode == View.INVISIBLE) {
            setGalleryShowing(false);
            mImageZoomView.clearActionArea();
        }

        mRelativeLayout.removeCallbacks(clearGallery);
        // Releasing also resets the resume guard, so the next ImageZoomViewResume rebuilds the
        // hotspots.
        stopAndUnAssignActionView();


        mImageZoomView.postInvalidate();
        if (mode == View.INVISIBLE) {
            mCategoryButton.setOff();
            mVirtualzoneButton.setOff();
        }
        // A forced control view skips the hide animation but keeps the cleared hotspots.
        if (mForceShowControl && mode == View.INVISIBLE) {
            return;
        }
        AlphaAnimation alphaGalleryAnimation = new AlphaAnimation(beg, end);
        alphaGalleryAnimation.setDuration(ANIMATION_TIME);

        // From and to Y are swapped relative to beg and end, so showing (0 to 1) runs from 1.0 to
        // 0.0 of the view's height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, end,
                TranslateAnimation.RELATIVE_TO_SELF, beg) {
        };


        translateAnimation.setDuration(ANIMATION_TIME);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaGalleryAnimation);

        mHeadArea.startAnimation(animationSet);


        //translate galleryLayout
        translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, beg - 1,
                TranslateAnimation.RELATIVE_TO_SELF, end - 1);

        translateAnimation.setDuration(ANIMATION_TIME);


        animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaGalleryAnimation);

        mHeadArea.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isGalleryShowing) {
                    ImageZoomViewResume();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // For the book gallery the selection and the seek bar range are resynced to the zoom
        // view's page and orientation before the header appears.
        int selection = mImageZoomView.getPosition();
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            selection = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(selection);
        }
        LogHelper.Log("PubReader", "selection3");
        if (mGallery.getGalleryType() == MAGallery.MAGalleryType.BOOK) {
            mGallery.setSelection(selection, true);
            LogHelper.Log("PUBREADER", "Selection Fade: " + selection);

            if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1);
            } else {

                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);
            }
            mSeekBar.setProgress(selection);
        }


        // The last animation started here wins: the header slides from -1 to 0 of its height while
        // fading in when shown, and from 0 to -1 while fading out when hidden.
        mHeadArea.setVisibility(mode);
        mTrans.bringToFront();
        mHeadArea.startAnimation(animationSet);

        // Keeps the recorder panel above the header and gallery that were just brought forward.
        bringRecorderToFront();
        if (mode != View.VISIBLE) {
            showCategorySelector(false);
            showVirtualzoneSelector(false);
        }
    }

    private void showGuideSelector(boolean b) {
        if (b) {
            guideSelector.setVisibility(View.VISIBLE);
        } else {
            guideSelector.setVisibility(View.INVISIBLE);
        }
    }

    private void showCategorySelector(boolean b) {
        if (b) {
            categorySelector.setVisibility(View.VISIBLE);
            categorySelector.bringToFront();
        } else {
            categorySelector.setVisibility(View.INVISIBLE);
        }
    }

    private void showVirtualzoneSelector(boolean b) {
        if (b) {
            virtualzoneSelector.setVisibility(View.VISIBLE);
            virtualzoneSelector.bringToFront();
        } else {
            virtualzoneSelector.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Hides the header and gallery if they are showing; the long-press listener may run it and
     * fade removes pending runs.
     */
    public final Runnable clearGallery = new Runnable() {
        @Override
        public void run() {
            if (isGalleryShowing()) {
                LogHelper.Log("clearGallery", "mHeaderLayout is visible");

                fade(View.INVISIBLE, 1.0f, 0.0f, false, false);
            } else {
                LogHelper.Log("clearGallery", "mHeaderLayout is invisible");
            }
        }
    };

    private boolean isGalleryShowing() {
        return isGalleryShowing;
    }

    /**
     * Called on every touch and click of the zoom view, so touching the page closes the gallery.
     */
    private void disappearGallery() {
        if (isGalleryShowing()) {
            fade(View.INVISIBLE, 1.0f, 0.0f, false, false);
        }
    }


    private HorizontalScrollView headTabsScrollView;

    private boolean isAscending;

    private int timerCounter;

    /**
     * Toggles the book gallery: it opens when the header is hidden or the gallery strip is
     * invisible, rebuilding the category tabs, seek range and adapter and showing the category
     * selector; otherwise it fades out.
     */
    private void swapFadeInOutOfGallery() {
        int visibility = mHeadArea.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        LogHelper.Log("PubReader", "visibility:" + headTabsScrollView.getVisibility() + ";" +
                mLinearLayoutForGalleryAndProgress.getVisibility() + ";" + visibility);
        if (visibility == View.VISIBLE || mLinearLayoutForGalleryAndProgress.getVisibility() == View.INVISIBLE) {
            setCategoryName(MAGallery.MAGalleryType.BOOK);

            if (headTabsScrollView.getVisibility() == View.INVISIBLE || mLinearLayoutForGalleryAndProgress.getVisibility() == View.INVISIBLE) {
                mHeadArea.setVisibility(View.VISIBLE);
                mLinearLayoutForGalleryAndProgress.setVisibility(View.VISIBLE);
                mLinearLayoutForGalleryAndProgress.bringToFront();
                visibility = View.VISIBLE;
            }
            if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1);
            } else {

                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);


            }
            headTabsScrollView.setVisibility(View.VISIBLE);
            fade(visibility, 0.0f, 1.0f, false, false);
            updateGallerySelection();
            showCategorySelector(true);
        } else {
            LogHelper.Log("PubReader", "disappear");
            fade(visibility, 1.0f, 0.0f, false, false);
        }
    }

    /**
     * Same toggle for virtual zones: one fixed tab, a virtual zone adapter and a seek range of the
     * zone count less one, e.g. 6 zones give 5.
     */
    private void swapFadeInOutOfGalleryForVirtualzone() {
        int visibility = mHeadArea.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        LogHelper.Log("PubReader", "visibility:" + headTabsScrollView.getVisibility() + ";" +
                mLinearLayoutForGalleryAndProgress.getVisibility() + ";" + visibility);
        if (visibility == View.VISIBLE || mLinearLayoutForGalleryAndProgress.getVisibility() == View.INVISIBLE) {
            setCategoryName(MAGallery.MAGalleryType.VIRTUALZONE);

            if (mLinearLayoutForGalleryAndProgress.getVisibility() == View.INVISIBLE) {
                mHeadArea.setVisibility(View.VISIBLE);
                mLinearLayoutForGalleryAndProgress.setVisibility(View.VISIBLE);
                mLinearLayoutForGalleryAndProgress.bringToFront();
            }
            headTabsScrollView.setVisibility(View.VISIBLE);
            fade(View.VISIBLE, 0.0f, 1.0f, false, false);
            mGallery.setAdapter(new ImageAdapter(this, MAGallery.MAGalleryType.VIRTUALZONE));
            mSeekBar.setMax(ContentStore.mVirtualzoneConfig.getLength() - 1);
            showVirtualzoneSelector(true);
        } else {
            LogHelper.Log("PubReader", "disappear");
            fade(visibility, 1.0f, 0.0f, false, false);
        }
    }



    /**
     * Switches book only when the id differs, rebuilding the config and seek range, then jumps to
     * the index of pageID if found and cancels any pending long press.
     */
    public void bookNavigation(String bookID, String pageID) {
        if (!ContentStore.mCurrentBookIssueData.getItemId().equals(bookID)) {
            ContentStore.mCurrentBookIssueData = ContentStore.getBookIssueDataByItemID(bookID);
            ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
            if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1);
            } else {
                mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);
            }

        }
        int start = ContentStore.mCurrentBookIssueConfig.getIdxfromPageID(pageID);
        if (start != -1) {
            mImageZoomView.setStartPositionAndPreLoad(start, true);
        }
        mLongPressZoomListener.forceToCancel();
    }

    /**
     * Always replaces the current book, then jumps to start unless it is -1.
     */
    private void bookNavigation(BookIssueData book, int start) {
        ContentStore.mCurrentBookIssueData = book;
        ContentStore.mCurrentBookIssueConfig = new BookIssueConfig(ContentStore.mCurrentBookIssueData);
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1);
        } else {
            mSeekBar.setMax(ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);
        }
        if (start != -1) {
            mImageZoomView.setStartPositionAndPreLoad(start, true);
        }
        mLongPressZoomListener.forceToCancel();
    }


    /**
     * Forwards a touch to the zoom view and cancels its pending long press, so a forwarded gesture
     * does not count as a hold.
     */
    public void dispatchTouchEventToImageZoomView(MotionEvent ev) {
        mImageZoomView.dispatchTouchEvent(ev);
        mLongPressZoomListener.cancelLongPress(mImageZoomView);
    }

    /**
     * Stops the timers and callbacks, saves the last read image, stops hotspot playback, releases
     * views, listeners and bitmaps, and reopens the static guards so another reader can start.
     */
    @Override
    protected void onDestroy() {
        int bookmarkPosition = 0;
        LogHelper.Log("PUBREADER", "onDestory()");
        isClosed = true;
        if (timer != null)
            timer.cancel();
        if (mRelativeLayout != null) {
            mRelativeLayout.removeCallbacks(clearGallery);
        }

        try {

            // The zoom view position is a filtered index, so the filter turns it back into an
            // image id: filter [4, 9, 12] and position 2 save 12. Any failure leaves 0.
            if (mClassifiedArrayList != null && mClassifiedArrayList.size() > 0)
                bookmarkPosition = mClassifiedArrayList.get(mImageZoomView.getPosition());
            else {
                bookmarkPosition = mImageZoomView.getPosition();
            }
        } catch (Exception exc) {

        }
        if ((ContentStore.mCurrentBookIssueData != null && mImageZoomView != null))
            ContentStore.mCurrentBookIssueData.saveLastReadPageIdx(bookmarkPosition);

        // Every hotspot view is stopped and detached from the zoom control before the views are
        // released.
        if (mActionAreaVector != null) {
            for (View v : mActionAreaVector) {
                ((AreaTapAndPause) v).stopPlayback();
                mRelativeLayout.removeView(v);
                ((AreaTapAndPause) v).setZoomControl(null);
            }
        }
        if (mImageZoomView != null) {
            mImageZoomView.cleanup();

        }
        if (mLongPressZoomListener != null) {
            mLongPressZoomListener.setZoomControl(null);
            mLongPressZoomListener.unregisterAction();
            mZoomControl.getZoomState().deleteObservers();
        }
        if (mGallery != null) {
            mGallery.setAdapter(null);
        }

        mImageZoomView = null;
        mLongPressZoomListener = null;
        mZoomControl = null;
        mGallery = null;
        mBetterPopupWindows = null;
        ContentStore.releaseScreenBrightOnLock();
        downloadingImageIdList = null;

        ActivityMemoryCleaner.unbindDrawables(mHeadTab);
        ActivityMemoryCleaner.unbindDrawables(findViewById(R.id.content));

        // Unzipping may run again, and the launchers may open a reader again.
        UnPackage.canUnzip = true;
        isClosed = true;
        mIsOpen = false;
        if (ContentStore.mCurrentBookIssueConfig != null)
            ContentStore.mCurrentBookIssueConfig.cleanup();
        super.onDestroy();
        System.gc();
    }

    /**
     * onResume can run before the background load has built the buttons, so a failure in
     * setRightButtonImage is swallowed.
     */
    @Override
    protected void onResume() {
        try {
            setRightButtonImage(null);
        } catch (Exception exc) {
			System.out.println("First in");
        }
        // Cleared on the first resume after onCreate; no other code reads it.
        if (mJustCreated) {
            mJustCreated = false;
        }
        super.onResume();
        trackerAfterOnResume();
    }

    /**
     * An open recorder panel takes the back press: it stops the tick timer and closes the panel.
     * Otherwise the table of contents is saved and the progress timer stopped before leaving.
     */
    @Override
    public void onBackPressed() {
        LogHelper.Log("PubReader", "Back");
        try {
            setRightButtonImage(null);
        } catch (Exception ignore) {

        }
        if (mRecorderPanel != null&&mRecorderPanel.getVisibility() == View.VISIBLE) {
            stopSoundTimer();
            mRecorderPanel.setVisibility(View.GONE);
            return;
        }
        if (ContentStore.mCurrentBookIssueConfig != null)
            ContentStore.mCurrentBookIssueConfig.saveTocToCard();
        if (timer != null)
            timer.cancel();
        super.onBackPressed();
        overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
    }

    /**
     * The page chosen for bookmarking; in tablet landscape onCreateDialog and showBookmarkDialog
     * use it instead of the current page.
     */
    public int getBookmarkingPage() {
        return mBookmarkingPage;
    }

    public void setBookmarkingPage(int mBookmarkingPage) {
        this.mBookmarkingPage = mBookmarkingPage;
    }

    private int mBookmarkingPage = -1;

    /**
     * In portrait returns the zoom view position. In landscape it finds the spread and returns its
     * right page, e.g. 5 for pages 4 and 5, or the left page when the right is -1; a one-page
     * spread with equal ids returns that id.
     */
    public int getCurrentPage() {
        int position = mImageZoomView.getPosition();
        int spread = position;
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            spread = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(position);
        }
        int currentRightPage = position;
        int currentLeftPage = -1;
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            currentLeftPage = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(spread);
            currentRightPage = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(spread);
            if (currentLeftPage == currentRightPage) {
                currentLeftPage = -1;
            }
        }
        return (currentRightPage != -1) ? currentRightPage : currentLeftPage;
    }

    /**
     * Runs after CountThread's delay and shows up to five enquiry bubbles per book in a session,
     * one on the last queued hotspot and, in a tablet landscape spread, one on the one before it;
     * the count is saved and the queue emptied.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            if (ContentStore.mCurrentBookIssueConfig == null) return;
            String key = ContentStore.mCurrentBookIssueConfig.getBookIssueData().getItemId();
            // The first time a book is seen in this process its bubble count is reset to 0 in the
            // session store.
            if (SplashAndInit.mBubbleHashMap.get(key) == null) {
                ContentStore.saveSessionInfo(key, POPUP_BUBBLE, 0);
                SplashAndInit.mBubbleHashMap.put(key, true);
            }
            // A negative stored count is treated as 0.
            int bugleCount = ContentStore.getSessionInfoInt(key, POPUP_BUBBLE) > 0 ? ContentStore.getSessionInfoInt(key, POPUP_BUBBLE) : 0;
            medias = ContentStore.mCurrentBookIssueConfig.getPageAreas(pageNo);
            if (bugleCount < 5) {
                if (actionViews != null && medias != null && actionViews.size() > 0) {
                    for (int i = 0; i < actionViews.size(); i++) {
                        if (actionViews.size() > 1 && i == actionViews.size() - 2 && SystemUtilities.isTablet()
                                && !isSinglePage && PubReader.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            enquireActionView1 = actionViews.get(i);
                            enquireActionView1.post(actionViewFeatureBubble1);
                            bugleCount++;
                        } else if (i == actionViews.size() - 1) {
                            enquireActionView2 = actionViews.get(i);
                            enquireActionView2.post(actionViewFeatureBubble2);
                            bugleCount++;
                        }
                        LogHelper.Log("Bubble", "bubbleCount:" + bugleCount);
                    }

                }

                ContentStore.saveSessionInfo(key, POPUP_BUBBLE, bugleCount);
            }
            actionViews = new ArrayList<>();

        }
    };

    private final Runnable mFadeAfterBookmark = new Runnable() {
        @Override
        public void run() {
            LogHelper.Log("paul", "runnabl in mFadeAfterBookMark");
        }
    };

    /**
     * Every dialog first works out the bookmark page: in tablet landscape the one chosen earlier,
     * otherwise the current page. The edit branch builds its own EditText for the memo.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        LogHelper.Log("PUBREADER", "Create Dialog: " + id);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.bookmark_edit, null);
        int bookmarkPage;

        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE &&
                SystemUtilities.isTablet()) {
            bookmarkPage = getBookmarkingPage();
        } else {
            bookmarkPage = getCurrentPage();
        }
        String bookmarkText = ContentStore.mCurrentBookIssueConfig.getBookmarkText(bookmarkPage);
        EditText bookmarkEditText = (EditText) layout.findViewById(R.id.bookmark_edittext);
        bookmarkEditText.setText(bookmarkText);
        if (id == ALERT_EDIT_BOOKMARK) {
            final Button bookmarkDiaglogButtonDelete = new Button(this);
            final Button bookmarkDiaglogButtonSave = new Button(this);
            final EditText bookmarkEdit = new EditText(this);
            final int finalBookmarkPage = bookmarkPage;

            LogHelper.Log("BOOKMARK", "Check Bookmark Exist: " + finalBookmarkPage);
            LogHelper.Log("PubReader", "isMarked:" + ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(finalBookmarkPage) + ":" + finalBookmarkPage);
            // An existing bookmark shows only Delete and a new one only Save; any edit of the text
            // switches to Save.
            if (ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(finalBookmarkPage)) {
                mBookmarkButton.setOn();
                bookmarkDiaglogButtonDelete.setVisibility(View.VISIBLE);
                bookmarkDiaglogButtonSave.setVisibility(View.GONE);
            } else {
                mBookmarkButton.setOff();
                bookmarkDiaglogButtonDelete.setVisibility(View.GONE);
                bookmarkDiaglogButtonSave.setVisibility(View.VISIBLE);
            }
            bookmarkDiaglogButtonDelete.setText(ContentStore.string_dialog_delete[Language.getInstance().getLanguage()]);
            bookmarkDiaglogButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(ALERT_YES_NO_MESSAGE);
                }
            });
            bookmarkDiaglogButtonSave.setText(ContentStore.string_dialog_save[Language.getInstance().getLanguage()]);
            bookmarkDiaglogButtonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRightButtonImage(null);
                    String bookmarkMemo = bookmarkEdit.getText().toString();
                    bookmarkDiaglogButtonSave.setEnabled(false);
                    bookmarkDiaglogButtonDelete.setEnabled(false);
                    // The bookmark is stored as marked only when the memo is non-empty.
                    ContentStore.mCurrentBookIssueConfig.saveBookmark(finalBookmarkPage, bookmarkMemo, !bookmarkMemo.equalsIgnoreCase(""));
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(bookmarkEdit.getWindowToken(), 0);
                    // Closing is delayed 500 ms, after the keyboard hides, and the button ends up
                    // lit.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(ALERT_EDIT_BOOKMARK);
                            mBookmarkButton.setOn();
                        }
                    }, 500L);
                }
            });
            bookmarkDiaglogButtonSave.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            bookmarkDiaglogButtonSave.setBackgroundResource(R.drawable.dialog_button);
            bookmarkDiaglogButtonDelete.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            bookmarkDiaglogButtonDelete.setBackgroundResource(R.drawable.dialog_button);

            bookmarkEdit.setHint(ContentStore.string_dialog_bookmark_hint[Language.getInstance().getLanguage()]);
            bookmarkEdit.setMaxLines(NUM_OF_LINE);
            bookmarkEdit.setMinLines(NUM_OF_LINE);
            bookmarkEdit.setLines(NUM_OF_LINE);
            bookmarkEdit.setText(bookmarkText);
            bookmarkEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    bookmarkDiaglogButtonSave.setVisibility(View.VISIBLE);
                    bookmarkDiaglogButtonDelete.setVisibility(View.GONE);
                }
            });
            return new CustomDialog.Builder(this)
                    .setTitle(ContentStore.string_dialog_bookmark_title[Language.getInstance().getLanguage()])
                    .setContentView(bookmarkEdit)
                    .setCustomerButton(bookmarkDiaglogButtonSave)
                    .setCustomerButton(bookmarkDiaglogButtonDelete)
                    .setOnDismiss(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
							LogHelper.Log("PubReader", "dissmiss");
                            dismissKeyboard();
                            removeDialog(ALERT_EDIT_BOOKMARK);
                        }
                    })

                    .setOutsideClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							LogHelper.Log("PubReader", "OUTSIDE:" + which);
                            dismissDialog(ALERT_EDIT_BOOKMARK);
                        }
                    })
                    .create();
        } else if (id == ALERT_YES_NO_MESSAGE) {
            return new CustomDialog.Builder(this)
                    .setTitleImage(R.drawable.bubble_menu_trash_icon)
                    .setTitle(ContentStore.string_dialog_remove_bookmark_title[Language.getInstance().getLanguage()])
                    .setMessage(ContentStore.string_dialog_remove_bookmark_message[Language.getInstance().getLanguage()])
                    .setPositiveButton(ContentStore.string_dialog_delete[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    try {
                                        setRightButtonImage(null);
                                    } catch (Exception ignore) {

                                    }
                                    // bookmarkPage was fixed when this dialog was built. Both
                                    // dialogs are removed below, so the next delete is built for
                                    // the page current at that time.
                                    ContentStore.mCurrentBookIssueConfig.deleteBookmark(bookmarkPage);
                                    dismissDialog(ALERT_EDIT_BOOKMARK);
                                    dismissDialog(ALERT_YES_NO_MESSAGE);
									removeDialog(ALERT_EDIT_BOOKMARK);
									removeDialog(ALERT_YES_NO_MESSAGE);
                                    mBookmarkButton.setOff();
                                }
                            })
                    .setNegativeButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                            try {
                                                 setRightButtonImage(null);
                                            } catch (Exception ignore) {

                                            }
                                            dialog.dismiss();
                                }
                            })
                    .setOutsideClickListener(new DialogInterface.OnClickListener() {
                        // Tapping outside discards the dialog so it is rebuilt next time.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeDialog(ALERT_YES_NO_MESSAGE);
                        }
                    })
                    .create();
        }else if (id == ALERT_SHOULD_DELETE_RECORD) {
            // Confirming resets the panel to the record state with "02:00 " on the timer, stops
            // the tick and removes the recording.
            return new CustomDialog.Builder(this)
                    .setTitleImage(R.drawable.bubble_menu_trash_icon)
                    .setTitle(ContentStore.string_dialog_remove_record_title[Language.getInstance().getLanguage()])
                    .setMessage(ContentStore.string_dialog_remove_record_message[Language.getInstance().getLanguage()])
                    .setPositiveButton(ContentStore.string_dialog_delete[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    setRecorderButtonVisibility(true, false, false, false, false, false);
                                    stopSoundTimer();
                                    mRecorderTimer.setText(convertIntToTime(MAX_RECORD_TIME));
                                    mRecorder.remove();
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        } else if (id == ALERT_DOWNLOAD_FULL) {
            // The message joins localized parts; language 0 gets a space after the prompt, and a
            // free or already paid book uses the download word, otherwise "purchase". Confirming
            // finishes with ACTIVITY_RESULT_DOWNLOAD.
            return new CustomDialog.Builder(this)
                    .setMessage(getResources().getString(ContentStore.string_would_you_like_to[Language.getInstance().getLanguage()])
                                    + (Language.getInstance().getLanguage() == 0 ? " " : "")
                                    + ((mPrice == 0f || mPaidAlready) ?
                                    getResources().getString(ContentStore.string_s_download[Language.getInstance().getLanguage()]) :
                                    "purchase")
                                    + " \""

                                    + ContentStore
                                    .mCurrentBookIssueConfig
                                    .queryIssueDataString("title")
                                    + "\"?"
                    )
                    .setTitle(ContentStore.string_end_of_preview[Language.getInstance().getLanguage()])

                    .setPositiveButton(ContentStore.string_store_download[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    setResult(ACTIVITY_RESULT_DOWNLOAD);
                                    PubReader.this.finish();
                                    overridePendingTransition(ContentStore.anim_hold, android.R.anim.fade_out);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()],
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        } else if (id == DIALOG_QR_FIRST_RUN) {
            // Scan Now opens the QR history for ACTIVITY_QRHISTORY, whose result onActivityResult
            // turns into a page jump.
            return new CustomDialog.Builder(this)
                    .setTitle(ContentStore.string_ask_scan_visitor_badge_dialog[Language.getInstance().getLanguage()])
                    .setPositiveButton(getResources().getString(ContentStore.string_universal_scan_now[Language.getInstance().getLanguage()]),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    mIsSameApp = true;
                                    QRCodeHelper.startQRHistoryActivity(PubReader.this, ACTIVITY_QRHISTORY, false);
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(getResources().getString(ContentStore.string_dialog_cancel[Language.getInstance().getLanguage()]),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        }
        // Ids with no branch create no dialog.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogHelper.Log("PubReader", "onkeydown:" + keyCode + ";" + event);

        return super.onKeyDown(keyCode, event);
    }


    private void bringRecorderToFront() {
        mRecorderPanel.bringToFront();

    }

    /**
     * Opens the recorder panel with localized labels; an existing recording shows play, pause and
     * delete with its length, and none shows record with "02:00 ".
     */
    private void callRecorderView() {
        mRecorderPanel.setVisibility(View.VISIBLE);
        mRecorderPanel.bringToFront();
        mRecorderRemain.setText(ContentStore.string_recorder_remains[Language.getInstance().getLanguage()]);
        mRecorderRecord.setText(ContentStore.string_recorder_record[Language.getInstance().getLanguage()]);
        mRecorderStop.setText(ContentStore.string_recorder_stop[Language.getInstance().getLanguage()]);
        if (mRecorder.hasRecord()) {
            setRecorderButtonVisibility(false, false, true, true, true, false);
            mRecorderTimer.setText(convertIntToTime(mRecorder.length()));
        } else {
            setRecorderButtonVisibility(true, false, false, false, false, false);
            mRecorderTimer.setText(convertIntToTime(MAX_RECORD_TIME));
        }

    }

    /**
     * Each flag shows or removes one control; isPlaying swaps the icons and enables only pause,
     * e.g. (false, false, true, true, true, false) is the idle state with a recording. The
     * remaining-time label shows only while record or stop is shown.
     */
    private void setRecorderButtonVisibility(boolean isRecord, boolean isStop, boolean isPlay, boolean isPause, boolean isDelete,
                                             boolean isPlaying) {
        mRecorderRecord.setVisibility(getButtonVisibility(isRecord));
        mRecorderPlay.setVisibility(getButtonVisibility(isPlay));
        mRecorderStop.setVisibility(getButtonVisibility(isStop));
        mRecorderPause.setVisibility(getButtonVisibility(isPause));
        mRecorderDelete.setVisibility(getButtonVisibility(isDelete));
        if (isPlaying) {
            mRecorderPlayImage.setBackgroundResource(R.drawable.recorder_play_off);
            mRecorderPauseImage.setBackgroundResource(R.drawable.recorder_pause_on);
            mRecorderDeleteImage.setBackgroundResource(R.drawable.recorder_delete_off);
        } else {
            mRecorderPlayImage.setBackgroundResource(R.drawable.recorder_play_on);
            mRecorderPauseImage.setBackgroundResource(R.drawable.recorder_pause_off);
            mRecorderDeleteImage.setBackgroundResource(R.drawable.recorder_delete_on);
        }
        mRecorderPlay.setEnabled(!isPlaying);
        mRecorderPause.setEnabled(isPlaying);
        mRecorderDelete.setEnabled(!isPlaying);
        mRecorderRemain.setVisibility(getButtonVisibility(isRecord || isStop));

    }



    public void stopAndUnAssignActionView() {
        releaseActionView();
    }

    /**
     * Removes the hotspot views if there are any and marks them released so the animation-finished
     * event may rebuild them; the resume guard is always reset.
     */
    public void releaseActionView() {
		LogHelper.Log("paul", "release view");
        if (mActionAreaVector.size() > 0) {
            mActionViewHolderLayout.removeAllViews();
            mActionAreaVector.removeAllElements();
            isActionRelease = true;
        }
        ImageZoomViewPause();
    }

    private boolean isActionRelease = false;
    private boolean isShowingVideo = false;

    /**
     * A null area, such as a missing page of the spread, adds nothing.
     */
    public void reassignActionViewWithActionData(ImageZoomView.ActionAreaData data) {
        if (data != null) {
            reassignActionView(ContentStore.mCurrentBookIssueConfig.getPageInfo(data.id),
                    data.activeMedias, data.pictureWidth, data.pictureHeight, data.deltaSide);
        }

    }

    /**
     * Page info of the latest rebuilt page; enquiry bubbles capture it when they are created.
     */
    private JSONObject pageJsonObject;

    /**
     * Builds one view per active hotspot: embedded videos with a filename become VideoZoomView
     * overlays and other areas become ActionView. An area whose option has is_sidetab ends the
     * method, so later areas of the page get no view.
     */
    public void reassignActionView(JSONObject pageInfo, JSONArray activeMedias, int picturewidth, int pictureheight, int deltaSide) {
        pageJsonObject = pageInfo;
        isActionRelease = false;
        if (activeMedias != null && activeMedias.length() > 0) {

            for (int j = 0; j < activeMedias.length(); j++) {
                SourceDict source = new SourceDict(activeMedias.optJSONObject(j).optJSONObject("source"));
                String filename = source.mFilename;
                if ("embedded_video".equalsIgnoreCase(activeMedias.optJSONObject(j).optString("type"))
                        && filename != null && !filename.equals("")) {
                    VideoZoomView action = new VideoZoomView(this, activeMedias.optJSONObject(j), picturewidth, pictureheight, deltaSide);
                    action.setZoomControl(mZoomControl);

                    mActionViewHolderLayout.addView(action);
                    action.setZOrderMediaOverlay(true);
                    mActionAreaVector.add(action);
					LogHelper.Log("paul", "video action view");
                } else {
                    try {
                        // A missing "option" object throws here; the catch logs it and the view is
                        // still built.
                        if (activeMedias.optJSONObject(j).getJSONObject("option").has("is_sidetab")) {
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    newAV = new ActionView(this, pageJsonObject, activeMedias.optJSONObject(j), picturewidth, pictureheight, deltaSide);
                    LogHelper.Log("PubReader", "isGalleryShowing:" + isGalleryShowing);
                    newAV.setZoomControl(mZoomControl);
                    mActionViewHolderLayout.addView(newAV);
                    mActionAreaVector.add(newAV);


                    // Only a last area of type enquire is queued for the bubble, and its contentid
                    // is kept for CountThread.
                    if (!isEnqurePopup && j == activeMedias.length() - 1 && activeMedias.optJSONObject(j).optString("type").equalsIgnoreCase("enquire")) {
                        isEnqurePopup = true;
                        actionViews.add(newAV);

                        try {
                            contentid = ((JSONObject) activeMedias.get(activeMedias.length() - 1)).optString("contentid");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        isEnqurePopup = false;
                    }



					LogHelper.Log("paul", "touch action view: " + activeMedias.optJSONObject(j));
                }

                // Restores z-order after each added view: the overlay, the open gallery strip and
                // the recorder panel stay above the hotspots.
                mTrans.bringToFront();
                if (mHeaderLayout != null && mHeadArea.getVisibility() == View.VISIBLE) {
                    mLinearLayoutForGalleryAndProgress.bringToFront();
                }
                bringRecorderToFront();
            }
        } else {
            // An empty page sets isSinglePage; hasEnquire turns false only when isSinglePage was
            // already true.
            if (isSinglePage)
                hasEnquire = false;
            isSinglePage = true;
        }

    }

    /**
     * A page change rebuilds the hotspots unless the gallery is open.
     */
    public void pageChangeEventAcion() {
        if(!isGalleryShowing()) {
            ImageZoomViewResume();
        }
    }

    /**
     * Guard so hotspots are rebuilt once per release; ImageZoomViewPause clears it.
     */
    private boolean hasResumeImageZoomView =false;

    public void ImageZoomViewPause() {
        hasResumeImageZoomView = false;
    }

    /**
     * Resyncs the page and button states, opens a video once per page when the download is
     * complete, then builds hotspots for the left and right pages in landscape or the single page
     * in portrait.
     */
    public void ImageZoomViewResume() {
        if (!hasResumeImageZoomView) {
            updateCurrentPage();
            hasResumeImageZoomView = true;
            LogMessage("ImageZoomViewResume");
            setButtonState();
            if (ContentStore.mCurrentBookIssueConfig.getBookIssueData().getImageDownloadedPrecent() == 100) {
                if (shouldAutoPlayVideoProcess) {
                    autoPlayVideoProcess();
                    shouldAutoPlayVideoProcess = false;
                }
            }


            if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                ImageZoomView.ActionAreaData leftActionAreaData = mImageZoomView.getPageActionAreaData(mLeftPageNo, false);
                if (mImageZoomView.getDirection() == -1 && leftActionAreaData != null) {
                    // With direction -1 the offset moves back by one picture width: deltaSide 100
                    // and width 400 give -300.
                    leftActionAreaData.deltaSide = leftActionAreaData.deltaSide - leftActionAreaData.pictureWidth;
                }
                reassignActionViewWithActionData(leftActionAreaData);

                ImageZoomView.ActionAreaData rightActionAreaData = mImageZoomView.getPageActionAreaData(mRightPageNo, true);
                if (mImageZoomView.getDirection() == -1 && rightActionAreaData != null) {
                    rightActionAreaData.deltaSide = rightActionAreaData.deltaSide - rightActionAreaData.pictureWidth;
                }
                reassignActionViewWithActionData(rightActionAreaData);

            } else {
                ImageZoomView.ActionAreaData actionAreaData = mImageZoomView.getPageActionAreaData(mLeftPageNo, false);
                reassignActionViewWithActionData(actionAreaData);
            }

        }
    }

    /**
     * Opens the video popup for the current page in portrait when that page has a video.
     */
    public void autoPlayVideoProcess() {
        LogHelper.Log("paul", "auto play check");
        // In spread mode videos open only through the button.
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_PORTRAIT && hasItem(PubReaderButton.ButtonType.VIDEOS)) {   // only for portrait mode
            setRightButtonImage(PubReaderButton.ButtonType.VIDEOS);
            initPageNo();
            showVideoPopupLayout(pageNo);
        }
    }

    /**
     * Starts a new delay thread; its handler is created on the calling thread and later receives
     * runnableUi.
     */
    public void enquirePopupActionView() {
        handler = new Handler();
        countThread = new CountThread();
        countThread.start();
    }

    private Handler handler = null;
    private CountThread countThread = null;

    /**
     * Takes a snapshot of contentid, waits BUBBLE_DELAY and posts runnableUi only if contentid is
     * still the same, so bubbles appear only when the enquiry hotspot stayed in place for the
     * whole delay.
     */
    private class CountThread extends Thread {
        @Override
        public void run() {
            String num;
            num = contentid;
            try {
                Thread.sleep(BUBBLE_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (contentid.equals(num)) {
                LogHelper.Log("Bubble", "showing bubble, num2:" + contentid + ", " + num);
                handler.post(runnableUi);
            }
        }

    }


    /**
     * Pauses every hotspot media view except the one passed in.
     */
    public void pauseOtherMediaViews(View pressedView) {
        for (View view : mActionAreaVector) {
            if (view instanceof AreaTapAndPause) {
                if (!pressedView.equals(view))
                    ((AreaTapAndPause) view).stopAndRecordPause();
            }
        }
    }

    /**
     * On a background thread builds a multi-attachment email with the config's subject and HTML
     * body. Tablet landscape attaches only the chosen imageId; otherwise it attaches the current
     * page, or both pages of a landscape spread as attach1.jpg and attach2.jpg, then closes the
     * spinner and opens the chooser.
     */
    private void prepareEmailContent(final int imageId) {
        new Thread() {
            @Override
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                emailIntent.setType("text/html");
                String subject = ContentStore.mCurrentBookIssueConfig.getEmailSubject();
                if (subject != null) {
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                }
                String body = ContentStore.mCurrentBookIssueConfig.getEmailBody();
                if (body != null) {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
                }
                ArrayList<Uri> attachments = new ArrayList<>();
                if (SystemUtilities.isTablet() && mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    if (imageId != -1) {
                        attachments.add(Uri.parse("file://"
                                + ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(imageId, "attach1.jpg")));
                    }
                } else {
                    int leftPage = mImageZoomView.getPosition();
                    int spread = leftPage;
                    if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        spread = ContentStore.mCurrentBookIssueConfig.getSpreadByImageId(leftPage);
                    }
                    int rightPage = -1;
                    if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                        leftPage = ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(spread);
                        rightPage = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(spread);
                        // A one-page spread has equal left and right ids, so only the right page
                        // is attached.
                        if (leftPage == rightPage) {
                            leftPage = -1;
                        }
                    }
                    if (leftPage != -1) {
                        attachments.add(Uri.parse("file://"
                                + ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(leftPage, "attach1.jpg")));
                    }
                    if (rightPage != -1) {
                        attachments.add(Uri.parse("file://"
                                + ContentStore.mCurrentBookIssueConfig.getBitmapFilenameById(rightPage, "attach2.jpg")));
                    }
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
                if (mPreparingEmailContentProgressDialog != null) {
                    mPreparingEmailContentProgressDialog.dismiss();
                }
                startActivity(Intent.createChooser(emailIntent, "Sending multiple attachment"));
            }
        }.start();
    }

    /**
     * Shows a non-cancelable spinner first; prepareEmailContent dismisses it once the intent is
     * ready.
     */
    private void shareByEmail(int imageId) {
        mIsSameApp = true;
        mPreparingEmailContentProgressDialog = new ProgressDialog(this);
        mPreparingEmailContentProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mPreparingEmailContentProgressDialog.setMessage(getResources().getString(
                ContentStore.string_dialog_email_preparing[Language.getInstance().getLanguage()]));
        mPreparingEmailContentProgressDialog.setCancelable(false);
        mPreparingEmailContentProgressDialog.show();
        prepareEmailContent(imageId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 0 or more is a page of the current book; -100 and below name a page of
        // QRHistory's target book, e.g. -105 gives page 5; values from -1 to -99 only turn the QR
        // button off.
        if (requestCode == ACTIVITY_TOC || requestCode == ACTIVITY_BOOKMARK || requestCode == ACTIVITY_QRHISTORY) {
            if (resultCode >= 0) {
                mImageZoomView.setStartPositionAndPreLoad(resultCode, true);
            } else if (resultCode <= -100) {
                // codes of -100 and below carry a page of another book
                bookNavigation(QRHistory.mCurrentTargetBookIssue, (resultCode + 100) * -1);
            }
            if (mQRCodeButton != null) {
                mQRCodeButton.setOff();
            }
        } else if (requestCode == ACTIVITY_ENQUIRE) {
            // A sent enquiry bookmarks the current page if needed and marks that page's bookmark
            // object as enquired.
            if (resultCode == RESULT_OK && data.getBooleanExtra("did_sent_enquiry", false)) {
                setRightButtonImage(null);
                if (!ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(getCurrentPage())) {
                    ContentStore.mCurrentBookIssueConfig.saveBookmark(getCurrentPage(), "", false);
                    mBookmarkButton.setOn();
                }
                JSONObject pageObject = ContentStore.mCurrentBookIssueConfig.getPageJSONObject(getCurrentPage());
                BookmarkHelper.setBookmarkForMagazinePageJsonObj(pageObject,
                        ContentStore.mCurrentBookIssueConfig.getBookIssueData().getBookFolder(), getCurrentPage());
                BookmarkHelper.setBookmarkEnquired(pageObject);
                Log.d("pageObject", pageObject.toString());
            }
        } else if (requestCode == POPUP_RESULT_CODE) {
            if (SystemUtilities.isLargeTablet()) {
                setDimBackground(false);
            }
            mProductButton.setEnabled(true);
            isShowingVideo = false;
            mLongPressZoomListener.freezeTheView(false);
        }
    }

    /**
     * Puts the zoom back to the control's default and notifies observers so the view redraws at
     * that zoom.
     */
    void resetZoomState() {
        mZoomControl.getZoomState().setZoom(mZoomControl.getDefaultZoom());
        mZoomControl.getZoomState().notifyObservers();
    }

    /**
     * The first callback after a launch, including one from setProgress in the gallery listener,
     * is ignored and clears mFromBookmark; later ones select the gallery item at progress.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogHelper.Log("PubReader", "fromBookmark:" + mFromBookmark);
        if (mGallery != null && !mFromBookmark) {
            LogHelper.Log("PubReader", "selection1");
            mGallery.setSelection(progress, true);
            LogHelper.Log("PUBREADER", "Selection onProgressChanged: " + progress);
        } else {
            mFromBookmark = false;
        }
    }

    /**
     * While the thumb is held the progress TimerTask posts no refresh.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeekBarTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int imageId = mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE
                ? ContentStore.mCurrentBookIssueConfig.getSpreadPageLeftImageId(seekBar.getProgress())
                : seekBar.getProgress();
        if (imageId == -1) {
            imageId = ContentStore.mCurrentBookIssueConfig.getSpreadPageRightImageId(seekBar.getProgress());
        }
        // Book thumbnails are requested for the new position; the virtual zone gallery is skipped.
        if (mGallery.getGalleryType() != MAGallery.MAGalleryType.VIRTUALZONE) {
            mGallery.postRequest();
        }
        isSeekBarTracking = false;
    }

    /**
     * Empties the previous tab row before the new tabs are added to the same layout.
     */
    private void setCategoryName(MAGallery.MAGalleryType type) {
        if (mHeadTab != null) {
            mHeadTab.removeAllViews();
        }
        mHeadTab = (LinearLayout) findViewById(R.id.catogory_tab_layout);
        if (type == MAGallery.MAGalleryType.BOOK) {
            setBookCategoryName();
        } else if (type == MAGallery.MAGalleryType.VIRTUALZONE) {
            setVirtualzoneCategoryName();
        }
    }

    /**
     * Builds one tab per table-of-contents category that has pages, with view id equal to its
     * index and the current category in orange. A tap switches the filter, reinitialises the pages
     * and resets the zoom view, gallery and seek bar to the first page.
     */
    private void setBookCategoryName() {
        mCategoryNameList = new ArrayList<>();
        ContentStore.mCurrentBookIssueConfig.getTOCListByQuery(null, mCategoryNameList);
        for (int i = 0; i < mCategoryNameList.size(); i++) {
            ArrayList<Integer> pageIdxList = new ArrayList<>();
            ContentStore.mCurrentBookIssueConfig.getPageIdxByQueryJohn(mCategoryNameList.get(i), pageIdxList, false);
            if (pageIdxList.size() == 0) {
                continue;
            }
            final TextView categoryTab = new TextView(this);
            categoryTab.setText(mCategoryNameList.get(i));
            if (SystemUtilities.isLargeTablet()) {
                // Large tablets pass the size through the dp-to-pixel conversion before setting
                // it.
                categoryTab.setTextSize(Utils.getPixelFromDip(this, 16));
            } else {
                categoryTab.setTextSize(16);
            }
            categoryTab.setId(i);
            LogHelper.Log("PubReader", "Size:" + Utils.getPixelFromDip(this, 16));
            if (mCategoryName.equals(mCategoryNameList.get(i))) {
                categoryTab.setTextColor(Color.parseColor("#f36718"));
                if (mCategoryName.equals(ALL_PAGES)) {
                    categoryTab.setId(ALL_PAGE_ID);
                }
            } else {
                categoryTab.setTextColor(Color.WHITE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.FILL_PARENT);
            params.gravity = Gravity.CENTER;
            params.leftMargin = 20;
            params.rightMargin = 20;
            categoryTab.setGravity(Gravity.CENTER);
            categoryTab.setLayoutParams(params);
            final int index = i;
            categoryTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (categoryTab.getText().equals(mCategoryName)) {
                        return;
                    }
                    LogHelper.Log("PubReader", "categoryName:" + categoryTab.getText());
                    mCategoryName = mCategoryNameList.get(index);
                    LogHelper.Log("PubReader", "categoryName2:" + mCategoryName);
                    TextView allPagesTab = (TextView) findViewById(ALL_PAGE_ID);
                    if (allPagesTab != null) {
                        allPagesTab.setTextColor(Color.WHITE);
                    }
                    // Skipped categories have no tab with that id, so the failed lookup there is
                    // caught and logged.
                    for (int j = 0; j < mCategoryNameList.size(); j++) {
                        try {
                            TextView tab = (TextView) findViewById(j);
                            LogHelper.Log("PubReader", "ColorName:" + tab.getText() + ";" + j);
                            tab.setTextColor(Color.WHITE);
                        } catch (Exception e) {
                            LogHelper.Log("PubReader", "Exception:" + e);
                        }
                    }
                    categoryTab.setTextColor(Color.parseColor("#f36718"));
                    if (!mCategoryNameList.get(index).equals(ALL_PAGES)) {
                        mAllPageState = -1;
                        mClassifiedArrayList = new ArrayList<>();
                        ContentStore.mCurrentBookIssueConfig.getPageIdxByQueryJohn(mCategoryNameList.get(index),
                                mClassifiedArrayList, false);
                        LogHelper.Log("PubReader", "pageSize:" + mClassifiedArrayList.size());
                        for (int j = 0; j < mClassifiedArrayList.size(); j++) {
                            LogHelper.Log("PubReader", "index:" + String.valueOf(mClassifiedArrayList.get(j)));
                        }
                    } else {
                        categoryTab.setId(ALL_PAGE_ID);
                        LogHelper.Log("PubReader", "Tag1:" + String.valueOf(findViewById(ALL_PAGE_ID)));
                        mAllPageState = 1;
                        mClassifiedArrayList = null;
                    }
                    // The config must be reinitialised for the new filter before the zoom view
                    // preloads from it.
                    ContentStore.mCurrentBookIssueConfig.initPage(mAllPageState);
                    initImageZoomView(0);
                    mGallery.setAdapter(new ImageAdapter(PubReader.this, MAGallery.MAGalleryType.BOOK));
                    mGallery.setSelection(0);
                    LogHelper.Log("PubReader", "mypos:" + getIndex(mImageZoomView.getPosition()));
                    mSeekBar.setMax((mStartOrientation == Configuration.ORIENTATION_LANDSCAPE) ?
                            ContentStore.mCurrentBookIssueConfig.getTotalSpreadPage() - 1 :
                            ContentStore.mCurrentBookIssueConfig.getTotalImage() - 1);
                    mSeekBar.setProgress(getIndex(mImageZoomView.getPosition()));
                }
            });
            mHeadTab.addView(categoryTab);
        }
    }

    /**
     * Virtual zones have a single fixed, always highlighted tab with view id 0.
     */
    private void setVirtualzoneCategoryName() {
        TextView categoryTab = new TextView(this);
        categoryTab.setText("Thematic Product Zones");
        if (SystemUtilities.isLargeTablet()) {
            categoryTab.setTextSize(Utils.getPixelFromDip(this, 16));
        } else {
            categoryTab.setTextSize(16);
        }
        categoryTab.setId(0);
        categoryTab.setTextColor(Color.parseColor("#f36718"));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = 20;
        params.rightMargin = 20;
        categoryTab.setGravity(Gravity.CENTER);
        categoryTab.setLayoutParams(params);
        mHeadTab.addView(categoryTab);
    }

    /**
     * Turns an image id into its index within the category filter, e.g. filter [4, 9, 12] gives 2
     * for 12 and -1 for 5; without a filter the id is returned unchanged.
     */
    private int getIndex(int imageId) {
        if (mClassifiedArrayList != null && mClassifiedArrayList.size() > 0) {
            return mClassifiedArrayList.indexOf(Integer.valueOf(imageId));
        }
        return imageId;
    }

    /**
     * Takes the orientation from the current configuration, prepares the zoom view's page list and
     * preloads position; any touch first hides the gallery and then goes to the long-press
     * listener.
     */
    private void initImageZoomView(int position) {
        mStartOrientation = getResources().getConfiguration().orientation;
        LogHelper.Log("PubReader", "mOrientation1:" + mStartOrientation);
        mImageZoomView = (ImageZoomView) findViewById(R.id.reader_zoomview);
        mImageZoomView.setClickable(true);
        mImageZoomView.setZoomControl(mZoomControl);
        mImageZoomView.initBitmapPageList();
        mImageZoomView.setOrientation(mStartOrientation);
        mImageZoomView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                disappearGallery();
                return mLongPressZoomListener.onTouch(v, event);
            }
        });
        mImageZoomView.setBackgroundResource(ContentStore.color_pubreader_background);
        mImageZoomView.setVisibility(View.VISIBLE);
        mImageZoomView.setStartPositionAndPreLoad(position, false);
        mImageZoomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disappearGallery();
            }
        });
    }

    /**
     * Removes every child of the layout, logging any failure.
     */
    public static void clearLayoutContent(ViewGroup layout) {
        if (layout != null && layout.getChildCount() > 0) {
            try {
                layout.removeViews(0, layout.getChildCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scales the height by width over bitmap width before the top crop: an 800x600 bitmap at width
     * 400 gives height 300.
     */
    public Bitmap getFillParentBitmap(int width, Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        return Utils.getCropTopBitmap(bitmap, width, bitmap.getHeight() * width / bitmapWidth);
    }

    /**
     * Runs once until the popup returns: it freezes the zoom view and scans the page for a
     * clickplay_video area. If one is found it dims large tablets, hides the gallery and opens
     * PopupVideoActivity; otherwise it only clears the highlight.
     */
    private void showVideoPopupLayout(int pageNo) {
        if (!isShowingVideo) {
            isShowingVideo = true;
            mLongPressZoomListener.freezeTheView(true);
            medias = ContentStore.mCurrentBookIssueConfig.getPageAreas(pageNo);
            LogHelper.Log("RESULT", "has_video:" + has_popup_video + "medias:" + medias.length());
            has_popup_video = false;
            for (int i = 0; i < medias.length(); i++) {
                try {
                    if (((JSONObject) medias.get(i)).opt("type").equals("clickplay_video")) {
                        has_popup_video = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            LogHelper.Log("RESULT", "has_video:" + has_popup_video);
            if (has_popup_video) {
                mProductButton.setEnabled(false);
                if (SystemUtilities.isLargeTablet()) {
                    setDimBackground(true);
                }
                if (mGallery != null && mHeadArea.getVisibility() == View.VISIBLE) {
                    disappearGallery();
                }
                startActivityForResult(new Intent(this, PopupVideoActivity.class), POPUP_RESULT_CODE);
            } else {
                setRightButtonImage(null);
            }
        }
    }

    /**
     * Shows the cover view on top of everything, or removes it.
     */
    public void setDimBackground(boolean b) {
        TextView backgroundCover = (TextView) findViewById(R.id.background_cover);
        if (b) {
            backgroundCover.setVisibility(View.VISIBLE);
            backgroundCover.bringToFront();
        } else {
            backgroundCover.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the bookmark immediately: an existing one is deleted and the button turned off, a
     * missing one is saved with an empty memo and the button lit.
     */
    private void showBookmarkDialog(int pageNo) {
        setBookmarkingPage(pageNo);
        int bookmarkPage;
        if (mImageZoomView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE &&
                SystemUtilities.isTablet()) {
            bookmarkPage = getBookmarkingPage();
        } else {
            bookmarkPage = getCurrentPage();
        }

        if (ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(bookmarkPage)) {
            ContentStore.mCurrentBookIssueConfig.deleteBookmark(bookmarkPage);
            mBookmarkButton.setOff();
        } else {
            ContentStore.mCurrentBookIssueConfig.saveBookmark(bookmarkPage, "", false);
            mBookmarkButton.setOn();
        }

    }

    /**
     * Points the recorder at the page's recording file before opening the panel.
     */
    private void showRecord(int pageNo) {
        mRecorder.setPage(pageNo);
        mRecorder.setPath(ContentStore.mCurrentBookIssueConfig.getRecorderPath(pageNo));
        callRecorderView();
    }

    /**
     * Resizes the drawable's bitmap by scale without filtering, e.g. 100x150 at 1.5 becomes
     * 150x225.
     */
    public Drawable scaleDrawable(Drawable drawable, float scale) {
        Bitmap b = ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, (int) (b.getWidth() * scale), (int) (b.getHeight() * scale), false);
        return new BitmapDrawable(getResources(), bitmapResized);
    }

    /**
     * Only the bookmark popup shows a per-page on or off marker.
     */
    private void setBookmarkIcon(ActionItem item, PubReaderButton.ButtonType type, int imageId) {
        boolean isBookmark = ContentStore.mCurrentBookIssueConfig.checkBookmarkExist(imageId);
        if (type == PubReaderButton.ButtonType.BOOKMARKS) {
            if (isBookmark) {
                item.setBookmarkIcon(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bookmark_on)));
            } else {
                item.setBookmarkIcon(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.bookmark_off)));
            }
        }
    }

    /**
     * Builds a two-item popup from 1.5x thumbnails of the left and right pages, action ids 0 and
     * 1, darkening one as dimId says. A choice runs the action for that page; dismissing clears
     * the highlight and re-enables the product button.
     */
    private void setQuickActionDialog(View view, final PubReaderButton.ButtonType type) {
        initPageNo();
        ActionItem item1 = new ActionItem();
        item1.setActionId(0);
        item1.setTitle("Left");

        Drawable on = scaleDrawable(new BitmapDrawable(getResources(), ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(mLeftPageNo)), 1.5f);
        if (dimId == 2) {
            on.setColorFilter(0xBB000000, PorterDuff.Mode.SRC_ATOP); //ColorFilter = Transparent + Black
        }
        item1.setIcon(on);
        setBookmarkIcon(item1, type, mLeftPageNo);

        ActionItem item2 = new ActionItem();
        item2.setActionId(1);
        item2.setTitle("Right");
        Drawable off = scaleDrawable(new BitmapDrawable(getResources(), ContentStore.mCurrentBookIssueConfig.getBitmapThumbNailById(mRightPageNo)), 1.5f);
        if (dimId == 1) {
            off.setColorFilter(0xBB000000, PorterDuff.Mode.SRC_ATOP); //ColorFilter = Transparent + Black
        }

        item2.setIcon(off);
        setBookmarkIcon(item2, type, mRightPageNo);
        quickAction = new QuickAction(this, 0);
        quickAction
                .setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setRightButtonImage(null);
                        mProductButton.setClickable(true);
                    }
                });
        // Each item is keyed by side and type name, e.g. "LPRODUCTS" and "RPRODUCTS".
        quickAction.addActionItem(item1, "L" + type);
        quickAction.addActionItem(item2, "R" + type);

        quickAction.show(view);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                int currentNo = 0;
                if (actionId == 0) {
                    currentNo = mLeftPageNo;

                } else if (actionId == 1) {
                    currentNo = mRightPageNo;
                }
                switch (type) {
                    case PRODUCTS:
                        mPubReaderProductPopup = new PubReaderProductPopup(PubReader.this);
                        mPubReaderProductPopup.show(currentNo);
                        break;
                    case VIDEOS:
                        showVideoPopupLayout(currentNo);
                        break;
                    case BOOKMARKS:
                        showBookmarkDialog(currentNo);
                        break;
                    case ENQUIRE:
                        putIntentToEnquire(currentNo);
                        break;
                    case WEBS:
                        putIntentToWeb(currentNo);
                        break;
                    case BOOTHS:
                        goToBoothLocation(mBoothButton, currentNo);
                        break;
                    case RECORDS:
                        showRecord(currentNo);
                        break;
                    case EMAILS:
                        shareByEmail(currentNo);
                        break;
                    default:
                        break;
                }
            }

        });

    }

    private PubReaderProductPopup mPubReaderProductPopup;

    /**
     * Hides the soft keyboard for the whole window; it is posted to the UI thread so any thread
     * may call it.
     */
    private void dismissKeyboard() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getWindow().getDecorView();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    private int getButtonVisibility(boolean buttonSwitch) {
        return buttonSwitch ? View.VISIBLE : View.GONE;
    }

    /**
     * Shows the guide selector only for the guide button, turns the top bar off, then runs the
     * handler for the tapped button. The recorder first needs RECORD_AUDIO; without it a request
     * is made and onRequestPermissionsResult continues.
     */
    View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			LogHelper.Log("paul", "clikc");
            if (!v.equals(mGuideButton))
                showGuideSelector(false);
            else {
                showGuideSelector(true);
                guideSelector.bringToFront();
            }
            mPubReaderButtonList.setTopBarButtonOnOff(false);
            if (v.equals(mBookmarkButton)) {
                onBookmarkClick();
            } else if (v.equals(mProductButton)) {
                onProductClick();
            } else if (v.equals(mVideoButton)) {
                onVideoClick();
            } else if (v.equals(mCategoryButton)) {
                setGallerySelection();
                mCategoryButton.setOn();
                swapFadeInOutOfGallery();
            } else if (v.equals(mLeftHomeButton)) {
                mLeftHomeButton.setOn();
                if (getIntent().getIntExtra(KEY_ACTIVITY_RETURN_TYPE, -1) == ACTIVITY_RESULT_BACK_TO_LASTPAGE) {
                    onBackPressed();
                } else {
                    onBackPressed();
                }
            } else if (v.equals(mRecorderButton)) {
                if (ActivityCompat.checkSelfPermission(PubReader.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    checkAudioPermission();
                }else {
                    onRecordClick();
                }


            } else if (v.equals(mEmailButton)) {
                onEmailClick();
            } else if (v.equals(mEnquireButton)) {
                onEnquireClick();
            } else if (v.equals(mWebButton)) {
                onWebClick();
            } else if (v.equals(mGuideButton)) {
                disappearGallery();
                mGuideButton.setOn();
                // The guide first selects the All Pages tab if it exists, then reopens the book at
                // image 1.
                TextView tv = ((TextView)findViewById(ALL_PAGE_ID));
                if(tv!=null){
                    tv.performClick();
                }
                initImageZoomView(1);
                mGallery.setAdapter(new ImageAdapter(PubReader.this, MAGallery.MAGalleryType.BOOK));
                mGallery.setSelection(1);
            } else if (v.equals(mVirtualzoneButton)) {
                // Virtual zones start at their first item before the gallery is toggled.
                mGallery.setSelection(0);
                mVirtualzoneButton.setOn();
                swapFadeInOutOfGalleryForVirtualzone();
            } else if (v.equals(mBoothButton)) {
                onBoothClick();
            } else if (v.equals(mSearchButton)) {
                disappearGallery();
                onSearchClick();
                mSearchInputEditText.requestFocus();
                setSoftKeySearch(false);

            } else if (v.equals(mSearchBackButton)) {
                mSearchLayout.setVisibility(View.INVISIBLE);
                setSoftKeySearch(true);

            } else if (v.equals(mSearchResultButton)) {
                dismissKeyboard();
                Intent exhibitorListIntent = new Intent(PubReader.this, ExhibitorList.class);
                exhibitorListIntent.putExtra(SEARCH_KEY, mSearchInputEditText.getText().toString());
                startActivity(exhibitorListIntent);
            } else if (v.equals(mSearchCancelButton)) {
                mSearchInputEditText.setText("");
            }
        }
    };

    private Runnable actionViewFeatureBubble1 = new Runnable() {
        @Override
        public void run() {
            setEnquireBubble(enquireActionView1);
        }
    };

    private Runnable actionViewFeatureBubble2 = new Runnable() {
        @Override
        public void run() {
            setEnquireBubble(enquireActionView2);
        }
    };

    /**
     * Set in onDestroy; the progress TimerTask and handler stop acting once it is true.
     */
    private boolean isClosed = false;

    /**
     * Requests only the microphone permission, and only when it is not yet granted.
     */
    private void checkAudioPermission() {

        ArrayList<String> permissionRequest = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(this,Manifest.permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
            permissionRequest.add(Manifest.permission.RECORD_AUDIO);
        }

        if (permissionRequest.size()>0)
            requestPermissions(permissionRequest.toArray(new String[0]),REQUEST_AUDIO_PERMISSION);

    }

    /**
     * Only the first grant result is checked; a grant opens the recorder at once and a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode==REQUEST_AUDIO_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "Permission granted");
                onRecordClick();
            }
        }else
            Log.d(TAG,"Permission failed");
    }

}
