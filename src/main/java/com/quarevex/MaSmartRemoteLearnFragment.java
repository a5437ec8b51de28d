/*
 * Shows a grid of the sub-devices stored under one device and lets the user add, rename, delete or
 * open them by sending JSON commands through the NetManage singleton. The caller must set the
 * device id and sub-device id with the setters before the view is created, because every request
 * and every reply check uses them. onCreateView registers the handler and asks for the list.
 * Replies arrive as CMD_JSON messages and are routed by the type code of their first data entry. A
 * successful add, rename or delete triggers a new list request, so the grid is always rebuilt from
 * the device's own list rather than edited locally.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaSmartRemoteSubRemoteInfoActivity;
import com.bean.RspDefInfo;
import com.bean.RspInfo;
import com.bean.RspIrStyDelInfo;
import com.bean.RspIrStyLstInfo;
import com.bean.RspIrStyNameInfo;
import com.bean.RspIrStyNewInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSmartRemoteLearnFragment extends MaBaseFragment {

    /**
     * Chooses what showEditNameDialog's confirm button does: add a new sub-device, or rename an
     * existing one.
     */
    private final int MODE_ADD_SUB_DEV = 0x1;
    private final int MODE_EDIT_SUB_DEV_NAME = 0x2;

    private LoadingDialog m_loadingDialog;
    private Handler m_handler;
    private DevAdapter m_devAdapter;
    /**
     * Holds the sub-devices from the last list reply plus one trailing null entry, which the
     * adapter and both grid listeners treat as the add tile. It is empty (no sentinel) until the
     * first list reply arrives.
     */
    private List<RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean> m_listDev;
    private AlertDialog m_editDeviceDialog;
    private AlertDialog m_selectTypeDialog;

    /**
     * Parallel to arrayDevIcom: the same index gives a type's label and its icon, so both arrays
     * must keep the same length and order.
     */
    private String[] arrayDevType;
    private int[] arrayDevIcom;

    private String m_strDevId;
    private String m_strSubDevId;
    /**
     * Set from each list reply; the add tile refuses new entries once the real device count
     * reaches it.
     */
    private int m_s32MaxDev;//最大子设备数量

    public MaSmartRemoteLearnFragment() {
        // The Handler is built in the constructor so the same instance can be registered in
        // onCreateView and unregistered in onDestroyView.
        m_handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtil.d("handleMessage");

                switch (msg.what) {
                    case MsgDefined.CMD_JSON:
                        // Any JSON reply ends the wait, even one for another device or of an
                        // unknown type.
                        if (m_loadingDialog.isShowing()) {
                            m_loadingDialog.cancel();
                        }

                        String str = (String) msg.obj;
                        try {
                            // Parsed once with the generic bean only to read the Id and first type
                            // code; the matching branch then re-parses the same string into its
                            // specific bean.
                            RspInfo rspInfo = JsonUtil.stringToClass(str, RspInfo.class);
                            LogUtil.d("rsp=" + rspInfo.getId());

                            // Replies whose Id differs from this fragment's device are ignored.
                            if (m_strDevId.equals(rspInfo.getId())) {
                                long s64Type = rspInfo.getData().get(0).getType();

                                if (s64Type == 2147483648L) {
                                    RspDefInfo rspDefInfo = JsonUtil.stringToClass(str, RspDefInfo.class);
                                    RspDefInfo.DataBean devInfo = rspDefInfo.getData().get(0);
                                    if (devInfo.getRspDef().getStatus() == 0) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }

                                } else if (s64Type == 2182086672L) {
                                    // The old list is cleared before the new devices are added, so
                                    // a repeated reply replaces the grid instead of appending to
                                    // it.
                                    m_listDev.clear();
                                    RspIrStyLstInfo rspIrStyLstInfo = JsonUtil.stringToClass(str,
                                            RspIrStyLstInfo.class);
                                    RspIrStyLstInfo.DataBean dataBean = rspIrStyLstInfo.getData().get(0);
                                    m_listDev.addAll(dataBean.getRspIrStyLst().getDevs());
                                    // Appends the null sentinel after the real devices; with 3
                                    // devices the list size becomes 4 and position 3 draws the add
                                    // tile.
                                    m_listDev.add(null);
                                    m_s32MaxDev = dataBean.getRspIrStyLst().getMaxStyDevs();
                                    m_devAdapter.notifyDataSetChanged();
                                } else if (s64Type == 2182086673L) {
                                    RspIrStyNewInfo rspIrStyNewInfo = JsonUtil.stringToClass(str,
                                            RspIrStyNewInfo.class);
                                    RspIrStyNewInfo.DataBean dataBean = rspIrStyNewInfo.getData().get(0);
                                    if (dataBean.getRspIrStyNew().isStatus()) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                        // On success the full list is requested again so the grid
                                        // shows the device's own state; the rename and delete
                                        // branches below do the same.
                                        getSubDevList();
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                } else if (s64Type == 2182086682L) {
                                    RspIrStyNameInfo rspIrStyNameInfo = JsonUtil.stringToClass(str,
                                            RspIrStyNameInfo.class);
                                    RspIrStyNameInfo.DataBean dataBean = rspIrStyNameInfo.getData().get(0);
                                    if (dataBean.getRspIrStyName().isStatus()) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                        getSubDevList();
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                } else if (s64Type == 2182086674L) {
                                    RspIrStyDelInfo rspIrStyDelInfo = JsonUtil.stringToClass(str,
                                            RspIrStyDelInfo.class);
                                    RspIrStyDelInfo.DataBean dataBean = rspIrStyDelInfo.getData().get(0);
                                    if (dataBean.getRspIrStyDel().isStatus()) {
                                        ToastUtil.showTips(R.string.all_ctrl_success);
                                        getSubDevList();
                                    } else {
                                        ToastUtil.showTips(R.string.all_ctrl_fail);
                                    }
                                } else {
                                    LogUtil.d("s64Type" + s64Type);
                                }
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse, or has an empty data array, is only
                            // logged; the loading dialog was already cancelled above.
                            e.printStackTrace();
                        }
                        break;

                }
                // Returning false lets the Handler fall back to its own handleMessage, which is
                // the base no-op here.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ma_smart_remote_learn, container, false);
        // The handler is registered before getSubDevList runs, so the list reply can reach it.
        NetManage.getSingleton().registerHandler(m_handler);

        GridView gv_dev = (GridView) view.findViewById(R.id.gv_dev);

        m_listDev = new ArrayList<>();
        m_devAdapter = new DevAdapter();

        // Must be created before getSubDevList, which shows it.
        m_loadingDialog = new LoadingDialog(getContext());
        gv_dev.setAdapter(m_devAdapter);

        gv_dev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last position is the add tile. Example: 3 devices plus the sentinel give
                // size 4; tapping position 3 matches, and since 3 >= m_s32MaxDev when the limit is
                // 3, the user is shown the limit tip instead of the type dialog.
                if (m_listDev.size() == position + 1) {//点击了添加设备
                    if ((m_listDev.size() - 1) >= m_s32MaxDev) {
                        ToastUtil.showTips("添加设备已到达上限,请删除后再添加");
                    } else {
                        showSelectTypeDialog();
                    }

                } else {//点击了设备进入遥控器
                    Intent intent = new Intent(getContext(), MaSmartRemoteSubRemoteInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", m_strDevId);
                    intent.putExtra("SUB_DEV_ID", m_strSubDevId);
                    Bundle bundle = new Bundle();
                    // The cast needs the bean to be Serializable at run time, otherwise a
                    // ClassCastException is thrown when the device is opened.
                    bundle.putSerializable("SUB_DEV_INFO", (Serializable) m_listDev.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        gv_dev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-press on the add tile does nothing; returning true consumes the event so no
                // click follows.
                if (m_listDev.size() != position + 1) {
                    editDeviceDialog(m_listDev.get(position));
                }
                return true;
            }
        });

        // Order matters: a device's stored type is its position here plus one, and the icon array
        // below is indexed the same way.
        arrayDevType = new String[]{"空调", "电视", "机顶盒", "IPTV", "DVD", "音响", "风扇", "灯具",};
        arrayDevIcom = new int[]{R.drawable.remote_device_air, R.drawable.remote_device_tv,
                R.drawable.remote_device_stb, R.drawable.remote_device_iptv, R.drawable.remote_device_dvd,
                R.drawable.remote_device_sound, R.drawable.remote_device_fans, R.drawable.remote_device_light};

        getSubDevList();
        return view;
    }

    /**
     * Must be called before onCreateView, since the first list request and every reply check read
     * this id.
     */
    public void setDevId(String strDevId) {
        m_strDevId = strDevId;
    }

    public void setSubDevId(String strSubDevId) {
        m_strSubDevId = strSubDevId;
    }

    /**
     * 获取子设备列表
     */
    private void getSubDevList() {
        m_loadingDialog.show();

        try {
            //包含命令字及数据
            JSONObject jsonObjRoot = new JSONObject();
            jsonObjRoot.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Type", 34603024);

            JSONObject jsonObjIrStyLst = new JSONObject();
            jsonObjIrStyLst.put("Id", m_strSubDevId);
            jsonObjIrStyLst.put("Type", 0xff);
            object.put("CmdIrStyLst", jsonObjIrStyLst);

            jsonArray.put(object);
            jsonObjRoot.put("Data", jsonArray);

            // getBytes without a charset uses the platform default encoding.
            byte[] bytes = jsonObjRoot.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加子设备
     */
    private void addSubDev(int nIndex, String strName) {
        m_loadingDialog.show();

        try {
            //包含命令字及数据
            JSONObject jsonObjRoot = new JSONObject();
            jsonObjRoot.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Type", 34603025);

            JSONObject jsonObjIrStyNew = new JSONObject();
            jsonObjIrStyNew.put("Id", m_strSubDevId);
            jsonObjIrStyNew.put("Type", nIndex + 1);
            jsonObjIrStyNew.put("Name", strName);
            object.put("CmdIrStyNew", jsonObjIrStyNew);

            jsonArray.put(object);
            jsonObjRoot.put("Data", jsonArray);

            byte[] bytes = jsonObjRoot.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除子设备
     */
    private void deleteSubDev(int nIndex) {
        m_loadingDialog.show();

        try {
            //包含命令字及数据
            JSONObject jsonObjRoot = new JSONObject();
            jsonObjRoot.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Type", 34603026);

            JSONObject jsonObjSubDevCtrl = new JSONObject();
            jsonObjSubDevCtrl.put("Id", m_strSubDevId);
            jsonObjSubDevCtrl.put("Index", nIndex);
            object.put("CmdIrStyDel", jsonObjSubDevCtrl);

            jsonArray.put(object);
            jsonObjRoot.put("Data", jsonArray);

            byte[] bytes = jsonObjRoot.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改子设备名称
     */
    private void editSubDevName(int nIndex, String strName) {
        m_loadingDialog.show();

        try {
            //包含命令字及数据
            JSONObject jsonObjRoot = new JSONObject();
            jsonObjRoot.put("Id", m_strDevId);

            JSONArray jsonArray = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("Type", 34603034);

            JSONObject cmdObj = new JSONObject();
            cmdObj.put("Id", m_strSubDevId);
            cmdObj.put("Index", nIndex);
            cmdObj.put("Name", strName);
            object.put("CmdIrStyName", cmdObj);

            jsonArray.put(object);
            jsonObjRoot.put("Data", jsonArray);

            byte[] bytes = jsonObjRoot.toString().getBytes();
            NetManage.getSingleton().reqJson(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the real devices followed by the add tile; it reads m_listDev directly, so
     * notifyDataSetChanged must be called after the list changes.
     */
    class DevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean getItem(int i) {
            return m_listDev.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new item view is inflated on every call, so the recycled view argument is never
            // used.
            View itemView = View.inflate(getActivity(), R.layout.item_ma_remotel, null);
            if (m_listDev.size() == i + 1) {//最后一个则显示添加
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tv_name.setText("添加设备");
                iv_icon.setImageResource(R.drawable.all_add_smart_remote);
            } else {
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tv_name.setText(getItem(i).getName());

                int type = getItem(i).getType();
                // Only types 1 to arrayDevIcom.length have an icon, at index type - 1; any other
                // value, such as 0 or 9 with the current eight types, falls back to the generic
                // icon.
                if (type <= arrayDevIcom.length && type >= 1) {
                    iv_icon.setImageResource(arrayDevIcom[type - 1]);
                } else {
                    iv_icon.setImageResource(R.drawable.remote_learn);
                }

            }
            return itemView;
        }
    }

    /**
     * Lists the selectable remote types in the type dialog, taking label and icon from the same
     * index of the two parallel arrays.
     */
    class AddDevAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return arrayDevType.length;
        }

        @Override
        public String getItem(int i) {
            return arrayDevType[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView = View.inflate(getActivity(), R.layout.item_ma_remotel_select_type, null);
            TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_name.setText(arrayDevType[i]);
            iv_icon.setImageResource(arrayDevIcom[i]);
            return itemView;
        }
    }

    /**
     * The dialog is kept in a field so the list's click listener can dismiss it before the name
     * dialog opens.
     */
    private void showSelectTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("请选择遥控器类型:");

        View view = View.inflate(getActivity(), R.layout.dialog_list, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new AddDevAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_selectTypeDialog.dismiss();
                // The picked list position is passed on as the type and later sent as position +
                // 1; the name starts empty.
                showEditNameDialog(MODE_ADD_SUB_DEV, position, "");
            }
        });

        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setView(view);

        m_selectTypeDialog = builder.create();
        m_selectTypeDialog.setCanceledOnTouchOutside(false);
        m_selectTypeDialog.show();
    }

    /**
     * nType carries a type-list position in add mode and a device Index in rename mode; strName
     * fills the edit box when it is not empty.
     */
    private void showEditNameDialog(final int nMode, final int nType, String strName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final EditText editText = new EditText(getContext());

        if (!TextUtils.isEmpty(strName)) {
            editText.setText(strName);
        }

        builder.setTitle("请输入遥控器的名称:").setView(editText);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (nMode == MODE_ADD_SUB_DEV) {
                    // The trimmed text is sent as is, so an empty name is not blocked here.
                    addSubDev(nType, editText.getText().toString().trim());
                } else {
                    editSubDevName(nType, editText.getText().toString().trim());
                }

            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shared by the three buttons of the edit dialog; the delete and rename buttons carry the
     * long-pressed device in their tag, set by editDeviceDialog.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_cancel:
                    m_editDeviceDialog.dismiss();
                    break;
                case R.id.tv_delete_dev:
                    m_editDeviceDialog.dismiss();
                    RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devInfo1 = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) view.getTag();
                    showSureDeleteDialog(devInfo1);
                    break;
                case R.id.tv_edit_dev:
                    RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devInfo2 = (RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean) view.getTag();
                    m_editDeviceDialog.dismiss();
                    showEditNameDialog(MODE_EDIT_SUB_DEV_NAME, devInfo2.getIndex(), devInfo2.getName());
                    break;
            }
        }
    };


    /**
     * Stores the dialog in m_editDeviceDialog so m_onClickListener can dismiss it, and tags both
     * action buttons with devInfo so the listener knows which device to act on.
     */
    protected void editDeviceDialog(RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devInfo) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = View.inflate(getActivity(), R.layout.dialog_remote_edit, null);

        TextView tv_delete_dev = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev,
                m_onClickListener);
        TextView tv_edit_dev = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev,
                m_onClickListener);
        tv_delete_dev.setTag(devInfo);
        tv_edit_dev.setTag(devInfo);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        m_editDeviceDialog = builder.create();

        // The view is set with zero spacing so the custom layout fills the dialog.
        m_editDeviceDialog.setView(view, 0, 0, 0, 0);
        m_editDeviceDialog.setCanceledOnTouchOutside(false);
        m_editDeviceDialog.show();
    }

    //确认删除对话框
    private void showSureDeleteDialog(final RspIrStyLstInfo.DataBean.RspIrStyLstBean.DevBean devInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.all_tips);
        builder.setMessage("是否要删除:" + devInfo.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteSubDev(devInfo.getIndex());
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        // Balances the registration in onCreateView, so replies that arrive after the view is gone
        // are no longer delivered here.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels a loading dialog still waiting on a reply, so it does not stay attached after
        // the fragment is destroyed.
        if (m_loadingDialog.isShowing()) {
            m_loadingDialog.cancel();
        }
        super.onDestroy();
    }
}
