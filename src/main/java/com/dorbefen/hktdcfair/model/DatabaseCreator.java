package com.dorbefen.hktdcfair.model;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * Holds the one DORBEFENFairAppDatabase (my_badge, offline_badge) of the process.
 */
public class DatabaseCreator {

    private static final String DATABASE_NAME = "dorbefen-fair-app-room.db";

    private static volatile DORBEFENFairAppDatabase sAppDatabase;

    /**
     * Built on the first call from the application context. Main-thread queries are allowed,
     * since the badge screens read the DAOs on the UI thread.
     */
    public static DORBEFENFairAppDatabase getAppDatabase(Context context) {
        if (sAppDatabase == null) {
            synchronized (DatabaseCreator.class) {
                if (sAppDatabase == null) {
                    sAppDatabase = Room.databaseBuilder(context.getApplicationContext(),
                            DORBEFENFairAppDatabase.class, DATABASE_NAME)
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return sAppDatabase;
    }
}
