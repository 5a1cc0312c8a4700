/*
 * Shows the signed-in user's own e-business card header and a list of cached contacts. It also
 * shows a profile completeness bar and offers entry points to contact search, profile editing, QR
 * scanning and contact details. Views are bound once in onViewCreated, and every onResume then
 * reloads the account and cached contacts, posts the exchange record, refreshes the default
 * suggestion tags from the server and rebuilds the header and list. The adapter is built over the
 * freshly loaded contactList, and getExchangeImage runs last so that its callback can update
 * avatars in that same list and notify that adapter.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail.HKTDCfairExchangeCardCallPost;
import com.dorbefen.hktdcfair.feature.myprofile.DORBEFENAccountEditProfileFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairContactSuggestTagsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairProfileInfoCardClickUtil;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairContactSuggestTagsHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.lanritro.content.ContentStore;
import com.lanritro.helper.TealiumScreenSender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Also acts as the contact list's item click listener, registered in initListener.
 */
public class DORBEFENFairMyEBusinessCardFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener {

    private DORBEFENFairProfileImageView contactPhoto;
    private TextView contactName;
    private TextView companyName;

    private LinearLayout photoText;
    private LinearLayout accountInfoCompleteLinearLayout;
    private ImageView accountInfoImageView;
    private LinearLayout scanIcon;
    private TextView accountInfoProgressText;
    private ProgressBar accountInfoProgressbar;

    private ListView contactListView;
    /**
     * Replaced on every resume; the adapter and the avatar callback share these bean objects, so
     * avatar changes made in place show up in the list.
     */
    private List<DORBEFENFairUserContactProfileInfoBean> contactList;
    private DORBEFENFairContactListAdapter dorbefenFairContactListAdapter;
    private DORBEFENFairAccountInfo mAccountInfo;

