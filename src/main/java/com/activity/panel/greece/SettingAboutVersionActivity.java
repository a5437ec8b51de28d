/*
 * Shows the version details of one device in a list. onCreate registers the message handler, sends
 * a request for the GetVersion fields of the device ID from the intent, and starts the loading
 * animation. When a reply whose last label is GetVersion arrives, the handler hides the animation.
 * If the reply reports success, it rebuilds the shared m_list from the parsed values and refreshes
 * the adapter that wraps that list. Each reply key in DisplayGetVersionLabel is paired with the
 * display name at the same index in m_arrayOption.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingAboutVersionActivity extends MaBaseActivity {

    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;
    private ListView m_lvAboutVersion;

    private String m_strDevId;

    /**
     * Keys looked up in the parsed reply; index i is paired with m_arrayOption[i], so
     * m_arrayOption must be at least as long as this array.
     */
    private String[] DisplayGetVersionLabel;
    private String[] m_arrayOption;
    /**
     * Third-level label of the request; it is compared with the last label of each reply to pick
     * out the answer to this request.
     */
    private String thirdLabelGet = "GetVersion";

    /**
     * The adapter is built on this same list object, so changing it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    private List<StructXmlParam> m_list;
    private AdapterXmlParam m_adapterSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setTitle(R.string.all_version);
        setBackButton();

        // Registered before the request is sent so the reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        // 获取设备ID，用于拼接 XML
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        // 加载动画
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared to transparent so the animated background drawn behind it is what
        // shows.
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires R.drawable.loading_anim to resolve to an AnimationDrawable.
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        m_arrayOption = getResources().getStringArray(R.array.GetVersionOption);
        DisplayGetVersionLabel = getResources().getStringArray(
                R.array.DisplayGetVersionLabel);

        m_list = new ArrayList<StructXmlParam>();
        m_lvAboutVersion = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_list);
        m_adapterSetting.setTextDisplayFull(true);
        m_lvAboutVersion.setAdapter(m_adapterSetting);

        // Builds the XML request for the Host / GetVersion node of this device, listing the field
        // names from R.array.GetVersionLabel.
        byte byWriteBuffer[] = XmlDevice.setSimplePara(m_strDevId, "Host",
                thirdLabelGet, R.array.GetVersionLabel);
        NetManage.getSingleton().reqTap(byWriteBuffer, MsgDefined.CMD_CMS_SMART_CMD);
        // The loading animation runs until the handler receives the matching reply.
        changeState(1);
    }

    @Override
    protected void onResume() {
        // Registers again on every resume, not only at creation.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * 响应数据处理
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: // XML
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String lstLabels[] = structDocument.getArrayLabels();
                    // The last label names the request being answered; an empty label array would
                    // throw here.
                    String labelLast = lstLabels[lstLabels.length - 1];
                    // Replies to any other request are ignored and leave the loading state
                    // unchanged.
                    if (thirdLabelGet.equals(labelLast)) {
                        // Loading is hidden as soon as the matching reply arrives, whether it
                        // reports success or failure.
                        changeState(0);
                        if (XmlDevice.parseReqIsSuccess(doc, lstLabels)) {
                            HashMap<String, String> hmData = XmlDevice
                                    .parseThird(doc);
                            // The list is rebuilt from scratch, so a repeated reply replaces the
                            // rows instead of adding duplicates.
                            m_list.clear();

                            // Example: if the reply holds non-null values for labels 0 and 2 but
                            // nothing for label 1, two rows are added, named m_arrayOption[0] and
                            // m_arrayOption[2], in label-array order.
                            for (int i = 0; i < DisplayGetVersionLabel.length; i++) {
                                if (hmData.containsKey(DisplayGetVersionLabel[i])) {
                                    if (hmData.get(DisplayGetVersionLabel[i]) != null) {
                                        StructXmlParam item = new StructXmlParam();
                                        item.setXmlVal(hmData
                                                .get(DisplayGetVersionLabel[i]));
                                        item.setOptionName(m_arrayOption[i]);
                                        m_list.add(item);
                                    }
                                }
                            }
                            m_adapterSetting.notifyDataSetChanged();
                        }
                    }
                    break;

                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 0 hides the loading animation, 1 shows and starts it, and any other value does nothing.
     */
    private void changeState(int state) {
        switch (state) {
            case 0: // hide loading
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1: // show loading
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                break;
        }
    }
}
