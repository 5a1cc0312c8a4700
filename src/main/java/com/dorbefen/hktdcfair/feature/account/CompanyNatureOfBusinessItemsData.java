/*
 * Supplies the nature-of-business choices for a multiple-select list, in the app's current
 * language. The constructor fills a fixed table in which each entry pairs a numeric string id with
 * an English, a traditional Chinese and a simplified Chinese title. getItemList reads the current
 * language code and turns every entry, in table order, into an unselected MultipleSelectItem that
 * carries the id and the matching title. Each call builds a new list, so a caller can mark
 * selections on it without changing the table.
 */
package com.dorbefen.hktdcfair.feature.account;

import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyNatureOfBusinessItemsData {

    /**
     * Holds the table in display order; it is filled once in the constructor and only read after
     * that.
     */
    private List<NatureOfBusinessData> mDataList;

    public CompanyNatureOfBusinessItemsData() {

        mDataList = new ArrayList<>();

        // Arguments are id, English, traditional Chinese, then simplified Chinese, matching the
        // NatureOfBusinessData constructor. Rows run alphabetically by English title, not by id,
        // and every language's list keeps this order. The ids are not sequential, so they cannot
        // be used as list positions.
        mDataList.add(new NatureOfBusinessData("12", "Buying Cooperative", "採購合作社", "采购合作社"));
        mDataList.add(new NatureOfBusinessData("1", "Buying Office", "採購辦事處", "采购办事处"));
        mDataList.add(new NatureOfBusinessData("7", "Chain Store", "連鎖店", "连锁店"));
        mDataList.add(new NatureOfBusinessData("28", "Charity / Welfare Organisation", "慈善/福利組織", "慈善/福利组织"));
        mDataList.add(new NatureOfBusinessData("18", "Consulate and Trade Commission", "領事館/商務專員公署", "领事馆/商务专员公署"));
        mDataList.add(new NatureOfBusinessData("8", "Department Store", "百貨公司", "百货公司"));
        mDataList.add(new NatureOfBusinessData("15", "Distributor", "分銷商", "分销商"));
        mDataList.add(new NatureOfBusinessData("13", "e-tailer", "網上零售商", "网上零售商"));
        mDataList.add(new NatureOfBusinessData("9", "Export Agent", "出口代理", "出口代理"));
        mDataList.add(new NatureOfBusinessData("3", "Exporter", "出口商", "出口商"));
        mDataList.add(new NatureOfBusinessData("19", "Government", "政府機構", "政府机构"));
        mDataList.add(new NatureOfBusinessData("10", "Import Agent", "入口代理", "入口代理"));
        mDataList.add(new NatureOfBusinessData("2", "Importer", "入口商", "入口商"));
        mDataList.add(new NatureOfBusinessData("6", "Mail Order Co.", "郵購公司", "邮购公司"));
        mDataList.add(new NatureOfBusinessData("5", "Manufacturer", "製造商", "制造商"));
        mDataList.add(new NatureOfBusinessData("22", "Others", "其他", "其他"));
        mDataList.add(new NatureOfBusinessData("21", "Private Individual", "個人", "个人"));
        mDataList.add(new NatureOfBusinessData("25", "Professional Association", "專業協會", "专业协会"));
        mDataList.add(new NatureOfBusinessData("24", "Religious Group", "宗教團體", "宗教团体"));
        mDataList.add(new NatureOfBusinessData("11", "Retailer", "零售商", "零售商"));
        mDataList.add(new NatureOfBusinessData("14", "Service Company", "服務行業公司", "服务行业公司"));
        mDataList.add(new NatureOfBusinessData("27", "Shopping Mall", "購物商場", "购物商场"));
        mDataList.add(new NatureOfBusinessData("29", "Statutory Body", "公營機構", "公营机构"));
        mDataList.add(new NatureOfBusinessData("26", "Trade/Industrial Organisation", "工商組織", "工商组织"));
        mDataList.add(new NatureOfBusinessData("4", "Wholesaler", "批發商", "批发商"));
    }

    public ArrayList<MultipleSelectItem> getItemList() {

        // Traditional and simplified Chinese codes each get their own titles; any other code,
        // English included, falls to the English list.
        int languageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();

        switch (languageCode) {

        case DORBEFENFairLanguageSettingHelper.TC_CODE:
            return getTraditionalChineseItemList();

        case DORBEFENFairLanguageSettingHelper.SC_CODE:
            return getSimplifiedChineseItemList();

        default:
            return getEnglishItemList();
        }
    }

    private ArrayList<MultipleSelectItem> getEnglishItemList() {

        ArrayList<MultipleSelectItem> itemList = new ArrayList<>();

        for (NatureOfBusinessData data : mDataList) {
            // The false flag starts every item unselected. The id is the same for an entry in all
            // three lists, so the chosen entry is the same whatever language was shown.
            itemList.add(new MultipleSelectItem(data.getSid(), data.getEnTitle(), false));
        }

        return itemList;
    }

    private ArrayList<MultipleSelectItem> getSimplifiedChineseItemList() {

        ArrayList<MultipleSelectItem> itemList = new ArrayList<>();

        for (NatureOfBusinessData data : mDataList) {
            itemList.add(new MultipleSelectItem(data.getSid(), data.getZhCNTitle(), false));
        }

        return itemList;
    }

    private ArrayList<MultipleSelectItem> getTraditionalChineseItemList() {

        ArrayList<MultipleSelectItem> itemList = new ArrayList<>();

        for (NatureOfBusinessData data : mDataList) {
            itemList.add(new MultipleSelectItem(data.getSid(), data.getZhTWTitle(), false));
        }

        return itemList;
    }

    private class NatureOfBusinessData {

        private String sid;
        private String enTitle;
        private String zhCNTitle;
        private String zhTWTitle;

        /**
         * The parameters put traditional Chinese before simplified, while the fields list
         * simplified first. Each argument is assigned to its own field below, so swapping the two
         * Chinese columns in the table would swap the titles shown.
         */
        public NatureOfBusinessData(
                String sid,
                String enTitle,
                String zhTWTitle,
                String zhCNTitle) {
            this.sid = sid;
            this.enTitle = enTitle;
            this.zhCNTitle = zhCNTitle;
            this.zhTWTitle = zhTWTitle;
        }

        public String getSid() {
            return sid;
        }

        public String getEnTitle() {
            return enTitle;
        }

        public String getZhCNTitle() {
            return zhCNTitle;
        }

        public String getZhTWTitle() {
            return zhTWTitle;
        }
    }
}