    private ScrollView scrollView;


    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.item_dorbefen_sidemenu_ebusiness_card);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_tradefair;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_e_business_card;
    }

    /**
     * Hides the navbar QR scan button and turns the search button into a contact search entry that
     * logs "SearchContact" and pushes a new search fragment on each tap.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        view.findViewById(R.id.hktdcfair_navbar_qrcode_scan).setVisibility(View.GONE);
        ImageButton searchButton = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_search);
        searchButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.btn_contact_search));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("SearchContact");
                DORBEFENFairSearchContactFragment contactFragment=new DORBEFENFairSearchContactFragment();
                pushToFragment(contactFragment);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen tracking and the Tealium screen event are sent once per fragment creation, not on
        // each resume.
        String name = getString(R.string.hktdcfair_analytics_screen_ebusinesscard);
        enableScreenTracking(name);
        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeBusinessCard();
        tealiumScreenSender.sendTrackDataWithScreenName(name);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initListener();
    }

    /**
     * initData must run before initViewContent, because the latter reads mAccountInfo and
     * contactList; the tag refresh is asynchronous and only touches the tag database.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        defaultTagsCallBack();
        initViewContent();
    }

    private void findViews(View view){
        contactPhoto = (DORBEFENFairProfileImageView) view.findViewById(R.id.htkdcfair_contact_photo_image);
        contactName = (TextView) view.findViewById(R.id.hktdcfair_contact_name);
        companyName = (TextView) view.findViewById(R.id.hktdcfair_contact_company_name);
        accountInfoImageView = (ImageView) view.findViewById(R.id.my_account_info_image);
        accountInfoCompleteLinearLayout = (LinearLayout) view.findViewById(R.id.my_account_info_complete_linearlayout);
        accountInfoProgressbar = (ProgressBar) view.findViewById(R.id.my_account_info_progress);
        accountInfoProgressText = (TextView) view.findViewById(R.id.my_account_info_progress_text);
        scanIcon = (LinearLayout) view.findViewById(R.id.my_ebusiness_card_sacn);
        contactListView = (ListView) view.findViewById(R.id.hktdcfair_contact_list);
        scrollView = (ScrollView) view.findViewById(R.id.hktdcfair_ebusiness_card_scroll_view);
        photoText = (LinearLayout) view.findViewById(R.id.hktdcfair_image_text_layout_item);
    }

    private void initData(){
        // Contacts are read from the local cache by both the current and the legacy SSO id, and
        // the same pair of ids goes with the exchange record post.
        mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        contactList = DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).getCacheBeans(mAccountInfo.getSsoUid(),mAccountInfo.getLegacySsoUid(), null, null);
        HKTDCfairExchangeCardCallPost.postExchangeRecord(getContext(),mAccountInfo.getSsoUid(),mAccountInfo.getLegacySsoUid());
    }

    private void getExchangeImage() {
        // Collects contact SSO ids in list order so that all photos are requested in one call.
        List<String> ids=new ArrayList<>();
        for(int i=0;i<contactList.size();i++){
            ids.add(contactList.get(i).getContactSSOId());
        }
        HKTDCfairExchangeCardCallPost.getExchangePhoto(ids, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseBody, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                // The response is a JSON object keyed by contact SSO id; getString throws
                // JSONException for a contact whose id has no entry, which leaves onSuccess before
                // the later contacts are checked and before the adapter is notified.
                JSONObject jsonObject = new JSONObject(responseBody);
                for(int i=0;i<contactList.size();i++) {
                    DORBEFENFairUserContactProfileInfoBean infoBean=contactList.get(i);
                    String prevProfile=infoBean.getAvatar();
                    String profile=jsonObject.getString(infoBean.getContactSSOId());
                    // Only a changed avatar is written to that contact's database row under the
                    // user's SSO id and set on the shared bean, so unchanged contacts cause no
                    // write.
                    if(!prevProfile.equals(profile)){
                        DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).updateContactProfileInfo(mAccountInfo.getSsoUid(), infoBean.getContactSSOId(), "avatar",profile);
                        infoBean.setAvatar(profile);
                    }
                }

                // The adapter is notified through runOnUiThread, because the list view may only be
                // refreshed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dorbefenFairContactListAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onFailure(String errorMessage) {
                Log.d("postexchangerecordfail",errorMessage);
            }
        });
    }

    private void initViewContent(){

        // Header fields are filled only when an account exists; the contact list below is set up
        // either way.
        if(mAccountInfo!=null) {
            String username=getString(R.string.my_account_name_label, mAccountInfo.getFirstName(), mAccountInfo.getLastName());
            contactName.setText(username);
            companyName.setTextColor(getContext().getResources().getColor(R.color.hktdcfair_white));
            contactName.setTextColor(getContext().getResources().getColor(R.color.hktdcfair_white));
            String companyNameStr=mAccountInfo.getCompanyName();
            companyName.setText(companyNameStr);
            contactPhoto.setDefaultName(mAccountInfo.getFirstName());
            contactPhoto.setProfileAvatar(mAccountInfo.getPhoto());

            // Completeness is the sum of the helper's company and account field counts, e.g. 40 +
            // 35 gives a bar at 75 and the text "75% " followed by the completeness label.
            int personalPercent=DORBEFENFairUserAccountHelper.getInstance(getContext()).companyInfoCountFields()+DORBEFENFairUserAccountHelper.getInstance(getContext()).accountInfoCountFields();
            // The bar is hidden when the account reports a complete profile or the sum is exactly
            // 100; otherwise it keeps its layout visibility and shows the progress.
            if(mAccountInfo.isProfileComplete()){
                accountInfoCompleteLinearLayout.setVisibility(View.GONE);
            }else if(personalPercent==100){
                accountInfoCompleteLinearLayout.setVisibility(View.GONE);
            }else {
                accountInfoProgressbar.setProgress(personalPercent);
                String percentageStr=personalPercent+"%"+" "+getString(R.string.progressbar_profile_completeness);
                accountInfoProgressText.setText(percentageStr);
            }
        }

        // A new adapter is built on each resume over the current contactList.
        dorbefenFairContactListAdapter=new DORBEFENFairContactListAdapter(getContext(), R.layout.itemview_hktdcfair_contact_list,contactList,true);
        contactListView.setAdapter(dorbefenFairContactListAdapter);
        // Runs after setAdapter, so the height adjustment sees the newly loaded rows.
        DORBEFENFairUIUtils.setListViewHeightInScrollVIew(contactListView);
        // Delayed by 100 ms so that the jump to the top happens after this pass, once the resized
        // list is in place.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 100);
        // Runs after the adapter exists, because its success callback notifies that adapter.
        getExchangeImage();

    }


    /**
     * Builds a new listener on each call; the completeness bar and the header photo and text block
     * each get one, which logs "MyProfile" and pushes a fresh edit profile fragment.
     */
    private View.OnClickListener pushToEditProfile() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("MyProfile");
                DORBEFENAccountEditProfileFragment profileFragment = DORBEFENAccountEditProfileFragment.newInstance();
                pushToFragment(profileFragment);
            }
        };
    }

    private void initListener(){
        accountInfoCompleteLinearLayout.setOnClickListener(pushToEditProfile());
        photoText.setOnClickListener(pushToEditProfile());
        scanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("ScanNewContact");
                onNavigateToQRCode();
            }
        });
        // The account info image delegates its click handling to the shared utility's listener,
        // which is bound to the hosting activity.
        accountInfoImageView.setOnClickListener(DORBEFENFairProfileInfoCardClickUtil.getInstance().getOnClickListener(getActivity()));
        contactListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        // Reads the bean from the adapter at the clicked position, logs its SSO id and wraps it in
        // a detail info object for the details fragment.
        DORBEFENFairUserContactProfileInfoBean infoBean=dorbefenFairContactListAdapter.getItem(position);
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("ViewContactDetails_"+infoBean.getContactSSOId());
        DORBEFENFairContactDetailsFragment contactDetailsFragment=DORBEFENFairContactDetailsFragment.newInstance(new DORBEFENFairEbusinessCardDetailInfo(infoBean));
        pushToFragment(contactDetailsFragment);
    }

    /**
     * Fetches the default contact tags; on success it replaces the stored default tags with the
     * server's list.
     */
    private void defaultTagsCallBack(){
        try {
            DORBEFENFairHttpRequestHelper.getInstance().httpGet(ContentStore.CONTACT_DEFAULT_TAGS, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
                @Override
                public void onSuccess(String responseBody, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                    JSONObject jsonObject=new JSONObject(responseBody);
                    Log.d("responseData",responseBody);
                    JSONArray tags=jsonObject.getJSONArray("tags");
                    Context context=DORBEFENFairMyEBusinessCardFragment.this.getContext();
                    // getContext returns null once the fragment is detached, so a late response
                    // stores nothing and the previous default tags stay.
                    if(context!=null) {
                        DORBEFENFairContactSuggestTagsHelper helper = DORBEFENFairContactSuggestTagsHelper.getHelper(context);
                        // Old defaults are deleted before adding, so the stored set mirrors the
                        // response; an empty "tags" array clears all default tags.
                        helper.deleteDefaultTag();
                        for (int i = 0; i < tags.length(); i++) {
                            String tag= tags.getString(i);
                            Log.d("defaultTag",tag);
                            // Each tag's id is the current millisecond time minus a fixed offset,
                            // as a string, so tags added within the same millisecond get the same
                            // id.
                            long current = System.currentTimeMillis()-1531805600L;
                            DORBEFENFairContactSuggestTagsBean tagsBean = new DORBEFENFairContactSuggestTagsBean(current+"", tag, true);
                            helper.addSuggestionTag(tagsBean);
                        }
                    }
                }

                @Override
                public void onFailure(String errorMessage) {
                    Log.d("defaulttags",errorMessage);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
