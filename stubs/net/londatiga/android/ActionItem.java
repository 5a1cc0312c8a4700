// Stand-in for the londatiga QuickAction library's ActionItem (not served by Maven Central): one
// choice of a QuickAction, with an id, a title, an icon and an optional bookmark mark.
package net.londatiga.android;

import android.graphics.drawable.Drawable;

public class ActionItem {

    private int actionId = -1;
    private String title;
    private Drawable icon;
    private Drawable bookmarkIcon;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getBookmarkIcon() {
        return bookmarkIcon;
    }

    public void setBookmarkIcon(Drawable bookmarkIcon) {
        this.bookmarkIcon = bookmarkIcon;
    }
}
