/*
 * Edits the note of one exhibitor, received as a parcelable bean, using the shared take-note
 * screen. The bean serves both as the data index and as the record that saving updates. Each time
 * the screen stops, the bean is handed back to the target fragment as an OK result, carrying any
 * note set on it.
 */
package com.dorbefen.hktdcfair.feature.shared.takenote;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean;
import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairBookmarkDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairTradeFairDatabaseHelper;

import java.sql.SQLException;

public class DORBEFENFairTradeFairsExhibitorTakeNoteFragment extends DORBEFENFairTakeNoteAbstractFragment<DORBEFENFairExhibitorBean> {

    /**
     * Argument key for the parcelable bean; ARGS_INDEX_STRING holds only the exhibitor id.
     */
    public static String ARGS_EXHIBITOR_DATA = "ARGS_EXHIBITOR_DATA";
    public static String RETURN_DATA_KEY = "RETURN_DATA_KEY";

    private DORBEFENFairExhibitorBean mExhibitorData;

    public static DORBEFENFairTradeFairsExhibitorTakeNoteFragment newInstance(DORBEFENFairExhibitorBean exhibitorBean) {
        DORBEFENFairTradeFairsExhibitorTakeNoteFragment fragment = new DORBEFENFairTradeFairsExhibitorTakeNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DORBEFENFairTakeNoteAbstractFragment.ARGS_INDEX_STRING, exhibitorBean.getExhibitorId());
        bundle.putParcelable(ARGS_EXHIBITOR_DATA, exhibitorBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends the result on every stop, whether or not a save happened; mExhibitorData is the same
     * object the note was set on.
     */
    @Override
    public void onStop() {
        super.onStop();
        Intent returnIntent = new Intent();
        returnIntent.putExtra(RETURN_DATA_KEY, mExhibitorData);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, returnIntent);
    }

    @Override
    protected void initExtraData() {
        // Both fields refer to the same bean, so a note set during saving also shows in the data
        // index.
        mExhibitorData = getDataIndex();
    }

    @Override
    protected String loadNoteFromLocal(DORBEFENFairExhibitorBean data) {
        return data.getNote();
    }

    /**
     * The id string is ignored; the bean comes from the parcelable argument.
     */
    @Override
    protected DORBEFENFairExhibitorBean getDataIndex(String indexString) {
        return getArguments().getParcelable(ARGS_EXHIBITOR_DATA);
    }

    @Override
    protected boolean saveNoteToLocal(DORBEFENFairExhibitorBean exhibitorData, String takeNoteContent) {
        if (takeNoteContent == null) {
            return false;
        }
        try {
            // With no bean nothing is stored, yet true is still returned and the screen closes.
            if (mExhibitorData != null) {
                /** set note favorite **/
                if (takeNoteContent.length() > 0) {
                    DORBEFENFairBookmarkDatabaseHelper.getHelper(getContext()).setExhibitorBeanBookmarked(mExhibitorData, true);
                }
                mExhibitorData.setNote(takeNoteContent);
                // The stored note is keyed by the bean's order number, not by the id from the
                // arguments.
                DORBEFENFairTradeFairDatabaseHelper.getHelper(getContext()).setExhibitorNote(mExhibitorData.getEmsorderno(), takeNoteContent);
            }
        } catch (SQLException e) {
            DORBEFENFairUIUtils.backgroundThreadShortToast(getActivity(), e.getMessage());
            return false;
        }
        return true;
    }
}
