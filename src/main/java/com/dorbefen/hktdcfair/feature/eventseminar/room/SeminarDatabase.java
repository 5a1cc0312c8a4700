/*
 * Declares the Room database for seminar data and exposes one DAO per table group. getDatabase
 * builds a single process-wide instance lazily, using double-checked locking on a volatile field
 * so that concurrent first callers share it. The build registers the version 1 to 2 migration and
 * allows queries on the main thread.
 */
package com.dorbefen.hktdcfair.feature.eventseminar.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;

/**
 * Seminar Database
 */
public abstract class SeminarDatabase extends RoomDatabase {
    /**
     * File name Room opens. Changing it points the app at a different, empty database.
     */
    public static String DATABASE_NAME = "user-seminar-room.db";
    public abstract SeminarDao seminarDao();
    public abstract SeminarRegisterRecordDao seminarRegisterRecordDao();

    public abstract SeminarDataDao seminarDataDao();
    public abstract DisplayBlockDao displayBlockDao();
    public abstract DisplayBlockItemDao displayBlockItemDao();

    private static volatile SeminarDatabase INSTANCE = null;
    public static SeminarDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (SeminarDatabase.class) {
                if (INSTANCE == null) {
                    // Uses the application context so the shared instance does not hold a
                    // shorter-lived context passed in by the caller.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            SeminarDatabase.class, DATABASE_NAME)
                            .addMigrations(MIGRATION_1_2)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Rows created under version 1 get sortOrder 10. The default is what lets the NOT NULL
            // column be added to a table that already holds rows.
            database.execSQL("ALTER TABLE seminar_table  ADD COLUMN sortOrder INTEGER NOT NULL DEFAULT 10");
        }
    };
}
