package com.dorbefen.hktdcfair.feature.home.observeraccountinfo;

/**
 * Description: An interface to get Account data post status.
 */
public interface PostAccountInfoObserver {
    /**
     * Boolean is boxed, so implementers can receive null as well as true/false.
     */
    void postAccountInfoSuccessful(Boolean isSuccess);
}
