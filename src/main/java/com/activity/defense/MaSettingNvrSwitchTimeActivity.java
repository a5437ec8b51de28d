/*
 * Lets the user view and edit the on and off times of one of 32 numbered timers on a device, over
 * XML commands sent through NetManage. Choosing a timer in the first spinner sends
 * GetSwitchTimeByNo, and m_handler uses the reply to fill both time fields and, when its IsFSK is
 * true, the switch and channel spinners. Tapping a time field opens a time dialog whose confirm
 * button writes the picked time into the field remembered in m_tvSetTimeTemp. The save button
 * sends SetSwitchTimeByNo with the spinner positions and both times. changeState toggles the
 * loading animation and the save button around each request and reply.
 */
package com.activity.defense;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 
 * 描述： 开关机时间
 */
public class MaSettingNvrSwitchTimeActivity extends MaBaseActivity
{
    /**
     * Device id from the IT_DEV_ID extra, sent in every Get and Set request.
     */
    private String m_strDevId;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    private Button m_btnSave;
    
    private TimePicker m_timePicker;
    private LinearLayout m_llSwitchNo;
    private LinearLayout m_llChannelNo;
    
    private TextView m_tvSwitchOpenTime;
    private TextView m_tvSwitchCloseTime;
    
    private Spinner m_spinnerTimerIndex;  //定时序号
    private Spinner m_spinnerSwitchNo;
    private Spinner m_spinnerChannelNo;
    
