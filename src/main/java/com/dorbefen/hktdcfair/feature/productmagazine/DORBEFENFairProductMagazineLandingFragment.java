/*
 * Shows a gallery of magazine issues for one preference above a list of preview pages for the
 * issue currently centred in the gallery. onCreate resolves the issue list and adapters from the
 * arguments, onViewCreated wires the gallery and list, and each gallery selection calls
 * updateMagazinePreview. That method serves pages from an in-memory cache or loads them on a
 * background thread, sorts them in updatePreviewListView and posts them to the UI thread. There,
 * results for an issue that is no longer selected are dropped. Tapping the centred issue or a
 * preview row opens the issue in the reader, or starts its download if it is not ready.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.magazine.DORBEFENFairMagazinePageData;
import com.dorbefen.hktdcfair.model.preference.DORBEFENFairPreferenceItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.preference.DORBEFENFairUserPreferenceHelper;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairMagazinePreviewListHelper;
import com.dorbefen.hktdcfair.utils.productmagazine.DORBEFENFairProductMagazineUtils;
import com.dorbefen.hktdcfair.utils.thread.DORBEFENFairThreadHelper;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairMagazineGalleryView;
import com.dorbefen.hktdcfair.view.viewslider.DORBEFENFairMagazineGalleryView.GalleryAdapter;
import com.lanritro.activity.Store;
import com.lanritro.activity.pubreader.PubReader;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.content.BookIssueConfig;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DORBEFENFairProductMagazineLandingFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Posted once from onCreate to unlock screen orientation after 1000 ms; onStop removes it if
     * it is still pending.
     */
    private Runnable mRunnable;
    private Handler mHandler;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_productmagazine_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_qrcode;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_magazine_landing;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBar) {
        View qrcodeButton = toolBar.findViewById(R.id.hktdcfair_navbar_qrcode_scan);
        qrcodeButton.setVisibility(View.GONE);
    }

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String ARGS_BOOKISSUE_PREFERENCE_INDEX_LIST = "ARGS_BOOKISSUE_PREFERENCE_INDEX_LIST";
    public static final String ARGS_BOOKISSUE_ITEMID = "ARGS_BOOKISSUE_ITEMID";

    private DORBEFENFairMagazineGalleryView mMagazineGallery;
    private GalleryAdapter mGalleryAdapter;
    /**
     * Gallery index of the issue shown first: set from the item id in onCreate, and overwritten in
     * onDetach with the gallery's position so a recreated view reopens on the same issue.
     */
    private int mGalleryInitialPosition;
    private ImageView mLandingBackgroundImageView;

    private ListView mPreviewListView;
    private DORBEFENFairPreviewListViewAdapter mPreviewListViewAdapter;
    private List<Integer> mPreferenceIndex;
    private DORBEFENFairPreferenceItem mPreferenceItem;
    private String mGalleryTitle;
    /**
     * Delays the first preview load after the view is created; separate from mHandler, which only
     * carries the orientation runnable.
     */
    private Handler mLoadHandler;
    /**
     * Synchronized because background loads write to it while the UI thread reads it; it only
     * holds lists built from the issue's own config.
     */
    private Map<String, List<DORBEFENFairMagazinePageData>> mPreviewListCacheMap;
    // Item id of the issue whose preview is shown; read and written on the UI thread.
    private String mPreviewItemId;
    // Item id of the issue a background preview load is running for, per loading thread.
    private final ThreadLocal<String> mLoadItemId = new ThreadLocal<>();

    /**
     * Passes the issue's integer item id and its preference id list to the argument-based factory
     * below.
     */
    public static DORBEFENFairProductMagazineLandingFragment newInstance(BookIssueData bookIssueData) {
        int itemId = bookIssueData.getItemIDInteger();
        List<Integer> preferenceList = bookIssueData.getPreferenceIdList();
        return DORBEFENFairProductMagazineLandingFragment.newInstance(itemId, preferenceList);
    }

    public static DORBEFENFairProductMagazineLandingFragment newInstance(int bookItemId, List<Integer> preferenceList) {
        Bundle args = new Bundle();
        args.putInt(ARGS_BOOKISSUE_ITEMID, bookItemId);
        // Copied into an ArrayList because Bundle.putIntegerArrayList accepts only that type.
        args.putIntegerArrayList(ARGS_BOOKISSUE_PREFERENCE_INDEX_LIST, new ArrayList<>(preferenceList));
        DORBEFENFairProductMagazineLandingFragment fragment = new DORBEFENFairProductMagazineLandingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferenceIndex = getArguments().getIntegerArrayList(ARGS_BOOKISSUE_PREFERENCE_INDEX_LIST);
        List<BookIssueData> preferenceBookIssueList;
        if(mPreferenceIndex == null){
            mPreferenceIndex = new ArrayList<>();
        }
        int itemId = getArguments().getInt(ARGS_BOOKISSUE_ITEMID);
        // Only the first preference id is used, through a one-element subList view of
        // mPreferenceIndex, for the title, the preference item and the issue query.
        if (mPreferenceIndex.size() > 0) {
            List<Integer> preferenceList = mPreferenceIndex.subList(0, 1);
            mGalleryTitle =
                    DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getPreferenceNames(preferenceList);

            List<DORBEFENFairPreferenceItem> preferenceItemList = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getPreferenceListById(preferenceList);
            if(preferenceItemList != null && preferenceItemList.size() > 0){
                mPreferenceItem = preferenceItemList.get(0);
            }
            preferenceBookIssueList = ContentStore.getPreferenceBookIssues(preferenceList);
        } else {
            // With no preferences, -1 is stored as the single entry and used for the query, so
            // later code that checks for a one-element list takes that branch too.
            mPreferenceIndex.add(-1);
            preferenceBookIssueList = ContentStore.getPreferenceBookIssues(mPreferenceIndex);
        }

        // Must exist before any selection can trigger updateMagazinePreview.
        mPreviewListCacheMap = Collections.synchronizedMap(new HashMap<String, List<DORBEFENFairMagazinePageData>>());
        mLoadHandler = new Handler();
        ContentStore.updateBookStateFromPreviewRequstQueue(preferenceBookIssueList);
        mGalleryAdapter = new GalleryAdapter(getContext(), preferenceBookIssueList);
        mPreviewListViewAdapter = new DORBEFENFairPreviewListViewAdapter(getContext(),
                R.layout.listcell_hktdcfair_productmagazine_landing_preview_list, new ArrayList<DORBEFENFairMagazinePageData>());
        // Position of the issue with the argument item id inside preferenceBookIssueList; the
        // gallery scrolls to it in onViewCreated.
        mGalleryInitialPosition = DORBEFENFairProductMagazineUtils.getBookIssueIndexInBookIssueList(itemId,preferenceBookIssueList);

        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs 1000 ms after onCreate unless onStop removed it first, releasing the
                // orientation that onStop sets to portrait.
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        };

        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        // The gallery layout is added as a non-selectable list header here, before onViewCreated
        // sets the list adapter; header views are meant to be added before setAdapter.
        if (fragmentView != null) {
            View galleryHeaderView = inflater.inflate(R.layout.header_hktdcfair_magazine_landing, null);
            mPreviewListView = (ListView) fragmentView.findViewById(R.id.hktdcfair_productmagezine_landing_listview);
            mPreviewListView.addHeaderView(galleryHeaderView, null, false);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLandingBackgroundImageView = (ImageView) view.findViewById(R.id.hktdcfair_productmagezine_landing_header_viewpager_background);
        mMagazineGallery = (DORBEFENFairMagazineGalleryView) view.findViewById(R.id.hktdcfair_productmagezine_landing_header_viewpager);
        mMagazineGallery.setGalleryTitle(mGalleryTitle);
        mMagazineGallery.setAdapter(mGalleryAdapter);
        mMagazineGallery.setGalleryCurrentItem(mGalleryInitialPosition);

        mMagazineGallery.setOnGalleryItemClickListener(new DORBEFENFairMagazineGalleryView.OnGalleryItemClickListener() {
            @Override
            public void onItemClick(int position, BookIssueData bookIssueData) {
                // A tap on the centred issue opens it with no page label; a tap on any other issue
                // only scrolls the gallery, which in turn fires the selection listener.
                if (mMagazineGallery.getCurrentItem() == position) {
                    readBookIssue(bookIssueData, null);
                } else {
                    mMagazineGallery.setGalleryCurrentItem(position);
                }
            }
        });

        mMagazineGallery.setOnGalleryItemSelected(new DORBEFENFairMagazineGalleryView.OnGalleryItemSelectedListener() {
            @Override
            public void onItemSelected(BookIssueData bookIssueData) {
                // Each selection both reloads the preview list and swaps the background for the
                // new issue.
                updateMagazinePreview(bookIssueData);
                setGalleryBackground(bookIssueData);
            }
        });

        mPreviewListView.setAdapter(mPreviewListViewAdapter);
        mPreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the gallery header, so they are shifted into adapter indexes;
                // with one header, row position 3 maps to adapter item 2.
                int listPosition = position - mPreviewListView.getHeaderViewsCount();
                BookIssueData bookIssueData = getCurrentBookIssueData();
                sendHighlightListClickAnalytics(bookIssueData);
                String pageLabel = mPreviewListViewAdapter.getItem(listPosition).getPageLabel();
                readBookIssue(bookIssueData, pageLabel);
            }
        });
        // The background is set at once for the issue shown first, while its preview list waits
        // for the delayed runnable below.
        setGalleryBackground(getCurrentBookIssueData());
        // update preview with delay
        mLoadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMagazinePreview(getCurrentBookIssueData());
            }
        }, getResources().getInteger(R.integer.navigation_animation_duration));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Screen name is "ProductMagazines_" followed by the preference name at index 0, or
        // "ProductMagazines_Other" when onCreate found no preference item.
        String screenname = "ProductMagazines_";
        if(mPreferenceItem != null){
            screenname += mPreferenceItem.getName(0);
        }
        else{
            screenname += "Other";
        }
        com.lanritro.content.AnalyticLogger.gaOpenScreenWithScreenName(screenname);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Saved so the next onViewCreated can restore the gallery to the issue that was showing.
        mGalleryInitialPosition = mMagazineGallery.getCurrentItem();
    }

    @Override
    public void onStop() {
        // Locks portrait and cancels the pending unlock runnable before the fragment stops.
        if (mHandler != null || mRunnable != null) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mHandler.removeCallbacks(mRunnable);
        }
        super.onStop();
    }

    private void updateMagazinePreview(final BookIssueData bookIssueData) {
        // Recording the selected id before any load starts lets updatePreviewListView discard
        // results of earlier, slower loads. The adapter is then cleared, so the list stays empty
        // until pages arrive.
        mPreviewItemId = bookIssueData.getItemId();
        mPreviewListViewAdapter.clear();
        // A cache hit is handled on the UI thread with no load id set for that thread, so its
        // result is never dropped.
        if (mPreviewListCacheMap.containsKey(bookIssueData.getItemId())) {
            List<DORBEFENFairMagazinePageData> previewList = mPreviewListCacheMap.get(bookIssueData.getItemId());
            updatePreviewListView(previewList);
        } else {
            DORBEFENFairThreadHelper.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    // The thread-local tags this background load with its issue id. It is removed
                    // in finally so a reused pool thread does not carry the id into a later,
                    // unrelated call.
                    mLoadItemId.set(bookIssueData.getItemId());
                    try {
                        // Issues ready for the reader take their preview pages from the local book
                        // config; any other issue is looked up by integer id through the preview
                        // list helper.
                        if (bookIssueData.isReadyForPubReader()) {
                            updateMagazinePreviewByBookInfo(bookIssueData);
                        } else {
                            updateMagazinePreviewByCache(bookIssueData);
                        }
                    } finally {
                        mLoadItemId.remove();
                    }
                }
            });
        }
    }

    private void updateMagazinePreviewByBookInfo(BookIssueData bookIssueData) {
        List<DORBEFENFairMagazinePageData> previewList = loadPreviewListLocal(bookIssueData);
        // Only non-empty results are cached, so an issue whose config gives no preview pages is
        // loaded again on its next selection; results of the helper path are never cached.
        if (previewList.size() > 0) {
            mPreviewListCacheMap.put(bookIssueData.getItemId(), previewList);
        }
        updatePreviewListView(previewList);
    }

    private void updateMagazinePreviewByCache(BookIssueData bookIssueData) {
        int issueId = bookIssueData.getItemIDInteger();
        List<DORBEFENFairMagazinePageData> previewList = DORBEFENFairMagazinePreviewListHelper.getInstance(getContext()).queryPreviewListByIssueId(issueId);
        updatePreviewListView(previewList);
    }

    private List<DORBEFENFairMagazinePageData> loadPreviewListLocal(BookIssueData bookIssueData) {
        // One page object per preview page JSON, in the order BookIssueConfig returns them;
        // ordering is applied later in updatePreviewListView.
        List<DORBEFENFairMagazinePageData> pageList = new ArrayList<>();
        BookIssueConfig bookIssueConfig = new BookIssueConfig(bookIssueData);
        List<JSONObject> pages = bookIssueConfig.getPreviewPages();
        for (JSONObject pageJson : pages) {
            pageList.add(new DORBEFENFairMagazinePageData(bookIssueData, pageJson));
        }
        return pageList;
    }

    private void updatePreviewListView(final List<DORBEFENFairMagazinePageData> pageList) {
        // Read on the calling thread, because the UI runnable below runs on the main thread where
        // this thread-local is unset; for a cache hit it is null.
        final String loadItemId = mLoadItemId.get();
        // A null list or a fragment with no activity posts nothing, so the adapter stays as
        // cleared.
        if (pageList != null && getActivity() != null) {
            // pages with an index come after pages without one; ties fall back to page number
            Collections.sort(pageList, new Comparator<DORBEFENFairMagazinePageData>() {
                @Override
                public int compare(DORBEFENFairMagazinePageData lhs, DORBEFENFairMagazinePageData rhs) {
                    if (lhs.getPageIndex() != -1 && rhs.getPageIndex() != -1) {
                        if (lhs.getPageIndex() < rhs.getPageIndex()) return -1;
                        else if (lhs.getPageIndex() > rhs.getPageIndex()) return 1;
                        else return compareInteger(lhs.getPageNumber(), rhs.getPageNumber());
                    } else if (lhs.getPageIndex() == -1 && rhs.getPageIndex() == -1) {
                        return compareInteger(lhs.getPageNumber(), rhs.getPageNumber());
                    } else if (lhs.getPageIndex() != -1) {
                        return 1;
                    } else {
                        return -1;
                    }
                }

                // Returns -1, 0 or 1 by direct comparison rather than by subtracting the two
                // values.
                private int compareInteger(int lhs, int rhs) {
                    if (lhs < rhs) return -1;
                    else if (lhs > rhs) return 1;
                    else return 0;
                }
            });

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing is added for an empty list, leaving the adapter as cleared in
                    // updateMagazinePreview. A background result for an issue no longer
                    // selected is dropped.
                    if (loadItemId != null && !loadItemId.equals(mPreviewItemId)) {
                        return;
                    }
                    if (pageList.size() > 0) {
                        mPreviewListViewAdapter.addAll(pageList);
                    }
                }
            });
        }
    }

    private void setGalleryBackground(BookIssueData issueData) {
        final List<Integer> preferenceIdList = issueData.getPreferenceIdList();
        // Default image used when no preference item is found below.
        int backgroundRes = R.drawable.hktdcfair_magazine_landing_default2018;
        DORBEFENFairPreferenceItem item = null;
        // A single fragment preference, including the -1 placeholder from onCreate, takes
        // priority; with several, the issue's own first preference id is used instead.
        if (mPreferenceIndex != null && mPreferenceIndex.size() == 1) {
            item = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getPreferenceById(mPreferenceIndex.get(0));
        }
        else if (preferenceIdList.size() > 0) {
            item = DORBEFENFairUserPreferenceHelper.getHelper(getContext()).getPreferenceById(preferenceIdList.get(0));
        }

        if (item != null) {
            backgroundRes = DORBEFENFairContentUtils.getPreferenceImageBackground(item.getKey());
        }

        final String imageUri = "drawable://" + backgroundRes;
        final ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imageUri, mLandingBackgroundImageView);
    }

    private BookIssueData getCurrentBookIssueData() {
        // Relies on the gallery adapter set in onViewCreated; calling this before then has no
        // gallery to read.
        int currentPosition = mMagazineGallery.getCurrentItem();
        return mGalleryAdapter.getItemAtPosition(currentPosition);
    }

    private void readBookIssue(BookIssueData bookIssueData, String pageLabel) {
        // Ready issues open in the reader; others go through the download path, which carries the
        // page label along for the download instead.
        if (bookIssueData.isReadyForPubReader()) {
            openPubReader(bookIssueData, pageLabel);
        } else {
            downloadAndOpenBookIssue(bookIssueData, pageLabel);
        }
    }

    private void openPubReader(BookIssueData bookIssueData, String pageLabel) {
        int pageId = -1;
        // The reader is launched without the issue itself, so the issue is stored in this static
        // field on ContentStore first.
        ContentStore.mCurrentBookIssueData = bookIssueData;
        if (pageLabel != null) {
            BookIssueConfig bookIssueConfig = new BookIssueConfig(bookIssueData);
            // A page label from a preview row is turned into a page id through the issue config;
            // with no label the id stays -1.
            pageId = bookIssueConfig.getPageIDByLabel(pageLabel);
        }
        PubReader.launchPubReaderFromFairPages(getActivity(), pageId, -1);
    }

    private void downloadAndOpenBookIssue(BookIssueData bookIssueData, String pageLabel) {
        // The download starts only when the network check passes and the full state equals -1;
        // otherwise nothing happens.
        if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity()) && bookIssueData.getFullState() == -1) {
            bookIssueData.downloadDefaultFullVersion(true);
            if (!TextUtils.isEmpty(pageLabel)) {
                // The label and book id are stored in static Store fields so they travel with the
                // started download.
                Store.urlSchemePageLabel = pageLabel;
                Store.urlSchemeBookID = bookIssueData.getItemId();
            }
        }
    }

    private void sendHighlightListClickAnalytics(BookIssueData bookIssueData) {
        String pubCode = bookIssueData.queryIssueDataString("pub_code");
        String emagIssue = bookIssueData.queryIssueDataString("emag_issue");
        // Label is "pub_code | emag_issue" from the issue data, and the category adds the current
        // language in upper case, e.g. "ProductMagazines | EN".
        String gaLabel = String.format("%s | %s", pubCode, emagIssue);
        AnalyticLogger.gaTrackViewClickEvent("ProductMagazines | " + DORBEFENFairLanguageSettingHelper.getCurrentLanguage().toUpperCase(), "Preview_Highlights", gaLabel);
    }

}
