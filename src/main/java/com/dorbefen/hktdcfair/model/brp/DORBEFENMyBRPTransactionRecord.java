package com.dorbefen.hktdcfair.model.brp;

/**
 * One row of the loyalty transaction list: a transaction, or (sectionHeader true) the date header
 * above the transactions of one day. date is "yyyy-MM-dd"; point holds the size only, and reduce
 * tells a deduction from an addition.
 */
public class DORBEFENMyBRPTransactionRecord {

    private String name;
    public String date;
    private String point;
    private String status;
    public boolean reduce;
    private boolean sectionHeader;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isReduce() {
        return reduce;
    }

    public void setReduce(boolean reduce) {
        this.reduce = reduce;
    }

    public boolean getSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
    }
}
