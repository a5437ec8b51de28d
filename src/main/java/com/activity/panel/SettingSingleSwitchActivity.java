/*
 * Edits the settings of one switch slot on a device, using the label-to-value map passed in by the
 * caller. onCreate builds the rows from that map, then a spacer row and a status-switch row last.
 * Row taps open an edit page or an hour/minute wheel; both write the new value into the row and
 * into the map. Save sends SetSwitchInfo and the status toggle sends OpSwitch through NetManage,
 * showing a loading animation until m_handler gets the reply. A successful save, or the back key,
 * returns the map to the caller.
 */
package com.activity.panel;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @Title SettingSingleSwitchActivity.java
 * @Package com.activity.panel
 * @Description 单路开关设置
 */

public class SettingSingleSwitchActivity extends MaBaseActivity{

    //--------------------------初始化-------------------------------------//
    private String m_strTitle;                                //标题内容
    /**
     * Received through the intent and edited in place; it is the map sent on save and handed back
     * to the caller in the result.
     */
    private HashMap<String,String> m_hmLabel;                 //XML数据
    /**
     * Holds the present display labels in array order, then one spacer row, then the status row,
     * which is always last.
     */
    private List<StructXmlParam> m_list;                      //列表项
    private ListView m_lvList;                                //列表项
    /**
     * Indexed together with m_arrayOption, so the option array must be at least as long as this
     * one.
     */
    private String[] m_arrayLabel;                            //显示项标签
    private String[] m_arrayOption;                           //显示项选项
    private String[] m_arraySendLabel;                        //发送项标签
    /**
     * Gives the key order for the OpSwitch request built from m_hmOpSend.
     */
    private String[] m_arrayOpSendLabel;                      //发送项标签
    /**
     * Holds "Pos", set once in onCreate, and "En", replaced on every toggle.
     */
    private HashMap<String, String> m_hmOpSend;
    private ImageView m_loadingView;
    private String m_strDevId;

    private AnimationDrawable m_loadAnim;
    private AdapterXmlParam m_adapterSimpleXml;               //简单适配器
    private Button m_btnSave;

    private WheelUtil m_wheelUtil;
    /**
     * Points to the most recent dialog; the dialog buttons and onStop dismiss whatever this field
     * holds.
     */
    private Dialog m_dialogWin;

    /**
     * Slot index from the POSITION extra, default 0; it is sent as Pos, compared with Pos in
     * replies and returned to the caller.
     */
    private int m_s32Position;

    //--------------------------生命周期方法-------------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);

