/*
 * Acts as a single shared holder for the latest account-info posting result and passes each new
 * value to registered observers. setSuccessful stores the value before notifying, so an observer
 * reading getSuccessful from its callback sees the new value.
 */
package com.dorbefen.hktdcfair.model.account;

import com.dorbefen.hktdcfair.feature.home.observeraccountinfo.PostAccountInfoObserver;

import java.util.ArrayList;
import java.util.List;

public class ObservablePostAccountInfoRepository {
    private static ObservablePostAccountInfoRepository instance;

    private List<PostAccountInfoObserver> postAccountInfoObserverList = new ArrayList<>();

    private Boolean isSuccessful;

    private ObservablePostAccountInfoRepository() {
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static ObservablePostAccountInfoRepository getInstance() {
        if (instance == null)
            instance = new ObservablePostAccountInfoRepository();

        return instance;
    }

    /**
     * Null until setSuccessful is first called.
     */
    public Boolean getSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(Boolean successful) {
        isSuccessful = successful;
        notifyAllObservers();
    }

    public void registerObserver(PostAccountInfoObserver postAccountInfoObserver) {
        // An observer already in the list is not added again, so each change notifies it only
        // once.
        if(!postAccountInfoObserverList.contains(postAccountInfoObserver))
            postAccountInfoObserverList.add(postAccountInfoObserver);
    }

    public void removeObserver(PostAccountInfoObserver postAccountInfoObserver) {
        // Removing an observer that was never registered does nothing.
        if(postAccountInfoObserverList.contains(postAccountInfoObserver))
            postAccountInfoObserverList.remove(postAccountInfoObserver);
    }

    /**
     * Callbacks run in registration order on the calling thread. A copy is walked, so an observer
     * may remove itself from its callback.
     */
    private void notifyAllObservers() {
        for (PostAccountInfoObserver obs : new ArrayList<>(postAccountInfoObserverList))
            obs.postAccountInfoSuccessful(this.isSuccessful);
    }


}
