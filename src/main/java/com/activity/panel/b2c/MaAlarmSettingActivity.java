/*
 * Pairs a wireless alarm device with the host. A tap on the config area toggles between start and
 * stop. Start begins the radiating animation and sends a Host/ConfigWlWaring request. Stop only
 * ends the animation locally and sends nothing. When the matching reply arrives, the handler ends
 * the animation, restores the start label, shows a success or failure toast and clears
 * m_bIsAdding.
 */
package com.activity.panel.b2c;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.RadiationView;

import org.w3c.dom.Document;

public class MaAlarmSettingActivity extends MaBaseActivity {

    private String m_strDevId;

    private RadiationView m_radiationView;
    private TextView m_tvStart;
    /**
     * This flag is true from a start tap until either a stop tap or the ConfigWlWaring reply, and
     * it selects the branch the next tap takes.
     */
    private boolean m_bIsAdding;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_config) {
                if (m_bIsAdding) {
                    m_radiationView.stopRadiate();
                    m_tvStart.setText(getString(R.string.all_start));
                } else {
                    m_radiationView.startRadiate();
                    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Host", "ConfigWlWaring");
                    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
                    m_tvStart.setText(getString(R.string.all_stop));
                }
                // The flag is flipped after the branch runs, so each tap alternates between start
                // and stop.
                m_bIsAdding = !m_bIsAdding;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_alarm_setting);
        setBackButton();
        setTitle(R.string.setting_alarm_setting);
        NetManage.getSingleton().registerHandler(m_handler);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);

        m_radiationView = (RadiationView) findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(15);
        m_tvStart = (TextView) findViewById(R.id.tv_start);
        m_bIsAdding = false;
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] labels = structDocument.getArrayLabels();
                    // Only replies whose last label is ConfigWlWaring are handled; all others are
                    // ignored. Both outcomes reset the view and the flag, so the next tap starts a
                    // fresh pairing.
                    if (labels[labels.length - 1].equals("ConfigWlWaring")) {
                        if (XmlDevice.parseReqIsSuccess(document, labels)) {
                            m_radiationView.stopRadiate();
                            m_tvStart.setText(getString(R.string.all_start));
                            ToastUtil.showTips(R.string.setting_add_alarm);
                        } else {
                            m_radiationView.stopRadiate();
                            m_tvStart.setText(getString(R.string.all_start));
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        m_bIsAdding = false;
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * A first back press (repeat count 0) finishes the screen. The method always returns false,
     * after the base class has already seen the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return false;
    }
}
