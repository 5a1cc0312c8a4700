package com.dorbefen.hktdcfair.scratchcore;

import android.database.sqlite.SQLiteDatabase;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchCoreTest {
    @Test
    public void schemas() throws Exception {
        String[] names = "com.dorbefen.hktdcfair.model.badge.DORBEFENMyBadgeData com.dorbefen.hktdcfair.model.bean.DORBEFENFairExhibitorBean com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponStampBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingBuyingLeadsBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairLandingMoreButtonUrlBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingHeaderBannerBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingMiddleAndBottomBannerBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairUserContactProfileInfoBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairEBusinessCardImageBean com.dorbefen.hktdcfair.model.bean.DORBEFENUserSearchKeyBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairEventBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingProductsHighlightsBean com.dorbefen.hktdcfair.model.bean.DORBEFENNewMyCouponBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairlandingIndustryNewsBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairContactSuggestTagsBean com.dorbefen.hktdcfair.model.bean.DORBEFENFairBookmarkBean com.dorbefen.hktdcfair.model.bean.DORBEFENMyCouponBean com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageMeta com.dorbefen.hktdcfair.model.messagecenter.DORBEFENFairMessageDetail".split(" ");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        AndroidConnectionSource cs = new AndroidConnectionSource(db);
        for (String n : names) {
            try {
                Class<?> c = Class.forName(n);
                TableUtils.createTable(cs, c);
                Dao<?, ?> dao = DaoManager.createDao(cs, c);
                Object o = c.getDeclaredConstructor().newInstance();
                System.out.println("SCRATCH OK-create " + n + " rows=" + dao.queryForAll().size());
                try { ((Dao<Object, ?>) dao).create(o); System.out.println("SCRATCH insert ok " + n + " rows=" + dao.queryForAll().size()); }
                catch (Exception e) { System.out.println("SCRATCH insert FAIL " + n + " " + e + " / " + e.getCause()); }
            } catch (Throwable e) {
                System.out.println("SCRATCH FAIL " + n + " " + e + " / " + e.getCause());
            }
        }
    }
}
