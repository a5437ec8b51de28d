/*
 * Drives a dimmable colour LED over the network: a brightness seek bar, an HSV colour wheel and
 * open/close buttons each build an XML CtrlDev request for the device number taken from the
 * launching intent. The command codes those requests carry are not fixed. onCreate first sends a
 * GetDevActList request, and m_handler fills m_s32CmdOpen, m_s32CmdClose, m_s32CmdBright and
 * m_s32CmdHAS from the reply by matching action names. Every control request shows m_dialogWait.
 * Any CMD_XML reply delivered to m_handler dismisses it, then either stores the action codes or
 * shows a CtrlDev result as a toast.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.view.HSVColorWheel;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaDevColorLedActivity extends MaBaseActivity {

    /**
     * Device identifier and number from the launching intent; both go into every request this
     * screen sends.
     */
    private String m_strDevId;
    private int m_s32DevNo;
    /**
     * Command codes resolved from the GetDevActList reply; as int fields they hold 0 until that
     * reply is handled, so a control used earlier sends Cmd 0.
     */
    private int m_s32CmdOpen;//开启
    private int m_s32CmdClose;//关闭
    private int m_s32CmdBright;//亮度
    private int m_s32CmdHAS;

    private LoadingDialog m_dialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_dev_led);
        setBackButton();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        // -1 marks a missing device number; finish() only schedules the close, so the rest of
        // onCreate still runs.
        m_s32DevNo = it.getIntExtra("IT_DEV_NUM", -1);
        if (m_s32DevNo == -1) {
            finish();
        }
        String strTitle = it.getStringExtra("IT_TITLE");
        setTitle(strTitle);

        SeekBar sbLight = (SeekBar) findViewById(R.id.sb_light);
        // Progress is reset before the listener is attached, so this initial value does not
        // trigger a brightness request.
        sbLight.setProgress(0);
        sbLight.setOnSeekBarChangeListener(m_onSeekBarChangeListener);

        HSVColorWheel colorWheel = (HSVColorWheel) findViewById(R.id.hsv_color_view);
        colorWheel.setColor(0xFF4488CC);
        colorWheel.setListener(new HSVColorWheel.OnColorSelectedListener() {
            @Override
            public void colorSelected(Integer color) {

            }

            // Both the ongoing and the end HSV callbacks send the same request; the Integer colour
            // callback above is ignored.
            @Override
            public void colorSelectedHSV(float[] hsv) {
                ctrlLedHAS(hsv);
            }

            @Override
            public void colorSelectedEndHSV(float[] hsv) {
                ctrlLedHAS(hsv);
            }
        });

        ButtonUtil.setButtonListener(this, R.id.btn_open, m_listener);
        ButtonUtil.setButtonListener(this, R.id.btn_close, m_listener);

        m_dialogWait = new LoadingDialog(this);

        // The reply to reqActions is processed by m_handler, which fills in the command codes that
        // the buttons, seek bar and wheel send.
        NetManage.getSingleton().registerHandler(m_handler);
        reqActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, including the first one that follows onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Only this request passes the R.array.GetDevActionLabel label array; m_handler recognises its
     * reply by the last label, GetDevActList.
     */
    private void reqActions() {
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "GetDevActList", hm, R.array.GetDevActionLabel);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Sends only hue and saturation; hsv[2] is not used, and brightness goes through ctrlLedBright
     * instead.
     */
    private void ctrlLedHAS(float[] hsv){
        m_dialogWait.show();
        float h = hsv[0];
        float s = hsv[1];

        // hue 0..360 is scaled to 0..255
        int hue = (int)(h * 255 / 360);
        // Saturation 0..1 is scaled to 0..255 and truncated. For example, s = 0.5 gives 127.5,
        // which becomes 127, and h = 180 likewise gives hue 127.
        int sat = (int)(s * 255000 / 1000);

        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(m_s32CmdHAS));
        hm.put("Hue", XmlDevice.setS32Value(hue));
        hm.put("Sat", XmlDevice.setS32Value(sat));
        byte[] reqData = XmlDevice.setSimplePara( m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * percent is the raw seek bar progress, sent unchanged as Level.
     */
    private void ctrlLedBright(int percent){
        m_dialogWait.show();
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(m_s32CmdBright));
        hm.put("Level", XmlDevice.setS32Value(percent));
        byte[] reqData = XmlDevice.setSimplePara( m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Sends a bare command code with no extra parameters; the open and close buttons use it.
     */
    private void reqCtrlDev(int action) {

        m_dialogWait.show();

        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("Index", XmlDevice.setS32Value(0));
        hm.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
        hm.put("Cmd", XmlDevice.setS32Value(action));
        byte[] reqData = XmlDevice.setSimplePara( m_strDevId, "Home", "CtrlDev", hm);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * Each button sends the code learned for it from the action list.
     */
    View.OnClickListener m_listener = new View.OnClickListener() {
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
            // Runs on every progress change, whatever fromUser is, so each step of a drag sends
            // its own request and shows the wait dialog again.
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
     * Returning false lets the Handler's own handleMessage run too, which is empty because this
     * Handler is not subclassed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MsgDefined.CMD_XML:
                    // Any XML reply closes the wait dialog, whichever request it answers.
                    if(m_dialogWait.isShowing()){
                        m_dialogWait.dismiss();
                    }
                    StructDocument stDoc = (StructDocument) message.obj;
                    Document doc = stDoc.getDocument();
                    String[] xmlLabels = stDoc.getArrayLabels();
                    // The last label names the request being answered; replies other than
                    // GetDevActList and CtrlDev pass through untouched.
                    String strEndLabel = xmlLabels[xmlLabels.length - 1];
                    if ("GetDevActList".equals(strEndLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, xmlLabels)) {
                            StructDeviceAction stDevAct = XmlDevice.parseDeviceInfoList(doc, "GetDevActList");
                            List<StructDeviceAction.DeviceAction> actionList = stDevAct.getActionList();
                            for(int i = 0; i < actionList.size(); i ++){
                                StructDeviceAction.DeviceAction action = actionList.get(i);
                                // Names are matched exactly and case-sensitively. Null or unknown
                                // names are skipped, and a repeated name overwrites the earlier
                                // code.
                                if(action.getActionName() != null && action.getActionName().equals("on")){
                                    m_s32CmdOpen = action.getActionCmd();
                                }else if(action.getActionName() != null && action.getActionName().equals("off")){
                                    m_s32CmdClose = action.getActionCmd();
                                }else if(action.getActionName() != null && action.getActionName().equals("moveToLevel")){
                                    m_s32CmdBright = action.getActionCmd();
                                }else if(action.getActionName() != null && action.getActionName().equals("moveToHueAndSaturation")) {
                                    m_s32CmdHAS = action.getActionCmd();
                                }
                            }
                        }
                    } else if ("CtrlDev".equals(strEndLabel)) {
                        XmlDevice.showXmlResultToastTips(doc, xmlLabels);
                    }
                    break;
            }
            return false;
        }
    });
}
