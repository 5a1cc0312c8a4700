/*
 * Hosts the product magazine screens and may pop up a full-screen banner ad over them. Started
 * plainly it shows the home fragment; started through startActivityWithBookIssueDate, its extras
 * select the landing fragment for one book issue. On creation it picks the fragment from those
 * extras, then asks the server for a magazine banner unless one was shown less than four minutes
 * ago. The reply comes back through the callback, which shows the dialog on the UI thread and
 * stores the display time in session info, the same value bannerAdsExpired reads on the next
 * creation.
 */
package com.dorbefen.hktdcfair.feature.productmagazine;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairBannerAdsWebViewPageFragment;
import com.dorbefen.hktdcfair.model.adsbanner.DORBEFENAdsBannerData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.network.callbacks.DORBEFENBannerAdsRequestCallBack;
import com.lanritro.content.BookIssueData;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DORBEFENFairProductMagazineActivity extends DORBEFENFairBaseActivity{

    public static final int CONTENT_TYPE_PRODUCT_MAGAZINE_HOME = 0;
    public static final int CONTENT_TYPE_PRODUCT_MAGAZINE_LANDING = 1;
    public static final String ARGS_LANDING_BOOK_ITEMID = "ARGS_LANDING_BOOK_ITEMID";
    public static final String ARGS_LANDING_BOOK_PREFERENCE_ID_LIST = "ARGS_LANDING_BOOK_PREFERENCE_ID_LIST";
    public static final String ARGS_PRODUCT_ACTIVITY_TYPE = "ARGS_PRODUCT_ACTIVITY_TYPE";
    public static final String MAGAZINE_ADS_SESSION = "MAGAZINE_ADS_SESSION";
    private DORBEFENBannerAdsRequestCallBack mRequestBannerAdsCallBack;
    /**
     * Stays HOME unless the extras name another type; onNavigateBackToLastActivity reads it again
     * to choose how back navigation works.
     */
    private int mContentType = CONTENT_TYPE_PRODUCT_MAGAZINE_HOME;

    /**
     * Packs the issue's item id and preference id list under the keys onCreate reads back in the
     * landing case, so the keys here and there must stay in step.
     */
    public static void startActivityWithBookIssueDate(Activity fromActivity, BookIssueData bookIssueData) {
        Intent intent = new Intent(fromActivity, DORBEFENFairProductMagazineActivity.class);
        Bundle args = new Bundle();
        // Activity type of the product magazine landing page
        args.putInt("KEY_ACTIVITY_TYPE", 64);
        args.putInt(ARGS_PRODUCT_ACTIVITY_TYPE, CONTENT_TYPE_PRODUCT_MAGAZINE_LANDING);
        args.putInt(ARGS_LANDING_BOOK_ITEMID, bookIssueData.getItemIDInteger());
        args.putIntegerArrayList(ARGS_LANDING_BOOK_PREFERENCE_ID_LIST, bookIssueData.getPreferenceIdList());
        intent.putExtras(args);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentType = CONTENT_TYPE_PRODUCT_MAGAZINE_HOME;
        // Built once here and reused for any banner request this activity makes.
        mRequestBannerAdsCallBack = getBannerAdsCallBack();

        // Without extras, or without the type key, the home page is shown.
        if (getArgsBundle() != null) {
            mContentType = getArgsBundle().getInt(ARGS_PRODUCT_ACTIVITY_TYPE, CONTENT_TYPE_PRODUCT_MAGAZINE_HOME);
        }

        switch (mContentType) {
            case CONTENT_TYPE_PRODUCT_MAGAZINE_HOME:
                DORBEFENFairProductMagazineFragment productMagazineFragment = new DORBEFENFairProductMagazineFragment();
                productMagazineFragment.enableScreenTracking("ProductMagazines");
                setInitialContentFragment(productMagazineFragment);
                break;

            case CONTENT_TYPE_PRODUCT_MAGAZINE_LANDING:
                // The bundle is known to be non-null here, since a null bundle leaves mContentType
                // at HOME.
                int bookItemId = getArgsBundle().getInt(ARGS_LANDING_BOOK_ITEMID);
                ArrayList<Integer> bookPreferenceIndexList= getArgsBundle().getIntegerArrayList(ARGS_LANDING_BOOK_PREFERENCE_ID_LIST);
                Fragment landingFragment = DORBEFENFairProductMagazineLandingFragment.newInstance(bookItemId, bookPreferenceIndexList);
                setInitialContentFragment(landingFragment);

                break;

            // Any other type value sets no initial fragment.
            default:

            break;
        }
        // Example: if the last banner was shown three minutes ago, no request is made, so
        // reopening the screen does not pop the ad again.
        if(bannerAdsExpired()) {
            requestForBannerAds(mRequestBannerAdsCallBack);
        }
    }

    @Override
    protected void onNavigateBackToLastActivity() {
        // The landing variant is started by startActivityWithBookIssueDate from another activity,
        // so finishing returns to it; the home variant keeps the base class behaviour.
        if (mContentType == CONTENT_TYPE_PRODUCT_MAGAZINE_LANDING) {
            this.finish();
        } else {
            super.onNavigateBackToLastActivity();
        }

    }

    protected void requestForBannerAds(DORBEFENFairHttpRequestHelper.HttpRequestCallBack callBack) {
        // No query parameters are sent; the helper gets an empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        DORBEFENFairHttpRequestHelper.requestForBannerAds(this, ContentStore.URL_MAGAZINE_BANNER_ADS, params, callBack);
    }

    // Ads count as expired when none were shown or the last one was shown at least 4 minutes ago
    private boolean bannerAdsExpired() {
        boolean isExpired = true;
        String timeString = ContentStore.getSessionInfoString(MAGAZINE_ADS_SESSION, MAGAZINE_ADS_SESSION);
        // With no stored time, isExpired stays true, so a request is always made.
        if (timeString != null ) {
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyyMMddHHmmss");
            // 240 * 1000 = 240000 ms, four minutes; a time stored 239 seconds ago gives a
            // difference of 239000, below the limit, so the ad counts as fresh.
            long expireLimit = 240 * 1000;
            try
            {
                Date curDate = new Date();
                Date beforeDate = curFormater.parse(timeString);
                long timeDiff = (curDate.getTime() - beforeDate.getTime());
                if (timeDiff < expireLimit) {
                    isExpired = false;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isExpired;
    }

    protected DORBEFENBannerAdsRequestCallBack getBannerAdsCallBack() {
        return new DORBEFENBannerAdsRequestCallBack() {
            @Override
            public void onBannerAdsRequestSuccess(final DORBEFENAdsBannerData bannerData) {
                // A reply without an image URL shows nothing and saves no time, so the next
                // onCreate will request again.
                if (this != null && bannerData.getBannerImgUrl() != null) {
                    // Dialogs and views must be touched on the UI thread, so the display work is
                    // posted there.
                    DORBEFENFairProductMagazineActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The user may have left the page before the reply came.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            showMagazineBannerAdsDialog(bannerData);
                            // The time is saved only after the dialog is shown, so the four-minute
                            // window counts from display rather than from the request.
                            ContentStore.saveSessionInfo(MAGAZINE_ADS_SESSION, MAGAZINE_ADS_SESSION,
                                    Utils.getStandardCurrentTimeString());
                        }
                    });
                }

            }

            @Override
            public void onFailure(String responseCode) {

            }
        };

    }

    public void showMagazineBannerAdsDialog(final DORBEFENAdsBannerData bannerData) {
        final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the layout's own views show over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        // Disable dismiss dialog if user pressed back key.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.alertdialog_hktdcfair_magazine_ads);

        ImageView bannerImg = (ImageView) dialog.findViewById(R.id.ads_banner_image);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Universal Image Loader fetches the picture from the banner URL into the image view.
        imageLoader.displayImage(bannerData.getBannerImgUrl(), bannerImg);
        bannerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the banner opens its link target in a pop-up web view fragment, reports
                // the click by banner id to the CMS and to analytics under the ProductMagazines
                // screen name, then closes the dialog.
                DORBEFENFairBannerAdsWebViewPageFragment bannerAdsFragment = DORBEFENFairBannerAdsWebViewPageFragment.newInstance(bannerData.getBannerLinkTo());
                onPopUpFragment(bannerAdsFragment);
                DORBEFENFairAnalyticsUtils.sendClickBannerAdsRateToCMS(String.valueOf(bannerData.getId()) ,new DORBEFENFairHttpRequestHelper.HttpRequestSimpleCallBack());
                DORBEFENFairAnalyticsUtils.sendClickEventOnAdvertisement("ProductMagazines", bannerData.getId());

                dialog.dismiss();
            }
        });

        // With the back key disabled, this close button and a tap on the banner are the ways the
        // user can close the dialog.
        ImageView closeBtn = (ImageView) dialog.findViewById(R.id.ads_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();

                                        }
                                    }
        );
        dialog.show();
    }
}
