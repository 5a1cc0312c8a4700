/*
 * Shows a stored offline badge. When the view is created, the fragment reads a badge through
 * DORBEFENRoomOfflineBadgeDao.getLastExpiredBadge and fills three views from it: the display name,
 * a QR image rendered from the badge's QR string, and that same string as the registration code
 * text. A frame animation, set as the background of one image, runs while the fragment is resumed
 * and stops on pause. The title and both layouts come from hooks of the base navigation fragment.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.badge.DORBEFENBadgeQRCodeUtils;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadge;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomOfflineBadgeDao;

public class DORBEFENOfflineBadgeFragment extends DORBEFENFairNavigationBaseFragment {

    static final String TAG = "OfflineBadgeFragment";

    AnimationDrawable shinAnimationBitmap;
    private DORBEFENRoomOfflineBadgeDao offlineBadgeDao;
    //lookup views
    ImageView shinAnimation;
    TextView displayName;
    ImageView qrCode;
    TextView registrationCode;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        offlineBadgeDao = DatabaseCreator.getAppDatabase(view.getContext()).offlineBadgeDao();
        // The database read runs synchronously before any view is filled, and the lines below use
        // the result directly, so a badge must be present.
        DORBEFENRoomOfflineBadge offlineBadge = offlineBadgeDao.getLastExpiredBadge();
        Log.d(TAG, "offlineBadge: " + offlineBadge);

        // The view fields stay null until findViews runs, so it must come before the drawable and
        // text setup below.
        findViews(view);
        // The cast needs an animation drawable resource. The instance is kept in a field so
        // onResume and onPause start and stop the same object that is set as the background.
        shinAnimationBitmap = (AnimationDrawable) ContextCompat.getDrawable(view.getContext(), R.drawable.hktdcfair_vertical_shin);
        shinAnimation.setBackground(shinAnimationBitmap);

        displayName.setText(offlineBadge.getDisplayName());

        // A single string feeds both the QR bitmap and the registration code text, so the code
        // shown always matches the code encoded.
        String qrCodeStr = offlineBadge.getQrCodeString();
        Bitmap qrCodeBitmap = DORBEFENBadgeQRCodeUtils.getBadgeQRCode(qrCodeStr);
        qrCode.setImageBitmap(qrCodeBitmap);

        registrationCode.setText(qrCodeStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so the drawable is normally set by now. The null check
        // inside startShinAnimation covers the case where it is not.
        startShinAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps the animation from running while the fragment is not in the
        // foreground.
        stopShinAnimation();
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.my_badge_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.badge_navigation_bar_offline_badge;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.badge_fragment_offline_badge;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
    }

    private void findViews(View view) {
        shinAnimation = (ImageView) view.findViewById(R.id.ivFairImageShinAnimation);
        displayName = (TextView) view.findViewById(R.id.tvOfflineBadgeDisplayName);
        qrCode = (ImageView) view.findViewById(R.id.ivOfflineBadgeQRCode);
        registrationCode = (TextView) view.findViewById(R.id.tvOfflineBadgeRegistrationCode);
    }

    //Animation control
    private void startShinAnimation() {
        if (null != shinAnimationBitmap) shinAnimationBitmap.start();
    }

    private void stopShinAnimation() {
        // The isRunning check skips stop when the animation never started.
        if (null != shinAnimationBitmap && shinAnimationBitmap.isRunning())
            shinAnimationBitmap.stop();
    }
}
