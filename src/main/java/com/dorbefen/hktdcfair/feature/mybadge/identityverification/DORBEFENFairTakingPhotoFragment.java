package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;

import java.io.File;

/**
 * Camera step of the capture flow. It has the camera write a photo into the app's cache and, once
 * a photo came back, pushes the review screen with its path. The camera opens by itself the first
 * time; the take-photo button opens it again.
 */
public class DORBEFENFairTakingPhotoFragment extends DORBEFENFairBadgeIdentityVerificationFragment {

    private static final String TAG = "TakingPhotoFragment";
    private static final int TAKE_PHOTO_REQUEST = 2005;
    private static final String STATE_PHOTO_PATH = "photo_path";

    /**
     * Path the camera was asked to write to. Kept while this screen is in the back stack, so
     * coming back from the review screen does not open the camera again by itself.
     */
    private String mPhotoPath;

    public static void navigateFrom(DORBEFENFairNavigationBaseFragment fragment) {
        fragment.pushToFragment(new DORBEFENFairTakingPhotoFragment(), null,
                DORBEFENFairBadgeIdentityVerificationActivity.TAKING_PHOTO);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mPhotoPath == null) {
            mPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, mPhotoPath);
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.verify_identity_default_fragment_title);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_taking_photo;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.take_photo_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCamera();
            }
        });
        if (mPhotoPath == null) {
            startCamera();
        }
    }

    private void startCamera() {
        File photoDir = new File(getContext().getCacheDir(), "badge_photo");
        photoDir.mkdirs();
        File photoFile = new File(photoDir, "badge_photo_" + System.currentTimeMillis() + ".jpg");
        mPhotoPath = photoFile.getAbsolutePath();

        Uri photoUri = FileProvider.getUriForFile(getContext(),
                getContext().getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // A selfie: asks for the front camera where the camera app supports it.
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, TAKE_PHOTO_REQUEST);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no camera app", e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TAKE_PHOTO_REQUEST && resultCode == Activity.RESULT_OK
                && mPhotoPath != null && new File(mPhotoPath).length() > 0) {
            DORBEFENFairReviewPhotoFragment.navigateFrom(this, mPhotoPath);
        }
    }
}
