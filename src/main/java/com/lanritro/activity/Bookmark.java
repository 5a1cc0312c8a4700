/*
 * Shows the user's saved bookmark pages as a list of rows and lets them check pages to enquire
 * about or delete, open a page, and narrow the list to one magazine title or one fair.
 * extractAvailableBookmarkPages loads every bookmark from BookmarkHelper and groups the pages that
 * have booths by fair code. mBookmarkPageJSONArray is the single array that LibraryAdapter
 * renders, and setFairLayout, setTitleLayout and setAllBookmarksLayout swap it. Selection lives in
 * a BOOKMARK_SELECTED flag on each bookmark JSONObject and in selectedBookmarksArrayList, and the
 * static Enquire.IS_ENQUIRED flag can clear it. A reload always resets the view to all bookmarks,
 * so every reload path calls setFairLayout(mFairKey) afterwards to reapply the active fair filter.
 */
package com.lanritro.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.appgazilib.R;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.bookmark.BookmarkHelper;
import com.lanritro.content.enquiry.EnquireHelper;
import com.lanritro.content.util.Language;
import com.lanritro.content.util.Utils;
import com.lanritro.customui.BetterPopupWindow;
import com.lanritro.customui.IssueListView;
import com.lanritro.ioutil.ImportUtilities;
import com.lanritro.ioutil.SystemUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Bookmark.java - Bookmark main activity
 *
 * Lists the bookmarked pages and lets the user filter them by magazine or fair,
 * enquire about them, remove them or show them on the fair floorplan.
 * Bookmarks are read through BookmarkHelper.extractBookmarks().
 */

public class Bookmark extends BaseActivity implements BookmarkHelper.BookmarkSavedCallback {
    private static final String LOGTAG = "BOOKMARK";

    /**
     * Managed dialog ids passed to showDialog and built in onCreateDialog; DIALOG_FILTER_LIST is
     * also removed in onPrepareDialog so that it is rebuilt on every show.
     */
    private static final int DIALOG_YES_NO_MESSAGE = 1;
    private static final int DIALOG_FILTER_LIST = 2;
    private static final int DIALOG_EMPTY_FILTER_LIST = 3;
    private static final int DIALOG_CONFIRM_QUIT = 200;

    /**
     * Request code for the reader launch, matched in onActivityResult; there a result code of the
     * same value 101 from the reader means open the Store instead of reloading.
     */
    public static final int ACTIVITY_PUBREADER = 101;

    public static final String BOOKMARK_CALL_READER_IMAGEID = "bookmark_imageid";
    /**
     * Key of the boolean flag written into each bookmark JSONObject to mark it checked; it stays
     * in the object while the object is in memory, so rows rebuilt later show the same check
     * state.
     */
    public static final String BOOKMARK_SELECTED = "bookmark_selected";

    public static final String READER_CALL_BOOKMARK_ITEMID = "current_itemid";

    public static final String EARN_NOTIFICATION_POINTS_SUCCESSFUL = "EARN_NOTIFICATION_POINTS_SUCCESSFUL";

    //Indicate whether a pending activity shoube be launched
    private boolean fromPubreader;

    //Button component
    private Button mEnquireButton;
    private Button mRemoveButton;
    private Button mFilterButton;
    private Button mFairMapButton;

    //For UI display
    private TextView mMybookmarkFairTextView;
    private TextView mMybookmarkFairDateTextView;

    /**
     * Checked bookmarks, kept by selectBookmark and getSelectedBookmarks; it is replaced by a new
     * empty list after a removal, when the filter dialog is built, and when a row is bound while
     * Enquire.IS_ENQUIRED is set.
     */
    private ArrayList<JSONObject> selectedBookmarksArrayList = new ArrayList<JSONObject>();

    private static final ArrayList<String> checkedList = new ArrayList<String>();
    private ListView mListView;
    private LibraryAdapter mLibraryAdapter;

    //Page gallery
    private JSONObject pageitem = null;
    /**
     * Cells per row, recomputed by LibraryAdapter.getView from the screen width before each row is
     * built.
     */
    private int numItemsOnRow = 0;

    /**
     * Bookmarks of the row that getView is building; rebuilt on each call.
     */
    private JSONArray pagesOnRowArrayList;

    //For Filtering
    private JSONArray mAllBookmarkPageJSONArray;

    /**
     * Fair code to that fair's bookmarks. extractAvailableBookmarkPages fills it with pages that
     * carry a fair and at least one booth; a fair row click in the filter list replaces it with
     * that fair's exhibitor-book pages only.
     */
    private HashMap<String, JSONArray> mBookmarkFairPageJSONHashMap;
    /**
     * The bookmarks now on screen. LibraryAdapter, setMenuToNormal, unCheckBookmark and the map
     * button all read it. It points at mAllBookmarkPageJSONArray or at one array of the fair or
     * title map.
     */
    private JSONArray mBookmarkPageJSONArray;
    /**
     * Filter choices: the {"fair_code":"all"} entry first, then one fair object per fair code in
     * order of first appearance. The filter dialog replaces it, and its ArrayAdapter appends to
     * it.
     */
    private ArrayList<JSONObject> mBookmarkFairNameList;

    /**
     * Book item_id to that title's non-exhibitor bookmarks, rebuilt on each title click in the
     * filter list.
     */
    private HashMap<String, JSONArray> mBookmarkTitleJSONHashMap;
    /**
     * Source scanned for magazine titles when the filter dialog is built; it is set to whatever
     * bookmarks are shown at that moment.
     */
    private JSONArray mBookmarkTitleJSONArray;

    /**
     * Fair code of the active fair filter, or null while all bookmarks are shown; setTitleLayout
     * leaves it unchanged.
     */
    private String mFairKey;

    /**
     * Inner layout of the fair row, hidden by setAllBookmarksLayout and shown again by
     * setFairLayout.
     */
    private RelativeLayout mRelativeLayout;
    /**
     * The filter dialog, kept so that a row click in ListAdapter can dismiss it.
     */
    private CustomDialog mListDialog;
    /**
     * Magazine entries of the filter list. Being a field, it keeps its entries, header included,
     * across rebuilds of the dialog, and titles already present are not added again.
     */
    ArrayList<JSONObject> magazineArrayList = new ArrayList<JSONObject>();
    /**
     * Fair entries of the filter list, kept across rebuilds like magazineArrayList; each entry is
     * the fair object of a bookmark, unique by fair_name.
     */
    ArrayList<JSONObject> fairArrayList = new ArrayList<JSONObject>();

    /**
     * Whether a section header entry already sits at the front of fairArrayList or
     * magazineArrayList; both flags are reset before each rebuild of the filter list.
     */
    private boolean hasFairTitle = false;
    private boolean hasMagazineTitle = false;

    public View.OnClickListener mFirstRowButtonListener;
    public String mFirstRowDate;
    public boolean showFirstRowLayout = false;

    /**
     * Opens ShowMap for the bookmarks now shown. Fair code and fiscal year come from the first
     * bookmark's fair object, while booth and order numbers are joined over every shown bookmark,
     * so the list must be non-empty and its first page must have a fair.
     */
    View.OnClickListener displayMapListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle parameters = new Bundle();
            JSONObject tmpFairJSONObject = mBookmarkPageJSONArray.optJSONObject(0).optJSONObject("fair");

            // Both strings hold one ';'-separated group per shown bookmark, in list order; see
            // getFpFavExBthNo and getFpFavExEmsOrderNo.
            String mFpFavExBthNo = getFpFavExBthNo(mBookmarkPageJSONArray);
            String mFpFavExEmsOrderNo = getFpFavExEmsOrderNo(mBookmarkPageJSONArray);
            String mFpFairCode = tmpFairJSONObject.optString("fair_code");
            // The year is sent as text; optInt gives 0 when the fair has no fair_fiscal_year.
            String mFpFiscalYear = Integer.toString(tmpFairJSONObject.optInt("fair_fiscal_year"));
            String mFpLanguage = Language.getInstance().getLanguageAbb();

            parameters.putString("mFpFavExBthNo", mFpFavExBthNo);
            parameters.putString("mFpFavExEmsOrderNo", mFpFavExEmsOrderNo);
            parameters.putString("mFpFairCode", mFpFairCode);
            parameters.putString("mFpFiscalYear", mFpFiscalYear);
            parameters.putString("mFpLanguage", mFpLanguage);

