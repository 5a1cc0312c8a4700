/*
 * Stores the signed-in user's fair badges in the my_badge table and tracks each badge's green-tick
 * scan status. getHelper returns one shared instance, and nearly every read and write goes through
 * the repository it holds. Saving a badge replaces any row with the same registration code, then
 * fetches coupons and posts a download log on background threads. Setting a badge's scan status to
 * true gives it an expiry time and starts a background polling loop. Every 3000 ms that loop
 * clears the status of badges that have expired, and it ends once no status badges remain or
 * stopCheckingBadgeStatus is called.
 */
package com.dorbefen.hktdcfair.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.dorbefen.hktdcfair.model.account.DORBEFENFairAccountInfo;
import com.dorbefen.hktdcfair.model.badge.DORBEFENFairMyBadgeData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENMyBadgeData;
import com.dorbefen.hktdcfair.model.badge.DORBEFENRoomMyBadge;
import com.dorbefen.hktdcfair.service.DORBEFENMyBadgeScanResultReceiver;
import com.dorbefen.hktdcfair.utils.account.DORBEFENFairUserAccountHelper;
import com.dorbefen.hktdcfair.utils.coupon.DORBEFENCouponHelper;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENBadgeUtils;
import com.dorbefen.hktdcfair.utils.ebadge.DORBEFENEbadgeHelper;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lanritro.content.ContentStore;
import com.lanritro.content.util.Utils;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Badge storage. The ORMLite DAO serves only DORBEFENMyBadgeData, while DORBEFENRoomMyBadge reads and
 * writes go through the Room repository. This class also runs the green-tick expiry polling loop.
 */
public class DORBEFENFairMyBadgeDatabaseHelper extends OrmLiteSqliteOpenHelper {

  private static final String TAG = "MyBadgeDatabaseHelper";
  public static final String DB_NAME = "user-badge-sqlite-hktdcfair.db";
  public static final int DATABASE_VERSION = 2;
  /**
   * volatile, so the double-checked locking in both getHelper overloads publishes a fully built
   * helper to other threads.
   */
  private static volatile DORBEFENFairMyBadgeDatabaseHelper sInstantce;
  /**
   * Static and set by the constructor; the background tasks use it to reach the account, coupon
   * and e-badge helpers.
   */
  private static Context mApplicationContext;

  private Dao<DORBEFENMyBadgeData, String> mMyBadgeDao;
  private final DORBEFENFairMyBadgeRepository myBadgeRepository;

  private static ResultReceiver mReceiver;
  /**
   * Static flag shared by every caller. While it is true, checkingBadgeStatus will not start a
   * second polling loop.
   */
  private static boolean checkingBadgeStatusRunning;
  /**
   * Sleep between polling passes, in milliseconds.
   */
  private static final int INTERVAL = 3000;

  private DORBEFENFairMyBadgeDatabaseHelper(Context context) {
    super(context, DB_NAME, null, DATABASE_VERSION);
    mApplicationContext = context.getApplicationContext();

    /**
     * Object repository is used for Room's database
     */
    myBadgeRepository = DORBEFENFairMyBadgeRepository.getInstance(mApplicationContext);
  }

  public static DORBEFENFairMyBadgeDatabaseHelper getHelper(final Context context) {

    if (sInstantce == null) {

      synchronized (DORBEFENFairMyBadgeDatabaseHelper.class) {
        if (sInstantce == null) {
          sInstantce = new DORBEFENFairMyBadgeDatabaseHelper(context.getApplicationContext());
        }
      }
    }
    return sInstantce;
  }

  public static DORBEFENFairMyBadgeDatabaseHelper getHelper(final Context context, DORBEFENMyBadgeScanResultReceiver receiver) {
    if (sInstantce == null) {
      synchronized (DORBEFENFairMyBadgeDatabaseHelper.class) {
        if (sInstantce == null) {
          sInstantce = new DORBEFENFairMyBadgeDatabaseHelper(context.getApplicationContext());
        }
      }
    }

    // A null receiver keeps whichever receiver an earlier call stored.
    if (receiver != null) {
      mReceiver = receiver;
    }

    return sInstantce;
  }

  public static void stopCheckingBadgeStatus() {
    checkingBadgeStatusRunning = false;
  }

  public static void startCheckingBadgeStatus() {
    checkingBadgeStatusRunning = true;
  }

  public static boolean isRun() {
    return checkingBadgeStatusRunning;
  }

