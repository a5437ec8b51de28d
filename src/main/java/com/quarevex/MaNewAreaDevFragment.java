/*
 * Shows the controller's devices as a grid, a list or an area/device tree, split into space tabs,
 * and opens the matching device screen when a row is tapped. Loading is a chain of replies handled
 * by m_handler: the GetAreaList reply stores the areas and triggers GetDevList, GetDevList pages
 * are appended until the reported total, and m_handlerDevList then saves the list and rebuilds the
 * tree rows and listeners. Space counts and space pages arrive as JSON on the same handler.
 * SelectSpaceDevNum refills m_listSelectSpaceDev in place, and both the grid and list adapters
 * hold that list, so it has to run before those adapters are notified. Every dialog button feeds
 * into m_onClickListener, while broadcasts and MaApplication flags checked in onResume start
 * reloads, Wi-Fi setup dialogs or jumps to an alarmed device.
 */
package com.quarevex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.activity.defense.MaAlarmPushSwitchActivity;
import com.activity.defense.MaAndroidHostMainActivity;
import com.activity.defense.MaApConfigActivity;
import com.activity.defense.MaApConfigColorHostActivity;
import com.activity.defense.MaApConfigFishEye265Activity;
import com.activity.defense.MaCaptureActivity;
import com.activity.defense.MaDevDetailInfoActivity;
import com.activity.defense.MaFishEyeExActivity;
import com.activity.defense.MaHiFiHostCtrlNewActivity;
import com.activity.defense.MaHiFiHostCtrlNewVfdActivity;
import com.activity.defense.MaHiFiMiniHostCtrlNewActivity;
import com.activity.defense.MaIpcAcousticCommunicationExActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaUploadPicturesActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.newapp.MaNewB2cIndex7688Activity;
import com.activity.newapp.MaNewB2cIndexNewActivity;
import com.activity.newapp.MaNewIpcNvrJsonVideoActivity;
import com.activity.newapp.MaNewIpcNvrXMLVideoActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.MaNewNbActivity;
import com.activity.newapp.MaNewRoomGroupActivity;
import com.activity.newapp.MaNewRoomGroupSelectDevActivity;
import com.activity.newapp.StNew4GPanelActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterLineRoomDevNew;
import com.adapter.AdapterRoomDevNew;
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.def.MessageJson;
import com.tech.define.MsgDefined;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapterNew;
import com.tech.custom.TreeNode;
import com.tech.define.ConstantDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.AppUtil;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One shared instance is handed out by newInstance. The host must be a MaNewMainActivity, because
 * onAttach casts the context to that class, and account, user type and ReqMark values are all read
 * from it.
 */
