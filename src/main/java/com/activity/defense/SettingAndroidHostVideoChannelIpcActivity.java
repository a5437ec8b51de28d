/*
 * Edits or unbinds one camera channel of a device. onCreate takes the channel entry and device id
 * from the intent, fills four text views, and sends every click through one listener that switches
 * on the view id. Each editable row opens an edit screen with "STR,32|" plus its current value,
 * and onActivityResult writes the returned value back into the matching view. The search icon's
 * result replaces the IP and path of the entry. Confirm sends Cmd 84 built from the views plus the
 * entry's channel, path and URL, and unbind sends Cmd 83 with only the channel. A zero Ack for
 * either reply shows success, sets RESULT_OK and closes the screen.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import org.json.JSONObject;

/**
 * 摄像头通道IPC
 * 
 */
public class SettingAndroidHostVideoChannelIpcActivity extends MaBaseActivity
{
    // ********************************************************************
    // 变量定义
    // ********************************************************************
    private String m_strDevId;//设备ID
    
    // 上下文
    private Context m_context;

    // 控件
    private TextView m_tvName;
    /**
     * Together with m_tvName, these views are where edits live until confirm; editVideoCh reads
     * their current text at send time.
     */
    private TextView m_tvIp;
    private TextView m_tvAccount;
    private TextView m_tvPsw;
    
    // 对话框
    private LoadingDialog m_dialogWait;
    
    // 数据
    private AndroidHostVideoInfo m_androidHostVideoInfo;
    // ********************************************************************
    // 方法重写
    // ********************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        
        setContentView(R.layout.activity_setting_android_host_video_channel_ipc);
        setTitle(R.string.setting_video_channel);
        setBackButton();
        
        // Registered before any request can be sent from the buttons.
        NetManage.getSingleton().registerHandler(m_handler);
        
        // 上下文
        m_context = this;
        
        // 数据
        Intent intent = getIntent();
        // The entry must be present: its getters are called further down in onCreate, and the
        // channel, path and URL later sent come from it.
        m_androidHostVideoInfo = (AndroidHostVideoInfo)intent.getSerializableExtra("IT_DATA_KEY");
        // Given to NetManage each time the wait dialog is shown.
        m_strDevId = intent.getStringExtra("IT_DEV_ID");

        m_tvName = (TextView)findViewById(R.id.tv_name);
        m_tvIp = (TextView)findViewById(R.id.tv_ip);
        m_tvAccount = (TextView)findViewById(R.id.tv_account);
        m_tvPsw = (TextView)findViewById(R.id.tv_psw);

        // One listener serves all six controls; onClick tells them apart by view id.
        ViewUtil.setViewListener(this, R.id.ll_name, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_ip, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_account, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.ll_psw, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_sure, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.tv_unbind, m_onClickListener);

        // setViewListener returns the bound view, here turned from a loading spot into a visible
        // search button.
        ImageView ivSearch = (ImageView)ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setImageResource(R.drawable.all_search);
        
        // 对话框
        m_dialogWait = new LoadingDialog(this);

