/*
 * Holds the signed-in user's badge list and the selected page position for a badge screen. The
 * list is read synchronously from the badge database for the account's SSOUID. Each time reload or
 * setProgressReceiver runs, the list is wrapped in a new LiveData that replaces the field. Callers
 * must therefore fetch getEBadgeList again afterwards to see the new list.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.hktdcfair.service.DORBEFENMyBadgeScanResultReceiver;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository;

import java.util.List;

public class EBadgeViewModel extends AndroidViewModel {

    private Application mApplication;

    private LiveData<List<DORBEFENFairMyBadgeData>> mMyBadgeDataList;
    private DORBEFENFairMyBadgeRepository mRepository;
    private MutableLiveData<Integer> mCurrentPosition;
    private DORBEFENMyBadgeScanResultReceiver mProgressReceiver;

    public EBadgeViewModel(@NonNull Application application) {
        super(application);
        mApplication = application;
        mCurrentPosition = new MutableLiveData<>();
        // The position starts at 0, the first badge.
        mCurrentPosition.setValue(0);
        mRepository = new DORBEFENFairMyBadgeRepository(mApplication);
        // Runs with mProgressReceiver still null, since no receiver can be set before
        // construction.
        reload();
    }

    LiveData<List<DORBEFENFairMyBadgeData>> getEBadgeList() { return mMyBadgeDataList; }

    public void setCurrentPosition(int currentPosition) { mCurrentPosition.setValue(currentPosition); }

    public MutableLiveData<Integer> getCurrentPosition() { return mCurrentPosition; }

    /**
     * Reads the current list snapshot, so position must be within its size.
     */
    public DORBEFENFairMyBadgeData getEBadge(int position) { return mMyBadgeDataList.getValue().get(position); }

    public void reload() {
        List<DORBEFENFairMyBadgeData> list = DORBEFENFairMyBadgeDatabaseHelper
                .getHelper(mApplication.getApplicationContext(), mProgressReceiver)
                .getMyBadgeWithSSOUID(DORBEFENFairUserAccountHelper.getInstance(mApplication.getApplicationContext()).getAccountInfo().getSSOUID());
        MutableLiveData mutableLiveData = new MutableLiveData();
        mutableLiveData.setValue(list);
        mMyBadgeDataList = mutableLiveData;
    }

    /**
     * Stores the receiver and repeats the database query so the helper is obtained with it, then
     * replaces the list LiveData the same way reload does.
     */
    public void setProgressReceiver(DORBEFENMyBadgeScanResultReceiver progressReceiver) {
        this.mProgressReceiver = progressReceiver;

        List<DORBEFENFairMyBadgeData> list = DORBEFENFairMyBadgeDatabaseHelper
                .getHelper(mApplication.getApplicationContext(), mProgressReceiver)
                .getMyBadgeWithSSOUID(DORBEFENFairUserAccountHelper.getInstance(mApplication.getApplicationContext()).getAccountInfo().getSSOUID());
        MutableLiveData mutableLiveData = new MutableLiveData();
        mutableLiveData.setValue(list);
        mMyBadgeDataList = mutableLiveData;

    }
}
