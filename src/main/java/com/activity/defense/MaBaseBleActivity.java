package com.activity.defense;

import android.widget.TextView;

import com.caltenex.ble.conn.CRPBleConnection;
import com.util.WristbandUtil;

/**
 * 手环页面基类
 * Base of the wristband screens: m_bleConnection is the connected wristband, taken on each
 * resume, or null when none is connected (the screens then close).
 */
public abstract class MaBaseBleActivity extends MaBaseActivity {

    protected CRPBleConnection m_bleConnection;

    @Override
    protected void onResume() {
        // Taken before super.onResume, so anything run from the resume already sees the current
        // connection. It may be null.
        m_bleConnection = WristbandUtil.getBleConnection();
        super.onResume();
    }

    /**
     * Sets the text on the UI thread, for wristband callbacks that arrive off it.
     */
    protected void updateTextView(final TextView textView, final String strText) {
        // textView and strText are captured final. The text is set later, on the UI thread, not
        // when this returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setText(strText);
            }
        });
    }
}
