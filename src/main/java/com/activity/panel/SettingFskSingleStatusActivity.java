/*
 * Shows the live status of one wireless zone device and the camera bound to it. onCreate reads the
 * zone and device from the intent and sends a status request. m_handler takes the XML replies: a
 * GetWlsStatus reply rebuilds the rows of m_listXmlParam and then chains a GetRelateIpc request,
 * whose reply adds one bound-camera row. Tapping that row opens MaBindDevActivity with the row
 * position as the request code, and onActivityResult rewrites that same row. The handler, the
 * click listener and the result callback all share m_listXmlParam and must call
 * notifyDataSetChanged after changing it.
 */
package com.activity.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.b2c.MaBindDevActivity;
import com.adapter.AdapterSimpleEdit;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingFskSingleStatusActivity extends MaBaseActivity {
    /**
     * Set from the ZONE_NUM extra, or -1 if that extra is absent; it is used unclamped in the
     * status request and clamped at 0 elsewhere.
     */
    private int m_s32ZoneNum;
    private String m_strZoneId;
    private long m_s64DevType;
    private String m_strDevId;

    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private ListView m_lvSetting;

    private String[] m_arrayOption;
    private String[] m_arrayDevStatusType;
    private List<StructEditItem> m_listXmlParam;
    private AdapterSimpleEdit m_simpleTextAdapter;

    /**
     * Bound camera id and channel as displayed; the channel is 1-based once a reply has been read
     * and becomes -1 after an unbind result.
     */
    private String m_strBindDevId;
    private int m_s32BindDevCh;

    /**
     * Registered with the NetManage singleton in onCreate and again in onResume; returning false
     * lets the Handler's own handleMessage run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument stDoc = (StructDocument) msg.obj;
                    Document doc = stDoc.getDocument();
                    String[] arrayLabel = stDoc.getArrayLabels();
                    // The last label is the command name, and it picks the branch below; this
                    // assumes the reply always carries at least one label.
                    String strPat = arrayLabel[arrayLabel.length - 1];

                    // The loading animation is dismissed for every XML reply, before the command
                    // is checked, so a reply that matches neither branch also stops it.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (strPat.equals("GetWlsStatus")) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
                            HashMap<String, String> mapVal = XmlDevice.parseThird(doc);
                            // Clearing first keeps a repeated status reply from duplicating rows.
                            // Rows are added in the fixed order number, battery, tamper, status,
                            // using indexes 0 to 3 of m_arrayOption.
                            m_listXmlParam.clear();

                            String strVal = null;
                            if (mapVal.containsKey("Num")) {
                                strVal = XmlDevice.getLabelResult(mapVal.get("Num"));
                                StructEditItem item = new StructEditItem(m_arrayOption[0], strVal, StructXmlParam.TYPE_TEXT);
                                item.setEdit(false);
                                m_listXmlParam.add(item);
                            }

                            if (mapVal.containsKey("Bat")) {
                                strVal = XmlDevice.getLabelResult(mapVal.get("Bat"));
                                if (TextUtils.isEmpty(strVal) == false) {
                                    String strBat = null;
                                    // A numeric value is in tenths, so a point goes before the
                                    // last digit: "36" gives "3.6" and "5" gives "0.5"; a
                                    // non-numeric value shows the unknown text.
                                    if (TextUtils.isEmpty(strVal) == false && StringUtil.isNumeric(strVal)) {
                                        int s32End = strVal.length();
                                        if (s32End >= 2) {
                                            strBat = strVal.substring(0, s32End - 1) + "." + strVal.substring(s32End - 1);
                                        } else {
                                            strBat = "0." + strVal;
                                        }
                                    } else {
                                        strBat = getResources().getString(R.string.all_unknown);
                                    }
                                    StructEditItem item = new StructEditItem(m_arrayOption[1], strBat, StructXmlParam.TYPE_TEXT);
                                    item.setEdit(false);
                                    m_listXmlParam.add(item);
                                }
                            }

                            if (mapVal.containsKey("Tamp")) {
                                strVal = XmlDevice.getLabelResult(mapVal.get("Tamp"));
                                // Only the exact value "T" counts as tamper on; null or any other
                                // value shows tamper off.
                                if (strVal != null && strVal.equals("T")) {
                                    StructEditItem item = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_on), StructXmlParam.TYPE_TEXT);
                                    item.setEdit(false);
                                    m_listXmlParam.add(item);
                                } else {
                                    StructEditItem item = new StructEditItem(m_arrayOption[2], getString(R.string.setting_tamper_off), StructXmlParam.TYPE_TEXT);
                                    item.setEdit(false);
                                    m_listXmlParam.add(item);
                                }
                            }

                            if (mapVal.containsKey("Status")) {
                                strVal = XmlDevice.getLabelResult(mapVal.get("Status"));
                                // If parsing fails, s32Val stays 0, so the first status text is
                                // shown.
                                int s32Val = 0;

                                try {
                                    s32Val = Integer.parseInt(strVal);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A status code at or past the end of the text array falls back to
                                // entry 0.
                                if (s32Val < m_arrayDevStatusType.length) {
                                    StructEditItem item = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[s32Val], StructXmlParam.TYPE_TEXT);
                                    item.setEdit(false);
                                    m_listXmlParam.add(item);
                                } else {
                                    StructEditItem item = new StructEditItem(m_arrayOption[3], m_arrayDevStatusType[0], StructXmlParam.TYPE_TEXT);
                                    item.setEdit(false);
                                    m_listXmlParam.add(item);
                                }
                            }
                        }

                        // The list is refreshed and the camera lookup is chained even when the
                        // status reply reports failure; in that case the list stays empty.
                        m_simpleTextAdapter.notifyDataSetChanged();
                        reqGetRelateIpc(m_s32ZoneNum);
                    } else if (strPat.equals("GetRelateIpc")) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabel)) {
                            HashMap<String, String> mapVal = XmlDevice.parseThird(doc);

                            m_strBindDevId = XmlDevice.getStrValue(mapVal.get("IpcId"));
                            m_s32BindDevCh = XmlDevice.getS32Value(mapVal.get("Channel"));
                            // The channel in the reply is 0-based and shown 1-based, so Channel 0
                            // is displayed as "CH1".
                            m_s32BindDevCh++;

                            StructEditItem item = null;
                            if (TextUtils.isEmpty(m_strBindDevId)) {
                                item = new StructEditItem(getResources().getString(R.string.setting_bind_device), getResources().getString(R.string.setting_unbounded), StructXmlParam.TYPE_TEXT);
                            } else {
                                item = new StructEditItem(getResources().getString(R.string.setting_bind_device), m_strBindDevId + "-CH" + m_s32BindDevCh, StructXmlParam.TYPE_TEXT);
                            }

                            // The "IPC" sub-title is the tag that the item click listener uses to
                            // recognise the binding row.
                            item.setTitleSub("IPC");

                            m_listXmlParam.add(item);
                            m_simpleTextAdapter.notifyDataSetChanged();
                        } else {
                            // A failed lookup still adds an unbound row, so the user can bind a
                            // camera.
                            StructEditItem item = new StructEditItem(getResources().getString(R.string.setting_bind_device), getResources().getString(R.string.setting_unbounded), StructXmlParam.TYPE_TEXT);
                            item.setTitleSub("IPC");

                            m_listXmlParam.add(item);
                            m_simpleTextAdapter.notifyDataSetChanged();
                        }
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
        // Reuses the system settings layout; iv_more serves as the loading indicator and
        // lv_setting_system as the list.
        setContentView(R.layout.activity_setting_system);

        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        // The animation frames are set as the background with a transparent foreground, so
        // getBackground returns the AnimationDrawable.
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        Intent intent = getIntent();
        m_s32ZoneNum = intent.getIntExtra("ZONE_NUM", -1);
        m_strZoneId = intent.getStringExtra("ZONE_ID");
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        setTitle(m_strZoneId);

        m_arrayOption = getResources().getStringArray(R.array.GetFskDevStatus);
        m_arrayDevStatusType = getResources().getStringArray(R.array.FskDevStatusType);

        m_listXmlParam = new ArrayList<StructEditItem>();

        m_lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_simpleTextAdapter = new AdapterSimpleEdit(this, m_listXmlParam);
        m_lvSetting.setAdapter(m_simpleTextAdapter);
        m_lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Only the row tagged "IPC" opens the binding screen; taps on other rows do
                // nothing.
                String strSubTitle = m_listXmlParam.get(position).getTitleSub();
                if ("IPC".equals(strSubTitle)) {
                    // The zone is shifted to 0-based, clamped at 0, then shifted back: zone 3
                    // stays 3, while 0 or -1 becomes 1.
                    int s32Zone = m_s32ZoneNum - 1;
                    Intent intent = new Intent(SettingFskSingleStatusActivity.this, MaBindDevActivity.class);
                    intent.putExtra("BIND_DEV_ID", m_strBindDevId);
                    intent.putExtra("BIND_DEV_CH", m_s32BindDevCh);
                    intent.putExtra("BIND_DEV_ZONE", (s32Zone < 0 ? 0 : s32Zone) + 1);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("IT_DEV_TYPE", m_s64DevType);
                    // The row position is the request code, so onActivityResult knows which row to
                    // rewrite.
                    startActivityForResult(intent, position);
                }
            }
        });

        // Only the device id and zone number go into this first request; the handler's
        // GetWlsStatus branch builds the rows from its reply.
        byte[] xml = XmlDevice.getFskSingleDevStatus(m_strDevId, m_s32ZoneNum);

        NetManage.getSingleton().reqTap(xml, MsgDefined.CMD_CMS_SMART_CMD);
    }

    @Override
    protected void onResume() {
        // Registers again each time the screen resumes, for example after MaBindDevActivity
        // finishes.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //获取关联的摄像机
    private void reqGetRelateIpc(int s32Zone) {
        // The animation shown here is dismissed at the top of the handler when a reply arrives.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Token", XmlDevice.setStrValue("APP"));
        map.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
        map.put("DevId", XmlDevice.setStrValue(m_strDevId));
        // A negative zone, such as the -1 default, is sent as 0.
        map.put("Zone", XmlDevice.setS32Value(s32Zone < 0 ? 0 : s32Zone));
        byte[] data = XmlDevice.setSimplePara("Pat", "GetRelateIpc", map);

        NetManage.getSingleton().reqTap(data, TapDefined.CMD_GET_RELATE_IPC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            // IT_PARA holds either an empty value, meaning unbind, or text of the form id-CHn.
            String strBindVal = XmlDevice.getStrValue(data.getExtras().getString("IT_PARA"));

            if (TextUtils.isEmpty(strBindVal)) {
                // Unbinding resets the id and sets the channel to -1, so the next tap passes these
                // values to the binding screen.
                m_strBindDevId = "";
                m_s32BindDevCh = -1;
                m_listXmlParam.get(requestCode).setContent(getResources().getString(R.string.setting_unbounded));
            } else {
                m_listXmlParam.get(requestCode).setContent(strBindVal);

                // For example, "ABC-CH2" splits into "ABC" and "CH2", giving id ABC and channel 2.
                // Any other number of parts, such as an id containing "-", keeps the previous id
                // and channel.
                String[] vals = strBindVal.split("-");
                if (vals.length == 2) {
                    m_strBindDevId = vals[0];
                    m_s32BindDevCh = Integer.parseInt(vals[1].replace("CH", ""));
                }

                // The row text is rebuilt from the stored fields, so when the split did not match,
                // the row shows the previous binding rather than the returned text.
                strBindVal = m_strBindDevId + "-CH" + m_s32BindDevCh;
                m_listXmlParam.get(requestCode).setContent(strBindVal);
            }

            // Runs only for RESULT_OK; a cancelled binding screen leaves both the row and the
            // fields unchanged.
            m_simpleTextAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any value other than show or dismiss is ignored. Dismiss stops the animation before hiding
     * the view.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;

            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }
}
