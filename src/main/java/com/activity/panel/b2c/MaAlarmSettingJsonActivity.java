/*
 * Loads the host's alarm entries page by page and lets the user edit each one. reqGetAlarmSetting
 * sends a JSON request at the current m_offset. The handler appends each page of entries to
 * m_arrayList and asks for the next page until the list reaches the reported Total. Tapping a row
 * opens SettingEditParaJsonActivity with that entry. The edited id and name it returns replace the
 * row in place.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaJsonActivity;
import com.adapter.AdapterWireless;
import com.bean.DevInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaAlarmSettingJsonActivity extends MaBaseActivity {

    private List<DevInfo> m_arrayList;
    private AdapterWireless m_adapter;
    /**
     * This holds the Total value from the most recent reply, and the handler uses it to decide
     * whether to request another page.
     */
    private int m_count;

    private int m_s32DevType;
    private String tv_title_text;
    private TextView tv_title;
    private String m_strPreTitle;
    private ListView m_lvList;
    private long m_s64DevType;
    /**
     * The offset starts at the field default of 0, so the first request reads from the beginning.
     * The handler then advances it to the number of entries loaded so far.
     */
    private int m_offset;
    private String m_strDevId;
    private String[] m_AlarmType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.setting_alarm_setting);

        tv_title_text = tv_title.getText().toString();

        m_strPreTitle = tv_title_text;

        m_arrayList = new ArrayList<DevInfo>();
        NetManage.getSingleton().registerHandler(m_handler);
        m_AlarmType = getResources().getStringArray(R.array.SwitchInfo);
        Intent intent = getIntent();
        TextView tvNextBack = (TextView) findViewById(R.id.ib_left);
        tvNextBack.setText(intent.getStringExtra("IT_NEXT_BACK"));
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_lvList = (ListView) findViewById(R.id.lv_setting_system);

        // An int read under IT_DATA_KEY, defaulting to 0, that is passed unchanged to the editor.
        m_s32DevType = intent.getIntExtra("IT_DATA_KEY", 0);
        m_lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The row position is sent as the request code and also as the IT_POSITION extra;
                // onActivityResult uses only the extra.
                Intent it = new Intent();
                it.putExtra("IT_DATA_KEY", m_s32DevType);
                it.putExtra("IT_NEXT_BACK", m_strPreTitle);
                it.putExtra("IT_TYPE", "IT_SETTING_ALARM");
                it.putExtra("IT_POSITION", position);
                Bundle bundle = new Bundle();
                // The selected DevInfo is passed under IT_HMDATA with a cast to Serializable.
                bundle.putSerializable("IT_HMDATA", (Serializable) m_arrayList.get(position));
                it.putExtras(bundle);
                it.setClass(MaApplication.getContext(), SettingEditParaJsonActivity.class);
                startActivityForResult(it, position);
            }
        });

        reqGetAlarmSetting();

        m_adapter = new AdapterWireless(MaApplication.getContext(), m_arrayList, m_strPreTitle);
        m_lvList.setAdapter(m_adapter);

    }

    public void reqGetAlarmSetting() {
        JSONObject json = new JSONObject();
        try {
            // The device id comes from MaApplication.getCtrlDevId(), not from the IT_DEV_ID extra
            // stored in m_strDevId.
            json.put("Cmd", MsgDefined.JSON_HOST_GET_WARNING);
            json.put("Id", MaApplication.getCtrlDevId());
            json.put("User", 0);
            json.put("Def", "JSON_HOST_GET_WARNING");
            json.put("Offset", m_offset);
            json.put("Count", 0);

            // The JSON text is encoded with the platform's default charset.
            byte[] send = json.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(send);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor returns a string list: id at index 0, name at 1.
        if (resultCode == RESULT_OK) {
            // If IT_POSITION is missing, the position is -1 and the set call below throws.
            int position = data.getIntExtra("IT_POSITION", -1);
            ArrayList<String> hmData = (ArrayList<String>) data.getSerializableExtra("IT_HMDATA");
            // A new DevInfo is built from the returned id and name. Only those two fields carry
            // over into the row.
            DevInfo info = new DevInfo();
            info.setId(hmData.get(0).toString());
            info.setName(hmData.get(1).toString());
            m_arrayList.set(position, info);

            m_adapter.notifyDataSetChanged();
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Two message types are accepted, and either must carry the reply as a JSON string.
            if (msg.what == MsgDefined.CMD_ANDROID_HOST_JSON || msg.what == MsgDefined.CMD_DEVICE_BIN_NEW) {
                LogUtil.d("CMD_JSON=" + msg.obj);
                try {
                    JSONObject mJsonObject = new JSONObject((String) msg.obj);
                    int net_Cmd = mJsonObject.getInt("Cmd");
                    int Ack = mJsonObject.getInt("Ack");
                    // Only a reply with Cmd 1925 and Ack 0 is parsed. Any other reply is logged
                    // and ignored.
                    if (net_Cmd == 1925 && Ack == 0) {
                        DevInfo info;
                        m_count = mJsonObject.getInt("Total");
                        JSONArray jsonArray = mJsonObject.getJSONArray("L");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject arrayObject = jsonArray.getJSONObject(i);

                            info = new DevInfo();
                            // Each element supplies its id under "I" and its name under "N"; a
                            // missing key throws and ends parsing of this reply.
                            info.setId(arrayObject.getString("I"));
                            info.setName(arrayObject.getString("N"));

                            m_arrayList.add(info);
                        }
                        // Request the next page until all entries are loaded
                        if (m_arrayList.size() < m_count) {
                            // For example, with Total 25 and pages of 10: after the first page the
                            // size is 10, so the offset becomes 10. The next page brings the size
                            // to 20 and the offset to 20, and the final 5 entries make 25, which
                            // stops the requests.
                            m_offset = m_arrayList.size();
                            reqGetAlarmSetting();
                        }
                        m_adapter.notifyDataSetChanged();

                    }

                } catch (Exception e) {
                    // Parse errors are printed and the reply is dropped. Entries added before the
                    // failure stay in the list, and the adapter is not refreshed for this reply.
                    e.printStackTrace();
                }
            }
            return false;
        }
    });
}
