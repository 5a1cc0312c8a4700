/*
 * Builds and caches a fixed catalogue of 26 product units and lets callers list them or look one
 * up by sid. Each unit pairs a sequence number, which follows the list order from 1 to 26, with a
 * separate sid code. Each unit also holds two three-entry arrays of singular and plural names,
 * indexed by the current language code. The units extend the list dialog's selection item, so the
 * list can be shown directly as dialog choices. The name accessors read the language code on every
 * call, so the text follows the current language setting.
 */
package com.dorbefen.hktdcfair.model.product;

import com.dorbefen.hktdcfair.utils.DORBEFENFairLanguageSettingHelper;
import com.dorbefen.hktdcfair.view.dialogs.DORBEFENFairListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Static class for obtaining ProductUnit(s).
 */
public class DORBEFENFairProductUnitUtils {

    /**
     * Holds the list after the first request and shares it among all callers. The same instance is
     * returned each time, so a change made by one caller is seen by every other.
     */
    private static List<ProductUnit> sProductUnitList;

    public static List<ProductUnit> getProductUnitList() {
        // Builds the list on the first call only. Later calls reuse the cached list.
        if (sProductUnitList == null) {
            sProductUnitList = initProductUnitList();
        }
        return sProductUnitList;
    }

    private static List<ProductUnit> initProductUnitList() {
        List<ProductUnit> productUnitList = new ArrayList<>();
        // The first argument is the 1-based position in this list and is passed to the superclass
        // as the item id. The second is the sid that getProductUnitBySid matches against. Each sid
        // here is distinct.
        productUnitList.add(new ProductUnit(1, 37, new String[]{"bag", "袋", "袋"},
                new String[]{"bag(s)", "袋", "袋"}));
        productUnitList.add(new ProductUnit(2, 36, new String[]{"bottle", "瓶", "瓶"},
                new String[]{"bottle(s)", "瓶", "瓶"}));
        productUnitList.add(new ProductUnit(3, 38, new String[]{"box", "盒", "盒"},
                new String[]{"box(es)", "盒", "盒"}));
        productUnitList.add(new ProductUnit(4, 32, new String[]{"carat", "卡", "卡"},
                new String[]{"carat(s)", "卡", "卡"}));
        productUnitList.add(new ProductUnit(5, 31, new String[]{"carton", "箱", "箱"},
                new String[]{"carton(s)", "箱", "箱"}));
        productUnitList.add(new ProductUnit(6, 1, new String[]{"centimeter", "厘米", "厘米"},
                new String[]{"centimeter(s)", "厘米", "厘米"}));
        productUnitList.add(new ProductUnit(7, 34, new String[]{"cubic centimetre", "立方厘米", "立方厘米"},
                new String[]{"cubic centimetre(s)", "立方厘米", "立方厘米"}));
        productUnitList.add(new ProductUnit(8, 23, new String[]{"feet", "英尺", "英尺"},
                new String[]{"foot", "英尺", "英尺"}));
        productUnitList.add(new ProductUnit(9, 25, new String[]{"gallon (UK)", "加侖 (英)", "加仑 (英)"},
                new String[]{"gallon(s) (UK)", "加侖 (英)", "加仑 (英)"}));
        productUnitList.add(new ProductUnit(10, 26, new String[]{"gallon (US)", "加侖 (美)", "加仑 (美)"},
                new String[]{"gallon(s) (US)", "加侖 (美)", "加仑 (美)"}));
        productUnitList.add(new ProductUnit(11, 27, new String[]{"gram", "克", "克"},
                new String[]{"gram(s)", "克", "克"}));
        productUnitList.add(new ProductUnit(12, 28, new String[]{"inch", "英吋", "英寸"},
                new String[]{"inch(es)", "英吋", "英寸"}));
        productUnitList.add(new ProductUnit(13, 29, new String[]{"kilogram", "千克", "千克"},
                new String[]{"kilogram(s)", "千克", "千克"}));
        productUnitList.add(new ProductUnit(14, 2, new String[]{"liter", "公升", "公升"},
                new String[]{"liter(s)", "公升", "公升"}));
        productUnitList.add(new ProductUnit(15, 3, new String[]{"meter", "米", "米"},
                new String[]{"meter(s)", "米", "米"}));
        productUnitList.add(new ProductUnit(16, 7, new String[]{"ounce", "安士", "盎司"},
                new String[]{"ounce(s)", "安士", "盎司"}));
        productUnitList.add(new ProductUnit(17, 8, new String[]{"pair", "對", "对"},
                new String[]{"pair(s)", "對", "对"}));
        productUnitList.add(new ProductUnit(18, 9, new String[]{"piece", "件", "件"},
                new String[]{"piece(s)", "件", "件"}));
        productUnitList.add(new ProductUnit(19, 33, new String[]{"point", "分", "分"},
                new String[]{"point(s)", "分", "分"}));
        productUnitList.add(new ProductUnit(20, 13, new String[]{"pound", "磅", "磅"},
                new String[]{"pound(s)", "磅", "磅"}));
        productUnitList.add(new ProductUnit(21, 15, new String[]{"set", "套", "套"},
                new String[]{"set(s)", "套", "套"}));
        productUnitList.add(new ProductUnit(22, 35, new String[]{"square centimetre", "平方厘米", "平方厘米"},
                new String[]{"square centimetre(s)", "平方厘米", "平方厘米"}));
        productUnitList.add(new ProductUnit(23, 16, new String[]{"square feet", "平方英尺", "平方英尺"},
                new String[]{"square foot", "平方英尺", "平方英尺"}));
        productUnitList.add(new ProductUnit(24, 17, new String[]{"square inch", "平方英寸", "平方英寸"},
                new String[]{"square inch(es)", "平方英寸", "平方英寸"}));
        productUnitList.add(new ProductUnit(25, 18, new String[]{"square meter", "平方米", "平方米"},
                new String[]{"square meter(s)", "平方米", "平方米"}));
        productUnitList.add(new ProductUnit(26, 24, new String[]{"yard", "碼", "码"},
                new String[]{"yard(s)", "碼", "码"}));
        return productUnitList;
    }

