/*
 * A fragment inside the fisheye screen that turns on a smoke machine when the user holds down a
 * control area. On creation it registers m_handler with NetManage and asks the device for its
 * device list. The request goes either as an XML AreaDevList request or as a smoke-group request,
 * depending on the activity's source type. A reply with a matching entry sets m_s32DevNo and
 * enables the control. Holding the control runs a one-second countdown on a circular bar through
 * m_seekBarHandler: releasing early cancels it, and letting it run out opens two confirmation
 * dialogs before the on command is sent by the path m_bIsGSM picks. The command's result comes
 * back to m_handler, which closes the loading dialog and shows a toast.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activity.defense.MaFishEyeExActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructSmokeSwitch;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.CircularSeekBar;
import com.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @function : 鱼眼-烟雾开关 fragment
 */
public class MaSmokeSwitchFragment extends MaBaseFragment {
    private CircularSeekBar m_circularSeekBar;

    /**
     * Message codes for m_seekBarHandler: START begins the countdown, MORE is one tick, STOP
     * cancels on release and FINISH fires when time runs out.
     */
    private final int SEEK_BAR_START = 1;       //进度条开始
    private final int SEEK_BAR_MORE = 2;        //进度条走动
    private final int SEEK_BAR_STOP = 3;        //进度条停止
    private final int SEEK_BAR_FINISH = 4;      //进度条走完

