/*
 * First verification screen. Its camera button opens the photo-source sheet under
 * SELECT_BADGE_PHOTO_SOURCE_REQUEST, and onActivityResult routes the chosen source onward. A
 * camera choice pushes the camera screen only when the camera permission is already granted, while
 * a gallery choice pushes the review screen with the picked file path. Each resume reports the
 * screen to the analytics trackers.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairSelfieInstructionFragment extends DORBEFENFairBadgeIdentityVerificationFragment {

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.verify_identity_default_fragment_title);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_selfie_instruction;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This image button is the only control bound here; the close button comes from the base
        // navigation bar and finishes the whole flow.
        ImageButton openCameraButton = (ImageButton) view.findViewById(R.id.open_camera_button);
        openCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result returns to onActivityResult below under this code. The review screen
                // checks the same code.
                DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(
                        DORBEFENFairSelfieInstructionFragment.this,
                        DORBEFENFairProductDIYActionSheetActivity.SELECT_BADGE_PHOTO_SOURCE_REQUEST
                );
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled sheet or another request code is ignored, leaving the user on this screen.
        if (requestCode == DORBEFENFairProductDIYActionSheetActivity.SELECT_BADGE_PHOTO_SOURCE_REQUEST && resultCode == Activity.RESULT_OK) {
            PhotoSource photoSource = (PhotoSource) data.getSerializableExtra("RESULT_PHOTO_SOURCE");
            switch (photoSource) {
                case CAMERA:
                    // If the permission is not already granted, a camera choice does nothing and
                    // the screen stays as it is.
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                        DORBEFENFairTakingPhotoFragment.navigateFrom(this);
                    break;
                case GALLERY:
                    String photoFilePath = data.getStringExtra("RESULT_IMAGE_PATH");
                    // The review screen is pushed under AFTER_TAKING_PHOTO and can pop back here
                    // by this screen's BEFORE_TAKING_PHOTO tag.
                    DORBEFENFairReviewPhotoFragment.navigateFrom(this, photoFilePath);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //tealium tracking
        TealiumScreenSender classSender = new TealiumScreenSender(getContext());
        classSender.setTypeBadge();
        String ebadgeScreenName = "eBadge_TakeYourPhoto_Preparation";
        String ebadgeMyScreenName = "TakeYourPhoto_Preparation";
        classSender.sendTrackDataWithScreenNames(ebadgeScreenName, ebadgeMyScreenName);

        //google analytics
        AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_TakeYourPhoto_Preparation");
    }
}
