/*
 * Shows the loyalty section's tab bar: each tab view replaces the activity's content frame with
 * the fragment for that tab, and does nothing, not even the analytics event, when the tapped tab
 * is already current. Pages are identified by the tags "1" to "5", which goToFragment stores in
 * the new fragment's arguments under MenuTagKey; the webview subclass reads that tag back into
 * currentItemTag. The history page has a branch in goToFragment but no tab listener in this class.
 */
package com.dorbefen.hktdcfair.feature.mybrp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;

public class DORBEFENFairMyBRPMenuFragment extends DORBEFENFairNavigationBaseFragment {
    public static final String TAG = "BRPMenuFragment";

    /**
     * Bundle key under which goToFragment stores the page tag for the new fragment.
     */
    public static String MenuTagKey = "MenuTagKey";

    /**
     * Stays HomeTag unless a subclass changes it, so on this fragment tapping the home tab does
     * nothing.
     */
    public String currentItemTag = HomeTag;

    public static final String HomeTag = "1";
    public static final String BenefitsTag = "2";
    public static final String RewardsTag = "3";
    public static final String EarnTag = "4";
    public static final String HistoryTag = "5";


    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_my_brp;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.view_hktdcfair_my_brp_menu_bar;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_my_brp);
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.click_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on a Benefits page currentItemTag is "2", so tapping Benefits is
                // ignored while tapping Earn sends the "Earn" event and switches to the Earn page.
                if (!currentItemTag.equals(HomeTag)) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_PageTab", "Summary");
                    goToFragment(HomeTag);
                }

            }
        });

        view.findViewById(R.id.click_benefit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentItemTag.equals(BenefitsTag)) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_PageTab", "Benefits");
                    goToFragment(BenefitsTag);
                }

            }
        });

        view.findViewById(R.id.click_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentItemTag.equals(RewardsTag)) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_PageTab", "Rewards");
                    goToFragment(RewardsTag);
                }
            }
        });

        view.findViewById(R.id.click_earn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!currentItemTag.equals(EarnTag)) {
                    DORBEFENFairAnalyticsUtils.sendClickEventOnMyBRP("BuyerLoyaltyRewards_PageTab", "Earn");
                    goToFragment(EarnTag);
                }
            }
        });


    }


    /**
     * Builds the fragment for the given tag, attaches the tag as its argument, and swaps it into
     * the activity's content frame.
     */
    private void goToFragment(String pageType) {

        Fragment fragment;

        Bundle args = new Bundle();

        // Any tag outside the known five goes to the home fragment through the default branch.
        switch (pageType) {
            case BenefitsTag:
                fragment = new DORBEFENFairMyBRPWebviewFragment();
                args.putString(MenuTagKey, BenefitsTag);

                break;
            case RewardsTag:
                fragment = new DORBEFENFairMyBRPWebviewFragment();
                args.putString(MenuTagKey, RewardsTag);
                break;
            case EarnTag:
                fragment = new DORBEFENFairMyBRPWebviewFragment();
                args.putString(MenuTagKey, EarnTag);
                break;
            case HistoryTag:
                fragment = new DORBEFENFairMyBRPHistoryFragment();
                args.putString(MenuTagKey, HistoryTag);
                break;
            case HomeTag:
            default:
                fragment = new DORBEFENFairMyBRPHomeFragment();
                args.putString(MenuTagKey, HomeTag);
                break;
        }

        // Arguments are set before the transaction so the new fragment can read its tag as soon as
        // its title or view is created.
        fragment.setArguments(args);

        // A plain replace with no back-stack entry, so the system back action does not return to
        // the previous tab; commit runs the change asynchronously.
        getFragmentManager().beginTransaction()
                .replace(R.id.dorbefen_activity_content_frame, fragment)
                .commit();

    }
}