public class MaNewAreaDevFragment extends MaBaseFragment {
    /**
     * These ReqMark values are compared with the result of getReqMark to tell apart two kinds of
     * GetShareDevList reply: devices other accounts share with this one (1) and devices this
     * account shares (2). A reply whose mark cannot be read yields 0 and matches neither.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * This is set in onAttach and used as the context for every dialog, intent and string lookup.
     * It also supplies the user type that decides which menus and tree levels appear.
     */
    private MaNewMainActivity m_context;
    private ImageView m_ivAddDev;
    private LinearLayout m_lyAddDev;
    private GridView m_gvAreaDev;
    private SwipeRefreshLayout m_srlAreaDev;
    /**
     * This is true from the moment of a swipe until the device list is processed, a list request
     * fails, or the 10 s timeout message reaches m_handlerUi. Whichever of these comes first turns
     * the spinner off.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * These hold the tree rows built from GetShareDevList replies. initViewData creates them only
     * for USER_NORMAL users, so for other user types they stay null.
     */
    private List<TreeBean> m_listShareData;
    private List<TreeBean> m_listOthersShareData;
    /**
     * These hold the node ids of the first main area, which serve as the root rows of the two
     * share trees. Child rows are numbered upward from root + 1.
     */
    private int m_s32OthersShareRootId;
    private int m_s32ShareRootId;
    private AlertDialog m_dialogConfigureWifi;
    private TextView m_tvWaken;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;
    private AlertDialog m_dialogEditName;
    /**
     * This is the feature type of a newly added Wi-Fi panel, set by showConfigureWifiDialog. Value
     * 2 makes the AP and smart buttons open the colour-host screens directly instead of asking
     * which host type. Both buttons reset it to 0 afterwards.
     */
    private int m_s32AdditionalFeaturesType;
    /**
     * This is true between onPause and onResume. While it is set, gotoDevActivity only logs
     * instead of starting a screen, so late callbacks such as the alarm lookup or the alarm
     * broadcast do not open a device page over another one.
     */
    private boolean m_bIsClose = false;
    /**
     * This is the single shared fragment returned by newInstance. It is volatile so the
     * double-checked lock there reads a fully published reference. onDestroy clears it when this
     * instance is the one stored.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MaNewAreaDevFragment m_fragment;
    /**
     * This is set while an area-list and device-list reload chain is running. regGetAreaList
     * refuses to start a second chain while it is true.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * This icon opens the menu from showAdaptType, where the user picks grid or list and switches
     * the area tree on or off.
     */
    private ImageView m_ivAdaptType;
    /**
     * This is the grid adapter. A search replaces it with one over the search results, and it is
     * rebuilt over m_listSelectSpaceDev when the search ends or tree mode is closed.
     */
    private AdapterRoomDevNew m_adaptDev;
    /**
     * This is the time stamp of the latest GetDevList request, sent as UserData. A reply whose
     * UserData differs belongs to an older request, and the GetDevList branch treats it as a
     * failure.
     */
    private long m_LongTime;
    /**
     * This is the device map picked by a long press on a grid, list or tree row. Each action in
     * the edit dialog reads DevId from it, and delete also reads NodeId and DevType.
     */
    private HashMap<String, Object> m_hmSelectDev;
    /**
     * This is the DevId of the device whose deletion was last requested. It is stored alongside
     * m_s64DevTypeDel before the DelDev task is queued.
     */
    private String m_strDevIdDel;
    /**
     * This request code is shared by the room-select and room-manage screens. onActivityResult
     * reloads only when it sees this code together with RESULT_OK and a non-empty IT_PARA list.
     */
    private int REQUEST_CODE = 100;
    /**
     * A single listener serves every dialog and toolbar button and dispatches on the view id. Any
     * dialog field it dismisses must already have been built by the matching show method, since
     * those dialogs are created lazily.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_info: {
                    //信息
                    m_dialogEditDev.dismiss();
                    // The detail screen receives only the DevId. The full map stays in
                    // m_hmSelectDev until the next long press replaces it.
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", strDev);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_edit_dev: {
                    //编辑设备
                    m_dialogEditDev.dismiss();
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    // This starts a GetAccountInfo request for the device. The reply, parsed off
                    // the main thread in m_handler, fills m_hmCurrentDevInfo and then opens the
                    // rename dialog.
                    reqGetDevInfo(strDev);
                    break;
                }
                case R.id.tv_share_dev: {
                    //分享设备
                    m_dialogEditDev.dismiss();
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    // The share dialog is built around this DevId. The account typed or scanned
                    // into it is sent by reqShareDevice.
                    showShareDevDialog(strDev);
                    break;
                }
                case R.id.tv_policy: {
                    //策略信息
                    m_dialogEditDev.dismiss();
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    intent.putExtra("IT_DEV_ID",strDev);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_alarm_switch: {
                    //报警开关
                    String devId = (String) m_hmSelectDev.get("DevId");
                    m_dialogEditDev.dismiss();
                    Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intent.putExtra("IT_DEV_ID", devId);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_sms: {
                    //短信开关
                    String devId = (String) m_hmSelectDev.get("DevId");
                    m_dialogEditDev.dismiss();
                    Intent intent = new Intent(m_context, SettingSmsJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", devId);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_upload_pictures: {
                    //上传图片
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    m_dialogEditDev.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaUploadPicturesActivity.class);
                    intent.putExtra("IT_DEV_ID", strDev);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_delete_dev: {
                    //删除设备
                    m_dialogEditDev.dismiss();
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    // NodeId is the device's area and DevType its type code. Both arrive as
                    // strings in the device map and are converted by XmlDevice helpers before the
                    // DelDev request is built.
                    int s32NodeId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                    m_strDevIdDel = strDev;
                    m_s64DevTypeDel = XmlDevice.changeStrToS64((String) m_hmSelectDev.get("DevType"));
                    // The loading dialog shows until the DelDev reply arrives. On success
                    // m_handler reloads the area and device lists, and on failure it shows a
                    // toast.
                    reqDeleteDevice(strDev, s32NodeId);
                    break;
                }
                case R.id.tv_cancel_edit_dev:
                    //编辑设备-取消按钮
                    m_dialogEditDev.dismiss();
                    break;
                case R.id.tv_unshare_multiple:
                    //多个用户
                    m_dialogEditShareDev.dismiss();
                    TreeNode treeNodeMultiple = (TreeNode) view.getTag();
                    String rootNameMultiple = treeNodeMultiple.getName();
                    StringBuilder strAccount = new StringBuilder();
                    strAccount.append(",");
                    List<TreeNode> listData = treeNodeMultiple.getChildren();
                    if (listData != null && listData.size() > 0) {
                        for (int i = 0; i < listData.size(); i++) {
                            String strAccountContent = listData.get(i).getName();
                            strAccount.append(strAccountContent);
                            strAccount.append(",");
                        }
                    }
                    if (TextUtils.isEmpty(rootNameMultiple)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        m_dialogEditShareDev.dismiss();
                    }
                    break;
                case R.id.tv_unshare_single:
                    //单个用户
                    m_dialogEditShareDev.dismiss();
                    TreeNode treeNodeSingle = (TreeNode) view.getTag();
                    String rootNameSingle = treeNodeSingle.getParent().getName();
                    String userNameSingle = treeNodeSingle.getName();
                    if (TextUtils.isEmpty(rootNameSingle) || TextUtils.isEmpty(userNameSingle)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        StringBuilder strAccountSingle = new StringBuilder();
                        strAccountSingle.append(",");
                        strAccountSingle.append(userNameSingle);
                        strAccountSingle.append(",");
                    }
                    break;
                case R.id.tv_cancel_unshare:
                    //取消分享设备按钮
                    m_dialogEditShareDev.dismiss();
                    break;
                // The settings icon opens the small display-mode menu. Its items come back here as
                // tv_room_name, tv_card_type and tv_card_area.
                case R.id.iv_area_set:
                    //设备列表显示方式图标
                    showAdaptType();
                    break;
                    //分享传出的回调
                case R.id.tv_delete_shared_multiple:
                    //多个用户
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNodeDeleteShareMulti = (TreeNode) view.getTag();
                    String rootNameDeleteShareMulti = treeNodeDeleteShareMulti.getName();
                    if (TextUtils.isEmpty(rootNameDeleteShareMulti)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_delete_shared_single:
                    //单个用户
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNodeDeleteShareSingle = (TreeNode) view.getTag();
                    String sharedAccount = treeNodeDeleteShareSingle.getName();
                    String sharedDevName = treeNodeDeleteShareSingle.getParent().getName();
                    if (TextUtils.isEmpty(sharedAccount) || TextUtils.isEmpty(sharedDevName)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_others_share_dev_alarm_switch:
                    //报警开关
                    m_dialogEditOthersShareDev.dismiss();
                    // The tag is the tree node attached in showEditOthersShareDeviceDialog. Its
                    // name is passed to the alarm-switch screen as the device id.
                    TreeNode treeNodeSharedDevAlarm = (TreeNode) view.getTag();
                    String rootNameSharedDevAlarm = treeNodeSharedDevAlarm.getName();
                    if (TextUtils.isEmpty(rootNameSharedDevAlarm)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                        intent.putExtra("IT_DEV_ID", rootNameSharedDevAlarm);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_cancel_delete_shared:
                    //取消共享设备按钮
                    m_dialogEditOthersShareDev.dismiss();
                    break;
                case R.id.tv_sure:
                    //编辑确定
                    m_dialogEditName.dismiss();
                    // The alias is kept in m_strAlias so the ModifyAccountInfo reply can write it
                    // into the local device data once the server accepts it.
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                    break;
                case R.id.tv_cancel_edit_name:
                    //编辑名字取消
                    m_dialogEditName.dismiss();
                    break;
                case R.id.tv_ap:
                    //去Ap
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_smart:
                    //去smart
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiConfigDialog();
                    } else {
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_fish_eye_ap:
                    // This button exists only in the door-bell layout shown by
                    // showDoorBellConfigureWifiDialog. It opens the AP setup screen for that
                    // device class.
                    startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_no_configure:
                    //取消配置wifi
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_waken:
                    //唤醒设备，每秒请求一次，共10次
                    m_dialogWaken.dismiss();
                    // This queues ten messages at 0, 1000, … 9000 ms. Each one reaches m_handlerUi
                    // with what -100 and sends one Waken request for m_s64DevId, the device last
                    // passed to gotoDevActivity.
                    for (int i = 0; i < 10; i++) {
                        Message message = new Message();
                        message.what = -100;
                        m_handlerUi.sendMessageDelayed(message, i * 1000);
                    }
                    break;
                case R.id.tv_room_select_dev:
                    //选择设备到某个区域
                    ArrayList<HashMap<String, Object>> listSelect = new ArrayList<>();
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);
                    // This removes the current space's devices from a copy of m_listMapCtrlDev, so
                    // the picker is offered only devices outside this space.
                    listSelect.addAll(m_listMapCtrlDev);
                    listSelect.removeAll(m_listSelectSpaceDev);
                    intent.putExtra("IT_PARA", (Serializable) listSelect);
                    // The space at the selected tab is passed along as the target for the chosen
                    // devices. When the picker finishes, its result comes back through
                    // onActivityResult, which reloads the lists.
                    intent.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.tv_room_name:
                    //管理区域
                    m_dialogType.dismiss();
                    Intent intentRoom = new Intent(m_context, MaNewRoomGroupActivity.class);
                    Bundle bundle = new Bundle();
                    // The room manager receives every space and every device. Its result also
                    // comes back with REQUEST_CODE and starts the same reload.
                    bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>) m_listAreaInfo);
                    intentRoom.putExtras(bundle);
                    intentRoom.putExtra("IT_PARA",(Serializable) m_listMapCtrlDev);
                    startActivityForResult(intentRoom, REQUEST_CODE);
                    break;
                case R.id.tv_card_type:
                    // This toggles between grid (0) and list (1) only when the current space has
                    // devices; with none, all three views stay hidden. The list adapter is rebuilt
                    // because a search may have left it bound to the search results.
                    if (m_listSelectSpaceDev.size() > 0) {
                        if (m_adaptType == 0) {
                            m_adaptType = 1;
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptLineDev.notifyDataSetChanged();
                        } else {
                            m_adaptType = 0;
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptDev.notifyDataSetChanged();
                        }
                    } else {
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.GONE);
                    }
                    // initDevColNUm applies the final visibility and column count for the new
                    // mode, so the branches above only prepare the adapters.
                    initDevColNUm();
                    m_dialogType.dismiss();
                    break;
                case R.id.tv_card_area:
                    // Opening tree mode hides the grid/list choice and shows the area tree.
                    // Closing it rebuilds the adapter for the saved mode over
                    // m_listSelectSpaceDev, because a search may have swapped the adapter.
                    if (m_IsOpenCard == false) {
                        m_IsOpenCard = true;
                        m_tvCardType.setVisibility(View.GONE);
                        m_gvAreaDev.setVisibility(View.GONE);
                        m_lvAreaDev.setVisibility(View.GONE);
                        m_lvDevArea.setVisibility(View.VISIBLE);
                        m_tvCardArea.setText(R.string.new_dev_close_card);
                        m_adapterAreaTreeNew.notifyDataSetChanged();
                    } else {
                        m_IsOpenCard = false;
                        m_tvCardArea.setText(R.string.new_dev_open_card);
                        if (m_adaptType == 0) {
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        } else {
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvDevArea.setVisibility(View.GONE);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                    }
                    //保存卡片区域状态
                    SharedPreferencesUtil.saveCardArea(m_IsOpenCard);
                    initDevColNUm();
                    m_dialogType.dismiss();
                    break;
            }
        }
    };
    private EditText m_editTextSearch;
    private Button m_btnCancel;
    private Dialog m_dialogWaken;
    private EditText m_etToAccount;
    private AlertDialog m_dialogEditDev;
    private String m_strAlias;
    private EditText m_etEditName;
    /**
     * This runs once the last GetDevList page has arrived. Steward users store the list as the
     * sub-device list, and other users as the main list, both in MaApplication and in the
     * database. An empty list is not stored, so the previous copy is kept.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (m_listMapCtrlDev.size() > 0) {
                if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
            }
            // When P2P is enabled the P2P layer is started. Otherwise every device is given
            // connection mode 5 in preferences.
            if (SharedPreferencesUtil.isHaveP2p()) {
                NetProcess.initP2P();
            } else {
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    String strDevId = (String) m_listMapCtrlDev.get(i).get("DevId");
                    SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                }
            }
            // initData rebuilds the tree rows from the lists held in MaApplication. It has to run
            // before updateList, which checks the saved scroll position against
            // m_listTreeBeanAreaData.
            initData();
            // Clearing the flag here ends the reload chain, so the next broadcast, swipe or
            // delayed request can start another one.
            m_bIsDevListUpdating = false;
            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }
            updateList();
            return false;
        }
    });
    /**
     * This is true when the area/device tree is shown instead of the grid or list. It is loaded
     * from preferences, and when the menu changes it the new value is saved back.
     */
    private boolean m_IsOpenCard;
    /**
     * This is true while the search box holds text. While it is set, taps and long presses index
     * m_listTreeBeanSearch instead of m_listSelectSpaceDev, and SelectSpaceDevNum counts matches
     * instead of rebuilding the space list.
     */
    private boolean m_IsSearch;
    private List<TreeBean> m_listTreeBeanArea;
    /**
     * 全部设备
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData;

    /**
     * 搜索全部
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaDataSearch;
    private AdapterLineRoomDevNew m_adaptLineDev;
    /**
     * This holds every device of the controller as a key/value map with keys such as DevId,
     * DevAlias, DevType, DevState and Space. It is filled from the database at start and then by
     * GetDevList pages, which either replace or extend it.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * This holds the device maps matching the search text in grid or list mode. The maps are the
     * same objects as in m_listSelectSpaceDev.
     */
    private ArrayList<HashMap<String, Object>> m_listTreeBeanSearch;
    private TextView m_tvDevNum;
    /**
     * Value 0 shows the grid and value 1 shows the list.
     */
    private int m_adaptType;
    /**
     * This is the Total from the latest GetDevList reply. Paging stops once m_listMapCtrlDev holds
     * this many devices.
     */
    private int m_s32Total;
    /**
     * This is the number of spaces the server reported. m_listAreaInfo holds one more entry than
     * this, the local all-devices space at index 0, so loading is complete when m_count equals
     * size − 1.
     */
    private int m_count;
    /**
     * These are the space tabs. Index 0 is always the local entry with space id 0, and server
     * spaces follow in the order their pages arrive.
     */
    private List<SpaceInfo> m_listAreaInfo;
    private LinearLayout m_linearLayout;
    /**
     * These are the device rows of the tree, each with id −1 under its ParentId. The alarm-info
     * broadcast searches them by DevId.
     */
    private List<TreeBean> m_listTreeBeanDev;
    private ListView m_lvAreaDev;
    private ListView m_lvDevArea;

