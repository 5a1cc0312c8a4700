/*
 * Holds one product attribute pair taken from a DpaDetail: a key and an option, each kept either
 * as text or as a numeric id turned into a string. The constructor fills only the key id and one
 * form of the option. The text key that isValid checks has to be set through the setters.
 */
package com.dorbefen.hktdcfair.feature.search;

import com.dorbefen.hktdcfair.model.fair.apimodel.fairsearchproduct.DpaDetail;

public class FairSearchDPAEntry {

    String mKeyStr; //e.g. "Gender"
    String mKeyNum;

    String mOptionStr; //e.g. "Female"
    String mOptionNum;

    public FairSearchDPAEntry(DpaDetail dpaDetail){
        mKeyNum = String.valueOf(dpaDetail.getDpaKvpKeyId());

        // prefer the free-text value, otherwise keep the option id
        if(dpaDetail.getProductDpaKvpValue() != null){
            mOptionStr = dpaDetail.getProductDpaKvpValue();
        }else{
            mOptionNum = String.valueOf(dpaDetail.getDpaKvpOptionId());
        }
    }

    public String getKeyStr() {
        return mKeyStr;
    }

    public String getOptionStr() {
        return mOptionStr;
    }

    public String getKeyNum() {
        return mKeyNum;
    }

    public String getOptionNum() {
        return mOptionNum;
    }

    public void setKeyNum(String mKeyNum) {
        this.mKeyNum = mKeyNum;
    }

    public void setKeyStr(String mKeyStr) {
        this.mKeyStr = mKeyStr;
    }

    public void setOptionNum(String mOptionNum) {
        this.mOptionNum = mOptionNum;
    }

    public void setOptionStr(String mOptionStr) {
        this.mOptionStr = mOptionStr;
    }

    /**
     * Only the text forms are checked and the numeric ids are ignored. An entry built from a
     * DpaDetail alone stays invalid until setKeyStr gets a non-empty value.
     */
    public boolean isValid(){
        if(mKeyStr == null || mKeyStr.isEmpty() ||
                mOptionStr == null || mOptionStr.isEmpty())
            return false;

        return true;
    }
}
