/*
 * Shows and edits one fence device's zone settings, with the device named by the ID and CAN ID
 * from the starting Intent. A JSON get request is sent on create, and m_handler turns the reply's
 * Type, Area, Zone, WarningTime and RelayTime fields into list rows labelled from the FenceZone
 * string array. Clicking a row opens MaEditParaActivity or SimpleListActivity depending on the row
 * type, and onActivityResult writes the returned value back into that row. Save reads the first
 * five rows by fixed index into a set request, and the device's acknowledgement is shown as a
 * toast.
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

import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSettingFenceZoneActivity extends MaBaseActivity {

    private String        m_strDevId;             // 设备ID
    private int           m_s32CanId;             // CAN ID

    private AnimationDrawable m_loadAnim;         // loading动画
    private ImageView         m_ivLoading;        // loading图片
    private Button            m_btnSave;          // 保存按钮

    private String[]              m_arrayOption;  // 参数名称数组
    /**
     * Rows in the order of the switch in m_handler: index 0 Type, 1 Area, 2 Zone, 3 WarningTime, 4
     * RelayTime. saveSetData reads them by these fixed indexes.
     */
    private List<StructXmlParam>  m_listStructXmlParam;
    private AdapterXmlParam       m_adapterXmlParam;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置布局
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_zone);
        setBackButton();
        // 初始化加载控件
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so the animated background shows. The cast below needs loading_anim
        // to be an animation-list drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) (m_ivLoading).getBackground();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        // A missing extra gives CAN ID 0, which is sent unchanged in both requests.
        m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView listViewPara = (ListView) findViewById(R.id.lv_setting_system);
        //初始化参数名称数组
        m_arrayOption = getResources().getStringArray(R.array.FenceZone);
        //初始化参数值数组
        m_listStructXmlParam = new ArrayList<StructXmlParam>();
        //初始化adapter
        m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
        //绑定adapter
        listViewPara.setAdapter(m_adapterXmlParam);
        //列表点击监听
        listViewPara.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Rows whose type is neither text nor selector do nothing on click.
                if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT)
                {
                    // 跳转到编辑页面
                    Intent it = new Intent(MaSettingFenceZoneActivity.this, MaEditParaActivity.class);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    // The request code is the row position, so the edited value returns to the
                    // same row.
                    startActivityForResult(it, position);
                } else if (m_listStructXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR)
                {
                    // 跳转到简单下拉列表
                    Intent it = new Intent(MaSettingFenceZoneActivity.this, SimpleListActivity.class);
                    it.putExtra("POSITION", position);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    startActivityForResult(it, position);
                }
            }
        });

        // 注册Socket
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Replies to the requests below reach this activity only through this handler.
        NetManage.getSingleton().registerHandler(m_handler);
        // 查询信息
        reqGetData();
    }
    @Override
    protected void onResume()
    {
        // 注册Socket
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Points the shared NetManage singleton back at this device and handler each time the
        // activity resumes, for example after an editor started for a result returns.
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    private void reqGetData()
    {
        // Hides save and starts the animation until m_handler receives a device message.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try
        {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_ZONE_SETTING);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_FENCE_GET_ZONE_SETTING");
            jObj.put("CanId", m_s32CanId);
            String jsonString = jObj.toString();
            byte[] bData = jsonString.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bData);
        } catch (Exception e)
        {
            // A failure here sends nothing, so the loading state stays until some other device
            // message arrives.
            e.printStackTrace();
        }
    }

    /**
     * FunDescribe: 保存设置数据
     */
    private void saveSetData()
    {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try
        {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_CMD_FENCE_SET_ZONE_SETTING);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_CMD_FENCE_SET_ZONE_SETTING");
            jObj.put("CanId", m_s32CanId);

            // Requires the list to have been filled by a successful get reply. On an empty list
            // get(0) throws, and the catch below only prints it.
            jObj.put("Type", XmlDevice.getS32Value(m_listStructXmlParam.get(0).getXmlVal()));
            jObj.put("Area", XmlDevice.getS32Value(m_listStructXmlParam.get(1).getXmlVal()));
            jObj.put("Zone", XmlDevice.getS32Value(m_listStructXmlParam.get(2).getXmlVal()));
            jObj.put("WarningTime", XmlDevice.getS32Value(m_listStructXmlParam.get(3).getXmlVal()));
            jObj.put("RelayTime", XmlDevice.getS32Value(m_listStructXmlParam.get(4).getXmlVal()));

            String jsonString = jObj.toString();
            byte[] bData = jsonString.getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(bData);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * DESCRIPTION:接收子页面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            // Takes the edited value under "IT_PARA". A result other than RESULT_OK leaves the row
            // as it was.
            String strPara = data.getExtras().getString("IT_PARA");
            // 更新数值
            m_listStructXmlParam.get(requestCode).setXmlVal(strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            switch (v.getId()) {
            case R.id.btn_right: // 保存
                saveSetData();
                break;
            default:
                break;
            }
        }
    };

    /**
     * FunDescribe:改变状态
     * 
     * @param s32State 1-请求中 2-请求结束
     */
    private void changeState(int s32State)
    {// 状态机
        // Only the two loading constants change the UI.
        switch (s32State) {
        case ConstantDefined.LOADING_ANIM_SHOW:// 请求中
            m_ivLoading.setVisibility(View.VISIBLE);
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadAnim.start();
            break;
        case ConstantDefined.LOADING_ANIM_DISMISS:// 请求结束
            m_loadAnim.stop();
            m_ivLoading.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what) {
            case MsgDefined.CMD_DEVICE_BIN_NEW:
            {// 设备消息处理
                LogUtil.d("CMD_JSON=" + msg.obj);
                // The loading state ends on any device message, whichever command it answers.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS); // 取消等待

                try
                {
                    JSONObject cmdObj = new JSONObject((String) msg.obj);
                    int jsonCmd = cmdObj.getInt("Cmd");
                    // A missing "Cmd" or "Ack" throws and lands in the catch below, with the rows
                    // left unchanged.
                    int jsonAck = cmdObj.getInt("Ack");
                    switch (jsonCmd) {
                    case MsgDefined.JSON_CMD_FENCE_GET_ZONE_SETTING:
                        if (0 == jsonAck)
                        {
                            // Rows are rebuilt from scratch, so unsaved edits are lost when a get
                            // reply arrives.
                            m_listStructXmlParam.clear();
                            String str = "";
                            StructXmlParam structXmlParam;
                            for (int i = 0; i < m_arrayOption.length; i++)
                            {
                                structXmlParam = new StructXmlParam();
                                // Reset for each row, so an index beyond 4 gets an empty value and
                                // no selector names.
                                str = "";
                                switch (i) {
                                case 0:
                                    str = XmlDevice.setTypValue(cmdObj.getInt("Type"));
                                    // Type is a selector with two fixed choices, single zone and
                                    // double zone.
                                    structXmlParam.setSelectorNames(new String[]{"单防区", "双防区"});
                                    break;
                                case 1:
                                    // Area and Zone are wrapped with the range 0 to 65535.
                                    str = XmlDevice.setS32Value(cmdObj.getInt("Area"), 0, 65535);
                                    break;
                                case 2:
                                    str = XmlDevice.setS32Value(cmdObj.getInt("Zone"), 0, 65535);
                                    break;
                                case 3:
                                    // WarningTime and RelayTime are wrapped with the range 0 to
                                    // 999.
                                    str = XmlDevice.setS32Value(cmdObj.getInt("WarningTime"), 0, 999);
                                    break;
                                case 4:
                                    str = XmlDevice.setS32Value(cmdObj.getInt("RelayTime"), 0, 999);
                                    break;

                                default:
                                    break;
                                }
                                structXmlParam.setXmlVal(str);
                                // The row label comes straight from the FenceZone string array at
                                // the same index.
                                structXmlParam.setOptionName(m_arrayOption[i]);
                                m_listStructXmlParam.add(structXmlParam);
                            }
                            m_adapterXmlParam.notifyDataSetChanged();

                        } else
                        {// 发送失败
                            // A nonzero Ack is shown as the text DeviceUtil maps it to.
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(jsonAck));
                        }
                        break;
                    case MsgDefined.JSON_CMD_FENCE_SET_ZONE_SETTING:
                        if (0 == jsonAck)
                        {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else
                        {// 发送失败
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(jsonAck));
                        }
                        break;
                    default:
                        break;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            }

            default:
                return false;
            }
            // Returning false in every case leaves the Handler's own handleMessage to run after
            // this callback.
            return false;
        }
    });

}
