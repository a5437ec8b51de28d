/*
 * Shows the areas (rooms) of one device and lets the user add, rename and delete them. Every
 * request first shows the loading dialog and then goes out through NetManage.reqDeviceJson.
 * Replies on m_handler dismiss the dialog. A list reply rebuilds m_listArea and appends a null
 * entry as its last row, which the adapter draws as an "add" tile. Tapping that tile opens the add
 * dialog, and long-pressing any other row opens an edit/delete menu. Each successful add, delete
 * or edit asks for the list again, so the screen reloads the device's list after every change
 * instead of patching it locally.
 */
package com.activity.newapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.AndroidHostAreaInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects "IT_DEV_ID" and "IT_DEV_TYPE" extras in the launching intent.
 */
public class MaNewRoomJsonActivity extends MaBaseActivity {
    /**
     * Sent as "Id" in every request and also given to NetManage in onCreate.
     */
    private String m_strDevId;
    private long m_s64DevType;
    /**
     * Holds the areas from the last list reply plus a trailing null entry. The adapter, both row
     * listeners and the dialogs all index it by list position. It stays empty until the first
     * reply arrives, so there are no rows to touch before then.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    private RoomAdapter m_roomAdapter;
    @SuppressLint("HandlerLeak")
    private Handler m_handlerUi;
    /**
     * A message code that is private to m_handlerUi; it never goes through NetManage.
     */
    private final int CMD_SUCCESS = 100;
    private LoadingDialog m_loadingDialog;
    private SwipeRefreshLayout m_swipeRefreshLayout;
    /**
     * Set to true only by a swipe, so that the spinner is stopped only when a swipe started it.
     * Reloads after add, edit or delete leave it false.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * m_alertDialogEdit is the long-press menu that m_onClickListener dismisses. m_alertDialogAdd
     * holds whichever add or rename dialog was opened last.
     */
    private AlertDialog m_alertDialogEdit, m_alertDialogAdd;

