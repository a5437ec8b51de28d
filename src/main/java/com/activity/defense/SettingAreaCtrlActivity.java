/*
 * Lists the state of each area of a device and lets the user set one. onCreate builds four option
 * labels whose index is the Mode sent and the M received. It attaches AdapterXmlParam to
 * m_listXmlParam and sends the get-status JSON through reqDeviceJsonNew. The handler reacts only
 * to CMD_DEVICE_BIN_NEW and switches on the reply's Cmd. A get reply with Ack 0 rebuilds the list
 * from "L", and a set reply with Ack 0 shows success and requests the statuses again. A non-zero
 * Ack is shown as a toast from DeviceUtil. The loading animation runs from each request until a
 * CMD_DEVICE_BIN_NEW reply arrives.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防区控制列表
 * 
 */
public class SettingAreaCtrlActivity extends MaBaseActivity 
{
    // ********************************************************************
    // 变量定义
    // ********************************************************************  
    // 数据
    private String m_strDevId;
    /**
     * Filled only from get replies; each entry holds the area number, the display label and the
     * state value.
     */
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Order matters: the tapped index is sent as Mode, and a received M indexes this array, so
     * choosing the third option sends Mode 2, and an M of 2 shows that same label.
     */
    private String[] m_arrayOption;
    
    // 控件
    private ImageView m_ivLoading;
    /**
     * Background animation of m_ivLoading; changeState uses it, so it must exist before the first
     * request.
     */
    private AnimationDrawable m_loadAnim;
    // ********************************************************************
    // 方法重写
    // ********************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_area_ctrl);
        
        // 控件
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        // The cast requires loading_anim to inflate to an AnimationDrawable.
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        
        // 数据
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        
        // Four entries, so only M values 0 to 3 can be shown; any other value throws inside the
        // handler's try, and the adapter is not refreshed.
        m_arrayOption = new String[]{
                getString(R.string.setting_area_status_high),
                getString(R.string.setting_area_status_low),
                getString(R.string.setting_area_status_disarm),
                getString(R.string.all_clear_arm)
        };

        m_listXmlParam = new ArrayList<StructXmlParam>();

