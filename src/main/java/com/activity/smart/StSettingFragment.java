/*
 * Adds only its own single-instance holder on top of StNewSettingFragment. newInstance builds one
 * StSettingFragment lazily under double-checked locking, and onDestroy clears the holder after the
 * inherited teardown.
 */
package com.activity.smart;

import com.activity.newapp.StNewSettingFragment;

/**
 * The settings tab of StMainActivity: the same settings as StNewSettingFragment, as their own
 * single instance until it is destroyed.
 */
public class StSettingFragment extends StNewSettingFragment {
    private static volatile StSettingFragment m_fragment;

    public static StSettingFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StSettingFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StSettingFragment();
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
            // Cleared only while the holder still points at this fragment, so an older one's late
            // teardown cannot drop a newer one.
            m_fragment = null;
        }
    }
}