    /**
     * Both are in milliseconds because they feed sendEmptyMessageDelayed: 1000 / 50 gives 20
     * ticks, so the hold lasts about one second.
     */
    private final int SEEK_BAR_TOTAL_TIME = 1000;     //进度条总时长
    private final int SEEK_BAR_DELAY_TIME = 50;       //进度条延时间隔
    /**
     * Remaining hold time, used directly as the bar's progress since the bar's max is
     * SEEK_BAR_TOTAL_TIME.
     */
    private int m_s32SeekBarCurrentTime;              //进度条当前进行的时间
    /**
     * Drives the countdown as a chain of delayed self-messages, so every step runs on this
     * handler's looper thread and touches the view safely from there.
     */
    private Handler m_seekBarHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SEEK_BAR_START:                //进度条开始
                    m_circularSeekBar.setVisibility(View.VISIBLE);
                    // Resetting to the full time makes the bar count down from full; a second
                    // START restarts it from 1000.
                    m_s32SeekBarCurrentTime = SEEK_BAR_TOTAL_TIME;
                    m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);

                    // Schedules the first tick; each MORE then schedules the next, so the chain
                    // keeps itself alive until STOP removes it.
                    m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);

                    break;

                case SEEK_BAR_MORE:                 //进度条走动
                    // Trace: 1000, 950, ... 50, 0; the tick that finds 0 sends FINISH instead of
                    // scheduling another MORE.
                    if(m_s32SeekBarCurrentTime > 0) {
                        m_s32SeekBarCurrentTime = m_s32SeekBarCurrentTime - SEEK_BAR_DELAY_TIME;
                        m_circularSeekBar.setProgress(m_s32SeekBarCurrentTime);

                        m_seekBarHandler.sendEmptyMessageDelayed(SEEK_BAR_MORE, SEEK_BAR_DELAY_TIME);
                    }
                    else {
                        // Sent with no delay, so the dialog opens right after the last tick.
                        m_seekBarHandler.sendEmptyMessage(SEEK_BAR_FINISH);
                    }

                    break;

                case SEEK_BAR_STOP:                 //进度条停止
                    m_circularSeekBar.setVisibility(View.INVISIBLE);
                    // Removing the pending tick breaks the chain; without it the countdown would
                    // go on after release and still reach FINISH and the dialog.
                    m_seekBarHandler.removeMessages(SEEK_BAR_MORE);
                    break;

                case SEEK_BAR_FINISH:               //进度条走完
                    // Reached only when the control was held for the whole time without an
                    // ACTION_UP.
                    m_circularSeekBar.setVisibility(View.INVISIBLE);
                    confirmDialog();
                    break;
            }

            // Returning false lets Handler's own handleMessage run as well, which does nothing
            // here.
            return false;
        }
    });

    /**
     * m_s32DevNo and m_bCtrlSmokeSwitchEn are filled from the list reply; until then the control
     * stays disabled. m_bIsGSM is set only by reqAreaDevListStruct and selects the command path.
     */
    private MaFishEyeExActivity m_fishEyeActivity;
    private int                 m_s32DevNo;
    private boolean             m_bCtrlSmokeSwitchEn;
    private boolean             m_bIsGSM;
    private LoadingDialog       m_loadingDialog;

    /**
     * @function : 新建实例
     * @return : MaSmokeSwitchFragment
     */
    public static MaSmokeSwitchFragment newInstance(){
        return new MaSmokeSwitchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host activity is not a MaFishEyeExActivity.
        m_fishEyeActivity = (MaFishEyeExActivity)getActivity();
        View view = inflater.inflate(R.layout.fragment_ma_smoke_swich, container, false);
        // The click listener is empty; the press-and-hold behaviour comes from the touch listener
        // set below.
        LinearLayout ctrl_layout = (LinearLayout)ViewUtil.setViewListener(view, R.id.ll_ctrl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //什么都不用写
            }
        });

        m_circularSeekBar = view.findViewById(R.id.circularSeekBar);
        m_circularSeekBar.setMaxProgress(SEEK_BAR_TOTAL_TIME);
        m_loadingDialog = new LoadingDialog(m_fishEyeActivity);

        // Only ACTION_DOWN and ACTION_UP are handled; any other action leaves the countdown as it
        // is.
        ctrl_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:       //按下
                        if(m_bCtrlSmokeSwitchEn) {
                            m_circularSeekBar.setVisibility(View.GONE);
                            m_seekBarHandler.sendEmptyMessage(SEEK_BAR_START);
                        }
                        else {
                            // With no smoke machine found yet, pressing only shows a tip and
                            // starts no countdown.
                            ToastUtil.showTips(R.string.setting_smoke_switch_en);
                        }
                        break;

                    case MotionEvent.ACTION_UP:         //松开
                        if(m_bCtrlSmokeSwitchEn) {
                            m_seekBarHandler.sendEmptyMessage(SEEK_BAR_STOP);
                        }
                        break;
                }

                return false;
            }
        });
        // Registered before the requests below so their replies reach m_handler; onDestroyView
        // unregisters it.
        NetManage.getSingleton().registerHandler(m_handler);

        //如果是设备端进入
        int s32SourceType = m_fishEyeActivity.getSourceType();
        // Source types 0 and 1 use the XML device list; any other value uses the smoke-group
        // request and the non-XML command path.
        if((s32SourceType == 0) || (s32SourceType == 1)) {
            reqAreaDevList();
        }
        else {      //消息端进入
            reqAreaDevListStruct();
        }
        return view;
    }

    /**
     * @function : 获取区域防区分区
     */
    private void reqAreaDevList() {
        // Asks for area 1 from offset 0; the reply is handled in m_handler under the AreaDevList
        // label.
        HashMap<String, String> paraMaps = new HashMap<>();
        paraMaps.put("AreaNo",   XmlDevice.setS32Value(1));
        paraMaps.put("Offset",   XmlDevice.setS32Value(0));

        String[] arrayLn = {"AreaNo", "Total", "Offset", "Ln"};
        byte[] msg = XmlDevice.setSimplePara(m_fishEyeActivity.getDevId(), "Home", "AreaDevList", paraMaps, arrayLn);
        NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @function : 获取smoke switch 区域防区分区结构体
     */
    private void reqAreaDevListStruct() {
        // Set before the request so showCtrlDialog later sends through reqCtrlSmoke instead of the
        // XML CtrlDev request.
        m_bIsGSM = true;
        // This request carries no device id of its own, so the id is set on NetManage first.
        NetManage.getSingleton().setDeviceId(m_fishEyeActivity.getDevId());
        NetManage.getSingleton().reqGetSmokeDevGroup(m_handler);
    }

    /**
     * @function : 二次确定消息框
     */
    private void confirmDialog() {
        // First of two confirmations; Cancel only closes it, so the user must hold the control
        // again to retry.
        AlertDialog.Builder sureDialog = new AlertDialog.Builder(m_fishEyeActivity);
        sureDialog.setMessage(R.string.setting_smoke_switch_sure);
        sureDialog.setTitle(R.string.all_tips);
        sureDialog.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int s32Which) {
                        showCtrlDialog();
                        dialog.cancel();
                    }
                });
        sureDialog.setNegativeButton(R.string.all_cancel, null);
        sureDialog.create().show();
    }

    /**
     * @function : 弹出烟雾开关开启窗口
     */
    private void showCtrlDialog() {
        AlertDialog.Builder sureDialog = new AlertDialog.Builder(m_fishEyeActivity);
        sureDialog.setMessage(R.string.setting_smoke_switch_open_sure);
        sureDialog.setTitle(R.string.all_tips);
        sureDialog.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int s32Which) {
                        // Picks the send path by how the device list was fetched; both use
                        // m_s32DevNo from the list reply.
                        if(m_bIsGSM) {
                            NetManage.getSingleton().reqCtrlSmoke(m_s32DevNo, 1);
                        }
                        else {
                            reqCtrlSmokeSwitch(m_s32DevNo);
                        }
                        // The toast shows as soon as the request is handed off; the loading dialog
                        // stays up until m_handler gets a reply.
                        ToastUtil.showTips(R.string.all_send_success);
                        m_loadingDialog.show();

                        dialog.cancel();
                    }
                });
        sureDialog.setNegativeButton(R.string.all_cancel, null);
        sureDialog.create().show();
    }

    /**
     * @function : 打开烟雾机
     * @param s32DevNo : 烟雾机的编号
     */
    private void reqCtrlSmokeSwitch(int s32DevNo) {
        HashMap<String, String> paraMaps = new HashMap<>();
        paraMaps.put("DevNo",           XmlDevice.setS32Value(s32DevNo));
        // OnOffStatus 1 asks for the machine to be switched on; this fragment never sends an off
        // value.
        paraMaps.put("OnOffStatus",     XmlDevice.setS32Value(1));
        paraMaps.put("Index",           XmlDevice.setS32Value(0));

        byte[] msg = XmlDevice.setSimplePara(m_fishEyeActivity.getDevId(), "Home", "CtrlDev", paraMaps);
        NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * @detail 注册网络消息接收函数
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {

            switch (message.what) {
                case MsgDefined.CMD_XML:            //消息透传
                    StructDocument stDocument = (StructDocument)message.obj;
                    Document document = stDocument.getDocument();
                    String[] arrayLabels = stDocument.getArrayLabels();
                    // The last label names the reply type and decides which branch below handles
                    // it.
                    String lastLabel = arrayLabels[arrayLabels.length - 1];
                    // Any XML reply closes the loading dialog, including list replies and
                    // unrelated labels.
                    m_loadingDialog.cancel();

                    if(("CtrlDev").equals(lastLabel)) {
                        XmlDevice.showXmlResultToastTips(document, arrayLabels);
                    }
                    else if(("AreaDevList").equals(lastLabel)) {          //获取区域分区
                        HashMap<String, Object> lnMap = XmlDevice.parseLnListNoType(stDocument.getDocument(), arrayLabels);
                        List<HashMap<String, String>> listLn = (List<HashMap<String, String>>) lnMap.get("Ln");
                        for(HashMap<String, String> hashLn : listLn) {
                            int s32CtlType;
                            try {
                                // A missing or non-numeric CtlType makes parseInt throw
                                // NumberFormatException and is treated as 0, so that entry is
                                // skipped.
                                s32CtlType = Integer.parseInt(hashLn.get("CtlType"));
                            } catch(NumberFormatException e) {
                                s32CtlType = 0;
                                e.printStackTrace();
                            }

                            // The first GPIO entry wins; break leaves the loop, so later entries
                            // are ignored. If none match, the control stays disabled.
                            if(s32CtlType == SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {      //为烟雾机
                                m_s32DevNo = XmlDevice.changeStrToS32(hashLn.get("DevNo"));
                                ToastUtil.showTips(R.string.setting_smoke_switch_get);
                                m_bCtrlSmokeSwitchEn = true;
                                break;
                            }
                        }
                    }
                    else {
                        LogUtil.d("lastLabel="+lastLabel);
                    }
                    break;

                case MsgDefined.CMD_R_SMOKE_SWITH:         //获取烟感分组成功
                    StructSmokeSwitch stStructSwitch = (StructSmokeSwitch)message.obj;
                    // A null payload ends handling and leaves the control disabled.
                    if(stStructSwitch == null) {
                        return false;
                    }
                    StructSmokeSwitch.SmokeSwitch[] stSmokeSwitch = stStructSwitch.getStSmokeSwitch();
                    // The first entry whose area or device number is nonzero wins; all-zero
                    // entries count as empty. For example, with {0,0} then {2,5}, m_s32DevNo
                    // becomes 5 and the return skips the rest.
                    for(int i = 0; i < stSmokeSwitch.length; i++) {
                        if((stSmokeSwitch[i].getAreaNo() != 0) || (stSmokeSwitch[i].getDevNo() != 0)) {
                            m_s32DevNo = stSmokeSwitch[i].getDevNo();
                            ToastUtil.showTips(R.string.setting_smoke_switch_get);
                            m_bCtrlSmokeSwitchEn = true;
                            return false;
                        }
                    }
                    break;

                case MsgDefined.CMD_CTRL_SMOKE_SWITH:        //成功失败控制
                    m_loadingDialog.cancel();
                    // arg1 0 means success; any other value is reported as a failure.
                    int s32result = message.arg1;
                    if (0 == s32result) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    }
                    else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                default:
                    LogUtil.d("message.what="+message.what);
                    break;
            }
            return false;
        }
    });

    @Override
    public void onDestroyView() {
        // Unregistering here stops NetManage from delivering replies to a fragment whose view is
        // gone.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is closed here; m_handler is unregistered from NetManage in
        // onDestroyView.
        if(m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
