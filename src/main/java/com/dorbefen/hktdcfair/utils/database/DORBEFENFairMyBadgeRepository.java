/*
 * Gives the app one shared access point to stored badge records, passing each insert, update,
 * delete and query straight to a single badge DAO. The DAO is taken once, from the app database
 * that DatabaseCreator returns for the first caller's Context. Later callers reuse it, and their
 * Context is ignored.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.util.Log;

import com.dorbefen.hktdcfair.model.DatabaseCreator;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadgeDao;

import java.util.List;

public class DORBEFENFairMyBadgeRepository {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile DORBEFENFairMyBadgeRepository sInstance;

    private final DORBEFENRoomMyBadgeDao myBadgeDataDao;

    private DORBEFENFairMyBadgeRepository(final Context context){
        myBadgeDataDao = DatabaseCreator.getAppDatabase(context).myBadgeDataDao();
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static DORBEFENFairMyBadgeRepository getInstance(final Context context){
        if (sInstance == null) {
            synchronized (DORBEFENFairMyBadgeRepository.class) {
                // Checked again under the lock so two threads that both saw null do not each build
                // a repository.
                if (sInstance == null) {
                    sInstance = new DORBEFENFairMyBadgeRepository(context);

                }
            }
        }
        return sInstance;
    }

    public void addMyBadgeData(DORBEFENRoomMyBadge myBadge) {
        // The id the DAO returns is only logged here; use insertMyBadge when the caller needs it.
        long id = myBadgeDataDao.insert(myBadge);
        Log.d("db insert ", "added " + id);
    }


    public void updateMyBadgeData(DORBEFENRoomMyBadge myBadge) {
        myBadgeDataDao.update(myBadge);
    }

    public void updateMyBadgeDataList(List<DORBEFENRoomMyBadge> myBadgeList) {
        myBadgeDataDao.updateList(myBadgeList);
    }


    public void deleteMyBadgeData(DORBEFENRoomMyBadge myBadge) {
        myBadgeDataDao.delete(myBadge);
    }

    public void deleteMyBadgeList(List<DORBEFENRoomMyBadge> myBadgeList) {
        myBadgeDataDao.deleteList(myBadgeList);
    }

    public List<DORBEFENRoomMyBadge> getAllData(){
        return myBadgeDataDao.getAll();
    }

    public DORBEFENRoomMyBadge getById(String registrationCode) {
        return myBadgeDataDao.findById(registrationCode);
    }
    public List<DORBEFENRoomMyBadge> getAllStatusBadges(){
        return myBadgeDataDao.getAllStatusBadges();
    }

    public List<DORBEFENRoomMyBadge> getMyBadgeWithSSOUID(String ssoUid, String fairCode) {
        return myBadgeDataDao.getMyBadgeBySSOUID(ssoUid, fairCode);
    }

    /**
     * sortOption goes to the DAO query unchanged, so any ordering rules live in the DAO.
     */
    public LiveData<List<DORBEFENRoomMyBadge>> getLiveBadgeWithSSOUID(String ssoUid, String fairCode, String sortOption) {
        return myBadgeDataDao.getLiveBadgeBySSOUIDAndDate(ssoUid, fairCode, sortOption);
    }

    public long insertMyBadge(DORBEFENRoomMyBadge myBadge) {
        return myBadgeDataDao.insert(myBadge);
    }

    public DORBEFENRoomMyBadge findByRegistrationCode(String registrationCode) {
        return myBadgeDataDao.findByRegistrationCode(registrationCode);
    }

    public void deleteBadgeByRegistrationCode(String registrationCode) {
        List<DORBEFENRoomMyBadge> deleteBadgeList = myBadgeDataDao.getBadgeListByRegistrationCode(registrationCode);
        // When no badge has this code, the DAO delete is skipped and nothing changes.
        if (deleteBadgeList.size() > 0) {
            myBadgeDataDao.deleteList(deleteBadgeList);
        }
    }

}