    private TreeListViewAdapterNew<TreeBean> m_adapterAreaTreeNew;
    private MaDataBase m_dataBase;
    /**
     * These are the devices of the selected space tab. The grid and list adapters both hold this
     * same list, and SelectSpaceDevNum clears and refills it in place so those adapters see the
     * change after notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * This is the account record of the device being renamed, taken from the first Ln entry of the
     * GetAccountInfo reply. It is then reused as the label map of the ModifyAccountInfo request.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    private LoadingDialog m_loadingDialog;
    /**
     * This is true when the stored server version is 1011 or higher. It enables the JSON space
     * requests, splitting devices by their Space key, and the newer device-list command code.
     */
    private boolean m_bIsCtrlInfo;
    /**
     * This is the device id taken from the pending alarm data, either the JSON "id" field or the
     * whole non-JSON string.
     */
    private String m_strAlarmDevId;
    /**
     * This is the message code sent to m_handlerUi by the alarm-info broadcast to open m_hmData.
     * It is distinct from -100 (wake) and 0 (refresh timeout).
     */
    private final int CMD_SUCCESS = 100;
    /**
     * This is the device map picked by the last alarm-info broadcast. It starts empty and keeps
     * its previous value when no tree row matches.
     */
    private HashMap<String,Object> m_hmData = new HashMap<>();
    /**
     * This uses double-checked locking so concurrent callers share one fragment. After onDestroy
     * clears the field, the next call builds a new fragment.
     */
    public static MaNewAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaNewAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fixes the host class. Attaching to any other activity fails here with a
        // ClassCastException.
        m_context = (MaNewMainActivity) context;
    }

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: initView finds the widgets, initViewData creates the lists and
        // adapters that use them, and updateData fills the lists and requests spaces.
        view = inflater.inflate(R.layout.fragment_area_st_new, container, false);
        //获取服务器版本号 判断进行什么操作
        int i = SharedPreferencesUtil.getServerVersion();
        // Servers below version 1011 receive no space requests. Their devices are not split by
        // Space, and a single all-devices tab is built locally in updateData.
        if (i < 1011) {
            m_bIsCtrlInfo = false;
        } else {
            m_bIsCtrlInfo = true;
        }
        //初始化控件
        initView();
        //初始化数据
        initViewData();
        // The receiver is registered after initViewData, because its handlers touch lists and
        // adapters created there. onDestroy unregisters it.
        registerBroadcastReceiver();
        //添加设备默认隐藏图标
        m_lyAddDev.setVisibility(View.GONE);
        m_ivAddDev.setOnClickListener(m_onClickListener);
        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);
        // Filtering runs after every edit and rebuilds the adapter each time. Matching is a
        // case-sensitive substring test on DevId or DevAlias; for example, input "12" keeps a
        // device whose DevId is "A123".
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //搜索
                m_editTextSearch.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In tree mode, rows without device data (the area rows) are always kept, so
                // matching devices still have their parent rows. An empty box changes nothing
                // here; the cancel button brings back the full tree.
                if (m_IsOpenCard){
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanAreaDataSearch.clear();
                        for (int i = 0; i < m_listTreeBeanAreaData.size(); i++) {
                            HashMap<String,Object> map = m_listTreeBeanAreaData.get(i).getMapData();
                            if (map != null && map.size() > 0){
                                String itemDev= (String)map.get("DevAlias");
                                String itemDevId= (String)map.get("DevId");
                                String inputAccount = m_editTextSearch.getText().toString().trim();
                                if (itemDevId.contains(inputAccount) || itemDev.contains(inputAccount)) {
                                    m_listTreeBeanAreaDataSearch.add(m_listTreeBeanAreaData.get(i));
                                }
                            }else {
                                m_listTreeBeanAreaDataSearch.add(m_listTreeBeanAreaData.get(i));
                            }

                        }
                        // A new tree adapter needs its click listeners attached again, which is
                        // why setTreeListeners follows each rebuild.
                        m_adapterAreaTreeNew = new TreeListViewAdapterNew<TreeBean>(m_lvDevArea, m_context,
                                m_listTreeBeanAreaDataSearch, 10);
                        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                        setTreeListeners();
                        m_adapterAreaTreeNew.notifyDataSetChanged();
                        m_btnCancel.setVisibility(View.VISIBLE);
                        // Because a search is active, SelectSpaceDevNum only counts the matches
                        // here and leaves m_listSelectSpaceDev untouched.
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    }
                }else {
                    if (m_editTextSearch.getText().toString().trim().length() > 0) {
                        m_IsSearch = true;
                        m_listTreeBeanSearch.clear();
                        // Only the selected space's devices are searched, so a match in another
                        // tab does not appear until that tab is chosen.
                        for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                            HashMap<String,Object> map = m_listSelectSpaceDev.get(i);
                            String itemDev= (String)map.get("DevAlias");
                            String itemDevId= (String)map.get("DevId");
                            HashMap<String,Object> item = m_listSelectSpaceDev.get(i);
                            String inputAccount = m_editTextSearch.getText().toString().trim();
                            if (itemDevId.contains(inputAccount) || itemDev.contains(inputAccount)) {
                                m_listTreeBeanSearch.add(m_listSelectSpaceDev.get(i));
                            }
                        }
                        if (m_adaptType == 0) {
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        } else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                        m_btnCancel.setVisibility(View.VISIBLE);
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    } else {
                        // With empty text the search ends and the adapters go back to the selected
                        // space's devices, which are counted again for the header.
                        m_IsSearch=false;
                        if (m_adaptType == 0) {
                            m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_gvAreaDev.setAdapter(m_adaptDev);
                            m_adaptDev.notifyDataSetChanged();
                        } else {
                            m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                            m_lvAreaDev.setAdapter(m_adaptLineDev);
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                        m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    }
                }

            }
        });
        //取消搜索
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View viewThis) {
                //隐藏取消按钮
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);
                if (m_IsOpenCard) {
                    m_adapterAreaTreeNew = new TreeListViewAdapterNew<TreeBean>(m_lvDevArea, m_context,
                            m_listTreeBeanAreaData, 10);
                    m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                    setTreeListeners();
                    m_adapterAreaTreeNew.notifyDataSetChanged();
                } else {
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                }
                m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                m_editTextSearch.setCursorVisible(false);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (m_context.getWindow().peekDecorView() != null) {
                    imm.hideSoftInputFromWindow(m_context.getWindow().peekDecorView().getWindowToken(), 0);
                }
            }
        });
        // This fills the tree, attaches the row listeners and asks for the space count, or builds
        // the single local space when the server is too old for spaces.
        updateData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
            long dType = MaApplication.getAddDevType();
            int dFeaturesType = MaApplication.getAddDevFeaturesType();
            // A Wi-Fi panel type takes priority. Feature type 1 is checked only for types that are
            // not Wi-Fi panels, and the door-bell check comes last.
            if (DeviceUtil.checkIsWiFiPanel(dType)) {
                showConfigureWifiDialog(dFeaturesType);
            } else if (dFeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            } else if (DeviceUtil.checkIsDoorBellH265(dType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String strAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strAccount)) {
                setShareDevDialogAccount(strAccount);
            }
        }
    }

    @Override
    public void registerHandler() {
        // The same handler receives area replies and general replies. Both arrive as CMD_XML or
        // CMD_JSON messages, or as the delayed code 17185.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
    //设备列表显示方式选择
    private void showAdaptType() {
        //获取控件位置，显示dialog
        int[] location = new int[2];
        // The icon's position on screen anchors the popup menu just below it.
        m_ivAdaptType.getLocationOnScreen(location);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View layout = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(layout);
        Window window = m_dialogType.getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams wl = window.getAttributes();
        // With RIGHT gravity, x is measured from the right edge, so the menu sits 30 px in from
        // the right. y puts it 40 px below the top of the icon.
        wl.x = 30;
        wl.y = location[1] + 40;
        wl.width = ViewUtil.dp2px(180);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvRoomName = layout.findViewById(R.id.tv_room_name);
        m_tvRoomName.setOnClickListener(m_onClickListener);

        m_tvRoomName.setVisibility(View.GONE);

        m_tvCardType = layout.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);
        m_tvCardArea = layout.findViewById(R.id.tv_card_area);
        // Only USER_OPERAT users see the tree-mode toggle. Other user types can still be in tree
        // mode if preferences already hold it.
        if (m_context.getUserType() == TapDefined.USER_OPERAT) {
            m_tvCardArea.setVisibility(View.VISIBLE);
        } else {
            m_tvCardArea.setVisibility(View.GONE);
        }
        m_tvCardArea.setOnClickListener(m_onClickListener);
        // In tree mode the grid/list item is hidden and the toggle offers to close the tree.
        // Otherwise both items show and the toggle offers to open it.
        if (m_IsOpenCard) {
            m_tvCardArea.setText(R.string.new_dev_close_card);
            m_tvCardType.setVisibility(View.GONE);
        } else {
            m_tvCardArea.setText(R.string.new_dev_open_card);
            m_tvCardType.setVisibility(View.VISIBLE);
        }
        Drawable drawable;
        // The item's text and icon show the current mode: grid shows the big-card label and list
        // shows the small-card label.
        if (m_adaptType == 0) {
            m_tvCardType.setText(R.string.new_dev_big_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_big_card);
        } else {
            m_tvCardType.setText(R.string.new_dev_small_card);
            drawable = m_context.getResources().getDrawable(R.drawable.new_style_ic_menu_small_card);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        m_tvCardType.setCompoundDrawables(null, null, drawable, null);
        m_dialogType.show();
    }

    /**
     * This reads ReqMark from /Root/Pat/GetShareDevList/ReqMark. It returns 0 when the node is
     * missing or evaluation throws, and 0 matches neither share mark.
     */
    private int getReqMark(Document document) {
        XPath xpath = XPathFactory.newInstance().newXPath();
        String strPath;
        int s32Result = 0;
        Node node;
        strPath = "/Root/Pat/GetShareDevList/ReqMark";
        try {
            node = (Node) xpath.evaluate(strPath, document, XPathConstants.NODE);
            s32Result = XmlDevice.getResultInt(node);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s32Result;
    }

    private void registerBroadcastReceiver() {
        // These action names must match the senders' broadcasts. Each one is dispatched in
        // m_broadcastReceiver below.
        String[] actions = {"ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_UPDATE_ALARM_STATUS", "ACTION_SHARE_NOTIFICATION",
                "ACTION_UPDATE_SERVER_INFO", "ACTION_APP_LOGOUT", "ACTION_UPDATE_MADATABASE", "IT_ALARM_INFO_SEE"};
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A device-list broadcast is delayed through reqAreaList, while share add or delete
            // pushes request the area list at once. Share changes only set preference flags.
            String action = intent.getAction();
            if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                int type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                switch (type) {
                    case TapDefined.PUSH_INFO_SHARE_ACTION_DELETE_DEVICE:
                    case TapDefined.PUSH_INFO_SHARE_ACTION_ADD_DEVICE:
                        //获取主控所有区域和设备列表
                        regGetAreaList();

                        break;
                    case TapDefined.PUSH_INFO_SHARE_ACTION_CANCEL_SHARE:
                    case TapDefined.PUSH_INFO_SHARE_ACTION_SHARE:
                        // The share trees are not rebuilt here; the flags mark them as stale for
                        // whatever reads them next.
                        SharedPreferencesUtil.saveUpdateShareNotification(true);
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;
                    case TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES:
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;
                }


            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                //延时更新分组和列表
                reqAreaList();

            } else if ("ACTION_UPDATE_MADATABASE".equals(action)) {
                //重新读取数据库数据
                m_dataBase = new MaDataBase();
                if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size() == 0) {
                    regGetAreaList();
                } else {
                    m_listMapCtrlDev.clear();
                    m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
                }
            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                //更新报警状态
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    // Only devices in the current tab are checked. Each map is the same object
                    // held in m_listMapCtrlDev, so the new AlarmState string is also seen from
                    // other tabs until the list is reloaded.
                    HashMap<String,Object> map = m_listSelectSpaceDev.get(i);
                    if (map.get("DevId").equals(intent.getStringExtra("IT_DEV_ID"))){
                        HashMap<String,Object> hmData = m_listSelectSpaceDev.get(i);
                        hmData.put("AlarmState",XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS",0)));
                        //刷新适配器
                        m_adaptLineDev.notifyDataSetChanged();
                        m_adaptDev.notifyDataSetChanged();
                    }
                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                // The extra carries a string resource id for the dialog message. A missing extra
                // (-1) shows nothing.
                int key = intent.getIntExtra("IT_DATA_KEY", -1);
                if (key != -1) {
                    showLogoutDialog(key);
                }

            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)){
                // Only a successful server-info update schedules the delayed area reload.
                if (intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1) == ConstantDefined.RESULT_SUCCESS) {
                    reqAreaList();
                }
            } else if ("IT_ALARM_INFO_SEE".equals(action)){
                //点击报警消息去对应的界面
                for (int i = 0; i < m_listTreeBeanDev.size(); i++){
                    // The device is looked up among the tree's device rows by DevId. If no row
                    // matches, m_hmData keeps the device from the previous alarm, and the
                    // CMD_SUCCESS message then opens it through gotoDevActivity on the main
                    // thread.
                    String devId = intent.getStringExtra("IT_DEV_ID");
                    if(m_listTreeBeanDev.get(i).getName().equals(devId)){
                        m_hmData = m_listTreeBeanDev.get(i).getMapData();
                        m_bIsClose = false;
                    }
                }
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
            }
        }
    };

    /**
     * This handler serves three jobs: the 10 s pull-refresh timeout (what 0), opening an alarmed
     * device (CMD_SUCCESS) and the ten wake requests (what -100).
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any message, including the timeout posted by a swipe, ends a pull refresh that is
            // still spinning. It also clears the updating flag so the next reload can start.
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            if (message.what == CMD_SUCCESS){
                gotoDevActivity(m_hmData);
            }
            if (message.what == -100){
                reqWakenDev();
            }
            return false;
        }
    });

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what != MsgDefined.CMD_XML && message.what != MsgDefined.CMD_JSON) {
                // reqAreaList posts code 17185 with a 2 s delay, and its arrival starts the area
                // list request. Other message codes that are neither XML nor JSON are ignored.
                if (message.what == 17185) {
                    //延时请求区域列表
                    regGetAreaList();
                }
                return false;
            }
            if (message.what == MsgDefined.CMD_JSON) {
                LogUtil.e("JSON_CMD:" + message.obj);
                try {
                    JSONObject jo = new JSONObject((String) message.obj);
                    int Cmd = jo.getInt("Cmd");
                    int Ack = jo.getInt("Ack");
                    // The count reply resets the space list before any page arrives. With ctrl
                    // info it also requests the first page from offset 0.
                    if (Cmd == MsgDefined.JSON_SERVER_SPACE_COUNT) {
                        if (Ack == 0) {
                            m_count = jo.getInt("Count");
                            m_listAreaInfo.clear();
                            if (m_bIsCtrlInfo) {
                                MessageJson.regGetSpaceList(0);
                            }
                            // Index 0 of m_listAreaInfo is always this local all-devices entry
                            // with space id 0. It is added right after the clear and before any
                            // page reply can be handled on this thread.
                            SpaceInfo spaceInfo = new SpaceInfo();
                            spaceInfo.setSpaceId(0);
                            spaceInfo.setName(m_context.getString(R.string.room_device_num));
                            spaceInfo.setType(0);
                            m_listAreaInfo.add(spaceInfo);
                        }
                    } else if (Cmd == MsgDefined.JSON_SERVER_SPACE_INFO) {

                        if (Ack == 0) {
                            JSONArray jsonArray = jo.getJSONArray("L");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                SpaceInfo spaceInfo = new SpaceInfo();
                                spaceInfo.setSpaceId(jsonArray.getJSONObject(i).getInt("SpaceId"));
                                spaceInfo.setName(jsonArray.getJSONObject(i).getString("Name"));
                                spaceInfo.setType(jsonArray.getJSONObject(i).getInt("Type"));
                                m_listAreaInfo.add(spaceInfo);
                            }
                            // Pages continue while fewer spaces than Count are held, using the
                            // number already received as the offset. With Count 3 and a first page
                            // of 2, the list has 3 entries, 3 > 2, so the next request starts at
                            // offset 2.
                            if (m_count > m_listAreaInfo.size()-1) {
                                MessageJson.regGetSpaceList(m_listAreaInfo.size()-1);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                StructDocument structDocument = (StructDocument) message.obj;
                // A reply without a document object is dropped before the shared refresh at the
                // end of this method.
                if (structDocument == null) {
                    return false;
                }
                Document document = structDocument.getDocument();
                final String[] ArrayLabels = structDocument.getArrayLabels();
                // The last label names the request this reply answers, such as GetAreaList or
                // DelDev.
                String strLabel = ArrayLabels[ArrayLabels.length - 1];
                // Any XML reply closes the loading dialog shown by the delete, share or rename
                // requests.
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
                if ("DelDev".equals(strLabel)) {
                    //删除设备
                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, ArrayLabels);
                    if (bIsSuccess) {
                        //获取主控所有区域和设备列表
                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetAreaList".equals(strLabel)) {
                    //获取主控所有区域和设备列表
                    HashMap<String, Object> pre = structDocument.getHmData();
                    String err = (String) pre.get("Err");
                    if ("00".equals(err)) {
                        int s32Total = XmlDevice.changeStrToS32((String) pre.get("Total"));
                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) pre.get("Ln");
                        if (list != null && list.size() == s32Total) {
                            if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                                MaApplication.setSubAreaList(list);
                                m_dataBase.insertSubAreaInfo(list);
                            } else {
                                MaApplication.setMainAreaList(list);
                                m_dataBase.insertAreaInfo(list);
                            }
                            // m_IsClear makes the first GetDevList page start at offset 0 and
                            // replace the old device list instead of appending to it.
                            m_IsClear = true;
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }
                } else if ("GetDevList".equals(strLabel)) {
                    HashMap<String, Object> pre = structDocument.getHmData();
                    String err = (String) pre.get("Err");
                    String userData = (String) pre.get("UserData");
                    // Both the error code and the echoed UserData are checked, so a page from an
                    // earlier request cannot mix into the current list.
                    if ("00".equals(err) && userData.equals(String.valueOf(m_LongTime))) {
                        if (m_IsClear) {
                            //更新数据清空
                            m_listMapCtrlDev.clear();
                            m_IsClear = false;
                        }
                        m_s32Total = XmlDevice.changeStrToS32((String) pre.get("Total"));
                        List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) pre.get("Ln");
                        if (list != null) {
                            m_listMapCtrlDev.addAll(list);
                        }
                        // Further pages are requested from offset m_listMapCtrlDev.size() until
                        // the total is reached or a page comes back empty. With Total 45 and pages
                        // of 20, offsets 0, 20 and 40 are requested, and after 45 devices the list
                        // is passed to m_handlerDevList.
                        if (list != null && list.size() > 0 && m_listMapCtrlDev.size() < m_s32Total) {
                            regGetDevList();
                        } else {
                            m_handlerDevList.sendEmptyMessage(0);
                        }
                    } else {
                        // A failed or outdated page ends the chain, stops the spinner and shows
                        // the login-failure tip.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        ToastUtil.showTips(R.string.login_fail);
                    }

                } else if ("GetAccountInfo".equals(strLabel)) {
                    // The reply is parsed on the thread pool and the dialog is shown in
                    // onPostExecute on the main thread.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments) {
                            int s32Result = ConstantDefined.RESULT_FAIL;
                            StructDocument structDocument = structDocuments[0];
                            Document XMLDocument = structDocument.getDocument();
                            String[] arrayLabels = structDocument.getArrayLabels();
                            HashMap<String, Object> parse = XmlDevice.parseLnList(XMLDocument, arrayLabels);
                            String err = XmlDevice.getStrValue((String) parse.get("Err"));
                            if ("00".equals(err)) {
                                List<HashMap<String, Object>> listData = (List<HashMap<String, Object>>) parse.get("Ln");
                                if (listData != null && !listData.isEmpty()) {
                                    // Only the first Ln entry is used. With no entry,
                                    // m_hmCurrentDevInfo stays null because reqGetDevInfo cleared
                                    // it, and the result is a failure.
                                    m_hmCurrentDevInfo = (HashMap) listData.get(0);
                                }
                                s32Result = m_hmCurrentDevInfo != null ? ConstantDefined.RESULT_SUCCESS : ConstantDefined.RESULT_FAIL;
                            }
                            return s32Result;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            if (result == ConstantDefined.RESULT_SUCCESS) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("ModifyAccountInfo".equals(strLabel)) {
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... structDocuments) {
                            int s32Result = ConstantDefined.RESULT_FAIL;
                            StructDocument structDocument = structDocuments[0];
                            Document XMLDocument = structDocument.getDocument();
                            HashMap<String, String> parse = XmlDevice.parseThird(XMLDocument);
                            String err = XmlDevice.getStrValue(parse.get("Err"));
                            if ("00".equals(err)) {
                                // AccountId in the fetched record is the device id, since
                                // reqGetDevInfo sent DevId as AccountId. The new alias is written
                                // into the local device data and the tree rows are rebuilt before
                                // updateList refreshes the screen.
                                String devId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                DeviceUtil.updateDevAlias(devId, m_strAlias);
                                initData();
                                s32Result = ConstantDefined.RESULT_SUCCESS;
                            }
                            return s32Result;
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            if (result == ConstantDefined.RESULT_SUCCESS) {
                                //刷新当前界面
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("GetShareDevList".equals(strLabel)) {
                    boolean bIsSuccess = XmlDevice.parseReqIsSuccess(document, ArrayLabels);
                    if (bIsSuccess) {
                        //分享、别人分享给我的列表
                        int ReqMark = getReqMark(document);
                        // Both share branches first clear their stale flag in preferences and end
                        // any pull refresh. Each then rebuilds its tree from scratch.
                        if (ReqMark == REQ_MARK_SHARE) {
                            //分享
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            m_listShareData.clear();
                            List<HashMap<String, Object>> mainAreaList = MaApplication.getMainAreaList();
                            if (mainAreaList != null && mainAreaList.size() > 0) {
                                HashMap<String, Object> maiMap = mainAreaList.get(0);
                                //区域id
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) maiMap.get("NodeId"));
                                //父id
                                int s32ParentId = XmlDevice.changeStrToS32((String) maiMap.get("ParentId"));
                                //名称
                                String name = (String) maiMap.get("NodeName");
                                // The first main area becomes the root row. It carries an empty
                                // map rather than null.
                                m_listShareData.add(new TreeBean(m_s32ShareRootId, s32ParentId, name, new HashMap<String, Object>()));
                            }
                            Map<String, Object> hmDataMap = XmlDevice.parseLnSnList(document, ArrayLabels, "DevId");
                            // Each shared device gets id root + 1, root + 2, and so on, and the
                            // accounts it is shared to hang under it with id −1. With root 1 and
                            // devices A and B, A is 2, B is 3, and A's accounts have parent 2.
                            int m_nDataId = m_s32ShareRootId + 1;
                            //设备
                            for (Map.Entry<String, Object> entry : hmDataMap.entrySet()) {
                                @SuppressWarnings("unchecked")
                                HashMap<String, Object> map = (HashMap<String, Object>) entry.getValue();
                                String devId = XmlDevice.getStrValue((String) map.get("DevId"));
                                m_listShareData.add(new TreeBean(m_nDataId, m_s32ShareRootId, devId, map));

                                //用户
                                @SuppressWarnings("unchecked")
                                List<HashMap<String, Object>> mapList = (List<HashMap<String, Object>>) map.get("Sn");
                                if (mapList != null) {
                                    for (HashMap<String, Object> hashMap : mapList) {
                                        String userName = XmlDevice.getStrValue((String) hashMap.get("ToAccount"));
                                        m_listShareData.add(new TreeBean(-1, m_nDataId, userName, null));
                                    }
                                }
                                ++m_nDataId;
                            }
                        } else if (ReqMark == REQ_MARK_OTHERS_SHARE) {
                            //别人分享
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                            HashMap<String, Object> hmParse = XmlDevice.parseLnListNoType(document, ArrayLabels);
                            @SuppressWarnings("unchecked")
                            List<HashMap<String, Object>> mapListOthersShare = (List<HashMap<String, Object>>) hmParse.get("Ln");
                            List<HashMap<String, Object>> mainAreaList = MaApplication.getMainAreaList();
                            if (mainAreaList != null && mainAreaList.size() > 0) {
                                HashMap<String, Object> maiMap = mainAreaList.get(0);
                                //区域id
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) maiMap.get("NodeId"));
                                //父id
                                int s32ParentId = XmlDevice.changeStrToS32((String) maiMap.get("ParentId"));
                                //名称
                                String name = (String) maiMap.get("NodeName");
                                m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32ParentId, name, null));
                            }
                            // Here the sharing account is the middle level. Each new FromAccount
                            // takes the next id, recorded in mapUserId so repeated accounts reuse
                            // it, and each device becomes a leaf with id −1. Entries (u1,D1),
                            // (u2,D2), (u1,D3) with root 1 give u1 = 2 and u2 = 3, with D1 and D3
                            // under 2 and D2 under 3.
                            int m_nDataId = m_s32OthersShareRootId + 1;
                            if (mapListOthersShare != null) {
                                HashMap<String, Integer> mapUserId = new HashMap<>();
                                List<String> strDevIds = new ArrayList<>();
                                for (int i = 0; i < mapListOthersShare.size(); i++) {
                                    HashMap<String, Object> map = mapListOthersShare.get(i);
                                    String fromAccount = (String) map.get("FromAccount");
                                    //用户
                                    if (!mapUserId.containsKey(fromAccount)) {
                                        m_listOthersShareData.add(new TreeBean(m_nDataId, m_s32OthersShareRootId, fromAccount, null));
                                        mapUserId.put(fromAccount, m_nDataId);
                                        ++m_nDataId;
                                    }
                                    //设备
                                    String devId = (String) map.get("DevId");
                                    strDevIds.add(devId);
                                    int s32UserId = mapUserId.get(fromAccount);
                                    m_listOthersShareData.add(new TreeBean(-1, s32UserId, devId, map));
                                }
                                // The ids of devices shared to this account are stored in the
                                // database.
                                m_dataBase.insertShareDeviceId(strDevIds);
                            }
                        }
                    } else {
                        // On failure the mark is still read so that the matching stale flag is
                        // cleared; only the others-share tree is emptied.
                        int ReqMark = getReqMark(document);
                        if (ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        } else if (ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                            }
                        }
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            }
            // This block runs after each parsed XML or JSON reply. Once the space list is
            // complete, the selected tab is clamped, SelectSpaceDevNum rebuilds the tab's devices
            // and count, the views are refreshed and the tabs redrawn. Without ctrl info,
            // updateData adds one entry and m_count stays 0, so every reply passes this check.
            if (m_listAreaInfo.size() > 0) {
                if (m_count == m_listAreaInfo.size() - 1) {
                    if (m_s32SelectArea >= m_listAreaInfo.size()) {
                        m_s32SelectArea = 0;
                    }
                    m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                    initDevColNUm();
                    m_adaptDev.notifyDataSetChanged();
                    m_adaptLineDev.notifyDataSetChanged();
                    getSelectSpaceUi();
                }
            }
            return false;
        }
    });

    /**
     * This rebuilds the tree rows from the controller lists in MaApplication. Area rows come
     * first, only for users who are neither normal nor terminal, with their node and parent ids.
     * Device rows follow with id −1 under their ParentId. m_listTreeBeanAreaData holds areas
     * followed by devices, the list the tree adapter shows.
     */
    private void initData() {
        //解析设备列表
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> mAreaList = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> mDevList = MaApplication.getCtrlDevList();
        if (m_context.getUserType() != TapDefined.USER_NORMAL && m_context.getUserType() != TapDefined.USER_TERMINAL) {
            for (int i = 0; i < mAreaList.size(); i++) {
                HashMap<String, Object> mHashMap = mAreaList.get(i);
                int m_s32MT = XmlDevice.changeStrToS32((String) mHashMap.get("NodeId"));
                int ParentId = XmlDevice.changeStrToS32((String) mHashMap.get("ParentId"));
                // Each area id is passed to preferences in turn as the list is walked.
                SharedPreferencesUtil.saveAreaId(m_s32MT);
                String devAlias = (String) mHashMap.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(m_s32MT, ParentId, devAlias, null));
            }
        }
        for (int i = 0; i < mDevList.size(); i++) {
            HashMap<String, Object> mHashMap = mDevList.get(i);
            int ParentId = XmlDevice.changeStrToS32((String) mHashMap.get("ParentId"));
            //设备ID
            String value = (String) mHashMap.get("DevId");
            //设备昵称
            String devAlias = (String) mHashMap.get("DevAlias");
            // Devices keep their full map, which the tree hands back on a tap and which
            // gotoDevActivity reads.
            m_listTreeBeanDev.add(new TreeBean(-1, ParentId, value, mHashMap, devAlias));
        }
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);

    }

    /**
     * This attaches tap and long-press handling to the grid, list and tree, restores the saved
     * scroll position and then checks for a pending alarm. updateList runs again after each
     * reload, so all listeners are replaced each time.
     */
    private void updateList() {
        //listview监听器
        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Taps within 1000 ms of the last accepted one are dropped. Each listener instance
            // keeps its own time, and since updateList installs new listeners, the window starts
            // over after each refresh.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                } else {
                    return;
                }
                HashMap<String, Object> dataDev;
                // A tap with no network shows a tip and opens nothing, because every device screen
                // depends on the connection.
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                // The position indexes the list the adapter was built on: search results while
                // searching, the tab's devices otherwise.
                if (m_IsSearch){
                     dataDev = m_listTreeBeanSearch.get(position);
                }else {
                     dataDev = m_listSelectSpaceDev.get(position);
                }
                if (dataDev != null) {
                    //跳转到相应的界面
                    gotoDevActivity(dataDev);
                }
            }
        });
        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the edit dialog only outside tree mode; tree rows use
                // setTreeListeners instead.
                if (!m_IsOpenCard) {
                    //长按进入编辑dialog
                    // While searching, the position indexes m_listTreeBeanSearch.
                    m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                    if (m_hmSelectDev != null) {
                        showEditDeviceDialog();
                    }
                }
                return true;
            }
        });
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                } else {
                    return;
                }
                HashMap<String, Object> dataDev ;
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }

                if (m_IsSearch){
                     dataDev = m_listTreeBeanSearch.get(position);
                }else {
                     dataDev = m_listSelectSpaceDev.get(position);
                }
                if (dataDev != null) {
                    //跳转到相应的界面
                    gotoDevActivity(dataDev);
                }
            }
        });
        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                //编辑dialog
                m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });
        setTreeListeners();
        // A saved first-visible position is restored on both the grid and the list when it is
        // non-zero and not larger than the tree data size.
        int ListViewPosition = MaApplication.getMainListViewPosition();
        if (ListViewPosition != 0 && m_listTreeBeanAreaData.size() >= ListViewPosition) {
            m_gvAreaDev.setSelection(ListViewPosition);
            m_lvAreaDev.setSelection(ListViewPosition);
        }
        // This runs on every list refresh, so a device from an alarm notification opens as soon as
        // the list is ready.
        gotoAlarmDevActivity();

    }

    /** The cards' tap and long press, set on each new tree adapter. */
    private void setTreeListeners() {
        //树形列表的点击操作
        m_adapterAreaTreeNew.setOnTreeNodeClickListener(new TreeListViewAdapterNew.OnTreeNodeClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                // The tree uses the same 1000 ms double-tap guard and network check as the grid
                // and list.
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                } else {
                    return;
                }
                if (!AppUtil.isNetworkConnected()) {
                    ToastUtil.showTips(R.string.alert_network_connect_fail);
                    return;
                }
                // Area rows carry no map, so tapping them opens nothing here; the tree adapter
                // handles expanding them.
                HashMap<String, Object> dataDev = node.getHmData();
                if (dataDev != null) {

                    //跳转到相应的界面
                    gotoDevActivity(dataDev);
                }
            }
        });

        m_adapterAreaTreeNew.setOnTreeNodeLongClickListener(new TreeListViewAdapterNew.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int postion) {
                //长按进入编辑dialog
                m_hmSelectDev = node.getHmData();
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
            }

        });
    }

    /**
     * 进入告警界面
     */
    private void gotoAlarmDevActivity() {
        // This runs only when MaApplication marks an alarm as pending and holds its data. The flag
        // is cleared first so each alarm is handled once, even if the lookup finds nothing.
        String alarmData = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(alarmData)) {
            MaApplication.setIsNotifyAlarm(false);
            // Data starting with "{" is parsed as JSON; anything else is taken as a bare device
            // id.
            boolean isJson = alarmData.startsWith("{");
            boolean bIsGotoDev = true;
            String s = "";
            if (isJson) {
                s = "";
                String vid = "";
                int alarmCode = -1;
                try {
                    JSONObject jsonObject = new JSONObject(alarmData);
                    // The fields s, id, vid and c are read only when "id" is present. A parse
                    // error leaves the defaults, and an empty device id then stops the jump.
                    if (!jsonObject.isNull("id")) {
                        s = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        vid = jsonObject.getString("vid");
                        alarmCode = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MaDataBase maDataBase = new MaDataBase();
                String strDevId = m_strAlarmDevId;
                // A device that is not in the local database is not opened. An alarm event that
                // qualifies for the video screen opens that screen instead and returns.
                if (TextUtils.isEmpty(strDevId) || !maDataBase.isExistDevId(strDevId)) {
                    bIsGotoDev = false;
                } else {
                    if (PushUtil.isAlarmEvent(s)) {
                        if (PushUtil.isShowAlarmVideoActivity(maDataBase, strDevId, -1, vid, alarmCode)) {
                            PushUtil.showAlarmVideoActivity(strDevId, vid, "ACTION_ALARM_JSON", alarmData, null);
                            return;
                        }
                    }
                }
            } else {
                // The whole string is the device id.
                m_strAlarmDevId = alarmData;
            }
            if (bIsGotoDev) {
                // The device map is looked up on a worker thread and opened on the main thread. If
                // nothing matches, nothing opens.
                new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... integers) {
                        List<HashMap<String, Object>> listDevData = MaApplication.getCtrlDevList();
                        for (int i = 0; i < listDevData.size(); i++) {
                            HashMap<String, Object> hmData = listDevData.get(i);
                            String strDevId = (String) hmData.get("DevId");
                            if (m_strAlarmDevId.equals(strDevId)) {
                                return hmData;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> hmResult) {
                        super.onPostExecute(hmResult);
                        if (hmResult != null) {
                            gotoDevActivity(hmResult);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * 显示编辑设备dialog
     */
    private void showEditDeviceDialog() {
        // The dialog is rebuilt on each long press. Every item's listener is m_onClickListener,
        // which reads the device from m_hmSelectDev.
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(layout, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_info, m_onClickListener);
        TextView tvUpload = (TextView) ViewUtil.setViewListener(layout, R.id.tv_upload_pictures, m_onClickListener);
        // Normal users also get sharing, stewards get device assignment, and terminal users lose
        // delete. Other user types keep the base items.
        switch (m_context.getUserType()) {
            case TapDefined.USER_NORMAL:
                TextView tvShareDev = (TextView) ViewUtil.setViewListener(layout, R.id.tv_share_dev, m_onClickListener);
                tvShareDev.setVisibility(View.VISIBLE);
                break;
            case TapDefined.USER_STEWARD:
                //指定设备
                TextView tvAssignDev = (TextView) ViewUtil.setViewListener(layout, R.id.tv_assign_dev, m_onClickListener);
                tvAssignDev.setVisibility(View.VISIBLE);
                break;
            case TapDefined.USER_TERMINAL:
                //只有查看权限
                tvDeleteDev.setVisibility(View.GONE);
                break;
        }
        TextView tvAlarmDevAlarmSwitch = (TextView) ViewUtil.setViewListener(layout, R.id.tv_alarm_switch, m_onClickListener);
        tvAlarmDevAlarmSwitch.setVisibility(View.VISIBLE);

        // The SMS item appears only when preferences mark the SMS service as available.
        if (SharedPreferencesUtil.isServeSms()) {
            TextView tvSetDevSms = (TextView) ViewUtil.setViewListener(layout, R.id.tv_sms, m_onClickListener);
            tvSetDevSms.setVisibility(View.VISIBLE);
        }

        ViewUtil.setViewListener(layout, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = b.create();
        m_dialogEditDev.setView(layout, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * 显示共享设备dialog
     *
     * @param treeNode
     */
    private void showEditShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        // Leaf rows have id −1, meaning accounts under a shared device. A leaf offers single
        // unshare, and any other row offers unshare for all of its accounts. The node travels in
        // the view tag to m_onClickListener.
        if (treeNode.getId() == -1) {
            TextView tvUnshareSingle = (TextView) ViewUtil.setViewListener(layout, R.id.tv_unshare_single, m_onClickListener);
            tvUnshareSingle.setTag(treeNode);
        } else {
            layout.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvUnshareMulti = (TextView) ViewUtil.setViewListener(layout, R.id.tv_unshare_multiple, m_onClickListener);
            tvUnshareMulti.setVisibility(View.VISIBLE);
            tvUnshareMulti.setTag(treeNode);
        }
        ViewUtil.setViewListener(layout, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = b.create();
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(layout, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    /**
     * 显示有别人分享的设备dialog
     *
     * @param treeNode
     */
    private void showEditOthersShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        // The same −1 rule applies here: a shared device leaf offers delete and its alarm switch,
        // and an account row offers removing everything it shared.
        if (treeNode.getId() == -1) {
            TextView tvDeleteDevSingle = (TextView) ViewUtil.setViewListener(layout, R.id.tv_delete_shared_single,
                    m_onClickListener);
            tvDeleteDevSingle.setTag(treeNode);
            TextView tvAlarmDevAlarmSwitch = (TextView) ViewUtil.setViewListener(layout,
                    R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tvAlarmDevAlarmSwitch.setVisibility(View.VISIBLE);
            tvAlarmDevAlarmSwitch.setTag(treeNode);
        } else {
            layout.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvDetaluSharedMulti = (TextView) ViewUtil.setViewListener(layout,
                    R.id.tv_delete_shared_multiple, m_onClickListener);
            tvDetaluSharedMulti.setVisibility(View.VISIBLE);
            tvDetaluSharedMulti.setTag(treeNode);
        }
        ViewUtil.setViewListener(layout, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = b.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(layout, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * 显示编辑名字dialog
     */
    private void showEditNameDialog() {
        // This is called only after a successful GetAccountInfo, so m_hmCurrentDevInfo is set. The
        // current alias is filled in with the cursor at its end.
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(layout, R.id.tv_sure, m_onClickListener);
        m_etEditName = layout.findViewById(R.id.et_edit_name);
        String alias = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(alias)) {
            m_etEditName.setText(alias);
            m_etEditName.setSelection(alias.length());
        }
        ViewUtil.setViewListener(layout, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = b.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(layout, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * 设置分享设备的用户
     *
     * @param strAccount 用户
     */
    private void setShareDevDialogAccount(String strAccount) {
        // The field exists only after showShareDevDialog has run, so a share account that arrives
        // earlier is not applied.
        if (m_etToAccount != null) {
            m_etToAccount.setText(strAccount);
            m_etToAccount.setSelection(strAccount.length());
        }
    }

    /**
     * Every list is created here before the adapters that hold them. The grid and list adapters
     * share m_listSelectSpaceDev and the tree adapter shares m_listTreeBeanAreaData, so later code
     * refills these lists in place and calls notifyDataSetChanged.
     */
    private void initViewData() {
        // 初始化
        m_dataBase = new MaDataBase();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanAreaDataSearch = new ArrayList<>();
        m_listMapCtrlDev = new ArrayList<>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listSelectSpaceDev = new ArrayList<>();
        m_listAreaInfo = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(m_context);
        // Devices cached in the database are shown at once. Only when the cache is empty is the
        // server asked for the area and device lists.
        if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size() == 0) {
            regGetAreaList();
        } else {
            m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
        }
        if (m_context.getUserType() == TapDefined.USER_NORMAL) {
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }

        // 下拉刷新
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the tree-mode setting from preferences before starting the
                // reload.
                m_IsOpenCard = SharedPreferencesUtil.IsCardArea();
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                // The timeout message (what 0) ends the spinner after 10 s if the device list
                // never arrives.
                m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });
        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Each view saves its first visible row in MaApplication, and updateList restores
                // it later.
                int FirstVisibleItem = absListView.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(FirstVisibleItem);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is enabled only while the first row sits at the very top, so
                // scrolling back up inside the grid does not start a reload.
                m_srlAreaDev.setEnabled(firstVisibleItem == 0 && absListView.getChildAt(0) != null && absListView.getChildAt(0).getTop() == 0);
            }
        });
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                int FirstVisibleItem = absListView.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(FirstVisibleItem);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                m_srlAreaDev.setEnabled(firstVisibleItem == 0 && absListView.getChildAt(0) != null && absListView.getChildAt(0).getTop() == 0);

            }
        });
        m_lvDevArea.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                int FirstVisibleItem = absListView.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(FirstVisibleItem);

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                m_srlAreaDev.setEnabled(firstVisibleItem == 0 && absListView.getChildAt(0) != null && absListView.getChildAt(0).getTop() == 0);

            }
        });
        // Preferences decide the initial mode, and initDevColNUm applies it once devices are
        // present.
        m_IsOpenCard = SharedPreferencesUtil.IsCardArea();

        m_adapterAreaTreeNew = new TreeListViewAdapterNew<TreeBean>(m_lvDevArea, m_context,
                m_listTreeBeanAreaData, 10);
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);
        m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
    }

    /**
     * 显示选择wifi设置界面dialog
     */
    private void showSelectWifiConfigDialog() {
        String[] items = {m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens MaWifiSmartConfigActivity and item 1 opens
                // MaWifiSmartConfigEsptouchActivity, matching the order of the two labels.
                switch (which) {
                    case 0: {
                        Intent intent = new Intent(m_context, MaWifiSmartConfigActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示选择AP配置界面dialog
     */
    private void showSelectWifiApDialog() {
        String[] items = {m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens MaApConfigActivity and item 1 opens MaApConfigColorHostActivity, in
                // the same label order as the smart-config choice.
                switch (which) {
                    case 0: {
                        Intent intent = new Intent(m_context, MaApConfigActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case 1: {
                        Intent intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 显示配置WiFi的dialog
     *
     * @param s32AdditionalFeaturesType
     */
    private void showConfigureWifiDialog(int s32AdditionalFeaturesType) {
        // The feature type is stored for the tv_ap and tv_smart handlers, which read it and then
        // reset it.
        m_s32AdditionalFeaturesType = s32AdditionalFeaturesType;
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(layout, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = b.create();
        m_dialogConfigureWifi.setView(layout, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * HiFi主机配置WiFi的dialog
     */
    private void showHiFiConfigureWifiDialog() {
        // This layout has only the smart-config and cancel buttons, so the AP path is not offered
        // for these panel types.
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(layout, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = b.create();
        m_dialogConfigureWifi.setView(layout, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * 门铃265设置WiFi去配置页面
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(layout, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(layout, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = b.create();
        m_dialogConfigureWifi.setView(layout, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Offline devices get a setup or wake dialog, or else a tip. Online devices have their id and
     * type stored in MaApplication and their screen chosen by type; the map travels in IT_HMDATA.
     */
    private void gotoDevActivity(HashMap<String, Object> dataDev) {
        //获取设备在线状态,0为离线
        int s32DevState = XmlDevice.changeStrToS32((String) dataDev.get("DevState"));
        //获取设备类型
        long s64DevType = XmlDevice.changeStrToS64((String) dataDev.get("DevType"));
        m_s64DevId = (String) dataDev.get("DevId");
        // A negative type is replaced by bits 24 to 31 of the value, placed back at bit 24, and
        // the map's DevType is overwritten to match. For −16777216, shifting right by 24 gives −1,
        // whose hex "ffffffff" gives "ff" = 255; followed by 24 zero bits that is 4278190080.
        if(s64DevType < 0){
            String binString = Long.toString(Integer.parseInt(Integer.toHexString((int) (s64DevType >> 24)).substring(6),16),2);
            StringBuffer newString = new StringBuffer();
            for(int i = 0;i<24;i++){
                newString.append("0");
            }
            BigInteger n = new BigInteger(new StringBuffer().append(binString).append(newString).toString(), 2);
            String value = n.toString();
            s64DevType = Long.parseLong(value);
            dataDev.put("DevType",value);
        }
        LogUtil.e("++++s64DevType+++++++++"+s64DevType+"____"+Integer.toHexString((int) (s64DevType >> 24)));
        // DevState 0 means offline. Panels that can be reconfigured get their Wi-Fi setup dialog,
        // low-power devices get the wake dialog, and everything else gets an offline tip.
        if (s32DevState == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsWiFiGsm65Panel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
                //低功耗入口
            } else if (DeviceUtil.checkIsLowJsonCB(s64DevType)) {
                // The wake dialog's button sends ten Waken requests, one per second, for
                // m_s64DevId, which was set above.
                showAwakenDev();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
            return;
        }
        MaApplication.setCtrlDevId((String) dataDev.get("DevId"));
        MaApplication.setCtrlDevType(s64DevType);
        Intent intent;
        // The checks run in order and the first match wins, so a type that passes checkIsPanel
        // never reaches the later HiFi or camera checks. Anything unmatched opens
        // MaNewIpcNvrXMLVideoActivity.
        if (DeviceUtil.checkIsPanel(s64DevType)) {
            if (DeviceUtil.checkIsMaxPanel(s64DevType) ||DeviceUtil.checkIsGsm4A(s64DevType)||DeviceUtil.checkIsGsm4B(s64DevType)||DeviceUtil.checkIsGsm4C(s64DevType)||DeviceUtil.checkIsGsm4D(s64DevType)){
                intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);

            }else if(DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)){
                intent = new Intent(m_context, MaB2cIndexNewActivity.class);
            }else {
                intent = new Intent(m_context, MaNewB2cIndexNewActivity.class);
            }

        } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
            intent = new Intent(m_context, GsS2Activity.class);
        } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
            intent = new Intent(m_context, MaFishEyeExActivity.class);
        } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
            intent = new Intent(m_context, MaGsm6DPanelActivity.class);
        } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsIpc(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
            intent = new Intent(m_context, MaSmartRemoteActivity.class);
        } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
            intent = new Intent(m_context, MaSmartGatewayActivity.class);
        } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
            intent = new Intent(m_context, MaSmartAccessActivity.class);
        } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
            intent = new Intent(m_context, MaAndroidHostMainActivity.class);
        } else if (DeviceUtil.checkIsDvrGd(s64DevType)) {
            intent = new Intent(m_context, GdMainActivity.class);
        } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)) {
            intent = new Intent(m_context, MaHiFiHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsHiFiMiniPanel(s64DevType)) {
            intent = new Intent(m_context, MaHiFiMiniHostCtrlNewActivity.class);
        } else if (DeviceUtil.checkIsWiFiGdHostPanel(s64DevType)) {
            intent = new Intent(m_context, HbB2cIndexNewActivity.class);
        } else if (DeviceUtil.checkIs99H265(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoEasyActivity.class);
        } else if (DeviceUtil.checkIsGlnk(s64DevType)) {
            intent = new Intent(m_context, MaIpcVideoGlnkActivity.class);
        } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
            intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
        } else if (DeviceUtil.checkIsFence(s64DevType)) {
            intent = new Intent(m_context, MaSmartFenceActivity.class);
        } else if (DeviceUtil.checkIsNb(s64DevType)) {
            //NB 跳转界面
            intent = new Intent(m_context, MaNewNbActivity.class);
        } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) ||DeviceUtil.checkIsDvrJsonB1(s64DevType) ||DeviceUtil.checkIsDvrJsonB2(s64DevType) ||DeviceUtil.checkIsDvrJsonB6(s64DevType) ||DeviceUtil.checkIsDvrJsonB8(s64DevType) ||DeviceUtil.checkIsDvrJsonB9(s64DevType) ||DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsGsm6B(s64DevType) || DeviceUtil.checkIsGsm6C(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
            intent = new Intent(m_context, StNew4GPanelActivity.class);
        }else {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        }
        intent.putExtra("IT_HMDATA", dataDev);
        // When the fragment is paused, the screen is not started and the request is only logged.
        if (!m_bIsClose) {
            startActivity(intent);
        } else {
            LogUtil.d("Page is close");
        }

    }

    /**
     * 低功耗设备唤醒dialog
     */
    private void showAwakenDev() {
        // This centred 200 dp dialog holds only the wake button. Its click is handled by the
        // tv_waken branch of m_onClickListener.
        m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View layout = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(layout);
        // 设置对话框的位置和大小
        Window dialogWindow = m_dialogWaken.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewUtil.dp2px(200);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvWaken = layout.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);

        m_dialogWaken.show();
    }
    /**
     * This holds the DevId string of the last device passed to gotoDevActivity, which reqWakenDev
     * sends.
     */
    private String m_s64DevId;

    /**
     * This stores the DevType of the device whose deletion was last requested, converted with
     * changeStrToS64.
     */
    private long m_s64DevTypeDel;

    /**
     * 分享设备
     * @param strDevId 设备ID
     */
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder b = new AlertDialog.Builder(m_context);
        View layout = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = layout.findViewById(R.id.et_to_account);
        // The scan button opens MaCaptureActivity with ACTIVITY_CLASS 3. A stored share account is
        // copied into m_etToAccount by onResume through setShareDevDialogAccount.
        ViewUtil.setViewListener(layout, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        b.setNegativeButton(R.string.all_cancel, null);
        b.setPositiveButton(R.string.all_sure, null);
        final AlertDialog dialog = b.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(layout, 0, 0, 0, 0);
        dialog.show();
        // Buttons exist only after show(). Replacing the positive button's listener lets an empty
        // account show a hint while the dialog stays open.
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strAccount = m_etToAccount.getText().toString().trim();
                if(TextUtils.isEmpty(strAccount)){
                    ToastUtil.showTips(R.string.register_null_hint);
                }else {
                    dialog.dismiss();
                    reqShareDevice(strDevId,strAccount);
                }
            }
        });
    }

    /**
     * 删除设备
     * @param strDev
     * @param s32NodeId
     */
    private void reqDeleteDevice(String strDev, int s32NodeId) {
        // This queues a command 3 task labelled DelDev with the account, device, area and phone
        // identity. Its reply is matched by the DelDev label in m_handler.
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDev));
        mapLabel.put("AreaId", XmlDevice.setS32Value(s32NodeId));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_DEL_DEV);
        TaskDispatcher.getInstance().addTask(task);
    }
    /**
     * 分享设备
     * @param strDev 设备ID
     * @param strAccount 账号
     */
    private void reqShareDevice(String strDev, String strAccount) {
        // Sharing sends the device and the target account as a ShareTo task. Its reply closes the
        // loading dialog through the generic XML path.
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDev));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strAccount));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_SHARE_DEV);
        TaskDispatcher.getInstance().addTask(task);
    }
    /**
     * 编辑设备信息
     * @param strAlias
     */
    private void reqEditDeviceInfo(String strAlias) {
        // With no fetched record there is nothing to send, so the edit ends with a failure tip.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();
        // The fetched record itself becomes the request's label map. Only ReqAccount and Alias are
        // replaced, and every other field goes back as received.
        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(strAlias));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ModifyAccountInfo");
        task.setMapLabel(m_hmCurrentDevInfo);
        task.setTapDef(TapDefined.CMD_MODIFY_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
    }
    //加载主控的区域列表
    private void regGetAreaList(){
        // This flag prevents overlapping area/device reloads. It is cleared when the device list
        // is processed, when GetAreaList or GetDevList fails, by the 10 s pull-to-refresh timeout,
        // and before the reload after a room edit. If none of these run, every later reload is
        // skipped.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;

        HashMap<String, String> mapLabel = new HashMap<>();
        // The reply is matched in m_handler by the GetAreaList label. On success it starts
        // regGetDevList, and on failure it clears the updating flag.
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }
    private boolean m_IsClear;
    //获取主控所有设备列表
    private void regGetDevList(){
        // A new time stamp per page lets the reply handler drop pages answering an older request.
        m_LongTime = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        mapLabel.put("UserData", XmlDevice.setS64Value(m_LongTime));
        // OffPos is 0 for a fresh load and otherwise the number of devices already held, so each
        // page follows on from the last.
        mapLabel.put("OffPos", m_IsClear ? String.valueOf(0) : XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetDevList);
        // Servers from version 1011 up get the newer device-list command, whose pages carry the
        // Space key used for tabs.
        if (m_bIsCtrlInfo){
            task.setTapDef(TapDefined.CMD_GET_DEV_LIST_NEW);
        }else{
            task.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        }
        TaskDispatcher.getInstance().addTask(task);
    }
    private void reqGetDevInfo(String strDev) {
        // The previous record is cleared so a failed fetch cannot leave a stale record for the
        // rename request.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("IsOnlyTotal", "BOL|F");
        // ReqType 6 is passed as received from the caller's protocol, with the device id sent as
        // AccountId.
        mapLabel.put("ReqType", XmlDevice.setS32Value(6));
        mapLabel.put("AccountId", XmlDevice.setStrValue(strDev));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
    }
    //2秒后请求区域列表，已有待处理请求时不重复发送
    private void reqAreaList() {
        // A burst of triggers within 2 s sends a single request, because a pending 17185 message
        // blocks new ones.
        if (!m_handler.hasMessages(17185)) {
            Message message = new Message();
            message.what = 17185;
            m_handler.sendMessageDelayed(message, 2000L);
        }
    }
    //唤醒设备
    private void reqWakenDev(){
        HashMap<String,String> mapLabel = new HashMap<>();
        // Each wake request targets m_s64DevId, so opening another device before the ten messages
        // finish changes the target of the rest.
        mapLabel.put("UserData",XmlDevice.setStrValue(0.0F));
        mapLabel.put("DevId",XmlDevice.setStrValue(m_s64DevId));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("Waken");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.Waken);
        task.setTapDef(TapDefined.CMD_ONE_KEY_WAKEN);
        TaskDispatcher.getInstance().addTask(task);
    }
    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // This blocks gotoDevActivity from starting screens until onResume clears it.
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * 显示app退出dialog
     *
     * @param tip 提示文字
     */
    private void showLogoutDialog(int tip) {
        // Push is turned off as soon as the dialog appears. Confirming cancels the dialog, and the
        // cancel listener exits the app and restarts from MaSplashActivity.
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder build = new AlertDialog.Builder(m_context);
        build.setTitle(R.string.all_tips);
        build.setMessage(m_context.getString(tip));
        build.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        build.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                Intent intent = new Intent(m_context, MaSplashActivity.class);
                startActivity(intent);
            }
        });
        AlertDialog alertDialog = build.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
    @Override
    public void onDestroy() {
        // The receiver was registered on the activity in registerBroadcastReceiver, so it is
        // unregistered on the same context here.
        if (m_broadcastReceiver != null) {
            //注销广播
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    private TextView m_tvCardType,m_tvCardArea;
    private TextView m_tvRoomName;
    private TextView m_tvAddRoomDev;

    private void getSelectSpaceUi() {
        // All tabs are rebuilt from m_listAreaInfo each time. Normal users get one clickable tab
        // per space. Other users get one tab named after the first space, with no click handler,
        // so their selection stays 0.
        m_linearLayout.removeAllViews();
        if (m_linearLayout.getChildCount() == 0) {
            if (SharedPreferencesUtil.getUserType() == TapDefined.USER_NORMAL){
                for (int i = 0; i < m_listAreaInfo.size(); i++) {
                    View itemRoom = View.inflate(m_context, R.layout.item_room, null);
                    LinearLayout tvNameLayout = itemRoom.findViewById(R.id.ly_area);
                    int finalI = i;
                    tvNameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tab tap selects its space, restyles the tabs, rebuilds the tab's
                            // device list and count, and refreshes both adapters.
                            m_s32SelectArea = finalI;
                            setSelectArea();
                            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                            initDevColNUm();
                            m_adaptDev.notifyDataSetChanged();
                            m_adaptLineDev.notifyDataSetChanged();
                        }
                    });
                    TextView tvName = itemRoom.findViewById(R.id.tv_area_name);
                    tvName.setText(m_listAreaInfo.get(i).getName());
                    m_linearLayout.addView(itemRoom);
                }
            }else {
                View itemRoom = View.inflate(m_context, R.layout.item_room, null);
                TextView tvName = itemRoom.findViewById(R.id.tv_area_name);
                tvName.setText(m_listAreaInfo.get(0).getName());
                m_linearLayout.addView(itemRoom);
            }
            // m_s32SelectArea has to be a valid child index. The caller in m_handler clamps it to
            // the space list size before this runs.
            TextView tv = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view);
            tv.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            view.setBackgroundResource(R.color.new_register_bg);

        }
    }

    /**
     * This restyles one tab per space and assumes the layout holds a tab for each, which holds for
     * normal users, the only ones whose tabs can be tapped.
     */
    private void setSelectArea() {
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            TextView tv = m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(i).findViewById(R.id.room_view);
            if (i == m_s32SelectArea) {
                tv.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.new_register_bg);
            } else {
                tv.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                view.setVisibility(View.GONE);
            }
        }
    }
    /**
     * This returns the device count shown in the header. When no search is active, it also
     * rebuilds m_listSelectSpaceDev for the selected tab.
     */
    private int SelectSpaceDevNum(){
       int data = 0;
       int num=0;
        // While searching, only the matches are counted. In tree mode the count skips area rows,
        // which carry no device map.
        if (m_IsSearch && !m_IsOpenCard){
            return m_listTreeBeanSearch.size();
        }else if (m_IsSearch && m_IsOpenCard){
            num =0;
            for (int i = 0; i < m_listTreeBeanAreaDataSearch.size(); i++){
                HashMap<String,Object> maMap = m_listTreeBeanAreaDataSearch.get(i).getMapData();
                if (maMap != null && maMap.size() > 0){
                    num++;
                }
            }
            return num;
        }
       m_listSelectSpaceDev.clear();
        List<Integer> listSpaceId = new ArrayList<>();
        for (int d = 0;d<m_listAreaInfo.size();d++){
            listSpaceId.add(m_listAreaInfo.get(d).getSpaceId());
        }
        for (int i= 0 ;i< m_listMapCtrlDev.size();i++){
            // With space info, each device goes to the tab whose space id matches its Space, and
            // tab 0 (id 0) also takes devices whose Space matches no known space. With spaces [0,
            // 5, 7] and tab 0 selected, devices in Space 0 and Space 9 are listed; tab 1 lists
            // Space 5 only.
            if (m_bIsCtrlInfo && m_listMapCtrlDev.get(i).containsKey("Space")){
                if (Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space")) == m_listAreaInfo.get(m_s32SelectArea).getSpaceId()){
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    data++;
                }
                if (!listSpaceId.contains(Integer.valueOf((String) m_listMapCtrlDev.get(i).get("Space"))) && m_s32SelectArea == 0){
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    data++;
                }
            }else {
                // Without space info every device is listed, and the count is the size of the
                // whole list.
                m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                data = m_listMapCtrlDev.size();
            }
        }
        return data;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        List<HashMap<String,Object>> devList = (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
        // Both room screens reply with REQUEST_CODE. A non-empty IT_PARA list means devices
        // changed, so the updating flag is forced off and a full reload starts.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE && devList.size() > 0){
            m_bIsDevListUpdating = false;
            regGetAreaList();
            updateData();
        }
    }
    private void updateData(){
        // This rebuilds the tree, reattaches the listeners and asks for permission data; with ctrl
        // info it also asks for the space count, whose replies later refresh tabs and views.
        initData();
        updateList();
        reqGetJurisdiction();
        if (m_bIsCtrlInfo){
            MessageJson.regGetSpaceNum();
        }else{
            // Without ctrl info, the single all-devices tab is built locally and the views are
            // refreshed at once.
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.setSpaceId(0);
            spaceInfo.setName(m_context.getString(R.string.room_device_num));
            spaceInfo.setType(0);
            m_listAreaInfo.add(spaceInfo);
            m_tvDevNum.setText(SelectSpaceDevNum() + m_context.getString(R.string.device_num));
            initDevColNUm();
            m_adaptDev.notifyDataSetChanged();
            m_adaptLineDev.notifyDataSetChanged();
            getSelectSpaceUi();
        }
        // A pending area-update flag schedules the delayed reload and is cleared so it fires once.
        if (MaApplication.isUpdateAreaDevList()){
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * This chooses which of the three views is visible from the device count and the modes. The
     * grid uses 3 columns on tablets and 2 on phones, and with no devices in the tab all three
     * views are hidden.
     */
    private void initDevColNUm(){
        if (m_listSelectSpaceDev.size() > 0){
            if (m_IsOpenCard){
                m_gvAreaDev.setVisibility(View.GONE);
                m_lvDevArea.setVisibility(View.VISIBLE);
                m_lvAreaDev.setVisibility(View.GONE);
                m_lvDevArea.setDivider(m_context.getDrawable(R.color.white));
                m_lvDevArea.setDividerHeight(ViewUtil.dp2px(1));
                m_lvDevArea.setPadding(0,0,0,0);
                // Tree mode rebuilds its adapter over the full area/device rows and reattaches the
                // node listeners each time.
                m_adapterAreaTreeNew = new TreeListViewAdapterNew<TreeBean>(m_lvDevArea, m_context,
                        m_listTreeBeanAreaData, 10);
                m_lvDevArea.setAdapter(m_adapterAreaTreeNew);
                setTreeListeners();
                m_adapterAreaTreeNew.notifyDataSetChanged();
            }else {
                if (m_adaptType == 0){
                    m_lvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.GONE);
                    m_gvAreaDev.setVisibility(View.VISIBLE);
                    if (new IsTabletDeviceUtil().isTabletDevice()) {
                        // 平板
                        m_gvAreaDev.setNumColumns(3);
                    }else {
                        m_gvAreaDev.setNumColumns(2);
                    }

                }else {
                    m_gvAreaDev.setVisibility(View.GONE);
                    m_lvDevArea.setVisibility(View.GONE);
                    m_lvAreaDev.setVisibility(View.VISIBLE);
                }
            }
        }else {
            m_lvAreaDev.setVisibility(View.GONE);
            m_lvDevArea.setVisibility(View.GONE);
            m_gvAreaDev.setVisibility(View.GONE);
        }
    }

    private void initView(){
        // These are the widgets from fragment_area_st_new. initViewData and updateData use them,
        // so this runs first in onCreateView.
        m_srlAreaDev = view.findViewById(R.id.srl_area_dev);
        m_lvAreaDev = view.findViewById(R.id.lv_area_dev);
        m_lvDevArea = view.findViewById(R.id.lv_dev_area);
        m_gvAreaDev = view.findViewById(R.id.gv_area_dev);

        m_srlAreaDev.setColorSchemeResources
                (android.R.color.holo_blue_light, android.R.color.holo_red_light,
                        android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_lyAddDev = view.findViewById(R.id.ly_add_dev);
        m_ivAddDev = view.findViewById(R.id.iv_add_device);
        m_tvAddRoomDev = view.findViewById(R.id.tv_room_select_dev);
        m_linearLayout = view.findViewById(R.id.hlv_area);
        TextView tvAccountName = view.findViewById(R.id.tv_account_name);
        tvAccountName.setText(SharedPreferencesUtil.getUserAlias());
        m_tvDevNum = view.findViewById(R.id.tv_dev_num);
        m_ivAdaptType = view.findViewById(R.id.iv_area_set);

        m_editTextSearch = view.findViewById(R.id.et_search);
        m_btnCancel = view.findViewById(R.id.btn_cancel);

    }
    /**
     * This is the index of the selected tab in m_listAreaInfo. Index 0 is the all-devices entry,
     * and m_handler clamps the index whenever the space list shrinks.
     */
    private int m_s32SelectArea;
    private Dialog m_dialogType;

    private void reqGetJurisdiction(){
        // This queues a GetJurisdiction request with the phone identity as Token and the current
        // account as both requester and user. Its reply reaches m_handler, which uses the generic
        // XML path.
        HashMap<String,String> map = new HashMap<>();
        map.put("Token",XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        map.put("ReqAccount",XmlDevice.setStrValue(m_context.getAccount()));
        map.put("UserId",XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(map);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }
}
