/*
 * Shows one host device's areas as a horizontal strip and the peripheral devices of the selected
 * area as a list. It also sends JSON commands to add, edit, delete and arm areas and to delete
 * devices. Every request goes through changeState, which shows the waiting dialog and sets
 * NetManage's device id before the bytes go out with reqDeviceJson; replies are handled in
 * m_handler, which dispatches on the reply's Cmd. Replies chain: the area reply (0x21) requests
 * the device list (0x31), successful area changes (0x22, 0x23, 0x24) restart that chain, and a
 * device removal (0x33) repeats only the device step. Both lists end with a null entry drawn as an
 * add tile.
 */
package com.activity.defense;

import android.app.Activity;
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

import com.bean.AndroidHostAreaInfo;
import com.seldeto.api.NetCore;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.view.HorizontalListView;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 安卓主机二级界面(智能家居)
 */
public class MaAndroidHostSmartHomeActivity extends Activity {

    /**
     * Shown by changeState before each request and dismissed when any JSON reply arrives, whatever
     * its Cmd or Ack.
     */
    private LoadingDialog m_dialogWait;
    /**
     * Holds the intent extra "IT_HMDATA"; onCreate finishes the activity when it is absent, and
     * only "DevId" is read from it.
     */
    private HashMap<String, Object> m_hmData;
    private String m_strDevId;
    /**
     * Holds the areas from the latest 0x21 reply followed by one null entry for the add tile, so
     * there are size() - 1 real areas; the area adapter and the add-device intent both use this
     * list.
     */
    private ArrayList<AndroidHostAreaInfo> m_listArea;
    /**
     * Holds the Num of the selected area, not its position; after each reload the 0x21 and 0x31
     * handlers search for its position again, since positions shift when areas are added or
     * removed. It starts at 0.
     */
    private int m_s32SelectArea;
    /**
     * Holds the devices of the latest 0x31 reply, keyed by their Area number; an area with no
     * devices has no key.
     */
    private Map<Integer, List<AndroidHostAreaDev>> m_hmListAreaDev;
    /**
     * Holds the devices of the selected area plus a trailing null for the add row, rebuilt by
     * updateAreaDevList; it stays empty, with no add row, until that method first runs.
     */
    private List<AndroidHostAreaDev> m_listAreaDevTemp;
    private AreaDevAdapter m_areaDevAdapter;

    private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
    /**
     * Kept in a field so the edit, delete and cancel buttons in m_onClickListener can dismiss it
     * before opening the next dialog.
     */
    private AlertDialog m_editAreaDialog;
    /**
     * Holds whichever of the add and edit dialogs was shown last; each call replaces it.
     */
    private AlertDialog m_addAreaDialog;

