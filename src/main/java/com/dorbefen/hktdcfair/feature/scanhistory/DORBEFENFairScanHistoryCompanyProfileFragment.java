/*
 * Shows a scanned QR record's web page with bookmark and take-note buttons in the navigation bar.
 * The factory puts only the record's position from QRCodeHelper.getPosition into the arguments,
 * along with the title and URL. onViewCreated looks that position up again in
 * QRCodeHelper.extractQRHistory() and sets both button icons. Tapping bookmark flips the stored
 * state through DORBEFENFairBookmarkUtils, and its callback swaps in the returned record and
 * redraws the icons. Tapping take-note pushes a note screen for the record currently held.
 */
package com.dorbefen.hktdcfair.feature.scanhistory;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.dorbefen.dorbefen_fair.R;
import com.dorbefen.hktdcfair.feature.shared.takenote.DORBEFENFairScanHistoryTakeNoteFragment;
import com.dorbefen.hktdcfair.feature.shared.webviewcontent.DORBEFENFairSharedWebViewContentFragment;
import com.dorbefen.hktdcfair.utils.DORBEFENFairBookmarkUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.lanritro.content.QRCodeHelper;

import java.sql.SQLException;

import org.json.JSONObject;

public class DORBEFENFairScanHistoryCompanyProfileFragment extends DORBEFENFairSharedWebViewContentFragment {
    private static final String ARGS_DATA_INDEX = "ARGS_DATA_INDEX";

    private JSONObject mQRCodeScanData;
    private ImageButton mBookmarkButton;
    private ImageButton mTakenoteButton;

    private boolean mIsBookmarked;

    public static DORBEFENFairScanHistoryCompanyProfileFragment newInstance(String titleKey, String webviewURL, JSONObject qrCodeScanData) {
        DORBEFENFairScanHistoryCompanyProfileFragment fragment = new DORBEFENFairScanHistoryCompanyProfileFragment();
        Bundle args = new Bundle();
        // The record itself is not put in the Bundle, only its position, which is turned back into
        // a record in onViewCreated.
        int index = QRCodeHelper.getPosition(qrCodeScanData);
        args.putString("TITLE_KEY", titleKey);
        args.putInt(ARGS_DATA_INDEX, index);
        args.putString("URL_KEY", webviewURL);
        args.putInt("WEB_VIEW_CONTENT_TYPE", TYPE_ONLINE_URL);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getNavigationBarRes() {
        return R.layout.navigationbar_hktdcfair_bookmark_note;
    }

    @Override
    protected String getDefaultFragmentTitle() {
        // Bundle.containsKey is true even when a null title was stored, so a null titleKey returns
        // null here instead of the string resource.
        if (getArguments().containsKey("TITLE_KEY")) {
            return getArguments().getString("TITLE_KEY");
        }
        return getResources().getString(R.string.title_hktdcfair_tradefairs_exhibitor_company_profile_fragment);
    }

    @Override
    protected void bindLayoutWithToolBarActions(View fragmentView) {
        mBookmarkButton = fragmentView.findViewById(R.id.hktdcfair_navbar_bookmark);
        mTakenoteButton = fragmentView.findViewById(R.id.hktdcfair_navbar_takenote);

        mTakenoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DORBEFENFairScanHistoryTakeNoteFragment takeNoteFragment = DORBEFENFairScanHistoryTakeNoteFragment.newInstance(mQRCodeScanData);
                pushToFragment(takeNoteFragment);
            }
        });
        mBookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing the negation of mIsBookmarked asks for the opposite of the last state
                // read, so every tap toggles it; the callback keeps the returned record so later
                // taps and notes see the new state.
                DORBEFENFairBookmarkUtils.setQRCodeRecordBookmark(getActivity(), mQRCodeScanData, !mIsBookmarked, new DORBEFENFairBookmarkUtils.BookmarkSuccessCallBack<JSONObject>() {
                    @Override
                    public void updateView(JSONObject data) {
                        mQRCodeScanData = data;
                        updateToolBarButtons(mQRCodeScanData);
                    }
                });
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int index = getArguments().getInt(ARGS_DATA_INDEX);
        // mQRCodeScanData stays unset until this line runs, so the button listeners depend on the
        // view having been created.
        mQRCodeScanData = QRCodeHelper.extractQRHistory().get(index);
        updateToolBarButtons(mQRCodeScanData);
    }

    private void updateToolBarButtons(JSONObject jsonObject) {
        //update Bookmark layout
        try {
            // The lookup reads mQRCodeScanData, not the parameter; both callers pass that same
            // field, so the two match. On SQLException the previous flag is kept (false on first
            // load) and the error is only logged.
            mIsBookmarked = DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).isJsonRecordBookmarked(mQRCodeScanData);
        } catch (SQLException e) {
            Log.d("Scan Detail", "Fetch bookmark state error: " + e.getMessage());
        }
        mBookmarkButton.setImageResource(mIsBookmarked ? R.drawable.hktdcfair_navbar_bookmark_done : R.drawable.hktdcfair_navbar_bookmark);
        // The note icon comes from the record passed in, so a record returned by the bookmark
        // callback also updates it.
        mTakenoteButton.setImageResource(QRCodeHelper.hasNote(jsonObject) ? R.drawable.hktdcfair_navbar_takenote_done : R.drawable.hktdcfair_navbar_takenote);
    }

}