            Intent intent = new Intent(Bookmark.this, ShowMap.class);
            intent.putExtra("parameters", parameters);
            mIsSameApp = true;
            startActivity(intent);
            Log.v(LOGTAG, "Show Map");
        }
    };

    // Opens the bookmarked page: exhibitor books in the in-app browser, others in the reader
    private View.OnClickListener mReadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag holds the bookmark; attachContent sets it on issue_icon,
            // which the cover click passes here.
            JSONObject item = (JSONObject) v.getTag();
            removeControlBubble();
            // Exhibitor books open their url in the in-app browser and stop here without reaching
            // the reader code below.
            if (item.optBoolean("is_exhibitor_book")) {
                Intent intent = new Intent(Bookmark.this, InAppBrowser.class);
                intent.putExtra("com.lanritro.activity.InAppBrowser.URL", item.optString("url"));
                startActivity(intent);
                overridePendingTransition(ContentStore.anim_fade,
                        ContentStore.anim_hold);
                return;
            }
            try {
                int imageId = item.optInt("imageid");
                String sourceFolder = item.optString("source_folder");
                if (item != null) {
                    // The reader takes the issue from this shared static, so it is replaced before
                    // launch; only item_id is handed to the new BookIssueData.
                    ContentStore.mCurrentBookIssueData = new BookIssueData(new JSONObject()
                            .put("item_id", item.optString("item_id")));
                    // When the issue is not in full state 1 but the bookmark's source_folder
                    // contains "full", the issue is marked as called from this bookmark's folder.
                    if (ContentStore.mCurrentBookIssueData.getFullState() != 1 && sourceFolder.indexOf("full") >= 0) {
                        ContentStore.mCurrentBookIssueData.setCallByBookmark(sourceFolder);
                    }
                    AnalyticLogger.gaOpenIssueWithInfo(AnalyticLogger.gaCurrentBookIssueConfigInfo());
                    mIsSameApp = true;
                    // Started for a result so that onActivityResult can reload bookmarks changed
                    // in the reader, or move on to the Store.
                    PubReader.launchPubReader(Bookmark.this, imageId, ACTIVITY_PUBREADER);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark);

        mListView = (ListView) findViewById(R.id.bookmark_listview);
        fromPubreader = false;
        // Order matters: the top panel buttons and the adapter with its fair row exist before
        // extractAvailableBookmarkPages fills the data the adapter draws.
        setTopPanel();
        mLibraryAdapter = new LibraryAdapter(this);
        // The fair row view is built once and reused; the adapter shows it only after
        // setShowFairRow(true).
        mLibraryAdapter.addFairRow(setFairRow());
        mLibraryAdapter.notifyDataSetChanged();
        mListView.setAdapter(mLibraryAdapter);
        setBannerAndBackground();
        // Until this runs mBookmarkPageJSONArray is null and the adapter reports only the dummy
        // row, a count of 0 + 0 + 1 = 1.
        extractAvailableBookmarkPages();
    }

    /**
     * Thin wrapper that writes to the log at info level.
     */
    public static void log(final String tag, final String content) {
        Log.i(tag, content);
    }

    /**
     * Builds in code the header row shown above a filtered list: the fair or title name, a date
     * line, and a right-aligned floorplan button. The two text views overlap inside the
     * RelativeLayout; the date view's larger top padding places its text below the name.
     */
    private RelativeLayout setFairRow() {
        final RelativeLayout row = new RelativeLayout(Bookmark.this);
        row.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mRelativeLayout = new RelativeLayout(Bookmark.this);

        mMybookmarkFairTextView = new TextView(Bookmark.this);
        mMybookmarkFairTextView.setText("Fair");
        mMybookmarkFairTextView.setPadding(20, 10, 0, 0);
        mMybookmarkFairTextView.setTextColor(0xff666666);
        // Larger name text on large tablets, 18dip against 14dip elsewhere.
        mMybookmarkFairTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                (SystemUtilities.isLargeTablet() ? 18.0f : 14.0f));
        mMybookmarkFairTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mRelativeLayout.addView(mMybookmarkFairTextView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mMybookmarkFairDateTextView = new TextView(Bookmark.this);
        mMybookmarkFairDateTextView.setText("");
        mMybookmarkFairDateTextView.setPadding(20, (SystemUtilities.isLargeTablet() ? 28 : 24), 0, 0);
        mMybookmarkFairDateTextView.setTextColor(0xff666666);
        mMybookmarkFairDateTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        mMybookmarkFairDateTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mRelativeLayout.addView(mMybookmarkFairDateTextView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mFairMapButton = new Button(Bookmark.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Top margin of 8 on large tablets and 14 elsewhere, right margin 8, so the button lines
        // up with the name text.
        params.setMargins(0, (SystemUtilities.isLargeTablet() ? 8 : 14), 8, 0);
        mFairMapButton.setPadding(10, 0, 10, 0);
        mFairMapButton.setLayoutParams(params);

        mFairMapButton.setTextColor(Color.WHITE);
        mFairMapButton.setText("Display on Floorplan");
        mFairMapButton.setBackgroundResource(R.drawable.bookmark_button_bg);
        mFairMapButton.setClickable(true);
        // The button shares displayMapListener, which setFairLayout and setTitleLayout also store
        // in mFirstRowButtonListener.
        mFairMapButton.setOnClickListener(displayMapListener);

        mRelativeLayout.addView(mFairMapButton);
        // The returned row goes straight into the ListView, which is why it carries
        // AbsListView.LayoutParams.
        row.addView(mRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        return row;
    }

    // ################################################################################
    //
    // setTopPanel() - Set up the enquire, remove and filter buttons
    //
    // ################################################################################

    private void setTopPanel() {
        // Called from onCreate and again from onConfigurationChanged, so views, labels and
        // listeners are set afresh each time.
        mEnquireButton = (Button) findViewById(R.id.bookmark_enquire);
        mRemoveButton = (Button) findViewById(R.id.bookmark_remove);
        mFilterButton = (Button) findViewById(R.id.bookmark_filter);

        // Labels come from per-language arrays indexed by the current language number.
        mEnquireButton.setText(ContentStore.string_top_panel_enquire_button[Language
                .getInstance().getLanguage()]);
        mRemoveButton.setText(ContentStore.string_top_panel_remove_button[Language
                .getInstance().getLanguage()]);
        mFilterButton.setText(ContentStore.string_bookmark_top_panel_filter_button[Language
                .getInstance().getLanguage()]);

        mFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the filter sets the static Enquire.IS_ENQUIRED flag; while it is set,
                // bound rows drop their checks and the enquire button only asks the user to select
                // an item. A checkbox click clears it again.
                com.lanritro.activity.Enquire.IS_ENQUIRED = true;
                // After extractAvailableBookmarkPages this list holds at least the "all" entry, so
                // the empty dialog shows only while the list is null or empty.
                if (mBookmarkFairNameList != null && mBookmarkFairNameList.size() > 0) {
                    showDialog(DIALOG_FILTER_LIST);
                } else {
                    showDialog(DIALOG_EMPTY_FILTER_LIST);
                }
            }
        });

        mEnquireButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enquireButtonClicked();
            }
        });

        mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeButtonClicked();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The list's drawing cache and adapter are released before the activity is torn down.
        mListView.destroyDrawingCache();
        mListView.setAdapter(null);
        super.onDestroy();
    }

    // ################################################################################
    //
    // onConfigurationChanged() When user changes orientation
    //
    // ################################################################################

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Calcilte thumbnail sizes
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Thumb size is a third of the shorter screen side; on a 1080 x 1920 screen it is 1080 / 3
        // = 360 pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        ContentStore.mThumbDimension = ((Math.min(displaymetrics.heightPixels, displaymetrics.widthPixels)) / 3);

        // Calcilte display sizes
        ContentStore.mScreenWidth = displaymetrics.widthPixels;
        // mScreenWidth also decides how many cells LibraryAdapter fits in a tablet row, so rows
        // are regrouped after rotation.
        ContentStore.mScreenHeight = displaymetrics.heightPixels;

        setBannerAndBackground();
        setTopPanel();
        // Any open control bubble is closed when the configuration changes.
        removeControlBubble();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    // ################################################################################
    // On return from other activities
    // ################################################################################

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_PUBREADER:
                // Result code 101 from the reader opens the Store and closes this screen; any
                // other result reloads the bookmarks.
                if (resultCode == 101) {
                    // Reader asked to return to the Store
                    Intent intent = new Intent(this, Store.class);
                    startActivity(intent);
                    overridePendingTransition(ContentStore.anim_fade,
                            ContentStore.anim_hold);
                    this.finish();
                } else {
                    //Bookmarks live update
                    extractAvailableBookmarkPages();
                    // Reloading resets the view to all bookmarks, so the active fair filter is
                    // applied again before the redraw.
                    if (mFairKey != null) {
                        setFairLayout(mFairKey);
                    }
                    mListView.invalidateViews();
                }
                break;
            default:
        }
    }

    // ################################################################################
    // ON_PREPARE_DIALOG() - Dialog before showing
    // ################################################################################

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case DIALOG_FILTER_LIST: {
                // The filter list is rebuilt on every show
                removeDialog(id);
                break;
            }
            default:
                break;
        }
    }

    // ################################################################################
	/* ON_CREATE_DIALOG() - Dialog creation
		 *
		 * <DIALOG>
		 * DIALOG_YES_NO_MESSAGE			Remove bookmarks dialog
		 * DIALOG_FILTER_LIST				Filter list dialog
		 * DIALOG_EMPTY_FILTER_LIST			Empty filter list dialog
		 * DIALOG_CONFIRM_QUIT				Confirm quit dialog
		 * </DIALOG>
		 *
		 * <DIALOG_EMPTY_FILTER_LIST>
		 * If there are no bookmarked books contains fair info, then show Empty Filter List to
		 * warn user the missing info. No filtering is allowed
		 * </DIALOG_EMPTY_FILTER_LIST>
		 */

    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // DIALOG_YES_NO_MESSAGE (Dialog "Remove bookmarks")
            case DIALOG_YES_NO_MESSAGE:
                // Delete confirmation. On Delete the checked bookmarks are removed first, then the
                // selection list, button look and check flags are reset; both buttons remove the
                // dialog so that it is created again next time.
                return new CustomDialog.Builder(this)
                        .setTitleImage(R.drawable.bubble_menu_trash_icon)
                        .setTitle(ContentStore.string_dialog_remove_bookmark_title[Language
                                .getInstance().getLanguage()])
                        .setMessage(ContentStore.string_dialog_remove_bookmark_message[Language
                                .getInstance().getLanguage()])
                        .setPositiveButton(
                                ContentStore.string_dialog_delete[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Runs before the selection list is replaced below, since
                                        // it reads the checked items.
                                        removeSelectetBookmarks();
                                        dialog.dismiss();
                                        selectedBookmarksArrayList = new ArrayList<JSONObject>();
                                        setMenuToNormal();
                                        unCheckBookmark();
                                        removeDialog(DIALOG_YES_NO_MESSAGE);
                                    }
                                })
                        .setNegativeButton(
                                ContentStore.string_dialog_cancel[Language
                                        .getInstance().getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        removeDialog(DIALOG_YES_NO_MESSAGE);
                                    }
                                }).create();

            // DIALOG_FILTER_LIST (Dialog "Filter List")
            //
            // HashMap <Book Title, JSONArray JSONObject > mBookmarkTitleJSONHashMap;
            // HashMap <Fair Code,  JSONArray JSONObject > mBookmarkFairPageJSONHashMap;
            // JSONArray  mBookmarkPageJSONArray
            // JSONArray  mBookmarkTitleJSONArray;
            // ArrayList  <JSONObject> mBookmarkFairNameList;
            // ArrayList  <JSONObject> magazineArrayList
            // ArrayList  <JSONObject> fairArrayList

            case DIALOG_FILTER_LIST: {
                hasFairTitle = false;
                hasMagazineTitle = false;
                // Building the filter list empties the in-memory selection list.
                selectedBookmarksArrayList = new ArrayList<JSONObject>();
                JSONObject jsonLan = new JSONObject();

                try {
                    // First entry of the list; getFairName shows it as the localized "All" label,
                    // and clicking it leads to setAllBookmarksLayout.
                    jsonLan.put("fair_code", "all");//"All Bookmarks"
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                mBookmarkFairNameList = new ArrayList<JSONObject>();
                mBookmarkFairNameList.add(jsonLan);
                // ArrayAdapter keeps mBookmarkFairNameList as its backing list, so every
                // adapter.add below also grows mBookmarkFairNameList.
                ListAdapter adapter = new ListAdapter(this, R.layout.simple_list_item_1, mBookmarkFairNameList);
                // Titles are gathered from the bookmarks on screen at this moment, which may
                // already be filtered to a fair or a title.
                mBookmarkTitleJSONArray = mBookmarkPageJSONArray;

                //<GET MAGAZINE TITLE>
                if (mBookmarkTitleJSONArray != null) {
                    for (int i = 0; i < mBookmarkTitleJSONArray.length(); i++) {
                        // Each non-exhibitor page with a non-empty title adds one entry per
                        // distinct title. The page object itself is stored and gets a "type" key
                        // holding the magazine label, which ListAdapter uses to tell title rows
                        // from fair rows.
                        pageitem = (JSONObject) mBookmarkTitleJSONArray
                                .opt(i);
                        try {
                            // A page without a title throws here, and the catch below skips it.
                            String title = (String) pageitem.get("title");
                            if (!title.equals("") && !pageitem.optBoolean("is_exhibitor_book")) {
                                Log.d("Title", title);
                                boolean isExist = false;
                                for (int j = 0; j < magazineArrayList.size(); j++) {
                                    try {
                                        if (magazineArrayList.get(j).has("title") && magazineArrayList.get(j).get("title").equals(title)) {
                                            isExist = true;
                                            break;
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                                if (!isExist) {
                                    pageitem.put("type", getResources().getString(R.string.magazine));
                                    magazineArrayList.add(pageitem);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                }

                //Magazine section of the filter list
                if (magazineArrayList.size() > 0) {
                    //magazine title
                    for (int m = 0; m < magazineArrayList.size(); m++) {
                        // Looks for a header entry left in the list by an earlier build.
                        if (magazineArrayList.get(m).has("fair_code")) {
                            try {
                                if ((magazineArrayList.get(m).get("fair_code")).equals("magazine")) {
                                    hasMagazineTitle = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // First build: the header is inserted at the front, and header plus titles are
                    // added to the adapter after the "all" entry.
                    if (!hasMagazineTitle) {
                        JSONObject title = new JSONObject();

                        try {
                            title.put("fair_code", "magazine");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        magazineArrayList.add(0, title);

                        for (int m = 0; m < magazineArrayList.size(); m++) {
                            adapter.add(magazineArrayList.get(m));
                        }
                    }


                    // Covers later builds, where the header is already in the list. First build
                    // with 2 titles: the list has 3 entries and the adapter 1 + 3 = 4, so 4 <= 3
                    // fails and nothing is doubled. A later build: the adapter holds only "all", 1
                    // <= 3 holds, so the header and titles are added here.
                    if ((adapter.getCount() <= magazineArrayList.size()) && mBookmarkTitleJSONArray.length() > 0) {
                        for (int m = 0; m < magazineArrayList.size(); m++) {
                            adapter.add(magazineArrayList.get(m));
                        }
                    }
                }

                //<GET FAIR TITLE>
                if (mBookmarkPageJSONArray != null) {
                    // Fair entries come from exhibitor-book pages whose fair has a non-empty
                    // fair_name. The fair object, not the page, is stored, unique by fair_name,
                    // and is tagged with the fair label as "type".
                    for (int i = 0; i < mBookmarkPageJSONArray.length(); i++) {
                        pageitem = (JSONObject) mBookmarkPageJSONArray.opt(i);

                        try {
                            // A page without a fair object throws here and is skipped.
                            JSONObject title = (JSONObject) pageitem.get("fair");
                            if (!title.get("fair_name").equals("") && pageitem.optBoolean("is_exhibitor_book")) {
                                boolean isExist = false;

                                for (int j = 0; j < fairArrayList.size(); j++) {
                                    try {
                                        if (fairArrayList.get(j).has("fair_name") && fairArrayList.get(j).get("fair_name").equals(title.get("fair_name"))) {
                                            isExist = true;
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (!isExist) {
                                    title.put("type", getResources().getString(R.string.fair));
                                    fairArrayList.add(title);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            System.out.println(e);
                        }
                    }
                }


                //Filter exhibition bookmark
                if (fairArrayList.size() > 0) {
                    for (int m = 0; m < fairArrayList.size(); m++) {
                        // Same header search and insert as for magazines, using the fair_code
                        // "fair".
                        if (fairArrayList.get(m).has("fair_code")) {
                            try {
                                if ((fairArrayList.get(m).get("fair_code")).equals("fair")) {
                                    hasFairTitle = true;
                                    break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (!hasFairTitle) {
                        JSONObject title = new JSONObject();

                        try {
                            title.put("fair_code", "fair");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        fairArrayList.add(0, title);

                        for (int m = 0; m < fairArrayList.size(); m++) {
                            adapter.add(fairArrayList.get(m));
                        }
                    }

                    // The sum counts both lists because the adapter may already hold the magazine
                    // section. Example with 3 magazine entries and 2 fair entries: a later build
                    // holds 1 + 3 = 4, and 4 <= 5 adds the fair section; a first build already
                    // holds 1 + 3 + 2 = 6, and 6 <= 5 fails.
                    if ((adapter.getCount() <= (fairArrayList.size() + magazineArrayList.size())) && mBookmarkTitleJSONArray.length() > 0) {
                        for (int m = 0; m < fairArrayList.size(); m++) {
                            adapter.add(fairArrayList.get(m));
                        }
                    }
                }

                // Row clicks are handled in ListAdapter.getView, which applies the filter and
                // dismisses this dialog through mListDialog.
                mListDialog = new CustomDialog.Builder(this).setList(adapter)
                        .setTitleImage(R.drawable.s_arrow_right_icon)
                        .setTitle(ContentStore.string_dialog_select_fair_title[Language
                                .getInstance().getLanguage()])

                        .create();
                return mListDialog;
            } // ################################################################################
            //
            // DIALOG_EMPTY_FILTER_LIST (Dialog "Empty Filter List")
            //
            // ################################################################################
            case DIALOG_EMPTY_FILTER_LIST: {
                // Shows only a message and an OK button; no filter is applied.
                return new CustomDialog.Builder(this)
                        .setTitle(
                                ContentStore.string_dialog_select_fair_title[Language
                                        .getInstance().getLanguage()])
                        .setMessage(
                                ContentStore.string_dialog_empty_message[Language
                                        .getInstance().getLanguage()])
                        .setPositiveButton(
                                ContentStore.string_dialog_ok[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
            }

            // ################################################################################
            //
            // DIALOG_CONFIRM_QUIT (Dialog "confirm quit")
            //
            // Allow user to exit
            //
            // ################################################################################

            case DIALOG_CONFIRM_QUIT:
                return new CustomDialog.Builder(this)
                        .setTitle(ContentStore.string_dialog_quit_title[Language
                                .getInstance().getLanguage()])
                        .setPositiveButton(
                                ContentStore.string_dialog_quit[Language.getInstance()
                                        .getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Notifies ContentStore of the quit before the default
                                        // back handling closes this activity.
                                        ContentStore.notifyQuitApp();
                                        // Calls the superclass back handler directly, since this
                                        // class's own onBackPressed would only show this dialog
                                        // again.
                                        Bookmark.super.onBackPressed();
                                    }
                                })
                        .setNegativeButton(
                                ContentStore.string_dialog_cancel[Language
                                        .getInstance().getLanguage()],
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        // Close dialog
                                        dialog.dismiss();
                                    }
                                }).create();

            default:
                // Unknown ids give no dialog.
                return null;
        }
    }

    // ################################################################################
    //
    // setTitleLayout() - Display bookmarks of one magazine title on screen
    //
    // ################################################################################
    public void setTitleLayout(String titleKey) {
        // Button look and check flags are reset on the list still on screen, before
        // mBookmarkPageJSONArray is switched to the title.
        setMenuToNormal();
        unCheckBookmark();

        // mBookmarkTitleJSONHashMap must already hold titleKey; ListAdapter fills it with that title's
        // bookmarks just before calling this. mFairKey is left unchanged, so a later reload goes
        // back to the previous fair or to all bookmarks.
        mBookmarkPageJSONArray = mBookmarkTitleJSONHashMap.get(titleKey);

        mListView.invalidateViews();
        mListView.setSelection(0);

        // Titles are not tied to a floorplan, so the map button is hidden while the name row
        // stays.
        mFairMapButton.setVisibility(View.INVISIBLE);
        String titleName = "";
        try {
            // The row label is the title of the first bookmark in the title's array; a missing
            // title leaves it empty.
            JSONObject pageitem = mBookmarkPageJSONArray.optJSONObject(0);
            titleName = (String) pageitem.get("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMybookmarkFairTextView.setText(titleName);
        mFirstRowButtonListener = displayMapListener;

        // Shows the header row above the title's bookmarks.
        mLibraryAdapter.setShowFairRow(true);
        mLibraryAdapter.notifyDataSetChanged();
    }

    // ################################################################################
    //
    // setFairLayout() - Display specific fair on screen
    //
    // ################################################################################
    public void setFairLayout(String fairKey) {
        // The "all" entry restores the full list and clears checks and the button look.
        if ("all".equalsIgnoreCase(fairKey)) {
            setAllBookmarksLayout();
            setMenuToNormal();
            unCheckBookmark();
            return;
        }

        // Choosing another fair unchecks the list on screen before the buttons are updated; the
        // reloads that apply the same fair again keep the checks.
        if (!fairKey.equals(mFairKey)) {
            unCheckBookmark();
        }
        // Runs against the list still on screen, before the switch below.
        updateMenuButtons();

        mFairKey = fairKey;
        // A code with no entry in the map, such as a fair whose pages are gone after a reload,
        // falls back to all bookmarks, which also clears mFairKey.
        mBookmarkPageJSONArray = mBookmarkFairPageJSONHashMap.get(fairKey);

        if (mBookmarkPageJSONArray == null) {
            setAllBookmarksLayout();
        } else {
            Log.d(LOGTAG, mBookmarkPageJSONArray.toString());

            mListView.invalidateViews();
            mListView.setSelection(0);

            String fairName;

            // The name comes from the first page's fair object; getFairName turns its code into a
            // label.
            JSONObject tmpFairJSONObject = mBookmarkPageJSONArray.optJSONObject(0).optJSONObject("fair");

            mFairMapButton.setClickable(true);
            mFairMapButton.setVisibility(View.VISIBLE);
            fairName = getFairName(tmpFairJSONObject);
            mMybookmarkFairTextView.setText(fairName);
            mFirstRowButtonListener = displayMapListener;

            // The inner layout may have been hidden by setAllBookmarksLayout, so it is shown
            // again.
            mRelativeLayout.setVisibility(View.VISIBLE);
            mLibraryAdapter.setShowFairRow(true);
            mLibraryAdapter.notifyDataSetChanged();
        }
    }

    // ================================================================================
    //
    // setAllBookmarksLayout()
    //
    // ================================================================================

    public void setAllBookmarksLayout() {
        // Clearing mFairKey stops the reload paths from reapplying a fair filter.
        mFairKey = null;
        mBookmarkPageJSONArray = mAllBookmarkPageJSONArray;
        mListView.invalidateViews();
        mListView.setSelection(0);
        // Hides the header contents and drops the fair row from the adapter count.
        mRelativeLayout.setVisibility(View.GONE);
        mLibraryAdapter.setShowFairRow(false);
        mLibraryAdapter.notifyDataSetChanged();
    }

    public void onBackPressed() {
        // Back never closes the screen directly; it asks first through the quit dialog.
        showDialog(DIALOG_CONFIRM_QUIT);
    }

    // ################################################################################
    //
    // selectBookmark() - Select bookmarks
    //
    // Selection process:
    //  <Checkbox>
    //  • mIssueCheckBox
    //  • issue_icon
    //  • event -> selectBookmark() -> JSONObject pageitem
    //  </Checkbox>
    //
    // ################################################################################

    private void selectBookmark(JSONObject pageitem, boolean isChecked) {
        // Keeps the list and the object's own flag in step: checking adds the bookmark once,
        // unchecking removes it, and the flag is written in both cases.
        if (isChecked) {
            if (!selectedBookmarksArrayList.contains(pageitem)) {
                selectedBookmarksArrayList.add(pageitem);
            }
        } else {
            selectedBookmarksArrayList.remove(pageitem);
        }

        try {
            pageitem.put(BOOKMARK_SELECTED, isChecked);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ================================================================================
    // getSelectedBookmarks()
    // ================================================================================
    private ArrayList<JSONObject> getSelectedBookmarks() {
        // Adds every bookmark whose flag is set to selectedBookmarksArrayList and returns that
        // same list, not a copy. Items already in the list stay even when their flag is now false,
        // since only selectBookmark removes entries.
        for (int i = 0; i < mAllBookmarkPageJSONArray.length(); i++) {
            JSONObject pageitem = mAllBookmarkPageJSONArray
                    .optJSONObject(i);
            if (pageitem.optBoolean(BOOKMARK_SELECTED, false)) {
                if (!selectedBookmarksArrayList.contains(pageitem)) {
                    selectedBookmarksArrayList.add(pageitem);
                }
            }
        }
        return selectedBookmarksArrayList;
    }

    // ================================================================================
    // pleaseSelectOneItem()
    // ================================================================================
    private void pleaseSelectOneItem() {
        // The per-language array holds a resource id, resolved to text here.
        int titleStringId = ContentStore.string_dialog_select_at_least_one_item[Language
                .getInstance().getLanguage()];
        String title = getResources().getString(titleStringId);
        showInfoDialog(title);
    }

    private boolean isCommonEnquirable(JSONObject item) {
        // A common enquiry needs a bookmark that EnquireHelper.hasEnquire accepts and that has an
        // emag_issue key.
        return (EnquireHelper.hasEnquire(item) && item.has("emag_issue"));
    }

    private Boolean isExhibitorEnquirable(JSONObject item) {
        // An exhibitor enquiry only needs the is_exhibitor_book flag; a missing flag counts as
        // false.
        return item.optBoolean("is_exhibitor_book");
    }

    private ArrayList<JSONObject> getSelectedAndEnquirableBookmarks() {
        // This is the shared selection list itself, so items removed below also leave
        // selectedBookmarksArrayList until the next getSelectedBookmarks adds back those still
        // flagged.
        ArrayList<JSONObject> bookmarks = getSelectedBookmarks();
        // Walks backwards so that remove(i) does not shift entries not yet visited.
        for (int i = bookmarks.size() - 1; i >= 0; --i) {
            JSONObject item = bookmarks.get(i);
            // The common test comes first, so a bookmark that fits both kinds gets enquire_type 0,
            // exhibitor books get 1, and all others are dropped.
            if (isCommonEnquirable(item)) {
                try {
                    item.put("enquire_type", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (isExhibitorEnquirable(item)) {
                try {
                    item.put("enquire_type", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                bookmarks.remove(i);
            }
        }
        return bookmarks;
    }

    // ================================================================================
    //
    // enquireButtonClicked()
    //
    // ================================================================================

    private void enquireButtonClicked() {
        // While Enquire.IS_ENQUIRED is set, the button shows the select prompt without looking at
        // the selection.
        if (com.lanritro.activity.Enquire.IS_ENQUIRED) {
            //Please select at least one item
            pleaseSelectOneItem();
        } else {
            ArrayList<JSONObject> selectedAndEnquirableBookmarks
                    = getSelectedAndEnquirableBookmarks();
            if (selectedAndEnquirableBookmarks.size() == 0) {
                //Please select at least one item
                pleaseSelectOneItem();
            } else {
                // The chosen bookmarks, with their enquire_type marks, go to Enquire as one JSON
                // array string, with enquire_type 4 on the intent.
                JSONArray bookmarks = new JSONArray(selectedAndEnquirableBookmarks);
                mIsSameApp = true;
                Intent intent = new Intent(this, com.lanritro.activity.Enquire.class);
                intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE", bookmarks.toString());
                intent.putExtra("enquire_type", 4);
                startActivity(intent);
                overridePendingTransition(ContentStore.anim_fade,
                        ContentStore.anim_hold);
            }
        }
    }

    // ================================================================================
    //
    // removeButtonClicked()
    //
    // ================================================================================
    private void removeButtonClicked() {
        // At least one checked bookmark is needed before the confirmation dialog is shown.
        ArrayList<JSONObject> selectedBookmarks = getSelectedBookmarks();
        if (selectedBookmarks.size() == 0) {
            //Please select at least one item
            pleaseSelectOneItem();
        } else {
            showDialog(DIALOG_YES_NO_MESSAGE);
        }
    }

    private void setBannerAndBackground() {
        // Only redraws the list rows.
        mListView.invalidateViews();
    }

    // ##################################################
    //
    // Bookmark related helper functions
    //
    // ##################################################

    /**
     * Check if a density map contains inside Booths
     * <p/>
     * Criteria (All needs to be satisified):
     * 1. Density map has JSONArray "booth"
     * 2. Density map has JSONArray "exhibitor"
     * 3. Booths and exhibitors are not empty
     * 4. Booths and exhibitors have the same length
     * 5. At least one booth and exhibitor pair is non-empty
     *
     * @return boolean true / false
     */
    private boolean hasBooth(JSONObject densityMap) {
        if (densityMap == null) {
            return false;
        }
        JSONArray booths = densityMap.optJSONArray("booth");
        JSONArray exhibitors = densityMap.optJSONArray("exhibitor");
        if (booths == null || exhibitors == null) {
            return false;
        }
        int numBooth = booths.length();
        int numExhibitor = exhibitors.length();
        if (numBooth == 0 || numExhibitor == 0) {
            return false;
        }
        if (numBooth != numExhibitor) {
            return false;
        }
        // Example: booth ["", "3A"] with exhibitor ["E1", "E2"] fails at index 0 on the empty
        // booth and returns true at index 1. Booth ["3A"] with exhibitor ["E1", "E2"] already
        // fails the length check above.
        for (int j = 0; j < numBooth; j++) {
            // has one or more non-empty booth/exhibitor dual
            if (!"".equals(booths.optString(j))
                    && !"".equals(exhibitors.optString(j))) {
                return true;
            }
        }
        return false;
    }

    /**
     * extractAvailableBookmarkPages()
     * <p/>
     * Reloads all bookmarks from BookmarkHelper.extractBookmarks() and updates:
     * • JSONArray mAllBookmarkPageJSONArray
     * • HashMap <String, JSONArray>() mBookmarkFairPageJSONHashMap (bookmarks with booths, by fair code)
     * • ArrayList <JSONObject> mBookmarkFairNameList (starting with the "all" entry)
     */
    private void extractAvailableBookmarkPages() {
        // Each call builds fresh containers, so filters made from the old ones must be applied
        // again by the caller.
        ArrayList<JSONObject> bookmarks = BookmarkHelper.extractBookmarks();

        mBookmarkFairPageJSONHashMap = new HashMap<String, JSONArray>();
        mBookmarkFairNameList = new ArrayList<JSONObject>(10);

        JSONObject jsonLan = new JSONObject();
        try {
            jsonLan.put("fair_code", "all");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        mBookmarkFairNameList.add(jsonLan);
        mAllBookmarkPageJSONArray = new JSONArray();
        for (int i = 0; i < bookmarks.size(); ++i) {
            JSONObject pageitem = bookmarks.get(i);

            // Every bookmark goes into the full list, whether or not it belongs to a fair.
            mAllBookmarkPageJSONArray.put(pageitem);


            log("Sortedname", "len:" + mAllBookmarkPageJSONArray.length());


            JSONObject fairItem = null;
            JSONObject densityMap = null;
            // Pages without a fair object, without a map holding a booth, or with an empty fair
            // code are left out of the fair map.
            if (pageitem.optJSONObject("fair") == null)
                continue;

            //Retrieve the categories
            fairItem = pageitem.optJSONObject("fair");
            String fairCode = getFairKey(fairItem);
            densityMap = pageitem.optJSONObject("map");

            if (densityMap == null || !hasBooth(densityMap)) { // Non-categorized book
                continue;
            }

            if (fairCode.equalsIgnoreCase("")) {
                continue;
            }

            // The first page of a new fair code also adds its fair object to the filter choices,
            // so choices follow the order in which fairs first appear among the bookmarks.
            if (!mBookmarkFairPageJSONHashMap.containsKey(fairCode)) {
                mBookmarkFairPageJSONHashMap.put(fairCode, new JSONArray());
                mBookmarkFairNameList.add(pageitem.optJSONObject("fair"));
            }
            mBookmarkFairPageJSONHashMap.get(fairCode).put(pageitem);
        }
        // The view always returns to all bookmarks; mFairKey is left as it was.
        mBookmarkPageJSONArray = mAllBookmarkPageJSONArray;
    }

    // Retrieve bookmark thumbnail from the magazine cache,
    // falling back to a copy of the error bitmap

    private Bitmap getBitmapThumbnailByPageJSONObject(JSONObject pageJSONObject) {
        // The filename comes from the first key present among productthumbnail,
        // thumbnail_file.filename, or thumbnail_filename under thumbnail/, and is looked up in the
        // magazine cache folder named by source_folder.
        Bitmap defbmp = null;
        try {
            String tnfile_name = null;
            if (pageJSONObject.has("productthumbnail")) {
                tnfile_name = pageJSONObject.optString("productthumbnail");
            } else if (pageJSONObject.has("thumbnail_file")) {
                JSONObject thumbnail_file = pageJSONObject.optJSONObject("thumbnail_file");
                tnfile_name = thumbnail_file.optString("filename");
            } else if (pageJSONObject.has("thumbnail_filename")) {
                tnfile_name = "thumbnail/" + pageJSONObject.optString("thumbnail_filename");
            }

            String pathName = ContentStore.mKeepExternalFoldername + "/magazine_cache/" + pageJSONObject.optString("source_folder") + "/" + tnfile_name;
            Log.d("Bookmark", "thumbnail:" + tnfile_name);
            // If no key matched, the path ends in the text null, opening fails, and the catch
            // leaves defbmp null.
            FileInputStream fin = new FileInputStream(pathName);
            // Wrapped so the decoder gets full skips; see PatchInputStream.
            PatchInputStream pin = new PatchInputStream(fin);
            defbmp = BitmapFactory.decodeStream(pin);
            // Closing the wrapper also closes the file stream beneath it.
            pin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (defbmp == null) {
            // Falls back to a bitmap made from ContentStore.mErrorBitmap whenever reading or
            // decoding failed.
            defbmp = Bitmap.createBitmap(ContentStore.mErrorBitmap);
        }
        return defbmp;
    }

    /**
     * Static, so it is shared by all instances of this screen; removeControlBubble dismisses it
     * when set.
     */
    private static BetterPopupWindow mBetterPopupWindow = null;

    private void removeControlBubble() {
        if (mBetterPopupWindow != null) {
            mBetterPopupWindow.dismiss();
        }
    }

    // ================================================================================
    //
    // removeSelectetBookmarks()
    //
    // ================================================================================

    private void removeSelectetBookmarks() {
        // Deletes the whole cache file or folder named by each checked bookmark's source_folder;
        // bookmarks without one are skipped.
        ArrayList<JSONObject> selectedBookmarks = getSelectedBookmarks();
        if (selectedBookmarks.size() == 0) {
            return;
        }
        for (int i = 0; i < selectedBookmarks.size(); i++) {
            String folderName = selectedBookmarks.get(i).optString("source_folder", null);
            if (folderName != null) {
                File remotefullPath = ImportUtilities.getCurrentPortalCacheFileOrDirectory(folderName);
                ImportUtilities.remove(remotefullPath);
            }
        }
        // Reloads from BookmarkHelper after deleting, then reapplies the fair filter, which also
        // redraws the list; without a filter only a redraw is needed.
        extractAvailableBookmarkPages();
        if (mFairKey != null) {
            setFairLayout(mFairKey);
        } else {
            mListView.invalidateViews();
        }
    }

    /**
     * Returns the "title" text, or an empty string when the key is missing.
     */
    public String getTitleName(JSONObject title) {
        String titleName = "";
        try {

            titleName = (String) title.get("title");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleName;
    }


    /**
     * Special codes map to localized labels: "all", "magazine" and "fair", case ignored. Other
     * codes are looked up in ContentStore.string_fairnames for a per-language resource id, and an
     * unknown code is shown as the code itself.
     */
    public String getFairName(JSONObject tmpFairJSONObject) {
        String fairKey = getFairKey(tmpFairJSONObject);
        if (fairKey == null) {
            return "";
        } else if ("all".equalsIgnoreCase(fairKey)) {
            return getResources().getString(ContentStore.string_all[Language
                    .getInstance().getLanguage()]);
        } else if ("magazine".equalsIgnoreCase(fairKey)) {
            return getResources().getString(ContentStore.string_magazine[Language
                    .getInstance().getLanguage()]);
        } else if ("fair".equalsIgnoreCase(fairKey)) {
            return getResources().getString(ContentStore.string_fair[Language
                    .getInstance().getLanguage()]);

        }

        int id[] = ContentStore.string_fairnames.get(fairKey);
        if (id == null) {
            return fairKey;
        } else {
            return getResources().getString(id[Language.getInstance().getLanguage()]);
        }
    }


    /**
     * Sorts bookmarks by company name text. The index is appended to each key so two bookmarks
     * with the same name do not overwrite each other. Example: "Beta" at 0 and "Alpha" at 1 give
     * keys Beta0 and Alpha1, and Alpha1 comes first. Keys compare as plain strings, so case and
     * the appended digits also affect the order.
     */
    public JSONArray sortByCompanyName(JSONArray qidArray) {
        JSONArray sortedJSONArray = new JSONArray();
        HashMap<String, JSONObject> hashMap = new HashMap<String, JSONObject>();
        for (int i = 0; i < qidArray.length(); i++) {
            // getCompanyName reads this field, so it is set first.
            pageitem = (JSONObject) qidArray.opt(i);
            String name = getCompanyName();
            hashMap.put(name + i, pageitem);
            Log.d("Sortedname:", name + ":before");
        }

        TreeSet<String> sortedKeys = new TreeSet<String>(hashMap.keySet());


        for (Iterator it = sortedKeys.iterator(); it.hasNext(); ) {
            String key = (String) it.next();
            sortedJSONArray.put(hashMap.get(key));
        }
        return sortedJSONArray;
    }

    /**
     * Reads the shared pageitem field, not an argument, so callers set pageitem to the wanted
     * bookmark just before calling. Uses areas.companyname; when the areas option marks a side tab
     * and more than one tab survives Enquire.enquireArrayListFilter, it becomes a count label such
     * as 3 and the localized companies word. Without areas, or when the result is empty,
     * fascianame is used.
     */
    private String getCompanyName() {
        JSONObject areas = pageitem.optJSONObject("areas");
        String company_name;
        if (areas != null) {
            company_name = areas.optString("companyname");
            JSONObject areas_option = areas.optJSONObject("option");
            if (areas_option != null) {
                if (areas_option.optBoolean("is_sidetab", false)) {
                    JSONArray sideTabs = pageitem.optJSONArray("side_tabs");
                    if (sideTabs != null) {
                        if (sideTabs.length() > 1) {
                            ArrayList<JSONObject> arrayList = new ArrayList<JSONObject>();
                            for (int countTab = 0; countTab < sideTabs.length(); countTab++) {
                                arrayList.add(sideTabs.optJSONObject(countTab));
                            }
                            ArrayList filteredList = Enquire.enquireArrayListFilter(arrayList);
                            if (filteredList.size() > 1) {
                                company_name = filteredList.size() + " " + this.getString(ContentStore.string_enquire_companies[Language
                                        .getInstance().getLanguage()]);
                            }
                        }
                    }
                }
            }
        } else {
            company_name = pageitem.optString("fascianame");
        }
        if (company_name.equals("")) {
            company_name = pageitem.optString("fascianame");
        }
        return company_name;
    }

    /**
     * Returns fair_code, or an empty string when the key is missing; a null argument throws.
     */
    public static String getFairKey(JSONObject jsonObject) {
        return jsonObject.optString("fair_code");
    }

    /**
     * Returns item_id, or an empty string when the key is missing.
     */
    public static String getBookItemId(JSONObject jsonObject) {
        return jsonObject.optString("item_id");
    }

    @Override
    protected void onResume() {
        hasFairTitle = false;
        // When fromPubreader is set, a fresh Bookmark screen is started and this one finished; the
        // rest of this method still runs for this instance.
        if (fromPubreader) {
            Intent goBack = new Intent(this, Bookmark.class);
            startActivity(goBack);
            overridePendingTransition(ContentStore.anim_fade,
                    ContentStore.anim_hold);
            finish();
        }
        // Registered here and unregistered in onPause, so onBookmarkSaved fires only while this
        // screen is in front.
        BookmarkHelper.registerBookmarkSaved(this);
        // With the enquire flag set or nothing selected, checks are cleared and bookmarks
        // reloaded; otherwise the current data and selection are kept and only the buttons are
        // updated.
        if (com.lanritro.activity.Enquire.IS_ENQUIRED || getSelectedBookmarks().size() == 0) {
            setMenuToNormal();
            unCheckBookmark();
            extractAvailableBookmarkPages();
        } else {
            updateMenuButtons();
        }
        // Reapplies the active fair, since a reload resets the view to all bookmarks.
        if (mFairKey != null) {
            setFairLayout(mFairKey);
        }
        mListView.invalidateViews();
        super.onResume();
        trackerAfterOnResume();
    }


    /**
     * Called by BookmarkHelper when a bookmark is saved while this screen is registered; reloads
     * and reapplies the fair filter as onActivityResult does.
     */
    @Override
    public void onBookmarkSaved() {
        //Apply "Live update"
        extractAvailableBookmarkPages();
        if (mFairKey != null) {
            setFairLayout(mFairKey);
        }
        mListView.invalidateViews();
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume.
        BookmarkHelper.unregisterBookmarkSaved(this);
        super.onPause();
    }

    // ################################################################################
    //
    // getFpFavExEmsOrderNo - {Used for "Display on Map" fair item}
    //
    // Retrieve Ems Order No from Map
    //
    // ################################################################################

    private static String getFpFavExEmsOrderNo(JSONObject tmpFairInfo) {
        // Takes the exhibitor array of the page's map; without a map it uses the page's single
        // emsorderno, an empty string when missing. Each value is trimmed and values are joined by
        // ';', so [" A1", "B2 "] gives "A1;B2".
        JSONObject tmpFairMap = tmpFairInfo.optJSONObject("map");
        JSONArray tmpEmsOrderNo;
        if (tmpFairMap != null) {
            tmpEmsOrderNo = tmpFairMap.optJSONArray("exhibitor");
        } else {
            tmpEmsOrderNo = new JSONArray();
            tmpEmsOrderNo.put(tmpFairInfo.optString("emsorderno"));
        }
        // A map without an exhibitor array yields an empty string.
        if (tmpEmsOrderNo == null) {
            tmpEmsOrderNo = new JSONArray();
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmpEmsOrderNo.length(); i++) {
            try {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(tmpEmsOrderNo.getString(i).trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // Ems order numbers of several bookmarks, separated by ";"
    private static String getFpFavExEmsOrderNo(JSONArray tmpFairInfo) {
        // One group per bookmark joined by ';', so a bookmark that yields nothing leaves an empty
        // group: pages giving "X" and "" produce "X;".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmpFairInfo.length(); i++) {
            JSONObject tmpFairMap = tmpFairInfo.optJSONObject(i);
            if (i > 0) {
                sb.append(";");
            }
            sb.append(getFpFavExEmsOrderNo(tmpFairMap));
        }
        return sb.toString();
    }

    // ################################################################################
    //
    // getFpFavExBthNo - {Used for "Display on Map" fair item}
    //
    // Retrieve booth no from Map
    // It takes several booths and composes the result string
    //
    // ################################################################################

    private static String getFpFavExBthNo(JSONArray tmpFairInfo) {
        // Same joining as for order numbers: one ';' group per shown bookmark, in list order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tmpFairInfo.length(); i++) {
            JSONObject tmpFairMap = tmpFairInfo.optJSONObject(i);
            if (i > 0) {
                sb.append(";");
            }
            sb.append(getFpFavFxBthNo(tmpFairMap));
        }
        return sb.toString();
    }

    /**
     * Reads the booth array from the map, or the top-level booths array when there is no map. Each
     * booth becomes bytes in the platform default charset and is Base64 encoded; DEFAULT mode ends
     * the text with a newline, which trim removes. Example: ["A1", "B2"] gives "QTE=;QjI=".
     */
    public static String getFpFavFxBthNo(JSONObject tmpFairMap) {
        JSONObject tmpMap = tmpFairMap.optJSONObject("map");
        JSONArray tmpBoothNo;
        if (tmpMap != null) {
            tmpBoothNo = tmpMap.optJSONArray("booth");
        } else {
            tmpBoothNo = tmpFairMap.optJSONArray("booths");
        }
        StringBuilder sb = new StringBuilder();
        // A map without a booth array, or a page with neither, yields an empty string.
        if (tmpBoothNo == null) {
            tmpBoothNo = new JSONArray();
        }
        for (int i = 0; i < tmpBoothNo.length(); i++) {
            try {
                if (i > 0) {
                    sb.append(";");
                }

                sb.append(Base64.encodeToString(tmpBoothNo.getString(i).getBytes(), Base64.DEFAULT).trim());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // ################################################################################
    //
    // updateMenuButtons()
    //
    // ################################################################################

    public void updateMenuButtons() {
        // Lights the remove button when not in the enquire state and something is checked, and the
        // enquire button as well when a checked item can be enquired; otherwise it falls back to
        // setMenuToNormal and clears the checks in the shown list.
        if (!com.lanritro.activity.Enquire.IS_ENQUIRED && getSelectedBookmarks().size() > 0) {
            mRemoveButton = (Button) findViewById(R.id.bookmark_remove);
            // Button backgrounds are resolved by name at run time through getIdentifier.
            mRemoveButton
                    .setBackgroundResource(getResources().getIdentifier(
                            "drawable/menu_button_on", null, getPackageName()));
            // This call also takes non-enquirable items out of the shared selection list until
            // getSelectedBookmarks adds them back.
            if (getSelectedAndEnquirableBookmarks().size() != 0) {
                mEnquireButton = (Button) findViewById(R.id.bookmark_enquire);
                mEnquireButton.setBackgroundResource(getResources().getIdentifier(
                        "drawable/menu_button_on", null, getPackageName()));
            }
        } else {
            setMenuToNormal();
            unCheckBookmark();
        }
    }

    // ================================================================================
    //
    // setMenuToNormal()
    //
    // ================================================================================
    public void setMenuToNormal() {
        // Turns both buttons off only when no bookmark in the shown list carries the selected
        // flag; if one does, nothing changes.
        boolean isNotChecked = true;

        for (int i = 0; i < mBookmarkPageJSONArray.length(); i++) {
            JSONObject pageitem = mBookmarkPageJSONArray.optJSONObject(i);
            if (pageitem != null
                    && pageitem.optBoolean(BOOKMARK_SELECTED, false)) {
                isNotChecked = false;
                break;
            }
        }

        if (isNotChecked == true) {

            mEnquireButton = (Button) findViewById(R.id.bookmark_enquire);
            mRemoveButton = (Button) findViewById(R.id.bookmark_remove);
            mEnquireButton.setBackgroundResource(getResources().getIdentifier(
                    "drawable/category_button_bg_off", null, getPackageName()));
            mRemoveButton.setBackgroundResource(getResources().getIdentifier(
                    "drawable/category_button_bg_off", null, getPackageName()));
        }
    }

    // ================================================================================
    //
    // unCheckBookmark()
    //
    // ================================================================================

    private void unCheckBookmark() {
        // Clears the flag only on bookmarks in the array now shown; selectedBookmarksArrayList is
        // not touched, and bookmarks outside this array are not visited.
        for (int i = 0; i < mBookmarkPageJSONArray.length(); i++) {

            JSONObject pageitem = mBookmarkPageJSONArray.optJSONObject(i);
            if (pageitem != null) {
                if (pageitem.optBoolean(BOOKMARK_SELECTED, false)) {
                    try {
                        pageitem.put(BOOKMARK_SELECTED, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }


    // ################################################################################
    //
    // class <LibraryAdapter>
    //
    // Adapter of the bookmark list: optional fair row, rows of bookmarks, dummy last row
    //
    // ################################################################################

    public class LibraryAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Cell width in pixels for tablets: a row holds mScreenWidth / 400 cells, so 1280 / 400 =
         * 3; phones always get 1.
         */
        private int mItemWidth = 400;
        private View mFairRow = null;
        private boolean mShowFairRow = false; // show after filtered

        public LibraryAdapter(Context c) {
            mContext = c;
        }

        public int getNumItemsOnRow() {
            return (SystemUtilities.isTablet()) ? ContentStore.mScreenWidth / mItemWidth : 1;
        }

        public int getNoOfBookmarkRows() {
            // Rows needed for the shown bookmarks, rounded up: 7 bookmarks at 3 per row need
            // ceil(7 / 3) = 3 rows; none when the array is null.
            return (mBookmarkPageJSONArray == null) ? 0 :
                    (int) Math.ceil((float) mBookmarkPageJSONArray.length() / getNumItemsOnRow());
        }

        public int getCount() {
            // With 3 bookmark rows and the fair row shown the count is 3 + 1 + 1 = 5.
            return getNoOfBookmarkRows() + (mShowFairRow ? 1 : 0) + 1; // Add extra row (empty dummy row)
        }

        public Object getItem(int position) {
            // Items are plain positions; the views are built from mBookmarkPageJSONArray.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public boolean areAllItemsEnabled() {
            // Rows are never selectable as a whole; clicks go to the listeners inside each cell.
            return false;
        }

        public boolean isEnabled(int position) {
            return false;
        }

        public void addFairRow(View row) {
            mFairRow = row;
        }

        public void setShowFairRow(boolean showRow) {
            mShowFairRow = showRow;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // When shown, the fair row is always position 0 and always the same view.
            if (mShowFairRow && position == 0) {
                Log.d(LOGTAG, "Show Fair Bar");
                return mFairRow;
            }

            // Positions after the fair row shift by one. With a count of 5 and the fair row shown,
            // pageCount is 4, rows 0 to 2 hold bookmarks and row 3 is the dummy.
            int pagePosition = position - (mShowFairRow ? 1 : 0);
            int pageCount = getCount() - (mShowFairRow ? 1 : 0);

            numItemsOnRow = getNumItemsOnRow();

            if (pageCount - 1 == pagePosition) {
                // Transparent dummy row at the end of the list
                final ImageView blankImageView = new ImageView(mContext);
                blankImageView.setAlpha(0);
                // Zero width and a fixed height of 136 pixels.
                blankImageView.setLayoutParams(new AbsListView.LayoutParams(
                        0, 136));
                return blankImageView;
            } else if (pagePosition < pageCount) {

                final int rowIndex = pagePosition;
                // First bookmark index of this row: row 2 at 3 per row starts at 6.
                int cellIndex = rowIndex * numItemsOnRow;
                // The data can shrink after the list asked for its count, leaving a row past the
                // end; a redraw is posted 50 ms later so the list asks for the new count.
                if (mBookmarkPageJSONArray != null && cellIndex > mBookmarkPageJSONArray.length()) {
                    //Delay refresh in UI thread
                    mListView.postDelayed(new Runnable() {
                        public void run() {
                            mListView.invalidateViews();
                        }
                    }, 50);
                }

                pagesOnRowArrayList = new JSONArray();
                if (mBookmarkPageJSONArray != null) {
                    // Collects up to numItemsOnRow bookmarks, stopping at the end of the array;
                    // row 2 of 7 bookmarks at 3 per row gets only index 6.
                    for (int i = cellIndex; i < cellIndex
                            + numItemsOnRow; i++) {
                        if (i >= mBookmarkPageJSONArray.length()) {
                            break;
                        }
                        JSONObject test_jsonObject = (JSONObject) mBookmarkPageJSONArray.opt(i);
                        Log.v("john check bookmark", test_jsonObject.toString());
                        JSONObject jsonObject = (JSONObject) mBookmarkPageJSONArray.opt(i);
                        if (jsonObject != null) {
                            pagesOnRowArrayList.put(jsonObject);
                        }
                    }
                }

                // A row with no bookmarks is returned as an empty image.
                if (pagesOnRowArrayList.length() == 0) {
                    return new ImageView(mContext);
                }
                // A fresh IssueListView is built for each row and convertView is not reused, so
                // every row makes new cell views from R.layout.bookmark_item.
                IssueListView issueListView = new IssueListView(mContext,
                        ContentStore.mScreenWidth, numItemsOnRow,
                        R.layout.bookmark_item, false);
                issueListView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                int maxHeight = 0;
                // First pass: cells with a bookmark are shown and filled, extra cells are hidden
                // but keep their space, and each bound cell's natural height is measured to find
                // the tallest.
                for (int i = 0; i < numItemsOnRow; i++) {
                    View view = issueListView.getCoreChildAt(i);

                    ViewGroup.LayoutParams layoutParams = view
                            .getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setLayoutParams(layoutParams);

                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (i < pagesOnRowArrayList.length()) {
                        view.setVisibility(View.VISIBLE);
                        // getCompanyName inside attachContent reads this field, so it is set to
                        // the cell's bookmark first.
                        pageitem = (JSONObject) pagesOnRowArrayList
                                .opt(i);
                        // A cell view without a ViewHolder tag gets a new holder that finds its
                        // subviews and tags the view; a tagged one is only refilled.
                        if (holder == null) {
                            holder = new ViewHolder();
                            holder.attachViewAndContent(view, pageitem);

                        } else {
                            holder.attachContent(pageitem);
                        }
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }

                    if (holder != null) {
                        int tmpHeight = holder.getOuterLayoutHeight();
                        Log.d(LOGTAG, "HEIGHT: " + tmpHeight);

                        if (tmpHeight > maxHeight) {
                            maxHeight = tmpHeight;
                        }
                    }
                }
                // Synchronize height
                for (int i = 0; i < numItemsOnRow; i++) {
                    // Second pass gives every cell the tallest height so the row's cells line up;
                    // cells without a holder get the height on their own layout params.
                    View view = issueListView.getCoreChildAt(i);
                    ViewHolder holder = (ViewHolder) view.getTag();
                    if (holder != null) {
                        holder.setOuterLayoutHeight(maxHeight);
                    } else {
                        ViewGroup.LayoutParams layoutParams = view
                                .getLayoutParams();
                        layoutParams.height = maxHeight;
                        view.setLayoutParams(layoutParams);
                    }


                }
                issueListView.invalidate();
                // The row view is neither focusable nor clickable; clicks are handled by listeners
                // on the cell's own views.
                issueListView.setFocusable(false);
                issueListView.setClickable(false);
                return issueListView;
            }
            // Positions past pageCount get an empty image.
            return new ImageView(mContext);
        }

    }

    // ################################################################################
    //
    // class <ViewHolder>
    //
    // Holds the views of one bookmark item and fills them from a bookmark JSONObject
    //
    // ################################################################################

    public class ViewHolder {
        public RelativeLayout bookmark_page_outer_layout;
        public TextView issue_booktitle;
        public TextView issue_booklabel;
        public TextView issue_company_name;
        public TextView issue_page_label;
        public ImageView issue_icon;
        public ImageButton issue_cover1_view;
        public TextView issue_date;
        public TextView issue_description;
        public ImageView issue_voice_icon;
        public ImageView mIssueNoteIcon;
        public ImageButton mIssueEnquireCoverView;
        public TextView mFairNameTextView;
        public RelativeLayout mFairDescriptionLayout;
        public TextView mEnquiredDate;
        public Button mIssueEnquireButton;
        public Button mIssueEnquirePlaceHolderButton;
        public CheckBox mIssueCheckBox;
        public ImageButton mIssueNoteIconView;

        /**
         * Looks up all subviews once, stores this holder as the view's tag so later binds reuse
         * it, then fills it through attachContent.
         */
        public void attachViewAndContent(View convertView, JSONObject data) {
            // get reference to all the views
            issue_icon = (ImageView) convertView
                    .findViewById(R.id.bookmark_page_icon);
            issue_page_label = (TextView) convertView
                    .findViewById(R.id.bookmark_page_label);
            issue_booktitle = (TextView) convertView
                    .findViewById(R.id.bookmark_page_booktitle);
            issue_booklabel = (TextView) convertView
                    .findViewById(R.id.bookmark_page_booklabel);
            issue_description = (TextView) convertView
                    .findViewById(R.id.bookmark_page_description);
            issue_date = (TextView) convertView
                    .findViewById(R.id.bookmark_page_date);
            issue_company_name = (TextView) convertView
                    .findViewById(R.id.bookmark_page_companyname);
            mFairNameTextView = (TextView) convertView
                    .findViewById(R.id.bookmark_fair_name);
            mFairDescriptionLayout = (RelativeLayout) convertView
                    .findViewById(R.id.bookmark_fair_description_layout);
            issue_voice_icon = (ImageView) convertView
                    .findViewById(R.id.bookmark_voice_icon);
            mIssueNoteIcon = (ImageView) convertView
                    .findViewById(R.id.bookmark_note_icon);
            mIssueNoteIconView = (ImageButton) convertView
                    .findViewById(R.id.bookmark_note_icon_view);
            issue_cover1_view = (ImageButton) convertView
                    .findViewById(R.id.bookmark_page_cover1_view);
            mIssueEnquireCoverView = (ImageButton) convertView
                    .findViewById(R.id.bookmark_booth_cover_view);
            mIssueEnquireButton = (Button) convertView
                    .findViewById(R.id.booth_button);
            mIssueEnquirePlaceHolderButton = (Button) convertView
                    .findViewById(R.id.booth_button_place_holder);
            mEnquiredDate = (TextView) convertView
                    .findViewById(R.id.bookmark_enquire_date);
            mIssueCheckBox = (CheckBox) convertView
                    .findViewById(R.id.bookmark_select_button);
            mIssueCheckBox.setContentDescription("monkey_checkbox");
            bookmark_page_outer_layout = (RelativeLayout) convertView.findViewById(R.id.bookmark_page_outer_layout);

            issue_cover1_view.setClickable(true);
            mIssueEnquireCoverView.setClickable(true);

            // Tagging before the fill lets getView's height pass find the holder through
            // view.getTag().
            convertView.setTag(this);
            // update icon image view with selector
            issue_icon
                    .setBackgroundResource(R.drawable.highlight_area);
            attachContent(data);
        }

        /**
         * Measures the item's natural height: height is reset to wrap content, the parent's layout
         * width is used as an exact width, and height is left unspecified. The result is only
         * meaningful when that parent width is a pixel size.
         */
        public int getOuterLayoutHeight() {
            ViewGroup.LayoutParams layoutParams = bookmark_page_outer_layout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            bookmark_page_outer_layout.setLayoutParams(layoutParams);
            int spec = View.MeasureSpec.makeMeasureSpec(((ViewGroup) bookmark_page_outer_layout.getParent()).getLayoutParams().width, View.MeasureSpec.EXACTLY);
            bookmark_page_outer_layout.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return bookmark_page_outer_layout.getMeasuredHeight();
        }

        /**
         * Fixes the outer layout to a pixel height; getView uses it to give all cells of a row the
         * same height.
         */
        public void setOuterLayoutHeight(int height) {
            ViewGroup.LayoutParams layoutParams = bookmark_page_outer_layout.getLayoutParams();
            layoutParams.height = height;
            bookmark_page_outer_layout.setLayoutParams(layoutParams);
        }

        /**
         * Fills one cell from a bookmark and rewires its listeners. Listeners made here capture
         * this pageitem argument, so a reused holder acts on the bookmark it was last bound to.
         * getCompanyName reads the activity's pageitem field instead; getView sets both to the
         * same bookmark.
         */
        public void attachContent(JSONObject pageitem) {
            String booktitle = pageitem.optString("title");
            String bookcompany = getCompanyName();
            String year = pageitem.optString("issue_label");
            String pagelabel = pageitem.optString("page_label");
            String description = pageitem.optString("bookmark");
            String date = null;
            // Language 0 uses a day, short month, year pattern in Locale.US; other languages use a
            // year, month, day pattern in Locale.CHINESE, with a single character built from a
            // code point after the year and after the day.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, yyyy", Locale.US);

            if (Language.getInstance().getLanguage() != 0) {
                sdf = new SimpleDateFormat("yyyy" + new String(new int[]{
                        0x5e74}, 0, 1) + "MMM" + "dd"
                        + new String(new int[]{
                        0x65e5}, 0, 1), Locale.CHINESE);
            }
            // A missing bookmark_date reads as 0 and is formatted as that instant.
            date = sdf.format(pageitem.optLong("bookmark_date"));

            setCompanyVisibility(View.GONE);

            boolean isENQUIRED = pageitem.has("areas");
            mEnquiredDate.setVisibility(View.VISIBLE);

            if (!bookcompany.equals("")) {
                issue_company_name.setVisibility(View.VISIBLE);
            }

            // Enquire controls and the fair name show for bookmarks that are commonly enquirable
            // or exhibitor books, the same test the enquire button uses; INVISIBLE keeps their
            // space in the layout.
            if ((EnquireHelper.hasEnquire(pageitem) && pageitem.has("emag_issue"))
                    || pageitem.optBoolean("is_exhibitor_book")) {
                mIssueEnquireButton.setVisibility(View.VISIBLE);
                mIssueEnquireCoverView.setVisibility(View.VISIBLE);
                mIssueEnquirePlaceHolderButton.setVisibility(View.VISIBLE);
                mFairNameTextView.setVisibility(View.VISIBLE);
            } else {
                mIssueEnquireButton.setVisibility(View.INVISIBLE);
                mIssueEnquireCoverView.setVisibility(View.INVISIBLE);
                mIssueEnquirePlaceHolderButton.setVisibility(View.INVISIBLE);
                mFairNameTextView.setVisibility(View.INVISIBLE);
            }

            try {
                //Check fair_map and booth

                String newMyCompanyName = "";

                // && binds tighter than ||: the fair label is used when the page has a fair with
                // fair_name and a map with a booth, or when it is an exhibitor book.
                if (pageitem.has("fair")
                        && pageitem.optJSONObject("fair").has("fair_name") && pageitem.has("map") && hasBooth(pageitem.optJSONObject("map"))
                        || pageitem.optBoolean("is_exhibitor_book")) {
                    newMyCompanyName = getFairName(pageitem.optJSONObject("fair"));
                }
                // A non-empty name gets the localized exhibit-at prefix on its own line above it.
                if (!"".equals(newMyCompanyName)) {
                    newMyCompanyName = getResources().getString(
                            ContentStore.string_bookmark_exhibit_at[Language
                                    .getInstance().getLanguage()]) + "\n" + newMyCompanyName;
                }

                mFairNameTextView.setText(newMyCompanyName);

                // No enquired date leaves a single space; otherwise the text reads "Enquired on"
                // followed by the formatted date.
                String enquiredDate = EnquireHelper.getEnquriedDateString(pageitem.optString("enquired_date", ""));

                if ("".equals(enquiredDate)) {
                    mEnquiredDate.setText(" ");
                } else {
                    mEnquiredDate.setText("Enquired on " + enquiredDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Attach the JSONObject to the icon and checkbox so recycled views
            // keep pointing at their own bookmark

            issue_icon.destroyDrawingCache();
            // The thumbnail is read from storage again on every bind.
            issue_icon.setImageBitmap(getBitmapThumbnailByPageJSONObject(pageitem));

            // Both the icon and the checkbox carry the bookmark; the checkbox listener reads the
            // icon's tag.
            issue_icon.setTag(pageitem);
            mIssueCheckBox.setTag(pageitem);

            // While the enquire flag is set, binding a cell empties the selection list and
            // unchecks the box, but the bookmark's own flag stays as it was.
            if (com.lanritro.activity.Enquire.IS_ENQUIRED) {
                selectedBookmarksArrayList = new ArrayList<JSONObject>();
                mIssueCheckBox.setChecked(false);
            } else {
                mIssueCheckBox.setChecked(pageitem.optBoolean(BOOKMARK_SELECTED, false));
            }


            mIssueCheckBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A checkbox click ends the enquire state, records the new check on the
                    // bookmark and refreshes the buttons.
                    com.lanritro.activity.Enquire.IS_ENQUIRED = false;
                    selectBookmark((JSONObject) issue_icon.getTag(), mIssueCheckBox.isChecked());
                    updateMenuButtons();
                }
            });

            // Single-bookmark enquiry: the bookmark is sent as a one-element JSON array; exhibitor
            // books add enquire_type 1, other bookmarks send no type.
            View.OnClickListener displayEnquireFormListener = new View.OnClickListener() {
                public void onClick(View v) {
                    mIsSameApp = true;
                    Intent intent = new Intent(Bookmark.this, com.lanritro.activity.Enquire.class);
                    intent.putExtra("com.lanritro.activity.Enquire.ENQUIRE",
                            "[" + pageitem.toString() + "]");
                    //only common enquire or exhibitior enquire goes!
                    if (pageitem.optBoolean("is_exhibitor_book")) {
                        intent.putExtra("enquire_type", 1);
                    }
                    startActivity(intent);
                    overridePendingTransition(ContentStore.anim_fade,
                            ContentStore.anim_hold);

                }
            };
            mIssueEnquireButton.setText(ContentStore.string_enquire[Language.getInstance().getLanguage()]);
            mIssueEnquirePlaceHolderButton.setText(ContentStore.string_enquire[Language.getInstance().getLanguage()]);
            mIssueEnquireCoverView.setOnClickListener(displayEnquireFormListener);
            mIssueEnquireCoverView.setClickable(true);

            // Aligns the cover button's bottom with the fair description block.
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) issue_cover1_view
                    .getLayoutParams();
            p.addRule(RelativeLayout.ALIGN_BOTTOM,
                    R.id.bookmark_fair_description_layout);
            issue_cover1_view.invalidate();

            // Opening a page first clears the button look and all checks in the shown list, then
            // hands the icon, whose tag is the bookmark, to mReadListener.
            issue_cover1_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setMenuToNormal();
                    unCheckBookmark();
                    mReadListener.onClick(issue_icon);
                }
            });
            issue_cover1_view.setClickable(true);

            // source_folder names the bookmark's folder for the note and voice checks below.
            final String currentItemId = pageitem.optString("source_folder");
            //Check whether there is bookmark text files
            if (ImportUtilities.checkExist(currentItemId, ContentStore.isBOOKMARK)) {
                // The note icon shows when checkExist finds the bookmark entry for the folder;
                // tapping it shows the bookmark text in an info dialog.
                mIssueNoteIcon.setVisibility(View.VISIBLE);
                mIssueNoteIconView.setVisibility(View.VISIBLE);
                mIssueNoteIconView.setClickable(true);
                mIssueNoteIconView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        showInfoDialog(pageitem.optString("bookmark", ""));
                    }
                });
            } else {
                mIssueNoteIcon.setVisibility(View.GONE);
                mIssueNoteIconView.setVisibility(View.GONE);
            }

            // The voice icon shows when a recorder.3gp file exists in the recorder folder under
            // the bookmark's folder.
            if (ImportUtilities.checkExist(currentItemId + "/"
                    + ContentStore.mRECORDER_DIR, "recorder.3gp")) {
                issue_voice_icon.setVisibility(View.VISIBLE);
            } else {
                issue_voice_icon.setVisibility(View.GONE);
            }

            issue_booktitle.setText(booktitle);
            issue_booklabel.setText(year);
            issue_company_name.setText(bookcompany);
            issue_page_label.setText(pagelabel);
            issue_description.setText(description);
            // The date line ends with the localized bookmarked-from text.
            issue_date.setText(date + " " + getResources().getString(
                    ContentStore.string_bookmark_bookmarked_from[Language
                            .getInstance().getLanguage()]));
        }

        public void setCompanyVisibility(int v) {
        }
    }

    // ################################################################################
    //
    // class <PatchInputStream>
    //
    // Helper class: skip() keeps skipping until n bytes are skipped or nothing is left
    // ################################################################################

    public class PatchInputStream extends FilterInputStream {
        protected PatchInputStream(InputStream input) {
            super(input);
        }

        /**
         * Loops because a single skip of the wrapped stream may skip fewer bytes than asked.
         * Example: asking for 100 when the stream skips 60 and then 40 returns 100; a call that
         * skips 0 ends the loop and returns what was skipped so far.
         */
        public long skip(long n) throws IOException {
            long totalSkipped = 0L;
            while (totalSkipped < n) {
                long skipped = in.skip(n - totalSkipped);
                if (skipped == 0L) break;
                totalSkipped += skipped;
            }
            return totalSkipped;
        }
    }

    /**
     * Rows of the filter dialog. Entries tagged with the magazine label as "type" become title
     * rows; every other entry is read as a fair code, where the codes magazine and fair become
     * section bars and "all" or a real fair applies a fair filter.
     */
    private class ListAdapter extends ArrayAdapter<JSONObject> {
        private Context context;
        /**
         * The same list the ArrayAdapter holds, so it also sees entries added through add.
         */
        private ArrayList<JSONObject> mList;

        public JSONObject getItem(int poistion) {
            return super.getItem(poistion);
        }

        public ListAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
            super(context, textViewResourceId, items);
            mList = items;
            this.context = context;
        }

        @Override
        public void add(JSONObject object) {
            super.add(object);
        }

        @Override
        public int getPosition(JSONObject item) {
            return super.getPosition(item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every position; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.simple_list_item_1, null);
            TextView list_item = (TextView) view.findViewById(android.R.id.text1);
            final int id = position;
            view.setId(id);
            try {
                if (mList.get(position).has("type") && mList.get(position).get("type").equals(getResources().getString(R.string.magazine))) {
                    try {
                        // Title rows are 66dip tall on white and show the book title.
                        list_item.setHeight(Utils.getPixelFromDip(context, 66));
                        String titleName = getTitleName(mList.get(position));
                        final String itemId = getBookItemId(mList.get(position));
                        list_item.setText(titleName);
                        list_item.setBackgroundColor(Color.WHITE);
                        // A title click reloads the bookmarks and keeps the non-exhibitor pages
                        // whose item_id matches, so setTitleLayout finds its key, then closes the
                        // dialog.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JSONObject pageitem;
                                ArrayList<JSONObject> bookmarks = BookmarkHelper.extractBookmarks();
                                mBookmarkTitleJSONHashMap = new HashMap<String, JSONArray>();

                                for (int i = 0; i < bookmarks.size(); ++i) {
                                    pageitem = bookmarks.get(i);
                                    try {
                                        if (((String) pageitem.get("item_id")).equals(itemId) && !pageitem.optBoolean("is_exhibitor_book")) {
                                            if (!mBookmarkTitleJSONHashMap.containsKey(itemId)) {
                                                mBookmarkTitleJSONHashMap.put(itemId, new JSONArray());
                                            }
                                            mBookmarkTitleJSONHashMap.get(itemId).put(pageitem);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                setTitleLayout(itemId);
                                mListDialog.dismiss();
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        final String fairName = getFairName(mList.get(position));
                        final String fairKey = getFairKey(mList.get(position));
                        boolean isHeader = false;
                        list_item.setText(fairName);
                        // Section bars are found by comparing the shown label with the localized
                        // magazine and fair words.
                        if (fairName.equalsIgnoreCase(getResources().getString(ContentStore.string_magazine[Language
                                .getInstance().getLanguage()])) ||
                                fairName.equalsIgnoreCase(getResources().getString(ContentStore.string_fair[Language
                                        .getInstance().getLanguage()]))) {
                            list_item.setBackgroundDrawable(getResources().getDrawable(R.drawable.filter_2));
                            isHeader = true;
                        } else {
                            list_item.setBackgroundColor(Color.WHITE);
                        }

                        if (isHeader) {
                            // Bars get no click listener, a height of 35dip and white text on the
                            // filter_2 background.
                            view.setOnClickListener(null);
                            list_item.setHeight(Utils.getPixelFromDip(context, 35));
                            list_item.setTextColor(Color.WHITE);
                        } else {
                            list_item.setTextColor(Color.BLACK);
                            list_item.setHeight(Utils.getPixelFromDip(context, 66));
                            list_item.setTextColor(Color.BLACK);
                            // A fair click rebuilds mBookmarkFairPageJSONHashMap from freshly
                            // loaded bookmarks, keeping only exhibitor-book pages of this fair
                            // code, then calls setFairLayout. For the "all" entry setFairLayout
                            // shows every bookmark without reading the rebuilt map.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JSONObject pageitem;
                                    ArrayList<JSONObject> bookmarks = BookmarkHelper.extractBookmarks();
                                    mBookmarkFairPageJSONHashMap = new HashMap<String, JSONArray>();

                                    for (int i = 0; i < bookmarks.size(); ++i) {
                                        pageitem = bookmarks.get(i);
                                        JSONObject fairItem = null;

                                        try {
                                            // Pages without a fair object throw here and are
                                            // skipped.
                                            fairItem = (JSONObject) pageitem.get("fair");
                                            String fairCode = getFairKey(fairItem);
                                            if (getFairKey(fairItem).equals(fairKey) && pageitem.optBoolean("is_exhibitor_book")) {
                                                Log.d("FAIR", fairKey + ":" + fairName);

                                                if (!mBookmarkFairPageJSONHashMap.containsKey(fairCode)) {
                                                    mBookmarkFairPageJSONHashMap.put(fairCode, new JSONArray());
                                                }
                                                mBookmarkFairPageJSONHashMap.get(fairCode).put(pageitem);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    setFairLayout(fairKey);
                                    mListDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Resources.NotFoundException e1) {
                // Errors while building a row are printed, and the row is returned as far as it
                // was set up.
                e1.printStackTrace();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }


            return view;
        }
    }

}
