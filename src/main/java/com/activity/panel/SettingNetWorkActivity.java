/*
 * Loads a device's network parameters with a GetNet request through NetManage, lists them for
 * editing, and sends them back with SetNet. The handler fills m_hmLabel from each successful
 * GetNet reply and builds the rows from it once, adding a tips row first when DeviceUtil reports a
 * WiFi panel. Text rows are edited in SettingEditParaActivity and switch rows through the adapter
 * callback; both paths update the row and m_hmLabel, and Save sends the whole map. The loading
 * animation runs from each request until the next XML reply arrives.
 */
package com.activity.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingNetWorkActivity extends MaBaseActivity {

    /** 数据源 */
    private HashMap<String, String> m_hmLabel;
    /**
     * Rows shown by the adapter, shared with it by reference. The list may begin with a tips row
     * that has no label, so a row's position is not always the index of its label in m_arrayLabel.
     */
    private List<StructXmlParam> m_listXmlParam;
    /**
     * Labels from GetNetLabel. m_arrayOption holds their display names at the same indices, so the
     * two arrays must stay aligned.
     */
    private String[] m_arrayLabel;
    private String[] m_arrayOption;
    private String m_strDevId;
    private long m_s64DevType;

    /** 是否编辑状态 */
    private boolean m_bIsEdit;

    /** 加载View */
    private AnimationDrawable m_loadAnim;
    private ImageView m_ivLoading;
    private Button m_btnSave;

    /** 适配器 */
    private AdapterXmlParam m_adapterXmlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        setBackButton();
        setTitle(R.string.setting_network);
        NetManage.getSingleton().registerHandler(m_handler);

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);                                     // 加载图标
        // The image is cleared to transparent so that only the background shows while loading. The
        // background must be an animation-list drawable for the cast below to succeed.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_arrayOption = getResources().getStringArray(R.array.GetNetOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetNetLabel);
        m_listXmlParam = new ArrayList<>();

        ListView lv_setting_system = (ListView)findViewById(R.id.lv_setting_system);

        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lv_setting_system.setAdapter(m_adapterXmlParam);
        lv_setting_system.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only TYPE_TEXT rows open the editor, and only after the first GetNet reply has
                // built the list. The position is sent as the request code, so onActivityResult
                // can index the same row.
                if(m_bIsEdit && m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT){
                    Intent intent = new Intent();
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    intent.setClass(SettingNetWorkActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });
        /*
         **************************************************************************************
         * Description: 点击CheckBox事件回调
         * @param [nWhat, position, bEnable]   [动作类型区分, 位置, 新值]
         **************************************************************************************
         */
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int nWhat, int position, String bEnable) {
                // Updates both the map sent by Save and the row's own value, so the redrawn list
                // shows the new switch state.
                if(nWhat == AdapterXmlParam.CMD_SLBUTTON){
                    m_hmLabel.put(m_listXmlParam.get(position).getLabel(), bEnable);
                    m_listXmlParam.get(position).setXmlVal(bEnable);
                }

                // Refreshes the list on every callback, whatever nWhat is.
                m_adapterXmlParam.notifyDataSetChanged();
            }
        });

        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // m_hmLabel remains null until a successful GetNet reply, so Save does nothing
                // before then.
                if(m_hmLabel != null){
                    if(m_hmLabel.containsKey("Err")){
                        m_hmLabel.remove("Err");  // 移除错误信息，防止xml解析错
                    }
                    // 组包
                    byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetNet", m_hmLabel, m_arrayLabel);

                    // 发送
                    NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                    // Hides Save until a reply arrives, so a second tap cannot send the request
                    // again.
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);
                }
            }
        });

        // 请求参数
        byte[] bytes = XmlDevice.setSimplePara(m_strDevId, "Host", "GetNet", R.array.GetNetLabel);
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
        // m_bIsEdit is still false here as a field default, so the first GetNet reply builds the
        // rows.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }


    @Override
    protected void onResume() {
        // Registers the handler again every time the screen comes back to the foreground,
        // repeating the registration made in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        // Only RESULT_OK carries a value. The request code is the row position, and the value is
        // written to the row for display and to m_hmLabel so that Save sends it.
        if(s32ResultCode == Activity.RESULT_OK){
            String strNewVal = intent.getExtras().getString("IT_PARA");
            m_listXmlParam.get(s32RequestCode).setXmlVal(strNewVal);
            // 如果通过要更新LabelVal的值，否则保存时无法获取更新后的数据
            m_hmLabel.put(m_listXmlParam.get(s32RequestCode).getLabel(), strNewVal);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * Created along with the activity object, before onCreate registers it. It handles only
     * CMD_XML messages and tells replies apart by the last entry of their label array.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what != MsgDefined.CMD_XML){
                return false;
            }
            StructDocument structDoc = (StructDocument)msg.obj;
            Document document = structDoc.getDocument();
            String[] arrayLabels = structDoc.getArrayLabels();
            String recLabelName = arrayLabels[arrayLabels.length-1];
            // Loading ends on every XML reply, and this makes Save visible again.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);

            if("GetNet".equals(recLabelName)){
                // 获取各参数
                if(XmlDevice.parseReqIsSuccess(document, arrayLabels)){
                    // 解析
                    m_hmLabel = XmlDevice.parseThird(document);
                    // Later GetNet replies replace m_hmLabel but leave the existing rows
                    // untouched.
                    if(!m_bIsEdit) {    // Activity启动后，第一次才赋值
                        // 清除数据源
                        m_listXmlParam.clear();

                        if(DeviceUtil.checkIsWiFiPanel(m_s64DevType)){
                            // The tips row is added before any parameter and carries only a
                            // display text, with no label or value.
                            StructXmlParam structXmlParam = new StructXmlParam();
                            structXmlParam.setType(StructXmlParam.TYPE_HEAD_TIPS);
                            structXmlParam.setOptionName(getString(R.string.setting_param_tips));
                            m_listXmlParam.add(structXmlParam);
                        }

                        // Adds a row for each label, in array order, that the reply contains with
                        // a non-null value. For example, labels {A, B, C} and a reply with B only
                        // give one row named m_arrayOption[1], placed after the tips row if there
                        // is one.
                        for (int i = 0; i < m_arrayLabel.length; i++) {
                            if(m_hmLabel.containsKey(m_arrayLabel[i])){
                                if(m_hmLabel.get(m_arrayLabel[i]) != null) {
                                    // 数据添加到适配器中
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                    structXmlParam.setOptionName(m_arrayOption[i]);
                                    structXmlParam.setLabel(m_arrayLabel[i]);

                                    m_listXmlParam.add(structXmlParam);
                                }
                            }
                        }
                        m_adapterXmlParam.notifyDataSetChanged();
                        m_bIsEdit = true;
                        // Undoes the Save visibility set by changeState when nothing can be
                        // edited. For example, a device that is not a WiFi panel and returns none
                        // of the labels leaves the list empty, so Save is hidden; with the tips
                        // row the size is at least 1, so Save stays visible.
                        if(m_listXmlParam.size() < 1){
                            m_btnSave.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }else if("SetNet".equals(recLabelName)){
                // A SetNet reply only shows its result; the rows and m_hmLabel are not reloaded.
                XmlDevice.showXmlResultToastTips(document, arrayLabels);
            }
            return false;
        }
    });

    /*
         **************************************************************************************
         * Description: 设置状态
         * @param [s32State]  [1: 加载中, 2: 加载完成]
         **************************************************************************************
         */
    private void changeState(int s32State){
        // LOADING_ANIM_SHOW starts the animation and hides Save, and LOADING_ANIM_DISMISS reverses
        // both. Any other value is ignored.
        switch (s32State) {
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
