/*
 * Hosts the product DIY flow in its own activity. A fragment launches it with popUpFromFragment,
 * passing a photo id and path, and gets a result back through startActivityForResult. onCreate
 * takes both values from getArgsBundle and shows the product edit fragment only when both are
 * present. Both opening and closing use custom transitions.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

public class DORBEFENFairProductDIYActivity extends DORBEFENFairBaseActivity {

    /**
     * Result code 1000, set by the upload success screen when the user asks to add another
     * product. The launching fragment receives it in onActivityResult under the requestCode it
     * passed to popUpFromFragment.
     */
    public final static int RESULT_RESTART = 1000;
    public static final String ARGS_PHOTO_ID = "ARGS_PHOTO_ID";
    public static final String ARGS_PHOTO_PATH = "ARGS_PHOTO_PATH";


    /**
     * The fragment must be attached, because getActivity supplies both the intent context and the
     * transition. The transition is overridden after the start call so that it applies to this
     * launch.
     */
    public static void popUpFromFragment(Fragment fragment, int requestCode, String photoID, String photoPath) {
        Intent intent = new Intent(fragment.getActivity(), DORBEFENFairProductDIYActivity.class);

        Bundle bundle = new Bundle();
        bundle.putString(ARGS_PHOTO_ID, photoID);
        bundle.putString(ARGS_PHOTO_PATH, photoPath);
        intent.putExtras(bundle);

        fragment.startActivityForResult(intent, requestCode);
        fragment.getActivity().overridePendingTransition(R.anim.abc_popup_enter, R.anim.abc_fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArgsBundle();

        if (bundle != null) {
            String photoID = bundle.getString(ARGS_PHOTO_ID);
            String photoPath = bundle.getString(ARGS_PHOTO_PATH);
            // If either value is null or empty, no initial content fragment is set.
            if (!TextUtils.isEmpty(photoID) && !TextUtils.isEmpty(photoPath)) {
                DORBEFENFairProductEditFragment newFragment = DORBEFENFairProductEditFragment.newInstance(photoID, photoPath);
                setInitialContentFragment(newFragment);
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition has to follow super.finish() so that it animates this closing.
        overridePendingTransition(R.anim.abc_popup_enter, R.anim.hktdcfair_slide_out_bottom_dorbefen_transition);
    }

}
