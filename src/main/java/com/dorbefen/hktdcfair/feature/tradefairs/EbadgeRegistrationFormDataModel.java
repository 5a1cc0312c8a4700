/*
 * Holds one answer option that Gson fills from a question's answerList, and converts it into the
 * map shape sent in the registration request.
 */
package com.dorbefen.hktdcfair.feature.tradefairs;

import java.util.HashMap;

public class EbadgeRegistrationFormDataModel {


    public String displayText;
    public Integer answerId;
    public Integer displayOrder;
    public String categoryCode;
    public String teCode;
    public String isExtendedAnswer;
    public String answerValue;

    /**
     * Renames categoryCode and teCode to answerCategoryCode and answerTeCode; displayText and
     * displayOrder are left out.
     */
    public HashMap<String, Object> exportDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("answerId", answerId);
        dataMap.put("answerCategoryCode", categoryCode);
        dataMap.put("answerTeCode", teCode);
        dataMap.put("isExtendedAnswer", isExtendedAnswer);
        dataMap.put("answerValue", answerValue);
        return dataMap;
    }
}
