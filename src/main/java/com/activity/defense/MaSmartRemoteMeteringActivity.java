/*
 * Shows the metering screen for one smart-remote endpoint. It sets the layout and title and keeps
 * the device id and endpoint id passed by the hub screen under IT_DEV_ID and SUB_DEV_ID.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dravilia.R;
import com.tech.util.LogUtil;

/**
 * 功能：智能遥控器计量
 */
public class MaSmartRemoteMeteringActivity extends MaBaseFragmentActivity {

    private String m_strDevId;
    private String m_strSubDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_smart_remote_metering);

        setBackButton();
        setTitle("计量");
        Intent intent = getIntent();
        // getStringExtra gives null for either id the caller did not set.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_strSubDevId = intent.getStringExtra("SUB_DEV_ID");
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }
        }
    };
}
