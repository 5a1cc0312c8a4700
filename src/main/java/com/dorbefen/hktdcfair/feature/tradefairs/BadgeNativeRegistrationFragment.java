/*
 * Shows a native e-badge registration form for one fair and connects its views to a
 * BadgeNativeRegistrationViewModel built from the fair config passed in the arguments. The product
 * list that the view model publishes is cached in productHandledList. Tapping the product row
 * opens MultipleSelectActivity with those items, pre-checked from selectProductList. The picker's
 * result refills that list, pushes the matching models back to the view model and shows their
 * names. The checkbox areas flip both the checkbox and the matching view model flag, and the
 * mandatory-fields LiveData enables or dims the toolbar submit button. Submitting calls
 * registEbadge, and its outcome either pops the fragment or shows an error dialog.
 */
package com.dorbefen.hktdcfair.feature.tradefairs;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.dorbefen_fair.databinding.BadgeNativeRegistrationBinding;
import com.dorbefen.hktdcfair.feature.account.MultipleSelectActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.shared.DORBEFENFairInAppBrowserActivity;
import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.utils.CustomTypefaceSpan;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.view.ResizableImageView;
import com.dorbefen.hktdcfair.view.checkboxes.DORBEFENFairImageCheckBox;
import com.lanritro.activity.CustomDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BadgeNativeRegistrationFragment extends DORBEFENFairNavigationBaseFragment {
    /**
     * Key that newInstance writes the config under and onCreate reads it back from, so both sides
     * must use this same constant.
     */
    private static final String ARG_BADGE_CONFIG = "badge_config";
    private static final String TAG = "BadgeNativeRegistration";
    /**
     * onActivityResult only acts on picker results that come back with this code.
     */
    private static final int REQUEST_CODE_SELECT_PRODUCT = 1;


    private RelativeLayout rlSelectProduct;
    private TextView tvSelectProduct;
    private DORBEFENFairImageCheckBox cbTermOfUse;
    private DORBEFENFairImageCheckBox cbEuItem;
    private TextView tvEuItem;
    private TextView tAndConditionView;
    /**
     * Created in onViewCreated, so the click listeners and the toolbar submit handler that call it
     * only work after the view exists.
     */
    private BadgeNativeRegistrationViewModel viewModel;
    /**
     * Read from the arguments in onCreate; onViewCreated takes its fair code for the banner and
     * hands it to the view model.
     */
    private DORBEFENEbadgeConfigData mBadgeConfig;
    private View vTermOfUseCheckboxArea;
    private View vEuItemCheckboxArea;
    private Button doneButton;

    /**
     * Every selectable product as last published by the view model. It is the source both for the
     * picker's items and for mapping the picked ids back to models.
     */
    private List<EbadgeRegistrationFormDataModel> productHandledList = new ArrayList<>();
    /**
     * Answer ids, as strings, of the products currently chosen. Each OK result from the picker
     * replaces them, and they mark which picker items start checked.
     */
    private List<String> selectProductList = new ArrayList<>();

    /**
     * Passing the config to putSerializable requires it to be Serializable; kept in the arguments,
     * it is restored by onCreate whenever the framework re-creates the fragment.
     */
    public static BadgeNativeRegistrationFragment newInstance(DORBEFENEbadgeConfigData config) {
        BadgeNativeRegistrationFragment fragment = new BadgeNativeRegistrationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_BADGE_CONFIG, config);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mBadgeConfig = (DORBEFENEbadgeConfigData) getArguments().getSerializable(ARG_BADGE_CONFIG);
        }
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.badge_registration_banner_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_filter_fragment;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.badge_fragment_native_registration;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            //update checked id.
            if (requestCode == REQUEST_CODE_SELECT_PRODUCT) {
                // The "selectedArray" extra key must match the one the picker activity writes its
                // checked ids under.
                List<String> selectedArray = data.getStringArrayListExtra("selectedArray");
                selectProductList.clear();
                selectProductList.addAll(selectedArray);
                // The loop's "this.selectProductList" means the id strings just copied from the
                // result. The field must be refilled before this loop runs. The chosen items keep
                // the order of productHandledList, not the order they were picked in.
                List<EbadgeRegistrationFormDataModel> selectedProducts = new ArrayList<>();
                List<String> tempSelectItemNames = new ArrayList<>();
                for (EbadgeRegistrationFormDataModel item : productHandledList) {
                    // answerId is turned into text so it can be compared with the string ids from
                    // the picker, e.g. 12 becomes "12".
                    String id = String.valueOf(item.answerId);
                    if (this.selectProductList.contains(id)) {
                        selectedProducts.add(item);
                        tempSelectItemNames.add(item.displayText);
                    }
                }
                // Example: products A(1), B(2), C(3) with picked ids "3","1" give selectedProducts
                // [A, C] and the label text "A, C".
                viewModel.setSelectedProductHandledList(selectedProducts);
                String selectProductString = TextUtils.join(", ", tempSelectItemNames);
                tvSelectProduct.setText(selectProductString);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled picker leaves the previous selection and label untouched.
            Log.d(TAG, "onActivityResult RESULT_CANCELED");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the inner view with id native_registration_fragment rather than the fragment root,
        // since the content layout sits inside the navigation bar layout.
        BadgeNativeRegistrationBinding binding = DataBindingUtil.bind(view.findViewById(R.id.native_registration_fragment));
        // Data binding 1.3.1 has no lifecycle owner; this binding observes the view model as an
        // Observable, not through LiveData.

        findViews(view);

        rlSelectProduct.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            Intent intent = new Intent(activity, MultipleSelectActivity.class);
            //1 for ebadge registration form product handled multiple select
            intent.putExtra("titleType", 1);
            // Built at click time so the picker sees the latest product list and the current
            // selection.
            ArrayList<MultipleSelectItem> multipleSelectItemList = getSelectProductItemList();
            intent.putExtra("itemList", multipleSelectItemList);
            startActivityForResult(intent, REQUEST_CODE_SELECT_PRODUCT);
            // Called right after launching the picker so the slide-in and slide-out animations
            // apply to that transition.
            activity.overridePendingTransition(R.anim.hktdcfair_slide_in_right_dorbefen_transition, R.anim.hktdcfair_slide_out_left_dorbefen_transition);
        });

        ResizableImageView bannerImage = view.findViewById(R.id.badge_register_top_banner);
        // Unknown fair codes fall back to the default banner inside getBannerDrawable.
        int bannerDrawable = getBannerDrawable(mBadgeConfig.getFairCode());
        bannerImage.setImageDrawable(getResources().getDrawable(bannerDrawable));
        TextView tvProductHandled = view.findViewById(R.id.label_product_handled);
        // Styles the product-handled label so that its bold part uses the normal font and the rest
        // the light font.
        SpannableStringBuilder ssb = getSpannableStringBuilder(view.getContext(), getString(R.string.badge_registration_product_handled_label),
                getString(R.string.badge_registration_product_handled_bold_label));
        tvProductHandled.setText(ssb);

        // Must exist before it is bound and observed below; the lambdas above only reach it later,
        // on click.
        viewModel = new BadgeNativeRegistrationViewModel(getContext(), mBadgeConfig);
        binding.setRegistrationViewModel(viewModel);
        // A null or empty value clears the terms label; anything else is parsed for links by
        // setTermOfUseText.
        viewModel.getTAndCContentText().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String termAndConditionContentUrl) {
                if (!TextUtils.isEmpty(termAndConditionContentUrl)) {
                    setTermOfUseText(termAndConditionContentUrl);
                } else {
                    tAndConditionView.setText("");
                }
            }
        });

        // Both the checkbox and the view model flag are set from the same flipped value, so the
        // two stay in step.
        vTermOfUseCheckboxArea.setOnClickListener(v -> {
            boolean newChecked = !cbTermOfUse.isChecked();
            cbTermOfUse.setChecked(newChecked);
            viewModel.setTAndCContentChecked(newChecked);
        });

        vEuItemCheckboxArea.setOnClickListener(v -> {
            boolean newChecked = !cbEuItem.isChecked();
            cbEuItem.setChecked(newChecked);
            viewModel.setEuItemChecked(newChecked);
        });

        viewModel.getProductHandledLiveData().observe(this, new Observer<List<EbadgeRegistrationFormDataModel>>() {
            @Override
            public void onChanged(@Nullable List<EbadgeRegistrationFormDataModel> registrationFormDataModels) {
                updateSelectProduct(registrationFormDataModels);
            }
        });

        // A null value is ignored. True closes the form, and false picks the dialog by isGoBack:
        // one that pops the fragment on OK, or a plain alert that keeps the form open.
        viewModel.getRegistEbadgeSuccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean registerEbadgeSuccess) {
                if (registerEbadgeSuccess == null) {
                    return;
                }
                if (registerEbadgeSuccess) {
                    getFragmentManager().popBackStack();
                } else {
                    Log.v("", "Regist Ebadge Failed!");
                    if (viewModel.isGoBack()) {
                        showConfirmAlertDialogWithGoBack();
                    } else {
                        //Show alert.
                        String errorMessage = viewModel.getErrorMessage();
                        DORBEFENFairUIUtils.showConfirmAlertDialog(getActivity(), errorMessage);
                    }
                }
            }
        });

        // A null value counts as not filled, so the submit button stays dimmed until the view
        // model reports true.
        viewModel.getIsMandatoryAllFilled().observe(this, isMandatoryAllFilled -> {
            if (isMandatoryAllFilled != null && isMandatoryAllFilled) {
                enableSubmitButton();
            } else {
                disableSubmitButton();
            }
        });

        // Runs after binding and after every observer is registered, so whatever it publishes
        // updates the label, product list and submit state.
        viewModel.loadFormDataFromDiskCache();
    }

    private void findViews(View view) {
        rlSelectProduct = view.findViewById(R.id.rlSelectProduct);
        tvSelectProduct = view.findViewById(R.id.tvSelectProduct);
        cbTermOfUse = view.findViewById(R.id.cbTermOfUse);
        tAndConditionView = view.findViewById(R.id.tvTermOfUse);
        vTermOfUseCheckboxArea = view.findViewById(R.id.vTermOfUseCheckboxArea);
        cbEuItem = view.findViewById(R.id.cbEuItem);
        tvEuItem = view.findViewById(R.id.tvEuItem);
        vEuItemCheckboxArea = view.findViewById(R.id.vEuItemCheckboxArea);
    }

    /**
     * Turns each anchor tag into a clickable, underlined span and copies the text around it with
     * the light font. Example: "*Read <a href="u">Terms</a> now" yields "*Read " in the light
     * font, "Terms" as a link to u, then " now". Only anchors written exactly as <a href="...">
     * with double quotes match; any other markup stays as literal text.
     */
    private SpannableStringBuilder getClickableSpannableStringBuilder(final String content) {
        String fontPath = "fonts/GillSansLight.ttf";
        Typeface fontTypeface = Typeface.createFromAsset(getResources().getAssets(), fontPath);
        final CustomTypefaceSpan customFontSpan = new CustomTypefaceSpan("", fontTypeface);

        SpannableStringBuilder ssb = new SpannableStringBuilder();

        Pattern p = Pattern.compile("<a\\s+href=\"([^\"]*)\">([^<]+)</\\s*a>");
        Matcher m = p.matcher(content);

        // Marks the end of the previous match, so the plain text between two links is copied
        // exactly once.
        int beginTag = 0;
        while (m.find()) {
            System.out.println("m.group():" + m.group());
            String before = content.substring(beginTag, m.start());
            SpannableString plainPart = new SpannableString(before);
            plainPart.setSpan(new CustomTypefaceSpan("", fontTypeface), 0, before.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(plainPart);
            final String url = m.group(1);
            final String clickableString = m.group(2);
            SpannableString linkPart = new SpannableString(clickableString);
            linkPart.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // The href pattern allows an empty value, in which case a tap does nothing.
                    if (!TextUtils.isEmpty(url)) {
                        DORBEFENFairInAppBrowserActivity.startActivity(getActivity(), clickableString, url);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Overrides the default link colour with the checkbox label colour and keeps
                    // the underline.
                    ds.setColor(getResources().getColor(com.dorbefen.dorbefen_fair.R.color.hktdcfair_checkbox_label));
                    ds.setUnderlineText(true); // set to false to remove underline
                }
            }, 0, clickableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkPart.setSpan(new CustomTypefaceSpan("", fontTypeface), 0, clickableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(linkPart);
            beginTag = m.end();
        }

        // Copies whatever follows the last anchor; with no anchors at all this is the whole
        // content, without the font span.
        String after = content.substring(beginTag);
        ssb.append(after);

        return ssb;
    }

    private void setTermOfUseText(String content) {
        // The leading "*" is prepended before parsing. LinkMovementMethod is what routes taps to
        // the ClickableSpans, so without it the links would not respond.
        SpannableStringBuilder ssb = getClickableSpannableStringBuilder("*" + content);
        tAndConditionView.setText(ssb);
        tAndConditionView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * The dialog cannot be cancelled, so the user can only leave it with OK, which dismisses it
     * and closes the form.
     */
    private void showConfirmAlertDialogWithGoBack() {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FragmentManager fragmentManager = getFragmentManager();
                // The fragment may already be detached when OK is pressed, in which case nothing
                // is popped.
                if (fragmentManager != null) {
                    fragmentManager.popBackStack();
                }
            }
        };
        String errorMessage = viewModel.getErrorMessage();

        new CustomDialog.Builder(getActivity())
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    protected void bindLayoutWithToolBarActions(View root) {
        // doneButton is assigned only here; enableSubmitButton and disableSubmitButton depend on
        // it, and the button starts disabled until the mandatory-fields LiveData reports true.
        doneButton = root.findViewById(R.id.hktdcfair_navbar_filter_done);
        doneButton.setText(getText(R.string.my_badge_registration_enter_submit));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks further clicks on the button for three seconds (3 * 1000 ms).
                DORBEFENFairUIUtils.avoidDoubleClicks(v, 3 * 1000L);

                //NO NETWORK . THEN DON'T DO ANY ACTION.
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                // The result is not returned here; it arrives through
                // getRegistEbadgeSuccessLiveData, observed in onViewCreated.
                viewModel.registEbadge();
            }
        });
        //Set default status.
        disableSubmitButton();

        ImageButton closeButton = root.findViewById(R.id.hktdcfair_navbar_close_button);
        closeButton.setImageDrawable(root.getResources().getDrawable(R.drawable.hktdcfair_navbar_back));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the form without submitting; nothing entered is sent.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Full opacity together with setClickable(true) restores both the look and the handling of
     * clicks.
     */
    private void enableSubmitButton() {
        doneButton.setAlpha(1.0f);
        doneButton.setClickable(true);
    }

    /**
     * Dims the button and also stops it reacting, so registEbadge cannot run while mandatory
     * fields are missing.
     */
    private void disableSubmitButton() {
        doneButton.setAlpha(0.4f);
        doneButton.setClickable(false);
    }


    /**
     * Locates greySpan inside stringContent and gives that part the normal font and everything
     * after it the light font, then colours the whole string orange. Example: content "ABCDE" with
     * greySpan "BC" gives indices 1–3 the normal font and 3–5 the light font; "A" before it gets
     * no font span.
     */
    private SpannableStringBuilder getSpannableStringBuilder(Context context, String stringContent, String greySpan) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(stringContent);
        //Change the textView style of select product label.
        String fontNormalPath = "fonts/GillSans.ttf";
        String fontLightPath = "fonts/GillSansLight.ttf";
        Typeface fontTypefaceNormal = Typeface.createFromAsset(context.getAssets(), fontNormalPath);
        Typeface fontTypefaceLight = Typeface.createFromAsset(context.getAssets(), fontLightPath);

        int indexOfGreyColorStart = stringContent.indexOf(greySpan);
        int indexOfGreyColorEnd = indexOfGreyColorStart + greySpan.length();

        spannableString.setSpan(new CustomTypefaceSpan("", fontTypefaceNormal), indexOfGreyColorStart,
                indexOfGreyColorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan("", fontTypefaceLight), indexOfGreyColorEnd,
                stringContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int colorSpan = getResources().getColor(R.color.hktdcfair_orange_text_color);
        spannableString.setSpan(new ForegroundColorSpan(colorSpan), 0, stringContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Matches the fair code exactly and case-sensitively; any code not listed gets the default
     * banner.
     */
    private int getBannerDrawable(String fairCode) {
        switch (fairCode) {
            case "hkstationeryfair":
                return R.drawable.hkstationeryfair;
            case "hkteafair":
                return R.drawable.hkteafair;
            case "hktoyfair":
                return R.drawable.hktoyfair;
            case "centrestage":
                return R.drawable.centrestage;
            case "ecoexpoasia":
                return R.drawable.ecoexpoasia;
            case "electronicasia":
                return R.drawable.electronicasia;
            case "hkbabyfair":
                return R.drawable.hkbabyfair;
            case "hkdgp":
                return R.drawable.hkdgp;
            case "hkelectronicsfairae":
                return R.drawable.hkelectronicsfairae;
            case "hkelectronicsfairse":
                return R.drawable.hkelectronicsfairse;
            case "hkfashionweekfw":
                return R.drawable.hkfashionweekfw;
            case "hkfoodexpo":
                return R.drawable.hkfoodexpo;
            case "hkgiftspremiumfair":
                return R.drawable.hkgiftspremiumfair;
            case "hkhometextilesfair":
                return R.drawable.hkhometextilesfair;
            case "hkhousewarefair":
                return R.drawable.hkhousewarefair;
            case "hkjewellery":
                return R.drawable.hkjewelleryshow;
            case "hklightingfairae":
                return R.drawable.hklightingfairae;
            case "hklightingfairse":
                return R.drawable.hklightingfairse;
            case "hkmedicalfair":
                return R.drawable.hkmedicalfair;
            case "hkopticalfair":
                return R.drawable.hkopticalfair;
            case "hkotlexpo":
                return R.drawable.hkotlexpo;
            case "hkprintpackfair":
                return R.drawable.hkprintpackfair;
            case "hkwatchfair":
                return R.drawable.hkwatchfair;
            case "hkwinefair":
                return R.drawable.hkwinefair;
            case "ictexpo":
                return R.drawable.ictexpo;
            case "te":
                return R.drawable.te;
            default:
                return R.drawable.dorbefen_fair_banner_default;
        }
    }

    /**
     * Refills the existing list rather than replacing the reference, so later picker builds and
     * result mapping read the new products.
     */
    private void updateSelectProduct(List<EbadgeRegistrationFormDataModel> registrationFormDataModels) {
        productHandledList.clear();
        productHandledList.addAll(registrationFormDataModels);
    }

    /**
     * Each item's id is the answerId as text and its label is displayText, in the same order as
     * productHandledList.
     */
    private ArrayList<MultipleSelectItem> getSelectProductItemList() {
        // Builds the selectable items, marking those already chosen.
        ArrayList<MultipleSelectItem> itemArrayList = new ArrayList<>();
        for (EbadgeRegistrationFormDataModel product : productHandledList) {
            String id = String.valueOf(product.answerId);
            boolean isChecked = selectProductList.contains(id);
            itemArrayList.add(new MultipleSelectItem(id, product.displayText, isChecked));
        }
        return itemArrayList;
    }
}