  @Override
  public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {

    try {

      TableUtils.createTable(
          connectionSource, DORBEFENMyBadgeData.class);

    } catch (java.sql.SQLException e) {

      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    // Adds the expireDate column whenever the version rises. With DATABASE_VERSION 2 this means a
    // 1 to 2 upgrade, and existing rows are kept.
    if (newVersion > oldVersion) {
      database.execSQL("ALTER TABLE my_badge ADD COLUMN expireDate date");
    }
  }

  @Override
  public void close() {
    super.close();
    // Dropping the cached DAO makes the next getMyBadgeDao call fetch a new one after the helper
    // is reopened.
    mMyBadgeDao = null;
  }


  /**
   * use ormLite here
   */
  public Dao<DORBEFENMyBadgeData, String> getMyBadgeDao() throws SQLException {

    if (mMyBadgeDao == null) {

      mMyBadgeDao = getDao(DORBEFENMyBadgeData.class);
    }
    return mMyBadgeDao;
  }

  /**
   * Keeps only badges that have an expiry date, which updateEbadgeStatus sets whenever the scan
   * status changes.
   */
  private List<DORBEFENRoomMyBadge> filterExpireNotNullBadge(List<DORBEFENRoomMyBadge> bageList) {
    List<DORBEFENRoomMyBadge> result = new ArrayList<>();
    for (DORBEFENRoomMyBadge badge : bageList) {
      if (badge.getExpireDate() != null) {
        result.add(badge);
      }
    }

    return result;
  }

  /**
   * Keeps a badge only when Utils.todayBetweenStartAndEnd accepts today for its valid-period start
   * and end dates.
   */
  private List<DORBEFENRoomMyBadge> filterTodayValidBadge(List<DORBEFENRoomMyBadge> bageList) {
    List<DORBEFENRoomMyBadge> result = new ArrayList<>();
    for (DORBEFENRoomMyBadge badge : bageList) {
      if (Utils.todayBetweenStartAndEnd(badge.getValidPeriodStartDate(), badge.getValidPeriodEndDate())) {
        result.add(badge);
      }
    }

    return result;
  }

  public void updateEbadgeStatusWithMajorAndMinor(String major, String minor) {
    // The two strings are joined and parsed as an int, and the result is turned back into a
    // string, which drops leading zeros. For example, major "01" and minor "23" give "0123", then
    // 123, then the badge id "123". Text that is not a number, or a number beyond int range,
    // throws NumberFormatException, and the scan is ignored.
    String majorMinor = major + minor;
    try {
      int majorMinorInt = Integer.parseInt(majorMinor);
      majorMinor = String.valueOf(majorMinorInt);

      // update DB
      updateEbadgeStatus(majorMinor, true);
    } catch (NumberFormatException e) {
      // ignore
    }
  }

  public void checkingBadgeStatus() {
    // Returns at once if a loop is already running. Because the flag is only set inside the task,
    // two calls made close together can each pass this check.
    if (isRun()){
      return;
    }
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {

        startCheckingBadgeStatus();
        while (isRun()) {
          Log.d("e-Badge", "checkingBadgeStatus()");

          try {
            List<DORBEFENRoomMyBadge> allBadgeList = getAllStatusBadges();
            if (allBadgeList.size() == 0) {
              // With no status badges left, the flag is cleared. The loop still sleeps once and
              // then exits.
              stopCheckingBadgeStatus();
            } else {
              Iterator<DORBEFENRoomMyBadge> iterator = allBadgeList.iterator();
              while (iterator.hasNext()) {
                DORBEFENRoomMyBadge badge = iterator.next();
                // Only badges that are still ticked and that isExpired reports as expired are
                // cleared. A tick is therefore cleared up to one INTERVAL (about 3 s) after its
                // expireDate.
                if (badge.getScanStatus() && badge.isExpired()) {

                  // update the status to false
                  updateEbadgeStatus(badge.getId(), false);
                }
              }
            }

            Thread.sleep(INTERVAL);

          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  public void updateBadgeWithDataList(List<DORBEFENRoomMyBadge> myBadgeList){
    myBadgeRepository.updateMyBadgeDataList(myBadgeList);
  }

  public void updateBadge(DORBEFENRoomMyBadge myBadge) {
    myBadgeRepository.updateMyBadgeData(myBadge);
  }

  /**
   * Checks whether the badge can be redeemed against the displayed badges of the same fair and year;
   * if so, the badge is saved into my badge list and its coupons are downloaded.
   *
   * @param badge
   * @return e-badge is to display or NOT
   */
  public boolean checkAndSaveBadge(DORBEFENRoomMyBadge badge) {
    // Reads the current account so that the same-fair, same-year check runs against this user's
    // badges under both the legacy and the current SSO id.
    DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mApplicationContext).getAccountInfo();
    Log.d("e-Badge", "checkAndSaveBadge() Create or Update e-Badge  RegistrationCode=" + badge.getRegistrationCode());

    List<DORBEFENRoomMyBadge> myBadgeListForDisplay = DORBEFENBadgeUtils.filterDisplayBadgeList(getBadgeListWithSSOUIDAndFairCodeAndYear(accountInfo.getLegacySsoUid(), accountInfo.getSsoUid(), badge.getFairCode(), badge.getYear()));
    // The badge is saved only if DORBEFENBadgeUtils accepts its visitor type against the badges
    // already displayed for that fair and year.
    boolean needSaveBadge = DORBEFENBadgeUtils.canRedeemNewBadge(badge.getVisitorType(), myBadgeListForDisplay);

    Log.d("MyBadgeDatabaseHelper", "checkAndSaveBadge() need save badge: " + needSaveBadge);

    if (needSaveBadge) {
      saveMyBadgeAndGetCoupon(badge);
    }

    return needSaveBadge;
  }

  public void saveMyBadgeAndGetCoupon(DORBEFENRoomMyBadge badge) {
    Log.d("e-Badge", "checkAndSaveBadge() Created new e-Badge " + badge.getRegistrationCode());

    // Stores the badge first; coupon download and logging then run on background threads and do
    // not block the caller.
    createMyBadge(badge);

    // get the coupon
    getCoupon(badge);

    // log it to the backend
    logDownloadBadge(badge);
  }

  /**
   * Stores a badge built in the older DORBEFENFairMyBadgeData form. Both map the my_badge table,
   * so it is copied column by column and saved like a new DORBEFENRoomMyBadge (replacing any row
   * of the same registration code).
   */
  public void createOrUpdateBadge(DORBEFENFairMyBadgeData badgeData) {
    DORBEFENRoomMyBadge badge = new DORBEFENRoomMyBadge();
    badge.setId(badgeData.getId());
    badge.setRegistrationCode(badgeData.getRegistrationCode());
    badge.setSsoUID(badgeData.getSsoUID());
    badge.setYear(badgeData.getYear());
    badge.setFiscalYear(badgeData.getFiscalYear());
    badge.setFairCode(badgeData.getFairCode());
    badge.setFairNameList(badgeData.getFairNameList());
    badge.setFairDate(badgeData.getFairDate());
    badge.setFairStartDate(badgeData.getFairStartDate());
    badge.setFairEndDate(badgeData.getFairEndDate());
    badge.setProjectCode(badgeData.getProjectCode());
    badge.setFirstName(badgeData.getFirstName());
    badge.setLastName(badgeData.getLastName());
    badge.setCompanyName(badgeData.getCompanyName());
    badge.setEmail(badgeData.getEmail());
    badge.setCountryCode(badgeData.getCountryCode());
    badge.setScanStatus(badgeData.getScanStatus());
    badge.setEbadgeImageUrl(badgeData.getEbadgeImageUrl());
    badge.setValidPeriodStartDate(badgeData.getValidPeriodStartDate());
    badge.setValidPeriodEndDate(badgeData.getValidPeriodEndDate());
    badge.setEnableEBadge(badgeData.isEnableEBadge());
    badge.setEnablePaperBadgeToEBadge(badgeData.isEnablePaperBadgeToEBadge());
    badge.setExpireDate(badgeData.getExpireDate());
    badge.setQRCodeImageByteArray(badgeData.getQRCodeImageByteArray());
    badge.setEbadgeImageByteArray(badgeData.getEbadgeImageByteArray());
    badge.setSalutation(badgeData.getSalutation());
    badge.setVisitorType(badgeData.getVisitorType());
    badge.setBoothNumber(badgeData.getBoothNumber());
    badge.setEnablePhotoEBadge(badgeData.isEnablePhotoEBadge());
    badge.setPhotoVerified(badgeData.isPhotoVerified());
    badge.setInfoVerified(badgeData.isInfoVerified());
    badge.setEbadgeProfilePhotoImage(badgeData.getEbadgeProfilePhotoImage());
    createMyBadge(badge);
  }

  private void createMyBadge(DORBEFENRoomMyBadge myBadge) {
    String registrationCode = myBadge.getRegistrationCode();
    // Deletes before inserting, so each registration code keeps at most one row; the new row gets
    // a fresh creation time.
    myBadgeRepository.deleteBadgeByRegistrationCode(registrationCode);

    myBadge.setRecordCreated(new Date(System.currentTimeMillis()));
    myBadgeRepository.insertMyBadge(myBadge);
  }

  private void getCoupon(DORBEFENRoomMyBadge badgeForDownloadCoupon) {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mApplicationContext).getAccountInfo();

        ArrayList<DORBEFENRoomMyBadge> myBadgeList = new ArrayList<>();
        // A null badge still sends a coupon request, just with an empty badge list.
        if (badgeForDownloadCoupon != null) {
          myBadgeList.add(badgeForDownloadCoupon);
        }

        Map<String, Object> requestBody = DORBEFENCouponHelper.getInstance(mApplicationContext).getCouponRequestBodyMap(accountInfo, "3", null, myBadgeList);
        DORBEFENCouponHelper.getInstance(mApplicationContext).collectCoupons(requestBody, "3", false);
      }
    });
  }

