/*
 * Lets the user search for peripheral devices through a host device, list each one the host
 * reports, and add a chosen one to an area over JSON commands. The config toggle sends a search
 * start or end request, and replies arrive as JSON strings on a handler registered with NetManage.
 * Each search result becomes a row. Clicking a row opens a dialog whose area, type and mode
 * choices are kept in fields. The dialog's confirm button builds the add request. A successful add
 * reply marks the row and makes finish() return RESULT_OK to the caller.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.MaApplication;
import com.adapter.AdapterAddSmartDeviceJson;
import com.adapter.AdapterCallBackListener;
import com.bean.AndroidHostAreaInfo;
import com.bean.NewDevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaAddPeripheralDevJsonActivity extends MaBaseActivity
{
    private RadiationView m_radiationView;
    /**
     * True from sending the search start request until stopDevSearch(), a failed start reply or
     * any end reply; picks the toggle's action and makes finish() stop the search.
     */
    private boolean m_bIsAdding;
    private TextView m_tvStart;

    private LoadingDialog m_dialogWait;

    private List<NewDevInfo> m_listNewDev;
    private AdapterAddSmartDeviceJson m_adapter;
    private ArrayList<AndroidHostAreaInfo> m_listArea;

    private String m_strDevId;
    private String m_strUser;

    /**
     * Area number taken from the intent, 1 when absent; used only to preselect the matching entry
     * in the dialog's area spinner.
     */
    private int m_s32SelectArea;
    /**
     * Index into m_listArea, not an area number; converted with getNum() when the add request is
     * built.
     */
    private int m_s32SelectAreaPosition;
    private int m_s32SelectDevTypePosition;
    /**
     * Mode code derived from the mode spinner position; reqAddDev() reads it to choose the id
     * prefix.
     */
    private int m_s32SelectDevModePosition;
    /**
     * Raw mode spinner position, kept so the dialog reopens with the same mode selected.
     */
    private int m_s32SelectDevModeSpinnerPosition;
    /**
     * Sent as "E" in the add request; set to true each time the dialog opens and flipped by the
     * switch icon.
     */
    private boolean m_bIsDevEn = false;
    /**
     * Set by any successful add reply and never cleared, so one success is enough for finish() to
     * report RESULT_OK.
     */
    private boolean m_bIsAdded;
    /**
     * "W" value of the row last clicked, sent back unchanged in the add request.
     */
    private int m_s32W;

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            switch (id)
            {
            case R.id.btn_right:
                // Manual entry hands the host id and the area list to the info activity, with
                // request code 100.
                Intent intent = new Intent(MaAddPeripheralDevJsonActivity.this, MaAddPeripheralDevInfoJsonActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DATA_KEY", m_listArea);
                startActivityForResult(intent, 100);
                break;

            case R.id.layout_config:
            {
                // One view both starts and stops the search: m_bIsAdding decides which request is
                // sent, and the radiation animation and label follow it.
                if (m_bIsAdding)
                {
                    m_radiationView.stopRadiate();
                    m_tvStart.setText(getString(R.string.all_start));
                    stopDevSearch();
                }
                else
                {
                    m_radiationView.startRadiate();
                    m_tvStart.setText(getString(R.string.all_stop));
                    // Rows from an earlier round are dropped before a new search, so the list
                    // shows only devices reported after this start.
                    m_listNewDev.clear();
                    m_adapter.notifyDataSetChanged();
                    startDevSearch();
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Replies arrive here from NetManage as message what codes with a JSON string in obj; the
     * "Cmd" field selects the handling.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // only JSON command replies are handled here
            if (msg.what != MsgDefined.CMD_ANDROID_HOST_JSON && msg.what != MsgDefined.CMD_DEVICE_BIN_NEW)
            {
                // Returning false leaves other message types for any other handling of the
                // message.
                return false;
            }

            LogUtil.d("CMD_JSON = " + msg.obj);
            try
            {
                // A malformed or non-string reply throws and is only logged by the catch below, so
                // that reply is ignored.
                JSONObject object = new JSONObject((String)msg.obj);
                String strId;
                int s32Cmd = object.getInt("Cmd");
                switch (s32Cmd)
                {
                case MsgDefined.JSON_CMD_REQ_DEV_ADD:
                {
                    //{"Cmd":1202,"Ack":0,"I":"1234567"}
                    int s32AddAck = object.getInt("Ack");
                    // The loading dialog opened by reqAddDev() is closed for both success and
                    // failure acks.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    if (s32AddAck == 0)
                    {
                        m_bIsAdded = true;
                        strId = object.getString("I");
                        if (!TextUtils.isEmpty(strId))
                        {
                            NewDevInfo info;
                            // Linear search by id; only the first row with an equal id is marked,
                            // and the list is refreshed even when none matches.
                            for (int i = 0; i < m_listNewDev.size(); i++)
                            {
                                info = m_listNewDev.get(i);
                                if (strId.equals(info.getId()))
                                {
                                    info.setId(strId);
                                    info.setAdded(true);
                                    break;
                                }
                            }
                            m_adapter.notifyDataSetChanged();
                        }
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    }
                    else
                    {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32AddAck));
                    }
                    break;
                }

                case MsgDefined.JSON_CMD_REQ_DEV_SEARCH_R:
                {
                    //{“Cmd”:1207,”I”:”80C404”, “T”:1, “W”:85}
                    NewDevInfo devInfo = new NewDevInfo();
                    devInfo.setId(object.getString("I"));
                    devInfo.setType(object.getInt("T"));
                    // W is kept per reported device and taken when the user clicks its row.
                    devInfo.setW(object.getInt("W"));
                    m_listNewDev.add(devInfo);
                    m_adapter.notifyDataSetChanged();
                    break;
                }

                case MsgDefined.JSON_CMD_REQ_DEV_SEARCH_S:
                {
                    //{"Cmd":1205,"Ack":0}
                    int s32StartWifi = object.getInt("Ack");
                    // A non-zero ack means the search did not start, so the animation, label and
                    // m_bIsAdding are reset here, undoing what startDevSearch() set.
                    if (s32StartWifi == 0)
                    {
                        ToastUtil.showTips(R.string.peripheral_dev_start_config);
                    }
                    else
                    {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32StartWifi));
                        m_radiationView.stopRadiate();
                        m_tvStart.setText(getString(R.string.all_start));
                        m_bIsAdding = false;
                    }
                    break;
                }
                case MsgDefined.JSON_CMD_REQ_DEV_SEARCH_E:
                {
                    //{"Cmd":1206,"Ack":0}
                    int s32EndWifi = object.getInt("Ack");
                    if (s32EndWifi == 0)
                    {
                        ToastUtil.showTips(R.string.peripheral_dev_end_config);
                    }
                    else
                    {
                        ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32EndWifi));
                    }
                    // The search is treated as ended whatever the ack, so the UI always returns to
                    // the start state.
                    m_radiationView.stopRadiate();
                    m_tvStart.setText(getString(R.string.all_start));
                    m_bIsAdding = false;
                    break;
                }
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Even handled replies return false.
            return false;
        }
    });

    private AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener()
    {

        @Override
        public void onListenerCallBack(int s32Cmd, int s32Arg1, int s32Arg2, int s32Arg3)
        {
            // Command 1 carries the clicked row index in s32Arg1. The device's type, with the
            // submit-time shift of 10 undone, gives the initial type spinner position.
            if (s32Cmd == 1)
            {
                // s32Arg1 is used directly as the list index, so it must be a valid row position.
                NewDevInfo info = m_listNewDev.get(s32Arg1);
                m_s32W = info.getW();
                m_s32SelectDevTypePosition = (info.getType() > 25 ? info.getType() - 10 : info.getType());
                showAddAreaDevDialog(info.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_add_peripheral_dev_json);
        setBackButton();
        setTitle(R.string.peripheral_dev_code);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Area number used only for preselection; the request's area comes from the dialog's
        // spinner.
        m_s32SelectArea = intent.getIntExtra("IT_DEV_AREA", 1);
        // The area list must be present: the dialog and the confirm button index it without a null
        // check.
        m_listArea = (ArrayList<AndroidHostAreaInfo>)intent.getSerializableExtra("IT_DATA_KEY");
        m_strUser = MaApplication.getAccount();

        Button button = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.all_manual);

        ListView listView = (ListView)findViewById(R.id.lv_setting_system);
        m_listNewDev = new ArrayList<NewDevInfo>();
        m_adapter = new AdapterAddSmartDeviceJson(this, m_listNewDev, m_adapterCallBackListener);
        listView.setAdapter(m_adapter);

        //config
        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);
        m_radiationView = (RadiationView)findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(5);
        m_tvStart = (TextView)findViewById(R.id.tv_start);

        m_dialogWait = new LoadingDialog(this);

        // Registered again in onResume(), so replies are received after the activity comes back to
        // the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume()
    {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * The id gets a four-letter prefix chosen by the mode code. Example: mode spinner position 4
     * sets mode code 6, so id "80C404" is sent as "ABUS80C404". Mode codes without a case are sent
     * unprefixed.
     */
    private void reqAddDev(int s32Area, String strDevId, String strName, int s32Type)
    {
        // The loading dialog stays up until an add reply reaches the handler.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        switch (m_s32SelectDevModePosition)
        {
        case 6:
            strDevId = "ABUS" + strDevId;
            break;
        case 7:
            strDevId = "LINE" + strDevId;
            break;
        case 9:
            strDevId = "SBUS" + strDevId;
            break;
        case 10:
            strDevId = "GPIO" + strDevId;
            break;
        case 11:
            strDevId = "INIO" + strDevId;
            break;
        default:
            break;
        }

        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_ADD);
            // "Id" addresses the host device, while "I" carries the peripheral id, which may be
            // prefixed.
            object.put("Id", m_strDevId);
            object.put("User", 0);
            object.put("Def", "JSON_CMD_REQ_DEV_ADD");
            object.put("A", s32Area);
            object.put("E", m_bIsDevEn);
            object.put("I", strDevId);
            object.put("N", strName);
            object.put("W", m_s32W);
            object.put("T", s32Type);
            // Encoded with the platform default charset before being passed to NetManage.
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void startDevSearch()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_SEARCH_S);
            object.put("Id", m_strDevId);
            object.put("User", m_strUser);
            object.put("Def", "JSON_DEV_SEARCH_S");
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Set even if building or sending the request threw, since the exception is only logged.
        m_bIsAdding = true;
    }

    private void stopDevSearch()
    {
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_CMD_REQ_DEV_SEARCH_E);
            object.put("Id", m_strDevId);
            object.put("User", m_strUser);
            object.put("Def", "JSON_DEV_SEARCH_E");
            byte[] bytes = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Cleared right away, without waiting for the end reply.
        m_bIsAdding = false;
    }

    @Override
    public void finish()
    {
        // Leaving while a search runs sends the end request first, so the host is told to stop
        // searching.
        if (m_bIsAdding)
        {
            stopDevSearch();
        }
        if (m_bIsAdded)
        {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void changeState(int s32State)
    {
        switch (s32State)
        {
        case ConstantDefined.LOADING_ANIM_SHOW:
            // The target device id is set on NetManage before the wait dialog shows.
            NetManage.getSingleton().setDeviceId(m_strDevId);
            m_dialogWait.show();
            break;
        case ConstantDefined.LOADING_ANIM_DISMISS:
            m_dialogWait.dismiss();
            break;

        default:
            break;
        }
    }

    /**
     * Builds a new dialog on each row click. The spinners' initial selections come from the shared
     * selection fields, so values chosen last time carry over to the next opening unless a click
     * overrides them.
     */
    private void showAddAreaDevDialog(String strDevId)
    {
        // Each opening starts with the device enabled, regardless of the previous toggle.
        m_bIsDevEn = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_android_host_area_dev_add, null);
        final EditText etDevId = (EditText)dialogView.findViewById(R.id.et_dev_id);
        final EditText etDevName = (EditText)dialogView.findViewById(R.id.et_dev_name);
        etDevId.setText(strDevId);

        ViewUtil.setViewListener(dialogView, R.id.iv_dev_en, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        if (v.getId() == R.id.iv_dev_en)
                        {
                            m_bIsDevEn = !m_bIsDevEn;
                            ((ImageView)v).setImageResource(m_bIsDevEn ? R.drawable.switch_on : R.drawable.switch_off);
                        }
                    }
                });

        //区域
        Spinner spinner = (Spinner)dialogView.findViewById(R.id.spinner_area);
        AndroidHostAreaInfo hostAreaInfo;
        // Names are filled by list position, so spinner position i maps back to m_listArea.get(i);
        // a null entry leaves a null name at that position.
        String[] strAreas = new String[m_listArea.size()];
        for (int i = 0; i < m_listArea.size(); i++)
        {
            hostAreaInfo = m_listArea.get(i);
            if (hostAreaInfo != null)
            {
                strAreas[i] = hostAreaInfo.getName();
                // If no area number matches, the position from the previous opening (initially 0)
                // stays selected.
                if (hostAreaInfo.getNum() == m_s32SelectArea)
                {
                    m_s32SelectAreaPosition = i;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAreas);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(m_s32SelectAreaPosition);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id)
            {
                m_s32SelectAreaPosition = s32Position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterViewParent)
            {
            }
        });

        //设备类型
        Spinner spinnerDev = (Spinner)dialogView.findViewById(R.id.spinner_dev_type);
        spinnerDev.setSelection(m_s32SelectDevTypePosition);
        spinnerDev.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id)
            {
                m_s32SelectDevTypePosition = s32Position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterViewParent)
            {
            }
        });

        //设备模式
        Spinner spinnerDevMode = (Spinner)dialogView.findViewById(R.id.spinner_dev_mode);
        spinnerDevMode.setSelection(m_s32SelectDevModeSpinnerPosition);
        spinnerDevMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterViewParent, View view, int s32Position, long s64Id)
            {
                m_s32SelectDevModeSpinnerPosition = s32Position;
                // Spinner positions 4 to 8 map to mode codes 6, 7, 9, 10 and 11. Any other
                // position is used as its own code, e.g. position 2 gives code 2.
                switch (s32Position)
                {
                case 4:
                    m_s32SelectDevModePosition = 6;
                    break;
                case 5:
                    m_s32SelectDevModePosition = 7;
                    break;
                case 6:
                    m_s32SelectDevModePosition = 9;
                    break;
                case 7:
                    m_s32SelectDevModePosition = 10;
                    break;
                case 8:
                    m_s32SelectDevModePosition = 11;
                    break;
                default:
                    m_s32SelectDevModePosition = s32Position;
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterViewParent)
            {
            }
        });
        builder.setTitle(R.string.title_add_device).setView(dialogView);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String strDevId = etDevId.getText().toString().trim();
                String strDevName = etDevName.getText().toString().trim();
                // The type sent is the spinner position plus 10 above 15, e.g. position 16 sends
                // type 26, which the row click maps back to position 16.
                reqAddDev(m_listArea.get(m_s32SelectAreaPosition).getNum(),
                        strDevId,
                        strDevName,
                        (m_s32SelectDevTypePosition > 15 ? m_s32SelectDevTypePosition + 10 : m_s32SelectDevTypePosition));
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog dialog = builder.create();
        // Only the buttons close the dialog; touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
