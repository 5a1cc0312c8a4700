/*
 * Thank-you screen shown after a product upload succeeds. Each time it resumes, it reports the
 * screen view to both analytics senders. The add-product button finishes the DIY activity with
 * RESULT_RESTART, so the fragment that launched it can start the flow again. The back button and
 * the system back key just finish the activity without that result, skipping the earlier screens.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

public class DORBEFENFairProductUploadSuccessFragment extends DORBEFENFairNavigationBaseFragment {
    public DORBEFENFairProductUploadSuccessFragment() {}

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_product_diy_uploaded);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_title;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_upload_success;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {

    }

    /**
     * Runs on every resume, so returning to this screen logs it again.
     */
    @Override
    public void onResume() {
        super.onResume();

        AnalyticLogger.gaOpenScreenWithScreenName("UploadProduct_ThankYou");

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeUploadProductThank();
        tealiumScreenSender.setEventInfo(1, "MPAPP_UploadProduct_Form", "MPAPP_UploadProduct_Form_Thankyou");
        tealiumScreenSender.sendTrackDataWithScreenNames("UploadProduct_ThankYou", "ThankYou");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button addProductButton = (Button) view.findViewById(R.id.hktdcfair_product_uploaded_success_add_product_button);
        addProductButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setResult must come before finish for the launching fragment to receive
                // RESULT_RESTART.
                getActivity().setResult(DORBEFENFairProductDIYActivity.RESULT_RESTART);
                getActivity().finish();
            }
        });

        Button backButton = (Button) view.findViewById(R.id.hktdcfair_product_uploaded_success_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes the whole DIY activity instead of going back to the preview of a product that has
        // already been uploaded.
        getActivity().finish();
    }
}
