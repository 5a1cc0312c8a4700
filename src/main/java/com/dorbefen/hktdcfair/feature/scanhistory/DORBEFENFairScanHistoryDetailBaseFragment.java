/*
 * Base detail screen for one scan-history record, with product and exhibitor subclasses.
 * newInstance picks the subclass with QRCodeHelper.isProduct and stores only the record's history
 * position. onCreate resolves that position into mQRCodeScanData and opens the slide-up panel only
 * when the network check passes. onViewCreated then runs, in order, inflateExtraView, findViews
 * (which ends with findExtraViews), setViewContent (which ends with setExtraViewContent),
 * setViewListeners and fetchExtraData, so subclasses can add views, content and data loading at
 * fixed points. The bookmark and take-note buttons work on the same held record, and the bookmark
 * callback replaces that record and redraws both icons.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.animation.LayoutTransition;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.floorplan.DORBEFENFairFloorPlanFragment;
import com.dorbefen.hktdcfair.feature.shared.takenote.DORBEFENFairScanHistoryTakeNoteFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairNetworkUtils;
import com.dorbefen.hktdcfair.view.textviews.DORBEFENFairTitleWithTagTextView;
import com.lanritro.content.ContentStore;
import com.lanritro.content.QRCodeHelper;
import com.lanritro.content.util.Language;

import java.sql.SQLException;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryDetailBaseFragment extends DORBEFENFairNavigationBaseFragment {
    public static final String SCANHISTORY_DETAIL_TAG = "ScanHistoryDetail";
    public static final String MYBOOKMARKS_DETAIL_TAG = "MyBookmarksDetail";
    public static final String MYBOOKMARKS_PRODUCTDETAIL_TAG = "MyBookmarksProductDetail";
    public static final String ARGS_DATA_INDEX = "ARGS_DATA_INDEX";
    public static final String ARGS_LIST_INDEX = "ARGS_LIST_INDEX";

    private ScrollView mScrollViewContainer;
    private DORBEFENFairTitleWithTagTextView mCompanyNameTextView;
    private TextView mBoothInfoTextView;
    private TextView mCountryTextView;
    private ImageButton mFloorplanButton;

    private View mSlideButton;
    private boolean mIsPanelShown;

    protected Button mCompanyProfileButton;
    protected Button mProductServiceButton;
    protected Button mSmallOrderButton;
    protected Button mAdvertisementButton;

    protected Button mEnquireButton;
    protected Button mShareOrBuyButton;

    /**
     * Filled by newInstance through setLastScreenName, not from the arguments, and protected so
     * subclasses can read it.
     */
    protected String mLastScreenName;

    private int mListIndex;
    private ImageButton mBookmarkButton;
    private boolean mIsBookmarked;
    private ImageButton mTakeNoteButton;
    private JSONObject mQRCodeScanData;

    public static DORBEFENFairScanHistoryDetailBaseFragment newInstance(JSONObject qrCodeScanData, String lastScreenName){
        DORBEFENFairScanHistoryDetailBaseFragment fragment;

        // Product records get the product subclass; every other record gets the exhibitor
        // subclass.
        if(QRCodeHelper.isProduct(qrCodeScanData)){
            fragment = new DORBEFENFairScanHistoryProductDetailFragment();
        }else{
            fragment = new DORBEFENFairScanHistoryExhibitorDetailFragment();
        }
        fragment.setLastScreenName(lastScreenName);

        Bundle args = new Bundle();
        // Only the position is stored; onCreate reads the record back from the history list by
        // this index.
        args.putInt(ARGS_DATA_INDEX, QRCodeHelper.getPosition(qrCodeScanData));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_scanhistory_exhibitordetail_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_bookmark_note;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_scanhistory_product;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        mBookmarkButton = view.findViewById(R.id.hktdcfair_navbar_bookmark);
        mTakeNoteButton = view.findViewById(R.id.hktdcfair_navbar_takenote);

        mTakeNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DORBEFENFairScanHistoryTakeNoteFragment takeNoteFragment = DORBEFENFairScanHistoryTakeNoteFragment.newInstance(mQRCodeScanData);
                pushToFragment(takeNoteFragment);
            }
        });
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle sends the opposite of the flag last read from the database, and the
                // returned record replaces the held one before the icons are redrawn.
                DORBEFENFairBookmarkUtils.setQRCodeRecordBookmark(getActivity(), getQRCodeScanData(), !mIsBookmarked, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<JSONObject>() {
                    @Override
                    public void updateView(JSONObject data) {
                        mQRCodeScanData = data;
                        updateNavigationBarButtons(mQRCodeScanData);
                    }
                });
           }
        });
    }

    public void setLastScreenName(String name){
        this.mLastScreenName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The panel's first state follows network availability; after that, the transition
        // listener in findViews keeps mIsPanelShown in step with the menu.
        mIsPanelShown = DORBEFENFairNetworkUtils.checkNetworkCondition(getContext());

        int index = getArguments().getInt(ARGS_DATA_INDEX);
        // Loaded here, before onViewCreated, because setViewContent and fetchExtraData both read
        // it.
        mQRCodeScanData = QRCodeHelper.extractQRHistory().get(index);
   }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The subclass must inflate its extra views before findViews and findExtraViews look them
        // up.
        inflateExtraView(view);
        findViews(view);

        setViewContent(mQRCodeScanData);
        // Listeners come after content because setViewContent decides whether the floor-plan
        // button is enabled, and setViewListeners checks that.
        setViewListeners();

        fetchExtraData(mQRCodeScanData);
    }

    private void findViews(View view){
        mScrollViewContainer = view.findViewById(R.id.hktdcfair_exhibitor_detail_group_scrollview);
        mCompanyNameTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_company_info_group);
        mBoothInfoTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_boothinfo);
        mCountryTextView = view.findViewById(R.id.hktdcfair_exhibitor_detail_country);
        mFloorplanButton = view.findViewById(R.id.hktdcfair_exhibitor_detail_floorplan_button);

        LinearLayout mSlideUpPanel = view.findViewById(R.id.hktdcfair_slideup_panel);
        mSlideButton = view.findViewById(R.id.hktdcfair_slideup_panel_slidebutton);
        final View menu = view.findViewById(R.id.hktdcfair_slideup_panel_menu);

        // Requires the layout to give the panel a LayoutTransition; getLayoutTransition returns
        // null when none is set.
        mSlideUpPanel.getLayoutTransition().addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
            }

            @Override
            public void endTransition(LayoutTransition layoutTransition, ViewGroup viewGroup, View view, int i) {
                // Both the button's selected state and the flag are read from the menu's real
                // visibility once the animation ends, not from the click.
                mSlideButton.setSelected(menu.getVisibility() == View.VISIBLE);
                mIsPanelShown = menu.getVisibility() == View.VISIBLE;
            }
        });
        mSlideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only flips visibility; the flag is updated in endTransition.
                menu.setVisibility(menu.getVisibility()==View.VISIBLE ? View.GONE: View.VISIBLE);
            }
        });
        // Applies the initial state from onCreate, before any transition has run.
        menu.setVisibility(mIsPanelShown?View.VISIBLE:View.GONE);
        mSlideButton.setSelected(mIsPanelShown);

        mCompanyProfileButton = menu.findViewById(R.id.hktdcfair_slideup_panel_companyprofile_button);
        mProductServiceButton = menu.findViewById(R.id.hktdcfair_slideup_panel_product_service_button);
        mSmallOrderButton = menu.findViewById(R.id.hktdcfair_slideup_panel_small_order_button);
        mAdvertisementButton = menu.findViewById(R.id.hktdcfair_slideup_panel_advertisement_button);

        mEnquireButton = view.findViewById(R.id.hktdcfair_exhibitor_detail_enquire_button);
        mShareOrBuyButton = view.findViewById(R.id.hktdcfair_exhibitor_detail_shareorbuy_button);

        // Called last, so subclasses can use the base views already found.
        findExtraViews(view);
    }

    private void setViewContent(JSONObject jsonObject){
        String booth = jsonObject.optString(QRCodeHelper.QR_URL_BOOTH);
        // append adds to the text the layout already shows instead of replacing it; a missing
        // booth key appends an empty string.
        mBoothInfoTextView.append(booth);

        String countryCode = jsonObject.optString(QRCodeHelper.QR_URL_CTY, "");
        // A country code of "-1" hides the country row; the same value also disables enquiry and
        // the floor plan below.
        if(countryCode.equals("-1")){
            mCountryTextView.setVisibility(View.GONE);
        }else{
            mCountryTextView.setVisibility(View.VISIBLE);

            if(ContentStore.countryNamesById.containsKey(countryCode)){
                // Each map value is an array of names indexed by the current language; codes not
                // in the map are shown as they are.
                String countryName = ContentStore.countryNamesById.get(countryCode)[Language.getInstance().getLanguage()];
                mCountryTextView.setText(countryName);
            }else {
                mCountryTextView.setText(countryCode);
            }
        }

        mCompanyNameTextView.setMaxLines(3);
        String nameTag = jsonObject.optString(QRCodeHelper.QR_URL_FASCIA);
        mCompanyNameTextView.setTitleAndTagVisibility(nameTag, QRCodeHelper.isSmallOrderZone(jsonObject), false);

        updateNavigationBarButtons(mQRCodeScanData);

        String ctycode = mQRCodeScanData.optString(QRCodeHelper.QR_URL_CTY, "");
        mEnquireButton.setEnabled(!ctycode.equals("-1"));

        // The floor-plan button is dimmed and disabled when the country is "-1" or the record has
        // no booth key; nothing in this class enables it again.
        if(ctycode.equals("-1") || !mQRCodeScanData.has(QRCodeHelper.QR_URL_BOOTH)) {
            mFloorplanButton.setAlpha(0.5f);
            mFloorplanButton.setEnabled(false);
        }

        setExtraViewContent();
    }

    private void updateNavigationBarButtons(JSONObject jsonObject) {
        //update Bookmark layout
        try {
            // Reads the field rather than the parameter; on SQLException the previous flag stays
            // and the error is only logged.
            mIsBookmarked = DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).isJsonRecordBookmarked(mQRCodeScanData);
        } catch (SQLException e) {
            Log.d("Scan Detail", "Fetch bookmark state error: " + e.getMessage());
        }
        mBookmarkButton.setImageResource(mIsBookmarked ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);
        mTakeNoteButton.setImageResource(QRCodeHelper.hasNote(jsonObject) ? R.drawable.hktdcfair_navbar_takenote_done : R.drawable.hktdcfair_navbar_takenote);
    }

    protected void setExtraViewContent(){
        // Each panel button is shown only when its key is in the record. For example, a record
        // with a URL key but no CID shows company profile and hides both product/service and small
        // order.
        if(getQRCodeScanData().has(QRCodeHelper.QR_URL_URL)){
            mCompanyProfileButton.setVisibility(View.VISIBLE);
        }else{
            mCompanyProfileButton.setVisibility(View.GONE);
        }

        if(getQRCodeScanData().has(QRCodeHelper.QR_URL_CID)){
            mProductServiceButton.setVisibility(View.VISIBLE);
        }else{
            mProductServiceButton.setVisibility(View.GONE);
        }

        // Small order needs CID plus either SOZ equal to "Y" or TYPE equal to the QR_URL_SOZ
        // constant, both ignoring case; CID with SOZ "y" shows it, while CID with SOZ "N" and no
        // TYPE hides it.
        if(getQRCodeScanData().has(QRCodeHelper.QR_URL_CID) &&
                ((getQRCodeScanData().has(QRCodeHelper.QR_URL_SOZ) && getQRCodeScanData().optString(QRCodeHelper.QR_URL_SOZ).equalsIgnoreCase("Y")) ||
                (getQRCodeScanData().has(QRCodeHelper.QR_URL_TYPE) && getQRCodeScanData().optString(QRCodeHelper.QR_URL_TYPE).equalsIgnoreCase(QRCodeHelper.QR_URL_SOZ)))){
            mSmallOrderButton.setVisibility(View.VISIBLE);
        }else{
            mSmallOrderButton.setVisibility(View.GONE);
        }
    }

    protected void setViewListeners(){
        // No listener is attached when setViewContent disabled the button, so the dimmed button
        // does nothing.
        if(mFloorplanButton.isEnabled()){
            mFloorplanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops without opening the floor plan when the network check returns false.
                    if(!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())){
                        return;
                    }

                    DORBEFENFairFloorPlanFragment dorbefenFairFloorPlanFragment = DORBEFENFairFloorPlanFragment.newInstance(mQRCodeScanData);
                    pushToFragment(dorbefenFairFloorPlanFragment);
                }
            });
        }
    }

    public JSONObject getQRCodeScanData(){
        return mQRCodeScanData;
    }


    protected String getCompanyProfileUrl(){
        // Returns null rather than an empty string when the record has no URL key.
        return mQRCodeScanData.optString(QRCodeHelper.QR_URL_URL, null);
    }


    /**
     * Reports a changed record together with its index; nothing in this class calls it.
     */
    public interface OnSingleItemDataChangeListener {
        void onSingleItemQrCodeDateChanged(int index, JSONObject jsonObject);
    }

    // Hooks for subclasses; empty by default.
    protected void fetchExtraData(final JSONObject qrCodeScanData){
    }

    /**
     * Runs at the end of findViews, after all base views have been looked up.
     */
    protected void findExtraViews(View view){
    }

    /**
     * Runs first in onViewCreated, before any view lookup.
     */
    protected void inflateExtraView(View view){
    }
}
