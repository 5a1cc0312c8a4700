/*
 * Shows a web-view preview of a product and a submit button that uploads the product's JSON.
 * newInstance stores the URL and the JSON text in the arguments, and onViewCreated parses the JSON
 * into mProductInfo. A tap checks the network, disables the button, shows a message dialog and
 * calls submitProductInfo. On response code "0" the success fragment is pushed. On "3004" an
 * ONLINE product is resent once as OFFLINE. Any other outcome shows an alert. Each final outcome
 * closes the dialog and re-enables the button on the UI thread.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.productdiy.DORBEFENFairProductDiyApiUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressWithMessageDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairProductPreviewFragment extends DORBEFENFairSharedWebViewContentFragment {
    private static String PRODUCT_INFO_KEY = "PRODUCT_INFO_KEY";
    private static final String TAG = "ProductPreviewFragment";

    private JSONObject mProductInfo;
    private Button mSubmitButton;
    /**
     * The product JSON is stored as its string form. onViewCreated parses a new object from it, so
     * later changes such as the status switch affect only that copy and never productInfo itself.
     * productInfo must be non-null for toString.
     */
    public static DORBEFENFairProductPreviewFragment newInstance(String initialUrl, JSONObject productInfo) {
        final DORBEFENFairProductPreviewFragment fragment = new DORBEFENFairProductPreviewFragment();

        final Bundle bundle = new Bundle();
        bundle.putString("URL_KEY", initialUrl);
        bundle.putString(PRODUCT_INFO_KEY, productInfo.toString());
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_product_diy_preview);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_product_preview;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        Button submitButton = (Button) view.findViewById(R.id.hktdcfair_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the network check fails, nothing else happens and the button stays enabled.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }

                // Disabled so that repeated taps cannot start a second upload while one is in
                // flight; closeLoadingDialog enables it again.
                mSubmitButton.setEnabled(false);

                DORBEFENFairProgressWithMessageDialog toastDialog = new DORBEFENFairProgressWithMessageDialog(getActivity())
                                                                .isShowProcess(false)
                                                                .setMessage(getString(R.string.text_hktdcfair_product_diy_please_dont_quit_app_until_upload_complete));
                toastDialog.showDialog();


                submitProductInfo(toastDialog, mProductInfo);

            }
        });
        // Assigned after the listener is attached, which is fine because the listener reads the
        // field only when clicked.
        mSubmitButton = submitButton;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.hktdcfair_webview_bottom_navigationbar).setVisibility(View.GONE);
        try {
            // If parsing fails, mProductInfo stays null.
            mProductInfo = new JSONObject(getArguments().getString(PRODUCT_INFO_KEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticLogger.gaOpenScreenWithScreenName("UploadProduct_ProductPreview");

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());
        tealiumScreenSender.setTypeUploadProductForm();
        tealiumScreenSender.setEventInfo("MPAPP_UploadProduct_Form", "MPAPP_UploadProduct_Form_Preview");
        tealiumScreenSender.sendTrackDataWithScreenName("UploadProduct_ProductPreview");
    }

    private void submitProductInfo(final DORBEFENFairProgressWithMessageDialog toastDialog, final JSONObject productInfo) {
        DORBEFENFairProductDiyApiUtils.requestForAddProductInfo(getContext(), productInfo, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseString, String messsage) {
                try {
                    JSONObject responseJSON = new JSONObject(responseString);
                    String responseCode = responseJSON.getString("responseCode");
                    // Response codes are compared as strings; "0" means the product was added.
                    if (responseCode.equalsIgnoreCase("0")) {
                        closeLoadingDialog(toastDialog);
                        pushToFragment(new DORBEFENFairProductUploadSuccessFragment());
                    } else if (responseCode.equalsIgnoreCase("3004")) {

                        // try again with offline status if the product is online status
                        String originalStatus = productInfo.getString("status");
                        // Example: a first submit with status "ONLINE" gets 3004. The status is
                        // set to "OFFLINE" in the same object and the request is sent again with
                        // the dialog still open. If that also gets 3004, the status is no longer
                        // ONLINE, so the product-space-full alert is shown. This gives at most one
                        // retry.
                        if (originalStatus.equalsIgnoreCase("ONLINE")) {
                            productInfo.put("status", "OFFLINE");
                            submitProductInfo(toastDialog, productInfo);
                        } else {
                            closeLoadingDialog(toastDialog);
                            showAlertOnUiThread(getString(R.string.text_hktdcfair_product_diy_product_space_is_full), getString(R.string.text_hktdcfair_product_diy_failed_to_add_new_product_because_product_space_is_full));
                        }

                    } else {
                        closeLoadingDialog(toastDialog);
                        // Any other code is shown raw as the alert message.
                        showAlertOnUiThread("Response Code", responseCode);
                    }

                } catch (JSONException ex) {
                    closeLoadingDialog(toastDialog);
                    // Reached when the response is not valid JSON or lacks responseCode or status.
                    showAlertOnUiThread(getString(R.string.messages_hktdcfair_server_unavailable), ex.getMessage());
                }
            }

            @Override
            public void onFailure(String failure) {
                closeLoadingDialog(toastDialog);
                showAlertOnUiThread(getString(R.string.messages_hktdcfair_server_unavailable), failure);
            }
        });
    }

    /** The request callbacks run off the UI thread, where no dialog can be built. */
    private void showAlertOnUiThread(final String title, final String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), title, message);
            }
        });
    }

    /**
     * Each final outcome of submitProductInfo calls this exactly once, which restores the button
     * and removes the dialog on the UI thread.
     */
    private void closeLoadingDialog(final DORBEFENFairProgressWithMessageDialog toastDialog) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSubmitButton.setEnabled(true);
                toastDialog.dismissDialog();
            }
        });
    }

}
