/*
 * Side menu fragment that lists menu entries from DORBEFENFairSideMenuContent under a header
 * reflecting the user's login state. An account state observer is registered in onViewCreated,
 * notified at once to fill the header, and removed in onDestroyView; each callback moves to the UI
 * thread, redraws the header and rebuilds the list adapter. Item clicks map the list position to
 * an activity type and forward it to the host's OnSideMenuInteractionListener, with login checks
 * for the badge and e-business card entries. Every item click and header click also reports a
 * position to analytics.
 */
package com.dorbefen.hktdcfair.feature.base.sidemenu;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.model.DORBEFENFairMenuListItemData;
import com.dorbefen.hktdcfair.model.DORBEFENFairSideMenuContent;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairProfileInfoCardClickUtil;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link
 * OnSideMenuInteractionListener} interface.
 */
public class DORBEFENFairSideMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Fixed values reported to analytics for the header's login/register and my-account taps,
     * passed where list clicks pass their position.
     */
    private final int LOGINORREGISTER_POSITION = 12;
    private final int MYACCOUNT_POSITION = 13;

    private ListView mListView;
    private OnSideMenuInteractionListener mListener;
    private DORBEFENFairUserAccountHelper.AccountStateObserver mAccountStateObserver;


    private Activity mActivity;
    private LinearLayout mMyAccountButton;
    private ImageView accountInfoView;
    private DORBEFENFairProfileImageView profileImageView;
    private TextView profileNameText;
    private ImageView defaultAccountImage;
    private RelativeLayout slideMenuHeader;

    public DORBEFENFairSideMenuFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once in onCreate so the same instance can be added in onViewCreated and removed
        // in onDestroyView.
        mAccountStateObserver = new DORBEFENFairUserAccountHelper.AccountStateObserver() {

            @Override
            public void updateLoginState(final boolean isLogin, final DORBEFENFairAccountInfo info) {
                // The callback can arrive off the UI thread or after the fragment lost its
                // activity; in the latter case the update is skipped.
                if (DORBEFENFairSideMenuFragment.this.getActivity() != null) {
                    DORBEFENFairSideMenuFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            updateLoginStatus(isLogin, info);

                            updateMenuItemListAdapter();
                        }
                    });
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hktdcfair_sidemenu,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mListView = (ListView) view.findViewById(R.id.dorbefen_main_left_drawer_listview);
        slideMenuHeader=(RelativeLayout) view.findViewById(R.id.hktdcfair_sidemenu_logo_viewgroup);
        this.accountInfoView = (ImageView)view.findViewById(R.id.my_account_info_image);
        // Built from mActivity, which onAttach sets; updateMenuItemListAdapter later rebuilds it
        // the same way from getActivity().
        DORBEFENFairSideMenuItemListAdapter sideItemListAdapter =
                new DORBEFENFairSideMenuItemListAdapter(mActivity,
                        R.layout.listcell_hktdcfair_sidemenu_menulist,
                        getEBusinessCardSelect());
        mListView.setAdapter(sideItemListAdapter);
        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        mMyAccountButton = (LinearLayout) view.findViewById(R.id.hktdcfair_sidemenu_myaccount_button);
        profileImageView =  (DORBEFENFairProfileImageView)view.findViewById(R.id.hktdcfair_profile_avatar);
        profileNameText = (TextView) view.findViewById(R.id.hktdcfair_sidemenu_account_text);
        defaultAccountImage=(ImageView)view.findViewById(R.id.hktdcfair_profile_avatar_default);
        // Registering then notifying this observer fills the header immediately instead of waiting
        // for the next account change.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).addAccountStateObserver(mAccountStateObserver);
        DORBEFENFairUserAccountHelper.getInstance(getContext()).notifyObserver(mAccountStateObserver);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so callbacks stop touching views that are
        // being destroyed.
        DORBEFENFairUserAccountHelper.getInstance(getContext()).removeAccountStateObserver(mAccountStateObserver);
    }

    public void updateLoginStatus(final boolean isLogin, final DORBEFENFairAccountInfo info) {

        // A logged-out user or missing account info both show the placeholder avatar and a login
        // prompt; both branches set the same header background.
        if (!isLogin || (info == null)) {
            defaultAccountImage.setVisibility(View.VISIBLE);
            profileImageView.setVisibility(View.GONE);
            accountInfoView.setVisibility(View.GONE);
            profileNameText.setText(getString(R.string.text_hktdcfair_my_coupon_login_or_regist));
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSideMenuItem(LOGINORREGISTER_POSITION);
                    // The login dialog opens only if the network check passes.
                    if(DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                        DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());
                    }
                }
            };
            mMyAccountButton.setOnClickListener(onClickListener);
            slideMenuHeader.setBackground(getResources().getDrawable(R.drawable.menu_tier_1));

        } else {
            accountInfoView.setVisibility(View.VISIBLE);
            defaultAccountImage.setVisibility(View.GONE);
            profileImageView.setVisibility(View.VISIBLE);
            // Logged in: the info image opens the profile card, and the avatar and name come from
            // the account info.
            accountInfoView.setOnClickListener(DORBEFENFairProfileInfoCardClickUtil.getInstance().getOnClickListener(getActivity()));
            profileImageView.setProfileAvatar(info.getPhoto());
            profileImageView.setDefaultName(info.getFirstName());
            // Joins first and last name with a space; String.format writes a null part as the text
            // null.
            final String displayName = String.format("%1$s %2$s", info.getFirstName(), info.getLastName());
            profileNameText.setText(displayName);
            mMyAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnSideMenuItem(MYACCOUNT_POSITION);
                    mListener.onSideMenuNavigationToActivity(DORBEFENFairBaseActivity.TYPE_MY_ACCOUNT);
                }
            });
            slideMenuHeader.setBackground(getResources().getDrawable(R.drawable.menu_tier_1));
        }
    }

    public void setItemHighlightedAtPosition(int position) {
        mListView.setItemChecked(position, true);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-highlights the current selection each time the menu resumes, since the adapter may
        // have been rebuilt.
        mListView.setItemChecked(DORBEFENFairSideMenuContent.getCurrentSelection(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both references are set only when the cast succeeds, and onDetach clears them.
            mListener = (OnSideMenuInteractionListener) activity;
            mActivity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mActivity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read before branching but used only in the TYPE_EBUSINESSCARD branch, after the login check.
        DORBEFENFairAccountInfo info = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        // getCurrentType maps the list position to an activity type constant, and that constant is
        // what the listener receives in every branch.
        if (DORBEFENFairSideMenuContent.getCurrentType(position) == DORBEFENFairBaseActivity.TYPE_MY_BADGE) {
            if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairSideMenuContent.getCurrentType(position));
            } else {
                mListener.onSideMenuNavigationToActivity(DORBEFENFairSideMenuContent.getCurrentType(position));
            }
        } else if (DORBEFENFairSideMenuContent.getCurrentType(position) == DORBEFENFairBaseActivity.TYPE_EBUSINESSCARD) {
                if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity(), DORBEFENFairSideMenuContent.getCurrentType(position));
                } else if (!info.isPostAccountInfoSuccessful()) {
                    // Logged in but the account info is not marked as posted successfully: a
                    // function-unavailable dialog is shown with that code instead of navigating.
                    DORBEFENFairUIUtils.getFunctionUnavailableDialogBuilder(getContext(), "[MA-MA-A-005]")
                            .create().show();
                } else {
                    mListener.onSideMenuNavigationToActivity(DORBEFENFairSideMenuContent.getCurrentType(position));
                }
        } else {
            mListener.onSideMenuNavigationToActivity(DORBEFENFairSideMenuContent.getCurrentType(position));
        }
        // Sent for every click, including those that ended in a login dialog or the unavailable
        // dialog.
        DORBEFENFairAnalyticsUtils.sendClickEventOnSideMenuItem(position);
    }

    /**
     * A fresh adapter makes the list pick up new item texts after a login or language change.
     */
    public void updateMenuItemListAdapter() {
        DORBEFENFairSideMenuItemListAdapter sideItemListAdapter =
                new DORBEFENFairSideMenuItemListAdapter(getActivity(),
                        R.layout.listcell_hktdcfair_sidemenu_menulist,
                        getEBusinessCardSelect());
        mListView.setAdapter(sideItemListAdapter);
    }

    /**
     * Returns the full menu item list from DORBEFENFairSideMenuContent, with no filtering here.
     */
    private List<DORBEFENFairMenuListItemData> getEBusinessCardSelect() {
         return DORBEFENFairSideMenuContent.getMenuItems();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnSideMenuInteractionListener {

        /**
         * Receives an activity type constant from DORBEFENFairBaseActivity, not a list position.
         */
        void onSideMenuNavigationToActivity(int optionIndex);

        void onSideMenuClose();
    }

}
