/*
 * Builds view models that need an Android Context. The provider passes the requested class to
 * create, which checks it against the two supported view model types and builds the matching one
 * with the stored context.
 */
package com.dorbefen.hktdcfair.feature.search;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;

import com.dorbefen.hktdcfair.feature.tradefairs.fairlanding.productdetail.FairSearchViewAllProductViewModel;

public class ContextViewModelFactory
        implements ViewModelProvider.Factory {

    private Context mContext;

    public ContextViewModelFactory(Context context) {
        mContext = context ;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(FairSearchExhibitorListItemViewModel.class)) {
            //noinspection unchecked
            return (T) new FairSearchExhibitorListItemViewModel(mContext);
        }
        //other viewmodel which uses mContext
        if (modelClass.isAssignableFrom(FairSearchViewAllProductViewModel.class)) {
            //noinspection unchecked
            return (T) new FairSearchViewAllProductViewModel(mContext);
        }

        // Any other requested class fails here, so each new view model that needs a context must
        // get its own branch above.
        throw new IllegalArgumentException("Unknown ViewModel class");

    }

}
