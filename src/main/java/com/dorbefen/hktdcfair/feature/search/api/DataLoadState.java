package com.dorbefen.hktdcfair.feature.search.api;

/**
 * Load status of search data. LOADING also covers the state before any data has arrived.
 */
public enum DataLoadState {
    /** No data is loaded or data is loading */
    LOADING,
    /** Data is loaded */
    LOADED,
    /** Not loaded */
    FAILED
}
