/*
 * Lets the user pick how video connects for one device (auto, P2P or platform) with a spinner, and
 * shows the resulting connection state. The stored mode for the device id is read from shared
 * preferences, converted to a spinner position by initModeState, and applied before the listener
 * is attached. Each selection converts the position back to a stored value, saves it, and reruns
 * initModeState only to refresh the state text. The P2P state is queried from the NetManageAll
 * singleton by device DID, while the preference is keyed by device id.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManageAll;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

public class MaSettingConnectionModeActivity extends MaBaseActivity {
    private TextView tv_title, textView, m_tvConnectionState;
    private String m_strDevId, m_strDevDid;
    /**
     * Stays true until the first onItemSelected callback. That callback is the spinner reporting
     * its initial selection, so it must not show a success toast.
     */
    private boolean m_bIsFirst;
    /**
     * Spinner positions, kept separate from the stored mode values 45, 4 and 5.
     */
    private final int CONNECTION_MODE_AUTO = 0, CONNECTION_MODE_P2P = 1, CONNECTION_MODE_PLATFORM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.d("onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_setting_connection_mode);
        Intent i = getIntent();
        setBackButton();
        m_bIsFirst = true;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_video_connection_mode);
        textView = (TextView) findViewById(R.id.ib_left);
        textView.setText(i.getStringExtra("IT_NEXT_BACK"));
        m_strDevDid = i.getStringExtra("IT_DEV_DID");
        m_strDevId = i.getStringExtra("IT_DEV_ID");
        m_tvConnectionState = (TextView) findViewById(R.id.tv_connection_state);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        int s32Mode = SharedPreferencesUtil.getConnectionMode(m_strDevId);
        // The selection is set with animation off and before the listener exists. The call to
        // initModeState also sets the state text for the stored mode.
        spinner.setSelection(initModeState(s32Mode), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored mode values: 45 auto, 4 P2P, 5 platform
                int s32SelectedMode = 45;
                switch (position) {
                    case CONNECTION_MODE_AUTO: {
                        s32SelectedMode = 45;
                        break;
                    }
                    case CONNECTION_MODE_PLATFORM: {
                        s32SelectedMode = 5;
                        break;
                    }
                    case CONNECTION_MODE_P2P: {
                        s32SelectedMode = 4;
                        break;
                    }
                }
                SharedPreferencesUtil.saveConnectionMode(m_strDevId, s32SelectedMode);
                // The returned position is ignored; the call is made only to update
                // m_tvConnectionState for the mode just saved.
                initModeState(s32SelectedMode);
                if (m_bIsFirst) {
                    m_bIsFirst = false;
                } else {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Maps a stored mode to a spinner position and sets the state text as a side effect. For
     * example, 4 gives position 1; the text is success if getP2pLogin and getP2pMode both return
     * 1, relay if only login returns 1, and busy otherwise. 5 gives position 2 with success, and
     * 45 or any unknown value gives position 0 with success.
     */
    private int initModeState(int s32Mode) {
        int s32Spinner = CONNECTION_MODE_AUTO;
        switch (s32Mode) {
            case 5: {
                s32Spinner = CONNECTION_MODE_PLATFORM;
                m_tvConnectionState.setText(R.string.setting_video_connection_success);
                break;
            }

            case 4: {
                s32Spinner = CONNECTION_MODE_P2P;
                if (NetManageAll.getSingleton().getP2pLogin(m_strDevDid)
                        == 1) {
                    if (NetManageAll.getSingleton().getP2pMode(m_strDevDid)
                            == 1) {
                        m_tvConnectionState.setText(R.string.setting_video_connection_success);
                    } else {
                        m_tvConnectionState.setText(R.string.setting_video_connection_relay);
                    }
                } else {
                    m_tvConnectionState.setText(R.string.setting_video_connection_busy);
                }
                break;
            }
            case 45:
            default: {
                s32Spinner = CONNECTION_MODE_AUTO;
                m_tvConnectionState.setText(R.string.setting_video_connection_success);
                break;
            }
        }
        return s32Spinner;
    }
}
