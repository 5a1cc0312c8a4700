/*
 * Collects the photos and details of a new product, checks them and asks the server for a preview
 * page. onCreate builds five empty photo slots and fills the first with the photo passed in the
 * arguments, if there is one. onViewCreated then wires the views; its order matters, since
 * findViews reads the account info and the info-button setup needs the views it finds. The Next
 * button runs a network check and then the form validator, which pulls values through DataSource
 * and flags fields through ErrorHintShowListener. A valid form goes to the preview request, which
 * on success pushes the preview fragment. mAvailablePhotoSize counts the uploaded photos and is
 * also the item index of the next empty slot.
 */
package com.dorbefen.hktdcfair.feature.productDIY;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.productDIY.producteditutils.DORBEFENFairProductEditLeadTimeCheckerView;
import com.dorbefen.hktdcfair.feature.productDIY.producteditutils.DORBEFENFairProductEditRecyclerItemClickListener;
import com.dorbefen.hktdcfair.feature.productDIY.producteditutils.DORBEFENFairProductEditRecyclerViewAdapter;
import com.dorbefen.hktdcfair.feature.productDIY.producteditutils.DORBEFENFairProductEditTouchHelpCallback;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductData;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductFormValidator;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductPhotoData;
import com.dorbefen.hktdcfair.model.product.DORBEFENFairProductUnitUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.utils.productdiy.DORBEFENFairProductDiyApiUtils;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressWithMessageDialog;
import com.dorbefen.hktdcfair.view.edittexts.DORBEFENFairFloatLabelEditText;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.AnalyticLogger;
import com.lanritro.helper.TealiumScreenSender;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DORBEFENFairProductEditFragment extends DORBEFENFairNavigationBaseFragment {

    /**
     * Passed to the upload action sheet and matched again in onActivityResult to pick out its
     * result.
     */
    private static final int REQ_CODE_PRODUCT_PHOTO_UPLOAD = 2001;


    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARGS_PHOTO_PATH = "ARGS_PHOTO_PATH";
    private static final String ARGS_PHOTO_ID = "ARGS_PHOTO_ID";

    /**
     * Both values must be non-empty for onCreate to place the photo in the first slot; otherwise
     * all five slots start empty.
     */
    public static DORBEFENFairProductEditFragment newInstance(String photoId, String photoPath) {
        Bundle args = new Bundle();
        args.putString(ARGS_PHOTO_ID, photoId);
        args.putString(ARGS_PHOTO_PATH, photoPath);
        DORBEFENFairProductEditFragment fragment = new DORBEFENFairProductEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the photo slots; adapter positions and item indexes are converted through getViewIndex
     * and getItemIndex, and item index 0 is the primary photo.
     */
    private DORBEFENFairProductEditRecyclerViewAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;

    private DORBEFENFairFloatLabelEditText mProductNameEditText;
    private DORBEFENFairFloatLabelEditText mProductDescriptionEditText;
    private TextView mProductDescriptionCountLabel;
    private DORBEFENFairFloatLabelEditText mProductKeywordsEditText;

    private View mAcceptSmallOrderForm;
    private Switch mAcceptSmallOrderSwitch;
    private View mAcceptSmallOrderLayout;

    private DORBEFENFairFloatLabelEditText mProductUnitsEditText;
    private EditText mProductQuantityFirstEditText;
    private EditText mProductQuantitySecondEditText;
    private TextView mProductQuantityLabel;
    private EditText mProductPriceEditText;
    private ImageButton mProductPriceInfoButton;
    private TextView mProductPriceLabel;
    private EditText mProductLeadTimeEditText;
    private DORBEFENFairProductEditLeadTimeCheckerView mProductLeadTimeChecker;

    /**
     * Number of uploaded photos: it is raised on an argument photo or an upload result and lowered
     * on a delete. It also serves as the item index where the next upload goes and as the range of
     * photos sent with the form, so it must stay in step with the adapter.
     */
    private int mAvailablePhotoSize;

    private Button mNextButton;

    private DORBEFENFairProductFormValidator mFormValidator;
    /**
     * Starts at the default unit index and follows each pick in the unit dialog.
     */
    private int mSelectedProductUnitIndex;
    /**
     * Assigned only in the unit dialog's item callback, so it stays null until that callback runs.
     */
    private DORBEFENFairProductUnitUtils.ProductUnit mProductUnit;
    private DORBEFENFairListDialog mProductUnitDialog;

    /**
     * Loaded in onViewCreated before findViews, which reads it to show or hide the small-order
     * section; DataSource reads it as well.
     */
    private DORBEFENFairAccountInfo mAccountInfo;

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_product_edit;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_product_editing;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View containerView) {

        // The button belongs to the navigation bar layout, not the content layout; it is kept so
        // closeLoadingDialog can enable it again after a request ends.
        Button nextButton = (Button) containerView.findViewById(R.id.hktdcfair_next_button);


        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNextButtonClick();
            }
        });

        mNextButton = nextButton;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.text_hktdcfair_product_diy_add_product);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset before the argument photo, if any, is counted.
        mAvailablePhotoSize = 0;

        List<DORBEFENFairProductPhotoData> initialList = generateData();

        Bundle bundle = getArguments();
        if(bundle != null) {
            String photoId = bundle.getString(ARGS_PHOTO_ID);
            String photoPath = bundle.getString(ARGS_PHOTO_PATH);

            if(!TextUtils.isEmpty(photoId) && !TextUtils.isEmpty(photoPath)) {
                // Replaces the first empty slot, so the photo handed in becomes the primary one at
                // item index 0.
                initialList.set(0, new DORBEFENFairProductPhotoData(photoId, photoPath, true));
                mAvailablePhotoSize++;
            }
        }

        mAdapter = new DORBEFENFairProductEditRecyclerViewAdapter(getContext(), initialList);
        mAdapter.setBottomLabelText(getString(R.string.text_hktdcfair_product_diy_primary_photo));

        // A drag can only start on an uploaded photo, and a move is only accepted between two
        // uploaded photos. As a result a drag never shifts an empty slot, and the uploaded photos
        // keep the leading item indexes that mAvailablePhotoSize relies on.
        mItemTouchHelper = new ItemTouchHelper(new DORBEFENFairProductEditTouchHelpCallback() {

            @Override
            public boolean onAdapterItemMove(int fromPosition, int toPosition) {

                // Returning true accepts the move; false leaves both slots where they are.
                if (mAdapter.getItemAtPosition(fromPosition).isUploaded() &&
                        mAdapter.getItemAtPosition(toPosition).isUploaded()) {
                    mAdapter.onItemSwitch(fromPosition, toPosition);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onAdapterItemStartDrag(int adapterPosition) {

                // Header positions are rejected before their item is looked up.
                return (!mAdapter.isBottomHeader(adapterPosition)) && mAdapter.getItemAtPosition(adapterPosition).isUploaded();
            }
        });

        // The validator reads the form through DataSource and reports each field's error state
        // back through ErrorHintShowListener.
        mFormValidator = new DORBEFENFairProductFormValidator(new DataSource(), new ErrorHintShowListener());
        mSelectedProductUnitIndex = DORBEFENFairProductUnitUtils.getDefaultSelectionIndex();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_PRODUCT_PHOTO_UPLOAD) {
            if (resultCode == Activity.RESULT_OK) {
                // Keys set by the upload action sheet on its result intent.
                String path = data.getStringExtra("RESULT_IMAGE_PATH");
                String photoId = data.getStringExtra("RESULT_PHOTO_ID");

                DORBEFENFairProductPhotoData productPhotoData = new DORBEFENFairProductPhotoData(photoId, path);

                // Places the new photo at the next free item index, converted to a view index;
                // with two photos uploaded it lands in item index 2, the third slot, and the
                // counter then becomes 3.
                mAdapter.updateItem(productPhotoData, mAdapter.getViewIndex(mAvailablePhotoSize));

                mAvailablePhotoSize++;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Account info comes first because findViews reads it, and the photo list needs the
        // adapter and touch helper made in onCreate.
        setUpAccountInfo();
        setUpPhotoRecycleView(view);
        findViews(view);
        setUpInfoButtonListeners();
        setUpEditTextWatchers();
        setUpProductUnitViews();
    }

    private void setUpAccountInfo() {
        mAccountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reports the screen to analytics and to Tealium on every resume, not only the first.
        AnalyticLogger.gaOpenScreenWithScreenName("UploadProduct_ProductDescription");

        TealiumScreenSender tealiumScreenSender = new TealiumScreenSender(getContext());

        tealiumScreenSender.setTypeUploadProductForm();
        tealiumScreenSender.setEventInfo("MPAPP_UploadProduct_Form", "MPAPP_UploadProduct_Form_Submit");
        tealiumScreenSender.sendTrackDataWithScreenNames("UploadProduct_ProductDescription", "ProductDescription");

    }

    @Override
    public void onPause() {
        super.onPause();

        DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
    }

    /**
     * Five empty placeholders; uploads and the argument photo replace them in place rather than
     * adding new items.
     */
    private List<DORBEFENFairProductPhotoData> generateData() {

        List<DORBEFENFairProductPhotoData> initialDataList = new ArrayList<>();
        for(int i = 0; i < 5; i++) {
            initialDataList.add(new DORBEFENFairProductPhotoData());
        }
        return initialDataList;
    }

    /**
     * Returns -1 for a missing or empty field so the validator can tell it apart from a typed
     * number. Integer.parseInt throws NumberFormatException on text such as "3000000000", which is
     * out of int range.
     */
    private int getIntValueFromEditText(EditText editText) {

        if (editText == null || editText.getText() == null || TextUtils.isEmpty(editText.getText().toString())) {
            return -1;
        }

        return Integer.parseInt(editText.getText().toString());
    }

    /**
     * Same -1 rule as the int version, but parsed with Long.parseLong.
     */
    private long getLongValueFromEditText(EditText editText) {

        if (editText == null || editText.getText() == null || TextUtils.isEmpty(editText.getText().toString())) {
            return -1L;
        }

        return Long.parseLong(editText.getText().toString());

    }

    /**
     * An empty field gives -1.0. Typed text keeps its scale, so "12.50" becomes 12.50 with scale
     * 2, and non-numeric text throws NumberFormatException.
     */
    private BigDecimal getBigDecimalValueFromEditText(EditText editText) {

        if (editText == null || editText.getText() == null || TextUtils.isEmpty(editText.getText().toString())) {
            return new BigDecimal("-1.0");
        }

        return new BigDecimal(editText.getText().toString());

    }

    private void findViews(View view) {

        mProductNameEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_product_editing_product_name);
        mProductDescriptionEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_product_editing_product_description);
        mProductDescriptionCountLabel = (TextView) view.findViewById(R.id.hktdcfair_product_editing_product_description_counter);
        // Fills the counter straight away so it shows the current length before any typing.
        updateTextLengthCounter(mProductDescriptionEditText.getText().toString());
        mProductKeywordsEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_product_editing_product_keywords);

        mAcceptSmallOrderForm = view.findViewById(R.id.hktdcfair_product_editing_accept_small_order_form);
        mAcceptSmallOrderLayout = view.findViewById(R.id.hktdcfair_product_editing_accept_small_order_layout);
        mAcceptSmallOrderSwitch = (Switch) view.findViewById(R.id.hktdcfair_product_editing_accept_small_order_switch);

        // The switch only shows or hides the order form; DataSource checks the same switch to
        // decide whether the order fields are sent.
        mAcceptSmallOrderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mAcceptSmallOrderForm.setVisibility(isChecked? View.VISIBLE : View.GONE);
            }
        });

        /**
         * ACCEPT SMALL ORDER
         */
        mAcceptSmallOrderLayout.setVisibility((mAccountInfo.isAcceptSmallOrder())? View.VISIBLE : View.GONE);

        // Tapping the unit field opens the unit list dialog instead of taking typed input.
        mProductUnitsEditText = (DORBEFENFairFloatLabelEditText) view.findViewById(R.id.hktdcfair_product_editing_product_unit_view);

        mProductUnitsEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProductUnitPopup();
            }
        });

        mProductQuantityFirstEditText = (EditText) view.findViewById(R.id.hktdcfair_product_editing_quantity_first_field);

        mProductQuantitySecondEditText = (EditText) view.findViewById(R.id.hktdcfair_product_editing_quantity_second_field);

        mProductQuantityLabel = (TextView) view.findViewById(R.id.hktdcfair_product_editing_quantity_unit_textview);

        mProductPriceEditText = (EditText) view.findViewById(R.id.hktdcfair_product_editing_price_edittext);
        mProductPriceInfoButton = (ImageButton) view.findViewById(R.id.hktdcfair_product_editing_price_field_info_button);
        mProductPriceLabel = (TextView) view.findViewById(R.id.hktdcfair_product_editing_price_textview);

        mProductLeadTimeEditText = (EditText) view.findViewById(R.id.hktdcfair_product_editing_leadtime_edittext);
        mProductLeadTimeChecker = (DORBEFENFairProductEditLeadTimeCheckerView) view.findViewById(R.id.hktdcfair_product_editing_leadtime_checkerview);

    }

    /**
     * Relies on mAdapter and mItemTouchHelper made in onCreate. A tap on a slot opens either the
     * photo editor or the upload sheet.
     */
    private void setUpPhotoRecycleView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.hktdcfair_product_editing_sortable_recycleview);


        recyclerView.setAdapter(mAdapter);
        // Pairs each view with a label in one grid column; see
        // HorizontalListWithBottomLabelLayoutManager below.
        recyclerView.setLayoutManager(new HorizontalListWithBottomLabelLayoutManager(getContext(), false));
        recyclerView.addItemDecoration(new DORBEFENFairProductEditRecyclerViewAdapter.PhotoItemDecoration(getContext(), 6, 6));

        mItemTouchHelper.attachToRecyclerView(recyclerView);

        recyclerView.addOnItemTouchListener(new DORBEFENFairProductEditRecyclerItemClickListener(getContext(),
                new DORBEFENFairProductEditRecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // Hands over the adapter position; showProductPhotoEditPopup converts it
                        // to an item index where needed.
                        showProductPhotoEditPopup(position, mAdapter.getItemAtPosition(position));
                    }
                }));
    }

    private void setUpInfoButtonListeners() {

        // Each info dialog joins the field's hint strings with newlines into one message.
        mProductNameEditText.setOnButtonClickListener(new InfoButtonClickListener(getString(R.string.title_hktdcfair_product_diy_product_name_hint),
                String.format("%s\n%s\n%s", getString(R.string.text_hktdcfair_product_product_name_hint_1),
                        getString(R.string.text_hktdcfair_product_product_name_hint_2),
                        getString(R.string.text_hktdcfair_product_product_name_hint_3))));

        mProductDescriptionEditText.setOnButtonClickListener(new InfoButtonClickListener(getString(R.string.title_hktdcfair_product_diy_product_description_hint),
                String.format("%s\n%s\n%s\n%s", getString(R.string.text_hktdcfair_product_diy_product_description_hint_1),
                        getString(R.string.text_hktdcfair_product_diy_product_description_hint_2),
                        getString(R.string.text_hktdcfair_product_diy_product_description_hint_3),
                        getString(R.string.text_hktdcfair_product_diy_product_description_hint_4))));

        mProductKeywordsEditText.setOnButtonClickListener(new InfoButtonClickListener(getString(R.string.title_hktdcfair_product_diy_product_keywords_hint),
                String.format("%s\n%s\n%s", getString(R.string.text_hktdcfair_product_diy_product_keywords_hint_1),
                        getString(R.string.text_hktdcfair_product_diy_product_keywords_hint_2),
                        getString(R.string.text_hktdcfair_product_diy_product_keywords_hint_3))));

        // The price button is a plain ImageButton, so this listener also serves as a
        // View.OnClickListener.
        mProductPriceInfoButton.setOnClickListener(new InfoButtonClickListener(getString(R.string.text_hktdcfair_product_diy_price_info_title),
                getString(R.string.text_hktdcfair_product_diy_input_number_with_2_decimal_places)));

    }

    private void setUpEditTextWatchers() {
        mProductDescriptionEditText.addTextWatcher(new EditTextWatcher());
    }

    /**
     * The dialog is built once. Each pick updates the price label to the "per" text plus the
     * unit's single form, the quantity label to the plural form, the unit field and mProductUnit.
     */
    private void setUpProductUnitViews() {
        DORBEFENFairListDialog.Builder builder = new DORBEFENFairListDialog.Builder();
        builder.setActivity(getActivity()).setTitle(getString(R.string.text_hktdcfair_product_diy_product_unit))
                .setListData(DORBEFENFairProductUnitUtils.getProductUnitList())
                .setItemCheckedListener(new DORBEFENFairListDialog.OnListItemSelectListener() {
                    @Override
                    public void onItemChecked(int index, DORBEFENFairListDialog.SelectionItem selectionItem, boolean checked) {
                        mSelectedProductUnitIndex = index;
                        DORBEFENFairProductUnitUtils.ProductUnit item = (DORBEFENFairProductUnitUtils.ProductUnit)selectionItem;
                        mProductPriceLabel.setText(String.format("%s%s", getString(R.string.text_hktdcfair_product_diy_per), item.getSingleDescription()));
                        mProductQuantityLabel.setText(item.getPluralDescription());
                        mProductUnitsEditText.setText(item.getSingleDescription());
                        mProductUnit = item;
                    }
                });

        mProductUnitDialog = builder.build();
        // Marks the default unit as chosen in the list when the dialog first opens.
        mProductUnitDialog.setDefaultSelection(mSelectedProductUnitIndex);
    }

    private void onNextButtonClick() {

        // With no network the method stops here, and the validator never runs.
        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        mFormValidator.validate(getContext(), new DORBEFENFairProductFormValidator.ValidateCallBack() {
            @Override
            public void onSuccess(JSONObject json) {

                // The dialog is passed to the request so that every outcome, success or failure,
                // can dismiss it.
                DORBEFENFairProgressWithMessageDialog dialog = new DORBEFENFairProgressWithMessageDialog(getActivity()).isShowProcess(false)
                        .setMessage(getString(R.string.text_hktdcfair_product_diy_please_dont_quit_app_until_upload_complete));

                dialog.showDialog();
                sendPreviewProductInfoRequest(json, dialog);
            }

            @Override
            public void onFail(String errMsg) {
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), getString(R.string.text_hktdcfair_product_diy_incomplete_information), errMsg);
            }
        });
    }

    /**
     * Can call itself once more with the same json, after the status has been switched to OFFLINE.
     */
    private void sendPreviewProductInfoRequest(final JSONObject json, final DORBEFENFairProgressWithMessageDialog toastDialog) {


        DORBEFENFairProductDiyApiUtils.requestForPreviewProductInfo(getContext(), json, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, String header) {

                try {
                    JSONObject response = new JSONObject(result);

                    // getString and getJSONObject throw JSONException when a key is missing. A
                    // reply without responseBody therefore ends in the catch branch below, even
                    // when its code is an error code.
                    String responseCode = response.getString("responseCode");
                    JSONObject responseBody = response.getJSONObject("responseBody");

                    // Code "0" closes the dialog and opens the preview with the returned URL and
                    // the json that was sent.
                    if (responseCode.equalsIgnoreCase("0")) {

                        closeLoadingDialog(toastDialog);

                        String url = responseBody.getString("previewUrl");
                        pushToFragment(DORBEFENFairProductPreviewFragment.newInstance(url, json));
                    }
                    else if (responseCode.equalsIgnoreCase("3004")) {

                        // product space is full: retry as an offline product before giving up
                        if (json.getString("status").equalsIgnoreCase("ONLINE")) {
                            // json is changed in place. The second call therefore sends OFFLINE,
                            // and a second 3004 reply reaches the else branch, so there is at most
                            // one retry. The preview also receives the changed json.
                            json.put("status", "OFFLINE");
                            sendPreviewProductInfoRequest(json, toastDialog);
                        }
                        else {
                            showErrorMessageWithTitleAndMessage(toastDialog,
                                    getString(R.string.text_hktdcfair_product_diy_product_space_is_full),
                                    getString(R.string.text_hktdcfair_product_diy_failed_to_add_new_product_because_product_space_is_full));
                        }

                    } else {
                        // Any other code is shown as-is, under the title "Response Code".
                        showErrorMessageWithTitleAndMessage(toastDialog,"Response Code", responseCode);
                    }

                } catch (final JSONException e) {
                    // A reply that can't be parsed as expected is shown as server unavailable,
                    // with the parser's message.
                    showErrorMessageWithTitleAndMessage(toastDialog,
                            getString(R.string.messages_hktdcfair_server_unavailable), e.getMessage());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                showErrorMessageWithTitleAndMessage(toastDialog,
                        getString(R.string.messages_hktdcfair_server_unavailable), errorMessage);
            }
        });
    }

    /**
     * Both the dismissal and the alert go through runOnUiThread in this order, so the progress
     * dialog is closed before the alert appears.
     */
    private void showErrorMessageWithTitleAndMessage(DORBEFENFairProgressWithMessageDialog toastDialog, final String title, final String message) {
        closeLoadingDialog(toastDialog);
        // Reached from the request callbacks, off the UI thread, where no dialog can be built.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), title, message);
            }
        });
    }

    /**
     * Enables Next again and dismisses the dialog on the UI thread, since the callers may run on
     * another thread.
     */
    private void closeLoadingDialog(final DORBEFENFairProgressWithMessageDialog toastDialog) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNextButton.setEnabled(true);
                toastDialog.dismissDialog();
            }
        });
    }

    private void showProductUnitPopup() {
        mProductUnitDialog.showDialog();
    }

    /**
     * Leaving needs confirmation; only the confirm button calls the base back handling, so
     * cancelling keeps the form.
     */
    @Override
    public void onBackPressed() {
        DORBEFENFairUIUtils.showCancelChoiceConfirmDialog(getActivity(),
                getString(R.string.text_hktdcfair_product_diy_are_you_sure_to_cancel_your_product_upload),
                getString(R.string.text_hktdcfair_product_diy_photos_and_details_will_not_be_saved),
                getString(R.string.title_hktdcfair_registration_leave_button),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        DORBEFENFairProductEditFragment.super.onBackPressed();
                    }
        });
    }

    /**
     * Without network nothing opens. An uploaded photo opens the photo editor, and an empty slot
     * opens the upload action sheet.
     */
    private void showProductPhotoEditPopup(final int index, final DORBEFENFairProductPhotoData item) {

        if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
            return;
        }

        if (item.isUploaded()) {

            // Tells the editor whether this photo is the primary one: true only for item index 0.
            item.setIsPrimary(mAdapter.getItemIndex(index) == 0);

            DORBEFENFairProductPhotoEditFragment fragment = new DORBEFENFairProductPhotoEditFragment();
            fragment.setOnPhotoDeleteListener(new DORBEFENFairProductPhotoEditFragment.OnPhotoDeleteListener() {
                @Override
                public void onPhotoDelete(DORBEFENFairProductPhotoData deletedPhotoData) {
                    // Keeps the counter in step with the adapter after a delete, so the next
                    // upload fills the freed slot.
                    mAvailablePhotoSize--;
                    mAdapter.removeItem(deletedPhotoData);
                }
            });
            fragment.setOnPhotoUpdateListener(new DORBEFENFairProductPhotoEditFragment.OnPhotoUpdateListener() {
                @Override
                public void onPhotoUpdate(DORBEFENFairProductPhotoData productPhotoData) {
                    // Uses the adapter position captured at the tap, the same kind of index
                    // onActivityResult passes to updateItem.
                    mAdapter.updateItem(productPhotoData, index);
                }
            });

            fragment.setPhotoData(item);
            pushToFragment(fragment);
        }
        else {
            // The chosen photo comes back through onActivityResult with this request code.
            DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(this, REQ_CODE_PRODUCT_PHOTO_UPLOAD);
        }
    }

    private void updateTextLengthCounter(String input) {
        // Shows the current length against 2500, for example 120 characters gives "120/2500 "
        // followed by the characters string; nothing here stops longer input.
        mProductDescriptionCountLabel.setText(String.format("%d/2500 %s", input.length(), getString(R.string.text_hktdcfair_product_diy_characters)));
    }

    /**
     * Only afterTextChanged does any work, refreshing the description counter after each edit.
     */
    private class EditTextWatcher implements TextWatcher {


        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateTextLengthCounter(editable.toString());
        }
    }

    /**
     * Implements both listener types so one class serves the float-label fields and the plain
     * price button.
     */
    private class InfoButtonClickListener implements DORBEFENFairFloatLabelEditText.OnButtonClickListener, View.OnClickListener {

        private String mInfoMessageTitle, mInfoMessage;

        public InfoButtonClickListener(String title, String message) {
            mInfoMessageTitle = title;
            mInfoMessage = message;
        }

        @Override
        public void onButtonClick(EditText editText, ImageButton button) {
            showAlertDialogWithAlignLeft();
        }

        @Override
        public void onClick(View view) {
            showAlertDialogWithAlignLeft();
        }

        private void showAlertDialogWithAlignLeft() {
            // An empty message shows no dialog at all.
            if (!TextUtils.isEmpty(mInfoMessage)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not cancelable, so only the OK button closes it.
                        CustomDialog dialog = new CustomDialog.Builder(getActivity())
                                .setTitle(mInfoMessageTitle)
                                .setMessage(mInfoMessage)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .setCancelable(false)
                                .create();

                        // Left-aligns the message when the dialog exposes its text view, which
                        // suits the multi-line hint text.
                        if (dialog.mTextView != null) {
                            dialog.mTextView.setGravity(Gravity.LEFT);
                        }

                        dialog.show();
                    }
                });
            }
        }
    }

    /**
     * Marks a field by setting its activated state to the error flag; a field id not listed here
     * is ignored.
     */
    private class ErrorHintShowListener implements DORBEFENFairProductFormValidator.OnErrorHintShowListener {

        @Override
        public void onTextFieldErrorShow(boolean hasError, int field) {
            switch (field) {
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_NAME:
                    mProductNameEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_DESCRIPTION:
                    mProductDescriptionEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_KEYWORDS:
                    mProductKeywordsEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_ORDER_QUANTITY_FIRST:
                    mProductQuantityFirstEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_ORDER_QUANTITY_SECOND:
                    mProductQuantitySecondEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_PRICE:
                    mProductPriceEditText.setActivated(hasError);
                    break;
                case DORBEFENFairProductFormValidator.FIELD_PRODUCT_LEADTIME:
                    mProductLeadTimeEditText.setActivated(hasError);
                    break;

            }

        }
    }

    /**
     * Called by the validator to read a fresh snapshot of the form's current view values.
     */
    private class DataSource implements DORBEFENFairProductFormValidator.DataSource {

        @Override
        public  DORBEFENFairProductData onGetProductData() {

            DORBEFENFairProductData.Builder builder = new DORBEFENFairProductData.Builder();

            // Supplier info is always taken in the "en" language.
            builder.initData(mProductNameEditText.getText().toString(), mProductDescriptionEditText.getText().toString(),
                    mProductKeywordsEditText.getText().toString(), mAccountInfo.getSupplierInfoByLang("en"));

            // Order fields are read only when the switch is on. Empty fields arrive as -1
            // sentinels, and mProductUnit may still be null, so the validator decides whether they
            // pass.
            if (mAcceptSmallOrderSwitch.isChecked()) {
                int quantityFirst = getIntValueFromEditText(mProductQuantityFirstEditText);
                int quantitySecond = getIntValueFromEditText(mProductQuantitySecondEditText);
                BigDecimal price = getBigDecimalValueFromEditText(mProductPriceEditText);
                Long leadTime = getLongValueFromEditText(mProductLeadTimeEditText);

                builder.setIsAcceptSmallOrder(true).setOrderQuantity(quantityFirst, quantitySecond)
                        .setProductUnit(mProductUnit).setPrice(price).setLeadTime(leadTime, mProductLeadTimeChecker.getCurrentTag().toString());
            }
            else {
                builder.setIsAcceptSmallOrder(false);
            }

            // Sends only the first mAvailablePhotoSize items, that is the uploaded photos and not
            // the empty slots.
            builder.setPhotoData(mAdapter.getItemsAtRange(mAvailablePhotoSize));

            return builder.build();
        }
    }


    /**
     * A horizontal grid with four spans per column. An even position takes three spans and the
     * next odd position takes one, so positions 0 and 1 together fill the first column, 3 + 1 = 4.
     */
    private static class HorizontalListWithBottomLabelLayoutManager extends GridLayoutManager {
        public HorizontalListWithBottomLabelLayoutManager(Context context, boolean reverseLayout) {
            super(context, 4, GridLayoutManager.HORIZONTAL, reverseLayout);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (position % 2 == 0 ? 3 : 1);
                }
            });
        }
    }
}
