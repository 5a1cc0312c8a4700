/*
 * Holds a mutable pair of a query string and a dfcid value behind plain getters and setters, with
 * no validation.
 */
package com.dorbefen.hktdcfair.feature.search;

public class FairSearchParam {
    private String q;
    private String dfcid;

    public FairSearchParam(String q, String dfcid) {
        this.q = q;
        this.dfcid = dfcid;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getDfcid() {
        return dfcid;
    }

    public void setDfcid(String dfcid) {
        this.dfcid = dfcid;
    }
}
