/*
 * Shows the camera channels of one device as a list and lets the user open a channel to edit it.
 * onCreate binds the list to AdapterChParam over m_listVideo, registers m_handler with the
 * NetManage singleton and sends a JSON request with Cmd 81. The handler stops the loading
 * animation on every reply of the two handled message types. When the reply has Cmd 81 and Ack 0,
 * the handler rebuilds m_listVideo from its "Array" and refreshes the adapter. Tapping a row opens
 * the channel IPC screen for a result, and a RESULT_OK coming back sends the list request again.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.AndroidHostVideoInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头通道列表
 */
public class SettingAndroidHostVideoChannelActivity extends MaBaseActivity 
{
    // ********************************************************************
    // 变量定义
    // ********************************************************************  
    private String m_strDevId;//设备ID
    
    // 控件
    private ImageView m_ivLoading;
    /**
     * Background animation of m_ivLoading, taken in onCreate; changeState uses it, so no request
     * may be sent before it is set.
     */
    private AnimationDrawable m_loadAnim;
        
    // 数据
    private List<AndroidHostVideoInfo> m_listVideo;
    /**
     * Reads m_listVideo directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private AdapterChParam m_adapterChParam;
    /**
     * Resolved title string, passed to the channel screen as the label of its back control.
     */
    private String tv_title_text;//标题
    private TextView tv_title;//标题
    /**
     * Left back control, labelled with whatever the caller put in IT_NEXT_BACK.
     */
    private TextView textView;
    // ********************************************************************
    // 方法重写
    // ********************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_module_list_para);
        this.tv_title = (TextView) this.findViewById(R.id.tv_title);
        this.tv_title.setText(R.string.setting_video_channel);
        // Read back after setting the resource so the resolved text, not the resource id, can be
        // put into the next intent.
        tv_title_text = tv_title.getText().toString();
        
        Intent intent = getIntent();//获得返回按钮名字
        this.textView = (TextView)this.findViewById(R.id.ib_left);
        this.textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
        
        // 返回按钮
        setBackButton();
        
        // Registered before reqVideoList so the list reply reaches this screen's handler.
        NetManage.getSingleton().registerHandler(m_handler);
        
        // 控件
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // The foreground image is cleared so only the animated background shows; the cast below
        // requires loading_anim to inflate to an AnimationDrawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();

