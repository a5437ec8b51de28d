/*
 * Shows the editable fields of one wireless remote, sensor or switch as a list, lets the user edit
 * each field in a child screen, and sends the edited values to the host as a JSON request.
 * onCreate reads the device kind from the "IT_DATA_KEY" extra and fills m_devInfo from the passed
 * DevInfo in a fixed order. The adapter, the row click listener, onActivityResult and the three
 * request builders all index into that order by row position. A row click starts an editor with
 * the row position as request code, and onActivityResult writes the returned value back into the
 * same slot. Save sends the matching request, and m_handler shows a success or failure tip when
 * the host acknowledges it.
 */
package com.activity.panel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class SettingWirelessEditParaJsonActivity extends MaBaseActivity {
    private ListView m_lvList;
    private TextView m_btnSave;
    private String[] m_paraInfo;
    /**
     * Current field values indexed by row. For a remote: 0 id, 1 name, 2 area. For a sensor: 0 id,
     * 1 alarm type index, 2 voice index, 3 area, 4 name. For a switch: 0 id, 1 name. The whole
     * list goes back to the caller under "IT_HMDATA" when the back button is pressed.
     */
    private ArrayList m_devInfo;
    private String m_strDevId;
    /**
     * Holds the "IT_IS_ONLINE" extra and is passed on unchanged to every editor screen.
     */
    private boolean m_isArea8;
    private AdapterJson m_adapter;
    /**
     * Index of this device in the caller's list; sent as "Num" in every set request and returned
     * as "IT_POSITION" on back.
     */
    private int m_position;
    private String m_strPreTitle;
    /**
     * Device kind from "IT_DATA_KEY"; it chooses the title, the labels, how rows are drawn and
     * edited, and which request Save sends.
     */
    private int m_s32DevType;
    private TextView textView;
    private long m_s64DevType;
    private int m_count;
    private int m_offset;
    /**
     * Alarm type labels supplied by the caller under "IT_RESULT_DATA_KEY", loaded only for
     * sensors; sensor slot 1 holds an index into this list.
     */
    private ArrayList m_alarmType;
    /**
     * Voice labels from the SensorAlarmType string array; sensor slot 2 holds an index into this
     * list.
     */
    private ArrayList m_voiceType;

    /**
     * Registered with NetManage; both message kinds carry a JSON string in msg.obj and are handled
     * the same way.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:

                    LogUtil.d("CMD_JSON="+msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");

                        // Only replies to the three set commands produce a tip: Ack 0 shows
                        // success, any other value shows failure. Replies to other commands are
                        // ignored.
                        if (s32Cmd == MsgDefined.JSON_HOST_SET_REMOTE
                                || s32Cmd == MsgDefined.JSON_HOST_SET_SENSOR
                                || s32Cmd == MsgDefined.JSON_HOST_SET_SWITCH) {
                            if (s32Ack == 0) {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
            // Returning false leaves the message to the Handler's own handleMessage as well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);

        // Back returns the field list, edited or not, with the original position as RESULT_OK,
        // whether or not Save was pressed.
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("IT_POSITION", m_position);
                intent.putExtra("IT_HMDATA", m_devInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        m_btnSave = (TextView) findViewById(R.id.btn_right);
        m_btnSave.setVisibility(View.VISIBLE);
        m_btnSave.setText(R.string.all_save);

        // Save sends the request matching the device kind; any other kind sends nothing.
        findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
                    reqSetRemoteInfo();
                } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
                    reqSetSensorInfo();
                } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
                    reqSetSwitchInfo();
                }
            }
        });
        // Created before the intent is read so the device-kind branches below can append to it.
        m_devInfo = new ArrayList();
        m_voiceType = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.SensorAlarmType)));

        // Default title, replaced below once the device kind is known.
        setTitle(R.string.wireless_remote);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_isArea8 = intent.getBooleanExtra("IT_IS_ONLINE", false);
        m_position = intent.getIntExtra("IT_POSITION", -1);
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_lvList = (ListView) findViewById(R.id.lv_setting_system);
        // The listener reads m_s32DevType at click time, so it sees the value assigned further
        // down in onCreate. Every branch uses the row position as request code, which
        // onActivityResult uses to pick the slot to update.
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
                    // Remote rows 0 and 1 (id and name) are prepared with setDtaValue, row 2
                    // (area) with setBitValue.
                    if (position < 2) {
                        intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));

                    }else {
                        intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
                    }

                    intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                    intent.putExtra("IT_IS_ONLINE", m_isArea8);
                    intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position );

                } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
                    // Sensor rows 0 and 4 (id and name) use setDtaValue and row 3 (area) uses
                    // setBitValue; rows 1 and 2 open SettingParaJsonActivity with the alarm or
                    // voice label list and the current index.
                    if (position == 0 || position == 4) {
                        intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
                        intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
                    }else if (position == 3){
                        intent.putExtra("IT_PARA", XmlDevice.setBitValue(m_devInfo.get(position).toString()));
                        intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
                    }
                    else {
                        Bundle data = new Bundle();
                        data.putSerializable("IT_HMDATA", (position == 1) ? m_alarmType : m_voiceType);
                        intent.putExtra("IT_PARA", m_devInfo.get(position).toString());
                        intent.putExtras(data);
                        intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingParaJsonActivity.class);
                    }
                    intent.putExtra("IT_IS_ONLINE", m_isArea8);
                    intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                    startActivityForResult(intent, position );

                } else {
                    intent.putExtra("IT_IS_ONLINE", m_isArea8);
                    intent.putExtra("IT_PARA", XmlDevice.setDtaValue(m_devInfo.get(position).toString()));
                    intent.putExtra("IT_NEXT_BACK", getString(R.string.all_back));
                    intent.setClass(SettingWirelessEditParaJsonActivity.this, SettingEditParaActivity.class);
                    startActivityForResult(intent, position );
                }
            }
        });

        // Must be set before the adapter is created, because getView reads it and the branch below
        // decides m_paraInfo, which sets the row count.
        m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);

        // Each branch picks a label array and fills m_devInfo in the same row order; getCount uses
        // the label array length, so m_devInfo needs at least that many entries.
        if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
            setTitle(R.string.wireless_remote);
            m_strPreTitle = getString(R.string.wireless_remote);
            m_paraInfo = getResources().getStringArray(R.array.RemoteInfo);

            // For every known kind the DevInfo under "IT_HMDATA" is read without a null check, so
            // the caller must supply it.
            DevInfo remoteInfo = (DevInfo) intent.getSerializableExtra("IT_HMDATA");
            m_devInfo.add(remoteInfo.getId());
            m_devInfo.add(remoteInfo.getName());
            m_devInfo.add(remoteInfo.getArea());

        } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
            setTitle(R.string.wireless_sensor);
            m_strPreTitle = getString(R.string.wireless_sensor);
            m_paraInfo = getResources().getStringArray(R.array.SensorInfo);

            DevInfo sensorInfo = (DevInfo) intent.getSerializableExtra("IT_HMDATA");
            m_alarmType = (ArrayList) intent.getSerializableExtra("IT_RESULT_DATA_KEY");
            m_devInfo.add(sensorInfo.getId());
            m_devInfo.add(sensorInfo.getAlarmType());
            m_devInfo.add(sensorInfo.getVoice());
            m_devInfo.add(sensorInfo.getArea());
            m_devInfo.add(sensorInfo.getName());
        } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SWITCH) {
            setTitle(R.string.wireless_title_switch);
            m_strPreTitle = getString(R.string.wireless_switch);
            m_paraInfo = getResources().getStringArray(R.array.SwitchInfo);

            DevInfo switchInfo = (DevInfo) intent.getSerializableExtra("IT_HMDATA");
            m_devInfo.add(switchInfo.getId());
            m_devInfo.add(switchInfo.getName());
        }

        m_adapter = new AdapterJson();
        m_lvList.setAdapter(m_adapter);

        // Registered here and again in every onResume.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Groups the two text views of a row; getView creates a new one for every call.
     */
    class ViewHolder {
        TextView tvDevInfo;
        TextView tvDevPara;
    }

    /**
     * Inflates a fresh row on every getView call and does not reuse convertView.
     */
    class AdapterJson extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes from the label array, not from m_devInfo.
            return m_paraInfo.length;
        }

        @Override
        public Object getItem(int position) {
            return m_paraInfo[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view = View.inflate(MaApplication.getContext(), R.layout.item_ma_simple_edit, null);
            holder.tvDevInfo = (TextView) view.findViewById(R.id.tv_title);
            holder.tvDevInfo.setText(m_paraInfo[position]);
            holder.tvDevPara = (TextView) view.findViewById(R.id.tv_content);
            // Area rows (remote 2, sensor 3) show empty content; sensor rows 1 and 2 show the
            // label at the stored index, e.g. a voice index of 1 shows m_voiceType.get(1).
            if (m_s32DevType == ConstantDefined.DEV_TYPE_REMOTE) {
                if (position == 2) {
                    holder.tvDevPara.setText("");
                }else {
                    holder.tvDevPara.setText(m_devInfo.get(position).toString());
                }

            } else if (m_s32DevType == ConstantDefined.DEV_TYPE_SENSOR) {
                if (position == 3) {
                    holder.tvDevPara.setText("");
                }else if (position == 2) {
                    // The voice slot is cast to Integer, so it must hold an Integer (from
                    // DevInfo.getVoice or from onActivityResult); the alarm slot on the next
                    // branch is parsed from its string form instead.
                    holder.tvDevPara.setText(m_voiceType.get((Integer) m_devInfo.get(position)).toString());
                } else if (position == 1) {
                    holder.tvDevPara.setText(m_alarmType.get(Integer.parseInt(m_devInfo.get(1).toString())).toString());
                } else {
                    holder.tvDevPara.setText(m_devInfo.get(position).toString());
                }
            } else {
                holder.tvDevPara.setText(m_devInfo.get(position).toString());
            }
            return view;
        }
    }

    public void reqSetRemoteInfo() {
        try {
            JSONObject setRemoteObject = new JSONObject();
            setRemoteObject.put("Cmd", MsgDefined.JSON_HOST_SET_REMOTE);
            setRemoteObject.put("Id", MaApplication.getCtrlDevId());
            setRemoteObject.put("User", 0);
            String Req="JSON_HOST_SET_REMOTE";
            setRemoteObject.put("Def", Req);
            setRemoteObject.put("Num", m_position);
            setRemoteObject.put("I", m_devInfo.get(0));
            setRemoteObject.put("M", m_devInfo.get(2));
            setRemoteObject.put("N", m_devInfo.get(1));
            byte[] setData = setRemoteObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(setData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reqSetSensorInfo() {
        try {
            JSONObject setSensorObject = new JSONObject();
            setSensorObject.put("Cmd", MsgDefined.JSON_HOST_SET_SENSOR);
            setSensorObject.put("Id", MaApplication.getCtrlDevId());
            setSensorObject.put("User", 0);
            String Req="JSON_HOST_SET_SENSOR";
            setSensorObject.put("Def", Req);
            setSensorObject.put("Num", m_position);
            setSensorObject.put("I", m_devInfo.get(0));
            setSensorObject.put("K", m_devInfo.get(2));
            setSensorObject.put("X", m_devInfo.get(1));
            setSensorObject.put("M", m_devInfo.get(3));
            setSensorObject.put("N", m_devInfo.get(4));
            byte[] setData = setSensorObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(setData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reqSetSwitchInfo() {
        try {
            JSONObject setSwitchObject = new JSONObject();
            setSwitchObject.put("Cmd", MsgDefined.JSON_HOST_SET_SWITCH);
            setSwitchObject.put("Id", MaApplication.getCtrlDevId());
            setSwitchObject.put("User", 0);
            String Req="JSON_HOST_SET_SWITCH";
            setSwitchObject.put("Def", Req);
            setSwitchObject.put("Num", m_position);
            setSwitchObject.put("I", m_devInfo.get(0));
            setSwitchObject.put("N", m_devInfo.get(1));
            byte[] setData = setSwitchObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(setData);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * requestCode is the row position used when the editor was started; a result other than
     * RESULT_OK leaves m_devInfo unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Text editors return a "|"-separated string whose second field is stored, e.g. "a|12"
            // stores "12".
            String strResult = data.getStringExtra("IT_PARA");
            int position = data.getIntExtra("IT_POSITION", -1);
            switch (m_s32DevType) {
                case ConstantDefined.DEV_TYPE_REMOTE:

                    switch (requestCode) {
                        case 0:
                            m_devInfo.set(0, strResult.split("\\|")[1]);
                            break;
                        case 1:
                            m_devInfo.set(1, strResult.split("\\|")[1]);
                            break;
                        case 2:
                            m_devInfo.set(2, strResult.split("\\|")[1]);
                            break;
                    }
                    break;
                case ConstantDefined.DEV_TYPE_SENSOR:

                    switch (requestCode) {
                        case 0:
                            m_devInfo.set(0, strResult.split("\\|")[1]);
                            break;
                        case 1:
                            // The sensor list pickers return the chosen index in "IT_POSITION"; it
                            // is stored as an int, which getView and reqSetSensorInfo then read.
                            m_devInfo.set(1, position);
                            break;
                        case 2:
                            m_devInfo.set(2, position);
                            break;
                        case 3:
                            m_devInfo.set(3, strResult.split("\\|")[1]);
                            break;
                        case 4:
                            m_devInfo.set(4, strResult.split("\\|")[1]);
                            break;
                    }
                    break;
                // Switches and any other kind have only two editable rows.
                default:

                    switch (requestCode) {
                        case 0:
                            m_devInfo.set(0, strResult.split("\\|")[1]);
                            break;
                        case 1:
                            m_devInfo.set(1, strResult.split("\\|")[1]);
                            break;
                    }
                    break;

            }
            // Redraws the rows with the new values; nothing reaches the host until Save is
            // pressed.
            m_adapter.notifyDataSetChanged();
        }
    }
}
