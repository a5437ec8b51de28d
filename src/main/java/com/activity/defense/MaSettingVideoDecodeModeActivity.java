/*
 * Lets the user pick a video decode mode for a device from a spinner and stores the chosen
 * position locally through SharedPreferencesUtil under the intent's device id; nothing is sent to
 * the device.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

public class MaSettingVideoDecodeModeActivity extends MaBaseActivity {
    private String m_strDevId;
    /**
     * Set to true in onCreate so the first selection callback saves without a success toast.
     */
    private boolean m_bIsFirstDecodeMode;
    private TextView tv_title, textView;
    private String tv_title_text;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_setting_video_decode_mode);
        Intent intent = getIntent();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_video_decode_mode);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        setBackButton();
        m_bIsFirstDecodeMode = true;
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        Spinner spinner = (Spinner)findViewById(R.id.spinner_decode_mode);
        // The stored value is a spinner position; passing false selects it without animation.
        spinner.setSelection(SharedPreferencesUtil.getDecodeMode(m_strDevId), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferencesUtil.saveDecodeMode(m_strDevId, position);
                // The spinner reports its initial selection once through this callback. That first
                // call saves the same value again without a toast; later user choices show the
                // success toast.
                if(m_bIsFirstDecodeMode) {
                    m_bIsFirstDecodeMode = false;
                }
                else {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