        // Registered before the map check so replies reach m_handler; onResume registers it again.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strTitle = intent.getStringExtra("IT_TITLE");
        m_s32Position = intent.getIntExtra("POSITION",0);
        m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
        // Without the map there is nothing to show, so the activity closes before any view is set
        // up.
        if(m_hmLabel == null){
            finish();
            return;
        }
        setBackButton();
        setTitle(m_strTitle);
        //获取设备ID
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        //赋值
        m_lvList = (ListView)findViewById(R.id.lv_setting_system);
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_loadingView.getBackground();
        m_arrayOpSendLabel = getResources().getStringArray(R.array.SingleSwitchOperateLabel);
        m_arraySendLabel = getResources().getStringArray(R.array.SingleSwitchInfoLabel);
        m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleSwitchInfoLabel);
        m_arrayOption = getResources().getStringArray(R.array.SingleSwitchInfoOption);

        //初始化列表
        m_list = new ArrayList<StructXmlParam>();
        // A row is added only when the label is in the map with a non-null value. Row positions
        // therefore need not match label indices: if the first display label is missing, row 0
        // holds the second.
        for (int i = 0; i < m_arrayLabel.length; i++) {
            if(m_hmLabel.containsKey(m_arrayLabel[i])){
                if(m_hmLabel.get(m_arrayLabel[i]) != null){
                    StructXmlParam param = new StructXmlParam();
                    param.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                    param.setOptionName(m_arrayOption[i]);
                    param.setLabel(m_arrayLabel[i]);
                    m_list.add(param);
                }
            }
        }
        // Spacer row between the parameter rows and the status row.
        StructXmlParam temp = new StructXmlParam();
        temp.setType(StructXmlParam.TYPE_EMPTY);
        m_list.add(temp);
        StructXmlParam param = new StructXmlParam();
        param.setType(StructXmlParam.TYPE_SWITCH);
        // The switch row takes its state from the map's "Status" value.
        param.setSwitchStatusXmlVal(m_hmLabel.get("Status"));
        param.setOptionName(getString(R.string.all_status_tip));
        m_list.add(param);

        //匹配界面拉
        m_lvList = (ListView)findViewById(R.id.lv_setting_system);
        m_adapterSimpleXml = new AdapterXmlParam(this, m_list);
        m_lvList.setAdapter(m_adapterSimpleXml);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Only row 0 opens the text editor, and only if it is a text row. The position is
                // the request code, so onActivityResult can find the row again.
                if(position == 0){
                    if(m_list.get(position).getType() == StructXmlParam.TYPE_TEXT){
                        Intent it = new Intent();
                        it.putExtra("IT_TITLE",m_list.get(position).getOptionName());
                        it.putExtra("IT_PARA",m_list.get(position).getXmlVal());
                        it.setClass(SettingSingleSwitchActivity.this, SettingEditParaActivity.class);
                        SettingSingleSwitchActivity.this.startActivityForResult(it, position);
                    }
                }else if(position == 2 || position == 1){
                    showUserDialog(m_list.get(position).getOptionName(),position);
                }
            }
        });

        m_hmOpSend = new HashMap<>();
        // Pos is encoded once here, because the slot position does not change while the activity
        // is open.
        m_hmOpSend.put("Pos", XmlDevice.setS32Value(m_s32Position));

        m_adapterSimpleXml.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32Position,int s32State,String strState) {
                // Each toggle overwrites En with the adapter's state string, prefixed with "BOL|".
                m_hmOpSend.put("En","BOL|"+strState);
                byte[] btSend = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                        "OpSwitch", m_hmOpSend,m_arrayOpSendLabel);
                NetManage.getSingleton().reqTap(btSend,MsgDefined.CMD_CMS_SMART_CMD);
                // Hides the save button and shows the animation until m_handler handles the
                // OpSwitch reply.
                changeState(1);
            }
        });

        m_btnSave = ButtonUtil.setButtonListener(this,R.id.btn_right,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Err" is dropped from the shared map before sending, so it is also missing from
                // the map later returned to the caller.
                if(m_hmLabel.containsKey("Err")){
                    m_hmLabel.remove("Err");
                }
                // Adds the slot position if the caller's map did not carry it.
                if(!m_hmLabel.containsKey("Pos")){
                    m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));
                }
                byte[] btSend = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                        "SetSwitchInfo",
                        m_hmLabel,m_arraySendLabel);
                NetManage.getSingleton().reqTap(btSend,MsgDefined.CMD_CMS_SMART_CMD);
                changeState(1);
            }
        });
        m_btnSave.setText(R.string.all_save);

        // Starts idle: the save button is shown and the animation is stopped.
        changeState(0);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so data is read only after the editor returned a value.
        super.onActivityResult(requestCode, resultCode,data);
        //单页面返回
        if(resultCode == RESULT_OK){
            String strValue = data.getExtras().getString("IT_PARA");
            // Writes the value to both the row and the map under that row's label, so what is
            // shown and what is saved stay the same.
            m_list.get(requestCode).setXmlVal(strValue);
            m_hmLabel.put(m_list.get(requestCode).getLabel(),strValue);
            m_adapterSimpleXml.notifyDataSetChanged();
        }
    }

    //--------------------------自定义方法-------------------------------------//

    /**
     * @param s32Type
     * @Title changeState
     * @Description 加载图标显示状态变化
     * @retrun none
     */
    private void changeState(int s32Type) {
        // 0 is idle and 1 is waiting for a reply; other values change nothing.
        switch (s32Type) {
            case 0:
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            case 1:
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
            default:
                break;
        }
    }

    /**
     * @Title onKeyDown
     * @Description 重写返回方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A held key repeats with a count above zero, so only the first back event returns the
        // result.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            backToActivity();
        }
        // Returns false for every key, so the system's own handling still runs after
        // backToActivity.
        return false;
    }

    /**
     * @Title backToActivity
     * @Description 返回上一级页面
     * @retrun none
     */
    private void backToActivity() {
        // Returns the map with any edits made in this session, even if they were never saved to
        // the device.
        Intent it = new Intent();
        it.putExtra("POSITION",m_s32Position);
        it.putExtra("IT_HMDATA",m_hmLabel);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * @param s32Type
     * @Title showUserDialog
     * @Description 展示用户选择弹出框
     * @retrun none
     */
    private void showUserDialog(String title,final int s32Type) {
        // The layout is inflated fresh each time, so every call builds a new wheel and a new
        // dialog.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_hour_minute,null);

        TextView tvTitleView = (TextView)layout.findViewById(R.id.tv_channel);
        tvTitleView.setText(title);

        //完成选择
        m_wheelUtil = new WheelUtil(layout);
        // The wheel always opens at 00:00, not at the row's current value.
        m_wheelUtil.setCurrentHour(0);
        m_wheelUtil.setCurrentMinute(0);
        m_wheelUtil.initHourMinute();
        Button btOk = (Button) layout.findViewById(R.id.btn_ok);
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialogWin.dismiss();
                // For hour 7 and minute 5 this gives "HMA,5|07:05", which becomes both the row
                // value and the map entry for the row's label.
                String strValue = String.format("HMA,5|%02d:%02d",
                        m_wheelUtil.gethours(), m_wheelUtil.getmins());
                m_list.get(s32Type).setXmlVal(strValue);
                m_hmLabel.put(m_list.get(s32Type).getLabel(), strValue);
                m_adapterSimpleXml.notifyDataSetChanged();
            }
        });

        //取消选择
        Button btnNo = (Button)layout.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogWin.dismiss();
            }
        });

        m_dialogWin = new Dialog(this, R.style.myDialogTheme);
        m_dialogWin.setContentView(layout);
        m_dialogWin.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open time dialog when the activity is no longer visible.
        if(m_dialogWin != null && m_dialogWin.isShowing()){
            m_dialogWin.dismiss();
        }
    }

    //---------------------------回调方法------------------------------------//

    //Handler处理接口数据
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only CMD_XML messages are handled; the last element of the label array tells which
            // request the reply belongs to.
            switch (message.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument structData = (StructDocument) message.obj;
                    Document document = structData.getDocument();
                    String[] arrayLabels = structData.getArrayLabels();
                    String strLabel = arrayLabels[arrayLabels.length - 1];
                    // Either reply stops the loading state before its result is checked, so the
                    // save button comes back on failure too.
                    if(strLabel.equals("SetSwitchInfo")){
                      changeState(0);
                        // On success the edited map goes back to the caller as in backToActivity;
                        // on failure the page stays open so the user can retry.
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            Intent intent = new Intent();
                            intent.putExtra("POSITION",m_s32Position);
                            intent.putExtra("IT_HMDATA",m_hmLabel);
                            setResult(RESULT_OK, intent);
                            finish();
                        }else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }else if(strLabel.equals("OpSwitch")){
                      changeState(0);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabels)) {
                            HashMap<String,String> hmData = XmlDevice.parseThird(document);
                            // The reply counts only when its Pos matches this slot: with
                            // m_s32Position 3, Pos must decode to "3"; otherwise no status is
                            // copied.
                            if(XmlDevice.getLabelResult(hmData.get("Pos")) != null && XmlDevice.getLabelResult(hmData.get("Pos")).equals(String.valueOf(m_s32Position))){
                                if (hmData.get("Status") != null) {
                                    // The status row is always the last row, added after the
                                    // spacer in onCreate.
                                    m_list.get(m_list.size() - 1).setSwitchStatusXmlVal(hmData.get("Status"));
                                    // The map is updated too, so a later save or back sends the
                                    // new status.
                                    m_hmLabel.put("Status",hmData.get("Status"));
                                }
                            }
                        }else{
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                        // Redraws the list after every OpSwitch reply, whether it succeeded or
                        // failed.
                        m_adapterSimpleXml.notifyDataSetChanged();
                    }
                }
                break;
                default:
                    break;
            }

            // Returns false for every message.
            return false;
        }
    });
}