  private void logDownloadBadge(DORBEFENRoomMyBadge badgeForDownloadCoupon) {
    AsyncTask.execute(new Runnable() {
      @Override
      public void run() {
        DORBEFENFairAccountInfo accountInfo = DORBEFENFairUserAccountHelper.getInstance(mApplicationContext).getAccountInfo();

        // Posts the badge's fair code and fiscal year with the account to the downloaded-log URL.
        DORBEFENEbadgeHelper.getInstance(mApplicationContext).postEbadgeLog(ContentStore.URL_EBADGE_DOWNLOADED_LOG, accountInfo,
            badgeForDownloadCoupon.getFairCode(), badgeForDownloadCoupon.getFiscalYear());
      }
    });
  }

  public void updateEBadgeProfilePhotoImage(String badgeId, byte[] imageData) {
    // The badge must exist, because the result of getById is used directly.
    DORBEFENRoomMyBadge badge = myBadgeRepository.getById(badgeId);

    badge.setEbadgeProfilePhotoImage(imageData);
    myBadgeRepository.updateMyBadgeData(badge);
  }

  public DORBEFENRoomMyBadge getMyBadgeByID(String badgeId) {
    return myBadgeRepository.getById(badgeId);
  }

  public List<DORBEFENRoomMyBadge> getMyBadgeWithSSOUID(String legacyId, String ssoUid) {
    // A null ssoUid gives an empty list. An empty legacyId is replaced with "-1" before the
    // repository lookup.
    if ((ssoUid) == null) {
      return (new ArrayList<DORBEFENRoomMyBadge>());
    }

    if ((TextUtils.isEmpty(legacyId))) {
      legacyId = "-1";
    }

    List<DORBEFENRoomMyBadge> allData = myBadgeRepository.getMyBadgeWithSSOUID(legacyId, ssoUid);
    return filterTodayValidBadge(allData);
  }

