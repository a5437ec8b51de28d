/*
 * Reads and sets a single Code value for the host's siren, reusing the doorbell setting layout
 * with its tip text replaced. onCreate registers m_handler and sends GetSiren, and the reply fills
 * m_etCode. Save sends SetSiren with the trimmed text, and its reply is shown as a toast through
 * XmlDevice. changeState hides Save and runs the loading animation between each request and its
 * reply.
 */
package com.activity.panel.b2c;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;

import org.w3c.dom.Document;

public class MaHiFiHostSirenSettingActivity extends MaBaseActivity
{
    private String m_strDevId;
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;
    /**
     * Holds the siren code: filled from the GetSiren reply and read again on save.
     */
    private EditText m_etCode;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The doorbell layout is reused here; only the tip text set below tells the two screens
        // apart.
        this.setContentView(R.layout.activity_ma_doorbell_setting);
        
        this.setBackButton();
        this.setTitle(R.string.setting_alarm_setting);
        
        // NetManage register handler
        NetManage.getSingleton().registerHandler(m_handler);
        
        // init ui
        TextView tvTip = (TextView)this.findViewById(R.id.tv_tip);
        tvTip.setText(R.string.setting_siren_tip);
        // init loading anim
        m_ivLoading = (ImageView)this.findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The animation is the view's background, and the image is cleared so it does not cover
        // it.
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        // init other ui
        m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
        
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);
        m_etCode = (EditText)findViewById(R.id.et_code);
        
        // send req
        byte[] zXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetSiren", new String[]{"Code"});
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
                    // Leading and trailing spaces are dropped, so " 1234 " is sent as "1234"; an
                    // empty field is still sent as an empty code.
                    String strCode = m_etCode.getText().toString().trim();
                    
                    // send req
                    HashMap<String, String> mapValue = new HashMap<String, String>();
                    mapValue.put("Code", XmlDevice.setStrValue(strCode));
                    
                    // Unlike the GetSiren request, this one carries a value map instead of a list
                    // of field names.
                    byte[] zXml = XmlDevice.setSimplePara(m_strDevId, "Host", "SetSiren", mapValue);
                    NetManage.getSingleton().reqTap(zXml, MsgDefined.CMD_CMS_SMART_CMD);
                    
                    // change state
                    changeState(ConstantDefined.LOADING_ANIM_SHOW);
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
                    StructDocument structDoc = (StructDocument)msg.obj;
                    Document doc = structDoc.getDocument();
                    final String[] sArrayLabel = structDoc.getArrayLabels();
                    // The last label names the command the reply answers; only GetSiren and
                    // SetSiren are handled, and any other reply falls through.
                    String strLabel = sArrayLabel[sArrayLabel.length - 1];
                    
                    if (strLabel.equals("GetSiren"))
                    {
                        // change state
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        
                        // The Code value is read from the parsed reply and written into the field,
                        // replacing anything typed before it arrived.
                        HashMap<String, String> mapValue = XmlDevice.parseThird(doc);
                        
                        String strCode = XmlDevice.getStrValue(mapValue.get("Code"));
                        
                        // change ui
                        m_etCode.setText(strCode);
                        
                    }
                    else if (strLabel.equals("SetSiren"))
                    {
                        // change state
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // Shows the outcome of SetSiren as a toast; the field keeps what the user
                        // entered.
                        XmlDevice.showXmlResultToastTips(doc, sArrayLabel);
                    }
                    
                }
                    break;
                
                default:
                    break;
            
            }
            // Returning false lets the Handler's own handleMessage run too, which does nothing for
            // a plain Handler.
            return false;
        }
    });
    
    /**
     * SHOW hides Save so no second request can start while one is pending. DISMISS stops the
     * animation and shows Save again. Other values do nothing.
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
