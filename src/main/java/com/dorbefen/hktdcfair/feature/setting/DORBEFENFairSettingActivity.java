/*
 * Hosts the settings screen by giving the base activity a settings-list fragment as its first
 * content once the base onCreate has run.
 */
package com.dorbefen.hktdcfair.feature.setting;

import android.os.Bundle;

import com.dorbefen.hktdcfair.feature.base.DORBEFENFairBaseActivity;

/**
 *  Settings page Activity.
 *
 */
public class DORBEFENFairSettingActivity extends DORBEFENFairBaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setInitialContentFragment(new DORBEFENFairSettingListFragment());
    }
}
