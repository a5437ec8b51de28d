/*
 * Shows the wireless peripherals registered on one host device, identified by the IT_DEV_ID extra,
 * and lets the user add or delete them. Requests go out as JSON commands through the NetManage
 * singleton, and replies arrive asynchronously on m_handler, which fills m_listDev and refreshes
 * DevAdapter. The list is fetched page by page: each reply appends its entries and, while the
 * reported Count exceeds what has been collected, asks for the next page at the new offset.
 * Long-pressing a row records its index in m_position, which both the delete request and the
 * delete reply use. Adding happens in a child activity whose OK result triggers a full reload.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.bean.AndroidHostAreaDev;
import com.bean.AndroidHostAreaInfo;
import com.core.struct.StructCmdDevCodeRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class MaPeripheralDevNewJsonActivity extends MaBaseActivity {

    /**
     * Rows shown by DevAdapter. It is filled only by the list reply, shrunk by the delete reply,
     * and passed whole to the add screen.
     */
    private ArrayList<AndroidHostAreaInfo> m_listDev;
    private LoadingDialog m_dialogWait;
    private DevAdapter m_DevAdapter;
    private Context m_context;
    /**
     * Offset of the next page to request, sent as the Offset field by reqDevList.
     */
    private int m_offset;
    /**
     * Total number of entries the host reported in its last list reply. It is compared with
     * m_listDev.size() to decide whether another page is needed.
     */
    private int m_count;
    private ImageView m_addDev;
    /**
     * Request code matched in onActivityResult to recognise the return from the add screen.
     */
    private int REQUEST_CODE = 100;
    private String m_strDevId;
    /**
     * Index of the row last long-pressed. It must still point at the same entry when the delete
     * reply arrives, since that reply removes this index.
     */
    private int m_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_list_para);
        setBackButton();
        setTitle(R.string.peripheral_dev_code);

        // Host id read once here and used as the Id field of every request. It is also passed on
        // to the add screen.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_dialogWait = new LoadingDialog(this);
        m_listDev = new ArrayList<>();
        m_DevAdapter = new DevAdapter();
        m_addDev = (ImageView) findViewById(R.id.iv_more);
        m_addDev.setImageResource(R.drawable.add_user);
        m_addDev.setVisibility(View.VISIBLE);
        m_addDev.setOnClickListener(m_onClickListener);

        //ListView显示设备列表
        ListView listDev = (ListView) findViewById(R.id.lv_setting_system);
        listDev.setDividerHeight(6);
        listDev.setAdapter(m_DevAdapter);
        listDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the pressed row so that reqDeleteDevList and the delete reply know which
                // entry to use.
                m_position = position;
                showDeleteDev();
                return false;
            }
        });
        // Application context, used later by DevAdapter to inflate rows.
        m_context = MaApplication.getContext();
        //注册消息
        NetManage.getSingleton().registerHandler(m_handler);
        // Starts the first page load with m_offset still at its default of 0, so the first reply
        // clears the list.
        reqDevList();
    }
    @Override
    protected void onResume() {
        // Registration is repeated on every resume, not only in onCreate, so it also happens when
        // this screen returns from the add screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_more) {
                Intent it=new Intent(MaPeripheralDevNewJsonActivity.this, MaAddPeripheralDevJsonActivity.class);
                it.putExtra("IT_DEV_ID", m_strDevId);
                it.putExtra("IT_DEV_TYPE", MaApplication.getCtrlDevType());
                // The current list goes along to the add screen, so that screen receives the
                // contents of m_listDev as they are at click time.
                it.putExtra("IT_DATA_KEY", m_listDev);
                startActivityForResult(it, REQUEST_CODE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Resetting m_offset makes the reload start from the first page. The reply then clears
            // the list before refilling it instead of appending.
            m_offset = 0;
            reqDevList();
        }
    }

    private void showDeleteDev() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        // The dialog has only a confirm button. Tapping it sends the delete command for
        // m_position; dismissing the dialog sends nothing.
        builder.setPositiveButton(R.string.setting_delete_device, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                reqDeleteDevList();
            }
        });
        builder.create().show();
    }

    private void changeState(int nType)
    {
        switch (nType) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                // Both request methods call this with SHOW first, so the target device id is set
                // on NetManage before reqDeviceJson sends the command.
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    private void reqDevList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_HOST_GET_WL_DEV_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_HOST_GET_WL_DEV_LIST");
            jsonObject.put("Count", 0);
            // m_offset starts at 0, is advanced by the paging step in the handler and is reset to 0
            // when the list is reloaded.
            jsonObject.put("Offset", m_offset);
            // The JSON text is sent as bytes in the platform default charset.
            byte[] postBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(postBytes);
        } catch (Exception e) {
            // A failure while building or sending is only printed as a stack trace.
            e.printStackTrace();
        }
    }

    private void reqDeleteDevList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_HOST_DEL_WL_DEV);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_HOST_DEL_WL_DEV");
            // The entry to delete is identified by the id and type of the row at m_position, as
            // filled in by the list reply.
            jsonObject.put("I", m_listDev.get(m_position).getID());
            jsonObject.put("T", m_listDev.get(m_position).getType());
            byte[] postBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(postBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**handler**/
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String strRetList = null;
            switch (msg.what) {
                // Both message types carry a JSON string in msg.obj. They are parsed the same way
                // and then dispatched on the Cmd field.
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    strRetList = (String)msg.obj;
                    // The loading dialog is closed before parsing, so it closes even when the
                    // reply cannot be parsed.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject json = new JSONObject((String) msg.obj);
                        int nCmd = json.getInt("Cmd");
                        // Ack 0 means success for both commands. Any other value is turned into a
                        // tip text by DeviceUtil.getCmdResultJson.
                        int nAck = json.getInt("Ack");
                        switch (nCmd) {
                            case MsgDefined.JSON_HOST_GET_WL_DEV_LIST:
                                // Count is read before Ack is checked. If the field is missing,
                                // getInt throws and the catch below skips the whole reply.
                                m_count = json.getInt("Count");
                                StructCmdDevCodeRes devCode = JsonUtil.stringToClass(strRetList, StructCmdDevCodeRes.class);
                                if (nAck == 0) {
                                    // The list is cleared only on the reply to the first page, so
                                    // m_listDev accumulates the entries of all pages.
                                    if (m_offset == 0) {
                                        m_listDev.clear();
                                    }
                                    for (int i = 0; i < devCode.getL().size(); i++) {
                                        AndroidHostAreaInfo h = new AndroidHostAreaInfo();
                                        h.setName(devCode.getL().get(i).getN());
                                        h.setID(devCode.getL().get(i).getI());
                                        h.setType(devCode.getL().get(i).getT());
                                        m_listDev.add(h);
                                    }
                                    // Example: with Count 25 and 10 entries per reply, the list
                                    // grows to 10, then 20, then 25. After the first two replies
                                    // m_offset becomes 10 and then 20, and another page is
                                    // requested each time. After the third reply 25 is not greater
                                    // than 25, so paging stops. The adapter is refreshed after
                                    // every page, so rows appear as pages arrive.
                                    if (m_count > m_listDev.size()) {
                                        m_offset = m_listDev.size();
                                        // reqDevList shows the loading dialog again, right after
                                        // it was dismissed above.
                                        reqDevList();
                                    }
                                    m_DevAdapter.notifyDataSetChanged();
                                } else ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                break;
                            case MsgDefined.JSON_HOST_DEL_WL_DEV:
                                if (nAck == 0) {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    // The row is removed locally instead of reloading the list,
                                    // using the index saved at long-press time.
                                    m_listDev.remove(m_position);
                                    m_DevAdapter.notifyDataSetChanged();
                                }
                                else ToastUtil.showTips(DeviceUtil.getCmdResultJson(nAck));
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Adapts m_listDev to the ListView and holds no data of its own, so notifyDataSetChanged must
     * follow any change to m_listDev.
     */
    class DevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public AndroidHostAreaInfo getItem(int position) {
            return m_listDev.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids shift when a row before it is deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated from the application context on each call, and the passed
            // convertView is not reused.
            convertView = View.inflate(m_context, R.layout.item_dev_code, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_image);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvCode = (TextView) convertView.findViewById(R.id.tv_code);
            TextView tvType = (TextView) convertView.findViewById(R.id.tv_dev_type);

            if (m_listDev.get(position).getName() != null || m_listDev.get(position).getName() != "") {
                tvName.setVisibility(View.VISIBLE);
            }
            //显示设备列表
            tvName.setText(getItem(position).getName());
            // The device id is appended directly to the label string.
            tvCode.setText(getResources().getString(R.string.add_device_dev_id) + getItem(position).getID());

            // Maps the device type to an icon and a type label. Types not listed fall through to
            // the default icon and label, and some listed types also use the default icon.
            switch (getItem(position).getType()) {
                case AndroidHostAreaDev.DEV_DOOR_SENSOR:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_door_contact_off);
                    tvType.setText(R.string.all_device_type_door);
                    break;
                case AndroidHostAreaDev.DEV_PROBE:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_probe_off);
                    tvType.setText(R.string.all_device_type_probe);
                    break;
                case AndroidHostAreaDev.DEV_SMOKE_SENSOR:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_smoke_off);
                    tvType.setText(R.string.all_device_type_smoke);
                    break;
                case AndroidHostAreaDev.DEV_GAS_SENSOR:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_gas_off);
                    tvType.setText(R.string.all_device_type_gas);
                    break;
                case AndroidHostAreaDev.DEV_CO_SENSOR:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_co_off);
                    tvType.setText(R.string.all_device_type_co);
                    break;
                case AndroidHostAreaDev.DEV_TEMP:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_temp_off);
                    tvType.setText(R.string.all_device_type_temp);
                    break;
                case AndroidHostAreaDev.DEV_REMOTE_CTL:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_remote_off);
                    tvType.setText(R.string.all_device_type_remote);
                    break;
                case AndroidHostAreaDev.DEV_WARTER_SENSOR:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_warter_off);
                    tvType.setText(R.string.all_device_type_warter);
                    break;
                case AndroidHostAreaDev.DEV_GLASS_BREAK:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                    tvType.setText(R.string.all_device_type_glass);
                    break;
                case AndroidHostAreaDev.DEV_WLS_WARMING:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_wls_warning_off);
                    tvType.setText(R.string.all_device_type_warter);
                    break;
                case AndroidHostAreaDev.DEV_KEY_BOARD:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                    tvType.setText(R.string.all_device_type_key);
                    break;
                case AndroidHostAreaDev.DEV_VIBRATION:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_vibration_off);
                    tvType.setText(R.string.all_device_type_vibration);
                    break;
                case AndroidHostAreaDev.DEV_EMERGENCY_BUTTOM:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_emergency_off);
                    tvType.setText(R.string.all_device_type_emergency);
                    break;
                case AndroidHostAreaDev.DEV_SWITCH:
                    ivIcon.setImageResource(R.drawable.st_dev_socket);
                    tvType.setText(R.string.all_device_type_switch);
                    break;
                default:
                    ivIcon.setImageResource(R.drawable.st_sub_dev_ic_default);
                    tvType.setText(R.string.all_device_type_default);
            }
            return convertView;
        }
    }
}
