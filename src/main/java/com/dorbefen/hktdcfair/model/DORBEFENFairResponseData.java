/*
 * Generic response wrapper that pairs a request id and response code with either one payload or a
 * list of payloads. Each constructor fills only one of the two, so the other getter returns null.
 * Callers must know which constructor built the object.
 */
package com.dorbefen.hktdcfair.model;

import java.util.List;

public class DORBEFENFairResponseData<T> {

    private String requestId;
    private String responseCode;
    private T responseData;
    private List<T> responseDataList;

    public DORBEFENFairResponseData(String requestId, String responseCode,
                                 List<T> responseDataList) {

        this.requestId = requestId;
        this.responseCode = responseCode;
        this.responseDataList = responseDataList;
    }

    public DORBEFENFairResponseData(String requestId, String responseCode,
                                 T responseData) {

        this.requestId = requestId;
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public List<T> getDataList() {
        return this.responseDataList;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public T getResponseData() {
        return this.responseData;
    }
}
