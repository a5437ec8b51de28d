/*
 * Keeps at most one MaNewSettingFragment at a time. newInstance builds it lazily under
 * double-checked locking on the volatile field. onDestroy clears the field after the inherited
 * teardown.
 */
package com.activity.newapp;

import com.quarevex.MaSettingFragment;

/**
 * The settings tab of MaNewMainActivity: the settings of MaSettingFragment (which need a
 * MaMainBaseActivity host), as their own process-wide instance.
 */
public class MaNewSettingFragment extends MaSettingFragment {
    private static volatile MaNewSettingFragment m_fragment;

    public static MaNewSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewSettingFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            // Checking identity first keeps an older fragment's late onDestroy from clearing a
            // newer instance.
            m_fragment = null;
        }
    }
}
