/*
 * A search screen for the user's saved contacts: text typed in the navigation bar's search field
 * is matched against cached contact profiles for the signed-in account and listed with a result
 * count, while an empty field shows the user's saved suggestion tags instead. Tapping a tag writes
 * its text into the field, and the field's text watcher then runs the same search; tapping a
 * result opens that contact's detail screen. onViewCreated wires views, adapter and listeners in
 * that order, and the account info it loads is read by every non-empty search. The keyboard is
 * shown on resume and hidden on pause.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairContactSuggestTagsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairContactSuggestTagsHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;
import com.dorbefen.hktdcfair.view.tagview.Tag;
import com.dorbefen.hktdcfair.view.tagview.TagContainerLayout;
import com.dorbefen.hktdcfair.view.tagview.TagView;
import com.lanritro.helper.TealiumScreenSender;

import java.util.ArrayList;
import java.util.List;

public class DORBEFENFairSearchContactFragment extends DORBEFENFairNavigationBaseFragment implements AdapterView.OnItemClickListener {


    private EditText searchEditText;
    private ImageButton clearTextButton;

    private ListView contactListView;
    private LinearLayout contactListLayout;
    private DORBEFENFairContactListAdapter dorbefenFairContactListAdapter;
    /**
     * Backing list shared with the adapter; showSearchResult clears and refills this same instance
     * before notifying, so the adapter only sees results if the reference is never replaced.
     */
    private List<DORBEFENFairUserContactProfileInfoBean> contactProfileInfoBeans = new ArrayList<>();
    private TagContainerLayout tagContainerLayout;
    private LinearLayout tagsLinearLayout;
    private DORBEFENFairAccountInfo accountInfo;

    // 判斷標籤搜索換不會重複打GA
    private Boolean fromTagSearch = false;

    private TextView contactTitleText;


    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigation_hktdcfair_search_product_and_company;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_search_contact;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same screen name is reported both through the base fragment's screen tracking and
        // through a Tealium sender typed as a business-card screen.
        enableScreenTracking("eBusinessCard_SearchContact");
        TealiumScreenSender teaLiumScreenSender = new TealiumScreenSender(getContext());
        teaLiumScreenSender.setTypeBusinessCard();
        teaLiumScreenSender.sendTrackDataWithScreenName("eBusinessCard_SearchContact");
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBar) {


    }

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViews(view);
        dorbefenFairContactListAdapter = new DORBEFENFairContactListAdapter(getContext(), R.layout.itemview_hktdcfair_contact_list, contactProfileInfoBeans, false);
        // Account info is read once per view creation, and its two SSO ids scope every keyword
        // query in showSearchResult.
        accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        contactListView.setAdapter(dorbefenFairContactListAdapter);
        clickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested before showSoftInput so the forced keyboard attaches to the search
        // field each time the screen returns to the foreground.
        showKeyboard();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the search field's window token so the keyboard opened in onResume does not stay up
        // over the next screen.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    private void findViews(View view) {
        searchEditText = (EditText) view.findViewById(R.id.hktdcfair_navbar_search_edtitext);
        clearTextButton = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_clear_button);
        tagContainerLayout = (TagContainerLayout) view.findViewById(R.id.hktdcfaircontact_saerch_tagview_group);
        contactListView = (ListView) view.findViewById(R.id.hktdcfair_contact_list);
        contactTitleText = (TextView) view.findViewById(R.id.hktdcfair_contact_search_result_count);

        // Hidden until the field has text; afterTextChanged toggles it from then on.
        clearTextButton.setVisibility(View.GONE);

        searchEditText.setHint(getString(R.string.contact_search_hint_text));
        searchEditText.setTextColor(this.getResources().getColor(R.color.hktdcfair_contact_search_contact_text_color));

        tagsLinearLayout = (LinearLayout) view.findViewById(R.id.hktdcfair_saerch_contact_tags_layout);
        contactListLayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_search_list);
        // The tag section is made visible only when at least one saved tag exists, with a 50
        // horizontal interval between tags.
        List<Tag> tagList = getSuggestionTagList();
        if (tagList.size() > 0) {
            tagsLinearLayout.setVisibility(View.VISIBLE);

            tagContainerLayout.setmHorizontalInterval(50);
            tagContainerLayout.setTags(tagList);
        }
    }

    private void showKeyboard() {
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_FORCED);
    }

    private void clickListener() {

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("edittextchange", s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field rather than s, which holds the same text at this point.
                boolean isEmpty = TextUtils.isEmpty(searchEditText.getText().toString());
                clearTextButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                // Every edit reruns the search, including edits made by the clear button and by
                // tag clicks.
                showSearchResult(s.toString());
            }
        });

        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) fires the watcher with empty text, so showSearchResult hides the
                // result list; the next lines set the button and tag section visibility directly.
                searchEditText.setText(null);
                clearTextButton.setVisibility(View.GONE);
                // noTags is true when saved tags exist, so the tag section is shown in that case.
                boolean noTags = getSuggestionTagList().size() != 0 ? true : false;
                tagsLinearLayout.setVisibility(noTags ? View.VISIBLE : View.GONE);
            }
        });
        tagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, Tag tag) {
                // Set before setText because setText fires the watcher at once; showSearchResult
                // then skips the keyword event and resets the flag, and this tag event is sent
                // instead.
                fromTagSearch = true;
                searchEditText.setText(tag.getText());
                // Moves the cursor to the end of the inserted tag text.
                searchEditText.setSelection(tag.getText().length());
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_SearchContact", "SearchByTags_" + tag.getText());
            }

            @Override
            public void onTagLongClick(int position, Tag tag) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        contactListView.setOnItemClickListener(this);
    }

    private List<Tag> getSuggestionTagList() {
        //獲取储存的标签 isSavedTag
        List<DORBEFENFairContactSuggestTagsBean> suggestTagsBeanList = DORBEFENFairContactSuggestTagsHelper.getHelper(getContext()).getSuggestionTags(null, false);
        // Rebuilt from the database on each call; only beans flagged as saved become tags, each
        // with white text on an orange background.
        List<Tag> tagList = new ArrayList<>();
        int fontColor = this.getResources().getColor(R.color.hktdcfair_white);
        int backgoundColor = this.getResources().getColor(R.color.hktdcfair_orange_text_color);
        for (int i = 0; i < suggestTagsBeanList.size(); i++) {
            if (suggestTagsBeanList.get(i).isSavedTag()) {
                Tag tag = new Tag();
                tag.setText(suggestTagsBeanList.get(i).getKeyWords());
                tag.setTagTextColor(fontColor);
                tag.setmBackgroundColor(backgoundColor);
                tagList.add(tag);
            }

        }
        return tagList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter, which is backed by the current search results; the
        // bean is wrapped in detail info and the detail fragment is pushed.
        DORBEFENFairUserContactProfileInfoBean infoBean = dorbefenFairContactListAdapter.getItem(position);
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_SearchContact", "ViewContactDetails_" + infoBean.getContactSSOId());
        DORBEFENFairEbusinessCardDetailInfo detailInfo = new DORBEFENFairEbusinessCardDetailInfo(infoBean);
        pushToFragment(DORBEFENFairContactDetailsFragment.newInstance(detailInfo));
    }

    /**
     * Switches between the tag view and the result view; a non-empty keyword replaces the result
     * list, updates the count title and may send a keyword analytics event.
     */
    private void showSearchResult(String keywords) {
        boolean isSearchWordEmpty = TextUtils.isEmpty(keywords);
        if (isSearchWordEmpty) {
            // noTags is true when there are no saved tags, so the tag section is hidden in that
            // case.
            boolean noTags = getSuggestionTagList().size() == 0 ? true : false;
            tagsLinearLayout.setVisibility(noTags ? View.GONE : View.VISIBLE);
            contactListLayout.setVisibility(View.GONE);
        } else {
            tagsLinearLayout.setVisibility(View.GONE);
            contactListLayout.setVisibility(View.VISIBLE);
            contactProfileInfoBeans.clear();

            // Results come from the local cache, matched by keyword against both the current and
            // legacy SSO ids.
            contactProfileInfoBeans.addAll(DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).getCacheBeansFromKeyWords(keywords, accountInfo.getSsoUid(), accountInfo.getLegacySsoUid()));

            int count = contactProfileInfoBeans.size();

            dorbefenFairContactListAdapter.notifyDataSetChanged();
            StringBuilder builder = new StringBuilder();
            // For example 3 matches gives "3 " followed by the result title string.
            builder = builder.append(count + " ").append(getString(R.string.contact_search_contact_result_title));
            String searchResultTitle = builder.toString();
            // Zero matches uses a separate title string instead of a count.
            if (contactProfileInfoBeans.size() == 0) {
                contactTitleText.setText(getString(R.string.contact_search_result));
            } else {
                contactTitleText.setText(searchResultTitle);
            }
            if (!fromTagSearch) {
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_SearchContact", "SearchByKeyword_" + keywords);

            }
            // Cleared after every non-empty search so only the search started by a tag click skips
            // the keyword event.
            fromTagSearch = false;
        }
    }
}
