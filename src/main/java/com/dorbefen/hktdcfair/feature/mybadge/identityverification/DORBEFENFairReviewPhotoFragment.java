/*
 * Shows a chosen badge photo, lets the user retake or replace it, and on confirm compresses it to
 * a square JPEG and uploads it for the host activity's registration code. navigateFrom passes the
 * file path in the arguments, and onViewCreated loads it and builds the dialogs and buttons. The
 * upload callback stores the sent bytes in the local badge before showing the success dialog. A
 * success reached while paused is held in pendingSuccessDialog until onResume, and only the
 * success dialog's OK returns RESULT_OK with the photo path and closes the activity.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.FragmentHktdcfairReviewPhotoBinding;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DORBEFENFairReviewPhotoFragment extends DORBEFENFairBadgeIdentityVerificationFragment implements DORBEFENFairNavigationBaseFragment.DataBindingInstance {

    /**
     * Argument key for the photo file path read in onViewCreated.
     */
    public static final String BADGE_PHOTO_PATH = "BADGE_PHOTO_PATH";

    /**
     * Set in getBinding, which must run before onViewCreated, since the buttons and preview image
     * are reached through it.
     */
    private FragmentHktdcfairReviewPhotoBinding mBinding;

    /**
     * Path of the photo on screen. A gallery pick in onActivityResult replaces it, so confirm
     * uploads the latest choice and the result reports it.
     */
    private String badgePhotoPath;

    /**
     * Upper bound in pixels for the side of the square photo.
     */
    private static final int EBADGE_PHOTO_MAX_DIMENSION = 2048;
    /**
     * 512000 bytes; compression stops once an attempt comes in below this.
     */
    private static final int EBADGE_PHOTO_MAX_FILE_SIZE = 500 * 1024;  //500kB

    private CustomDialog.Builder successDialog;
    private CustomDialog.Builder failDialog;

    /**
     * Set when an upload succeeds while the fragment is not resumed; onResume clears it when it
     * shows the dialog.
     */
    private boolean pendingSuccessDialog;

    @Override
    protected String getDefaultFragmentTitle() {
        return null;
    }

    /**
     * Pushed under AFTER_TAKING_PHOTO; the path travels in the arguments, which onViewCreated
     * reads.
     */
    public static void navigateFrom(DORBEFENFairNavigationBaseFragment fragment, String photoFilePath) {
        Bundle reviewFragmentArgs = new Bundle();
        reviewFragmentArgs.putString(BADGE_PHOTO_PATH, photoFilePath);

        DORBEFENFairReviewPhotoFragment reviewFragment = new DORBEFENFairReviewPhotoFragment();
        reviewFragment.setArguments(reviewFragmentArgs);

        fragment.pushToFragment(reviewFragment, null, DORBEFENFairBadgeIdentityVerificationActivity.AFTER_TAKING_PHOTO);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_review_photo;
    }

    @Override
    public ViewDataBinding getBinding(LayoutInflater inflater, ViewGroup container) {
        mBinding = DataBindingUtil.inflate(inflater, getContentLayoutRes(), container, false);
        return mBinding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View navigationBar = view.findViewById(R.id.identity_verification_navbar);
        navigationBar.setBackground(null);

        Bundle reviewFragmentArgs = getArguments();
        // Without arguments the path stays null and the preview image is left empty.
        if (reviewFragmentArgs != null) {
            badgePhotoPath = reviewFragmentArgs.getString(BADGE_PHOTO_PATH);
            Glide.with(this)
                    .load(badgePhotoPath)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mBinding.badgePhotoPreview);
        }

        // The builders are kept so a fresh dialog can be created for each upload outcome,
        // including one deferred to onResume.
        successDialog = new CustomDialog.Builder(getActivity());
        successDialog.setMessage(this.getString(R.string.verify_identity_alert_upload_photo_success));
        successDialog.setPositiveButton(this.getString(R.string.button_ok),(DialogInterface.OnClickListener)(dialog, which) -> {
            dialog.dismiss();

            // This is the only path to setting the result and closing. If the upload succeeds
            // while the fragment is not resumed, the dialog is shown when it resumes.
            uploadPhotoConfirmed();
        });

        failDialog = new CustomDialog.Builder(getActivity());
        failDialog.setMessage(this.getString(R.string.verify_identity_alert_upload_photo_error));
        failDialog.setPositiveButton(this.getString(R.string.button_ok), (DialogInterface.OnClickListener) (dialog, which) -> {
            dialog.dismiss();
        });

        mBinding.retakeButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops back to the instruction screen pushed under BEFORE_TAKING_PHOTO, dropping
                // this review screen.
                popToFragment(DORBEFENFairBadgeIdentityVerificationActivity.BEFORE_TAKING_PHOTO);
            }
        });
        mBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String registrationCode = ((DORBEFENFairBadgeIdentityVerificationActivity) getActivity()).getRegistrationCode();

                // compress the image here
                final byte[] photoBytes = preparePhotoToUpload(badgePhotoPath);
                // Null comes back only when reading the photo's EXIF data threw an IOException, so
                // nothing is uploaded.
                if (photoBytes == null) {
                    failDialog.create().show();
                    return;
                }
                DORBEFENEbadgeHelper.getInstance(getActivity()).uploadBadgePhoto(
                        registrationCode,
                        photoBytes,
                        new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                int responseCode = response.code();
                                // Only 200 and 201 count as success; any other status goes to
                                // onFailure carrying the HTTP status message.
                                if (responseCode == 200 || responseCode == 201) {
                                    Log.v("uploadBadgePhoto", "success");
                                    /* Store the uploaded photo in the locally saved badge */
                                    DORBEFENRoomMyBadge myBadge = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).getBadgeByRegistrationCode(registrationCode);
                                    // The local badge keeps the same compressed bytes that were
                                    // uploaded, and this is what the preview screen later loads.
                                    myBadge.setEbadgeProfilePhotoImage(photoBytes);
                                    DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext()).updateBadge(myBadge);

                                    // Dialogs are shown only while the fragment is in the
                                    // foreground; a success that arrives while paused is shown
                                    // on resume.
                                    if(isResumed())
                                        successDialog.create().show();
                                    else
                                        pendingSuccessDialog = true;
                                }
                                else {
                                    onFailure(call, new Throwable(response.message()));
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                Log.e("uploadBadgePhoto", t.getMessage());
                                // Unlike a success, a failure that arrives while the fragment is
                                // not resumed is dropped, not deferred.
                                if(isResumed())
                                    failDialog.create().show();
                            }
                        }
                );
            }
        });
    }

    /**
     * Reports the file path picked on this screen, not the compressed bytes, to the fragment that
     * started the activity, then finishes it.
     */
    private void uploadPhotoConfirmed() {
        Intent badgeEditPhotoResult = new Intent();
        badgeEditPhotoResult.putExtra(DORBEFENFairBadgeIdentityVerificationActivity.UPLOADED_EBADGE_PROFILE_PHOTO, badgePhotoPath);
        getActivity().setResult(Activity.RESULT_OK, badgeEditPhotoResult);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SELECT_BADGE_PHOTO_SOURCE_REQUEST is the request code the instruction screen uses for the
        // photo-source sheet. A gallery pick here replaces the photo in place, while the camera
        // choice pushes the camera screen.
        if (requestCode == DORBEFENFairProductDIYActionSheetActivity.SELECT_BADGE_PHOTO_SOURCE_REQUEST && resultCode == Activity.RESULT_OK) {
            // The sheet returns the source as a serialized PhotoSource enum; only a GALLERY result
            // also carries RESULT_IMAGE_PATH.
            PhotoSource photoSource = (PhotoSource) data.getSerializableExtra("RESULT_PHOTO_SOURCE");
            switch (photoSource) {
                case CAMERA:
                    DORBEFENFairTakingPhotoFragment.navigateFrom(this);
                    break;
                case GALLERY:
                    String photoFilePath = data.getStringExtra("RESULT_IMAGE_PATH");
                    // The new path replaces the old one, so a later confirm uploads the gallery
                    // photo; no new review screen is pushed.
                    badgePhotoPath = photoFilePath;

                    Glide.with(this)
                            .load(badgePhotoPath)
                            .apply(RequestOptions.circleCropTransform())
                            .into(mBinding.badgePhotoPreview);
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
        String ebadgeScreenName = "eBadge_TakeYourPhoto_Review";
        String ebadgeMyScreenName = "TakeYourPhoto_Review";
        classSender.sendTrackDataWithScreenNames(ebadgeScreenName, ebadgeMyScreenName);

        //google analytics
        AnalyticLogger.gaOpenScreenWithScreenName("MyBadge_TakeYourPhoto_Review");

        // The flag is cleared before showing, so the held-back success dialog appears once and not
        // again on later resumes.
        if (pendingSuccessDialog) {
            pendingSuccessDialog = false;
            successDialog.create().show();
        }
    }

    /**
     * Returns JPEG bytes of an upright, centre-cropped square of the photo, or null if reading
     * EXIF fails.
     */
    public byte[] preparePhotoToUpload(String photoPath) {
        Bitmap badgePhotoBitmap = BitmapFactory.decodeFile(photoPath);
        try {
            ExifInterface exif = new ExifInterface(photoPath);
            // A missing tag gives -1; that value and any orientation other than the three
            // rotations below leave rotate at 0.
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, -1);

            int rotate = 0;
            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
            }

            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The rotated copy replaces the decoded bitmap, so the width and height used below
                // are measured after rotation.
                badgePhotoBitmap = Bitmap.createBitmap(badgePhotoBitmap, 0, 0, badgePhotoBitmap.getWidth(), badgePhotoBitmap.getHeight(), matrix, true);
            }

            // The side is the shorter edge capped at 2048. A 3000x4000 photo gives min(3000, 2048)
            // = 2048, and a 1200x1600 photo gives 1200.
            int thumbnailDimension = Math.min(
                    Math.min(badgePhotoBitmap.getWidth(), badgePhotoBitmap.getHeight()),
                    EBADGE_PHOTO_MAX_DIMENSION
            );
            // extractThumbnail scales and centre-crops to the square, so the longer edge is
            // trimmed.
            badgePhotoBitmap = ThumbnailUtils.extractThumbnail(
                    badgePhotoBitmap,
                    thumbnailDimension,
                    thumbnailDimension
            );

            // lower the JPEG quality step by step until the photo is below the size limit
            int quality = 100;
            // Starts equal to the limit so the loop runs at least once and blob is set before the
            // return.
            int fileSize = 500 * 1024;
            ByteArrayOutputStream blob = null;
            // Quality steps through 100, 90 ... 10, so there are at most ten passes. If quality
            // 100 yields 700000 bytes and 90 yields 480000, the loop stops and the quality 90
            // bytes are returned. If every pass stays at or above the limit, the quality 10 bytes
            // are returned.
            while (fileSize >= EBADGE_PHOTO_MAX_FILE_SIZE && quality > 0) {
                blob = new ByteArrayOutputStream();
                badgePhotoBitmap.compress(Bitmap.CompressFormat.JPEG, quality, blob);
                fileSize = blob.size();
                quality -= 10;
            }
            return blob.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
