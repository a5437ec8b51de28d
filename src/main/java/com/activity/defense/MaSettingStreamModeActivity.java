/*
 * Reads and sets a device's video stream type. onCreate sends a "Client"/"GetStreamType" request
 * through NetManage and shows the loader; the handler then moves the spinner to the reported type.
 * The spinner listener copies the selected position into m_s32Mode, and Save sends it in a
 * "SetStreamType" request whose reply is shown as a toast. Spinner positions serve as the stream
 * type codes, so the spinner's entries must be ordered as STREAM_MODE_264 then STREAM_MODE_265.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class MaSettingStreamModeActivity extends MaBaseActivity {
    /**
     * These codes are also spinner positions: 0 is the first entry and 1 is the second.
     */
    private final int STREAM_MODE_264 = 0;
    private final int STREAM_MODE_265 = 1;
    private Spinner m_spinner;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * The last position reported to onItemSelected; this is the value that Save sends.
     */
    private int m_s32Mode;
    private String m_strDevId;
    private TextView tv_title, textView;
    private String tv_title_text;
    private Handler m_handler = new Handler(new  Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument)msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    String s = arrayLabels[arrayLabels.length - 1];
                    // In a Get reply, only codes 0 and 1 move the spinner; any other value leaves
                    // the current selection as it is.
                    if ("GetStreamType".equals(s)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            Map<String, String> map = XmlDevice.parseThird(document);
                            int s32Mode = XmlDevice.getS32Value(map.get("StreamType"));
                            switch (s32Mode) {
                                case STREAM_MODE_264:
                                case STREAM_MODE_265:
                                    m_spinner.setSelection(s32Mode);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    else if ("SetStreamType".equals(s)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_setting_stream_mode);
        setBackButton();
        Intent intent = getIntent();
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_video_stream_mode);
        tv_title_text = tv_title.getText().toString();
        textView = (TextView)findViewById(R.id.ib_left);
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        NetManage.getSingleton().registerHandler(m_handler);
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        // The returned button is kept so changeState can hide it while a request is pending.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("StreamType", XmlDevice.setS32Value(m_s32Mode));
                byte[] sendBuf = XmlDevice.setSimplePara(m_strDevId, "Client", "SetStreamType", map);
                NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }
        });
        // Made visible here, but the changeState call at the end of onCreate hides it again until
        // the Get reply arrives.
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);
        // Assigned before the Get request below reads it; the save listener reads it only at click
        // time.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_spinner = (Spinner)findViewById(R.id.spinner);
        m_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32Mode = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The Get request asks only for the StreamType field, and the loader stays on until the
        // handler sees the reply.
        byte[] sendBuf = XmlDevice.setSimplePara(m_strDevId, "Client", "GetStreamType", new String[]{"StreamType"});
        NetManage.getSingleton().reqTap(sendBuf, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * SHOW starts the animation and hides the save button; DISMISS reverses both; other values are
     * ignored.
     */
    private void changeState(int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
