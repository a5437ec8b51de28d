/*
 * Lists a device's areas and lets the user add, rename or delete them through XML commands sent
 * with the NetManage singleton. onCreate reads the device id, registers m_handler and asks for the
 * area list. Each reply arrives in m_handler as a CMD_XML message. The last label of that reply
 * names the request. An AreaList reply rebuilds m_listArea, followed by a null "add" row, and
 * refreshes the adapter. A successful edit, delete or add sends a fresh list request instead of
 * changing the list locally. m_bIsHacSms is set from the latest list reply and decides whether the
 * SMS and phone modes are shown and sent.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activity.defense.MaBaseActivity;
import com.bean.AreaInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 区域列表
 *
 */
public class MaNewRoomXMLActivity extends MaBaseActivity {
    /**
     * Device id taken from the "IT_DEV_ID" extra; it is put into every request built here and set
     * on NetManage before the first request.
     */
    private String m_strDevId;
    private long m_s64DevType;
    private AlertDialog m_alertDialogEdit; // 长按编辑，删除
    private AlertDialog m_alertDialogAdd; // 添加区域
    private LoadingDialog m_loadingDialog; // 正在加载
    /**
     * Stays false until the first successful AreaList reply, so until then the edit dialog hides
     * the SMS and phone spinners and reqEditArea leaves those fields out.
     */
    private boolean m_bIsHacSms; // 区域是否带短信、电话模式
    private boolean m_bIsPullDownRefresh; // 是否下拉刷新
    private SwipeRefreshLayout m_swipeRefreshLayout; // 下拉刷新
    /**
     * The placeholder is a null element, so only code that has already ruled out the last position
     * may dereference an item.
     */
    private ArrayList<AreaInfo> m_listArea; // 区域列表，末尾为"增加区域"占位
    private RoomAdapter m_roomAdapter;

