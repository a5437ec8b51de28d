/*
 * Lets the user put the Android host into pairing mode, list the peripherals it reports, and add
 * one to an area, either by picking a found device or by typing its details by hand. Tapping the
 * config area toggles a search: it sends JSON Cmd 53 to start or Cmd 54 to stop through NetManage,
 * and m_bIsAdding tracks which state is active. Replies arrive on m_handler: Cmd 53 confirms or
 * cancels the search, Cmd 55 appends a device to the list, and Cmd 50 reports the add result. The
 * add dialog sends Cmd 50 using the area and type picked in its spinners. finish() stops any
 * running search and returns RESULT_OK once any add has succeeded.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.AdapterAddSmartDeviceAndroid;
import com.adapter.AdapterCallBackListener;
import com.bean.AndroidHostAreaInfo;
import com.bean.NewDevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.view.RadiationView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*
 * 安卓主机类-添加周边设备
 */
public class MaAndroidHostAddPeripheralDevActivity extends MaBaseActivity {
    /**
     * Shows m_listNewDev through m_adapter; a row's action comes back through
     * m_adapterCallBackListener.
     */
    private ListView m_listView;

    private RadiationView m_radiationView;
    private TextView m_tvStart;

    private AdapterAddSmartDeviceAndroid m_adapter;
    /**
     * Filled only by Cmd 55 replies and cleared each time a new search starts, so it holds only
     * devices found by the current search.
     */
    private List<NewDevInfo> m_listNewDev;

    /**
     * Areas the user can pick in the add dialog, in the same order as the area spinner, so a
     * spinner position indexes this list directly.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Spinner positions are kept in fields, so reopening the dialog restores the last choice; the
     * area index is used as-is to index m_listArea.
     */
    private int m_s32SelectAreaPosition;
    private int m_s32SelectDevTypePosition;


    /**
     * True from the moment a start request is sent until a stop is sent or the host rejects the
     * start; it drives both the button toggle and the stop in finish().
     */
    private boolean m_bIsAdding;
    /**
     * Set only by a successful Cmd 50 reply, and never cleared, so one success is enough for
     * finish() to report RESULT_OK.
     */
    private boolean m_bIsAdded;

    private AlertDialog m_addAreaDevDialog;
    /**
     * Reset to true on every dialog open and flipped by the switch image; sent as "En".
     */
    boolean m_bIsDevEn;//设备使能状态

    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                // Acts as a start/stop toggle; the list is cleared before starting so that devices
                // from an earlier search do not mix with new ones.
                case R.id.layout_config:
                    if (m_bIsAdding) {
                        m_radiationView.stopRadiate();
                        m_tvStart.setText(getString(R.string.all_start));
                        stopDevSearch();

                    } else {
                        m_radiationView.startRadiate();
                        m_tvStart.setText(getString(R.string.all_stop));
                        m_listNewDev.clear();
                        m_adapter.notifyDataSetChanged();
                        startDevSearch();
                    }
                    break;

