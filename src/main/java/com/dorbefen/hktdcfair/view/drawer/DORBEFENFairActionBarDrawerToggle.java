/*
 * Thin subclass of ActionBarDrawerToggle that only forwards its constructor arguments; the two
 * string resources are the accessibility descriptions for opening and closing the drawer.
 */
package com.dorbefen.hktdcfair.view.drawer;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

/**
 * Drawer toggle of the side menu; callers override onDrawerOpened/onDrawerClosed.
 */
public class DORBEFENFairActionBarDrawerToggle extends ActionBarDrawerToggle {

    public DORBEFENFairActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }
}
