package com.dorbefen.hktdcfair.feature.mybadge;

/**
 * Lets the view pager adapter report which badge was clicked, identified by its clickedSSOUIDMD5
 * value.
 */
public interface ViewPagerAdapterCallback {

    /**
     * call back from view pager adapter
     */
    void refreshClickedBadge(String clickedSSOUIDMD5);
}
