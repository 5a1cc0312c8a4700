/*
 * Gives callers one entry point to the seminar Room database. The constructor pulls five DAOs from
 * the shared SeminarDatabase instance and starts the all-seminars LiveData once. Reads come either
 * from that held LiveData or from a synchronous DAO call on the caller's thread. Each write wraps
 * its DAO call in a new AsyncTask, so the database work runs in doInBackground, off the calling
 * thread, and the caller gets no result or completion signal. Because every task is started with
 * execute(), the writes from this class run one at a time in the order they were submitted.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockItemModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.DisplayBlockModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarDataModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarModel;
import com.dorbefen.hktdcfair.feature.eventseminar.model.SeminarRegisterRecordModel;

import java.util.List;

public class SeminarRepository {

    private SeminarDao mSeminarDao;
    private DisplayBlockDao mDisplayBlockDao;
    private DisplayBlockItemDao mDisplayBlockItemDao;
    private SeminarDataDao mSeminarDataDao;
    private SeminarRegisterRecordDao mSeminarRegisterRecordDao;

    /**
     * Created once in the constructor and returned as the same object on every getAllSeminars
     * call, so all observers share one query.
     */
    private LiveData<List<SeminarModel>> mAllSeminars;

    public SeminarRepository(Context application) {

        SeminarDatabase db = SeminarDatabase.getDatabase(application);
        mSeminarDao = db.seminarDao();
        mDisplayBlockDao = db.displayBlockDao();
        mDisplayBlockItemDao = db.displayBlockItemDao();
        mSeminarDataDao = db.seminarDataDao();
        mSeminarRegisterRecordDao = db.seminarRegisterRecordDao();

        mAllSeminars = mSeminarDao.getAllSeminars();
    }

    public LiveData<List<SeminarModel>> getAllSeminars() {
        return mAllSeminars;
    }

    /**
     * Runs the query on the calling thread; Room rejects main-thread queries unless the database
     * allows them, so call this from a background thread.
     */
    public List<SeminarModel> getSeminarByFairCodeAndYear(String fairCode, String year) {
        return mSeminarDao.getSeminarByFairCodeAndYear(fairCode, year);
    }

    /**
     * A fresh task is built on every call because an AsyncTask instance can be executed only once.
     */
    public void insertSeminar(SeminarModel seminarModel) {
        new InsertSeminarAsyncTask(mSeminarDao).execute(seminarModel);
    }

    public void insertSeminars(List<SeminarModel> seminarModels) {
        new InsertSeminarListAsyncTask(mSeminarDao).execute(seminarModels);
    }

    public void insertSeminarData(SeminarDataModel seminarDataModel) {
        new InsertSeminarDataAsyncTask(mSeminarDataDao).execute(seminarDataModel);
    }

    public void insertDisplayBlock(DisplayBlockModel displayBlockModel) {
        new InsertDisplayBlockAsyncTask(mDisplayBlockDao).execute(displayBlockModel);
    }

    public void insertDisplayBlockItem(DisplayBlockItemModel displayBlockItemModel) {
        new InsertDisplayBlockItemAsyncTask(mDisplayBlockItemDao).execute(displayBlockItemModel);
    }

    /**
     * Overload of the single-item insert; the whole list is handed over in one task rather than
     * one task per item.
     */
    public void insertDisplayBlockItem(List<DisplayBlockItemModel> displayBlockItemModels) {
        new InsertDisplayBlockItemsAsyncTask(mDisplayBlockItemDao).execute(displayBlockItemModels);
    }

    public void insertSeminarRegisterRecord(SeminarRegisterRecordModel seminarRegisterRecordModel) {
        new InsertSeminarRegisterRecordAsyncTask(mSeminarRegisterRecordDao).execute(seminarRegisterRecordModel);
    }

    /**
     * The fair code and year travel through the task's constructor because this task takes no
     * execute() parameters.
     */
    public void deleteSeminar(String fairCode, String year) {
        new DeleteSeminarAsyncTask(mSeminarDao, fairCode, year).execute();
    }
    // --- INSERT SEMINAR ---
    private class InsertSeminarAsyncTask extends AsyncTask<SeminarModel, Void, Void> {

        private SeminarDao mAsyncTaskDao;

        InsertSeminarAsyncTask(SeminarDao Dao) {
            mAsyncTaskDao = Dao;
        }

        /**
         * Only params[0] is used, and the same holds for every insert task here. Calling execute()
         * with no argument would throw ArrayIndexOutOfBoundsException, and any extra arguments are
         * ignored.
         */
        @Override
        protected Void doInBackground(final SeminarModel... params) {
            mAsyncTaskDao.insertSeminar(params[0]);
            return null;
        }
    }

    /**
     * Like every task here, this is a non-static inner class, so it keeps the enclosing repository
     * reachable until doInBackground returns.
     */
    private class InsertSeminarListAsyncTask extends AsyncTask<List<SeminarModel>, Void, Void> {

        private SeminarDao mAsyncTaskDao;

        InsertSeminarListAsyncTask(SeminarDao dao) {
            mAsyncTaskDao = dao;
        }

        @Override
        protected Void doInBackground(final List<SeminarModel>... params) {
            mAsyncTaskDao.insertSeminars(params[0]);
            return null;
        }
    }

    // --- DISPLAY BLOCK ---
    private class InsertDisplayBlockAsyncTask extends AsyncTask<DisplayBlockModel, Void, Void> {

        private DisplayBlockDao mAsyncTaskDao;

        InsertDisplayBlockAsyncTask(DisplayBlockDao Dao) {
            mAsyncTaskDao = Dao;
        }

        @Override
        protected Void doInBackground(final DisplayBlockModel... params) {
            mAsyncTaskDao.insertDisplayBlock(params[0]);
            return null;
        }
    }

    // --- DISPLAY BLOCK ITEM ---
    private class InsertDisplayBlockItemAsyncTask extends AsyncTask<DisplayBlockItemModel, Void, Void> {

        private DisplayBlockItemDao mAsyncTaskDao;

        InsertDisplayBlockItemAsyncTask(DisplayBlockItemDao Dao) {
            mAsyncTaskDao = Dao;
        }

        @Override
        protected Void doInBackground(final DisplayBlockItemModel... params) {
            mAsyncTaskDao.insertDisplayBlockItem(params[0]);
            return null;
        }
    }

    /**
     * Passes the whole list to one insertDisplayBlockItems call rather than inserting the items
     * one by one.
     */
    private class InsertDisplayBlockItemsAsyncTask extends AsyncTask<List<DisplayBlockItemModel>, Void, Void> {

        private DisplayBlockItemDao mAsyncTaskDao;

        InsertDisplayBlockItemsAsyncTask(DisplayBlockItemDao Dao) {
            mAsyncTaskDao = Dao;
        }

        @Override
        protected Void doInBackground(final List<DisplayBlockItemModel>... params) {
            mAsyncTaskDao.insertDisplayBlockItems(params[0]);
            return null;
        }
    }

    // --- SEMINAR DATA ---
    private class InsertSeminarDataAsyncTask extends AsyncTask<SeminarDataModel, Void, Void> {
        private SeminarDataDao seminarDataDao;

        InsertSeminarDataAsyncTask(SeminarDataDao seminarDataDao) {
            this.seminarDataDao = seminarDataDao;
        }

        @Override
        protected Void doInBackground(final SeminarDataModel... params) {
            seminarDataDao.insertSeminarData(params[0]);
            return null;
        }
    }

    // --- SEMINAR REGISTER RECORD ---
    private class InsertSeminarRegisterRecordAsyncTask extends AsyncTask<SeminarRegisterRecordModel, Void, Void> {

        private SeminarRegisterRecordDao mAsyncTaskDao;

        InsertSeminarRegisterRecordAsyncTask(SeminarRegisterRecordDao Dao) {
            mAsyncTaskDao = Dao;
        }

        @Override
        protected Void doInBackground(final SeminarRegisterRecordModel... params) {
            mAsyncTaskDao.insertSeminarRegisterRecord(params[0]);
            return null;
        }
    }

    // --- DELETE SEMINAR ---
    private class DeleteSeminarAsyncTask extends AsyncTask<Void, Void, Void> {

        private SeminarDao mAsyncTaskDao;
        private String mCode, mYear;

        DeleteSeminarAsyncTask(SeminarDao Dao, String code, String year) {
            mAsyncTaskDao = Dao;
            mCode = code;
            mYear = year;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // Deletes by the fair code and year captured at construction, the same pair of values
            // that getSeminarByFairCodeAndYear takes.
            mAsyncTaskDao.deleteSeminar(mCode, mYear);
            return null;
        }
    }

}
