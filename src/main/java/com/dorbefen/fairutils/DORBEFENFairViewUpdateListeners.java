/*
 * Static slot holding one listener that library code can call to make the magazine list reload its
 * content; the getter returns null until set, and setting again replaces the previous listener.
 */
package com.dorbefen.fairutils;

public class DORBEFENFairViewUpdateListeners {

    private static MagazineListViewUpdateListener sMagazineListViewUpdateListener;

    public interface MagazineListViewUpdateListener{
        void reloadListContent();
    }

    public static MagazineListViewUpdateListener getMagazineListViewUpdateListener() {
        return sMagazineListViewUpdateListener;
    }

    public static void setMagazineListViewUpdateListener(MagazineListViewUpdateListener magazineListViewUpdateListener) {
        sMagazineListViewUpdateListener = magazineListViewUpdateListener;
    }
}
