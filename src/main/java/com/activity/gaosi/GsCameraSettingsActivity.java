/*
 * Lets the user see, search for and change which IP camera MAC address is bound to one channel of
 * an NVR device. Each request is built as XML by XmlDevice and sent through the NetManage
 * singleton as a CMS smart command. Replies arrive asynchronously in m_handler, which picks the
 * branch from the last label of the reply and toggles the search, stop and remove buttons. On
 * create the screen asks for the current binding. During a search, distinct reported MACs collect
 * in m_listMacs for the list adapter, and tapping a row's bind button sends SetChIpcConfig and
 * remembers that row so a successful reply can mark it bound.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class GsCameraSettingsActivity extends MaBaseActivity implements View.OnClickListener {

    /**
     * Set to true after a successful bind reply and only ever set to true here; while true, search
     * and NewDev replies leave the bound-MAC label alone.
     */
    private boolean m_bIsBinded;
    private NewIpcAdapter m_newIpcAdapter;
    private String m_strDevId;
    /**
     * Channel number taken from the launching intent, defaulting to 1 when the extra is absent;
     * every request below sends it as "Ch".
     */
    private int m_s32DevChs;
    /**
     * Last MAC seen in any reply; GetChIpcConfig, NewDev and SetChIpcConfig replies all overwrite
     * it.
     */
    private String m_strMac;
    /**
     * Distinct MACs reported by NewDev replies, backing NewIpcAdapter; it is cleared at the start
     * of each search.
     */
    private List<String> m_listMacs = new ArrayList<>();
    /**
     * Blocks further bind taps while true; set after a bind succeeds and cleared as soon as remove
     * is tapped, before the device replies.
     */
    private boolean m_bIsBindTag;

    private TextView m_tvMac;
    private Button m_btnSearchIpc;
    private Button m_btnRemoveBinding;
    private Button m_btnStopSearching;
    /**
     * Row views whose bind button was tapped; on bind success the first one is marked bound and
     * the list is emptied.
     */
    private List<View> m_views = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gs_camera_settings);
        setTitle(R.string.all_setting);
        setBackButton();

        // The handler is registered before the first request so the GetChIpcConfig reply can reach
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent     = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);

        m_tvMac = (TextView) findViewById(R.id.tv_mac);
        m_btnSearchIpc = ButtonUtil.setButtonListener(this, R.id.btn_search_ipc, this);
        m_btnRemoveBinding = ButtonUtil.setButtonListener(this, R.id.btn_remove_binding, this);
        m_btnStopSearching = ButtonUtil.setButtonListener(this, R.id.btn_stop_searching, this);

        m_newIpcAdapter = new NewIpcAdapter();
        ListView lvNewIpc = (ListView) findViewById(R.id.lv_new_ipc);
        lvNewIpc.setAdapter(m_newIpcAdapter);
        getChIpcConfig();
    }

    @Override
    protected void onResume() {
        // Registers again each time the activity comes back to the foreground, so replies keep
        // arriving at m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void getChIpcConfig() {
        HashMap<String, String> hmParameter = new HashMap<>();
//		通道号
        hmParameter.put("Ch", XmlDevice.setS32Value(m_s32DevChs));

        // Addresses the request to this device under "Nvr" with the command name; the reply
        // carries that name as its last label, which m_handler matches.
        byte[] abReq = XmlDevice.setSimplePara(m_strDevId, "Nvr", "GetChIpcConfig", hmParameter);
        NetManage.getSingleton().reqTap(abReq, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void searchIpc(boolean bIsStart) {
        HashMap<String, String> hmParameter = new HashMap<>();
        // The status strings are sent as they stand; in the reply, a Status of 0 is taken as
        // "search running" and any other value as stopped.
        if (bIsStart) {
            hmParameter.put("Status", "TYP,START|0");
        } else {
            hmParameter.put("Status", "TYP,STOP|1");
        }


        byte[] abReq = XmlDevice.setSimplePara(m_strDevId, "Nvr", "SearchIpc", hmParameter);
        NetManage.getSingleton().reqTap(abReq, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Remove binding calls this with a null MAC, and a reply whose MAC is empty is treated as the
     * binding being cleared.
     */
    private void setChIpcConfig(String strMac) {
        HashMap<String, String> hmParameter = new HashMap<>();
//		通道号
        hmParameter.put("Ch", XmlDevice.setS32Value(m_s32DevChs));
//		Mac
        hmParameter.put("Mac", XmlDevice.setStrValue(strMac));


        byte[] abReq = XmlDevice.setSimplePara(m_strDevId, "Nvr", "SetChIpcConfig", hmParameter);
        NetManage.getSingleton().reqTap(abReq, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument)msg.obj;
                    String strArray[] = structDocument.getArrayLabels();
                    Document doc = structDocument.getDocument();
                    // The last label names the command the reply answers, so one handler can serve
                    // all four commands.
                    String strSecond = strArray[strArray.length - 1];
                    if ("GetChIpcConfig".equals(strSecond)) {
                        if(XmlDevice.parseReqIsSuccess(doc, strArray)) {
                            HashMap<String, String> hmParam = XmlDevice.parseThird(doc);
                            // A MAC in the reply means the channel is already bound, so the remove
                            // button is shown; without one, the search button is offered instead.
                            if (XmlDevice.getStrValue(hmParam.get("Mac")) != null) {
                                m_strMac = XmlDevice.getStrValue(hmParam.get("Mac"));
                                m_tvMac.setText(getString(R.string.setting_bind_device) + m_strMac);
                                m_btnRemoveBinding.setVisibility(View.VISIBLE);
                            } else {
                                m_tvMac.setText(R.string.setting_unbounded);
                                m_btnSearchIpc.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("SearchIpc".equals(strSecond)) {
                        if(XmlDevice.parseReqIsSuccess(doc, strArray)){
                            HashMap<String, String> hmParam = XmlDevice.parseThird(doc);
                            int s32Status = XmlDevice.getS32Value(hmParam.get("Status"));
                            if (s32Status == 0) { //正在搜索
                                m_btnSearchIpc.setVisibility(View.GONE);
                                m_btnStopSearching.setVisibility(View.VISIBLE);
                            } else {
                                m_btnStopSearching.setVisibility(View.GONE);
                                m_btnSearchIpc.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("NewDev".equals(strSecond)) {
                        // NewDev replies are pushed by the device during a search and are not
                        // checked for success; a MAC is added only once, so reports A, B, A leave
                        // two rows and a count of 2.
                        HashMap<String, String> hmParam = XmlDevice.parseThird(structDocument.getDocument());
                        m_strMac = XmlDevice.getStrValue(hmParam.get("Mac"));
                        if (m_strMac != null) {
                            m_btnSearchIpc.setVisibility(View.GONE);
                            m_btnStopSearching.setVisibility(View.VISIBLE);
                            if (!m_listMacs.contains(m_strMac)) {
                                m_listMacs.add(m_strMac);
                                m_newIpcAdapter.notifyDataSetChanged();
                            }
                            // The found-count text is shown only while unbound, so it never
                            // replaces the bound MAC text.
                            if (!m_bIsBinded){
                                m_tvMac.setText("搜索到" + m_listMacs.size() + "个摄像头!");
                            }
                        }
                    } else if ("SetChIpcConfig".equals(strSecond)) {
                        if(XmlDevice.parseReqIsSuccess(doc, strArray)) {
                            HashMap<String, String> hmParam = XmlDevice.parseThird(structDocument.getDocument());
                            m_strMac = XmlDevice.getStrValue(hmParam.get("Mac"));
                            // A non-empty MAC confirms a bind: the first tapped row is marked and
                            // both flags are set. An empty one confirms the unbind and brings back
                            // the search button.
                            if (m_strMac.length() != 0) {
                                m_tvMac.setText(getString(R.string.setting_bind_device) + m_strMac);
                                if (!m_views.isEmpty()) {
                                    setStateInfo(m_views.get(0));
                                }
                                m_bIsBinded = true;
                                m_bIsBindTag = true;
                            } else {
                                m_tvMac.setText("已解除绑定!");
                                m_btnRemoveBinding.setVisibility(View.GONE);
                                m_btnSearchIpc.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                default:
                    break;

            }
            // Returning false lets the message fall through to the Handler's own handleMessage,
            // which does nothing here.
            return false;
        }
    });

    /**
     * Swaps the row's bind button for the success text, then empties m_views so a later bind
     * starts with no stale rows.
     */
    private void setStateInfo(View view) {
        view.findViewById(R.id.btn_binding).setVisibility(View.GONE);
        view.findViewById(R.id.tv_binding_success).setVisibility(View.VISIBLE);
        m_views.clear();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_ipc:
                // Old results are cleared and redrawn before the new search starts, so the count
                // in the label starts from zero.
                m_listMacs.clear();
                m_newIpcAdapter.notifyDataSetChanged();
                if (!m_bIsBinded) {
                    m_tvMac.setText("未绑定摄像头");
                }
                searchIpc(true);
                break;
            case R.id.btn_remove_binding:
                // The bind tag is cleared straight away, so row bind buttons work again even
                // before the unbind reply arrives.
                setChIpcConfig(null);
                m_bIsBindTag = false;
                break;
            case R.id.btn_stop_searching:
                searchIpc(false);
                break;
            default:
                break;
        }

    }

    /**
     * Shows one row per MAC in m_listMacs; the count comes from that list, and rows are looked up
     * by position.
     */
    class NewIpcAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return m_listMacs.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int s32Position, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row; the final reference lets the click listener store
            // exactly this row in m_views.
            final View convertView = View.inflate(GsCameraSettingsActivity.this,
                    R.layout.item_ma_add_camera, null);
            TextView tvMac = (TextView)convertView.findViewById(R.id.tv_mac);
            tvMac.setText(m_listMacs.get(s32Position));
            TextView tvBindingSuccess = (TextView)convertView.findViewById(R.id.tv_binding_success);
            Button btnBinding = (Button)convertView.findViewById(R.id.btn_binding);
            btnBinding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a bind has succeeded, a further tap only shows a tip, which keeps the
                    // channel to one camera until it is unbound.
                    if (!m_bIsBindTag) {
                        setChIpcConfig(m_listMacs.get(s32Position));
                        m_views.add(convertView);
                    } else {
                        ToastUtil.showTips("只能绑定一个摄像机");
                    }

                }
            });

            return convertView;
        }
    }
}
