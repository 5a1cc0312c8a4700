/*
 * Base holder that finds a row's child views once when built, then fills them from items of type T
 * through updateData.
 */
package com.dorbefen.hktdcfair.view;

import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class DORBEFENFairCellViewHolder <T> {
    private WeakReference<Context> mWeakContext;

    public DORBEFENFairCellViewHolder(View view, Context context) {
        mWeakContext = new WeakReference<>(context);
        // This runs before any subclass field initializers, so findViews must not rely on them.
        this.findViews(view);
    }

    public Context getContext() {
        return mWeakContext.get();
    }

    public abstract void updateData(T item);
    public abstract void findViews(View view);
}
