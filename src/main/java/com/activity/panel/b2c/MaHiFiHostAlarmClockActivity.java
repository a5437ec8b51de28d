/*
 * Shows and edits one alarm clock on a host device. onCreate registers m_handler with NetManage
 * and sends a GetHiFiClock request. The reply is routed by its last label. It fills the enable
 * switch and the hour:minute text from the first clock entry and keeps that entry's Pos. Tapping
 * the time opens a TimePicker dialog whose confirm button writes back into the text, the switch
 * toggles m_bIsEn, and Save sends EditHiFiClock with Pos, En, Time and a fixed Week. changeState
 * runs the loading animation and hides Save while a request is outstanding, and each matching
 * reply restores it.
 */
package com.activity.panel.b2c;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaHiFiHostAlarmClockActivity extends MaBaseActivity
{
    /**
     * Device id taken from the IT_DEV_ID extra; every request built in this activity is addressed
     * with it.
     */
    private String m_strDevId;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Pos of the clock entry read from the GetHiFiClock reply and sent back unchanged in
     * EditHiFiClock; it stays 0 if no reply has filled it.
     */
    private int m_s32Pos;// 功能闹钟编号
    /**
     * Set from the reply, flipped by the iv_en switch, and sent as En on save.
     */
    private boolean m_bIsEn;// 功能闹钟使能
    private ImageView m_ivEn;
    /**
     * Serves as both display and source: Save reads this text directly and appends seconds to it.
     */
    private TextView m_tvTime;
    /**
     * The dialog and picker are recreated on each tap of the time text; the confirm case reads
     * from the latest ones.
     */
    private Dialog m_dialogSetTime;
    private TimePicker m_timePicker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ma_hifi_host_alarm_clock);
        
        this.setBackButton();
        this.setTitle(R.string.setting_alarm_clock);
        
        // NetManage register handler
        NetManage.getSingleton().registerHandler(m_handler);
        
        // init loading anim
        m_ivLoading = (ImageView)this.findViewById(R.id.iv_more);
        // The animation is drawn as the view's background, so the image is cleared to transparent
        // to keep it from covering it; the cast below needs loading_anim to be an animation-list
        // drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        // init other ui
        m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
        // Save is the title bar's right button and shares m_onClickListener with the switch, the
        // time text and the dialog's confirm button.
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);
        m_ivEn = (ImageView)ViewUtil.setViewListener(this, R.id.iv_en, m_onClickListener);
        m_tvTime = (TextView)ViewUtil.setViewListener(this, R.id.tv_time, m_onClickListener);
        
        // send req
        HashMap<String, String> mapValue = new HashMap<String, String>();
        mapValue.put("Offset", XmlDevice.setS32Value(0));
        // The reply arrives in m_handler as a CMD_XML message whose last label is GetHiFiClock.
        byte[] zXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetHiFiClock", new String[]{"Total", "Offset", "Ln"});
        NetManage.getSingleton().reqTap(zXml, MsgDefined.CMD_CMS_SMART_CMD);
        
        // change state
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }
    
    @Override
    protected void onResume()
    {
        // NetManage register handler
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    

    
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch(v.getId())
            {
                case R.id.btn_right:
                {
                    // Seconds are fixed at 00, so a picked 21 and 30 shows as "21:30" and is sent
                    // as "21:30:00".
                    String strAlarmTime = m_tvTime.getText().toString() + ":00";
                    
                    HashMap<String, String> mapCur = new HashMap<String, String>();
                    mapCur.put("Pos", XmlDevice.setS32Value(m_s32Pos));
                    mapCur.put("En", XmlDevice.setBolValue(m_bIsEn));
                    mapCur.put("Time", XmlDevice.setStrValue(strAlarmTime));
                    // Week is sent as this fixed string on every save, whatever the device
                    // returned.
                    mapCur.put("Week", XmlDevice.setStrValue("1111111"));
                    
                    // The name array fixes the order of the fields in the request, and mapCur
                    // supplies their values.
                    byte[] zXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "EditHiFiClock", mapCur, new String[]{"Pos", "En", "Time", "Week"});
                    NetManage.getSingleton().reqTap(zXml, MsgDefined.CMD_CMS_SMART_CMD);
                    
                    // change state
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);
                }
                    break;
                
                case R.id.iv_en:
                {
                    // The flag and the switch image change together, so the image matches the
                    // value Save will send.
                    if(m_bIsEn == false)
                    {
                        m_ivEn.setImageResource(R.drawable.switch_on);
                        m_bIsEn = true;
                    }
                    else
                    {
                        m_ivEn.setImageResource(R.drawable.switch_off);
                        m_bIsEn = false;
                    }
                }
                    break;
                
                case R.id.tv_time:
                {
                    showSetSimpleTimeDialog();
                }
                    break;
                
                case R.id.btn_confirm_simple_time:
                {
                    m_dialogSetTime.dismiss();
                    // Hour and minute are written as plain numbers, so 21 and 30 give "21:30".
                    String hour = String.valueOf(m_timePicker.getCurrentHour());
                    String minute = String.valueOf(m_timePicker.getCurrentMinute());
                    
                    m_tvTime.setText(hour + ":" + minute);
                }
                    break;
                    
                default:
                    break;
            
            }
        }
    };
    
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MsgDefined.CMD_XML:
                {
                    // The last label names the command the reply answers; replies for commands
                    // other than GetHiFiClock and EditHiFiClock fall through untouched.
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document doc = structDoc.getDocument();
                    final String[] sArrayLabel = structDoc.getArrayLabels();
                    String strLabel = sArrayLabel[sArrayLabel.length - 1];
                    
                    if ("GetHiFiClock".equals(strLabel))
                    {
                        // change state
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        
                        HashMap<String, Object> mapValue = XmlDevice.parseLnListLabel(doc, sArrayLabel);
                        if(mapValue.containsKey("Ln") && null != mapValue.get("Ln") && !((List<?>)mapValue.get("Ln")).isEmpty())
                        {
                            List<HashMap<String, String>> listMapLn = (List<HashMap<String, String>>)mapValue.get("Ln");
                            // Only the first clock entry is used. An empty "Ln" list is handled
                            // like a missing one.
                            HashMap<String, String> mapCur = listMapLn.get(0);
                            
                            // Pos and En are kept in fields because Save sends them back, while
                            // the time only goes to the text view.
                            m_s32Pos = XmlDevice.getS32Value(mapCur.get("Pos"));
                            m_bIsEn = XmlDevice.getBolValue(mapCur.get("En"));
                            String strAlarmTime = XmlDevice.getStrValue(mapCur.get("Time"));
                            
                            // refresh ui
                            m_ivEn.setImageResource(m_bIsEn ? R.drawable.switch_on : R.drawable.switch_off);
                            
                            if(false == TextUtils.isEmpty(strAlarmTime))
                            {
                                // Only a three-part value such as "07:30:00" is shown, cut to
                                // "07:30"; any other shape leaves the current text as it is.
                                String str[] = strAlarmTime.split(":");
                                if(3 == str.length)
                                {
                                    String strHour = str[0];
                                    String strMin = str[1];
                                    m_tvTime.setText(strHour + ":" + strMin);
                                }
                            }
                        }
                        else
                        {
                            // refresh ui
                            m_btnSave.setVisibility(View.INVISIBLE);
                            // The DISMISS call above made Save visible, and it is hidden again
                            // just before this toast, so with no clock entry there is nothing to
                            // save.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    else if ("EditHiFiClock".equals(strLabel))
                    {
                        // change state
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // Shows the outcome read from the EditHiFiClock reply as a toast.
                        XmlDevice.showXmlResultToastTips(doc, sArrayLabel);
                    }
                    
                }
                    break;
                
                default:
                    break;
            
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    
    /**
     * Builds a fresh dialog on each call. Its confirm button reuses m_onClickListener, whose
     * btn_confirm_simple_time case copies the picked time into m_tvTime.
     */
    private void showSetSimpleTimeDialog()
    {
        View vDialogContent = View.inflate(this, R.layout.dialog_set_simple_time, null);
        m_timePicker = (TimePicker)vDialogContent.findViewById(R.id.timepicker);
        // Reaches into the TimePicker's inner views: its first child is cast to LinearLayout, and
        // if that layout's first child is a NumberPicker its margins are set to zero.
        LinearLayout linearlayout = (LinearLayout)m_timePicker.getChildAt(0);
        if(linearlayout.getChildAt(0) instanceof NumberPicker)
        {
            NumberPicker numberPicker = (NumberPicker)linearlayout.getChildAt(0);
            ViewGroup.LayoutParams layoutParams = numberPicker.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = null;
            
            if(layoutParams instanceof ViewGroup.MarginLayoutParams)
            {
                marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
            }
            else
            {
                // Layout params without margin support are copied into MarginLayoutParams so the
                // margins can be set.
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            }
            
            marginLayoutParams.setMargins(0, 0, 0, 0);
            numberPicker.setLayoutParams(marginLayoutParams);
        }
        
        // The second child of the same layout is also cast to LinearLayout, and each NumberPicker
        // inside it gets zero margins; a different inner structure would make these casts throw.
        LinearLayout linearlayoutnew = (LinearLayout)linearlayout.getChildAt(1);
        for(int j = 0; j < linearlayoutnew.getChildCount(); j++)
        {
            if(linearlayoutnew.getChildAt(j) instanceof NumberPicker)
            {
                NumberPicker numberPickernew = (NumberPicker)linearlayoutnew.getChildAt(j);
                ViewGroup.LayoutParams layoutParamsnew = numberPickernew.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParamsnew = null;
                
                if(layoutParamsnew instanceof ViewGroup.MarginLayoutParams)
                {
                    marginLayoutParamsnew = (ViewGroup.MarginLayoutParams)layoutParamsnew;
                }
                else
                {
                    marginLayoutParamsnew = new ViewGroup.MarginLayoutParams(layoutParamsnew);
                }
                
                marginLayoutParamsnew.setMargins(0, 0, 0, 0);
                numberPickernew.setLayoutParams(marginLayoutParamsnew);
            }
        }
        
        ButtonUtil.setButtonListener(vDialogContent, R.id.btn_confirm_simple_time, m_onClickListener);
        
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(vDialogContent);
        m_dialogSetTime.show();
    }
    
    /**
     * SHOW hides Save while a request is pending, so it cannot be pressed again before the reply.
     * DISMISS stops the animation and shows Save. Other values do nothing.
     */
    private void changeState(int s32State)
    {
        switch(s32State)
        {
            case ConstantDefined.LOADING_ANIM_SHOW:
            {
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
            }
                break;
            
            case ConstantDefined.LOADING_ANIM_DISMISS:
            {
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
            }
                break;
            
            default:
                break;
        
        }
    }
}
