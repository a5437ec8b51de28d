/*
 * Shows and edits the timer list of one fence device, identified by the device ID and CAN ID
 * passed in the starting Intent. onCreate registers m_handler with the NetManage singleton and
 * sends a JSON get request. The reply's "L" array is turned into three list rows per timer (line,
 * mode, time) in m_listStructXmlParam. Line and mode rows are edited in SimpleListActivity and the
 * result comes back through onActivityResult. Time rows are edited in a TimePicker dialog. The
 * save button rebuilds "L" from the rows and sends a set request, whose acknowledgement is shown
 * as a toast.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防区定时设置
 */
public class MaSettingFenceTimerActivity extends MaBaseActivity {

    private String        m_strDevId;             // 设备ID
    private int           m_s32CanId;             // CAN ID

    private AnimationDrawable m_loadAnim;         // loading动画
    private ImageView         m_ivLoading;        // loading图片
    private Button            m_btnSave;          // 保存按钮

    private String[]              m_arrayOption;  // 参数名称数组
    /**
     * Flat list of rows, three per timer: timer k uses index k*3 for line, k*3+1 for mode and
     * k*3+2 for time. Both saveSetData and the click handler rely on this layout.
     */
    private List<StructXmlParam>  m_listStructXmlParam;
    private AdapterXmlParam       m_adapterXmlParam;

