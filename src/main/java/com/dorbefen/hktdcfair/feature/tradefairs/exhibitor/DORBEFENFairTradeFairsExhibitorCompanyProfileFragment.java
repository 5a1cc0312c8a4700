/*
 * Shows an exhibiting company's profile page as online web content in the current language, with
 * toolbar buttons to bookmark the exhibitor or open its take-note page. mExhibitorData starts from
 * the arguments. It is then replaced by the bookmark callback's result or by the exhibitor
 * returned from the take-note page, and onStart redraws both toolbar icons from it. Each time the
 * fragment stops, it reports the current mExhibitorData to its target fragment under
 * RETURN_DATA_KEY.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.exhibitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.takenote.DORBEFENFairTradeFairsExhibitorTakeNoteFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

/**
 * The {@link android.app.Fragment} that is used to display detail info about an exhibiting company.
 */
public class DORBEFENFairTradeFairsExhibitorCompanyProfileFragment extends DORBEFENFairSharedWebViewContentFragment {

    /**
     * Bundle key for the exhibitor that newInstance stores and onCreate reads back.
     */
    public static final String ARGS_EXHIBITOR_DATA = "ARGS_EXHIBITOR_DATA";
    /**
     * Request code given to the take-note page; onActivityResult accepts results only with this
     * code.
     */
    public static final int EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE = 100;

    /**
     * Extra key under which onStop hands the exhibitor back to the target fragment.
     */
    public static final String RETURN_DATA_KEY = "RETURN_DATA_KEY";

    private ImageButton mBookmarkButton;
    private ImageButton mTakenoteButton;

    private DORBEFENFairExhibitorBean mExhibitorData;

    /**
     * Return a new instance of {@link DORBEFENFairTradeFairsExhibitorCompanyProfileFragment}
     * @param exhibitorBean the {@link DORBEFENFairExhibitorBean} object represented by the page
     * @return the return instance
     */
    public static DORBEFENFairTradeFairsExhibitorCompanyProfileFragment newInstance(DORBEFENFairExhibitorBean exhibitorBean) {
        DORBEFENFairTradeFairsExhibitorCompanyProfileFragment fragment = new DORBEFENFairTradeFairsExhibitorCompanyProfileFragment();
        String currentLang = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
        Bundle args = new Bundle();
        // The URL is picked for the language current at creation and stored as a string, so a
        // later language change does not alter it for this instance.
        args.putString(URL_KEY, exhibitorBean.getUrl(currentLang));
        args.putInt(CONTENT_TYPE, TYPE_ONLINE_URL);
        args.putParcelable(ARGS_EXHIBITOR_DATA, exhibitorBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_bookmark_note;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_company_profile_fragment);
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        mBookmarkButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_bookmark);
        mTakenoteButton = (ImageButton) toolBarView.findViewById(R.id.hktdcfair_navbar_takenote);
        mTakenoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DORBEFENFairNavigationBaseFragment nextFragment = DORBEFENFairTradeFairsExhibitorTakeNoteFragment.newInstance(mExhibitorData);
                // Registers this fragment as the target, so the take-note page's result can arrive
                // in onActivityResult with code 100.
                nextFragment.setTargetFragment(DORBEFENFairTradeFairsExhibitorCompanyProfileFragment.this, EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE);
                pushToFragment(nextFragment);
            }
        });
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the opposite bookmark state; mExhibitorData and the icons change only
                // in the success callback, which replaces the bean with the one returned.
                boolean newBookmarked = !mExhibitorData.isBookmarked();
                DORBEFENFairBookmarkUtils.setExhibitorBookmark(getActivity(), mExhibitorData, newBookmarked, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<DORBEFENFairExhibitorBean>() {
                    @Override
                    public void updateView(DORBEFENFairExhibitorBean data) {
                        mExhibitorData = data;
                        updateToolBarButtons(mExhibitorData);
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExhibitorData = getArguments().getParcelable(ARGS_EXHIBITOR_DATA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results with an intent and the take-note request code are taken; a missing bean
        // keeps the current data.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == EXHIBITOR_TAKE_NOTE_FRAGMENT_REQUEST_CODE) {
                DORBEFENFairExhibitorBean exhibitorBean = data.getParcelableExtra(DORBEFENFairTradeFairsExhibitorTakeNoteFragment.RETURN_DATA_KEY);
                if (exhibitorBean != null) {
                    mExhibitorData = exhibitorBean;
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment starts, redrawing the icons from whatever data the callbacks
        // or onActivityResult left.
        updateToolBarButtons(mExhibitorData);
    }

    @Override
    public void onStop() {
        super.onStop();
        Intent resultIntent = new Intent();
        resultIntent.putExtra(RETURN_DATA_KEY, mExhibitorData);
        // Expects the opener to have set a target fragment; it receives RESULT_OK and the current
        // exhibitor each time this fragment stops.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, resultIntent);
    }

    private void updateToolBarButtons(DORBEFENFairExhibitorBean exhibitorData) {
        // A filled icon shows when the exhibitor is bookmarked, and likewise when a note has been
        // taken.
        mBookmarkButton.setImageResource(exhibitorData.isBookmarked() ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);
        mTakenoteButton.setImageResource(exhibitorData.isTakenNote() ? R.drawable.hktdcfair_navbar_takenote_done : R.drawable.hktdcfair_navbar_takenote);
    }
}