    /**
     * Does a linear search over the cached list and returns the first unit whose sid matches, or
     * null if none does. For example, sid 9 returns the "piece" unit, whose seq is 18.
     */
    public static ProductUnit getProductUnitBySid(int sid) {
        for (ProductUnit unit : getProductUnitList()) {
            if (unit.getSid() == sid) {
                return unit;
            }
        }
        return null;
    }

    /**
     * Gives a 0-based position in getProductUnitList. Index 17 is the 18th unit added, which is
     * seq 18, sid 9, "piece".
     */
    public static int getDefaultSelectionIndex() {
        return 17;
    }

    public static class ProductUnit extends DORBEFENFairListDialog.SelectionItem {
        private int mSeq;
        private int mSid;

        private String[] mSingleDescriptionDic;
        private String[] mPluralDescriptionDic;

        public ProductUnit(int seq, int sid, String[] singleDescriptionDic, String[] pluralDescriptionDic) {
            // The superclass receives the singular name in whatever language is current at
            // construction time. Because the list is cached, that text is fixed from then on. The
            // language code must be 0, 1 or 2, or indexing the array throws
            // ArrayIndexOutOfBoundsException.
            super(seq, singleDescriptionDic[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()], false);
            mSeq = seq;
            mSid = sid;

            mSingleDescriptionDic = singleDescriptionDic;
            mPluralDescriptionDic = pluralDescriptionDic;
        }

        @Override
        public String getItemName() {
            // Rereads the singular array on each call instead of using the name given to the
            // superclass. This lets the displayed name follow a language change made after the
            // list was cached.
            return mSingleDescriptionDic[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()];
        }

        public String getSingleDescription() {
            return mSingleDescriptionDic[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()];
        }

        public String getPluralDescription() {
            // Gives the plural form for the current language. For some units this is not the
            // singular plus "s"; for example, "feet" has the plural entry "foot".
            return mPluralDescriptionDic[DORBEFENFairLanguageSettingHelper.getCurrentLanguageCode()];
        }

        public int getSeq() {
            return mSeq;
        }

        public int getSid() {
            return mSid;
        }
    }

}
