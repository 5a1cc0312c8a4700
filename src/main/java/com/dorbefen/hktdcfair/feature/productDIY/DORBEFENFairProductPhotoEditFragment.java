/*
 * Shows one product photo and lets the user edit it in the image editor, replace it through the
 * action sheet activity, or delete it. The caller must give the photo with setPhotoData before the
 * view is created, since onViewCreated reads it at once. Edits and replacements both come back
 * through onActivityResult. There the new id and path are written into the caller's photo object
 * in place, the image is reloaded and the update listener is told. A delete is confirmed in a
 * dialog, reported to the delete listener, and then the screen is left with onBackPressed.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductPhotoData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.squareup.picasso.Picasso;

import java.io.File;

import ly.img.android.ui.activities.ImgLyIntent;
import ly.img.android.ui.activities.PhotoEditorIntent;

public class DORBEFENFairProductPhotoEditFragment extends DORBEFENFairNavigationBaseFragment {

    public interface OnPhotoDeleteListener {
        void onPhotoDelete(DORBEFENFairProductPhotoData photoData);
    }

    public interface OnPhotoUpdateListener {
        void onPhotoUpdate(DORBEFENFairProductPhotoData photoData);
    }

    /**
     * Request code for the editor launch in the edit button handler; onActivityResult matches it.
     */
    private final static int PHOTO_EDITOR_RESULT = 1002;
    private OnPhotoDeleteListener mOnPhotoDeleteListener;
    private OnPhotoUpdateListener mOnPhotoUpdateListener;
    /**
     * Object owned by the caller and changed in place by onActivityResult, so the caller's own
     * reference sees the new id and path too.
     */
    private DORBEFENFairProductPhotoData mPhotoData;
    private ImageView mPhotoImageView;

    public DORBEFENFairProductPhotoEditFragment() {

    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_product_diy_edit_photo);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_product_edit;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_photo_editing;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        // The edit navigation bar layout has a next button, which this screen hides.
        view.findViewById(R.id.hktdcfair_next_button).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the photo data and the image as they were.
        if (resultCode == android.app.Activity.RESULT_OK) {
            String imagePath = null;
            String imageId = null;

            // Photo replaced through the camera / album action sheet
            if (requestCode == DORBEFENFairProductDIYActionSheetActivity.PHOTO_EDITING_REQUEST) {
                imagePath = data.getStringExtra("RESULT_IMAGE_PATH");
                imageId = data.getStringExtra("RESULT_PHOTO_ID");

            } else if (requestCode == PHOTO_EDITOR_RESULT) {
                imagePath = data.getStringExtra("RESULT_IMAGE_PATH");
                imageId = data.getStringExtra("RESULT_PHOTO_ID");
            }

            // Both branches read the same two extras. The path must be set before
            // setImageViewContent, which builds its File from it.
            mPhotoData.setPhotoId(imageId);
            mPhotoData.setPhotoPath(imagePath);
            setImageViewContent();

            // The update listener is optional; with none set, only the fragment's own view is
            // refreshed.
            if (mOnPhotoUpdateListener != null) {
                mOnPhotoUpdateListener.onPhotoUpdate(mPhotoData);
            }

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhotoImageView = (ImageView) view.findViewById(R.id.hktdcfair_product_photo_editing_imageview);

        ImageButton deleteButton = (ImageButton) view.findViewById(R.id.hktdcfair_product_photo_editing_delete_button);
        // For the primary photo, the delete button and its trailing spacer are both hidden, so the
        // primary photo cannot be deleted from this screen.
        if (mPhotoData.isPrimary()) {
            view.findViewById(R.id.hktdcfair_product_photo_editing_delete_button_trail_space).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popUpDeleteAlertMessage();
                }
            });
        }

        ImageButton editButton = (ImageButton) view.findViewById(R.id.hktdcfair_product_photo_editing_edit_button);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Because of destroySourceAfterSave(true), the source file is removed after
                // export, so the old path stops pointing at an image. onActivityResult swaps in
                // the exported path. Exported files go under DCIM/DORBEFEN with the "Product_Edited_"
                // prefix.
                new PhotoEditorIntent(getActivity())
                    .setSourceImagePath(mPhotoData.getPhotoPath())
                    .setExportDir(ImgLyIntent.Directory.DCIM, "DORBEFEN")
                    .setExportPrefix("Product_Edited_")
                    .destroySourceAfterSave(true)
                    .startActivityForResult(DORBEFENFairProductPhotoEditFragment.this, PHOTO_EDITOR_RESULT);
            }
        });

        ImageButton replaceButton = (ImageButton) view.findViewById(R.id.hktdcfair_product_photo_editing_camera_button);
        replaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code must match the one checked in onActivityResult.
                DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(DORBEFENFairProductPhotoEditFragment.this, DORBEFENFairProductDIYActionSheetActivity.PHOTO_EDITING_REQUEST);
            }
        });

        // Runs after mPhotoImageView is assigned, because setImageViewContent loads into that
        // field.
        setImageViewContent();
    }

    /**
     * The confirm button's handler dismisses the dialog first, then notifies the listener with the
     * same photo object, and only then leaves the screen.
     */
    private void popUpDeleteAlertMessage() {
        DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(getActivity(), getString(R.string.text_hktdcfair_product_diy_are_you_sure_to_delete_this_photo), getString(R.string.title_hktdcfair_delete_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mOnPhotoDeleteListener.onPhotoDelete(mPhotoData);
                onBackPressed();
            }
        });

    }

    /**
     * The path must be non-null, since the File constructor throws NullPointerException on null.
     * Picasso loads the local file asynchronously into the image view.
     */
    private void setImageViewContent() {
        File file = new File(mPhotoData.getPhotoPath());
        Picasso.with(getContext())
            .load(file)
            .into(mPhotoImageView);
    }

    /**
     * Must be called before the view is created; the reference is kept, not copied.
     */
    public void setPhotoData(DORBEFENFairProductPhotoData mPhotoData) {
        this.mPhotoData = mPhotoData;
    }

    public void setOnPhotoDeleteListener(OnPhotoDeleteListener mOnPhotoDeleteListener) {
        this.mOnPhotoDeleteListener = mOnPhotoDeleteListener;
    }

    public void setOnPhotoUpdateListener(OnPhotoUpdateListener mOnPhotoUpdateListener) {
        this.mOnPhotoUpdateListener = mOnPhotoUpdateListener;
    }
}