        // 设置数据
        m_tvName.setText(m_androidHostVideoInfo.getName());
        // Initial values come from the entry as received; later edits change only the views,
        // except the IP and path set by a search result.
        m_tvIp.setText(m_androidHostVideoInfo.getIp());
        m_tvAccount.setText(m_androidHostVideoInfo.getUser());
        m_tvPsw.setText(m_androidHostVideoInfo.getPwd());
    }
    
    @Override
    protected void onResume() 
    {
        // Registers again on each return to the foreground, so replies after the edit or search
        // screens reach this handler.
        NetManage.getSingleton().registerHandler(m_handler);
          
        super.onResume();
    }
    
    @Override
    protected void onDestroy() 
    {
        // Closes a dialog still showing when the activity is destroyed, so it is not left attached
        // to a dead window.
        if(m_dialogWait.isShowing())
        {
            m_dialogWait.dismiss();
        }

        super.onDestroy();
    }
    // ********************************************************************
    // 方法定义
    // ********************************************************************  
    // 设置摄像头通道
    private void editVideoCh()
    {
        // Shows the wait dialog and sets the device id before the request goes out.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        
        try
        {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("Cmd", 84);
            // The channel comes from the entry, so edits cannot move a configuration to another
            // channel.
            jsonObjectSend.put("Ch", m_androidHostVideoInfo.getCh());
            // IP, name, user and password are taken trimmed from the views, so an edited value "
            // cam1 " is sent as "cam1".
            jsonObjectSend.put("Ip", m_tvIp.getText().toString().trim());
            jsonObjectSend.put("Name", m_tvName.getText().toString().trim());
            // Path and URL are not editable here; path changes only through the search result
            // stored in the entry.
            jsonObjectSend.put("Path", m_androidHostVideoInfo.getPath());
            jsonObjectSend.put("Url", m_androidHostVideoInfo.getUrl());
            jsonObjectSend.put("User", m_tvAccount.getText().toString().trim());
            jsonObjectSend.put("Pwd", m_tvPsw.getText().toString().trim());
            // Encoded with the platform default charset; a failure is only printed and the dialog
            // stays open.
            byte[] byteSend = jsonObjectSend.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byteSend);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // 解绑摄像头通道
    private void unbindVideoCh()
    {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        
        try
        {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("Cmd", 83);
            // The unbind request needs only the channel number.
            jsonObjectSend.put("Ch", m_androidHostVideoInfo.getCh());
            byte[] byteSend = jsonObjectSend.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byteSend);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // ********************************************************************
    // 辅助函数
    // ********************************************************************     
    private void changeState(int s32Type)
    {
        switch(s32Type)
        {
        case ConstantDefined.LOADING_ANIM_SHOW:
        {
            // Every request from this screen is tied to m_strDevId through this call.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            m_dialogWait.show();
            break;
        }
        case ConstantDefined.LOADING_ANIM_DISMISS:
        {   
            // Closes the dialog opened by LOADING_ANIM_SHOW.
            m_dialogWait.cancel();
            break;
        }
        default:
        {
            break;
        }
        }
    }
    // ********************************************************************
    // 处理点击事件
    // ********************************************************************  
    public final View.OnClickListener m_onClickListener = new View.OnClickListener() 
    {
        @Override
        public void onClick(final View view) 
        {
            switch(view.getId())
            {
            case R.id.iv_more:
            {
                Intent intent = new Intent(m_context, MaAndroidHostSearchVideoActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                // The view id doubles as the request code, so onActivityResult can route each
                // result to its field.
                startActivityForResult(intent, R.id.iv_more);
                break;
            }
            case R.id.ll_name:
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                // All four rows send the same "STR,32|" prefix; the edit screen returns the new
                // value in IT_PARA.
                intent.putExtra("IT_PARA", "STR,32|" + m_tvName.getText().toString().trim());
                startActivityForResult(intent, R.id.ll_name);
                break;
            }
            case R.id.ll_ip:
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvIp.getText().toString().trim());
                startActivityForResult(intent, R.id.ll_ip);
                break;
            }
            case R.id.ll_account:
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvAccount.getText().toString().trim());
                startActivityForResult(intent, R.id.ll_account);
                break;
            }
            case R.id.ll_psw:
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelIpcActivity.this, MaEditParaActivity.class);
                intent.putExtra("IT_TITLE", getString(R.string.all_edit));
                intent.putExtra("IT_PARA", "STR,32|" + m_tvPsw.getText().toString().trim());
                startActivityForResult(intent, R.id.ll_psw);
                break;
            }
            case R.id.tv_sure:
            {
                // Sends whatever the four views show at this moment.
                editVideoCh();
                break;
            }
            case R.id.tv_unbind:
            {
                // Unbinds right away, with no confirmation step.
                unbindVideoCh();
                break;
            }
            default:
            {
                break;
            }
            }
        }
    };
    
    // 处理返回的信息
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch(msg.what)
            {
            case MsgDefined.CMD_DEVICE_BIN_NEW:
            case MsgDefined.CMD_ANDROID_HOST_JSON:
            {
                // The dialog closes on any reply of either kind, including one for another Cmd.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                
                try 
                {
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    
                    // Only Cmd 83 and 84 replies get a toast; any other Cmd just closes the
                    // dialog.
                    int s32Cmd = jsonObject.getInt("Cmd");
                    
                    // 解绑(83)或设置(84)通道的应答
                    if(s32Cmd == 84 || s32Cmd == 83)
                    {
                        if(jsonObject.getInt("Ack") == 0)
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The result is set before finish so the list screen receives
                            // RESULT_OK and reloads.
                            setResult(RESULT_OK);
                            finish();
                        }
                        else
                        {
                            // On failure the screen stays open with its edits, so the user can
                            // retry.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            }
            
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Cancelled results are ignored; on RESULT_OK, data is used without a null check.
        if(resultCode == RESULT_OK)
        {
            switch (requestCode) 
            {
            case R.id.ll_name:
            {
                String strPara = data.getStringExtra("IT_PARA");
                // XmlDevice.getStrValue turns the returned IT_PARA into the text shown in the
                // view.
                strPara = XmlDevice.getStrValue(strPara);
                
                m_tvName.setText(strPara);
                break;
            }
            case R.id.ll_ip:
            {
                String strPara = data.getStringExtra("IT_PARA");
                strPara = XmlDevice.getStrValue(strPara);
                
                m_tvIp.setText(strPara);
                break;
            }
            case R.id.ll_account:
            {
                String strPara = data.getStringExtra("IT_PARA");
                strPara = XmlDevice.getStrValue(strPara);
                
                m_tvAccount.setText(strPara);
                break;
            }
            case R.id.ll_psw:
            {
                String strPara = data.getStringExtra("IT_PARA");
                strPara = XmlDevice.getStrValue(strPara);
                
                m_tvPsw.setText(strPara);
                break;
            }
            case R.id.iv_more:
            {
                
                // The search screen returns the IP under IT_RESULT_DATA_KEY and the path under
                // IT_RESULT_DATA_KEY_2.
                String strIp = data.getStringExtra("IT_RESULT_DATA_KEY");
                String strPath = data.getStringExtra("IT_RESULT_DATA_KEY_2");
                
                // Both values go into the entry, but only the IP is shown; the path reaches the
                // device through the next Cmd 84.
                m_androidHostVideoInfo.setIp(strIp);
                m_androidHostVideoInfo.setPath(strPath);
                m_tvIp.setText(strIp);
                break;
            }
            default:
            {
                break;
            }
            }
        }
    }
}
