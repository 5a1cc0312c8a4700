/*
 * Shows the badge's stored profile photo, loaded circle-cropped from the local badge database for
 * the registration code held by the host activity. A retake button appears only while the photo is
 * unverified and leads into the instruction screen, and the close button pops back instead of
 * ending the activity. The screen stays in portrait between onStart and onStop and reports a view
 * to the analytics trackers on each resume.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairPreviewPhotoFragment extends DORBEFENFairBadgeIdentityVerificationFragment {

    /**
     * Loaded in onViewCreated; onResume checks it for null before reading the visitor type.
     */
    private DORBEFENRoomMyBadge myBadgeData;

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.ebadge_preview_photo_title);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_preview_photo;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // Same button id as the base class, rebound here so it returns to the previous fragment
        // rather than finishing the activity.
        View backButton = view.findViewById(R.id.hktdcfair_navbar_close_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popToLastFragment();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View navigationBar = view.findViewById(R.id.identity_verification_navbar);
        navigationBar.setBackground(null);
        ImageView badgePhoto = (ImageView) view.findViewById(R.id.ebadge_photo);
        RelativeLayout retakeButtonContainer = (RelativeLayout) view.findViewById(R.id.retake_button_container);

        String registrationCode = ((DORBEFENFairBadgeIdentityVerificationActivity) getActivity()).getRegistrationCode();
        // The badge is expected to exist for this code, since its photo and verification flag are
        // read right after.
        myBadgeData = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getBadgeByRegistrationCode(registrationCode);

        Glide.with(this)
                .load(myBadgeData.getEbadgeProfilePhotoImage())
                .apply(RequestOptions.circleCropTransform())
                .into(badgePhoto);
        retakeButtonContainer.setVisibility(
                myBadgeData.isPhotoVerified() ? View.GONE : View.VISIBLE
        );
        retakeButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tagged BEFORE_TAKING_PHOTO so the review screen's retake can pop back to this
                // instruction screen.
                pushToFragment(
                        new DORBEFENFairSelfieInstructionFragment(),
                        null,
                        DORBEFENFairBadgeIdentityVerificationActivity.BEFORE_TAKING_PHOTO
                );
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Portrait is locked only while the screen is visible; onStop restores full sensor
        // rotation.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onResume() {
        super.onResume();

        //tealium tracking
        TealiumScreenSender classSender = new TealiumScreenSender(getContext());
        classSender.setTypeBadge();
        // The visitor type becomes the page name only when the badge loaded and the type is
        // non-empty.
        if (myBadgeData != null && !TextUtils.isEmpty(myBadgeData.getVisitorType())) {
            classSender.setPageName(myBadgeData.getVisitorType());
        }
        classSender.sendTrackDataWithScreenName("eBadge_Blur_PhotoPreview");

        //google analytics
        AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_eBadge_Blur_PhotoPreview");
    }

    @Override
    public void onStop() {
        super.onStop();

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }
}
