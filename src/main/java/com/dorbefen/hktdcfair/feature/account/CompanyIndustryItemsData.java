/*
 * Fixed catalogue of 46 industries, each with a string id and English, traditional Chinese and
 * simplified Chinese titles. getItemList reads the current language code and returns a new list of
 * MultipleSelectItem objects, all unselected. The items keep the insertion order and carry the id
 * paired with the title in that language.
 */
package com.dorbefen.hktdcfair.feature.account;

import com.dorbefen.hktdcfair.model.account.MultipleSelectItem;
import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyIndustryItemsData {
    /**
     * Filled once in the constructor and never changed afterwards. Its order is the order of the
     * returned items.
     */
    private List<IndustryData> mDataList;

    /**
     * Entries are added in English alphabetical order, while the ids are not in numeric order.
     * Reordering these lines changes the display order, not the ids.
     */
    public CompanyIndustryItemsData() {
        this.mDataList = new ArrayList<>();

        // Arguments are id, English, traditional, simplified. The third argument is the
        // traditional title, as with "鐘錶" against "钟表" for id 40.
        mDataList.add(new IndustryData("68", "Advertising, Marketing & Public Relations Service", "廣告、市場及公共關係服務", "广告、市场及公共关系服务"));
        mDataList.add(new IndustryData("87", "Agricultural Products , Livestock & Poultry", "農產品、牲畜及家禽", "农产品、牲畜及家禽"));
        mDataList.add(new IndustryData("85", "Ammunition & Weapons", "軍火及武器", "军火及武器"));
        mDataList.add(new IndustryData("61", "Association Services", "商會服務", "商会服务"));
        mDataList.add(new IndustryData("3", "Baby Products", "嬰兒產品", "婴儿产品"));
        mDataList.add(new IndustryData("65", "Chemicals ( incl Plastic Materials )", "化學品(包括塑膠原料)", "化学品(包括塑胶原料)"));
        mDataList.add(new IndustryData("8", "Design Services & Brand Strategy", "設計服務及品牌策略", "设计服务及品牌策略"));
        mDataList.add(new IndustryData("82", "Digital Entertainment", "數碼娛樂", "数码娱乐"));
        mDataList.add(new IndustryData("9", "Education", "教育", "教育"));
        mDataList.add(new IndustryData("10", "Electronics & Electricals", "電子及電器", "电子及电器"));
        mDataList.add(new IndustryData("69", "Entertainment", "娛樂", "娱乐"));
        mDataList.add(new IndustryData("11", "Environmental Protection", "環境保護", "环境保护"));
        mDataList.add(new IndustryData("12", "Event Organisation", "活動籌劃", "活动筹划"));
        mDataList.add(new IndustryData("15", "Financial Services", "金融服務", "金融服务"));
        mDataList.add(new IndustryData("16", "Food & Beverage", "食品及飲料", "食品及饮料"));
        mDataList.add(new IndustryData("17", "Footwear", "鞋類", "鞋类"));
        mDataList.add(new IndustryData("62", "Franchising & Licensing", "特許經營及授權", "特许经营及授权"));
        mDataList.add(new IndustryData("19", "Garment, Textiles & Accessories", "成衣、布匹及飾品配件", "成衣、布匹及饰品配件"));
        mDataList.add(new IndustryData("70", "Giftware, Premium & Hobbies", "禮品、贈品及消閒品", "礼品、赠品及消闲品"));
        mDataList.add(new IndustryData("71", "Hardware, Building Materials & Facilities", "五金、建築材料及設施", "五金、建筑材料及设施"));
        mDataList.add(new IndustryData("22", "Health & Beauty", "保健及美容", "保健及美容"));
        mDataList.add(new IndustryData("72", "Household & Home Decoration Products", "家庭用品及裝飾品", "家庭用品及装饰品"));
        mDataList.add(new IndustryData("73", "Information Technology", "資訊科技", "资讯科技"));
        mDataList.add(new IndustryData("67", "Infrastructure & Real Estate", "基建及房地產", "基建及房地产"));
        mDataList.add(new IndustryData("25", "Jewellery (Fine & Costume)", "首飾", "首饰"));
        mDataList.add(new IndustryData("74", "Laboratory Science", "化驗所科學", "化验所科学"));
        mDataList.add(new IndustryData("75", "Lighting & Electrical Home Appliances", "燈飾及家庭電器", "灯饰及家庭电器"));
        mDataList.add(new IndustryData("27", "Logistics & Transport Services", "物流管理及運輸服務", "物流管理及运输服务"));
        mDataList.add(new IndustryData("64", "Machinery", "機械", "机械"));
        mDataList.add(new IndustryData("13", "Optical (Eyewear)", "眼鏡", "眼镜"));
        mDataList.add(new IndustryData("77", "Packaging", "包裝", "包装"));
        mDataList.add(new IndustryData("84", "Photographic & Optical Equipment", "攝影及光學器材", "摄影及光学器材"));
        mDataList.add(new IndustryData("78", "Professional Services", "專業服務", "专业服务"));
        mDataList.add(new IndustryData("32", "Raw Materials", "原材料", "原材料"));
        mDataList.add(new IndustryData("79", "Safety & Security", "防護及保安", "防护及保安"));
        mDataList.add(new IndustryData("83", "Shipping & Maritime Services", "船務及航運服務", "船务及航运服务"));
        mDataList.add(new IndustryData("35", "Sports Goods", "運動用品", "运动用品"));
        mDataList.add(new IndustryData("80", "Stationery, Books, Printed Items & Publishing", "文具、印刷品及出版", "文具、印刷品及出版"));
        mDataList.add(new IndustryData("86", "Stock Lots", "現貨", "现货"));
        mDataList.add(new IndustryData("57", "Technology", "科技", "科技"));
        mDataList.add(new IndustryData("37", "Telecommunications", "電訊", "电讯"));
        mDataList.add(new IndustryData("38", "Tourism ( Incl Hotel & Restaurant )", "旅遊 (包括酒店及餐飲業)", "旅游 (包括酒店及餐饮业)"));
        mDataList.add(new IndustryData("39", "Toys & Games", "玩具及遊戲", "玩具及游戏"));
        mDataList.add(new IndustryData("81", "Transport Equipment, Parts, Components & Accessories", "交通工具", "交通工具"));
        mDataList.add(new IndustryData("21", "Travel Goods & Bags", "旅行用品及袋類", "旅行用品及袋类"));
        mDataList.add(new IndustryData("40", "Watches & Clocks", "鐘錶", "钟表"));

    }

    public ArrayList<MultipleSelectItem> getItemList() {
        // The code is read on every call, so a language change affects the next list built without
        // recreating this object.
        final int currentLanguageCode = DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode();

        switch(currentLanguageCode)
        {
            case DORBEFENFairLanguageSettingHelper.TC_CODE:
                return getTraditionalChineseItemList();
            case DORBEFENFairLanguageSettingHelper.SC_CODE:
                return getSimplifiedChineseItemList();
            // Any code other than the traditional and simplified Chinese constants falls back to
            // English.
            default:
                return getEnglishItemList();
        }
    }

    /**
     * Each call builds a fresh list of new items, so selecting an item in one returned list does
     * not affect another.
     */
    private ArrayList<MultipleSelectItem> getEnglishItemList() {
        ArrayList<MultipleSelectItem> english = new ArrayList<>();

        for (IndustryData industryData : mDataList) {
            // Every item starts with its selected state set to false.
            english.add(new MultipleSelectItem(industryData.getSid(), industryData.getEnTitle(), false));
        }

        return english;
    }

    private ArrayList<MultipleSelectItem> getSimplifiedChineseItemList() {
        ArrayList<MultipleSelectItem> simplifiedChinese = new ArrayList<>();

        for (IndustryData industryData : mDataList) {
            // Uses the simplified title, which the constructor took from its fourth argument.
            simplifiedChinese.add(new MultipleSelectItem(industryData.getSid(), industryData.getZhCNTitle(), false));
        }

        return simplifiedChinese;
    }

    private ArrayList<MultipleSelectItem> getTraditionalChineseItemList() {
        ArrayList<MultipleSelectItem> traditionalChinese = new ArrayList<>();

        for (IndustryData industryData : mDataList) {
            // Uses the traditional title, which the constructor took from its third argument.
            traditionalChinese.add(new MultipleSelectItem(industryData.getSid(), industryData.getZhTWTitle(), false));
        }

        return traditionalChinese;
    }


    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing
     * CompanyIndustryItemsData.
     */
    private class IndustryData {
        private String sid;
        private String enTitle;
        private String zhCNTitle;
        private String zhTWTitle;

        /**
         * The parameters take zhTW before zhCN, while the fields list zhCN first. Callers must
         * pass traditional then simplified, as the table above does.
         */
        public IndustryData(String sid, String enTitle, String zhTWTitle, String zhCNTitle) {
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
