package com.dorbefen.hktdcfair.feature.mybrp;

import android.os.Bundle;
import android.view.View;

import com.dorbefen.dorbefen_fair.R;

/**
 * History page. It supplies only its title and layout and inherits all other behaviour from
 * DORBEFENFairMyBRPMenuFragment.
 */
public class DORBEFENFairMyBRPHistoryFragment extends DORBEFENFairMyBRPMenuFragment{

    @Override
    protected String getDefaultFragmentTitle() {
        return getString(R.string.title_hktdcfair_my_brp_history);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.fragment_hktdcfair_my_brp_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