    private final int CMD_SUCCESS = 100;
    /**
     * Runs on the main thread and only ends pull-to-refresh; returning false lets the Handler's
     * own handleMessage run as well.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CMD_SUCCESS: // 发起获取列表成功后刷新界面
                    // Reloads that follow an add, edit or delete also send CMD_SUCCESS, so the
                    // flag keeps them from touching the refresh state unless a pull started it.
                    if (m_bIsPullDownRefresh) { // 如果是下拉刷新
                        m_swipeRefreshLayout.setRefreshing(false);
                        m_bIsPullDownRefresh = false;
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
        setContentView(R.layout.activity_ma_area_json_new);
        // The title-bar back button ends the screen with RESULT_OK and an empty intent, the same
        // as the hardware back key in onKeyDown.
        findViewById(R.id.ib_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // 添加下拉刷新
        m_swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        m_swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The flag is set before the request so that the AreaList reply knows it must stop the
        // spinner.
        m_swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                reqAreaList();
            }
        });

        setTitle(R.string.Setting_area_new);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);

        m_loadingDialog = new LoadingDialog(this);
        ListView listViewArea = (ListView) findViewById(R.id.lv_area_dev);
        // The list starts empty, so the adapter shows no rows, not even the add row, until the
        // first successful reply arrives.
        m_listArea = new ArrayList<>();
        m_roomAdapter = new RoomAdapter();
        listViewArea.setAdapter(m_roomAdapter);
        listViewArea.setOnItemClickListener(m_onItemClickListenerArea);
        listViewArea.setOnItemLongClickListener(m_onItemLongClickListenerArea);
        // The device id and the handler are set before reqAreaList so that the reply is routed to
        // m_handler.
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
        reqAreaList();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero means a held back key finishes the screen only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 判断区域列表是否带短信模式节点
     *
     * @return true 有
     */
    private boolean isHadSms(Document xmlDocument) {
        // Only the first entry, L0, is checked: an empty list or an XPath error both give false,
        // and the error is just printed.
        XPathFactory factory = XPathFactory.newInstance();
        XPath xPath = factory.newXPath();
        try {
            Node node = (Node) xPath.evaluate("/Root/Home/AreaList/L0/SmsMode", xmlDocument, XPathConstants.NODE);
            if (node != null) {
                return true;
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void reqAreaList() {
        HashMap<String, String> parameterMap = new HashMap<>();
        // Only one request at offset 0 is sent; the handler uses every Ln entry of that one reply
        // and sends no follow-up request for later offsets.
        parameterMap.put("Offset", XmlDevice.setS32Value(0));
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", parameterMap, new String[]{"Total", "Ln", "Offset"});
        // The reply comes back later, on m_handler, as CMD_XML with "AreaList" as its last label.
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 删除区域
     *
     * @param position 列表位置
     */
    private void reqDeleteArea(int position) {
        HashMap<String, String> parameterMap = new HashMap<>();
        // position must be a real area row; the null placeholder at the end would throw a
        // NullPointerException here, which is why the long-click listener skips the last row.
        parameterMap.put("AreaNo", XmlDevice.setS32Value(m_listArea.get(position).areaNo));
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "DelArea", parameterMap);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 编辑区域
     *
     * @param areaNo 区域号
     * @param name
     * @param type
     */
    private void reqEditArea(int areaNo, String name, int type, int smsMode, int telMode) {
        HashMap<String, String> parameterMap = new HashMap<>();
        parameterMap.put("AreaNo", XmlDevice.setS32Value(areaNo));
        parameterMap.put("Name", XmlDevice.setStrValue(name));
        parameterMap.put("Type", XmlDevice.setS32Value(type));
        // The video channel is always sent as 0.
        parameterMap.put("VideoCh", XmlDevice.setS32Value(0));
        // When the last list reply had no SmsMode, the smsMode and telMode arguments are ignored.
        if (m_bIsHacSms) {
            parameterMap.put("SmsMode", XmlDevice.setS32Value(smsMode));
            parameterMap.put("TelMode", XmlDevice.setS32Value(telMode));
        }
        // Editing passes the same R.array.AddArea resource to XmlDevice as adding does.
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "EditArea", parameterMap, R.array.AddArea);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);
    }

    /**
     * 添加区域
     *
     * @param name
     * @param type
     */
    private void reqAddArea(String name, int type) {
        HashMap<String, String> parameterMap = new HashMap<>();
        // No area number is sent; the device's reply is not read for one, and the new area only
        // appears after the list reload that follows success.
        parameterMap.put("Name", XmlDevice.setStrValue(name));
        parameterMap.put("Type", XmlDevice.setS32Value(type));
        parameterMap.put("VideoCh", XmlDevice.setS32Value(0));
        byte[] reqData = XmlDevice.setSimplePara(m_strDevId, "Home", "AddArea", parameterMap, R.array.AddArea);
        NetManage.getSingleton().reqTap(reqData, MsgDefined.CMD_CMS_SMART_CMD);

    }

    /**
     * 列表项的长按事件
     */
    AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterViewParent, View rootView, int s32Position, long s64Id) {
            // The last row is the add placeholder, so a long press on it does nothing but is still
            // consumed.
            if (m_listArea.size() != s32Position + 1) {
                showEditAreaDialog(s32Position); // 编辑入侵（长按）
            }
            return true; // 为了避免短按触发事件，返回true
        }
    };

