/*
 * Declares the reads and writes for seminar registration records; SeminarDatabase_Impl returns
 * SeminarRegisterRecordDao_Impl as its implementation.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;

import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel;

import java.util.List;

public interface SeminarRegisterRecordDao {

    void insertSeminarRegisterRecord(SeminarRegisterRecordModel seminarRegisterRecords);

    LiveData<List<SeminarRegisterRecordModel>> getAllSeminarRegisterRecords();

    SeminarRegisterRecordModel lookupById(Integer seminarRegisterRecordId);

    /**
     * Unlike lookupByVmsId, this lookup also takes seminarId and returns LiveData that can be
     * observed.
     */
    LiveData<SeminarRegisterRecordModel> lookupByVmsIdLiveData(String vmsId, String seminarId);

    SeminarRegisterRecordModel lookupByVmsId(String vmsId);

    SeminarRegisterRecordModel lookupByEmail(String email);

    void deleteAll();
}
