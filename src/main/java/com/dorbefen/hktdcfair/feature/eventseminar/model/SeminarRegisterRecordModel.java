package com.dorbefen.hktdcfair.feature.eventseminar.model;

/**
 * A seminar this device registered for: who (e-mail and badge registration number) and which
 * seminar. Kept in seminar_register_record_table; id is assigned on insert.
 */
public class SeminarRegisterRecordModel {

    private Integer id;
    private String email;
    private String vmsId;
    private String seminarId;

    public SeminarRegisterRecordModel(String email, String vmsId, String seminarId) {
        this.email = email;
        this.vmsId = vmsId;
        this.seminarId = seminarId;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public String getVmsId() {
        return vmsId;
    }

    public String getSeminarId() {
        return seminarId;
    }
}