    /**
     * 列表项的点击事件
     */
    AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the last row reacts to a tap; taps on area rows are ignored, and editing is
            // reached by a long press.
            if (m_listArea.size() == position + 1) // 增加入侵
                showAddAreaDialog();
        }
    };

    /**
     * 列表编辑（长按）-> 删除区域 or 编辑区域
     */
    private void showEditAreaDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_android_host_area_edit, null);
        // Both choices carry the list position as their tag, so m_onClickListener can tell which
        // area was picked.
        TextView tv_edit_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_area, m_onClickListener); // 编辑
        TextView tv_delete_area = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_area, m_onClickListener); // 删除
        tv_edit_area.setTag(Integer.valueOf(position));
        tv_delete_area.setTag(Integer.valueOf(position));

        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        // With cancel hidden and outside taps disabled, the menu closes through one of its two
        // choices or the back key.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE); // 不显示取消
        m_alertDialogEdit = builder.create();
        m_alertDialogEdit.setView(view, 0, 0, 0, 0);
        m_alertDialogEdit.setCanceledOnTouchOutside(false);
        m_alertDialogEdit.show();
    }

    /**
     * 增加入侵区域对话框
     */
    private void showAddAreaDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_android_host_area_add, null);
        final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
        // The type picker is hidden, and the positive button always sends type 1.
        view.findViewById(R.id.ll_area_type).setVisibility(View.GONE); // 不显示区域类型
        builder.setTitle(R.string.android_host_add_area).setView(view);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The name is trimmed, and an empty name is still sent to the device.
                String name = etAreaName.getText().toString().trim();
                int type = 1;
                reqAddArea(name, type);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        m_alertDialogAdd = builder.create();
        m_alertDialogAdd.setCanceledOnTouchOutside(false);
        m_alertDialogAdd.show();
    }

    /**
     * 编辑入侵区域对话框
     */
    private void showEditAreaInfoDialog(final int position) {
        // The area object is captured for the button callback, so its areaNo stays fixed even if
        // the list is reloaded while the dialog is open.
        final AreaInfo area = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.dialog_arm_max_area_add, null);
        final EditText etAreaName = (EditText) dialogView.findViewById(R.id.et_area_name);
        final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinner);
        final Spinner spinnerSms = (Spinner) dialogView.findViewById(R.id.spinner_sms);
        final Spinner spinnerTel = (Spinner) dialogView.findViewById(R.id.spinner_tel);
        if (m_bIsHacSms) {
            dialogView.findViewById(R.id.ll_mode_sms).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.ll_mode_tel).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(area.name))
            etAreaName.setText(area.name);
        // Stored values are used directly as spinner indices: smsMode 3 selects the fourth entry,
        // while -1 or 8 fails the 0..7 check and leaves the spinner on its default.
        spinner.setSelection(area.type, false);
        if (area.smsMode > -1 && area.smsMode < 8) {
            spinnerSms.setSelection(area.smsMode, false);
        }
        if (area.telMode > -1 && area.telMode < 8) {
            spinnerTel.setSelection(area.telMode, false);
        }
        builder.setTitle(R.string.android_host_edit_area).setView(dialogView);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String name = etAreaName.getText().toString().trim();
                // The selected positions are sent back as the Type, SmsMode and TelMode values,
                // the reverse of the setSelection mapping above.
                reqEditArea(area.areaNo, name, spinner.getSelectedItemPosition(), spinnerSms.getSelectedItemPosition(), spinnerTel.getSelectedItemPosition());
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 是否确定删除对话框
     *
     * @param position 列表位置
     */
    private void showSureDeleteAreaDialog(final int position) {
        AreaInfo area = m_listArea.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        // The message is the delete text, the area name, a line break and a warning tip, joined
        // together.
        builder.setMessage(
                getString(R.string.android_host_delete) + area.getName() + "\n" +
                        getString(R.string.scene_delete_area_tip)
        );

        builder.setPositiveButton(R.string.all_sure,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The area is looked up again by position when the request is built, not
                        // taken from the object shown in the message.
                        reqDeleteArea(position);
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 对话框 -> 编辑 or 删除
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag was set as a boxed Integer in showEditAreaDialog; the casts below unbox it.
            switch (view.getId()) {
                case R.id.tv_edit_area: // 编辑
                    // The menu is dismissed before the follow-up dialog opens, so only one dialog
                    // is on screen.
                    m_alertDialogEdit.dismiss();
                    showEditAreaInfoDialog((int) view.getTag());
                    break;

                case R.id.tv_delete_area: // 删除
                    m_alertDialogEdit.dismiss();
                    showSureDeleteAreaDialog((int) view.getTag());
                    break;

                case R.id.tv_cancel: // 取消
                    m_alertDialogEdit.dismiss();
                    break;
            }
        }
    };

    public class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count includes the trailing add row: three areas give four rows.
            return m_listArea.size();
        }

        @Override
        public AreaInfo getItem(int s32Position) {
            return m_listArea.get(s32Position);
        }

        @Override
        public long getItemId(int s32Position) {
            // The position doubles as the row id, so ids are not stable across reloads.
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;

            // Recycled rows reuse their ViewHolder from the view's tag, which avoids repeated
            // findViewById calls.
            if (view == null) {
                view = LayoutInflater.from(MaNewRoomXMLActivity.this).inflate(R.layout.item_area_room, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();

            // For the last row this is the null placeholder; it is only dereferenced in the else
            // branch.
            AreaInfo area = getItem(s32Position);
            // Both branches set the icon and the name's visibility, because a recycled view may
            // come from the other kind of row.
            if (m_listArea.size() == s32Position + 1) { // 增加区域
                viewHolder.iv_icon.setImageResource(R.drawable.all_add);
                viewHolder.tv_name.setVisibility(View.GONE);
            } else {
                viewHolder.iv_icon.setImageResource(R.drawable.tab_st_home);
                viewHolder.tv_name.setVisibility(View.VISIBLE);
                viewHolder.tv_name.setText(area.getName());
            }
            return view;
        }

        private class ViewHolder {
            private ImageView iv_icon;
            private TextView tv_name;
        }
    }

    /**
     * Receives the XML replies routed by NetManage. The request name is taken from the last label,
     * for example "AreaList", "EditArea", "DelArea" or "AddArea"; other names are ignored.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bRet = false;

            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document xmlDocument = structDocument.getDocument();
                    String[] arrayLabel = structDocument.getArrayLabels();
                    // Assumes arrayLabel is not empty; the last label names the request that this
                    // reply answers.
                    String req = arrayLabel[arrayLabel.length - 1];

                    if ("AreaList".equals(req)) {
                        if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabel)) {
                            // The list is cleared only on a successful reply, so a failed fetch
                            // keeps the old rows on screen.
                            m_listArea.clear();

                            // The SMS flag is updated before the loop, because the loop uses it to
                            // decide which fields to read.
                            m_bIsHacSms = isHadSms(xmlDocument);
                            // The cast through a raw List yields one map per Ln entry, keyed by
                            // child tag name, for example "AreaNo" or "Name".
                            List<HashMap<String, String>> list = (List<HashMap<String, String>>) (List) XmlDevice.parseLnList(xmlDocument, arrayLabel).get("Ln");
                            for (HashMap<String, String> hashMap : list) {
                                AreaInfo areaInfo = new AreaInfo();
                                areaInfo.areaNo = XmlDevice.getS32Value(hashMap.get("AreaNo"));
                                areaInfo.type = XmlDevice.getS32Value(hashMap.get("Type"));
                                areaInfo.name = XmlDevice.getStrValue(hashMap.get("Name"));
                                areaInfo.alarmStatus = XmlDevice.getS32Value(hashMap.get("AlarmStatus"));
                                // Without SmsMode in L0, smsMode and telMode keep whatever
                                // defaults AreaInfo gives them.
                                if (m_bIsHacSms) {
                                    areaInfo.smsMode = XmlDevice.getS32Value(hashMap.get("SmsMode"));
                                    areaInfo.telMode = XmlDevice.getS32Value(hashMap.get("TelMode"));
                                }
                                m_listArea.add(areaInfo);
                            }
                            // The placeholder goes after all areas: for three areas the size
                            // becomes 4, and position 3 is the add row.
                            m_listArea.add(null); // 增加区域
                            m_roomAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showTips(R.string.setting_get_area_fail);
                        }
                        // Pull-to-refresh is stopped after any answered fetch. An unanswered
                        // refresh leaves the spinner running and
                        // m_bIsPullDownRefresh set.
                        m_handlerUi.sendEmptyMessage(CMD_SUCCESS); // 发起获取列表成功后刷新界面
                    } else if ("EditArea".equals(req)) {
                        if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabel)) { // 编辑成功
                            // A successful edit, delete or add reloads the whole list from the
                            // device instead of patching m_listArea.
                            reqAreaList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelArea".equals(req)) {
                        if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabel)) { // 删除成功
                            reqAreaList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("AddArea".equals(req)) {
                        if (XmlDevice.parseReqIsSuccess(xmlDocument, arrayLabel)) { // 增加成功
                            reqAreaList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }

                    // Every message is reported as not consumed.
                    bRet = false;
                    break;
            }
            return bRet;
        }
    });
}