                case R.id.btn_right:
                    // 手动添加
                    showAddAreaDevDialog("");
                    break;

            }

        }

    };

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Only the JSON message codes are parsed; msg.obj must be a JSON string carrying
            // "Cmd". Any parse error or missing key is caught and printed, leaving the UI
            // unchanged.
            if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {

                LogUtil.d("CMD_JSON=" + msg.obj);

                try {

                    JSONObject obj = new JSONObject((String) msg.obj);
                    int s32Cmd = obj.getInt("Cmd");

                    switch (s32Cmd) {

                        case 50: // 添加设备(50)
                            int s32Ack = obj.getInt("Ack");

                            if (s32Ack == 0) {
                                // Only recorded here; the list is not refreshed, and the result is
                                // handed back to the caller in finish().
                                m_bIsAdded = true;
                                ToastUtil.showTips(R.string.all_ctrl_success);

                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;

                        case 53: // 开始配置  53
                            int s32DiscoverAck = obj.getInt("Ack");

                            // A non-zero Ack means the host did not enter search mode, so the
                            // radar, button text and m_bIsAdding are reset here instead of waiting
                            // for a stop. No Cmd 54 is sent in that case.
                            if (s32DiscoverAck == 0) {
                                ToastUtil.showTips(R.string.peripheral_dev_start_config);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);

                                m_radiationView.stopRadiate();
                                m_tvStart.setText(getString(R.string.all_start));
                                m_bIsAdding = false;
                            }
                            break;

                        case 55: // 发现新设备(55)
                            // Each Cmd 55 appends a row even if the same Id was already reported;
                            // duplicates are not filtered.
                            NewDevInfo newDev = new NewDevInfo();

                            newDev.setId(obj.getString("Id"));
                            newDev.setType(obj.getInt("Type"));

                            m_listNewDev.add(newDev);
                            m_adapter.notifyDataSetChanged();

                            break;


                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            // Returning false lets the Handler fall through to its own handleMessage as well.
            return false;
        }

    });

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_android_host_peripheral_dev_add);

        setBackButton();
        setTitle(R.string.peripheral_dev_code);
        Button btnRight = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText(R.string.all_manual);

        m_listView = (ListView) findViewById(R.id.lv_setting_system);

        m_listNewDev = new ArrayList<NewDevInfo>();
        m_adapter = new AdapterAddSmartDeviceAndroid(this, m_listNewDev, m_adapterCallBackListener);
        m_listView.setAdapter(m_adapter);

        // A missing extra leaves listArea null, and the size() call below throws.
        ArrayList<AndroidHostAreaInfo> listArea = (ArrayList<AndroidHostAreaInfo>) (getIntent().getSerializableExtra("IT_DATA_KEY"));
        m_listArea = new ArrayList<AndroidHostAreaInfo>();

        // With a one-entry or empty list m_listArea stays empty, and confirming the dialog then
        // sends no request.
        for (int i = 0; i < listArea.size() - 1; i++) {
            // The bound size() - 1 skips the last entry; for example, five areas give m_listArea
            // the first four.
            m_listArea.add(listArea.get(i));
        }

        ViewUtil.setViewListener(this, R.id.layout_config, m_onClickListener);

        m_radiationView = (RadiationView) findViewById(R.id.rv_view);
        m_radiationView.setMinRadius(80);
        m_radiationView.setSpeed(5);

        m_tvStart = (TextView) findViewById(R.id.tv_start);

        // Registered again in onResume; this activity has no matching unregister.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {

        @Override
        public void onListenerCallBack(int s32Cmd, int s32Arg1, int s32Arg2, int s32Arg3) {
            // Command 1 carries the row position in s32Arg1, which opens the add dialog pre-filled
            // with that device's Id; other commands are ignored.
            if (s32Cmd == 1) {
                NewDevInfo devInfo = m_listNewDev.get(s32Arg1);
                showAddAreaDevDialog(devInfo.getId());
            }
        }
    };

    /**
     * Builds the Cmd 50 JSON with the area number, the Id and Name as typed, the type spinner
     * index as Type, and the enable flag. It sends the JSON through NetManage using the platform
     * default charset. Failures are only printed, and the result arrives later as a Cmd 50 reply.
     */
    private void reqAddDev(int s32Area, String strDevId, String strDevName, int s32DevType, boolean enable) {

        try {
            JSONObject obj = new JSONObject();

            obj.put("Cmd", 50);
            obj.put("Area", s32Area);
            obj.put("Id", strDevId);
            obj.put("Name", strDevName);
            obj.put("Type", s32DevType);
            obj.put("En", enable);

            byte[] bytes = obj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startDevSearch() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 53);

            byte[] bytes = obj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is set even if building or sending the request threw, so the UI shows a running
        // search that the host may not know about.
        m_bIsAdding = true;
    }

    private void stopDevSearch() {

        try {
            JSONObject obj = new JSONObject();
            obj.put("Cmd", 54);

            byte[] bytes = obj.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytes);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared whether or not the send succeeded; a later start tap will send Cmd 53 again.
        m_bIsAdding = false;
    }

    @Override
    public void finish() {

        // Sending Cmd 54 here means leaving the screen by any path, including back, does not leave
        // a search running.
        if (m_bIsAdding) {
            stopDevSearch();
        }

        if (m_bIsAdded) {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    /**
     * strId pre-fills the Id field: it is an empty string for manual entry, or a found device's Id
     * when opened from a list row.
     */
    private void showAddAreaDevDialog(String strId) {
        m_bIsDevEn = true;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = View.inflate(this, R.layout.dialog_android_host_area_dev_add, null);
        final EditText etDevId = (EditText) view.findViewById(R.id.et_dev_id);
        final EditText etDevName = (EditText) view.findViewById(R.id.et_dev_name);
        etDevId.setText(strId);

        ViewUtil.setViewListener(view, R.id.iv_dev_en, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();

                if (id == R.id.iv_dev_en) {

                    m_bIsDevEn = !m_bIsDevEn;

                    if (m_bIsDevEn) {
                        ((ImageView) v).setImageResource(R.drawable.switch_on);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.switch_off);
                    }

                }
            }
        });

        // 防区选择
        Spinner spinnerArea = (Spinner) view.findViewById(R.id.spinner_area);
        // The area names here line up one-to-one with m_listArea, so the saved position maps back
        // to the same area when the dialog is confirmed.
        String[] strAreaSpinner = new String[m_listArea.size()];

        for (int i = 0; i < m_listArea.size(); i++) {
            strAreaSpinner[i] = m_listArea.get(i).getName();
        }

        ArrayAdapter<String> areaAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strAreaSpinner);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerArea.setAdapter(areaAdapter);
        spinnerArea.setSelection(m_s32SelectAreaPosition);

        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectAreaPosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // 设备类型选择
        Spinner spinnerDevType = (Spinner) view.findViewById(R.id.spinner_dev_type);
        // The type spinner always offers three labelled entries, and its position 0..2 is sent
        // unchanged as "Type".
        String[] strDevTypeSpinner = new String[3];

        for (int i = 0; i < strDevTypeSpinner.length; i++) {
            strDevTypeSpinner[i] = "类型" + i;
        }

        ArrayAdapter<String> devTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strDevTypeSpinner);
        devTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerDevType.setAdapter(devTypeAdapter);
        spinnerDevType.setSelection(m_s32SelectDevTypePosition);

        spinnerDevType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                m_s32SelectDevTypePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        builder.setTitle(R.string.title_add_device).setView(view);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strDevId = etDevId.getText().toString().trim();
                String strDevName = etDevName.getText().toString().trim();

                // With no areas, confirming closes the dialog without sending anything.
                if (m_listArea.isEmpty()) {
                    return;
                }
                reqAddDev(m_listArea.get(m_s32SelectAreaPosition).getNum(), strDevId, strDevName, m_s32SelectDevTypePosition, m_bIsDevEn);
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDevDialog = builder.create();
        // Touching outside does not dismiss the dialog; only the two buttons close it.
        m_addAreaDevDialog.setCanceledOnTouchOutside(false);
        m_addAreaDevDialog.show();
    }


}