    private TimePicker          m_timePicker;     // 时间选择器
    private Dialog              m_dialogSetTime;  // 设置时间
    /**
     * Row index the time dialog edits. It is set in the item click handler before the dialog
     * opens, and read when the confirm button is pressed.
     */
    private int                 m_s32PositionTimer; // 对应参数的位置
    /**
     * Timer count taken from the last successful get reply. saveSetData loops over it, so before
     * any reply arrives it is 0 and a save sends an empty "L" array.
     */
    private int                 m_s32Ln;          // 定时器个数

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //设置布局
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_module_list_para);
        setTitle(R.string.setting_fence_timer);
        setBackButton();
        // 初始化加载控件
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        // The image is cleared so that the animated background drawable set on the next line shows
        // through. The cast that follows only works if loading_anim is an animation-list drawable.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) (m_ivLoading).getBackground();

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        // A missing extra gives CAN ID 0, which is then sent as-is in every request.
        m_s32CanId = it.getIntExtra("IT_DATA_KEY", 0);

        m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        ListView listViewPara = (ListView) findViewById(R.id.lv_setting_system);
        //初始化参数名称数组
        m_arrayOption = new String[] {getString(R.string.all_line), getString(R.string.all_mode), getString(R.string.all_time)};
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
                // Uses the three-rows-per-timer layout to pick the row kind. For example, position
                // 5 gives 5 % 3 = 2, which is timer 2's time row and opens the time dialog.
                // Positions 3 and 4 go to the list picker instead.
                if (position % 3 == 2)   // 定时器
                {
                    m_s32PositionTimer = position;
                    showSetTimeDialog();
                } else
                {
                    // 跳转到简单下拉列表
                    Intent it = new Intent(MaSettingFenceTimerActivity.this, SimpleListActivity.class);
                    it.putExtra("POSITION", position);
                    it.putExtra("IT_TITLE", m_listStructXmlParam.get(position).getOptionName());
                    it.putExtra("STRING_LIST", m_listStructXmlParam.get(position).getSelectorNames());
                    it.putExtra("IT_PARA", m_listStructXmlParam.get(position).getXmlVal());
                    // The request code is the row position, so onActivityResult knows which row to
                    // update.
                    startActivityForResult(it, position);
                }
            }
        });

        // 注册Socket
        NetManage.getSingleton().setDeviceId(m_strDevId);
        // Device replies arrive as Messages on m_handler. This registration must happen before
        // reqGetData or the reply is not seen here.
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
        // activity returns to the foreground, for example after the picker started for a result
        // closes.
        NetManage.getSingleton().registerHandler(m_handler);

        super.onResume();
    }

    private void reqGetData()
    {
        // Hides the save button and starts the animation. Only a device message handled in
        // m_handler turns them back.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try
        {
            JSONObject jObj = new JSONObject();
            jObj.put("Cmd", MsgDefined.JSON_CMD_FENCE_GET_TIMER_CHANGE);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_FENCE_GET_TIMER_CHANGE");
            jObj.put("CanId", m_s32CanId);

            String jsonString = jObj.toString();
            byte[] bData = jsonString.getBytes();
            // The JSON text is sent as bytes in the platform default charset.
            NetManage.getSingleton().reqDeviceJsonNew(bData);
        } catch (Exception e)
        {
            // If building or sending fails, no reply comes, so the loading state set above stays
            // until some later device message arrives.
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
            jObj.put("Cmd", MsgDefined.JSON_CMD_FENCE_SET_TIMER_CHANGE);
            jObj.put("Id", m_strDevId);
            jObj.put("User", 0);
            jObj.put("Def", "JSON_FENCE_SET_TIMER_CHANGE");
            jObj.put("CanId", m_s32CanId);

            JSONArray jArray = new JSONArray();
            // Each timer becomes one object with "S" and "M" as integers and "T" as a string, read
            // back from rows k*3 to k*3+2 through XmlDevice.
            for (int k = 0; k < m_s32Ln; k++)
            {
                JSONObject jObjP = new JSONObject();
                jObjP.put("S", XmlDevice.getS32Value(m_listStructXmlParam.get(k*3).getXmlVal()));
                jObjP.put("M", XmlDevice.getS32Value(m_listStructXmlParam.get(k*3+1).getXmlVal()));
                jObjP.put("T", XmlDevice.getStrValue(m_listStructXmlParam.get(k*3+2).getXmlVal()));
                jArray.put(jObjP);
            }
            jObj.put("L", jArray);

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
        // A cancelled picker returns without RESULT_OK, and the row keeps its old value.
        if (resultCode == RESULT_OK)
        {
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
            case R.id.btn_confirm_time:
                m_dialogSetTime.dismiss();
                // Hour and minute are joined without padding. For example, 8 hours and 5 minutes
                // give "8:5".
                String time = m_timePicker.getCurrentHour() + ":" + m_timePicker.getCurrentMinute();
                // The time is wrapped with the same setStrValue call and argument 5 that the get
                // reply uses for "T" rows, so saved and loaded rows have the same form.
                String strVal = XmlDevice.setStrValue(time, 5);

                // Writes into the row remembered when the time row was clicked.
                m_listStructXmlParam.get(m_s32PositionTimer).setXmlVal(strVal);
                m_adapterXmlParam.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 弹出设置时间弹框
     * 
     */
    private void showSetTimeDialog()
    {
        View viewTimer = View.inflate(this, R.layout.dialog_set_timer, null);
        m_timePicker = (TimePicker) viewTimer.findViewById(R.id.timepicker);

        // 去掉时间选择器中各NumberPicker的外边距
        LinearLayout mSpinners = (LinearLayout) m_timePicker.getChildAt(0);

        if (mSpinners.getChildAt(0) instanceof NumberPicker)
        {
            NumberPicker hourNumberPicker = (NumberPicker) mSpinners.getChildAt(0);

            ViewGroup.LayoutParams params = hourNumberPicker.getLayoutParams();
            ViewGroup.MarginLayoutParams mlp;

            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                mlp = (ViewGroup.MarginLayoutParams) params;
            } else
            {
                // When the existing params carry no margins, they are copied into
                // MarginLayoutParams so that setMargins can be applied.
                mlp = new ViewGroup.MarginLayoutParams(params);
            }

            mlp.setMargins(0, 0, 0, 0);
            hourNumberPicker.setLayoutParams(mlp);
        }

        // Clears margins on every NumberPicker in the nested group, and skips other children such
        // as separators.
        LinearLayout mSpinnersMin = (LinearLayout) mSpinners.getChildAt(1);
        for (int i = 0; i < mSpinnersMin.getChildCount(); i++)
        {
            if (mSpinnersMin.getChildAt(i) instanceof NumberPicker)
            {
                NumberPicker numberPicker = (NumberPicker) mSpinnersMin.getChildAt(i);

                ViewGroup.LayoutParams params = numberPicker.getLayoutParams();
                ViewGroup.MarginLayoutParams mlp;

                if (params instanceof ViewGroup.MarginLayoutParams)
                {
                    mlp = (ViewGroup.MarginLayoutParams) params;
                } else
                {
                    mlp = new ViewGroup.MarginLayoutParams(params);
                }

                mlp.setMargins(0, 0, 0, 0);
                numberPicker.setLayoutParams(mlp);
            }
        }
        // The confirm button shares m_onClickListener, which tells it apart from the save button
        // by view ID.
        ButtonUtil.setButtonListener(viewTimer, R.id.btn_confirm_time, m_onClickListener);

        // A new Dialog is built on each open, and the field keeps only the latest one for the
        // confirm handler to dismiss.
        m_dialogSetTime = new Dialog(this, R.style.BaseDialogStyle);
        m_dialogSetTime.setContentView(viewTimer);
        m_dialogSetTime.show();
    }
    /**
     * FunDescribe:改变状态
     * 
     * @param s32State 1-请求中 2-请求结束
     */
    private void changeState(int s32State)
    {// 状态机
        // Only the two loading constants change the UI, and any other value is ignored.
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

    /**
     * Runs on the main thread because the Handler is created with the activity. Every path returns
     * false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what) {
            case MsgDefined.CMD_DEVICE_BIN_NEW:
            {// 设备消息处理
                LogUtil.d("CMD_JSON=" + msg.obj);
                // The loading state is dismissed for any device message, before the command is
                // checked. A reply to either request ends it.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS); // 取消等待

                try
                {
                    JSONObject cmdObj = new JSONObject((String) msg.obj);
                    int jsonCmd = cmdObj.getInt("Cmd");
                    // A reply missing "Cmd" or "Ack" throws here and falls into the catch below,
                    // with the list left unchanged.
                    int jsonAck = cmdObj.getInt("Ack");
                    switch (jsonCmd) {
                    case MsgDefined.JSON_CMD_FENCE_GET_TIMER_CHANGE:
                        if (0 == jsonAck)
                        {
                            // The rows are rebuilt from scratch, so edits made before the reply
                            // are discarded.
                            m_listStructXmlParam.clear();
                            // 获取L结构体
                            JSONArray lArray = cmdObj.getJSONArray("L");
                            // Stored so that saveSetData sends back as many timers as the device
                            // reported.
                            m_s32Ln = lArray.length();
                            for (int i = 0; i < lArray.length(); i++)
                            {
                                JSONObject jsMul = lArray.getJSONObject(i);
                                // j follows m_arrayOption, which has three labels matching cases 0
                                // to 2, giving the line, mode and time rows.
                                for (int j = 0; j < m_arrayOption.length; j++)
                                {
                                    StructXmlParam structXmlParam = new StructXmlParam();
                                    String str = "";
                                    switch (j) {
                                    case 0:
                                        str = XmlDevice.setTypValue(jsMul.getInt("S"));
                                        // Four line choices are offered for the "S" value: none,
                                        // A, B and A+B.
                                        structXmlParam.setSelectorNames(new String[]{getString(R.string.all_no_select), getString(R.string.all_line) + "A", getString(R.string.all_line) + "B",
                                            getString(R.string.all_line) + "A+B"});
                                        break;
                                    case 1:
                                        str = XmlDevice.setTypValue(jsMul.getInt("M"));
                                        structXmlParam.setSelectorNames(new String[]{getString(R.string.setting_area_status_high), getString(R.string.setting_area_status_low), getString(R.string.setting_area_status_disarm)});
                                        break;
                                    case 2:
                                        // The time row has no selector names, and only the time
                                        // dialog edits it.
                                        str = XmlDevice.setStrValue(jsMul.getString("T"), 5);
                                        break;

                                    default:
                                        break;
                                    }
                                    structXmlParam.setXmlVal(str);
                                    // The label is prefixed with the 1-based timer number. For
                                    // example, timer index 1 gives "2." followed by the option
                                    // label.
                                    structXmlParam.setOptionName((i + 1) + "." + m_arrayOption[j]);
                                    m_listStructXmlParam.add(structXmlParam);
                                }
                            }
                            m_adapterXmlParam.notifyDataSetChanged();

                        } else
                        {// 发送失败
                            // A nonzero Ack is turned into a message text by DeviceUtil and shown,
                            // and the current rows are kept.
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(jsonAck));
                        }
                        break;
                    case MsgDefined.JSON_CMD_FENCE_SET_TIMER_CHANGE:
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
            return false;
        }
    });

}
