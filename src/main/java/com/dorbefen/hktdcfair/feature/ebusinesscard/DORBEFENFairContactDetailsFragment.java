/*
 * Shows one exchanged business-card contact and lets the user edit its tags, notes and attached
 * photos, then save them to local storage or throw the changes away. The flow runs in lifecycle
 * order. onCreate calls getDatas, which loads the card from the fragment arguments and either
 * seeds local records on first open or reads the cached image list. onViewCreated then fills the
 * views, wires the listeners and attaches the adapter to the shared businessCardImageBeans list.
 * The save, photo-picker result and delete-image handlers all mutate that one list, and the grid
 * shows it through notifyDataSetChanged. needPopUpLeaveAlert and a tag-text comparison decide
 * whether the back button asks before leaving.
 */
package com.dorbefen.hktdcfair.feature.ebusinesscard;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail.DORBEFENFairContactImageDetailFragment;
import com.dorbefen.hktdcfair.feature.ebusinesscard.imagedetail.HKTDCfairExchangeCardCallPost;
import com.dorbefen.hktdcfair.feature.productDIY.DORBEFENFairProductDIYActionSheetActivity;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairContactSuggestTagsBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean;
import com.dorbefen.hktdcfair.model.ebusiness.DORBEFENFairEbusinessCardDetailInfo;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTextUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairTimeFormatUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBusinessCardImageDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairContactSuggestTagsHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairUserContactProfileInfoHelper;
import com.dorbefen.hktdcfair.utils.network.DORBEFENFairHttpRequestHelper;
import com.dorbefen.hktdcfair.view.buttons.DORBEFENFairImageTextButton;
import com.dorbefen.hktdcfair.view.gridviews.ExpandableHeightGridView;
import com.dorbefen.hktdcfair.view.imageviews.DORBEFENFairProfileImageView;
import com.dorbefen.hktdcfair.view.tagview.EditTextTagView;
import com.lanritro.helper.TealiumScreenSender;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DORBEFENFairContactDetailsFragment extends DORBEFENFairNavigationBaseFragment {
    /**
     * Static, so it is shared by every filter instance and every fragment instance.
     * TagsEmojiFilter records here the keyword being typed, and its return value reuses it when
     * the source is a period-space or ideographic full stop.
     */
    private static String lastSource = " ";
    /**
     * Bundle key under which newInstance stores the parcelable card and getDatas reads it back.
     */
    private static String ARGS_EBUSINESS_DATA = "ARGS_EBUSINESS_DATA";
    private EditTextTagView editTextTagView;
    private EditText notesEditText;
    private ImageView websiteView;
    private ImageView emailImage;
    private ImageView telephoneImage;
    private ImageView mobileWhatsAppImage;
    private ImageView mobileImage;
    private ExpandableHeightGridView contentImageGridView;
    /**
     * Photo tiles shown in the grid, newest first. It may also hold camerabusinessCardImageBean,
     * the imageorder-1 tile that opens the picker. The grid adapter holds the same list, so
     * changes here appear after notifyDataSetChanged.
     */
    private List<DORBEFENFairEBusinessCardImageBean> businessCardImageBeans;
    private DORBEFENFairAccountInfo accountInfo;
    private DORBEFENFairEbusinessCardDetailInfo detailInfo;
    private TextView notesCountText;
    private DORBEFENFairImageTextButton exportContactButton;
    private DORBEFENFairImageTextButton deleteContactButton;
    private LinearLayout bottomBar;
    private RelativeLayout contentlayout;
    private DORBEFENFairContactImageGridViewAdapter contactImageGridViewAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * False once eight real photos are attached. While it is false the picker tile is absent from
     * the list, and deleting a photo adds the tile back.
     */
    private boolean showTakePhotoIcon = true;
    /**
     * Set by image changes, and set on back when tags or notes differ from the stored card.
     * Nothing in this class resets it to false, so after one image change every later back press
     * asks for confirmation.
     */
    private boolean needPopUpLeaveAlert = false;
    /**
     * Picker tile: imageorder 1 marks it apart from real photos, and its path is the literal text
     * "null", not a file.
     */
    private DORBEFENFairEBusinessCardImageBean camerabusinessCardImageBean;
    /**
     * Negative start value meaning no baseline has been measured yet; the layout listener replaces
     * it with the smallest gap it sees between the root view height and the visible frame bottom.
     */
    private int defaultKeypadHeight = -100;
    /**
     * Tags captured in onStop and put back in onResume, so tags typed before another screen
     * covered this one survive the view being rebuilt.
     */
    private List<String> rememberTags;
    private ScrollView scrollView;
    /**
     * Request code for the image picker; onActivityResult reads the chosen file path from its
     * result under RESULT_IMAGE_PATH.
     */
    public static final int CONTACT_GALLERY_REQUEST = 2002;

    /**
     * The card travels as a parcelable argument, so it is restored along with the fragment's
     * arguments instead of being passed to a constructor.
     */
    public static DORBEFENFairContactDetailsFragment newInstance(DORBEFENFairEbusinessCardDetailInfo detailInfo) {
        DORBEFENFairContactDetailsFragment fragment = new DORBEFENFairContactDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARGS_EBUSINESS_DATA, detailInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.contact_detail_title);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_profile;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_contact_details;
    }

    @Override
    protected void bindLayoutWithToolBarActions(View parentContentView) {
        Button save = (Button) parentContentView.findViewById(R.id.hktdcfair_edit_button);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Persists the current tile list, then the comma-joined tags and the notes text as
                // separate profile fields keyed by the account and contact ids, before closing the
                // page.
                DORBEFENFairBusinessCardImageDatabaseHelper.getHelper(getContext()).addContactImage(businessCardImageBeans, detailInfo.getSsoId(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
                DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).updateContactProfileInfo(accountInfo.getSsoUid(),detailInfo.getSsoId()
                        ,"tags",DORBEFENFairTextUtils.convertStringListToString(editTextTagView.getTags(),","));
                DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).updateContactProfileInfo(accountInfo.getSsoUid(),detailInfo.getSsoId()
                        ,"notes",notesEditText.getText().toString());
                // Adds the current tags to the suggestion store, so later initContentViews calls
                // can offer them in the tag drop-down.
                DORBEFENFairContactSuggestTagsHelper.getHelper(getContext()).saveTags(editTextTagView.getTags());
                // Save leaves without the unsaved-changes dialog, since everything has just been
                // written.
                onBackPressed();
            }
        });

        ImageButton backButton = (ImageButton) parentContentView.findViewById(R.id.hktdcfair_navbar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Tags are compared in the same comma-joined form that save writes, so reordering
                // tags counts as a change. For example, stored "a,b" and shown [b, a] join to
                // "b,a" and trigger the dialog.
                if (!DORBEFENFairTextUtils.convertStringListToString(editTextTagView.getTags(),",").equals(detailInfo.getTags())) {
                    needPopUpLeaveAlert = true;
                }

                // String.equals returns false for a null argument, so when the stored notes are
                // null this check always sets the flag.
                if (!notesEditText.getText().toString().equals(detailInfo.getNotes())) {
                    needPopUpLeaveAlert = true;
                }

                if (!needPopUpLeaveAlert) {
                    onBackPressed();
                } else {
                    // Confirm leaves without saving and cancel only closes the dialog, so edits
                    // stay on screen.
                    DORBEFENFairUIUtils.showKeepClearDialog(getActivity(),
                            getString(R.string.contact_detail_leave_page_title),
                            getString(R.string.title_hktdcfair_registration_leave_button),
                            getString(R.string.contact_detail_leave_page_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    onBackPressed();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String screenName = getString(R.string.hktdcfair_analytics_screen_ebusinesscard_detail);
        // The same screen name feeds both the base class tracking and the separate sender below,
        // which is tagged as a business-card screen first.
        enableScreenTracking(screenName);
        TealiumScreenSender sender = new TealiumScreenSender(getContext());
        sender.setTypeBusinessCard();
        sender.sendTrackDataWithScreenName(screenName);

        // Runs before any view exists, so the data and the tile list are ready when onViewCreated
        // builds the grid adapter.
        getDatas();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tapping empty space hides the keyboard. Returning false leaves the touch unconsumed so
        // other handling still sees it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                DORBEFENFairUIUtils.dismissKeyBoard(getActivity());
                return false;
            }
        });
        // Order matters: initContentViews creates contactImageGridViewAdapter, which
        // boundsListener needs before it can attach the item and delete listeners.
        findViews(view);
        initContentViews(view);
        boundsListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        //add tag
        if (rememberTags != null) {
            // onViewCreated runs again when the fragment comes back from the back stack and resets
            // the tags from the stored card; this runs after it and puts back the tags that were
            // on screen before onStop.
            editTextTagView.setTags(rememberTags);
        }
        // Keeps the tag field from grabbing focus, and with it the keyboard, when the page
        // returns.
        editTextTagView.clearFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Captures the tags while the view still exists so onResume can restore them.
        rememberTags = editTextTagView.getTags();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact-book export launched by exportToContactBook; the toast
        // shows only when that activity returned an Intent.
        if (requestCode == 1) {
            if (data != null) {
                Toast.makeText(getContext(), getString(R.string.contact_exported_successfully), Toast.LENGTH_SHORT).show();
            }
        }
        Log.d("requestCode", "" + requestCode);

        // Everything below needs a result Intent, so a cancelled picker with no data changes
        // nothing.
        if (data == null) {
            return;
        }

        if (requestCode == CONTACT_GALLERY_REQUEST) {
            String path = data.getStringExtra("RESULT_IMAGE_PATH");
            DORBEFENFairEBusinessCardImageBean galleryImageBean = new DORBEFENFairEBusinessCardImageBean(System.currentTimeMillis()+"",accountInfo.getSsoUid(),detailInfo.getSsoId(),path,0);
            // The new photo goes in at the front. With seven photos and the picker tile last
            // (eight entries), the add makes nine, and the code drops index 8, the tile, leaving
            // eight photos and no tile.
            businessCardImageBeans.add(0,galleryImageBean);
            // The size test counts the picker tile as well, so it fires when the list reaches nine
            // entries.
            if (businessCardImageBeans.size() >=9) {
                showTakePhotoIcon = false;
                businessCardImageBeans.remove(8);
            }
            // The new photo is only in memory until save runs, so leaving now should ask first.
            needPopUpLeaveAlert = true;
            contactImageGridViewAdapter.notifyDataSetChanged();
        }
    }

    private void getDatas() {
        // With no card in the arguments the method returns here, and accountInfo and
        // businessCardImageBeans stay unset.
        detailInfo = getArguments().getParcelable(ARGS_EBUSINESS_DATA);
        if (detailInfo == null) {
            return;
        }
        accountInfo = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
        businessCardImageBeans = new ArrayList<>();
        // A fresh picker tile is built on each load; trimNullImage may append it, and the delete
        // handler adds it back when the grid was full.
        camerabusinessCardImageBean = new DORBEFENFairEBusinessCardImageBean("0"+System.currentTimeMillis(),accountInfo.getSsoUid(),detailInfo.getSsoId(),"null",1);
        // Counts cached profile rows for this contact under the current and the legacy account
        // ids; zero means the contact has never been stored on this device.
        int count = DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).getCacheBean(detailInfo.getSsoId(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid()).size();
        if (count == 0) {
            //first time this contact is opened: store it locally and record the exchange
            DORBEFENFairUserContactProfileInfoBean profileInfoBean = new DORBEFENFairUserContactProfileInfoBean(System.currentTimeMillis()+"",detailInfo,accountInfo.getSsoUid());
            // The profile row gets a timestamp id and copies the card data under the current
            // account.
            DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).addContactProfileInfo(profileInfoBean,accountInfo.getLegacySsoUid());

            // A first open starts with the picker tile as the only entry, and that one-tile list
            // is written to the image store right away.
            businessCardImageBeans.add(camerabusinessCardImageBean);
            DORBEFENFairBusinessCardImageDatabaseHelper.getHelper(getContext()).addContactImage(businessCardImageBeans, detailInfo.getSsoId(), accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
            // Records the exchange remotely through the exchange-card helper, only on this
            // first-open path.
            HKTDCfairExchangeCardCallPost.postExchangeRecord(getContext(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
            Toast.makeText(getContext(), getString(R.string.contact_detail_success_saved_contact), Toast.LENGTH_SHORT).show();
        } else {
            // Later opens replace the empty list with the stored one, whose entries may point to
            // photo files that no longer exist.
            businessCardImageBeans = DORBEFENFairBusinessCardImageDatabaseHelper.getHelper(getContext()).getCachedList(detailInfo.getSsoId(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
        }

        // Runs on both paths so the list ends with at most eight real photos that exist on disk,
        // plus the picker tile when there is room.
        trimNullImage();
    }

    private void getExchangeImage(final DORBEFENFairProfileImageView contactPhoto) {
        List<String> strings = new ArrayList<>();
        strings.add(detailInfo.getSsoId());
        // Asks the server for the current avatar of this one contact id; on failure the avatar
        // already shown stays and the error is only logged.
        HKTDCfairExchangeCardCallPost.getExchangePhoto(strings, new DORBEFENFairHttpRequestHelper.HttpRequestCallBack() {
            @Override
            public void onSuccess(String responseBody, String requestUrl) throws IOException, XmlPullParserException, JSONException {
                // The JSON object is read from the response body and keyed by this
                // contact's SSO id. getString throws if that key is absent.
                JSONObject object = new JSONObject(responseBody);
                final String avatar = object.getString(detailInfo.getSsoId());
                // The callback may not run on the UI thread, so the view update and the database
                // write are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a changed avatar is written back and shown again, which avoids a
                        // redundant database write and image reload.
                        if (!detailInfo.getAvatar().equals(avatar)) {
                            DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).updateContactProfileInfo(accountInfo.getSsoUid(), detailInfo.getSsoId(), "avatar", avatar);
                            contactPhoto.setProfileAvatar(avatar);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.d("postexchangeImagefail", errorMsg);
            }
        });
    }

    /**
     * Cleans the tile list in place. Photos whose file is missing are removed, the picker tile
     * (imageorder 1) is always kept, and the remaining real photos are counted to choose between
     * hiding the picker and adding it.
     */
    private void trimNullImage() {
        int checkMaxSize =0;
        boolean hasPlaceholder = false;
        // An empty list first gets the picker tile, so the loop below always sees at least one
        // entry.
        if (businessCardImageBeans.size() == 0) {
            businessCardImageBeans.add(camerabusinessCardImageBean);
        }
        Iterator<DORBEFENFairEBusinessCardImageBean> iterator = businessCardImageBeans.iterator();
        while (iterator.hasNext()) {
            DORBEFENFairEBusinessCardImageBean bean = iterator.next();
            File profileImageFile = new File(bean.getImagePath());
            // The picker tile's path is "null", so the imageorder test is what keeps it from being
            // removed with missing files.
            if (!profileImageFile.exists() && bean.getImageorder() != 1) {
                iterator.remove();
            } else if (bean.getImageorder() !=1) {
                checkMaxSize+=1;
            } else {
                hasPlaceholder = true;
            }
        }

        // Eight real photos fill the grid, so the picker is hidden. Any existing tile stays in the
        // list, since only the else branch changes the list.
        if (checkMaxSize ==8) {
            showTakePhotoIcon = false;
        } else if (!hasPlaceholder) {
            businessCardImageBeans.add(camerabusinessCardImageBean);
        }
    }

    private void findViews(View view) {
        websiteView = (ImageView) view.findViewById(R.id.hktdcfair_contactwebsite_image);
        telephoneImage = (ImageView) view.findViewById(R.id.hktdcfair_contact_telephone_icon);
        mobileWhatsAppImage = (ImageView) view.findViewById(R.id.hktdcfair_contact_mobile_whatsapp_icon);
        mobileImage = (ImageView) view.findViewById(R.id.hktdcfair_contact_mobile_iphone_icon);
        emailImage = (ImageView) view.findViewById(R.id.hktdcfair_contact_email_icon);
        editTextTagView = (EditTextTagView) view.findViewById(R.id.hktdcfair_contact_edittags);
        notesEditText = (EditText) view.findViewById(R.id.notes_for_contact_details);
        contentImageGridView = (ExpandableHeightGridView) view.findViewById(R.id.hktdcfair_contact_image_gridview);
        exportContactButton = (DORBEFENFairImageTextButton) view.findViewById(R.id.hktdcfair_contact_detail_export);
        deleteContactButton = (DORBEFENFairImageTextButton) view.findViewById(R.id.hktdcfair_contact_detail_delete);
        bottomBar = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_action_button);
        contentlayout = (RelativeLayout) view.findViewById(R.id.hktdcfair_contact_detail_view);
        notesCountText = (TextView) view.findViewById(R.id.hktdcfair_count_notes);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
    }

    private void initContentViews(View view) {
        LinearLayout lastScannedDayLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_last_scanned_day_linearlayout);
        TextView lastScannedDayTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_last_scanned_day);

        LinearLayout contactCountryLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_country_linearlayout);
        TextView contactCountryTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_country);

        LinearLayout officeAddressLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_office_address_linearlayout);
        TextView officeAddressTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_office_address);

        LinearLayout telephoneLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_telephone_linearlayout);
        TextView telephoneTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_telephone);

        LinearLayout mobileNumberLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_mobile_linearlayout);
        TextView mobileTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_mobile);
        ImageView whatsappicon = (ImageView) view.findViewById(R.id.hktdcfair_contact_mobile_whatsapp_icon);

        LinearLayout emailLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_email_linearlayout);
        TextView emailTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_email);

        LinearLayout websiteLinearlayout = (LinearLayout) view.findViewById(R.id.hktdcfair_contact_website_linearlayout);
        TextView websiteTextView = (TextView) view.findViewById(R.id.hktdcfair_contact_website);

        DORBEFENFairProfileImageView contactPhoto = (DORBEFENFairProfileImageView) view.findViewById(R.id.htkdcfair_contact_photo_image);

        TextView contactNameTextview = (TextView) view.findViewById(R.id.hktdcfair_contact_name);
        TextView contactCompanyNameTextview = (TextView) view.findViewById(R.id.hktdcfair_contact_company_name);
        TextView contactPositionNameTextview = (TextView) view.findViewById(R.id.hktdcfair_contact_position_name);

        // Starts the avatar request before the fields are filled; its callback may later replace
        // the avatar set a few lines below.
        getExchangeImage(contactPhoto);

        // The name label is a format string taking first and last name; the other fields below are
        // shown only when not blank.
        contactNameTextview.setText(getString(R.string.my_account_name_label, detailInfo.getFirstName(), detailInfo.getLastName()));
        contactCompanyNameTextview.setText(detailInfo.getCompany());
        contactPositionNameTextview.setText(detailInfo.getPosition());

        contactPhoto.setDefaultName(detailInfo.getFirstName());
        contactPhoto.setProfileAvatar(detailInfo.getAvatar());

        // Each optional row is revealed only when its value is non-null and not just whitespace;
        // otherwise it keeps its layout visibility.
        if (detailInfo.getScanDate() != null && !detailInfo.getScanDate().trim().isEmpty()) {
            lastScannedDayTextView.setText(DORBEFENFairTimeFormatUtils.formatTimestampToDate(detailInfo.getScanDate()));
            lastScannedDayLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getRegion() != null && !detailInfo.getRegion().trim().isEmpty()) {
            contactCountryTextView.setText(detailInfo.getRegion());
            contactCountryLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getOfficeAdress() != null && !detailInfo.getOfficeAdress().trim().isEmpty()) {
            officeAddressTextView.setText(detailInfo.getOfficeAdress());
            officeAddressLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getTelephone() != null && !detailInfo.getTelephone().trim().isEmpty()) {
            telephoneTextView.setText(detailInfo.getTelephone());
            telephoneLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getMobile() != null && !detailInfo.getMobile().trim().isEmpty()) {
            mobileTextView.setText(detailInfo.getMobile());
            mobileNumberLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getEmail() != null && !detailInfo.getEmail().trim().isEmpty()) {
            emailTextView.setText(detailInfo.getEmail());
            emailLinearlayout.setVisibility(View.VISIBLE);
        }
        if (detailInfo.getWebsite() != null && !detailInfo.getWebsite().trim().isEmpty()) {
            websiteTextView.setText(detailInfo.getWebsite());
            websiteLinearlayout.setVisibility(View.VISIBLE);
        }
        // The WhatsApp icon is revealed only when the card enables it, no matter whether a mobile
        // number is shown.
        if (detailInfo.getShowWhatsApp()) {
            whatsappicon.setVisibility(View.VISIBLE);
        }

        //initial tags
        if (detailInfo.getTags() != null && !"".equals(detailInfo.getTags())) {
            // Stored tags are one comma-joined string. The list is copied into an ArrayList
            // because Arrays.asList has a fixed size.
            List<String> initialTagList = Arrays.asList(detailInfo.getTags().split(","));
            ArrayList<String> tagList = new ArrayList<>(initialTagList);
            editTextTagView.setTags(tagList);
        }

        //Suggestions Adapter
        List<DORBEFENFairContactSuggestTagsBean> suggestTagsBeanList = DORBEFENFairContactSuggestTagsHelper.getHelper(getContext()).getSuggestionTags(null,true);
        // Only the keyword text of each stored suggestion is passed to the drop-down adapter.
        List<String> comment = new ArrayList<>();
        for (int i =0; i<suggestTagsBeanList.size();i++) {
            comment.add(suggestTagsBeanList.get(i).getKeyWords());
        }
        DORBEFENFairSuggestionTagsArrayAdapter suggestionsArrayAdapter = new DORBEFENFairSuggestionTagsArrayAdapter(getContext(),comment);
        editTextTagView.setAdapter(suggestionsArrayAdapter);
        // setFilters replaces any filters the tag view already had with TagsEmojiFilter alone.
        editTextTagView.setFilters(new InputFilter[]{new TagsEmojiFilter()});

        // A null note leaves the field at its layout default, and the counter below shows 0 for
        // it.
        if (detailInfo.getNotes() !=null) {
            notesEditText.setText(detailInfo.getNotes());
        }
        // The counter starts from the stored note's length; the TextWatcher in boundsListener
        // keeps it current while typing.
        notesCountText.setText(getString(R.string.contact_detail_info_notes_label, "" + (detailInfo.getNotes() == null ? 0 : detailInfo.getNotes().length())));

        // The adapter gets this fragment's list object itself, so every later add or remove here
        // shows up after notifyDataSetChanged.
        contactImageGridViewAdapter = new DORBEFENFairContactImageGridViewAdapter(getContext(), businessCardImageBeans);
        contentImageGridView.setNumColumns(4);
        // Expanded mode is used because the grid sits inside the ScrollView, where all four-column
        // rows need to be measured instead of scrolled on their own.
        contentImageGridView.setExpanded(true);
        contentImageGridView.setAdapter(contactImageGridViewAdapter);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The layout listener was added to contentlayout's ViewTreeObserver in boundsListener;
        // removing it here stops it from running for this fragment after destruction.
        contentlayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }

    private void boundsListener() {
        // The notes block is only used as a scroll target, so touching the tag field brings the
        // tag and notes area into view.
        final LinearLayout noteLinearlayout = (LinearLayout) contentlayout.findViewById(R.id.notes_for_contact_details_edit);
        editTextTagView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Scrolls to 100 px above the notes block, then shows the cursor, focus and
                // suggestion drop-down; returning false lets the view handle the touch too.
                scrollView.smoothScrollTo(0,noteLinearlayout.getTop()-100);
                editTextTagView.setCursorVisible(true);
                editTextTagView.requestFocus();
                editTextTagView.showDropDown();
                return false;
            }
        });

        notesEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Focus and cursor are restored by hand because the layout listener clears them
                // whenever the keyboard is judged hidden.
                notesEditText.requestFocus();
                notesEditText.setCursorVisible(true);
                return false;
            }
        });

        contactImageGridViewAdapter.setOnItemClickListener(new DORBEFENFairContactImageGridViewAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position, DORBEFENFairEBusinessCardImageBean cardImageBean) {
                // The picker tile opens the photo action sheet with CONTACT_GALLERY_REQUEST, which
                // onActivityResult handles.
                if (cardImageBean.getImageorder() == 1) {
                    DORBEFENFairProductDIYActionSheetActivity.popUpFromFragment(DORBEFENFairContactDetailsFragment.this, CONTACT_GALLERY_REQUEST);
                } else {
                    // Any other tile opens the image detail screen with a copy of the list, so
                    // changes there do not reach this grid's list, plus the current picker flag.
                    DORBEFENFairContactImageDetailFragment fragment = DORBEFENFairContactImageDetailFragment.newInstance(position, new ArrayList<>(businessCardImageBeans), showTakePhotoIcon);
                    pushToFragment(fragment);
                }
            }
        });

        contactImageGridViewAdapter.setOnItemDeleteClickListener(new DORBEFENFairContactImageGridViewAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(final int position, DORBEFENFairEBusinessCardImageBean cardImageBean) {
                DORBEFENFairUIUtils.showKeepClearDialog(getActivity(),
                        getString(R.string.contact_detail_delete_image),
                        getString(R.string.title_hktdcfair_delete_button),
                        getString(R.string.text_hktdcfair_fingerprint_alert_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removes by the grid position captured when the delete icon was
                                // tapped, before the dialog opened.
                                businessCardImageBeans.remove(position);
                                // A full grid had no picker tile, so freeing one slot adds the
                                // tile back at the end. Eight photos become seven plus the tile.
                                if (!showTakePhotoIcon) {
                                    showTakePhotoIcon = true;
                                    businessCardImageBeans.add(camerabusinessCardImageBean);
                                }
                                // The deletion lives only in memory until save writes the list, so
                                // leaving should ask first.
                                needPopUpLeaveAlert = true;
                                contactImageGridViewAdapter.notifyDataSetChanged();
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });

        websiteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebSite();
            }
        });

        telephoneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePhoneCall(detailInfo.getTelephone());
            }
        });

        mobileWhatsAppImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String whatsappmessage = (getString(R.string.whatsapp_default_message, detailInfo.getFirstName(), accountInfo.getFirstName(), accountInfo.getCompanyName(), DORBEFENFairContentUtils.getEnglishCountryName(accountInfo.getAccountCountryCode()), DORBEFENFairTimeFormatUtils.formatTimestampToDate(detailInfo.getScanDate(), "d MMM yyyy")));
                Log.d("whatsappdefaultmaeeage", whatsappmessage);
                sendWhatsApp(whatsappmessage, detailInfo.getMobile());
            }
        });

        mobileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                makePhoneCall(detailInfo.getMobile());
            }
        });

        emailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage(detailInfo.getEmail());
            }
        });

        exportContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exportToContactBook();
            }
        });

        // Guesses whether the soft keyboard is up from the height the window hides. The smallest
        // gap seen becomes the baseline, and any larger gap counts as keyboard.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentlayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentlayout.getRootView().getHeight();
                // Gap between the root view height and the bottom of the visible frame. Example:
                // root 1920 and visible bottom 1776 give 144, and with the keyboard up a bottom of
                // 1000 gives 920.
                int keypadHeight = screenHeight - r.bottom;

                // Keeps the smallest gap seen so far, so the first measurement replaces the -100
                // sentinel and a later, smaller gap lowers the baseline.
                if (defaultKeypadHeight < 0 || defaultKeypadHeight >keypadHeight) {
                    defaultKeypadHeight = keypadHeight;
                }

                // With baseline 144 a gap of 920 hides the action bar so it does not ride above
                // the keyboard; a gap of 144 counts as keyboard closed.
                if (keypadHeight > defaultKeypadHeight) {
                    bottomBar.setVisibility(View.GONE);
                } else {
                    // When the keyboard is judged closed, both inputs lose focus and hide their
                    // cursors, and the touch listeners above restore them.
                    editTextTagView.clearFocus();
                    editTextTagView.setCursorVisible(false);
                    notesEditText.clearFocus();
                    notesEditText.setCursorVisible(false);
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        };
        // Registered on contentlayout so onDestroy can remove the same listener from the same
        // observer.
        contentlayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        notesEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the full current text on each change, so pastes and deletions update it
                // too.
                notesCountText.setText(getString(R.string.contact_detail_info_notes_label, "" +notesEditText.getText().length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        deleteContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is sent on tap, before the user confirms or cancels.
                DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_ContactDetails_DeleteContact", "DeleteContact_"+detailInfo.getSsoId());
                DORBEFENFairUIUtils.showKeepClearDialog(getActivity(),
                        getString(R.string.contact_detail_delete_dialog_title),getString(R.string.title_hktdcfair_delete_button),getString(R.string.text_hktdcfair_fingerprint_alert_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Confirming removes the contact's profile row and all its image
                                // rows for both the current and legacy account ids, then leaves
                                // without going through the save path.
                                DORBEFENFairUserContactProfileInfoHelper.getHelper(getContext()).deleteContactProfileInfo(detailInfo.getSsoId(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
                                DORBEFENFairBusinessCardImageDatabaseHelper.getHelper(getContext()).deleteContactImage(detailInfo.getSsoId(),accountInfo.getSsoUid(),accountInfo.getLegacySsoUid());
                                dialogInterface.dismiss();
                                onBackPressed();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
        });
    }

    private void makePhoneCall(String number) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_ContactDetails_CallTel", "CallTel_"+detailInfo.getSsoId());
        // ACTION_CALL dials at once instead of showing the dialer, and that requires the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        // Without the permission the method returns without starting the call and without asking
        // for it; the analytics event above has still been sent.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        getContext().startActivity(intent);
    }

    private void sendWhatsApp(String textmessage, String number) {
        // The base address stays in scope for the not-found handler, which opens whatever URL was
        // built by then.
        String url = "https://api.whatsapp.com/";
        try {
            DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_ContactDetails_WhatsApp", "WhatsApp_"+detailInfo.getSsoId());
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            // The text is URL-encoded as UTF-8 so spaces and punctuation in the message survive as
            // a query value; the number is added unencoded.
            url = url + "send?phone=" + number + "&text=" + URLEncoder.encode(textmessage,"UTF-8");
            // Limiting the intent to the WhatsApp package makes startActivity throw
            // ActivityNotFoundException when that app is not installed.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            getContext().startActivity(sendIntent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (android.content.ActivityNotFoundException ex) {
            // The fallback opens the same send link with no package set, so any app that handles
            // the link can open it.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private void sendMessage(String emailAddress) {
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_ContactDetails_SendEmail", "SendEmail_"+detailInfo.getSsoId());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser list email apps; with no handler the exception
        // is caught and nothing is shown.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void openWebSite() {
        String url = detailInfo.getWebsite();
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = "https://" + url;
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void exportToContactBook() {
        DORBEFENFairAnalyticsUtils.sendClickEventOnMyEbusiness("eBusinessCard_ContactDetails_ExportContact", "ExportContact_"+detailInfo.getSsoId());
        // The Insert intent has no website extra, so the website goes in as a raw data row passed
        // through Insert.DATA.
        ArrayList<ContentValues> contactData = new ArrayList<ContentValues>();
        ContentValues websiteRow = new ContentValues();
        websiteRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
        websiteRow.put(ContactsContract.CommonDataKinds.Website.URL, detailInfo.getWebsite());
        websiteRow.put(ContactsContract.CommonDataKinds.Website.LABEL, "abc");
        websiteRow.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOME);
        contactData.add(websiteRow);

        // ACTION_INSERT_OR_EDIT lets the contacts app create a new contact or merge these fields
        // into an existing one.
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, detailInfo.getFirstName() + " " + detailInfo.getLastName())
                .putExtra(ContactsContract.Intents.Insert.PHONE, detailInfo.getTelephone())
                .putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, detailInfo.getMobile())
                .putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .putExtra(ContactsContract.Intents.Insert.EMAIL, detailInfo.getEmail())
                .putExtra(ContactsContract.Intents.Insert.COMPANY, detailInfo.getCompany())
                .putExtra(ContactsContract.Intents.Insert.POSTAL, detailInfo.getOfficeAdress())
                .putExtra(ContactsContract.Intents.Insert.NOTES, detailInfo.getNotes())
                .putExtra(ContactsContract.Intents.Insert.JOB_TITLE, detailInfo.getPosition());
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contactData);
        // Request code 1 is what onActivityResult checks to show the export toast.
        startActivityForResult(intent,1);
    }

    /**
     * Tag input filter: it drops any insertion that contains surrogates or other-symbol
     * characters, caps the keyword being typed at 20 characters, and handles period-space and
     * ideographic full-stop input on its own.
     */
    private static class TagsEmojiFilter implements InputFilter {
        /**
         * Limit on one keyword, the text after the last space in the field plus the new input, not
         * on the whole field.
         */
        private static final int MAX_TOTAL_LENGTH = 20;
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // One matching character rejects the whole insertion, since an empty return replaces
            // the source with nothing.
            for (int i=start; i< end; i++) {
                int type = Character.getType(source.charAt(i));
                // Emoji outside the basic plane arrive as surrogate pairs, and many symbols are
                // OTHER_SYMBOL, so both categories are blocked.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            String destString = dest.toString();
            String sourceString = source.toString();

            String prevSource = "";
            // The current keyword is the text after the last space of the existing field. dstart
            // and dend are not used, so this assumes typing at the end. A field ending in a space
            // means a new keyword starts, and prevSource stays empty.
            if (destString.length() > 0 && !destString.endsWith(" ")) {
                // With no space the whole field is the keyword. For "red blu" the last space is at
                // index 3, so the keyword starts at 4 and is "blu".
                int spaceBeforeCurrentKeyword = (destString.lastIndexOf(" ") == -1 ? 0 : (destString.lastIndexOf(" ") + 1));
                prevSource = destString.substring(spaceBeforeCurrentKeyword);
                lastSource = prevSource;
            }
            // Length the keyword would reach if the insertion were accepted; for "blu" plus "e"
            // that is 4.
            int totalLength = prevSource.length() + sourceString.length();
            // Characters still allowed in this keyword; an 18-character keyword leaves 2.
            int remain = MAX_TOTAL_LENGTH - prevSource.length();
            // Input that is exactly ". " or "。" skips the length rules and gets the recorded
            // keyword plus a space in its place.
            if (!". ".contentEquals(source) && !"。".contentEquals(source)) {
                // Returning null accepts the source unchanged when the keyword stays within 20
                // characters.
                if (MAX_TOTAL_LENGTH >= totalLength) {
                    return null;
                }
                // Over the limit, input ending in a space, newline or comma is kept whole, since
                // it ends the keyword. Otherwise only the first remain characters are kept, so an
                // 18-character keyword typed with "xyz" keeps "xy", and a full keyword keeps
                // nothing.
                return sourceString.endsWith(" ") || sourceString.endsWith("\n") || sourceString.endsWith(",") || sourceString.endsWith("，") ? source :
                        remain > 0 ? source.subSequence(start, remain) : "";
            }
            // lastSource holds the keyword from this or an earlier call, since it is static, or
            // its initial single space if none was recorded.
            return lastSource + " ";
        }
    }
}
