/*
 * Keeps a cover ImageView's clickability in step with its BookIssueData. The view is disabled when
 * a download starts and follows the issue's full state on other notifications.
 */
package com.dorbefen.hktdcfair.view.observers;

import android.widget.ImageView;

import com.dorbefen.hktdcfair.utils.DORBEFENFairUIUtils;
import com.lanritro.content.BookIssueData;

import java.util.Observable;

public class DORBEFENFairMagazineCoverDataChangeObserver extends DORBEFENFairBookIssueDataChangeObserver<ImageView> {
    public DORBEFENFairMagazineCoverDataChangeObserver(ImageView view, BookIssueData bookIssueData) {
        super(view, bookIssueData);
    }

    @Override
    public void update(Observable observable, Object data) {
        ImageView view = getView();
        // A string argument is a named notification. Only "NOTIFY_START_DOWNLOADING", in any
        // letter case, has an effect, and it disables the view.
        if (data != null && data instanceof String){
            if (((String)data).equalsIgnoreCase("NOTIFY_START_DOWNLOADING")){
                DORBEFENFairUIUtils.setImageViewClickable(view,false);
            }
        } else if (observable != null && view != null){
            BookIssueData bookIssueData = (BookIssueData)observable;
            if (bookIssueData.getFullState() == 0) {
                DORBEFENFairUIUtils.setImageViewClickable(view,false);
            } else if (bookIssueData.getFullState() == 1){
                DORBEFENFairUIUtils.setImageViewClickable(view,true);
            }
        }
    }
}
