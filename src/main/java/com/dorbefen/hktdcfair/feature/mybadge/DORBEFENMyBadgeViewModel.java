/*
 * Keeps the badge pager's selected position in LiveData starting at 0. It also fetches the badge
 * list LiveData from the repository for the signed-in account and today's date. The position and
 * the list are independent; the view reads the position through the getter and changes it through
 * setCurrentPosition.
 */
package com.dorbefen.hktdcfair.feature.mybadge;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeRepository;
import com.lanritro.content.util.Utils;

import java.util.List;

public class DORBEFENMyBadgeViewModel extends AndroidViewModel {
    private Application mApplication;
    private MutableLiveData<Integer> mCurrentPosition;
    private DORBEFENFairMyBadgeRepository mRepository;

    public DORBEFENMyBadgeViewModel(Application application) {
        super(application);
        this.mApplication = application;
        this.mCurrentPosition = new MutableLiveData();
        this.mCurrentPosition.setValue(Integer.valueOf(0));
        this.mRepository = DORBEFENFairMyBadgeRepository.getInstance(this.mApplication);
    }

    LiveData<List<DORBEFENRoomMyBadge>> getEBadgeList() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(this.mApplication.getApplicationContext()).getAccountInfo();
        // An empty or null legacy uid becomes "-1" before the query, while the current uid is
        // passed unchanged.
        String sso_uid = accountInfo.getLegacySsoUid();
        String user_account = accountInfo.getSsoUid();
        // Today's date as year-month-day text is the third query key.
        String registDate = Utils.getDateNowString("yyyy-MM-dd");
        if (TextUtils.isEmpty(sso_uid)) {
            sso_uid = "-1";
        }
        return this.mRepository.getLiveBadgeWithSSOUID(sso_uid, user_account, registDate);
    }

    public MutableLiveData<Integer> getCurrentPosition() {
        return this.mCurrentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        // getValue is non-null because the constructor sets 0. Equal values are not set again, so
        // observers are notified only of real changes.
        if (currentPosition != this.mCurrentPosition.getValue().intValue()) {
            this.mCurrentPosition.setValue(Integer.valueOf(currentPosition));
        }
    }
}
