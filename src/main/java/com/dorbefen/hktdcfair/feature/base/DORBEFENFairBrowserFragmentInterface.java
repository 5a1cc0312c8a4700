/*
 * Declares one back-navigation method that implementing fragments answer with a boolean.
 */
package com.dorbefen.hktdcfair.feature.base;

public interface DORBEFENFairBrowserFragmentInterface {
    boolean browserNavigateBack();
}