    private TextView m_tvSetTimeTemp; // 当前正在设置时间的Textview
    private Dialog m_dialogSetTime;   //设置时间控件
    
    
    private TextView textView;
    private TextView tv_title;
    private String tv_title_text;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_setting_nvr_switch_time);

        tv_title = (TextView) this.findViewById(com.dravilia.R.id.tv_title);
        tv_title.setText(com.dravilia.R.string.setting_switch_time);
        tv_title_text = tv_title.getText().toString();
        
        Intent mintent=getIntent();
        // The left header text shows the IT_NEXT_BACK extra passed in by the caller.
        textView = ((TextView) this.findViewById(com.dravilia.R.id.ib_left));
        textView.setText(mintent.getStringExtra("IT_NEXT_BACK"));

        setBackButton();
        NetManage.getSingleton().registerHandler(m_handler);
        
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        
        //加载控件
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared and loading_anim set as background, so m_loadAnim can be started
        // and stopped by changeState.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        
        m_btnSave = (Button) ViewUtil.setViewListener(this, R.id.btn_right,
                m_onClickListener);
        m_btnSave.setText(R.string.all_save);
        
        m_llSwitchNo = (LinearLayout) findViewById(R.id.ll_switch_no);
        m_llChannelNo = (LinearLayout) findViewById(R.id.ll_channel_no);
        
        m_spinnerTimerIndex =  (Spinner) findViewById(R.id.spinner_timer_index);
        // The list shows 1 to 32, while the zero-based position, 0 to 31, is what goes out as
        // TimerIndex; choosing "5" sends 4.
        String[] itemsTimer = new String[32];
        for (int i=0; i<itemsTimer.length; i++)
        {
            itemsTimer[i] = String.valueOf(i+1);
        }
        ArrayAdapter <String> indexCategoryTimer =
                new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, itemsTimer);
        indexCategoryTimer.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerTimerIndex.setAdapter(indexCategoryTimer);
        // Every selection, the initial one included, asks the device for that timer's settings,
        // and the reply overwrites the fields below.
        m_spinnerTimerIndex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id)
            {
                reqData(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        
        // Selects the first entry, labelled 1, which is TimerIndex 0.
        m_spinnerTimerIndex.setSelection(0);
        
        
        m_spinnerSwitchNo = (Spinner) findViewById(R.id.spinner_switch_no);
        // Position 0 is the no-selection entry and positions 1 to 31 show their own number, so the
        // position sent as SwitchNo equals the chosen number, with 0 meaning none.
        String[] itemsSwitch = new String[32];
        itemsSwitch[0] = getString(R.string.all_no_select);
        for (int i=1; i<itemsSwitch.length; i++)
        {
            itemsSwitch[i] = String.valueOf(i);
        }
        ArrayAdapter <String> indexCategorySwitch =
                new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, itemsSwitch);
        indexCategorySwitch.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerSwitchNo.setAdapter(indexCategorySwitch);
        
        m_spinnerChannelNo =  (Spinner) findViewById(R.id.spinner_channel_no);
        // Channel labels 1 to 3 sit at positions 0 to 2, and the position is what is sent as
        // ChannelNo and restored from the reply; label 2 goes out as 1.
        String[] itemsChannel = new String[3];
        for (int i=0; i<itemsChannel.length; i++)
        {
            itemsChannel[i] = String.valueOf(i+1);
        }
        ArrayAdapter <String> indexCategoryChannel =
                new ArrayAdapter <String> (this, android.R.layout.simple_spinner_item, itemsChannel);
        indexCategoryChannel.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_spinnerChannelNo.setAdapter(indexCategoryChannel);
        
        // Both time fields open the same time dialog, and the click handler records which one was
        // tapped.
        m_tvSwitchOpenTime = (TextView) ViewUtil.setViewListener(
                this,
                R.id.setting_switch_open_time,
                m_onClickListener);
        m_tvSwitchCloseTime = (TextView) ViewUtil.setViewListener(
                this,
                R.id.setting_switch_close_time,
                m_onClickListener);  
        
    }
    
    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    
    /**
     * Builds a new dialog for each tap and replaces m_timePicker, so the confirm button reads the
     * picker that is currently on screen.
     */
    private void showSetTimeDialog()
    {
        View view = View.inflate(this, R.layout.dialog_get_time, null);
        
        // 去掉TimePicker内NumberPicker的边距
        m_timePicker = (TimePicker) view.findViewById(R.id.timepicker);
        // Relies on the TimePicker's first child being a LinearLayout that holds the hour
        // NumberPicker at index 0 and a second LinearLayout with the minute picker at index 1; the
        // casts depend on that structure.
        LinearLayout ll01 = (LinearLayout) m_timePicker.getChildAt(0);
        if (ll01.getChildAt(0) instanceof NumberPicker)  // Hour
        {
            NumberPicker numberPickerHour = (NumberPicker) ll01.getChildAt(0);
            ViewGroup.LayoutParams layoutParams01 = numberPickerHour.getLayoutParams();
            ViewGroup.MarginLayoutParams layoutParams02; 
            // Params that are not MarginLayoutParams are wrapped in a new MarginLayoutParams so
            // that setMargins can be applied.
            if (layoutParams01 instanceof ViewGroup.MarginLayoutParams)
            {
                layoutParams02 = (ViewGroup.MarginLayoutParams) layoutParams01;
            }
            else
            {
                layoutParams02 = new ViewGroup.MarginLayoutParams(layoutParams01);
            }
            layoutParams02.setMargins(0, 0, 0, 0);
            numberPickerHour.setLayoutParams(layoutParams02);    
        }
        
        LinearLayout ll02 = (LinearLayout) ll01.getChildAt(1);  //minute
        // Every child of the minute container is checked, and each NumberPicker among them gets
        // zero margins.
        for (int i=0; i<ll02.getChildCount(); i++)
        {
            if (ll02.getChildAt(i) instanceof NumberPicker)  // Minute
            {
                NumberPicker numberPickerMinute = (NumberPicker) ll02.getChildAt(i);
                ViewGroup.LayoutParams layoutParams01 = numberPickerMinute.getLayoutParams();
                ViewGroup.MarginLayoutParams layoutParams02; 
                if (layoutParams01 instanceof ViewGroup.MarginLayoutParams)
                {
                    layoutParams02 = (ViewGroup.MarginLayoutParams) layoutParams01;
                }
                else
                {
                    layoutParams02 = new ViewGroup.MarginLayoutParams(layoutParams01);
                }
                layoutParams02.setMargins(0, 0, 0, 0);
                numberPickerMinute.setLayoutParams(layoutParams02);
            }
        }
        
        // Confirm goes to the shared click listener, which closes this dialog and writes the time.
        ButtonUtil.setButtonListener(view, R.id.btn_confirm_time,
                m_onClickListener);
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(view);
        m_dialogSetTime.show();
    }
    
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.setting_switch_open_time:
                // Remembered so the confirm branch knows which field receives the picked time.
                m_tvSetTimeTemp = m_tvSwitchOpenTime;
                showSetTimeDialog();
                break;
            case R.id.setting_switch_close_time:
                m_tvSetTimeTemp = m_tvSwitchCloseTime;
                showSetTimeDialog();
                break;
            case R.id.btn_confirm_time:
                m_dialogSetTime.dismiss();
                // Hour and minute are not zero-padded, so 9 hours and 5 minutes become 9:5:00.
                String hour = String.valueOf(m_timePicker.getCurrentHour());
                String minute = String.valueOf(m_timePicker.getCurrentMinute());
                String strResult = hour + ":" + minute + ":00";
                m_tvSetTimeTemp.setText(strResult);
                break;
            case R.id.btn_right:
                // Both times are sent as the fields currently show them, whether they came from
                // the device reply or from the time dialog.
                String strOpenTime = m_tvSwitchOpenTime.getText().toString().trim();
                String strCloseTime = m_tvSwitchCloseTime.getText().toString().trim();
                HashMap<String, String> hashSet = new HashMap<String, String>();
                // Spinner positions are sent even when the switch and channel rows are hidden, in
                // which case they keep their earlier selection.
                hashSet.put("TimerIndex", XmlDevice.setS32Value(
                        m_spinnerTimerIndex.getSelectedItemPosition()));
                hashSet.put("SwitchNo", XmlDevice.setS32Value(
                        m_spinnerSwitchNo.getSelectedItemPosition()));
                hashSet.put("ChannelNo", XmlDevice.setS32Value(
                        m_spinnerChannelNo.getSelectedItemPosition()));
                hashSet.put("DefOpen", XmlDevice.setHmaValue(strOpenTime));
                hashSet.put("DefClose", XmlDevice.setHmaValue(strCloseTime));
                byte[] sendSet = XmlDevice.setSimplePara(m_strDevId,
                        "Client",
                        "SetSwitchTimeByNo",
                        hashSet);
                NetManage.getSingleton().reqTap(sendSet,
                        MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Receives replies from NetManage and picks the branch by the last label of the reply's array.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case MsgDefined.CMD_XML:
                {
                    StructDocument struc = (StructDocument) msg.obj;
                    Document xmlDoc = struc.getDocument();
                    String[] arrValue = struc.getArrayLabels();
                    // 第三层标签
                    String strRoot = arrValue[arrValue.length
                            - 1];
                    // The loading animation is dismissed for any XML reply, before the command
                    // name is checked.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if ("GetSwitchTimeByNo".equals(strRoot))
                    {
                        if (XmlDevice.parseReqIsSuccess(xmlDoc, arrValue))
                        {
                            HashMap<String, String> hash = XmlDevice
                                    .parseThird(xmlDoc);
                            
                            // When IsFSK is true the switch and channel rows are shown and their
                            // spinners set, using SwitchNo and ChannelNo as positions; otherwise
                            // the rows are hidden and the spinners are left unchanged.
                            boolean bIsFsk = XmlDevice.getBolValue(hash.get("IsFSK"));
                            if (bIsFsk)
                            {
                                m_llSwitchNo.setVisibility(View.VISIBLE);
                                m_llChannelNo.setVisibility(View.VISIBLE);
                                
                                int s32SwitchNo = XmlDevice.getS32Value(hash.get("SwitchNo"));
                                int s32ChannelNo = XmlDevice.getS32Value(hash.get("ChannelNo"));
                                m_spinnerSwitchNo.setSelection(s32SwitchNo);
                                m_spinnerChannelNo.setSelection(s32ChannelNo);
                            }
                            else
                            {
                                m_llSwitchNo.setVisibility(View.GONE);
                                m_llChannelNo.setVisibility(View.GONE);
                            }
                            
                            // The open and close times are placed in the text views as received,
                            // and a later save sends them back unless they are edited.
                            String strDefOpen = XmlDevice.getStrValue(hash.get("DefOpen"));
                            String strDefClose = XmlDevice.getStrValue(hash.get("DefClose"));
                            m_tvSwitchOpenTime.setText(strDefOpen);
                            m_tvSwitchCloseTime.setText(strDefClose);
                            break;
                        }
                        // Reached only when a GetSwitchTimeByNo read fails, because the success
                        // path breaks out above.
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    else if ("SetSwitchTimeByNo".equals(strRoot))
                    {
                        // A Set reply only produces the result toast; the timer is not read again.
                        XmlDevice.showXmlResultToastTips(xmlDoc, arrValue);
                    }
                    break;
                }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    
    /**
     * 
     * 改变状态 1 正在刷新 2 结束刷新
     * 
     * @param s32State 状态索引
     */
    private void changeState(int s32State)
    {
        // Show hides the save button and starts the animation; dismiss stops it and shows the
        // button again, so save stays hidden while a request is pending.
        switch (s32State)
        {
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
    
    @SuppressWarnings("boxing")
    private void reqData(int s32Index)
    {
        // The loading animation is shown before sending, and the next XML reply dismisses it.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("TimerIndex", XmlDevice.setS32Value(s32Index));
        byte[] send = XmlDevice.setSimplePara(m_strDevId,
                "Client",
                "GetSwitchTimeByNo",
                hash);
        NetManage.getSingleton().reqTap(send,
                MsgDefined.CMD_CMS_SMART_CMD);
    }
}