    @SuppressLint("HandlerLeak")
    public MaNewRoomJsonActivity() {
        m_handlerUi = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case CMD_SUCCESS:
                        // After a swipe, the spinner is stopped and the flag reset, so the next
                        // reload that did not come from a swipe does nothing here.
                        if (m_bIsPullDownRefresh) {
                            m_swipeRefreshLayout.setRefreshing(false);
                            m_bIsPullDownRefresh = false;
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_area_json_new);

        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button always returns RESULT_OK with an empty intent.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set before the request so the list reply knows it must stop the
                // spinner.
                m_bIsPullDownRefresh = true;
                reqAreaList();
            }
        });

        setTitle(R.string.Setting_area_new);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        // Falls back to 0 when the extra is missing.
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_loadingDialog = new LoadingDialog(this);

        ListView lv = (ListView) findViewById(R.id.lv_area_dev);
        m_listArea = new ArrayList<AndroidHostAreaInfo>();
        m_roomAdapter = new RoomAdapter();
        lv.setAdapter(m_roomAdapter);
        lv.setOnItemClickListener(m_onItemClickListenerArea);
        lv.setOnItemLongClickListener(m_onItemLongClickListenerArea);
        // The device id is set on the singleton before the handler is registered and before the
        // first list request goes out.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, including the one that follows onCreate.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Asks the device for its area list. The reply is handled as JSON_AREA_LIST in m_handler,
     * which rebuilds m_listArea and dismisses the loading dialog shown here.
     */
    private void reqAreaList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_LIST);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_AREA_LIST");
            jsonObject.put("count", 0);
            jsonObject.put("Offset", 0);
            byte[] bytData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new area is sent with "A" and "S" set to 0 and "T" set to the caller's type; the add
     * dialog always passes 1. An empty name after trimming is sent as is.
     */
    private void reqAddArea(String strAreaName, int s32TypeDevice) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_ADD);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_AREA_ADD");
            jsonObject.put("N", strAreaName);
            jsonObject.put("A", 0);
            jsonObject.put("S", 0);
            jsonObject.put("T", s32TypeDevice);
            byte[] bytData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends all four fields of the area exactly as the last list reply gave them. The reply then
     * triggers a reload.
     */
    private void reqDelArea(AndroidHostAreaInfo areaInfo) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_DEL);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_AREA_DEL");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] bytData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a copy that holds the new name together with the old "A", "S" and "T" values, built
     * in showEditAreaInfoDialog.
     */
    private void reqEditArea(AndroidHostAreaInfo areaInfo) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_AREA_EDIT);
            jsonObject.put("Id", m_strDevId);
            jsonObject.put("User", MaApplication.getAccount());
            jsonObject.put("Def", "JSON_AREA_EDIT");
            jsonObject.put("N", areaInfo.getName());
            jsonObject.put("A", areaInfo.getNum());
            jsonObject.put("S", areaInfo.getStatus());
            jsonObject.put("T", areaInfo.getType());
            byte[] bytData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(bytData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both message codes are handled the same way. The loading dialog is dismissed before parsing,
     * so it also closes when the reply cannot be parsed. getJSONArray and getInt throw when a key
     * is missing, which jumps to the catch.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");

                        switch (s32Cmd) {
                            case MsgDefined.JSON_AREA_LIST:  // 获取区域
                                if (s32Ack == 0) {
                                    // The list is cleared before rebuilding so that rows from an
                                    // earlier reply do not stay on screen.
                                    m_listArea.clear();
                                    JSONArray array = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < array.length(); i++) {
                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject object = array.getJSONObject(i);
                                        areaInfo.setName(object.getString("N"));
                                        areaInfo.setNum(object.getInt("A"));
                                        areaInfo.setStatus(object.getInt("S"));
                                        areaInfo.setType(object.getInt("T"));
                                        m_listArea.add(areaInfo);
                                    }
                                    // The null entry is always the last row and marks the "add"
                                    // tile. For example, a reply with two areas gives a size of 3:
                                    // positions 0 and 1 are areas and position 2 is the tile,
                                    // because size == position + 1 is true only for position 2.
                                    m_listArea.add(null);

                                    m_roomAdapter.notifyDataSetChanged();
                                } else {
                                    // On a non-zero ack the current list is kept and DeviceUtil's
                                    // text for the ack is shown as a toast.
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                // Sent after the adapter is refreshed, so the spinner stops
                                // once the new rows are in place, and after a failed fetch too.
                                m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
                                break;

                            case MsgDefined.JSON_AREA_ADD: // 添加区域
                            case MsgDefined.JSON_AREA_DEL: // 删除区域
                            case MsgDefined.JSON_AREA_EDIT:
                                // A successful change is not applied locally; reqAreaList shows
                                // the loading dialog again and rebuilds the whole list.
                                if (s32Ack == 0) {
                                    reqAreaList();
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
            return false;
        }
    });

    /**
     * Handles the buttons of the long-press menu. The row position comes from the Integer tag set
     * in showEditAreaDialog. The menu is dismissed before the next dialog opens so the two are
     * never stacked.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit_area:
                    m_alertDialogEdit.dismiss();
                    showEditAreaInfoDialog((Integer) v.getTag());
                    break;
                case R.id.tv_delete_area:
                    m_alertDialogEdit.dismiss();
                    showSureDeleteAreaDialog((Integer) v.getTag());
                    break;
                case R.id.tv_cancel:
                    m_alertDialogEdit.dismiss();
                    break;
            }
        }
    };

    /**
     * Builds the long-press menu for one area row and stores that row's position on the edit and
     * delete buttons as tags.
     */
    private void showEditAreaDialog(int s32Position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewEdit = View.inflate(this, R.layout.dialog_android_host_area_edit, null);

        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(viewEdit, R.id.tv_edit_area, m_onClickListener);
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(viewEdit, R.id.tv_delete_area, m_onClickListener);
        tv_edit_area.setTag(s32Position);
        tv_delete_area.setTag(s32Position);
        ViewUtil.setViewListener(viewEdit, R.id.tv_cancel, m_onClickListener);

        // The cancel row is wired but hidden, and touches outside the dialog are disabled. The
        // menu therefore closes through a choice or through the back key, which still cancels an
        // AlertDialog by default.
        viewEdit.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        m_alertDialogEdit = builder.create();
        m_alertDialogEdit.setView(viewEdit, 0, 0, 0, 0);
        m_alertDialogEdit.setCanceledOnTouchOutside(false);
        m_alertDialogEdit.show();
    }

    /**
     * The area type selector is hidden, so every area added here is sent with type 1.
     */
    private void showAddAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View etView = View.inflate(this, R.layout.dialog_android_host_area_add, null);
        final EditText etAreaName = (EditText) etView.findViewById(R.id.et_area_name);
        etView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);

        builder.setTitle(R.string.android_host_add_area).setView(etView);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String etName = etAreaName.getText().toString().trim();
                reqAddArea(etName, 1);
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        m_alertDialogAdd = builder.create();
        m_alertDialogAdd.setCanceledOnTouchOutside(false);
        m_alertDialogAdd.show();
    }

    /**
     * Pre-fills the field with the area's current name. The area object is captured when the
     * dialog opens, so a reload while the dialog is open does not change which area gets edited.
     */
    private void showEditAreaInfoDialog(int s32Position) {
        final AndroidHostAreaInfo areaInfo = m_listArea.get(s32Position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View etView = View.inflate(this, R.layout.dialog_android_host_area_add, null);
        final EditText etAreaName = (EditText) etView.findViewById(R.id.et_area_name);
        etView.findViewById(R.id.ll_area_type).setVisibility(View.GONE);
        etAreaName.setText(areaInfo.getName());

        builder.setTitle(R.string.android_host_edit_area).setView(etView);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = etAreaName.getText().toString().trim();

                // A copy is sent rather than changing the cached entry, so if the device rejects
                // the edit the list keeps the old name until the next reload.
                AndroidHostAreaInfo newAreaInfo = new AndroidHostAreaInfo();
                newAreaInfo.setName(areaName);
                newAreaInfo.setNum(areaInfo.getNum());
                newAreaInfo.setType(areaInfo.getType());
                newAreaInfo.setStatus(areaInfo.getStatus());

                reqEditArea(newAreaInfo);
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        m_alertDialogAdd = builder.create();
        m_alertDialogAdd.setCanceledOnTouchOutside(false);
        m_alertDialogAdd.show();
    }

    // 长按编辑当前区域和删除当前区域
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterViewParent, View view, final int s32Position, long S64Id) {
            // The last row is the null "add" entry, so it gets no menu. Returning true consumes
            // the long press so the tap listener does not also fire.
            if (m_listArea.size() != s32Position + 1) {
                showEditAreaDialog(s32Position);
            }

            return true;
        }
    };

    /**
     * Only the last row, the add tile, responds to a tap; area rows respond only to a long press.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // 添加区域
            if (m_listArea.size() == position + 1) {
                showAddAreaDialog();
            }
        }
    };

    private void showSureDeleteAreaDialog(final int position) {  // 安卓主机区域删除
        // The area is read when the dialog opens, so the delete request carries the fields that
        // were shown in the confirmation text.
        final AndroidHostAreaInfo androidHostAreaInfo = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + androidHostAreaInfo.getName() + "\n" + getString(R.string.scene_delete_area_tip));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqDelArea(androidHostAreaInfo);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Any state other than show or dismiss is ignored.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:  // 执行请求操作
                m_loadingDialog.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:  // 回复请求
                m_loadingDialog.dismiss();
                break;
        }
    }

    /**
     * Reads m_listArea directly, so notifyDataSetChanged is needed after each rebuild. getItem
     * returns null for the last row.
     */
    public class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listArea.size();
        }

        @Override
        public AndroidHostAreaInfo getItem(int position) {
            return m_listArea.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, and the listeners rely on positions rather than
            // ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = LayoutInflater.from(MaNewRoomJsonActivity.this).inflate(R.layout.item_area_room, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AndroidHostAreaInfo areaObj = getItem(position);
            // The last row shows the add icon with its name hidden, and areaObj, which is null
            // there, is never dereferenced.
            if (m_listArea.size() == position + 1) {  // 添加区域
                holder.iv_icon.setImageResource(R.drawable.all_add);
                holder.tv_name.setVisibility(View.GONE);

            } else {
                // The icon and name visibility are set again on every call because recycled views
                // may last have been the add tile.
                holder.iv_icon.setImageResource(R.drawable.tab_st_home);
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(areaObj.getName());
            }

            return convertView;
        }

        /**
         * Stored as the tag of each row view so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            private ImageView iv_icon;
            private TextView tv_name;
        }
    }
}
