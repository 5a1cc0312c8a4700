/*
 * Shows one trade fair event as a scrollable list of detail rows and lets the user bookmark it,
 * open its PDF attachment and register for a linked seminar. onCreate reads the event bean from
 * the arguments, starts observing seminar LiveData from SeminarViewModel and builds the row list.
 * onViewCreated then binds the buttons and attaches the adapter. The seminar observer decides
 * whether the enroll button shows and requests the user's register record, whose observer marks
 * the button as registered. Pre-registration sets a flag in the view model, and onResume reads
 * that flag to redeem an e-badge once. onPause reports the possibly re-bookmarked bean back
 * through a listener.
 */
package com.dorbefen.hktdcfair.feature.tradefairs.event;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.account.DORBEFENFairLoginPopUpActivity;
import com.dorbefen.hktdcfair.feature.base.DORBEFENFairNavigationBaseFragment;
import com.dorbefen.hktdcfair.feature.eventseminar.EventSeminarHelper;
import com.dorbefen.hktdcfair.feature.eventseminar.SeminarViewModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel;
import com.dorbefen.hktdcfair.feature.mybadge.DORBEFENMyBadgeActivity;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENEbadgeConfigData;
import com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean;
import com.dorbefen.hktdcfair.model.event.DORBEFENFairEventDetailXMLData;
import com.dorbefen.hktdcfair.model.fair.DORBEFENFairFairData;
import com.dorbefen.hktdcfair.utils.DORBEFENFairAnalyticsUtils;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.content.DORBEFENFairContentUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.BadgeOnlyOrsRegistrationHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.dorbefen.hktdcfair.utils.fair.DORBEFENFairFairListDataStorageHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairProgressDialog;
import com.lanritro.activity.CustomDialog;
import com.lanritro.content.util.Utils;
import com.lanritro.helper.TealiumScreenSender;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DORBEFENFairTradeFairsEventDetailFragment extends DORBEFENFairNavigationBaseFragment {

    private static final String TAG = "EventDetailFragment";
    /**
     * Argument keys written by newInstance and read back in initEventDetailData and onPause.
     */
    public static final String ARGS_EVENT_DATA = "ARGS_EVENT_DATA";
    public static final String ARGS_EVENT_LIST_POS = "ARGS_EVENT_LIST_POS";
    public static final String ARGS_EVENT_SHOULD_SHOW_FAIR_NAME = "ARGS_EVENT_SHOULD_SHOW_FAIR_NAME";
    /**
     * Compared case-insensitively with the fragment's tag in sendClickEventAnalytics; a match
     * routes clicks to the bookmark analytics call instead of the trade fair one.
     */
    public static final String MYBOOKMARKS_EVENT_DETAIL = "MYBOOKMARKS_EVENT_DETAIL";
    public static final String TRADEFAIR_EVENT_DETAIL = "TRADEFAIR_EVENT_DETAIL";


    private ImageButton mBookmarkButton;
    /**
     * Parsed from the arguments in initEventDetailData; its bookmark flag is changed in place, so
     * onPause hands the updated bean to the listener.
     */
    private DORBEFENFairEventBean mEventBean;
    private EventDetailListAdapter mEventDetailListAdapter;

    private Button mEnrollButton;
    private Button mMoreDetailButton;
    /**
     * Built at the end of initEventDetailData with progressListener; onResume uses it to redeem a
     * badge after pre-registration.
     */
    private BadgeOnlyOrsRegistrationHelper mRegistrationBadge;
    private BadgeOnlyOrsRegistrationHelper.DownloadBadgeProgressListener progressListener;
    /**
     * Shown while registerSeminar waits for its callback and dismissed in that callback and in
     * onDestroyView; the second dialog is driven only by progressListener.
     */
    private DORBEFENFairProgressDialog mSeminarRegisterProgressDialog;
    private DORBEFENFairProgressDialog mDownloadBadgeProgressDialog;
    /**
     * Looked up by the event's fair code; it stays null when no event bean came in the arguments.
     */
    private DORBEFENFairFairData mFairData;

    private DORBEFENFairUserAccountHelper mAccountHelper;
    //Seminar
    private SeminarViewModel mSeminarViewModel;
    /**
     * Set by mSeminarObserver and read when the register record is looked up again in
     * downloadSuccess.
     */
    private SeminarModel mSeminar;
    private SeminarDataModel mSeminarData;
    /**
     * Taken from the type 3 detail entry, and the last one wins; null hides the more-detail button
     * in renderLayoutContent.
     */
    private String mPdfUrl;

    private OnSingleItemDataChangeListener mOnSingleItemDataChangeListener;

    /**
     * Lets the hosting list learn about changes to the event at a given list position when this
     * page pauses.
     */
    public interface OnSingleItemDataChangeListener {
        void onSingleItemEventDateChanged(int eventPos, DORBEFENFairEventBean eventBean);
    }

    /**
     * Reacts to the seminar for the event's seminar id. It reloads the user's e-badge
     * registrations and, when a registration id exists, observes the matching register record. It
     * then sets up the enroll button.
     */
    private Observer<SeminarModel> mSeminarObserver = new Observer<SeminarModel>() {
        @Override
        public void onChanged(SeminarModel seminarModel) {
            if (seminarModel != null) {
                mSeminar = seminarModel;

                DORBEFENFairAccountInfo mAccount = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                // All four values must be present, because the lookup needs the account ids, the
                // event's fair code and the seminar's project year.
                if (mAccount != null && mSeminarViewModel != null && mEventBean != null && mSeminar != null) {
                    mSeminarViewModel.loadEBadgeRegistrations(mAccount.getLegacySsoUid(), mAccount.getSsoUid(), mEventBean.getFairCode(), mSeminar.getVmsProjectYear());
                    mSeminarViewModel.getSsoId();
                    mSeminarViewModel.setEmail(mAccount.getEmail());
                    if (mSeminarViewModel.getRegistration() != null) {
                        mSeminarViewModel.getRegisterRecord(mSeminar.getId(), mSeminarViewModel.getRegistration()).observe(DORBEFENFairTradeFairsEventDetailFragment.this, mSeminarRegisterRecordObserver);
                    }
                }
                // is enable
                if (!TextUtils.isEmpty(seminarModel.getIsRegistrationStatusEnable()) && seminarModel.getIsRegistrationStatusEnable().equals("1")) {
                    mEnrollButton.setVisibility(View.VISIBLE);

                    // When logged out the button keeps its current look, so a tap reaches the
                    // login prompt in bindEnrollButton.
                    if (mAccountHelper.isLogin()) {

                        // An expired access token leaves the button visible but at half opacity
                        // and not clickable.
                        if (mAccountHelper.accessTokenIsExpires()) {
                            mEnrollButton.setAlpha(0.5f);
                            mEnrollButton.setClickable(false);

                        } else {
                            mEnrollButton.setAlpha(1);
                            mEnrollButton.setClickable(true);
                        }

                    }

                } else {
                    mEnrollButton.setVisibility(View.GONE);
                }

            }
        }
    };
    /**
     * Keeps the latest non-null seminar data; null updates are ignored.
     */
    private Observer<SeminarDataModel> mSeminarDataObserver = new Observer<SeminarDataModel>() {
        @Override
        public void onChanged(SeminarDataModel seminarDataModel) {
            if (seminarDataModel != null) {
                mSeminarData = seminarDataModel;
            }
        }
    };
    /**
     * Marks the button as registered only when the stored record matches the current registration
     * id, email and seminar id. A record that does not match leaves the button unchanged.
     */
    private Observer<SeminarRegisterRecordModel> mSeminarRegisterRecordObserver = new Observer<SeminarRegisterRecordModel>() {
        @Override
        public void onChanged(SeminarRegisterRecordModel seminarRegisterRecordModel) {

            if (seminarRegisterRecordModel != null && mSeminarViewModel != null && mSeminar != null) {
                if (seminarRegisterRecordModel.getVmsId().equals(mSeminarViewModel.getRegistration()) &&
                        seminarRegisterRecordModel.getEmail().equals(mSeminarViewModel.getEmail()) &&
                        seminarRegisterRecordModel.getSeminarId().equals(mSeminar.getId())) {
                    mEnrollButton.setText(R.string.text_hktdcfair_seminar_register_button_registered);
                    mEnrollButton.setClickable(false);
                }
            }


        }
    };

    /**
     * Packs position, event bean and fair-name flag into the arguments, which survive re-creation,
     * so onCreate can rebuild every field from them.
     */
    public static DORBEFENFairTradeFairsEventDetailFragment newInstance(int position, DORBEFENFairEventBean eventBean, boolean shouldShowFairName) {
        DORBEFENFairTradeFairsEventDetailFragment fragment = new DORBEFENFairTradeFairsEventDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_EVENT_LIST_POS, position);
        args.putParcelable(ARGS_EVENT_DATA, eventBean);
        args.putBoolean(ARGS_EVENT_SHOULD_SHOW_FAIR_NAME, shouldShowFairName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        return getResources().getString(R.string.title_hktdcfair_tradefairs_event_detail_fragment);
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_event_detail;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_tradefairs_event_detail;
    }

    /**
     * The database write comes first, and the bean and icon are flipped only if it succeeds. On
     * SQLException both stay as they were and a toast is shown. The analytics event is sent in
     * both cases.
     */
    @Override
    protected void bindLayoutWithToolBarActions(View view) {
        mBookmarkButton = (ImageButton) view.findViewById(R.id.hktdcfair_navbar_bookmark);
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEventBean.getEventId();
                boolean isBookmarked = mEventBean.isBookmarked();
                try {
                    DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext())
                            .setEventBookmarkState(mEventBean, !isBookmarked);
                    mEventBean.setBookmarked(!isBookmarked);
                    mBookmarkButton.setImageResource(mEventBean.isBookmarked() ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);

                } catch (SQLException e) {
                    DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), "Fail to update bookmark.");
                }
                sendClickEventAnalytics("EventSchedule_Bookmark_" + mEventBean.getEventTitle());
            }
        });

    }

    /**
     * The enroll tap passes three gates in order: network, login, and a non-empty registration id.
     * A missing registration id opens the 404 dialog, which offers pre-registration.
     */
    private void bindEnrollButton(View view) {
        mEnrollButton = (Button) view.findViewById(R.id.hktdcfair_tradefairs_event_enroll_button);
        mEnrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (!DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {
                    DORBEFENFairLoginPopUpActivity.popUpLoginDialogForOrsForm(getActivity());
                    return;
                } else {

                    if (TextUtils.isEmpty(mSeminarViewModel.getRegistration())) {
                        getSeminarRegister404ErrorDialog(R.string.text_hktdcfair_seminar_register_popup_title).show();
                        return;
                    }
                    String yesButton = getResources().getString(R.string.text_hktdcfair_seminar_reserve_seat_popup_confirm);
                    String noButton = getResources().getString(R.string.text_hktdcfair_seminar_reserve_seat_popup_no);

                    // The confirm text sits on the negative slot and runs registerSeminar; the
                    // positive slot holds the "no" text and only dismisses.
                    CustomDialog tipsDialog = new CustomDialog.Builder(getContext())
                            .setTitle(String.format(getResources().getString(R.string.text_hktdcfair_seminar_reserve_seat_popup_title), mEventBean.getEventTitle()))
                            .setNegativeButton(yesButton, (dialog, which) -> {
                                registerSeminar();
                                dialog.dismiss();
                            }).setPositiveButton(noButton, (dialog, which) -> {
                                dialog.dismiss();
                            }).create();
                    tipsDialog.show();
                }

                // Reached only on the logged-in path with a registration id, because the earlier
                // branches return first.
                if (mEventBean != null && !TextUtils.isEmpty(mEventBean.getEventTitle())) {
                    String event = "EventSchedule_Register_" + mEventBean.getEventTitle();
                    sendClickEventAnalytics(event);
                }

            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model and account helper must exist before initEventDetailData, which observes
        // LiveData from the view model.
        mSeminarViewModel = ViewModelProviders.of(this).get(SeminarViewModel.class);
        mAccountHelper = DORBEFENFairUserAccountHelper.getInstance(getContext());

        initEventDetailData();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons are bound before renderLayoutContent, which sets their visibility and icon.
        bindEnrollButton(view);
        bindMoreDetailButton(view);
        renderLayoutContent(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set by preRegistration before the web form is pushed. Clearing it first
        // makes the badge redemption run once, on the first resume after returning.
        if (mSeminarViewModel!=null&& mSeminarViewModel.getIsRegisteringNow()) {
            mSeminarViewModel.setIsRegisterNow(false);

            if (DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                DORBEFENEbadgeConfigData ebadgeConfig = DORBEFENEbadgeHelper.getInstance(getActivity()).getBadgeConfigByFairCodeAndFiscalYear(mFairData.getFairCode(), mFairData.getComingFiscalyear());
                // Redeems only when a badge config exists for this fair and fiscal year and has
                // e-badges enabled.
                if (ebadgeConfig != null && ebadgeConfig.isEnableEBadge()) {
                    mRegistrationBadge.redeemBadgeWithProgressDialog(ebadgeConfig);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        if (mOnSingleItemDataChangeListener != null) {
            // Sends the position the list passed in, so the list can replace that one item with
            // the bean whose bookmark may have changed.
            int eventPos = getArguments().getInt(ARGS_EVENT_LIST_POS);
            mOnSingleItemDataChangeListener.onSingleItemEventDateChanged(eventPos, mEventBean);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mSeminarRegisterProgressDialog.dismissDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the helper's pending-redeem flag so a redirect to My Badge is not left pending
        // after this page is gone.
        DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getContext());
        if(ebadgeHelper.getNeedRedeemBadge()){
            ebadgeHelper.setNeedRedeemBadge(false);
        }
    }


    /**
     * Builds rows in a fixed order: header, optional fair name, date, time, optional venue,
     * optional speaker, then merged XML details. If the bean or its detail list is null, the
     * adapter gets an empty list. It also creates the dialogs, the badge listener and the
     * registration helper.
     */
    private void initEventDetailData() {
        List<EventDetail> data = new ArrayList<>();

        mEventBean = getArguments().getParcelable(ARGS_EVENT_DATA);

        if (mEventBean != null) {
            if(!TextUtils.isEmpty(mEventBean.getSeminarId())) {
                mSeminarViewModel.getCurrentSeminar(mEventBean.getSeminarId()).observe(this, mSeminarObserver);
            }
            if(!TextUtils.isEmpty(mEventBean.getSeminarDataId())) {
                mSeminarViewModel.getSeminarData(mEventBean.getSeminarDataId()).observe(this, mSeminarDataObserver);
            }

            // Loads the stored detail entries for this event; rows are built only when this
            // returns a list.
            mEventBean.setDetailList(DORBEFENFairFairListDataStorageHelper.getHelper(getActivity()).getEventDetailByEventBean(mEventBean));

            if (mEventBean.getDetailList() != null) {
                // Header row: the title field carries the image URL and the content field the
                // event title, as the adapter's position 0 expects.
                data.add(new EventDetail(mEventBean.getEventImage(), mEventBean.getEventTitle()));

                // Fair name
                if (getArguments().getBoolean(ARGS_EVENT_SHOULD_SHOW_FAIR_NAME)) {
                    String fairYear = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairYear(mEventBean.getFairIdentifier(), mEventBean.getFairCode(), mEventBean.getFiscalyear());
                    String fairName = DORBEFENFairContentUtils.getFairNameByFairCodeWithFairYear(getContext(), mEventBean.getFairCode(), fairYear);
                    data.add(new EventDetail(getString(R.string.text_hktdcfair_tradefairs_event_detail_fair_label), fairName));
                }

                // Date
                data.add(new EventDetail(getString(R.string.text_hktdcfair_tradefairs_event_detail_date_label), formatDate(mEventBean.getStartDate())));

                // Time
                String startTime = removeZeroBeforeTime(Utils.getDateTimeString(mEventBean.getStartDate(), "hh:mma - "));
                String endTime = removeZeroBeforeTime(Utils.getDateTimeString(mEventBean.getEndDate(), "hh:mma"));
                String originalTime = startTime + endTime;
                originalTime = originalTime.replace("AM", "am");
                originalTime = originalTime.replace("PM", "pm");
                final String finalDisplayTime;
                // Other language codes skip the lowercasing and pass each half through
                // Utils.formatAmAndPm.
                if (DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() != 0) {
                    finalDisplayTime = Utils.formatAmAndPm(startTime) + Utils.formatAmAndPm(endTime);
                } else {
                    finalDisplayTime = originalTime;
                }
                data.add(new EventDetail(getString(R.string.text_hktdcfair_tradefairs_event_detail_time_label), finalDisplayTime));

                // Venue
                if (!TextUtils.isEmpty(mEventBean.getEventLocation())) {
                    data.add(new EventDetail(getString(R.string.text_hktdcfair_tradefairs_event_detail_venue_label), mEventBean.getEventLocation()));
                }

                // Speaker
                if (!TextUtils.isEmpty(mEventBean.getEventSpeaker())) {
                    data.add(new EventDetail(getString(R.string.text_hktdcfair_tradefairs_event_detail_speakers_label), mEventBean.getEventSpeaker()));
                }

                // Other detail
                Map<String, String> detailMap = new LinkedHashMap<String, String>();

                for (DORBEFENFairEventDetailXMLData detail : mEventBean.getDetailList()) {
                    switch (detail.getDetailType()) {
                        // Type 1 is text. Under tc or sc the title "Language" is swapped for the
                        // localized string, so it groups under the translated label.
                        case 1:
                            String currentLanguage = DORBEFENFairLanguageSettingHelper.getCurrentLanguage();
                            String detailTitle = detail.getDetailTitle();
                            String detailKey = detailTitle;
                            if (!TextUtils.isEmpty(currentLanguage) && (currentLanguage.equals("tc") || currentLanguage.equals("sc"))  && (!TextUtils.isEmpty(detailTitle)) && detailTitle.equals("Language")) {
                                detailKey = getString(R.string.text_hktdcfair_setting_language);
                            }
                            String detailContentText = detailMap.get(detailKey);
                            if (detailContentText == null) {
                                detailMap.put(detailKey, detail.getDetailContentText());

                            } else {
                                // Repeated titles are joined with two HTML line breaks, which
                                // Html.fromHtml in the adapter renders as a blank line between
                                // entries.
                                detailMap.put(detailKey, detailContentText + "<br/><br/>" + detail.getDetailContentText());
                            }
                            break;
                        // Type 2 entries add nothing to the page.
                        case 2:
                            break;
                        case 3:
                            mPdfUrl = detail.getDetailContentUrl();
                            break;
                        // Type 4 shows the icon's alt tag as text. It shares the map with type 1,
                        // so a type 4 entry with the same title merges into that row.
                        case 4:
                            String imgAltTitle = detailMap.get(detail.getDetailTitle());

                            if (imgAltTitle == null) {
                                detailMap.put(detail.getDetailTitle(), detail.getDetailIconAltTag());
                            } else {
                                detailMap.put(detail.getDetailTitle(), imgAltTitle + "<br/><br/>" + detail.getDetailIconAltTag());
                            }
                            break;
                    }

                }

                // Merged detail rows come after the fixed rows.
                for (String key : detailMap.keySet()) {
                    data.add(new EventDetail(key, detailMap.get(key)));
                }
            }

            mFairData = DORBEFENFairFairListDataStorageHelper.getHelper(getContext()).getFairDataByFairCode(mEventBean.getFairCode());
        }

        // The adapter is made before any view exists and is attached in renderLayoutContent.
        mEventDetailListAdapter = new EventDetailListAdapter(getContext(), data);
        mSeminarRegisterProgressDialog = new DORBEFENFairProgressDialog(getActivity());
        mDownloadBadgeProgressDialog = new DORBEFENFairProgressDialog(getContext());
        // Badge-download callbacks from BadgeOnlyOrsRegistrationHelper. The dialog work is posted
        // through runOnUiThread so the views are touched on the main thread.
        progressListener = new BadgeOnlyOrsRegistrationHelper.DownloadBadgeProgressListener() {

            @Override
            public void showProgressDialog() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadBadgeProgressDialog.showDialog();
                    }
                });
            }

            @Override
            public void hideProgressDialog() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadBadgeProgressDialog.dismissDialog();
                    }
                });

            }

            // Repeats the registration lookup from mSeminarObserver so the enroll button can
            // change to registered. If the e-badge helper flags a pending redeem, it clears the
            // flag and opens My Badge at this fair's badge.
            @Override
            public void downloadSuccess() {
                DORBEFENFairAccountInfo mAccount = DORBEFENFairUserAccountHelper.getInstance(getContext()).getAccountInfo();
                if (mAccount != null && mEventBean != null && mSeminar != null) {
                    mSeminarViewModel.loadEBadgeRegistrations(mAccount.getLegacySsoUid(), mAccount.getSsoUid(), mEventBean.getFairCode(), mSeminar.getVmsProjectYear());
                    mSeminarViewModel.getSsoId();
                    mSeminarViewModel.setEmail(mAccount.getEmail());
                    if (mSeminarViewModel.getRegistration() != null) {
                        mSeminarViewModel.getRegisterRecord(mSeminar.getId(), mSeminarViewModel.getRegistration()).observe(DORBEFENFairTradeFairsEventDetailFragment.this, mSeminarRegisterRecordObserver);
                    }
                }
                DORBEFENEbadgeHelper ebadgeHelper = DORBEFENEbadgeHelper.getInstance(getContext());
                if(ebadgeHelper.getNeedRedeemBadge() ){
                    ebadgeHelper.setNeedRedeemBadge(false);
                    // The position comes from the badge database, keyed by both user ids and the
                    // fair code.
                    int position = DORBEFENFairMyBadgeDatabaseHelper.getHelper(getContext())
                            .getBadgePositionInMyBadgeListWithFairCode(mAccount.getLegacySsoUid(), mAccount.getSsoUid(),
                                    mFairData.getFairCode());
                    DORBEFENMyBadgeActivity.startMyBadgeActivityWithPosition(getActivity(), position);
                }
            }

            @Override
            public void showFailDialog(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog.Builder titleDialog = new CustomDialog.Builder(getContext());
                        titleDialog.setMessage(message);
                        // OK closes the message and also hides the download progress dialog.
                        titleDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                hideProgressDialog();
                            }
                        });
                        titleDialog.create().show();
                    }
                });
            }

        };
        mRegistrationBadge = new BadgeOnlyOrsRegistrationHelper(getContext(), getActivity(), progressListener);
    }

    /**
     * Sends two analytics events, then checks the network. It tries an external viewer for the
     * PDF; when openPDFIntent returns false, it pushes the in-app PDF page with the event's
     * registration URL and a screen name built from fair code and fiscal year.
     */
    private void bindMoreDetailButton(View view) {
        mMoreDetailButton = (Button) view.findViewById(R.id.hktdcfair_tradefairs_event_moredetail_button);
        mMoreDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClickEventAnalytics("EventSchedule_" + mEventBean.getEventTitle());

                sendClickEventAnalytics("EventSchedule_Attachment_" + mEventBean.getEventTitle());

                if(!DORBEFENFairUIUtils.backgroundThreadCheckNetworkToast(getActivity())) {
                    return;
                }
                if (!DORBEFENFairUIUtils.openPDFIntent(getContext(), Uri.parse(mPdfUrl))) {
                    DORBEFENFairTradeFairsEventPDFDetailFragment fragment = DORBEFENFairTradeFairsEventPDFDetailFragment.newInstance(mPdfUrl, mEventBean.getRegistUrl());
                    String analyticsScreenName = String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_eventschedule_eventdetail), mEventBean.getFairCode(), mEventBean.getFiscalyear());
                    fragment.enableScreenTracking(analyticsScreenName);
                    pushToFragment(fragment);
                }
            }
        });
    }

    /**
     * Runs after the buttons are bound; the bookmark icon reflects the state loaded with the bean.
     */
    private void renderLayoutContent(View view) {
        // Layout setup
        ((ListView) view.findViewById(R.id.hktdcfair_tradefairs_event_detail_listview)).setAdapter(mEventDetailListAdapter);
        mMoreDetailButton.setVisibility(mPdfUrl == null ? View.GONE : View.VISIBLE);

        // Nav bar setup
        mBookmarkButton.setImageResource(mEventBean.isBookmarked() ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);
    }


    public void setOnSingleItemDataChangeListener(OnSingleItemDataChangeListener onSingleItemDataChangeListener) {
        mOnSingleItemDataChangeListener = onSingleItemDataChangeListener;
    }

    /**
     * Two row types: position 0 is the header with image and title, and every other position is a
     * label and content pair. getViewTypeCount returns 2, so the ListView recycles a convertView
     * only within its own type, which keeps the reuse in getView valid.
     */
    private class EventDetailListAdapter extends ArrayAdapter<EventDetail> {
        private LayoutInflater mInflater;

        public EventDetailListAdapter(Context context, List<EventDetail> objects) {
            super(context, R.layout.listcell_hktdcfair_tradefairs_event_detail_list, objects);
            mInflater = getActivity().getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 0) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listcell_hktdcfair_tradefairs_event_detail_image, parent, false);
                }
            } else {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.listcell_hktdcfair_tradefairs_event_detail_list, parent, false);
                }
            }

            EventDetail listObj = getItem(position);

            if (getItemViewType(position) == 0) {
                TextView titleTextView = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_event_title);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.hktdcfair_tradefairs_event_image);
                // The image shows only for highlighted events and is loaded with Glide from the
                // header row's title field.
                if(mEventBean.getIsHighlight()) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(listObj.title).into(imageView);

                } else {
                    imageView.setVisibility(View.GONE);
                }
                titleTextView.setText(listObj.content);
            } else {
                TextView titleTextView = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_event_detail_title);
                if(!TextUtils.isEmpty(listObj.title)) {
                    titleTextView.setText(Html.fromHtml(listObj.title));
                }
                TextView contentTextView = (TextView) convertView.findViewById(R.id.hktdcfair_tradefairs_event_detail_content);
                // Rows with empty content hide both label and content, so an empty venue or detail
                // leaves no gap.
                if(!TextUtils.isEmpty(listObj.content)) {
                    contentTextView.setText(Html.fromHtml(listObj.content));
                    contentTextView.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.VISIBLE);
                } else {
                    contentTextView.setVisibility(View.GONE);
                    titleTextView.setVisibility(View.GONE);
                }

            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * Holds one label and content pair; in the header row the pair is image URL and event title.
     */
    private static class EventDetail {
        String title;
        String content;

        public EventDetail(String t, String c) {
            title = t;
            content = c;
        }
    }

    /**
     * Picks the analytics call from the fragment tag: pages opened with MYBOOKMARKS_EVENT_DETAIL
     * report by event title, and all others report by fair code and coming fiscal year.
     */
    private void sendClickEventAnalytics(String event) {
        String tag = this.getTag();
        if (!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase(MYBOOKMARKS_EVENT_DETAIL)) {
            DORBEFENFairAnalyticsUtils.sendClickEventOnEventDetailPageFromBookmark(event, mEventBean.getEventTitle());
        } else {
            DORBEFENFairAnalyticsUtils.sendClickEventOnTradeFairFragments(mEventBean.getFairCode(), mEventBean.getComingFiscalyear(), event);
        }
    }

    private static String formatDate(Date date) {
        // Language code 0 gets day, short month and year; any other code gets a year-month-day
        // pattern with Chinese characters.
        String formatString = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode() == 0 ? "d MMM yyyy" : "yyyy年M月d日";
        return Utils.getDateTimeString(date, formatString);
    }

    /**
     * Strips one leading zero only, so "09:30AM" becomes "9:30AM" while "10:00AM" and an empty
     * string come back unchanged.
     */
    private String removeZeroBeforeTime(String time) {
        if(time.startsWith("0")){
            time = time.substring(1);
        }
        return time;
    }

    //regiser seminar
    private void registerSeminar() {
        // Short-circuit evaluation means the helper is called only when event id, seminar id and
        // registration id are all non-empty. The progress dialog opens only if the helper returns
        // true, and the callback dismisses it on the UI thread.
        if (!TextUtils.isEmpty(mEventBean.getEventId()) && !TextUtils.isEmpty(mEventBean.getSeminarId()) && !TextUtils.isEmpty(mSeminarViewModel.getRegistration())
                && EventSeminarHelper.getInstance(getContext()).registerSeminar(mEventBean.getSeminarDataId(),
                mEventBean.getSeminarId(),
                mSeminarViewModel.getRegistration(),
                (success, code, message) -> runOnUiThread(() -> {
                    mSeminarRegisterProgressDialog.dismissDialog();
                    if (success) {
                        String body = String.format(getString(R.string.text_hktdcfair_seminar_register_success), mEventBean.getEventTitle());
                        getSeminarRegisterSuccessDialog(body).show();
                        // Success marks the button as registered and stores a record with the same
                        // email, registration id and seminar id that
                        // mSeminarRegisterRecordObserver later compares.
                        mEnrollButton.setText(R.string.text_hktdcfair_seminar_register_button_registered);
                        mEnrollButton.setClickable(false);
                        // store the registration record and bookmark the event
                        SeminarRegisterRecordModel model = new SeminarRegisterRecordModel(mSeminarViewModel.getEmail(), mSeminarViewModel.getRegistration(), mEventBean.getSeminarId());
                        mSeminarViewModel.storeRegisterRecord(model);
                        if (mEventBean != null && !mEventBean.isBookmarked()) {
                            // Bookmarks through performClick, so the same database write, icon
                            // update and analytics run as a manual tap; an event that is already
                            // bookmarked stays bookmarked.
                            mBookmarkButton.performClick();
                        }
                    } else {
                        // 404 reuses the missing-registration dialog that offers pre-registration;
                        // 400 and 500 have their own messages, and any other code gets the generic
                        // one.
                        if (code == 404) {
                            getSeminarRegister404ErrorDialog(R.string.text_hktdcfair_seminar_register_popup_title).show();

                        } else if (code == 400) {
                            getSeminarRegisterErrorDialog(R.string.text_hktdcfair_seminar_register_popup_400).show();

                        } else if (code == 500) {
                            getSeminarRegisterErrorDialog(R.string.text_hktdcfair_seminar_register_popup_500).show();

                        } else {
                            getSeminarRegisterErrorDialog(R.string.crash_toast_text).show();

                        }
                    }
                }))) {
            mSeminarRegisterProgressDialog.showDialog();
        }
    }

    /**
     * When logged in, it sends a pre-registration screen event and pushes the web form built from
     * the fair's trimmed pre-registration URL. It then sets the view model flag that onResume
     * reads to redeem a badge. When logged out it shows the plain login dialog.
     */
    private void preRegistration() {

        if (DORBEFENFairUserAccountHelper.getInstance(getContext()).isLogin()) {


            // event
            String eventPreRegistartion = String.format("Exhibitions_PreReg_%1$s_%2$s", mFairData.getFairCode(), mFairData.getComingFiscalyear());
            TealiumScreenSender mTealiumSender = new TealiumScreenSender(getContext());
            mTealiumSender.setTypeExhibitions();
            mTealiumSender.setFairInfo(mFairData.getFairCode(), mFairData.getComingFiscalyear());
            mTealiumSender.sendTrackDataWithScreenNames(eventPreRegistartion, "PreRegistration");

            String pregistrationUrl = mFairData.getPregistrationUrl().trim();

            DORBEFENFairSharedWebViewContentFragment fragment =
                    DORBEFENFairSharedWebViewContentFragment.newInstance(getString(R.string.text_tradefair_landing_register_text), pregistrationUrl, DORBEFENFairSharedWebViewContentFragment.TYPE_REGISTRATION_FORM, true);
            String analyticsScreenName = String.format(getString(R.string.hktdcfair_analytics_screen_tradefair_fair_prereg), mFairData.getFairCode(), mFairData.getComingFiscalyear());
            fragment.enableScreenTracking(analyticsScreenName);
            fragment.setExceptionMessage(getString(R.string.messages_hktdcfair_pre_registtration_not_available));

            pushToFragment(fragment);
            mSeminarViewModel.setIsRegisterNow(true);
        } else {
            DORBEFENFairLoginPopUpActivity.popUpLoginDialog(getActivity());

        }

    }

    /**
     * Takes a string resource id. The positive button dismisses the dialog and starts
     * preRegistration; the negative button only dismisses.
     */
    private CustomDialog getSeminarRegister404ErrorDialog(int message) {
        return new CustomDialog.Builder(getContext())
                .setMessage(getString(message))
                .setPositiveButton(getString(R.string.text_hktdcfair_seminar_register_popup_register_now), (dialog, which) -> {
                    dialog.dismiss();
                    // go to pre-registration
                    preRegistration();
                })
                .setNegativeButton(getString(R.string.text_hktdcfair_seminar_register_popup_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
    }

    /**
     * Takes text that is already formatted, unlike the error dialogs, which take a string resource
     * id.
     */
    private CustomDialog getSeminarRegisterSuccessDialog(String message) {
        return new CustomDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getString(R.string.text_hktdcfair_seminar_register_popup_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
    }

    /**
     * A message-only dialog for the 400, 500 and generic registration failures.
     */
    private CustomDialog getSeminarRegisterErrorDialog(int message) {
        return new CustomDialog.Builder(getContext())
                .setMessage(getString(message))
                .setPositiveButton(getString(R.string.text_hktdcfair_seminar_register_popup_ok), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create();
    }
}
