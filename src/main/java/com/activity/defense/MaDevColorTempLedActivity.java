/*
 * Controls a tunable-white LED: a brightness seek bar, a colour-temperature picker and open/close
 * buttons each send an XML CtrlDev request for the device number from the launching intent.
 * onCreate registers m_handler and requests the device's action list. The handler maps the action
 * names in the reply to the command codes those controls send; until then the codes are 0. Each
 * control request shows m_dialogWait. Any CMD_XML reply dismisses it and is then treated either as
 * an action list or as a CtrlDev result shown in a toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDeviceAction;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.view.ColorWarmView;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaDevColorTempLedActivity extends MaBaseActivity {

    //设备ID
    private String m_strDevId;
    //设备编号
    private int m_s32DevNo;
    //控制命令
    private int m_s32CmdOpen;//开启
    /**
     * These codes and m_s32CmdOpen are set only from a successful GetDevActList reply, so they
     * stay 0 before it arrives.
     */
    private int m_s32CmdClose;//关闭
    private int m_s32CmdBright;//亮度
    private int m_s32CmdTempColor;//色温

    private ColorWarmView m_colorPickerView;

    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_dev_color_temp_led);
        setBackButton();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_s32DevNo = it.getIntExtra("IT_DEV_NUM", -1);
        // finish() does not return from onCreate; the views, listeners and action request below
        // are still set up.
        if (m_s32DevNo == -1) {
            finish();
        }

        String strTitle = it.getStringExtra("IT_TITLE");
        setTitle(strTitle);

        SeekBar sbLight = (SeekBar) findViewById(R.id.sb_light);
        // Resetting progress before attaching the listener keeps this initial value from sending a
        // brightness request.
        sbLight.setProgress(0);
        sbLight.setOnSeekBarChangeListener(m_onSeekBarChangeListener);

        m_colorPickerView = (ColorWarmView) findViewById(R.id.colorWarmView);
        m_colorPickerView.setColor(0xFF4488CC);
        m_colorPickerView.setListener(new ColorWarmView.OnColorSelectedListener(){
            @Override
            public void colorSelected(Integer temp) {
                // The picker's integer is forwarded unchanged; ctrlLedTemp applies no scaling.
                ctrlLedTemp(temp);
            }
        });

        ButtonUtil.setButtonListener(this, R.id.btn_open, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_close, m_onClickListener);

        m_dialogWait = new LoadingDialog(this);

        // Registered before reqActions so that the action list reply is processed by m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        reqActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, including the first one right after onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * @note 获取设备控制动作
     **/
    private void reqActions() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        // The label array passed here ends the reply's labels with GetDevActList, which m_handler
        // uses to recognise it.
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevActList", hm, R.array.GetDevActionLabel);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @param percent 色温百分比
     * @note 调节色温
     **/
    private void ctrlLedTemp(int percent) {
        // Whatever range ColorWarmView reports is sent as ColorTemp as is, under the code learned
        // for MoveToColorTemp.
        m_dialogWait.show();
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(m_s32CmdTempColor));
        hm.put("ColorTemp", XmlDevice.setS32Value(percent));
        byte[] reqData = XmlDevice.setSimplePara( m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @param percent 亮度百分比
     * @note 调节亮度
     **/
    private void ctrlLedBright(int percent) {
        // Progress goes out unchanged as Level with the code learned for MoveToLevel.
        m_dialogWait.show();
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(m_s32CmdBright));
        hm.put("Level", XmlDevice.setS32Value(percent));
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @param action 控制命令
     * @note 请求控制设备接口
     **/
    private void reqCtrlDev(int action) {
        // Only the command code varies; the open and close buttons use this.
        m_dialogWait.show();
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(action));
        byte[] reqData = XmlDevice.setSimplePara( m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * The open and close buttons send the DevOn and DevOff codes from the action list.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_open:
                    reqCtrlDev(m_s32CmdOpen);
                    break;

                case R.id.btn_close:
                    reqCtrlDev(m_s32CmdClose);
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener m_onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Called on every progress change, whether or not it came from the user, so a drag
            // sends one request per step and shows the wait dialog each time.
            ctrlLedBright(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Returning false also lets the Handler's own empty handleMessage run.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML:
                    // The dialog is closed for any XML reply, not only for the request that opened
                    // it.
                    if(m_dialogWait.isShowing()){
                        m_dialogWait.dismiss();
                    }
                    StructDocument stDoc = (StructDocument) message.obj;
                    Document doc = stDoc.getDocument();
                    String[] xmlLabels = stDoc.getArrayLabels();
                    // The final label tells which request this reply answers; only GetDevActList
                    // and CtrlDev are acted on.
                    String strEndLabel = xmlLabels[xmlLabels.length - 1];
                    if ("GetDevActList".equals(strEndLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, xmlLabels)) {
                            StructDeviceAction stDevAct = XmlDevice.parseDeviceInfoList(doc, "GetDevActList");
                            List<StructDeviceAction.DeviceAction> actionList = stDevAct.getActionList();
                            for(int i = 0; i < actionList.size(); i ++){
                                StructDeviceAction.DeviceAction action = actionList.get(i);
                                String actionName = action.getActionName();
                                // TextUtils.isEmpty skips null and empty names. Matching is exact
                                // and case-sensitive, so DevOn or MoveToColorTemp must arrive in
                                // this casing, and a repeated name keeps the last code.
                                if(!TextUtils.isEmpty(actionName)){
                                    if(actionName.equals("DevOn")){
                                        m_s32CmdOpen = action.getActionCmd();
                                    }else if(actionName.equals("DevOff")){
                                        m_s32CmdClose = action.getActionCmd();
                                    }else if(actionName.equals("MoveToLevel")){
                                        m_s32CmdBright = action.getActionCmd();
                                    }else if(actionName.equals("MoveToColorTemp")){
                                        m_s32CmdTempColor = action.getActionCmd();
                                    }
                                }
                            }
                        }else {
                            // On failure the codes keep their previous values, 0 if no list was
                            // ever received.
                            LogUtil.d("refresh data fail");
                        }
                    } else if ("CtrlDev".equals(strEndLabel)) {
                        // CtrlDev results are only shown to the user; no state on this screen
                        // changes.
                        XmlDevice.showXmlResultToastTips(doc, xmlLabels);
                    }
                    break;
            }
            return false;
        }
    });
}