        ListView lvPara = (ListView)findViewById(R.id.lv_setting_system);
        // The adapter shares this list instance, so clearing, refilling and notifying is enough to
        // redraw.
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lvPara.setAdapter(m_adapterXmlParam);
        lvPara.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // position is final so the dialog callback can read it after onItemClick returns.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) 
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingAreaCtrlActivity.this);
                builder.setItems(m_arrayOption, new DialogInterface.OnClickListener() 
                {
                    public void onClick(DialogInterface dialog, int item) 
                    {
                        // Started before the send and stopped by whichever CMD_DEVICE_BIN_NEW
                        // reply comes next.
                        changeState(ConstantDefined.LOADING_ANIM_SHOW);
                        try
                        {
                            // 设置防区状态，Mode为选中项的序号
                            JSONObject jsonObjectSend = new JSONObject();
                            jsonObjectSend.put("Cmd", MsgDefined.JSON_CMD_FENCE_SET_AREA_STATUS);
                            jsonObjectSend.put("Id", m_strDevId);
                            jsonObjectSend.put("User", 0);
                            jsonObjectSend.put("Def", "JSON_FENCE_SET_AREA_STATUS");
                            // Sends the area number the device reported for that row, not the row
                            // position.
                            jsonObjectSend.put("Area", m_listXmlParam.get(position).getArea());
                            jsonObjectSend.put("Mode", item);
                            byte[] byteSend = jsonObjectSend.toString().getBytes();
                            // Sent through reqDeviceJsonNew; the handler expects the reply as
                            // CMD_DEVICE_BIN_NEW.
                            NetManage.getSingleton().reqDeviceJsonNew(byteSend);
                        }
                        catch (Exception e) 
                        {
                            e.printStackTrace();
                        }
                    }
                });
                builder.show();
            }
        });

        // Device id and handler are set before reqGetData so the first reply reaches this screen.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        
        reqGetData();
    }
    
    @Override
    protected void onResume() 
    {
        // Repeated on every resume, so returning to this screen points NetManage back at this
        // device and handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    // ********************************************************************
    // 方法定义
    // ********************************************************************
    // 请求防区状态
    private void reqGetData()
    {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        
        try
        {
            JSONObject jsonObjectSend = new JSONObject();
            // Every request carries the same Id, User 0 and Def fields; only Cmd and Def differ
            // between get and set.
            jsonObjectSend.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_ARAE_STATUS);
            jsonObjectSend.put("Id", m_strDevId);
            jsonObjectSend.put("User", 0);
            jsonObjectSend.put("Def", "JSON_FENCE_GET_ARAE_STATUS");
            byte[] byteSend = jsonObjectSend.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(byteSend);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }  
    }
    
    private Handler m_handler = new Handler(new Handler.Callback() 
    {
        @Override
        public boolean handleMessage(Message msg) 
        {
            switch(msg.what)
            {
            case MsgDefined.CMD_DEVICE_BIN_NEW:
            {      
                LogUtil.d("CMD_JSON=" + msg.obj);

                // Dismissed for every CMD_DEVICE_BIN_NEW reply, whatever its Cmd.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                try 
                {
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    
                    int cmd = jsonObject.getInt("Cmd");
                    // Ack is read before the Cmd switch; a reply without Ack throws and is dropped
                    // by the catch.
                    int iAck = jsonObject.getInt("Ack");
                    
                    switch(cmd)
                    {
                    case MsgDefined.JSON_CMD_FENCE_GET_ARAE_STATUS:
                    {
                        if(iAck == 0)
                        {
                            // Rebuilt from scratch so each get reply fully replaces the shown
                            // states.
                            m_listXmlParam.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("L");
                            for(int i = 0; i < jsonArray.length(); i++) 
                            {
                                JSONObject jsonTmp = jsonArray.getJSONObject(i);
                                StructXmlParam structXmlParam = new StructXmlParam();
                                // The label at index M, passed through XmlDevice.setStrValue,
                                // becomes the displayed value.
                                structXmlParam.setXmlVal(XmlDevice.setStrValue(m_arrayOption[jsonTmp.getInt("M")]));
                                structXmlParam.setArea(jsonTmp.getInt("A"));
                                
                                
                                // Areas are shown 1-based: an A of 0 appears as the max_area text
                                // followed by " 1".
                                structXmlParam.setOptionName(getString(R.string.max_area)+" "+(structXmlParam.getArea()+1));
                                
                                
                                m_listXmlParam.add(structXmlParam);
                            }
                            
                            m_adapterXmlParam.notifyDataSetChanged();
                        }
                        else
                        {
                            // DeviceUtil maps the non-zero Ack to the message shown.
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(iAck));
                        }
                        break;
                    }
                    case MsgDefined.JSON_CMD_FENCE_SET_AREA_STATUS:
                    {
                        if(iAck == 0)
                        {
                            // Refreshing restarts the animation until the new get reply arrives,
                            // so the changed state appears in the list.
                            reqGetData();
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        }
                        else
                        { 
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(iAck));
                        }
                        break;
                    }

                    default:
                    {
                        break;
                    }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }
            default:
            {
                break;
            }
            }
            
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    // ********************************************************************
    // 辅助函数
    // ********************************************************************     
    private void changeState(int s32Type)
    {
        switch(s32Type)
        {
        case ConstantDefined.LOADING_ANIM_SHOW:
        {
            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        }
        case ConstantDefined.LOADING_ANIM_DISMISS:
        {
            m_loadAnim.stop();
            // INVISIBLE rather than GONE keeps the title bar layout unchanged while the spinner is
            // hidden.
            m_ivLoading.setVisibility(View.INVISIBLE);
            break;
        }
        default:
        {
            break;
        }
        }
    }
}
