/*
 * Builds the search ViewModel with a Context, which the default provider cannot do because its
 * only constructor takes one. Requesting any other ViewModel class throws
 * IllegalArgumentException.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;

public class FairSearchProductViewModelFactory implements ViewModelProvider.Factory {

    private Context mContext;

    public FairSearchProductViewModelFactory(Context context) {
        this.mContext = context;
    }
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FairSearchProductListItemViewModel.class)) {
            return (T) new FairSearchProductListItemViewModel(mContext);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
