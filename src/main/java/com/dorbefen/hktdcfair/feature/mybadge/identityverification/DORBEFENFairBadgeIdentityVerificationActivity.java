/*
 * Hosts the badge photo verification screens. popUp starts it for a result under
 * BADGE_IDENTITY_VERIFICATION_REQUEST, passing a registration code and an entry-point class name,
 * and onCreate reads both extras to choose the first fragment. The hosted fragments read the code
 * back through getRegistrationCode to look up and upload the badge. They push one another using
 * the tag constants declared here.
 */
package com.dorbefen.hktdcfair.feature.mybadge.identityverification;

import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;

public class DORBEFENFairBadgeIdentityVerificationActivity extends DORBEFENFairBaseActivity {

    public static final int BADGE_IDENTITY_VERIFICATION_REQUEST = 1;

    public static final String REGISTRATION_CODE = "REGISTRATION_CODE";
    public static final String ENTRYPOINT = "ENTRYPOINT";

    public static final String BEFORE_TAKING_PHOTO = "BEFORE_TAKING_PHOTO";
    public static final String TAKING_PHOTO = "TAKING_PHOTO";
    public static final String AFTER_TAKING_PHOTO = "AFTER_TAKING_PHOTO";
    public static final String UPLOADED_EBADGE_PROFILE_PHOTO = "UPLOADED_EBADGE_PROFILE_PHOTO";

    private String registrationCode;

    /**
     * The activity is started through the fragment, so the result returns to that fragment's
     * onActivityResult. The slide-in here pairs with the slide-out applied in finish.
     */
    public static void popUp(DORBEFENFairNavigationBaseFragment fragment, Class<?> entryPointClass, String registrationCode) {
        Intent intent = new Intent(fragment.getActivity(), DORBEFENFairBadgeIdentityVerificationActivity.class);
        intent.putExtra(REGISTRATION_CODE, registrationCode);
        intent.putExtra(ENTRYPOINT, entryPointClass.getName());
        fragment.startActivityForResult(intent, BADGE_IDENTITY_VERIFICATION_REQUEST);
        fragment.getActivity().overridePendingTransition(R.anim.hktdcfair_slide_in_bottom_dorbefen_transition, R.anim.abc_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registrationCode = getIntent().getStringExtra(REGISTRATION_CODE);
        String entryPoint = getIntent().getStringExtra(ENTRYPOINT);

        // A missing code ends the activity before any fragment is set, since every hosted screen
        // needs it.
        if (registrationCode == null) {
            finish();
            return;
        }

        // The entry point is matched by class name. The abstract base fragment's name opens the
        // instruction screen tagged BEFORE_TAKING_PHOTO, which the review screen pops back to; the
        // preview fragment's name opens the preview; any other name finishes.
        if (entryPoint.equals(DORBEFENFairBadgeIdentityVerificationFragment.class.getName())) {
            setInitialContentFragment(new DORBEFENFairSelfieInstructionFragment(), null, BEFORE_TAKING_PHOTO);
        }
        else if (entryPoint.equals(DORBEFENFairPreviewPhotoFragment.class.getName())) {
            setInitialContentFragment(new DORBEFENFairPreviewPhotoFragment());
        }
        else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The exit transition runs on every finish, including the early ones in onCreate.
        super.finish();
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }

    public String getRegistrationCode() {
        return registrationCode;
    }
}
