/*
 * Exposes seminar data from a local database to the UI and caches the eBadge lookup that seminar
 * registration needs. Reads return LiveData straight from the database DAOs, while register
 * records are written through SeminarRepository. loadEBadgeRegistrations must run with non-empty
 * keys before getBadge or getRegistration can find anything, because both reuse the keys it
 * stores. The badge, its registration code, the email and the registering flag are held across
 * calls on one instance.
 */
package com.dorbefen.hktdcfair.feature.eventseminar;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.text.TextUtils;

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel;
import com.dorbefen.hktdcfair.feature.eventseminar.room.SeminarDatabase;
import com.dorbefen.hktdcfair.feature.eventseminar.room.SeminarRepository;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.utils.database.DORBEFENFairMyBadgeDatabaseHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;

import java.util.List;

public class SeminarViewModel extends AndroidViewModel
{
    private SeminarDatabase mDB;
    private Application mApplication;
    private String mOldSsoId, mSsoId, mFairCode, mFairYear; // retrieve eBadge data by ssoId, fairCode, fairYear
    /**
     * Badge picked by the last lookup whose keys were all non-empty; null until one matches, and
     * reset to null when such a lookup finds none.
     */
    private DORBEFENRoomMyBadge mBadge;
    private String mRegistrationCode;
    private String mEmail;
    private SeminarRepository mSeminarRepository;
    /**
     * Plain flag set by the UI; kept in the ViewModel so it outlives the Activity across
     * configuration changes, like the other fields.
     */
    private boolean mIsRegisterNow;

    public SeminarViewModel(Application application)
    {
        super(application);
        mDB = SeminarDatabase.getDatabase(application);
        mApplication = application;

        mOldSsoId = null;
        mSsoId = null;
        mFairCode = null;
        mFairYear = null;
        mBadge = null;
        mRegistrationCode = null;
        mEmail = null;

        // The repository gets the application context, which lives as long as the process, rather
        // than any screen's context.
        mSeminarRepository = new SeminarRepository(application.getApplicationContext());
        mIsRegisterNow = false;
    }

    public LiveData<SeminarModel> getCurrentSeminar(String id)
    {
        return mDB.seminarDao().lookupById(id);
    }

    public LiveData<SeminarModel> getSeminarByIdentifier(String eventIdentifier)
    {
        return mDB.seminarDao().lookupByEventIdentifier(eventIdentifier);
    }

    public LiveData<List<SeminarModel>> getAllSeminars()
    {
        return mDB.seminarDao().getAllSeminars();
    }

    public LiveData<SeminarDataModel> getSeminarData(String id)
    {
        return mDB.seminarDataDao().lookupById(id);
    }

    /**
     * Keys are stored only when ssoId, fairCode and fairYear are all non-empty; oldSsoId is passed
     * on unchecked. With any of those three empty it returns null and leaves the cached badge and
     * code as they were.
     */
    public DORBEFENRoomMyBadge loadEBadgeRegistrations(String oldSsoId, String ssoId, String fairCode, String fairYear)
    {
        if (!TextUtils.isEmpty(ssoId) && !TextUtils.isEmpty(fairCode) && !TextUtils.isEmpty(fairYear))
        {
            mOldSsoId = oldSsoId;
            mSsoId = ssoId;
            mFairCode = fairCode;
            mFairYear = fairYear;

            List<DORBEFENRoomMyBadge> badges = DORBEFENFairMyBadgeDatabaseHelper.getHelper(mApplication).getBadgeListWithSSOUIDAndFairCodeAndYear(oldSsoId, ssoId, fairCode, fairYear);
            if (badges.size() > 0)
            {
                // Only the first badge of the filtered list is kept, and its registration code is
                // cached for getRegistration.
                mBadge = DORBEFENBadgeUtils.filterDisplayBadgeList(badges).get(0);
                mRegistrationCode = mBadge.getRegistrationCode();
            }
            else
            {
                // mRegistrationCode is cleared here, so no code from an earlier match stays cached.
                mBadge = null;
                mRegistrationCode = null;
            }
            return mBadge;
        }
        return null;
    }

    /**
     * Re-runs the lookup with the stored keys; before any lookup with non-empty keys all four are
     * null, so this returns null without querying.
     */
    public DORBEFENRoomMyBadge getBadge()
    {
        return loadEBadgeRegistrations(mOldSsoId, mSsoId, mFairCode, mFairYear);
    }

    /**
     * Tries three sources in order: the cached code, the cached badge's code, then a fresh lookup.
     * Example: the cached code is empty, the cached badge is null, the keys are stored and one
     * badge is found, so getBadge sets mBadge and its code is returned. The result is null when no
     * source yields a code.
     */
    public String getRegistration()
    {
        String registrationCode = null;

        if (TextUtils.isEmpty(mRegistrationCode))
        {
            if (mBadge != null && !TextUtils.isEmpty(mBadge.getRegistrationCode()))
            {
                registrationCode = mBadge.getRegistrationCode();
            }
            else if (getBadge() != null)
            {
                // Reading mBadge is valid here because getBadge returns the same badge it has just
                // stored in mBadge.
                registrationCode = mBadge.getRegistrationCode();
            }
        }
        else
        {
            registrationCode = mRegistrationCode;
        }

        return registrationCode;
    }

    public void storeRegisterRecord(SeminarRegisterRecordModel record)
    {
        mSeminarRepository.insertSeminarRegisterRecord(record);
    }

    public LiveData<SeminarRegisterRecordModel> getRegisterRecord(String vmsProjectCode, String ssoId)
    {
        return mDB.seminarRegisterRecordDao().lookupByVmsIdLiveData(vmsProjectCode, ssoId);
    }

    /**
     * Last ssoId accepted by loadEBadgeRegistrations; null until a lookup with non-empty keys.
     */
    public String getSsoId()
    {
        return mSsoId;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    public String getEmail()
    {
        return mEmail;
    }

    public boolean getIsRegisteringNow()
    {
        return mIsRegisterNow;
    }

    public void setIsRegisterNow(boolean isRegisterNow)
    {
        mIsRegisterNow = isRegisterNow;
    }
}
