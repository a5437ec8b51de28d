/*
 * Shows one device group and lets the user rename it, add devices to it or delete it, with each
 * device listed under an icon chosen from its type code. The group's devices, the full device
 * list, the group position and the space info all arrive as intent extras. Sub-screens are started
 * for a result under one shared request code, and any devices or space info they return are merged
 * back into the screen. Deleting sends a JSON command through the network singleton. A registered
 * handler reacts to the delete acknowledgement and to paged device-list replies, and the screen
 * returns its list to the caller tagged "EDIT" or "DELETE".
 */
package com.activity.newapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.def.MessageXml;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备分组编辑首页
 */
public class MaNewRoomGroupSettingActivity extends MaBaseActivity{
    private Context m_context;
    private ListView m_lvDev;
    private FrameLayout m_flDevNum,m_flDevNull;
    private TextView m_tvGroupAdd, m_tvGroupDel, m_tvSpace, tv_title;
    /**
     * Map keys used to read alias, id and type strings out of each device entry in m_listDev.
     */
    private String m_DevAlias = "DevAlias", m_DevId = "DevId", m_DevType = "DevType";
    /**
     * m_listDev holds the devices in this group and feeds the adapter; m_listAllDev holds every
     * device and is refilled page by page by the handler.
     */
    private List<HashMap<String, Object>> m_listDev, m_listAllDev;
    private AdaptRoomGroup m_adaptGroup;
    /**
     * One request code is shared by all three sub-screens, so onActivityResult cannot tell which
     * of them answered and treats every reply the same way.
     */
    private int REQUEST_CODE = 100, m_position;
    private Dialog m_Deldialog;
    private SpaceInfo m_spaceInfo;
    /**
     * Set only by onNewIntent; while it stays null, incoming device pages never add anything to
     * the group.
     */
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_group_setting);
        m_context = this;
        TextView textView = (TextView) findViewById(R.id.ib_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        FrameLayout flEdit = (FrameLayout) findViewById(R.id.fl_edit_room_name);
        m_tvSpace = (TextView) findViewById(R.id.tv_room_group_name);
        m_tvGroupAdd = (TextView) findViewById(R.id.tv_room_select_dev);
        m_lvDev = (ListView) findViewById(R.id.lv_room_group_dev);
        m_flDevNum = (FrameLayout) findViewById(R.id.fl_group_null);
        m_flDevNull = (FrameLayout) findViewById(R.id.fl_dev_is_null);
        m_tvGroupDel = (TextView) findViewById(R.id.tv_del_group);
        // Either extra may be missing, which leaves the list null; getCount and initUi both allow
        // for a null group list.
        m_listDev = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_PARA");
        m_listAllDev = (ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("IT_HMDATA");
        // Defaults to -1 when absent; position 0 marks the group that must not be deleted.
        m_position = getIntent().getIntExtra("IT_POSITION", -1);
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        flEdit.setOnClickListener(m_onClickListener);
        textView.setOnClickListener(m_onClickListener);
        m_tvGroupAdd.setOnClickListener(m_onClickListener);
        m_tvGroupDel.setOnClickListener(m_onClickListener);
        tv_title.setText(R.string.new_group_setting);
        if (m_spaceInfo != null) {
            m_tvSpace.setText(m_spaceInfo.getName());
        } else {
            m_tvSpace.setText(R.string.room_device_num);
        }
        ViewUtil.setViewListener(this, R.id.tv_add_device, m_onClickListener);
        initUi();
        m_adaptGroup = new AdaptRoomGroup();
        m_lvDev.setAdapter(m_adaptGroup);
        // Registering here lets delete acks and device-list pages reach m_handler while the screen
        // is open.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose action is "IT_DEV_ADD" restarts the device-list fetch; the
        // remembered device id is matched against the incoming pages in the handler. An intent
        // with no action skips this branch.
        if ("IT_DEV_ADD".equals(intent.getAction())) {
            m_strDevId = intent.getStringExtra("IT_DEV_ID");
            // The fetch starts from 0, and the all-device list is cleared next so that the pages
            // which follow are collected into an empty list and the size-based follow-up request
            // counts from zero.
            MessageXml.regGetDevList(0);
            m_listAllDev.clear();
        }
        // The area handler is registered only on this path, not in onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().registerAreaHandler(m_handler);
    }
    /**
     * Binds m_listDev to the list, one row per group device, with no data of its own.
     */
    class AdaptRoomGroup extends BaseAdapter {
        @Override
        public int getCount() {
            if (m_listDev != null) {
                return m_listDev.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself rather than the device map; callers needing the entry must
            // read m_listDev.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; the recycled convertView passed in is not
            // reused.
            convertView = View.inflate(m_context, R.layout.item_new_device, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvId = (TextView) convertView.findViewById(R.id.tv_id);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_image);
            tvName.setText((String) m_listDev.get(position).get(m_DevAlias));
            tvId.setText((String) m_listDev.get(position).get(m_DevId));

            // The type string is converted to a 64-bit code, and each DeviceUtil check below tests
            // that code to pick an icon.
            long lDevType = XmlDevice.changeStrToS64((String) m_listDev.get(position).get(m_DevType));
            // The NB family is tested first, so an NB code matching none of the inner checks falls
            // through to the infrared icon and is never tested against the host, NVR or camera
            // checks.
            if (DeviceUtil.checkIsNb(lDevType)) {
                if (DeviceUtil.checkIs4gLight(lDevType)) {
                    //4G智能开关
                    imageView.setImageResource(R.drawable.new_light_switch);

                } else if (DeviceUtil.checkIs4gDoor(lDevType) || DeviceUtil.checkIsNbD3(lDevType)
                        || DeviceUtil.checkIsNbDD(lDevType)
                        || DeviceUtil.checkIsNbE7(lDevType)) {
                    //NB4G智能门磁
                    imageView.setImageResource(R.drawable.new_nb_door);

                } else if (DeviceUtil.checkIs4gSos(lDevType) || DeviceUtil.checkIsNbD0(lDevType)
                        || DeviceUtil.checkIsNbDA(lDevType)
                        || DeviceUtil.checkIsNbE4(lDevType)) {
                    //4G一键呼救
                    imageView.setImageResource(R.drawable.new_health_sos);

                } else if (DeviceUtil.checkIsNbD1(lDevType) || DeviceUtil.checkIsNbDB(lDevType)
                        || DeviceUtil.checkIsNbEF(lDevType)) {
                    //NB-4G智能人体红外
                    imageView.setImageResource(R.drawable.new_nb_infrared);
                } else if (DeviceUtil.checkIsNbD2(lDevType) || DeviceUtil.checkIsNbDC(lDevType)
                        || DeviceUtil.checkIsNbDE(lDevType)
                        || DeviceUtil.checkIsNbDF(lDevType)
                        || DeviceUtil.checkIsNbE1(lDevType)
                        || DeviceUtil.checkIsNbE6(lDevType)) {
                    //NB-4G智能烟感
                    imageView.setImageResource(R.drawable.new_nb_smoke);
                } else if (DeviceUtil.checkIsNbD4(lDevType) || DeviceUtil.checkIsNbD9(lDevType)
                        || DeviceUtil.checkIsNbE8(lDevType)
                        || DeviceUtil.checkIs4gGas(lDevType)) {
                    //NB-4G智能气感
                    imageView.setImageResource(R.drawable.new_nb_gas);
                } else if (DeviceUtil.checkIsNbD5(lDevType) || DeviceUtil.checkIsNbD8(lDevType)) {
                    //NB-4G智能水感
                    imageView.setImageResource(R.drawable.new_nb_water);
                } else if (DeviceUtil.checkIsNbD6(lDevType)) {
                    //NB-4G智能温感
                    imageView.setImageResource(R.drawable.new_nb_tem);
                } else if (DeviceUtil.checkIsNbD7(lDevType)) {
                    //NB-4G智能单防感
                    imageView.setImageResource(R.drawable.new_nb_mono);
                } else {
                    //NB-4G智能全功能感应器
                    imageView.setImageResource(R.drawable.new_nb_infrared);
                }

            } else if (DeviceUtil.checkIsHost(lDevType)) {
                //主机
                imageView.setImageResource(R.drawable.new_gateway_industry);

            } else if (DeviceUtil.checkIsNvr(lDevType)) {
                //网关
                imageView.setImageResource(R.drawable.new_gateway_function);

            } else if (DeviceUtil.checkIsDvrJsonB8(lDevType) || DeviceUtil.checkIsDvrJsonB9(lDevType)
                    || DeviceUtil.checkIsDvrJsonC8(lDevType)
                    || DeviceUtil.checkIsDvrJsonC9(lDevType)
                    || DeviceUtil.checkIs9fAi(lDevType)) {
                //球机
                imageView.setImageResource(R.drawable.new_ipc_spheroidal);


            } else if (DeviceUtil.checkIsFishEye(lDevType) || DeviceUtil.checkIsDvrJsonC4(lDevType)) {
                //全景
                imageView.setImageResource(R.drawable.new_ipc_full);

            } else {
                //枪机
                imageView.setImageResource(R.drawable.new_ipc_gun_type);
            }
            return convertView;
        }
    }

    /**
     * Switches between the device list and the empty placeholder; it is called again after devices
     * are added so the view leaves the empty state.
     */
    private void initUi() {
        if (m_listDev != null && m_listDev.size() > 0) {
            // Neither branch ever makes the delete button visible again, so a group at position 0
            // keeps it hidden for the life of the screen.
            if (m_position == 0) {
                //默认分组不能删除
                m_tvGroupDel.setVisibility(View.GONE);
            }
            m_lvDev.setVisibility(View.VISIBLE);
            m_flDevNum.setVisibility(View.GONE);
            // A non-empty group shows the list on the theme-coloured background, while an empty
            // one shows m_flDevNum on white.
            m_flDevNull.setBackgroundResource(R.color.new_theme);
        } else {
            if (m_position == 0) {
                //默认分组不能删除
                m_tvGroupDel.setVisibility(View.GONE);
            }
            m_lvDev.setVisibility(View.GONE);
            m_flDevNum.setVisibility(View.VISIBLE);
            m_flDevNull.setBackgroundResource(R.color.white);
        }

    }

    /**
     * 显示删除分组弹窗
     */
    private void showDelRoomDialog() {
        // A new dialog is built on each tap of delete, and m_Deldialog always points at the latest
        // one, which the cancel button and the delete ack dismiss.
        m_Deldialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View dialogView = View.inflate(m_context, R.layout.dialog_delete_room, null);
        m_Deldialog.setContentView(dialogView);
        Window window = m_Deldialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is fixed at 250 dp converted to pixels, and the height wraps the content.
        lp.width = ViewUtil.dp2px(250);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) dialogView.findViewById(R.id.tv_sure);
        m_Deldialog.show();
        // Both dialog buttons go to the activity's shared click listener and are told apart there
        // by view id.
        cancel.setOnClickListener(m_onClickListener);
        confirm.setOnClickListener(m_onClickListener);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        // Shared by every branch below, but each branch builds a new Intent before using it, so no
        // earlier extras carry over.
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ib_left:
                    finishUi();
                    break;
                case R.id.tv_room_select_dev:
                    //从全部设备中去除本分组已有的设备
                    m_listAllDev.removeAll(m_listDev);
                    // This is the same list object, not a copy, so the picker receives the reduced
                    // full list.
                    List<HashMap<String, Object>> addListDev = m_listAllDev;
                    intent = new Intent();
                    intent.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                    intent.putExtra("IT_PARA", (Serializable) addListDev);
                    intent.putExtra("IT_TYPE", m_spaceInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.fl_edit_room_name:
                    //编辑房间信息
                    intent = new Intent();
                    intent.setClass(m_context, MaNewRoomGroupSettingEditAddActivity.class);
                    intent.putExtra("IT_TYPE", m_spaceInfo);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.tv_del_group:
                    //删除分组
                    showDelRoomDialog();
                    break;
                case R.id.tv_add_device:
                    //分组添加设备
                    intent = new Intent();
                    intent.setClass(m_context, MaNewSelectAddDevStActivity.class);
                    intent.putExtra("IT_TYPE", m_spaceInfo);
                    intent.putExtra("IT_TITLE", false);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                // The cancel and sure ids belong to the delete dialog's buttons, so these cases
                // only fire once showDelRoomDialog has run.
                case R.id.tv_cancel:
                    m_Deldialog.dismiss();
                    break;
                // Only the request is sent here; the dialog stays open until m_handler sees a
                // successful acknowledgement.
                case R.id.tv_sure:
                    reqDelRoomName();
                    break;
            }
        }
    };

    /**
     * 请求删除房间
     */
    private void reqDelRoomName() {
        LogUtil.d("reqEditRoomName()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_DEL);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_DEL");
            jsonObject.put("Account", MaApplication.getAccount());
            // m_spaceInfo must be non-null here, or building the request throws before anything is
            // sent.
            jsonObject.put("SpaceId", m_spaceInfo.getSpaceId());

            // The JSON text is encoded with the platform default charset and sent as a CMS JSON
            // command; the reply comes back to m_handler as CMD_JSON.
            byte[] sendDate = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendDate, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置返回按钮响应事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down is handled, so holding the back key does not call
                // finishUi again for the auto-repeated events.
                if (event.getRepeatCount() == 0) {
                    finishUi();
                }
                break;
            default:
                break;
        }
        // The key event is always reported as not consumed, whichever key was pressed.
        return false;
    }

    /**
     * Returns the group's current device list and space info to the caller with action "EDIT",
     * including any devices added on this screen.
     */
    private void finishUi() {
        Intent intent = new Intent();
        intent.putExtra("IT_PARA", (Serializable) m_listDev);
        intent.putExtra("IT_TYPE", m_spaceInfo);
        intent.putExtra("IT_ACTION", "EDIT");
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * handler消息
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_JSON || msg.what == MsgDefined.CMD_XML) {
                if (msg.what == MsgDefined.CMD_JSON) {
                    //删除房间
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        // Only an acknowledgement of 0 for the space-delete command counts as
                        // success; any other reply is ignored and the dialog stays open.
                        if (cmd == MsgDefined.JSON_SERVER_SPACE_DEL && ack == 0) {
                            m_Deldialog.dismiss();
                            Intent intent = new Intent();
                            // IT_PARA is left out when the group is empty, so the caller gets no
                            // device list for an empty deleted group.
                            if (m_listDev != null && m_listDev.size() > 0) {
                                intent.putExtra("IT_PARA", (Serializable) m_listDev);
                            }
                            intent.putExtra("IT_TYPE", m_spaceInfo);
                            intent.putExtra("IT_ACTION", "DELETE");
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    //全部设备列表信息
                    StructDocument structDocument = (StructDocument) msg.obj;
                    if (structDocument == null) {
                        return false;
                    }
                    String[] strTags = structDocument.getArrayLabels();
                    // The reply is identified by its last label, so only a document whose final
                    // label is "GetDevList" is treated as a device-list page.
                    int id = strTags.length - 1;

                    if ("GetDevList".equals(strTags[id])) {
                        int s32Total = 0;
                        HashMap<String, Object> hmData = structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        // s32Total stays 0 when Err is not "00", so a failed page stops the paging
                        // below.
                        if ("00".equals(strErr)) {
                            //获取列表成功
                            s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmData.get("Ln");
                            m_listAllDev.addAll(listLn);
                            for (int i = 0; i < listLn.size(); i++) {
                                // Only entries whose DevId equals the id from onNewIntent join the
                                // group; for example, if the page holds three devices and one has
                                // that id, only that one map is appended to m_listDev.
                                if (m_strDevId != null) {
                                    if (listLn.get(i).get("DevId").toString().equals(m_strDevId)) {
                                        m_listDev.add(listLn.get(i));
                                    }
                                }
                            }
                        }
                        // Another page is requested while fewer devices are held than the reported
                        // total. With Total 25 and 10 collected so far, this calls
                        // regGetDevList(10), and paging ends once the list reaches 25.
                        if (s32Total > m_listAllDev.size()) {
                            MessageXml.regGetDevList(m_listAllDev.size());
                        }
                    }
                    // The view is refreshed only when the group holds at least one device, so an
                    // empty group is left as it was.
                    if (m_listDev != null && m_listDev.size() > 0) {
                        initUi();
                        m_adaptGroup.notifyDataSetChanged();
                    }
                }
            }
            return false;
        }
    });

    /**
     * 返回当前页面 前一个页面数据更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and any other request code are ignored.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            List<HashMap<String, Object>> listDev = (ArrayList<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
            SpaceInfo spaceInfo = data.getParcelableExtra("IT_TYPE");
            if (listDev != null && listDev.size() > 0) {
                // Returned devices are appended to the group, not swapped in, so the list grows
                // with each result from the sub-screens.
                m_listDev.addAll(listDev);
                // initUi is posted to run after this callback returns, while the adapter is
                // notified at once.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        initUi();
                    }
                });
                m_adaptGroup.notifyDataSetChanged();
            }
            // A returned space info replaces the held one, and the name label is updated through a
            // posted runnable.
            if (spaceInfo != null) {
                m_spaceInfo = spaceInfo;

                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        m_tvSpace.setText(m_spaceInfo.getName());
                    }
                });
            }
        }
    }
}