        // Must be read before reqVideoList, because changeState(LOADING_ANIM_SHOW) hands this id
        // to NetManage.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        ListView lvPara = (ListView)findViewById(R.id.lv_setting_system);
        // Created before the adapter is attached, since getCount reads it as soon as the list lays
        // out.
        m_listVideo = new ArrayList<>();
        m_adapterChParam = new AdapterChParam();
        lvPara.setAdapter(m_adapterChParam);
        lvPara.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) 
            {
                Intent intent = new Intent(SettingAndroidHostVideoChannelActivity.this, 
                        SettingAndroidHostVideoChannelIpcActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_NEXT_BACK", tv_title_text);
                // The tapped entry goes over as Serializable, so AndroidHostVideoInfo must be
                // serializable for this cast to work.
                intent.putExtra("IT_DATA_KEY", 
                        (Serializable)m_listVideo.get(s32Position));
                // The row position is the request code, but onActivityResult ignores it and
                // reloads on any RESULT_OK.
                startActivityForResult(intent, s32Position);
            }
        });


        // Initial load; the list stays empty until the Cmd 81 reply arrives.
        reqVideoList();
    }

    @Override
    protected void onResume() 
    {
        // Registers again on every resume, because the channel screen registers its own handler on
        // the same singleton while it is open.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    } 
    
    // ********************************************************************
    // 方法定义
    // ********************************************************************  
    // 请求摄像头通道列表
    private void reqVideoList()
    {
        // Shows the spinner and points NetManage at m_strDevId before the send.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        
        try
        {
            JSONObject jsonObjectSend = new JSONObject();
            jsonObjectSend.put("Cmd", 81);
            // The JSON text is encoded with the platform default charset; if building or sending
            // fails, the exception is only printed and the spinner keeps running.
            byte[] byteSend = jsonObjectSend.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byteSend);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    // 处理返回的信息
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Both message kinds are parsed the same way; every other what value is ignored.
            switch(msg.what)
            {
            case MsgDefined.CMD_DEVICE_BIN_NEW:
            case MsgDefined.CMD_ANDROID_HOST_JSON:
            {
                // Dismissed for any reply of these kinds, even one whose Cmd is not 81.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                
                try 
                {
                    // msg.obj must be a JSON String; otherwise the exception is caught and the
                    // list is left as it was.
                    JSONObject jsonObject = new JSONObject((String)msg.obj);
                    
                    if(jsonObject.getInt("Cmd") == 81)
                    {
                        // A non-zero Ack leaves the previously shown list untouched.
                        if(jsonObject.getInt("Ack") == 0)
                        {
                            // The list is cleared and rebuilt rather than merged, so channels the
                            // device no longer reports disappear.
                            m_listVideo.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("Array");
                            
                            for(int i = 0; i < jsonArray.length(); i++) 
                            {
                                AndroidHostVideoInfo androidHostVideoInfo = new AndroidHostVideoInfo();
                                // Each element must carry all seven keys; a missing one throws,
                                // and the catch skips the refresh below.
                                JSONObject jsonTmp = jsonArray.getJSONObject(i);
                                androidHostVideoInfo.setCh(jsonTmp.getInt("Ch"));
                                androidHostVideoInfo.setIp(jsonTmp.getString("Ip"));
                                androidHostVideoInfo.setName(jsonTmp.getString("Name"));
                                androidHostVideoInfo.setPath(jsonTmp.getString("Path"));
                                androidHostVideoInfo.setPwd(jsonTmp.getString("Pwd"));
                                androidHostVideoInfo.setUrl(jsonTmp.getString("Url"));
                                androidHostVideoInfo.setUser(jsonTmp.getString("User"));
                                m_listVideo.add(androidHostVideoInfo);
                            }
                            // Called once after the whole array is copied, not once per element.
                            m_adapterChParam.notifyDataSetChanged();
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
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) 
    {
        super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        
        // Only RESULT_OK reloads; backing out of the channel screen keeps the current list.
        if(s32ResultCode == RESULT_OK)
        {
            reqVideoList();
        }
    }
    
    // ********************************************************************
    // 内部类
    // ********************************************************************  
    // 参数适配器
    public class AdapterChParam extends BaseAdapter 
    {
        // 获取数量 
        @Override
        public int getCount()
        {
            return m_listVideo.size();
        }

        @Override
        public long getItemId(int position) 
        {
            return position;
        }        
        
        @Override
        public Object getItem(int position) 
        {
            // Returns the boxed position rather than the entry; the click listener reads
            // m_listVideo itself.
            return position;
        }

        // 设置显示内容
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // Each call inflates a new row and ignores convertView.
            View viewItem = LayoutInflater.from(SettingAndroidHostVideoChannelActivity.this).inflate(R.layout.item_video_ch, null);
            
            TextView tvCh = (TextView)viewItem.findViewById(R.id.tv_ch);
            TextView tvName = (TextView)viewItem.findViewById(R.id.tv_name);
            TextView tvIp = (TextView)viewItem.findViewById(R.id.tv_ip);

            AndroidHostVideoInfo androidHostVideoInfo = m_listVideo.get(position);
            // Channels are shown 1-based: a Ch of 0 is displayed as "1".
            tvCh.setText(""+(androidHostVideoInfo.getCh()+1));
            tvName.setText(androidHostVideoInfo.getName());
            tvIp.setText(androidHostVideoInfo.getIp());

            return viewItem;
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

            m_ivLoading.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        }
        case ConstantDefined.LOADING_ANIM_DISMISS:
        {
            // The animation is stopped before the view is hidden; INVISIBLE keeps its layout
            // space.
            m_loadAnim.stop();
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
