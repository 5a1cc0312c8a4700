/*
 * Base observer that ties a view to a BookIssueData and exposes the view to subclasses, which
 * implement update. The view is held weakly, so getView returns null once the view has been
 * collected.
 */
package com.dorbefen.hktdcfair.view.observers;

import android.view.View;

import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.lanritro.content.BookIssueData;

import java.lang.ref.WeakReference;
import java.util.Observer;

public abstract class DORBEFENFairBookIssueDataChangeObserver<ViewItem extends View> implements Observer {
    private WeakReference<ViewItem> mWeakView;


    /* ====================================
             Constructor
     ==================================== */
    public DORBEFENFairBookIssueDataChangeObserver(ViewItem view, BookIssueData bookIssueData){
        // A full state of 0 makes the view unclickable from the start, before any change
        // notification arrives.
        if (bookIssueData.getFullState() == 0){
            DORBEFENFairUIUtils.setImageViewClickable(view,false);
        }
        mWeakView = new WeakReference<ViewItem>(view) ;

        // Registration happens last, after the weak reference is set, so any update that arrives
        // can already reach the view.
        bookIssueData.addObserver(this);
    }

    /* ====================================
             Getter setter
     ==================================== */
    protected ViewItem getView(){
        return mWeakView.get();
    }
}