    /**
     * Maps the four arm buttons to status 1 (disarm), 2 (stay), 3 (arm) and 4 (clear), then sends
     * that status for the selected area with Cmd 0x24. If the selected Num is not among the loaded
     * areas, for example before the first reply, only the failure toast is shown.
     */
    private View.OnClickListener m_onClickListenerArm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int s32Status = -1;
            switch (v.getId()) {
                case R.id.ll_disarm:
                    s32Status = 1;
                    break;
                case R.id.ll_stay:
                    s32Status = 2;
                    break;
                case R.id.ll_arm:
                    s32Status = 3;
                    break;
                case R.id.ll_clear:
                    s32Status = 4;
                    break;
            }
            if (s32Status != -1) {
                for (AndroidHostAreaInfo areaInfo : m_listArea) {
                    // the list ends with a null placeholder for the "add" item
                    if (areaInfo != null && areaInfo.getNum() == m_s32SelectArea) {
                        reqSetAreaAlarmState(m_s32SelectArea, s32Status);
                        return;
                    }
                }
            }
            ToastUtil.showTips(R.string.all_ctrl_fail);
        }
    };

    /**
     * Serves the three buttons of the edit-area dialog. Each action button's tag holds the area's
     * position in m_listArea, set by showEditAreaDialog, so the follow-up dialog reads the same
     * entry.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_edit_area:
                    m_editAreaDialog.dismiss();
                    showEditAreaInfoDialog((Integer) v.getTag());
                    break;
                case R.id.tv_delete_area:
                    m_editAreaDialog.dismiss();
                    showSureDeleteAreaDialog((Integer) v.getTag());
                    break;
                case R.id.tv_cancel:
                    m_editAreaDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Tapping the last tile, the null placeholder, opens the add dialog. Any other tile becomes
     * the selection, is highlighted, and the device list is rebuilt from the cached map without a
     * new request.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (m_listArea.size() == position + 1) {
                showAddAreaDialog();
            } else {
                m_s32SelectArea = m_listArea.get(position).getNum();
                m_horizontalListViewAdapterArea.setSelectIndex(position);
                updateAreaDevList();
            }
        }
    };

    /**
     * The add tile ignores long presses; returning true consumes the event either way, so the item
     * click does not also fire.
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            if (m_listArea.size() != position + 1) {
                showEditAreaDialog(position);
            }
            return true;
        }
    };

    /**
     * Only the last row, the add row, reacts to a tap. It opens the add-peripheral screen with the
     * device id and the area list, and request code 100 leads back to onActivityResult.
     */
    AdapterView.OnItemClickListener m_onItemClickListenerAreaDev = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (m_listAreaDevTemp.size() == position + 1) {
                Intent intent = new Intent(MaAndroidHostSmartHomeActivity.this, MaAndroidHostAddPeripheralDevActivity.class);
                intent.putExtra("IT_DEV_ID", m_strDevId);
                intent.putExtra("IT_DATA_KEY", m_listArea);
                startActivityForResult(intent, 100);
            }
        }
    };

    /**
     * A long press on a device row asks to delete that device by its Id; the add row is skipped,
     * and returning true consumes the event.
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerAreaDev = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            if (m_listAreaDevTemp.size() != position + 1) {
                showSureDeleteAreaDevDialog(m_listAreaDevTemp.get(position).id);
            }
            return true;
        }
    };

    /**
     * Both message types carry the reply as a JSON string in msg.obj. A missing key or malformed
     * reply throws and is caught below, so a list may be left cleared or only partly filled. A
     * reply with a non-zero Ack changes nothing.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    // The dialog is dismissed before parsing, so it still closes when the reply
                    // cannot be parsed.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    try {
                        JSONObject jsonObj = new JSONObject((String) msg.obj);
                        // Cmd selects the case below; a reply with any other Cmd only closes the
                        // waiting dialog.
                        int s32CmdType = jsonObj.getInt("Cmd");
                        switch (s32CmdType) {
                            case 0x21: {
                                if (jsonObj.getInt("Ack") == 0) {
                                    // Example: an array of two areas with Num 1 and 5 gives
                                    // m_listArea [1, 5, null].
                                    m_listArea.clear();
                                    JSONArray ar = jsonObj.getJSONArray("Array");
                                    for (int j = 0; j < ar.length(); j++) {
                                        AndroidHostAreaInfo areaInfo = new AndroidHostAreaInfo();
                                        JSONObject jo = ar.getJSONObject(j);
                                        areaInfo.setName(jo.getString("Name"));
                                        areaInfo.setNum(jo.getInt("Num"));
                                        areaInfo.setStatus(jo.getInt("Status"));
                                        areaInfo.setType(jo.getInt("Type"));
                                        m_listArea.add(areaInfo);
                                    }
                                    // This entry is appended after all areas are parsed, so the
                                    // add tile is last. It is not added when parsing throws first.
                                    m_listArea.add(null);
                                    m_horizontalListViewAdapterArea.notifyDataSetChanged();
                                    // The search stops before the null entry. If the selected Num
                                    // is absent, the old highlight index is left as it was, and
                                    // the 0x31 step resolves it.
                                    for (int a = 0; a < m_listArea.size() - 1; a++) {
                                        if (m_listArea.get(a).getNum() == m_s32SelectArea) {
                                            m_horizontalListViewAdapterArea.setSelectIndex(a);
                                        }
                                    }
                                    // Devices are requested again after every successful area
                                    // reload, so the device grouping is refreshed along with the
                                    // areas.
                                    reqAllAreaDevList();
                                }
                            }
                            break;
                            case 0x22:
                            case 0x23:
                            case 0x24: {
                                // All three commands share this handling: on success the full area
                                // list, and through it the device list, is reloaded rather than
                                // patched locally.
                                if (jsonObj.getInt("Ack") == 0) {
                                    reqAreaList();
                                }
                            }
                            break;
                            case 0x31: {
                                if (jsonObj.getInt("Ack") == 0) {
                                    // Example: devices {Area 1, Id a}, {Area 1, Id b} and {Area 5,
                                    // Id c} give the map 1 → [a, b] and 5 → [c].
                                    m_hmListAreaDev.clear();
                                    JSONArray ar = jsonObj.getJSONArray("Array");
                                    for (int j = 0; j < ar.length(); j++) {
                                        AndroidHostAreaDev areaDev = new AndroidHostAreaDev();
                                        JSONObject jo = ar.getJSONObject(j);
                                        int nAreaNum = jo.getInt("Area");
                                        areaDev.area = nAreaNum;
                                        areaDev.id = jo.getString("Id");
                                        areaDev.name = jo.getString("Name");
                                        areaDev.en = jo.getBoolean("En");
                                        areaDev.type = jo.getInt("Type");
                                        if (m_hmListAreaDev.containsKey(nAreaNum)) {
                                            m_hmListAreaDev.get(nAreaNum).add(areaDev);
                                        } else {
                                            List<AndroidHostAreaDev> listDev = new ArrayList<>();
                                            listDev.add(areaDev);
                                            m_hmListAreaDev.put(nAreaNum, listDev);
                                        }
                                    }
                                    // The device list is rebuilt only when the selected area still
                                    // exists in m_listArea; the loop skips the trailing null
                                    // entry. A highlighted area that is gone, e.g. deleted, gives
                                    // way to the first area.
                                    boolean bFound = false;
                                    for (int a = 0; a < m_listArea.size() - 1; a++) {
                                        if (m_listArea.get(a).getNum() == m_s32SelectArea) {
                                            bFound = true;
                                        }
                                    }
                                    // Example: areas Num 1 and 2 are loaded, and area 3 was
                                    // highlighted before it was deleted. No match is found, so Num
                                    // 1 at index 0 becomes the selection. The -1 check leaves the
                                    // strip unselected if nothing was ever highlighted, and size()
                                    // > 1 requires at least one real area besides the placeholder.
                                    if (!bFound && m_horizontalListViewAdapterArea.m_s32SelectIndex != -1 && m_listArea.size() > 1) {
                                        m_s32SelectArea = m_listArea.get(0).getNum();
                                        m_horizontalListViewAdapterArea.setSelectIndex(0);
                                        bFound = true;
                                    }
                                    if (bFound) {
                                        updateAreaDevList();
                                    }
                                }
                            }
                            break;
                            case 0x33: {
                                // Removing a device only changes the device grouping, so the area
                                // list is not reloaded.
                                if (jsonObj.getInt("Ack") == 0) {
                                    reqAllAreaDevList();
                                }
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_android_host);

        // Without this extra the activity finishes before any listener, adapter or request is set
        // up.
        m_hmData = (HashMap<String, Object>) getIntent().getSerializableExtra("IT_HMDATA");
        if (m_hmData == null) {
            finish();
            return;
        }
        m_strDevId = (String) m_hmData.get("DevId");
        m_dialogWait = new LoadingDialog(this);

        ViewUtil.setViewListener(this, R.id.ll_arm, m_onClickListenerArm);
        ViewUtil.setViewListener(this, R.id.ll_stay, m_onClickListenerArm);
        ViewUtil.setViewListener(this, R.id.ll_disarm, m_onClickListenerArm);
        ViewUtil.setViewListener(this, R.id.ll_clear, m_onClickListenerArm);

        // The area adapter starts with an empty list, so neither the add tile nor any area shows
        // until the first 0x21 reply.
        HorizontalListView horizontalListViewArea = (HorizontalListView) findViewById(R.id.hls_area);
        m_listArea = new ArrayList<>();
        m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
        horizontalListViewArea.setAdapter(m_horizontalListViewAdapterArea);
        horizontalListViewArea.setOnItemClickListener(m_onItemClickListenerArea);
        horizontalListViewArea.setOnItemLongClickListener(m_onItemLongClickListenerArea);

        ListView lv_dev = (ListView) findViewById(R.id.lv_dev);
        lv_dev.setOnItemClickListener(m_onItemClickListenerAreaDev);
        lv_dev.setOnItemLongClickListener(m_onItemLongClickListenerAreaDev);

        m_hmListAreaDev = new HashMap<>();
        m_listAreaDevTemp = new ArrayList<>();
        m_areaDevAdapter = new AreaDevAdapter();
        lv_dev.setAdapter(m_areaDevAdapter);

        // The handler is registered before the first request is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
    }

    @Override
    protected void onResume() {
        // The handler is registered again on every resume, including the return from the
        // add-peripheral screen.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Copies the selected area's devices from the cached map without a network call. Example: with
     * Num 5 selected and the map 5 → [c], the list becomes [c, null]; an area with no key gives
     * [null], the add row alone.
     */
    private void updateAreaDevList() {
        if (m_hmListAreaDev.containsKey(m_s32SelectArea)) {
            m_listAreaDevTemp.clear();
            m_listAreaDevTemp.addAll(m_hmListAreaDev.get(m_s32SelectArea));
        } else {
            m_listAreaDevTemp.clear();
        }
        m_listAreaDevTemp.add(null);
        m_areaDevAdapter.notifyDataSetChanged();
    }

    /**
     * Any RESULT_OK reloads the device list; requestCode is not compared, and 100 is the only code
     * started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            reqAllAreaDevList();
        }
    }

    /**
     * Starts the reload chain: the reply goes to case 0x21, which then calls reqAllAreaDevList.
     */
    private void reqAreaList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x21);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same Cmd 0x24 as reqEditArea, but with Status instead of Name and Type. The
     * success reply reloads the area list, and the 0x21 reply redraws the arm icons from the new
     * Status values.
     */
    private void reqSetAreaAlarmState(int s32AreaNum, int s32Status) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x24);
            jo.put("Num", s32AreaNum);
            jo.put("Status", s32Status);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * No Num is sent; the new area shows up only after the success reply reloads the list.
     */
    private void reqAddArea(String name, int type) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x22);
            jo.put("Name", name);
            jo.put("Type", type);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by Num. If the deleted area was the selected one, the 0x31 step after the reload
     * moves the selection to the first area.
     */
    private void reqRemoreArea(int s32AreaNum) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x23);
            jo.put("Num", s32AreaNum);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqEditArea(int s32AreaNum, String name, int type) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x24);
            jo.put("Num", s32AreaNum);
            jo.put("Name", name);
            jo.put("Type", type);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the devices of all areas in one request; the 0x31 reply replaces the whole map.
     */
    private void reqAllAreaDevList() {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x31);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal is by device Id alone; the success reply (0x33) reloads only the devices.
     */
    private void reqRemoreAreaDev(String devId) {
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jo = new JSONObject();
            jo.put("Cmd", 0x33);
            jo.put("Id", devId);
            byte[] ba = jo.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(ba);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position indexes m_listArea and is stored as a tag on both action buttons, so the
     * follow-up dialog reads m_listArea again at click time.
     */
    private void showEditAreaDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_android_host_area_edit, null);
        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(dialogView,
                R.id.tv_edit_area, m_onClickListener);
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(dialogView,
                R.id.tv_delete_area, m_onClickListener);
        tv_edit_area.setTag(position);
        tv_delete_area.setTag(position);
        ViewUtil.setViewListener(dialogView, R.id.tv_cancel, m_onClickListener);
        m_editAreaDialog = builder.create();
        m_editAreaDialog.setView(dialogView, 0, 0, 0, 0);
        m_editAreaDialog.setCanceledOnTouchOutside(false);
        m_editAreaDialog.show();
    }

    /**
     * Uses the same layout as the edit dialog. The name is sent as trimmed, even when empty; only
     * the type has to parse as an int.
     */
    private void showAddAreaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_android_host_area_add, null);
        final EditText et_area_name = (EditText) dialogView.findViewById(R.id.et_area_name);
        final EditText et_area_type = (EditText) dialogView.findViewById(R.id.et_area_type);
        builder.setTitle(R.string.android_host_add_area);
        builder.setView(dialogView);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = et_area_name.getText().toString().trim();
                String areaType = et_area_type.getText().toString().trim();
                // parseInt throws NumberFormatException on an empty or non-numeric type field;
                // it is caught here and no request is sent.
                try {
                    reqAddArea(areaName, Integer.parseInt(areaType));
                } catch (NumberFormatException e) {
                    ToastUtil.showTips(R.string.all_set_format_err);
                }
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDialog = builder.create();
        m_addAreaDialog.setCanceledOnTouchOutside(false);
        m_addAreaDialog.show();
    }

    /**
     * The area object is captured when the dialog opens, so the edit goes to that Num even if
     * m_listArea reloads while the dialog is open. The fields are prefilled with the current name
     * and type.
     */
    private void showEditAreaInfoDialog(int position) {
        final AndroidHostAreaInfo area = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_android_host_area_add, null);
        final EditText et_area_name = (EditText) dialogView.findViewById(R.id.et_area_name);
        final EditText et_area_type = (EditText) dialogView.findViewById(R.id.et_area_type);
        et_area_name.setText(area.getName());
        et_area_type.setText(area.getType() + "");
        builder.setTitle(R.string.android_host_edit_area);
        builder.setView(dialogView);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String areaName = et_area_name.getText().toString().trim();
                String areaType = et_area_type.getText().toString().trim();
                try {
                    reqEditArea(area.getNum(), areaName, Integer.parseInt(areaType));
                } catch (NumberFormatException e) {
                    ToastUtil.showTips(R.string.all_set_format_err);
                }
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        m_addAreaDialog = builder.create();
        m_addAreaDialog.setCanceledOnTouchOutside(false);
        m_addAreaDialog.show();
    }

    /**
     * The Num to delete is read from the area object captured when the dialog opened. The message
     * joins the prefix string and the area name.
     */
    private void showSureDeleteAreaDialog(int position) {
        final AndroidHostAreaInfo area = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + area.getName());
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqRemoreArea(area.getNum());
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The confirmation message shows the device Id, not its name.
     */
    private void showSureDeleteAreaDevDialog(final String devId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.android_host_delete) + devId);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reqRemoreAreaDev(devId);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Any other state value is ignored. The device id is set on each show, which every req method
     * calls before reqDeviceJson.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                NetManage.getSingleton().setDeviceId(m_strDevId);
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

    /**
     * Draws m_listArea as tiles. m_s32SelectIndex is a position, -1 until setSelectIndex is
     * called, and the 0x31 handler reads it directly.
     */
    public class HorizontalListViewAdapter extends BaseAdapter {

        private int m_s32SelectIndex;

        public HorizontalListViewAdapter() {
            super();
            m_s32SelectIndex = -1;
        }

        public int getCount() {
            return m_listArea.size();
        }

        /**
         * Returns null for the last position, the add placeholder.
         */
        public AndroidHostAreaInfo getItem(int position) {
            return m_listArea.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Calls notifyDataSetChanged itself, so the strip redraws at once and callers need no
         * separate call.
         */
        public void setSelectIndex(int s32SelectIndex) {
            m_s32SelectIndex = s32SelectIndex;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Views are recycled through ViewHolder, so both branches below set every
                // visibility again; otherwise a reused add tile would keep its name hidden.
                convertView = LayoutInflater.from(MaAndroidHostSmartHomeActivity.this).inflate(R.layout.item_area_android_host, null);
                holder = new ViewHolder();
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.iv_arm = (ImageView) convertView.findViewById(R.id.iv_arm);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            AndroidHostAreaInfo areaInfo = getItem(position);

            if (m_listArea.size() == position + 1) {
                holder.iv_icon.setImageResource(R.drawable.all_add);
                holder.tv_name.setVisibility(View.GONE);
                holder.iv_arm.setVisibility(View.INVISIBLE);
            } else {
                if (m_s32SelectIndex == position) {
                    holder.iv_icon.setImageResource(R.drawable.area_hall_sel);
                } else {
                    holder.iv_icon.setImageResource(R.drawable.area_hall);
                }
                holder.iv_arm.setVisibility(View.VISIBLE);
                // The status values come from the 0x21 reply; any value other than the three
                // NetCore constants hides the arm icon.
                switch (areaInfo.getStatus()) {
                    case NetCore.MEI_STATUS_DISARM:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_cancel_big);
                        break;
                    case NetCore.MEI_STATUS_STAY:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_stay_big);
                        break;
                    case NetCore.MEI_STATUS_ARM:
                        holder.iv_arm.setImageResource(R.drawable.index_safety_defense_big);
                        break;
                    default:
                        holder.iv_arm.setVisibility(View.INVISIBLE);
                        break;
                }

                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_name.setText(areaInfo.getName());
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_icon;
            private ImageView iv_arm;
            private TextView tv_name;
        }
    }

    /**
     * Draws m_listAreaDevTemp, whose last row is the add placeholder.
     */
    class AreaDevAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_listAreaDevTemp.size();
        }

        @Override
        public AndroidHostAreaDev getItem(int position) {
            return m_listAreaDevTemp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call without reusing convertView, so no state
            // carries over between rows.
            View view = View.inflate(MaAndroidHostSmartHomeActivity.this, R.layout.item_android_host_area_dev, null);
            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tv_code = (TextView) view.findViewById(R.id.tv_code);

            if (m_listAreaDevTemp.size() == position + 1) {
                iv_icon.setImageResource(R.drawable.all_add);
                tv_code.setVisibility(View.GONE);
            } else {
                iv_icon.setImageResource(R.drawable.device_probe_on);
                tv_code.setVisibility(View.VISIBLE);
                AndroidHostAreaDev areaDev = getItem(position);
                tv_code.setText(areaDev.id);
            }
            return view;
        }
    }

    /**
     * Holds one device from the 0x31 reply. That handler fills only area, id, name, en and type;
     * the other fields keep their default 0 when a device is built there.
     */
    public class AndroidHostAreaDev {
        public int area;
        public String id;
        public String name;
        public boolean en;
        public int type;
        public int subtype;
        public int battery;
        public int status;
        public int arg;
        public int signal;
        public int switchtype;
    }
}
