/*
 * Shows a badge's profile photo on a pop-over page, with a retake option when the photo is not yet
 * verified. navigateFrom passes the badge ID as an argument, and onViewCreated loads the badge
 * from the local badge database by that ID and fills the views. Tapping retake closes the page and
 * sets a flag; onDestroy checks that flag and launches identity verification with the badge's
 * registration code. Between onStart and onStop the activity is held in portrait.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.mybadge.identityverification.DORBEFENFairBadgeIdentityVerificationActivity;
import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.lanritro.content.AnalyticLogger;

public class DORBEFENFairPreviewPhotoFragment extends DORBEFENFairNavigationBaseFragment {

    private DORBEFENFairMyBadgeData ebadge;
    private boolean requestedBadgeIdentityVerification = false;
    public static final String EBADGE_ID = "EBADGE_ID";

    /**
     * The ID is the only argument; the badge itself is looked up in onViewCreated.
     */
    public static void navigateFrom(DORBEFENFairNavigationBaseFragment srcFragment, String ebadgeID) {
        Bundle bundle = new Bundle();
        bundle.putString(EBADGE_ID, ebadgeID);
        DORBEFENFairPreviewPhotoFragment previewPhotoFragment = new DORBEFENFairPreviewPhotoFragment();
        previewPhotoFragment.setArguments(bundle);
        srcFragment.showPopOverFragment(previewPhotoFragment);
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.ebadge_preview_photo_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_previewphoto;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_preview_photo;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View toolBarView) {
        toolBarView.findViewById(R.id.hktdcfair_navbar_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popToLastFragment();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.identity_verification_navbar).setBackground(null);

        ImageView ebadgePhotoView = view.findViewById(R.id.ebadge_photo);
        RelativeLayout retakeButtonContainer = view.findViewById(R.id.retake_button_container);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String ebadgeID = bundle.getString(EBADGE_ID);
            ebadge = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getMyBadgeByID(ebadgeID);
            // circleCropTransform crops the photo to a circle before it is shown.
            Glide.with(this).load(ebadge.getEbadgeProfilePhotoImage()).apply(RequestOptions.circleCropTransform()).into(ebadgePhotoView);
            // Retake is offered only for badges whose photo is not verified.
            retakeButtonContainer.setVisibility(ebadge.isPhotoVerified() ? View.GONE : View.VISIBLE);
            retakeButtonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only records the request. The verification screen is opened from onDestroy,
                    // after the pop has torn this fragment down, using the ebadge loaded above.
                    popToLastFragment();
                    requestedBadgeIdentityVerification = true;
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Force Portrait Mode when show ebadge page
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this page logs the screen again.
        AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_Blur_PhotoPreview");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Remove Forced Portrait Mode when show ebadge page
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestedBadgeIdentityVerification){
            Bundle bundle = getArguments();
            if (bundle != null) {
                DORBEFENFairBadgeIdentityVerificationActivity.popUp(this, ebadge.getRegistrationCode());
            }
        }
    }
}
