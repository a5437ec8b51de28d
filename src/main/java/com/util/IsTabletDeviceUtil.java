/*
 * Reports whether the application's current screen configuration is in the large or extra-large
 * size class, read from the size bits of the screen layout.
 */
package com.util;

import android.content.Context;
import android.content.res.Configuration;

import com.MaApplication;

public class IsTabletDeviceUtil {

    private Context m_context;

    public boolean isTabletDevice()
    {
        m_context = MaApplication.getContext();
        // 屏幕尺寸
        int screenSize = m_context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;		
    }
}