  public List<DORBEFENRoomMyBadge> getMyBadgeWithSSOUIDAndGreenTick(String legacyId, String ssoUid) {
    if ((ssoUid) == null) {
      return (new ArrayList<DORBEFENRoomMyBadge>());
    }

    if ((TextUtils.isEmpty(legacyId))) {
      legacyId = "-1";
    }

    List<DORBEFENRoomMyBadge> allData = myBadgeRepository.getMyBadgeWithSSOUID(legacyId, ssoUid);
    allData = filterTodayValidBadge(allData);
    // Applies the today-valid filter first, then keeps only badges that have an expiry date.
    return filterExpireNotNullBadge(allData);
  }

  // This method is for checkingBadgeStatus
  public List<DORBEFENRoomMyBadge> getAllStatusBadges() {
    return myBadgeRepository.getAllStatusBadges();
  }

  public List<DORBEFENMyBadgeData> getAllBadgesByOrmLite() {
    try {
      // Reads the older ORMLite mapping of the table, sorted by fair start date from earliest to
      // latest; a query error gives an empty list.
      return getMyBadgeDao().queryBuilder().orderBy("fairStartDate", true).query();
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return new ArrayList<>();
  }

  public List<DORBEFENRoomMyBadge> getBadgeListWithSSOUIDAndFairCodeAndYear(String legacyId, String ssoUid, String fairCode, String year) {
    List<DORBEFENRoomMyBadge> myBadgeList = new ArrayList<>();

    // Unlike getMyBadgeWithSSOUID, an empty or null ssoUid does not return early; it is replaced
    // with "-1" and the lookup still runs.
    if (TextUtils.isEmpty(ssoUid)) {
      ssoUid = "-1";
    }
    if (TextUtils.isEmpty(legacyId)) {
      legacyId = "-1";
    }

    for (DORBEFENRoomMyBadge badge : myBadgeRepository.getMyBadgeWithSSOUID(legacyId, ssoUid)) {
      // fairCode and year must be non-null, because equals is called on them.
      if (fairCode.equals(badge.getFairCode()) && year.equals(badge.getYear())) {
        myBadgeList.add(badge);
      }
    }

    return myBadgeList;
  }

  public int getBadgePositionInMyBadgeList(String legacyId, String ssoUid, String registrationCode) {
    List<DORBEFENRoomMyBadge> badgeList = DORBEFENBadgeUtils.filterDisplayBadgeList(getMyBadgeWithSSOUID(legacyId, ssoUid));
    // Returns -1 when no displayed badge has the registration code.
    int position = -1;
    for (int i = 0; i < badgeList.size(); i++) {
      if (badgeList.get(i).getRegistrationCode().equals(registrationCode)) {
        position = i;
        break;
      }
    }

    return position;
  }

  public int getBadgePositionInMyBadgeListWithFairCode(String legacyId, String ssoUid, String fairCode) {
    List<DORBEFENRoomMyBadge> badgeList = DORBEFENBadgeUtils.filterDisplayBadgeList(getMyBadgeWithSSOUID(legacyId, ssoUid));
    // Unlike getBadgePositionInMyBadgeList, this returns 0 rather than -1 when no badge matches,
    // which is the same as a match at the first position.
    int position = 0;
    for (int i = 0; i < badgeList.size(); i++) {
      if (badgeList.get(i).getFairCode().equals(fairCode)) {
        position = i;
        break;
      }
    }

    return position;
  }

  public void updateEbadgeStatus(String badgeIdString, boolean status) {
    Log.d("e-Badge", "updateEbadgeStatus() badgeId=" + badgeIdString + " status=" + status + " ContentStore.GREEN_TICK_DURATION=" + ContentStore.GREEN_TICK_DURATION);

    DORBEFENRoomMyBadge badge = myBadgeRepository.getById(badgeIdString);

    // A missing badge, or a status that is already the requested one, changes nothing. So a
    // repeated scan does not push the expiry time later.
    if (badge == null || badge.getScanStatus() == status) {
      return;
    }

    badge.setScanStatus(status);
    // Clearing the tick sets the expiry to now. Setting it sets the expiry to now plus
    // ContentStore.GREEN_TICK_DURATION, which the polling loop later checks through isExpired.
    if (status == false) {
      badge.setExpireDate(new Date(System.currentTimeMillis()));
    } else {
      badge.setExpireDate(new Date(System.currentTimeMillis() + ContentStore.GREEN_TICK_DURATION));
    }
    myBadgeRepository.updateMyBadgeData(badge);

    if (status) {
      /**
       * after setting green tick, it will start thread and checking the green tick status
       */
      checkingBadgeStatus();
    }
  }

  public void deleteBadgeList(List<DORBEFENRoomMyBadge> badgeList) {
    myBadgeRepository.deleteMyBadgeList(badgeList);
  }

  public void deleteBadge(DORBEFENRoomMyBadge badge) {
    myBadgeRepository.deleteMyBadgeData(badge);
  }

  public void updateAllBadgeStatus() {
    // Clears the scan status of every stored badge with one repository update per badge, and
    // leaves the expiry dates unchanged.
    List<DORBEFENRoomMyBadge> allBadgesList = myBadgeRepository.getAllData();
    for (DORBEFENRoomMyBadge badge : allBadgesList) {
      badge.setScanStatus(false);
      myBadgeRepository.updateMyBadgeData(badge);
    }
  }

  public void updateEbadgeCompanyName(String badgeIdString, String companyName) {
    DORBEFENRoomMyBadge badge = myBadgeRepository.getById(badgeIdString);

    // An unknown badge id is ignored.
    if (badge == null) {
      return;
    }
    badge.setCompanyName(companyName);
    myBadgeRepository.updateMyBadgeData(badge);
  }

  public DORBEFENRoomMyBadge getBadgeByRegistrationCode(String registrationCode) {
    return myBadgeRepository.findByRegistrationCode(registrationCode);
  }

}
