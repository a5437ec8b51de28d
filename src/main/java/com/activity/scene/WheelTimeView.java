/*
 * Shows two cyclic wheels, hour (0–23) and minute (0–59), taken from an inflated layout and
 * started at the current clock time. The setters move the wheels, and getTime reads their
 * positions back as an "HH:mm" string.
 */
package com.activity.scene;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dravilia.R;
import com.tech.time.NumericWheelAdapter;
import com.tech.time.WheelView;

import java.util.Calendar;

public class WheelTimeView extends LinearLayout {
    private Context m_context;

    private WheelView m_wvHour;
    private WheelView m_wvMin;

    private int m_s32CurrentHour = 0;
    /**
     * These track the last value set by initData or a setter; scrolling a wheel does not update
     * them.
     */
    private int m_s32CurrentMinute = 0;

    public WheelTimeView(Context context) {
        super(context);
        initData(context);
    }

    public WheelTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public WheelTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData(context);
    }

    private void initData(Context context) {
        m_context = context;

        // Inflated without a parent, then added to this layout with wrap-content size at the end
        // of initData.
        View view = LayoutInflater.from(context).inflate(R.layout.view_hour_min, null);
        m_wvHour = (WheelView)view.findViewById(R.id.wv_hour);
        m_wvMin = (WheelView)view.findViewById(R.id.wv_min);

        Calendar calendar = Calendar.getInstance();
        m_s32CurrentHour = calendar.get(Calendar.HOUR_OF_DAY);
        m_s32CurrentMinute = calendar.get(Calendar.MINUTE);

        // The wheels are looked up by id; initData and the setters skip any wheel that was not
        // found.
        if (null != m_wvHour) {
            // The adapters start at 0, so an hour or minute value is also its item index.
            m_wvHour.setAdapter(new NumericWheelAdapter(0, 23));
            m_wvHour.setCyclic(true);

            m_wvHour.setCurrentItem(m_s32CurrentHour);
        }

        if (null != m_wvMin) {
            m_wvMin.setAdapter(new NumericWheelAdapter(0, 59));
            m_wvMin.setCyclic(true);

            m_wvMin.setCurrentItem(m_s32CurrentMinute);
        }

        this.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Values outside 0..23 are ignored. The stored field and the wheel position both change.
     */
    public void setCurrentHour(int s32Hour) {
        if (s32Hour >= 0 && s32Hour < 24) {
            m_s32CurrentHour = s32Hour;
            if (null != m_wvHour) {
                m_wvHour.setCurrentItem(m_s32CurrentHour);
            }
        }
    }

    /**
     * Values outside 0..59 are ignored. As with the hour, the wheel itself is updated too.
     */
    public void setCurrentMinute(int s32Minute) {
        if (s32Minute >= 0 && s32Minute < 60) {
            m_s32CurrentMinute = s32Minute;
            if (null != m_wvMin) {
                m_wvMin.setCurrentItem(m_s32CurrentMinute);
            }
        }
    }

    public void setVisibleItems(int s32Count) {
        if (null != m_wvHour) {
            m_wvHour.setVisibleItems(s32Count);
        }
        if (null != m_wvMin) {
            m_wvMin.setVisibleItems(s32Count);
        }
    }

    public void setTimeLabel(String strHour, String strMin, String strSec) {
        if (null != m_wvHour) {
            m_wvHour.setLabel(strHour);
        }
        if (null != m_wvMin) {
            m_wvMin.setLabel(strMin);
        }
    }

    public String getTime() {
        // Reads the wheels rather than the stored fields, so a value scrolled by the user is
        // returned; for example, positions 7 and 5 give "07:05".
        return String.format("%02d:%02d", m_wvHour.getCurrentItem(), m_wvMin.getCurrentItem());
    }
}
