/*
 * Loads the body-detection alarm settings of one device through the shared NetManage singleton,
 * shows the alarm limit and alarm interval as two list rows, and sends the edited settings back on
 * save. Each row tap opens MaEditParaActivity with the row position as request code, and the
 * result updates both the row and m_structConfig. Network replies come back to m_handler, which
 * initHandler registers together with the account and device id before any request is sent. The
 * loading animation and save button swap visibility while a request is pending.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.struct.StructBodyDetectAlarmConfig;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能简述 AI告警数设置
 */
public class MaAiSettingAiActivity extends MaBaseActivity
{
    /** 设备ID. */
    private String m_strDevId;

    /** AI告警数结构体. */
    private StructBodyDetectAlarmConfig m_structConfig;

    /** 参数列表. */
    private List<StructXmlParam> m_listStructXmlParam;

    /** 参数列表适配器. */
    private AdapterXmlParam m_adapterXmlParam;

    /** 是否可编辑. */
    private boolean m_bIsEdit;

    /** 保存按钮. */
    private Button m_btnSave;

    /** 加载动画. */
    private AnimationDrawable m_loadAnim;

    /** 加载中图片. */
    private ImageView m_ivLoading;

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        // initHandler runs before the get request below, so the reply is delivered to m_handler;
        // the loading animation stays until any reply arrives.
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.all_setting);
        setBackButton();

        // Stored so initHandler can pass it to NetManage here and again on every resume.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // Clearing the foreground image leaves only the background animation visible; the cast on
        // the next line relies on loading_anim being an animation drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setText(R.string.all_save);

        // 初始化列表
        ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        // The adapter holds this same list object, so later changes to the list show after
        // notifyDataSetChanged.
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        lvSetting.setAdapter(m_adapterXmlParam);
        lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // m_bIsEdit turns true only after a successful load fills the rows, so taps before
                // that do nothing; only text-type rows can be edited.
                if (m_bIsEdit && m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)
                {
                    Intent intent = new Intent(MaAiSettingAiActivity.this, MaEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    // The row position doubles as the request code, so onActivityResult knows
                    // which row and config field to update (0 is the limit, 1 the interval).
                    startActivityForResult(intent, position);
                }
            }
        });

        initHandler();
        NetManage.getSingleton().reqGetBodyDetectAlarmConfig(m_handler);

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume ()
    {
        // Re-applies the account, device id and handler on the shared singleton each time this
        // screen returns to the foreground.
        initHandler();
        super.onResume();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        // A result other than RESULT_OK, such as the user backing out, leaves the row and
        // m_structConfig unchanged.
        if (resultCode == RESULT_OK)
        {
            String strXmlVal = data.getExtras().getString("IT_PARA");
            // The row keeps the edited string, so the list shows the new value even before it is
            // saved.
            m_listStructXmlParam.get(requestCode).setXmlVal(strXmlVal);
            
            // Request codes match row order from the handler: 0 sets the limit, 1 the interval;
            // any other code only updates the row.
            switch (requestCode)
            {
            case 0:
                m_structConfig.setAlarmLimit(XmlDevice.getS32Value(strXmlVal));
                break;
                
            case 1:
                m_structConfig.setAlarmInterval(XmlDevice.getS32Value(strXmlVal));
                break;

            default:
                break;
            }

            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * 按钮点击事件.
     * 
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick (View v)
        {
            // Only the right-hand title button, set up as the save button, triggers a save.
            if (v.getId() == R.id.btn_right)
            {
                savePara();
            }
        }
    };

    /**
     * 改变状态.
     * 
     * @param iState 状态
     */
    private void changeState (int iState)
    {
        // Showing the animation hides the save button, so no second request can start while one is
        // pending; dismissing reverses both. Other states are ignored.
        switch (iState)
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

    /**
     * 保存参数.
     * 
     */
    private void savePara ()
    {
        // Sends the struct as edited through onActivityResult; only confirmed edits are in it.
        NetManage.getSingleton().reqSetBodyDetectAlarmConfig(m_handler, m_structConfig);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /* handler. */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override public boolean handleMessage(Message msg)
        {
            // Runs for every message, including codes this screen does not handle.
            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
            StructXmlParam structXmlParam;
            
            // The message code tells the get reply from the set reply; arg1 of 0 is treated as
            // success in both.
            switch (msg.what)
            {
            // 获取人体侦测告警配置
            case -268369894:
                if (msg.arg1 == 0)
                {
                    // Cleared first so a repeated load replaces the two rows instead of adding
                    // duplicates.
                    m_listStructXmlParam.clear();
                    m_structConfig = (StructBodyDetectAlarmConfig) msg.obj;
                    if (m_structConfig == null)
                    {
                        break;
                    }
                    
                    m_structConfig.toString();
                    
                    // 限制告警总次数
                    structXmlParam = new StructXmlParam();
                    structXmlParam.setOptionName(getString(R.string.setting_alarm_limit));
                    // The number is turned into the row's string form by XmlDevice with fixed
                    // extra arguments; onActivityResult parses edited strings back with
                    // getS32Value.
                    structXmlParam.setXmlVal(XmlDevice.setS32Value(m_structConfig.getAlarmLimit(), 0, 0x8aed));
                    m_listStructXmlParam.add(structXmlParam);
                    
                    //告警时间间隔
                    structXmlParam = new StructXmlParam();
                    structXmlParam.setOptionName(getString(R.string.setting_alarm_interval));
                    structXmlParam.setXmlVal(XmlDevice.setS32Value(m_structConfig.getAlarmInterval(), 0, 0x8aed));
                    m_listStructXmlParam.add(structXmlParam);
                    
                    m_adapterXmlParam.notifyDataSetChanged();

                    // Enabled only after both rows exist, so row clicks always find an entry.
                    m_bIsEdit = true;
               }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
                break;
                
            // 设置人体侦测告警配置
            case -268369893:
                if (msg.arg1 == 0)
                {
                    ToastUtil.showTips(R.string.all_ctrl_success);
                }
                else
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                }
                break;
                
            default:
                break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 初始化handler.
     * 
     */
    private void initHandler ()
    {
        // 用户信息
        StructCmsUserInfo structCmsUserInfo = new StructCmsUserInfo();
        // The current account id from MaApplication identifies the user to NetManage for later
        // requests.
        structCmsUserInfo.setUserId(MaApplication.getAccount());
        NetManage.getSingleton().setCmsUserInfo(structCmsUserInfo);

        // 设备ID
        NetManage.getSingleton().setDeviceId(m_strDevId);

        // 注册handler
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
