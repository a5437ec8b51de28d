/*
 * Shows the account's devices as a tree of areas and devices; for normal users it also shows two
 * more trees, one for devices this account shares out and one for devices other accounts share in.
 * Each request is built as a StructTask and queued on TaskDispatcher. Replies handled here arrive
 * on m_handler as CMD_XML messages, and the last label of each reply picks the branch that parses
 * it. An area refresh runs as a chain: GetAreaList, then GetDevList pages paced by
 * m_handlerDevList, then the cached lists in MaApplication and the database are stored, the tree
 * is rebuilt and a pending alarm is checked. Dialogs opened by long clicks keep the chosen node or
 * device map in fields, and the shared click listener and later replies read those fields back.
 */
package com.activity.smart;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.activity.defense.MaIpcVideoActivity;
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaPolicyUploadPicturesActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaVideoActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.newapp.MaNewNbActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.adapter.ShareTreeListViewAdapter;
import com.adapter.TreeListViewStAdapter;
import com.database.MaDataBase;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.quarevex.MaBaseFragment;
import com.tech.define.MsgDefined;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.custom.TreeBean;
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
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Instances come only from newInstance(), which hands out one shared object. The host must be a
 * StMainActivity, because onAttach casts to it and every request reads the account, the user type
 * and the main ReqMark from it.
 */
public class StAreaDevFragment extends MaBaseFragment {

    /**
     * Single instance handed out by newInstance() until it is destroyed; volatile so the
     * double-checked creation publishes a fully built object to other threads.
     */
    private static volatile StAreaDevFragment m_fragment;
    /**
     * ReqMark values sent with GetShareDevList and echoed back in its reply. getReqMark reads the
     * echo to decide which of the two share trees a reply rebuilds. Because of this, both lists
     * can be requested one after the other without their replies being mixed up.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * Set true in onPause and false in onResume. gotoDevActivity checks it and skips startActivity
     * while the fragment is paused. That case can arise when a background alarm lookup finishes
     * after the user has left.
     */
    private boolean m_bIsClose = false;
    private StMainActivity m_context;

    /**
     * Shown by the delete, share, unshare, delete-share and rename requests. It is closed when any
     * parsed CMD_XML reply arrives, whatever its label.
     */
    private LoadingDialog m_loadingDialog;

    private ListView m_lvAreaDev;
    private ListView m_lvOthersShareDev;
    private ListView m_lvShareDev;

    private SwipeRefreshLayout m_srlAreaDev;
    private SwipeRefreshLayout m_srlOthersShareDev;
    private SwipeRefreshLayout m_srlShareDev;

    private EditText m_editTextSearch;
    /**
     * Rows for the area tree. m_listTreeBeanArea holds area beans and m_listTreeBeanDev holds
     * device beans. m_listTreeBeanAreaData holds both, areas first, and backs the normal view.
     * m_listTreeBeanSearch is the filtered copy shown while the search box has text.
     */
    private List<TreeBean> m_listTreeBeanArea;
    private ArrayList<TreeBean> m_listTreeBeanAreaData;
    private ArrayList<TreeBean> m_listTreeBeanDev;
    private ArrayList<TreeBean> m_listTreeBeanSearch;
    private MaDataBase m_dataBase;
    private LinearLayout m_search;
    private Button m_btnCancel;

    /**
     * Set by showConfigureWifiDialog. The value 2 sends the AP and smart buttons straight to the
     * color-host pages, and any other value opens a blue-or-color chooser first. It is reset to 0
     * after either button is pressed.
     */
    private int m_s32AdditionalFeaturesType;
    /**
     * NodeId of the first main area, used as the root id of the others-share tree. Account nodes
     * are numbered upward from it, and long clicks on the root open nothing.
     */
    private int m_s32OthersShareRootId;
    /**
     * Adapters are rebuilt from scratch on every refresh of their list. While a share adapter is
     * still null, opening its tab loads that list.
     */
    private TreeListViewStAdapter<TreeBean> m_adapterAreaTree;
    private TreeListViewStAdapter<TreeBean> m_adapterOthersShareTree;
    private ShareTreeListViewAdapter<TreeBean> m_adapterShareTree;
    /**
     * Bean lists for the two share trees. They are created only for normal users and are cleared
     * and refilled on each matching GetShareDevList reply.
     */
    private List<TreeBean> m_listShareData;
    private List<TreeBean> m_listOthersShareData;

    /**
     * Each field holds the most recently built dialog of its kind, so that m_onClickListener can
     * dismiss it from any of its buttons.
     */
    private AlertDialog m_dialogConfigureWifi;
    private AlertDialog m_dialogEditDev;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;
    private AlertDialog m_dialogEditName;
    /**
     * m_etToAccount stays set after the share dialog closes. This lets onResume write an account
     * chosen elsewhere into it through setShareDevDialogAccount.
     */
    private EditText m_etEditName;
    private EditText m_etToAccount;

    /**
     * Device maps collected across GetDevList pages. The list is cleared before the first page, so
     * its size serves both as the next OffPos and as the count compared with m_s32Total.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Total device count reported by the most recent GetDevList reply; it is re-read on every
     * page.
     */
    private int m_s32Total;
    /**
     * First Ln entry of the GetAccountInfo reply. It is nulled before each request, prefills the
     * rename dialog, and is sent back as the ModifyAccountInfo request map with ReqAccount and the
     * new Alias added.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    /**
     * Root id of the my-shares tree, taken from the first main area's NodeId. Device nodes are
     * numbered upward from it, and long clicks on it open nothing.
     */
    private int m_s32ShareRootId;

    /**
     * Id and type of the device chosen for deletion, stored before DelDev is queued. The DelDev
     * reply reads them, because the reply does not say which device it refers to.
     */
    private String m_strDevIdDel;
    private long m_s64DevTypeDel;
    private String m_strAlarmDevId;
    /**
     * Guards regGetAreaList so only one area+device refresh runs at a time; cleared when the last
     * device page arrives, on a GetAreaList or GetDevList error, or by the pull-down timeout.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Data map of the area-tree node last long-clicked. The edit, delete, info, alarm, policy,
     * picture, SMS and share items read DevId, NodeId and DevType from it.
     */
    private HashMap<String, Object> m_hmSelectDev;
    /**
     * Set by any of the three pull-to-refresh listeners. It is cleared by whichever reply or
     * ten-second timeout stops a spinner first. One flag serves all three lists.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Alias typed in the rename dialog. It is kept until the ModifyAccountInfo reply writes it
     * into the local device data.
     */
    private String m_strAlias;
    /**
     * One listener serves the buttons of every dialog built here and tells them apart by view id.
     * The device comes either from m_hmSelectDev or from the TreeNode stored as the clicked view's
     * tag.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel_edit_dev:
                    m_dialogEditDev.dismiss();
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;
                case R.id.tv_cancel_delete_shared:
                    m_dialogEditOthersShareDev.dismiss();
                    break;
                case R.id.tv_no_configure:
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_edit_dev:
                    m_dialogEditDev.dismiss();
                    // Starts the rename flow: GetAccountInfo is requested for this device, and its
                    // reply opens the rename dialog.
                    String strDev = (String) m_hmSelectDev.get("DevId");
                    reqGetDevInfo(strDev);
                    break;
                case R.id.tv_delete_dev:
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    // The selected device's NodeId is sent as the AreaId of the delete request.
                    int s32NodeId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                    m_strDevIdDel = strDevId;
                    m_s64DevTypeDel = XmlDevice.changeStrToS64(String.valueOf(m_hmSelectDev.get("DevType")));
                    reqDeleteDevice(strDevId, s32NodeId);
                    break;
                case R.id.tv_unshare_single:
                    m_dialogEditShareDev.dismiss();
                    // The tag is an account node of the my-shares tree (id -1), so its parent
                    // names the device. The account is wrapped in commas: account abc is sent as
                    // ,abc, which is the same form the multiple case builds.
                    TreeNode node = (TreeNode) v.getTag();
                    String device = node.getParent().getName();
                    String account = node.getName();
                    if (!TextUtils.isEmpty(device) && !TextUtils.isEmpty(account)) {
                        reqUnShareTo(device, "," + account + ",");
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_alarm_switch:
                    m_dialogEditDev.dismiss();
                    strDev = (String) m_hmSelectDev.get("DevId");
                    // The alarm switch page gets only the device id under IT_DEV_ID; the other
                    // items that open pages below pass the id the same way.
                    Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intent.putExtra("IT_DEV_ID", strDev);
                    startActivity(intent);
                    break;
                case R.id.tv_delete_shared_single:
                    m_dialogEditOthersShareDev.dismiss();
                    // In the others-share tree the levels are reversed. The tagged node is a
                    // device under an account, so the node name is the device and the parent name
                    // is the account.
                    node = (TreeNode) v.getTag();
                    device = node.getName();
                    account = node.getParent().getName();
                    if (!TextUtils.isEmpty(device) && !TextUtils.isEmpty(account)) {
                        reqDelShare(device, account);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_delete_shared_multiple:
                    m_dialogEditOthersShareDev.dismiss();
                    // The tag is an account node, so DelShare is sent with an empty DevId and only
                    // the sharing account filled in.
                    account = ((TreeNode) v.getTag()).getName();
                    if (!TextUtils.isEmpty(account)) {
                        reqDelShare("", account);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_unshare_multiple:
                    m_dialogEditShareDev.dismiss();
                    node = (TreeNode) v.getTag();
                    device = node.getName();
                    // Builds a comma-wrapped list of every child account: children a and b give
                    // ,a,b, and a device without children gives a single comma.
                    StringBuilder buildAccount = new StringBuilder();
                    buildAccount.append(",");
                    List<TreeNode> children = node.getChildren();
                    if (children != null && children.size() > 0) {
                        for (int i = 0; i < children.size(); i++) {
                            buildAccount.append(children.get(i).getName());
                            buildAccount.append(",");
                        }
                    }
                    if (!TextUtils.isEmpty(device)) {
                        reqUnShareTo(device, buildAccount.toString());
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_others_share_dev_alarm_switch:
                    m_dialogEditOthersShareDev.dismiss();
                    node = (TreeNode) v.getTag();
                    // The tag is a device node of the others-share tree, so its own name is the
                    // device id.
                    device = node.getName();
                    if (!TextUtils.isEmpty(device)) {
                        intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                        intent.putExtra("IT_DEV_ID", device);
                        startActivity(intent);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_info:
                    m_dialogEditDev.dismiss();
                    strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                    break;
                case R.id.tv_fish_eye_ap:
                    intent = new Intent(m_context, MaApConfigFishEye265Activity.class);
                    startActivity(intent);
                    // The dialog is dismissed after the page starts; this button exists only in
                    // the door-bell dialog.
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_ap: {
                    // The value 2 goes straight to the color-host AP page; any other value lets
                    // the user pick blue or color host first.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                    }
                    // Reset so that a later dialog starts on the chooser path unless
                    // showConfigureWifiDialog sets the value again.
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_smart: {
                    // Same choice as the AP button. With 2 the smart-config page opens directly;
                    // otherwise the chooser opens, and both of its items lead to the same page.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiConfigDialog();
                    } else {
                        intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_policy: {
                    m_dialogEditDev.dismiss();
                    strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_upload_pictures: {
                    m_dialogEditDev.dismiss();
                    strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaPolicyUploadPicturesActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_sms: {
                    m_dialogEditDev.dismiss();
                    strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, SettingSmsJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    // The alias is stored in a field because the ModifyAccountInfo reply, parsed
                    // later on a background thread, writes it into the local device data.
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                    break;
                case R.id.tv_share_dev:
                    m_dialogEditDev.dismiss();
                    strDevId = (String) m_hmSelectDev.get("DevId");
                    // Only the device id is carried over; the target account is typed or scanned
                    // in the share dialog.
                    showShareDevDialog(strDevId);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each message is one paging step: it either asks for the next page or, once the collected
     * count reaches Total, finishes the refresh.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_listMapCtrlDev.size() < m_s32Total) {
                regGetDevList();
            } else {
                // Steward accounts store devices in the sub list and table, other accounts in the
                // main ones, matching the way areas were stored in the GetAreaList branch.
                if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
                // With P2P available the native module is started. Otherwise every device gets
                // connection mode 5 saved under its id.
                if (SharedPreferencesUtil.isHaveP2p()) {
                    // 初始化P2P NDK模块
                    NetProcess.initP2P();
                } else {
                    // 保存所有设备连接类型
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmCurrentDevice = m_listMapCtrlDev.get(i);
                        String strDev = (String) hmCurrentDevice.get("DevId");
                        SharedPreferencesUtil.saveConnectionMode(strDev, 5);
                    }
                }
                // Order matters here. Rows are rebuilt from the new cached lists, the busy flag is
                // cleared so another refresh may start, the spinner stops, and then updateList
                // swaps in a new adapter and checks for a pending alarm.
                initData();
                m_bIsDevListUpdating = false;
                if (m_bIsPullDownRefresh) {
                    m_bIsPullDownRefresh = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                ToastUtil.showTips(R.string.setting_device_list_update_success);
                updateList();
            }
            return false;
        }
    });

    /**
     * Receives server replies as CMD_XML, plus the delayed refresh message queued by reqAreaList.
     * It is registered with NetManage in onCreateView and again in registerHandler.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument structDocument = (StructDocument) msg.obj;
                    // A reply without a parsed document is ignored entirely, and the loading
                    // dialog stays open.
                    if (structDocument == null) {
                        break;
                    }
                    Document document = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the request being answered, such as DelDev or
                    // GetShareDevList, and matches the third label the request was queued with.
                    String lastLabel = arrayLabels[arrayLabels.length - 1];
                    // Closed for every parsed reply before the label is checked, including replies
                    // to requests that never showed the dialog.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.dismiss();
                    }
                    if ("DelDev".equals(lastLabel)) {
                        boolean isSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (isSuccess) {
                            // For this device type the device also has to be removed from
                            // NetManageDorvoBex locally. Success then reloads areas and devices from
                            // the server.
                            if (DeviceUtil.checkIsDorvoBex(m_s64DevTypeDel)) {
                                NetManageDorvoBex.getSingleton().delDevice(m_strDevIdDel);
                            }
                            regGetAreaList();
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetAreaList".equals(lastLabel)) {
                        // Unlike the later branches, area and device replies come with their data
                        // already parsed into the struct's map.
                        HashMap<String, Object> hmData = structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        // Err "00" marks success. Any other code only clears the busy flag; a
                        // pull-down spinner is then stopped by the ten-second timeout.
                        if ("00".equals(strErr)) {
                            int s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> listMapArea = (List<HashMap<String, Object>>) hmData.get("Ln");
                            // A partial area list (count differs from Total) is dropped, and
                            // device loading does not start either; the update then ends here.
                            if (listMapArea != null && listMapArea.size() == s32Total) {
                                if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                                    MaApplication.setSubAreaList(listMapArea);
                                    m_dataBase.insertSubAreaInfo(listMapArea);
                                } else {
                                    MaApplication.setMainAreaList(listMapArea);
                                    m_dataBase.insertAreaInfo(listMapArea);
                                }
                                // Emptied so that the first GetDevList goes out with OffPos 0.
                                m_listMapCtrlDev.clear();
                                regGetDevList();
                            } else {
                                m_bIsDevListUpdating = false;
                            }
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else if ("GetDevList".equals(lastLabel)) {
                        HashMap<String, Object> hashMap = structDocument.getHmData();
                        String strErr = (String) hashMap.get("Err");
                        if ("00".equals(strErr)) {
                            m_s32Total = XmlDevice.changeStrToS32((String) hashMap.get("Total"));
                            List<HashMap<String, Object>> listMapCtrlDev = (List<HashMap<String, Object>>) hashMap.get("Ln");
                            if (listMapCtrlDev != null) {
                                // Each page's Ln entries are appended after the earlier pages. A
                                // page without Ln adds nothing, but the step is still scheduled.
                                m_listMapCtrlDev.addAll(listMapCtrlDev);
                            }
                            // Any pending step is removed first, so only one step is ever queued.
                            // The delay is 600 ms while pages remain and 0 once done. Example:
                            // with Total 25 and 10 devices collected, the next page is requested
                            // 600 ms later from offset 10; once 25 are held, the finish step runs
                            // at once.
                            m_handlerDevList.removeMessages(0);
                            m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapCtrlDev.size() < m_s32Total ? 600 : 0);
                        } else {
                            m_bIsDevListUpdating = false;
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlAreaDev.setRefreshing(false);
                            }
                            // A device-page error stops the refresh and the spinner. The devices
                            // collected so far are not stored, and the tree keeps its old rows.
                            ToastUtil.showTips(R.string.login_fail);
                        }
                    } else if ("GetAccountInfo".equals(lastLabel)) {
                        // XML parsing runs on the thread pool. The result then decides, on the
                        // main thread, whether the rename dialog opens.
                        AsyncTask<StructDocument, Void, Integer> task = new AsyncTask<StructDocument, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                String[] arrayLabels = structDocument.getArrayLabels();
                                HashMap<String, Object> hmData = XmlDevice.parseLnList(document, arrayLabels);
                                String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                                if ("00".equals(strErr)) {
                                    List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmData.get("Ln");
                                    if (listLn != null && !listLn.isEmpty()) {
                                        // Only the first Ln entry is used.
                                        m_hmCurrentDevInfo = (HashMap) listLn.get(0);
                                    }
                                    // Success needs a stored device map. reqGetDevInfo nulls the
                                    // map before sending, so an empty Ln list yields RESULT_FAIL
                                    // instead of reusing old data.
                                    return m_hmCurrentDevInfo != null ? ConstantDefined.RESULT_SUCCESS : ConstantDefined.RESULT_FAIL;
                                }
                                return ConstantDefined.RESULT_FAIL;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                int s32Result = result.intValue();
                                if (s32Result == ConstantDefined.RESULT_SUCCESS) {
                                    showEditNameDialog();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        };
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    } else if ("ModifyAccountInfo".equals(lastLabel)) {
                        // On success the background step writes the alias under the AccountId that
                        // was renamed and rebuilds the tree rows; the main thread then swaps in a
                        // new adapter.
                        AsyncTask<StructDocument, Void, Integer> task = new AsyncTask<StructDocument, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                HashMap<String, String> hmData = XmlDevice.parseThird(document);
                                String strErr = XmlDevice.getStrValue(hmData.get("Err"));
                                if ("00".equals(strErr)) {
                                    String deviceId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                    DeviceUtil.updateDevAlias(deviceId, m_strAlias);
                                    initData();
                                    return ConstantDefined.RESULT_SUCCESS;
                                }
                                return ConstantDefined.RESULT_FAIL;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                int s32Result = result.intValue();
                                if (s32Result == ConstantDefined.RESULT_SUCCESS) {
                                    updateList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        };
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    } else if ("GetShareDevList".equals(lastLabel)) {
                        // One label serves both share trees; the ReqMark echoed in the reply picks
                        // which tree is rebuilt.
                        boolean success = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (success) {
                            int reqMark = getReqMark(document);
                            if (reqMark == REQ_MARK_SHARE) {
                                // Clears the saved flag that share pushes set, now that fresh data
                                // has arrived.
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }
                                m_listShareData.clear();
                                // The first main area becomes the tree root. When the main area
                                // list is empty or missing, the tree has no root node.
                                List<HashMap<String, Object>> listMainAreaList = MaApplication.getMainAreaList();
                                if (listMainAreaList != null && listMainAreaList.size() > 0) {
                                    HashMap<String, Object> hashMap = listMainAreaList.get(0);
                                    String strNodeId = (String) hashMap.get("NodeId");
                                    m_s32ShareRootId = XmlDevice.changeStrToS32(strNodeId);
                                    String strParentId = (String) hashMap.get("ParentId");
                                    int s32ParentId = XmlDevice.changeStrToS32(strParentId);
                                    String strName = (String) hashMap.get("NodeName");
                                    m_listShareData.add(new TreeBean(m_s32ShareRootId, s32ParentId, strName, new HashMap<String, Object>()));
                                }
                                HashMap<String, Object> hmShareList = XmlDevice.parseLnSnList(document, arrayLabels, "DevId");
                                Set<Map.Entry<String, Object>> set = hmShareList.entrySet();
                                Iterator<Map.Entry<String, Object>> it = set.iterator();
                                // Device nodes get ids from root + 1 upward, in the order the
                                // returned map iterates. Each account under a device gets id -1
                                // and the device's id as parent. Example: root 100 with devices A
                                // and B gives A id 101 with its accounts under 101, and B id 102.
                                int s32Result = m_s32ShareRootId + 1;
                                while (it.hasNext()) {
                                    Map.Entry<String, Object> next = it.next();
                                    HashMap<String, Object> nextValue = (HashMap<String, Object>) next.getValue();
                                    String strDevId = (String) nextValue.get("DevId");
                                    // The device id itself is used as the node's label.
                                    String strDevName = XmlDevice.getStrValue(strDevId);
                                    m_listShareData.add(new TreeBean(s32Result, m_s32ShareRootId, strDevName, nextValue));
                                    List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) nextValue.get("Sn");
                                    if (listSn != null) {
                                        Iterator<HashMap<String, Object>> iterator = listSn.iterator();
                                        while (iterator.hasNext()) {
                                            HashMap<String, Object> hashMap = iterator.next();
                                            String strToAccount = (String) hashMap.get("ToAccount");
                                            strToAccount = XmlDevice.getStrValue(strToAccount);
                                            m_listShareData.add(new TreeBean(-1, s32Result, strToAccount, null));
                                        }
                                    }
                                    s32Result++;
                                }
                                try {
                                    // If building the adapter throws, handling stops, and the list
                                    // view keeps its previous adapter.
                                    m_adapterShareTree = new ShareTreeListViewAdapter<>(m_lvShareDev, m_context, m_listShareData, 10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                m_lvShareDev.setAdapter(m_adapterShareTree);
                                // 添加长按点击
                                m_adapterShareTree.setOnShareTreeNodeLongClickListener(new ShareTreeListViewAdapter.OnShareTreeNodeLongClickListener() {
                                    @Override
                                    public void onLongClick(TreeNode node, int s32Position) {
                                        // The root opens nothing. Device nodes (positive ids) and
                                        // account nodes (id -1) open the unshare dialog.
                                        if (node.getId() != m_s32ShareRootId) {
                                            showEditShareDeviceDialog(node);
                                        }
                                    }
                                });
                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlOthersShareDev.setRefreshing(false);
                                }
                                // Sharing accounts become nodes with ids from root + 1, in the
                                // order they first appear. Each shared device becomes an id -1
                                // node under its account.
                                HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(document, arrayLabels);
                                List<HashMap<String, Object>> listLn = (List<HashMap<String, Object>>) hmData.get("Ln");
                                List<HashMap<String, Object>> listMainAreaList = MaApplication.getMainAreaList();
                                if (listMainAreaList != null && listMainAreaList.size() > 0) {
                                    HashMap<String, Object> hashMap = listMainAreaList.get(0);
                                    String strNodeId = (String) hashMap.get("NodeId");
                                    m_s32OthersShareRootId = XmlDevice.changeStrToS32(strNodeId);
                                    String strParentId = (String) hashMap.get("ParentId");
                                    int s32ParentId = XmlDevice.changeStrToS32(strParentId);
                                    String strName = (String) hashMap.get("NodeName");
                                    m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32ParentId, strName, null));
                                }
                                int s32Result = m_s32OthersShareRootId + 1;
                                if (listLn != null) {
                                    HashMap<String, Object> hashMapAccount = new HashMap<>();
                                    final List<String> listDevIds = new ArrayList<>();
                                    for (int i = 0; i < listLn.size(); i++) {
                                        HashMap<String, Object> mapLn = listLn.get(i);
                                        String strFromAccount = (String) mapLn.get("FromAccount");
                                        // An account already seen reuses its stored id, so all
                                        // devices from one account sit under a single node.
                                        // Example: entries (x, d1), (y, d2), (x, d3) with root 100
                                        // give x id 101 holding d1 and d3, and y id 102 holding
                                        // d2.
                                        if (!hashMapAccount.containsKey(strFromAccount)) {
                                            // 共享账号
                                            m_listOthersShareData.add(new TreeBean(s32Result, m_s32OthersShareRootId, strFromAccount, null));
                                            hashMapAccount.put(strFromAccount, s32Result);
                                            s32Result++;
                                        }
                                        // 共享设备
                                        String strDevId = (String) mapLn.get("DevId");
                                        listDevIds.add(strDevId);
                                        int s32ParentId = (int) hashMapAccount.get(strFromAccount);
                                        m_listOthersShareData.add(new TreeBean(-1, s32ParentId, strDevId, mapLn));
                                    }
                                    // Every device id shared in is handed to the database in one
                                    // call after the loop.
                                    m_dataBase.insertShareDeviceId(listDevIds);
                                }
                                try {
                                    m_adapterOthersShareTree = new TreeListViewStAdapter<>(
                                            m_lvOthersShareDev, m_context, m_listOthersShareData, 10);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return false;
                                }
                                m_lvOthersShareDev.setAdapter(m_adapterOthersShareTree);
                                // 添加点击
                                m_adapterOthersShareTree.setOnTreeNodeClickListener(new TreeListViewStAdapter.OnTreeNodeClickListener() {
                                    private final int MIN_CLICK_DELAY_TIME = 1000;
                                    private long s64LastClickTime = 0;

                                    @Override
                                    public void onClick(TreeNode node, int s32Position) {
                                        long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                                        // Same one-second click filter as the area tree: a click
                                        // counts only if more than 1000 ms have passed since the
                                        // last accepted one.
                                        if ((s64CurrentTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                                            s64LastClickTime = s64CurrentTime;
                                            boolean isOnline = AppUtil.isNetworkConnected();
                                            if (isOnline) {
                                                HashMap<String, Object> hmNode = node.getHmData();
                                                if (hmNode != null) {
                                                    // Account nodes and the root carry no map, so only
                                                    // device nodes open a page.
                                                    gotoDevActivity(hmNode);
                                                }
                                            } else {
                                                ToastUtil.showTips(R.string.alert_network_connect_fail);
                                            }
                                        }
                                    }
                                });
                                m_adapterOthersShareTree.setOnTreeNodeLongClickListener(new TreeListViewStAdapter.OnTreeNodeLongClickListener() {
                                    @Override
                                    public void onLongClick(TreeNode node, int s32Position) {
                                        // The root opens nothing. Device nodes (id -1) and account
                                        // nodes open the delete-share dialog.
                                        if (node.getId() != m_s32OthersShareRootId) {
                                            showEditOthersShareDeviceDialog(node);
                                        }
                                    }
                                });
                            }
                        } else {
                            // On failure the ReqMark routing only stops the matching spinner and
                            // clears its saved flag. The others-share bean list is also emptied.
                            int reqMark = getReqMark(document);
                            if (reqMark == REQ_MARK_SHARE) {
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlShareDev.setRefreshing(false);
                                }
                            } else if (reqMark == REQ_MARK_OTHERS_SHARE) {
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                    m_srlOthersShareDev.setRefreshing(false);
                                }
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("ShareTo".equals(lastLabel) || "UnShareTo".equals(lastLabel)) {
                        // Both replies change what this account shares out, so on success the
                        // my-shares tree is reloaded.
                        boolean success = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (success) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            reqGetShareDevList(REQ_MARK_SHARE);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelShare".equals(lastLabel)) {
                        // Removing a share received from another account changes the others-share
                        // tree, so only that tree is reloaded.
                        boolean success = XmlDevice.parseReqIsSuccess(document, arrayLabels);
                        if (success) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                }
                break;
                // Delayed message queued by reqAreaList. It starts the area and device chain, and
                // regGetAreaList drops it if a refresh is already running.
                case 17185:
                    regGetAreaList();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Ten-second timeout posted by each pull-down. Any spinner still turning is stopped. For the
     * area list the busy flag is also cleared, so that later refreshes are not blocked when no
     * reply came.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                // Share lists exist only for normal users. The type check keeps this code away
                // from the list views that are never assigned for other users.
                if (m_context.getUserType() == TapDefined.USER_NORMAL) {
                    if (m_srlShareDev.isRefreshing()) {
                        m_srlShareDev.setRefreshing(false);
                    }
                    if (m_srlOthersShareDev.isRefreshing()) {
                        m_srlOthersShareDev.setRefreshing(false);
                    }
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });
    /**
     * Shows one of the three lists and remembers its index for the next onCreateView. The search
     * bar is hidden on the share tabs because search filters only the area tree.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int s32CheckedId) {
            switch (s32CheckedId) {
                case R.id.rb_area_dev:
                    m_srlAreaDev.setVisibility(View.VISIBLE);
                    m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                    m_srlShareDev.setVisibility(View.INVISIBLE);
                    // The saved index is used as a RadioGroup child index at startup, so 0, 1 and
                    // 2 must match the order of the buttons in the layout.
                    SharedPreferencesUtil.saveMainListViewSelect(0);
                    m_search.setVisibility(View.VISIBLE);
                    break;
                case R.id.rb_others_shared_device:
                    m_srlAreaDev.setVisibility(View.INVISIBLE);
                    m_srlOthersShareDev.setVisibility(View.VISIBLE);
                    m_srlShareDev.setVisibility(View.INVISIBLE);
                    // The share list loads the first time its tab opens, and again whenever the
                    // saved flag checked here is set.
                    if (m_adapterOthersShareTree == null || SharedPreferencesUtil.isUpdateShareNotification()) {
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    }
                    SharedPreferencesUtil.saveMainListViewSelect(1);
                    m_search.setVisibility(View.GONE);
                    break;
                case R.id.rb_shared_device:
                    m_srlAreaDev.setVisibility(View.INVISIBLE);
                    m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                    m_srlShareDev.setVisibility(View.VISIBLE);
                    if (m_adapterShareTree == null || SharedPreferencesUtil.isUpdateOthersShareNotification()) {
                        reqGetShareDevList(REQ_MARK_SHARE);
                    }
                    SharedPreferencesUtil.saveMainListViewSelect(2);
                    m_search.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reacts to app-wide broadcasts. An alarm status change redraws the area tree. Share pushes
     * reload either the areas or the share lists, depending on push type. A main-list update, or a
     * successful server-info update, schedules a delayed area refresh. A logout shows the exit
     * dialog.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            String action = data.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // 更新报警状态
                m_adapterAreaTree.myNotifyDataSetChanged();
            } else if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                // 更新分享通知
                int shareType = data.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                switch (shareType) {
                    // A device added or removed through sharing changes the area tree itself, so
                    // areas and devices are requested at once instead of through the delayed path.
                    case TapDefined.PUSH_INFO_SHARE_ACTION_DELETE_DEVICE:
                    case TapDefined.PUSH_INFO_SHARE_ACTION_ADD_DEVICE:
                        regGetAreaList();
                        break;
                    case TapDefined.PUSH_INFO_SHARE_ACTION_CANCEL_SHARE:
                    // Both flags are saved and both lists reloaded, because a share or unshare can
                    // affect either tree.
                    case TapDefined.PUSH_INFO_SHARE_ACTION_SHARE:
                        // 保存有新的分享通知
                        SharedPreferencesUtil.saveUpdateShareNotification(true);
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        reqGetShareDevList(REQ_MARK_SHARE);
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                        break;
                    // A state change affects only devices shared in, so only that tree reloads.
                    case TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES: {
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    }
                    break;
                    default:
                        break;
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                reqAreaList();
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                // Carries the string resource id for the dialog text; -1 means no id was sent, and
                // then no dialog is shown.
                int resId = data.getIntExtra("IT_DATA_KEY", -1);
                if (resId != -1) {
                    showLogoutDialog(resId);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int s32Type = data.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                if (s32Type == ConstantDefined.RESULT_SUCCESS) {
                    reqAreaList();
                }
            }
        }
    };

    /**
     * 唯一构造函数
     */
    private StAreaDevFragment() {
        LogUtil.e("StAreaDevFragment()");
    }

    /**
     * Returns the shared instance and creates it under the class lock only when none exists. The
     * second null check stops two threads that both saw null from building two fragments.
     */
    public static StAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(android.content.Context activity) {
        super.onAttach(activity);
        // Any host other than StMainActivity throws ClassCastException here.
        m_context = (StMainActivity) activity;
    }

    /**
     * The handler is registered first so that replies to requests queued during setup reach
     * m_handler. For normal users the share views and bean lists are created before the saved tab
     * is checked, because checking it fires onCheckedChanged, which may request a share list at
     * once. updateData at the end builds the tree from cached lists before any fresh data is
     * requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册一个Handler
        NetManage.getSingleton().registerAreaHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area_st, container, false);
        m_search = view.findViewById(R.id.ly_search);
        // 区域设备列表ListView
        m_lvAreaDev = view.findViewById(R.id.lv_area_dev);
        // 区域设备列表SwipeRefreshLayout
        m_srlAreaDev = view.findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_dataBase = new MaDataBase();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(m_context);
        m_editTextSearch = view.findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text, every area bean is kept and the device beans whose name or user name
                // contains the trimmed text are added. For example, the text 12 keeps a device
                // named A123. Empty text restores the full list and hides the cancel button.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_listTreeBeanSearch.clear();
                    m_listTreeBeanSearch.addAll(m_listTreeBeanArea);
                    for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                        TreeBean beanDev = m_listTreeBeanDev.get(i);
                        String content = m_editTextSearch.getText().toString().trim();
                        if (beanDev.getName().contains(content) || beanDev.getUserName().contains(content)) {
                            m_listTreeBeanSearch.add(beanDev);
                        }
                    }
                    m_adapterAreaTree.updateList(m_listTreeBeanSearch);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.VISIBLE);
                } else {
                    m_adapterAreaTree.updateList(m_listTreeBeanAreaData);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.GONE);
                }
            }
        });
        // Assigned after the watcher is added. The watcher runs only when the text changes, and by
        // then this field is set.
        m_btnCancel = view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which restores the full list.
                m_editTextSearch.setText("");
            }
        });
        // 如果是普通用户模式，添加分享设备相关控件
        if (m_context.getUserType() == TapDefined.USER_NORMAL) {
            // 其他人分享的设备列表ListView
            m_lvOthersShareDev = view.findViewById(R.id.lv_others_share_dev);
            // 其他人分享的设备列表SwipeRefreshLayout
            m_srlOthersShareDev = view.findViewById(R.id.srl_others_share_dev);
            m_srlOthersShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // 分享的设备列表ListView
            m_lvShareDev = view.findViewById(R.id.lv_share_dev);
            // 分享的设备列表SwipeRefreshLayout
            m_srlShareDev = view.findViewById(R.id.srl_share_dev);
            m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // RadioGroup显示出来
            RadioGroup radioGroup = view.findViewById(R.id.rg);
            // The tab bar is shown only for normal users; other users see just the area list.
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
            m_srlOthersShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    // The timeout is posted before the request, so the spinner stops within ten
                    // seconds even if no reply comes.
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            });
            m_srlShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
                    m_handlerUi.sendEmptyMessageDelayed(0, 10000);
                    reqGetShareDevList(REQ_MARK_SHARE);
                }
            });
            // 显示上次选中的子列表
            int s32SelectListView = SharedPreferencesUtil.getMainListViewSelect();
            // Checking the saved button fires m_onCheckedChangeListener. That shows the saved list
            // and, on first use, requests its data.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(s32SelectListView);
            radioButton.setChecked(true);
        }
        // 区域设备列表下拉刷新
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // When a refresh is already running, regGetAreaList returns at once. The spinner
                // then stops when that refresh ends or when the timeout fires.
                regGetAreaList();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible row is recorded on each scroll state change. updateList
                // restores it after it replaces the adapter.
                int s32CurrentPosition = view.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(s32CurrentPosition);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Created before updateData, because the delayed refresh that updateData may schedule
        // appends device pages to this list.
        m_listMapCtrlDev = new ArrayList<>();
        registerBroadcastReceiver();
        updateData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        m_bIsClose = false;
        // A pending refresh flag set elsewhere triggers a delayed refresh and a setup step for the
        // device just added. Wi-Fi panels get the configure dialog. Feature type 1 opens
        // MaIpcAcousticCommunicationExActivity. Types that pass checkIsDoorBellH265 get the
        // door-bell dialog.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
            // 配置WiFi
            long s64Type = MaApplication.getAddDevType();
            int s32AdditionalFeaturesType = MaApplication.getAddDevFeaturesType();
            if (DeviceUtil.checkIsWiFiPanel(s64Type)) {
                showConfigureWifiDialog(s32AdditionalFeaturesType);
            } else if (s32AdditionalFeaturesType == 1) {
                Intent intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                startActivity(intent);
            } else if (DeviceUtil.checkIsDoorBellH265(s64Type)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String strShareAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strShareAccount)) {
                setShareDevDialogAccount(strShareAccount);
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * Handles a pending alarm notification once, since the notify flag is cleared before anything
     * else. JSON data names the device under id, the video device under vid and the channel under
     * c; any other data is taken as the device id itself. JSON alarms for devices missing from the
     * database are dropped. Alarm events that qualify open the alarm video page, and everything
     * else opens the device's normal page after a background search.
     */
    private void gotoAlarmDevActivity() {
        String alarmStatus = "";
        String strAlarmData = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strAlarmData)) {
            MaApplication.setIsNotifyAlarm(false);
            // 判断是否是json格式
            boolean isAlarmJson = strAlarmData.startsWith("{");
            boolean isShowAlarm = true;
            String deviceId = "";
            int s32Channel = -1;
            if (isAlarmJson) {
                try {
                    JSONObject alarmObject = new JSONObject(strAlarmData);
                    if (!alarmObject.isNull("id")) {
                        // 设备id
                        alarmStatus = alarmObject.getString("s");
                        m_strAlarmDevId = alarmObject.getString("id");
                        deviceId = alarmObject.getString("vid");
                        s32Channel = alarmObject.getInt("c"); // channel:通道
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 判断设备是否存在
                MaDataBase dataBase = new MaDataBase();
                // A missing id, or a device not in the local database, means no page opens for
                // this alarm.
                if (TextUtils.isEmpty(m_strAlarmDevId) || !dataBase.isExistDevId(m_strAlarmDevId)) {
                    isShowAlarm = false;
                } else {
                    // 显示界面
                    if (PushUtil.isAlarmEvent(alarmStatus)) {
                        if (PushUtil.isShowAlarmVideoActivity(dataBase, m_strAlarmDevId, -1, deviceId, s32Channel)) {
                            // 显示报警界面
                            PushUtil.showAlarmVideoActivity(m_strAlarmDevId, deviceId, "ACTION_ALARM_JSON", strAlarmData, null);
                            return;
                        }
                    }
                }
            } else {
                // Plain-text data is used directly as the device id, skipping the database check
                // and the alarm-video path.
                m_strAlarmDevId = strAlarmData;
            }
            if (isShowAlarm) {
                // 消息推送，显示详情界面
                AsyncTask<Integer, Void, HashMap<String, Object>> alarmTask = new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... param) {
                        HashMap<String, Object> hmData = null;
                        // Linear search of the cached device list by DevId. If there is no match
                        // the result is null, and onPostExecute opens nothing.
                        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();
                        for (int i = 0; i < listMapCtrlDev.size(); i++) {
                            HashMap<String, Object> mapDev = listMapCtrlDev.get(i);
                            String strDev = (String) mapDev.get("DevId");
                            if (m_strAlarmDevId.equals(strDev)) {
                                hmData = mapDev;
                                break;
                            }
                        }
                        return hmData;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> hmResult) {
                        super.onPostExecute(hmResult);
                        if (hmResult != null) {
                            gotoDevActivity(hmResult);
                        }
                    }
                };
                alarmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Rebuilds the area-tree rows from MaApplication's cached lists. Area beans keep their NodeId
     * and ParentId; device beans get id -1 and hang under the area given by their ParentId. Normal
     * and terminal users get device rows only.
     */
    private void initData() {
        // 初始化区域和设备
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> listMapCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();
        // 初始化本用户的区域
        if (m_context.getUserType() != TapDefined.USER_NORMAL && m_context.getUserType() != TapDefined.USER_TERMINAL) {
            // 不是普通用户，才有区域
            for (int i = 0; i < listMapCtrlArea.size(); i++) {
                HashMap<String, Object> mapArea = listMapCtrlArea.get(i);
                String strNodeId = (String) mapArea.get("NodeId");
                int s32NodeId = XmlDevice.changeStrToS32(strNodeId);
                String strParentId = (String) mapArea.get("ParentId");
                int s32ParentId = XmlDevice.changeStrToS32(strParentId);
                // Called once for each area, in list order.
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strNodeName = (String) mapArea.get("NodeName");
                TreeBean beanArea = new TreeBean(s32NodeId, s32ParentId, strNodeName, null);
                m_listTreeBeanArea.add(beanArea);
            }
        }
        // 初始化本用户的设备
        for (int i = 0; i < listMapCtrlDev.size(); i++) {
            HashMap<String, Object> mapDev = listMapCtrlDev.get(i);
            String strParentId = (String) mapDev.get("ParentId");
            int s32ParentId = XmlDevice.changeStrToS32(strParentId);
            String strDev = (String) mapDev.get("DevId");
            String strAlias = (String) mapDev.get("DevAlias");
            // Id -1 marks a device leaf, the same convention the share trees use. The DevId is the
            // bean's name, and DevAlias goes in as the extra field.
            TreeBean beanDev = new TreeBean(-1, s32ParentId, strDev, mapDev, strAlias);
            m_listTreeBeanDev.add(beanDev);
        }
        // Areas come first, then devices; the search filter relies on the same split by copying
        // all area beans and testing only device beans.
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    private void updateList() {
        try {
            // A new adapter over the full row list replaces the old one each time. Any search
            // filter therefore no longer shows until the search text changes again.
            m_adapterAreaTree = new TreeListViewStAdapter<>(m_lvAreaDev, m_context, m_listTreeBeanAreaData, 10);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_lvAreaDev.setAdapter(m_adapterAreaTree);
        // 添加点击
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewStAdapter.OnTreeNodeClickListener() {
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position) {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                // A click counts only if more than 1000 ms have passed since the last accepted
                // one, and ignored clicks do not move the timestamp. Example: accepted at 5000,
                // ignored at 5800, accepted again at 6001.
                if ((s64CurrentTime - s64LastClickTime) > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = s64CurrentTime;
                    boolean isOnline = AppUtil.isNetworkConnected();
                    if (isOnline) {
                        HashMap<String, Object> hmNode = node.getHmData();
                        if (hmNode != null) {
                            gotoDevActivity(hmNode);
                        }
                    } else {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                    }
                }
            }
        });
        // 添加长按点击
        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewStAdapter.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int position) {
                // Only device beans carry a data map. Area nodes return null and open no menu.
                m_hmSelectDev = node.getHmData();
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
            }
        });
        // 判断下listView位置
        int s32Position = MaApplication.getMainListViewPosition();
        int s32ListSize = m_listTreeBeanAreaData.size();
        // Position 0 needs no move. A saved position beyond the size of the new list is ignored:
        // saved 15 with 12 rows gives no setSelection.
        if (s32Position != 0) {
            if (s32ListSize >= s32Position) {
                m_lvAreaDev.setSelection(s32Position);
            }
        }
        // Runs after each rebuild, so a pending alarm opens once the list holds fresh device data.
        gotoAlarmDevActivity();
    }

    /**
     * DevState 0 means offline. For types that support it, an offline device offers Wi-Fi setup;
     * any other offline device only shows a tip. An online device's id and type are stored in
     * MaApplication, and its page is then chosen by type.
     */
    private void gotoDevActivity(HashMap<String, Object> hmNode) {
        int s32Type = XmlDevice.changeStrToS32((String) hmNode.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64(hmNode.get("DevType").toString());
        int s32DevType24 = (int) (s64DevType >> 24);
        LogUtil.e("++++s64DevType:" + s64DevType + "____" + Integer.toHexString(s32DevType24));
        // 最高位为1（负数）时，重新计算设备类型
        if (s64DevType < 0) {
            // 取(s64DevType >> 24)最低字节，左移24位作为设备类型
            String binaryStringDevType = Integer.toHexString(s32DevType24).substring(6);
            // Worked example: s64DevType -16777216 shifted right by 24 gives -1, whose hex is
            // ffffffff. The last two digits, ff, parse to 255. Binary 11111111 followed by 24
            // zeros is 4278190080, which becomes the new type.
            binaryStringDevType = Long.toString(Integer.parseInt(binaryStringDevType, 16), 2);
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                buffer.append("0");
            }
            binaryStringDevType = binaryStringDevType + buffer;
            BigInteger u = new BigInteger(binaryStringDevType, 2);
            s64DevType = u.longValue();
            // Written back as a Long, so later checks and the opened page both see the recomputed
            // type.
            hmNode.put("DevType", s64DevType);
        }
        if (s32Type == 0) {
            // 离线
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType)
                    || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                    || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType)
                    || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                // These panel types get the dialog that has only smart setup and cancel.
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else {
            String strDevId = (String) hmNode.get("DevId");
            Intent intent = null;
            // Stored before the page choice, even if m_bIsClose then prevents the start.
            MaApplication.setCtrlDevId(strDevId);
            MaApplication.setCtrlDevType(s64DevType);
            // The checks run in order and the first match wins. A type that passes checkIsPanel
            // never reaches the later checks, and MaVideoActivity is the fallback when none match.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType)
                        || DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
                    intent = new Intent(m_context, MaB2cIndex7688NewActivity.class);
                } else {
                    intent = new Intent(m_context, MaB2cIndexNewActivity.class);
                }
            } else if (DeviceUtil.checkIsGsS2(s64DevType)) {
                intent = new Intent(m_context, GsS2Activity.class);
            } else if (DeviceUtil.checkIsFishEye(s64DevType)) {
                intent = new Intent(m_context, MaFishEyeExActivity.class);
            } else if (DeviceUtil.checkIsIrIpc(s64DevType)) {
                intent = new Intent(m_context, MaVideoActivity.class);
            } else if (DeviceUtil.checkIsIpc(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoActivity.class);
            } else if (DeviceUtil.checkIsSmartRemote(s64DevType)) {
                intent = new Intent(m_context, MaSmartRemoteActivity.class);
            } else if (DeviceUtil.checkIsSmartGateway(s64DevType)) {
                intent = new Intent(m_context, MaSmartGatewayActivity.class);
            } else if (DeviceUtil.checkIsSmartAccess(s64DevType)) {
                intent = new Intent(m_context, MaSmartAccessActivity.class);
            } else if (DeviceUtil.checkIsAndroidHost(s64DevType)) {
                intent = new Intent(m_context, MaAndroidHostMainActivity.class);
            } else if (DeviceUtil.checkIsGsm6DPanel(s64DevType)) {
                intent = new Intent(m_context, MaGsm6DPanelActivity.class);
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
            } else if (DeviceUtil.checkIsDorvoBex(s64DevType)) {
                intent = new Intent(m_context, MaIpcVideoDorvoBexActivity.class);
            } else if (DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                intent = new Intent(m_context, MaHiFiHostCtrlNewVfdActivity.class);
            } else if (DeviceUtil.checkIsFence(s64DevType)) {
                intent = new Intent(m_context, MaSmartFenceActivity.class);
            } else if (DeviceUtil.checkIsNb(s64DevType)) {
                intent = new Intent(m_context, MaNewNbActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType)
                    || DeviceUtil.checkIsDvrJsonB2(s64DevType) || DeviceUtil.checkIsDvrJsonB6(s64DevType)) {
                // Several JSON DVR type checks all lead to StHomeActivity.
                intent = new Intent(m_context, StHomeActivity.class);
            } else if (DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else if (DeviceUtil.checkIsGsm6C(s64DevType) || DeviceUtil.checkIsDvrJsonB8(s64DevType) ||
                    DeviceUtil.checkIsDvrJsonB9(s64DevType)) {
                intent = new Intent(m_context, StHomeActivity.class);
            } else {
                intent = new Intent(m_context, MaVideoActivity.class);
            }
            // The whole device map goes to the page under IT_HMDATA, including any DevType
            // recomputed above.
            intent.putExtra("IT_HMDATA", hmNode);
            if (!m_bIsClose) {
                startActivity(intent);
            } else {
                LogUtil.d("Page is close");
            }
        }
    }

    /**
     * 配置WiFi对话框
     *
     * @param s32AdditionalFeaturesType 附加功能类型
     */
    private void showConfigureWifiDialog(int s32AdditionalFeaturesType) {
        // Stores the feature type that the AP and smart buttons read when clicked.
        m_s32AdditionalFeaturesType = s32AdditionalFeaturesType;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        // Each call builds a new dialog and replaces the field, so the listener dismisses only the
        // latest one.
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * HiFi主机配置WiFi对话框
     */
    private void showHiFiConfigureWifiDialog() {
        // HiFi panels get no AP button, so only smart setup and cancel are wired.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * 门铃配置WiFi对话框
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        // 鱼眼热点对话框
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * 编辑设备对话框
     */
    private void showEditDeviceDialog() {
        // Detail, delete, edit and alarm-switch items are always wired. Stewards also see the
        // assign item, normal users a share item, and terminal users lose delete. The SMS item
        // appears only when isServeSms is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        int s32UserType = m_context.getUserType();
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        // 设备详情
        view.findViewById(R.id.tv_info).setOnClickListener(m_onClickListener);
        // 删除设备
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        // 编辑设备
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        switch (s32UserType) {
            case TapDefined.USER_STEWARD:
                // 分配设备
                TextView assignDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener);
                assignDev.setVisibility(View.VISIBLE);
                break;
            case TapDefined.USER_NORMAL:
                // 分享设备
                TextView shareDev = (TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener);
                shareDev.setVisibility(View.VISIBLE);
                break;
            case TapDefined.USER_TERMINAL:
                tvDeleteDev.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // 报警推送开关
        TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch,
                m_onClickListener);
        tvAlarmSwitch.setVisibility(View.VISIBLE);
        // 短信设置
        if (SharedPreferencesUtil.isServeSms()) {
            TextView tvSms = (TextView) ViewUtil.setViewListener(view, R.id.tv_sms,
                    m_onClickListener);
            tvSms.setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * 取消分享设备对话框
     *
     * @param node 分享树的某个节点（设备或被分享的账号）
     */
    private void showEditShareDeviceDialog(TreeNode node) {
        // An account node (id -1) offers unsharing that single account. A device node offers
        // unsharing every account under it, and the single-account item is hidden.
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        // 取消分享给单个账号
        if (node.getId() == -1) {
            TextView tvUnshareSingle = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_single, m_onClickListener);
            tvUnshareSingle.setTag(node);
        } else {
            // 点击的是设备，取消分享给其下所有账号
            view.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvUnshareMul = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_multiple, m_onClickListener);
            tvUnshareMul.setTag(node);
            tvUnshareMul.setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = builder.create();
        // Touches outside do not close the dialog; it closes through its buttons.
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    /**
     * A device node (id -1) can be removed alone or opens its alarm switch page. An account node
     * instead offers removing everything that account shares in.
     */
    private void showEditOthersShareDeviceDialog(TreeNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        // 删除单个共享设备
        if (node.getId() == -1) {
            TextView tvUnshareSingle = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_single, m_onClickListener);
            tvUnshareSingle.setTag(node);
            TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tvAlarmSwitch.setVisibility(View.VISIBLE);
            tvAlarmSwitch.setTag(node);
        } else {
            // 点击的不是设备，而是账号
            view.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvUnshareMul = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_multiple,
                    m_onClickListener);
            tvUnshareMul.setTag(node);
            tvUnshareMul.setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * 设备编辑名字对话框
     */
    private void showEditNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = view.findViewById(R.id.et_edit_name);
        // 设置原来的名字
        String strDevAlias = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("Alias"));
        if (!TextUtils.isEmpty(strDevAlias)) {
            m_etEditName.setText(strDevAlias);
            m_etEditName.setSelection(strDevAlias.length());
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(view, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * 设置分享设备对话框的账号
     *
     * @param strAccount 账号
     */
    private void setShareDevDialogAccount(String strAccount) {
        // Does nothing until the share dialog has been built at least once.
        if (m_etToAccount != null) {
            m_etToAccount.setText(strAccount);
            m_etToAccount.setSelection(strAccount.length());
        }
    }

    /**
     * 分享设备对话框
     *
     * @param strDevId 设备id
     */
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = view.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the scanner page with ACTIVITY_CLASS 3. An account set from there comes
                // back through onResume.
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alertDialogShareDevice = builder.create();
        alertDialogShareDevice.setCanceledOnTouchOutside(false);
        alertDialogShareDevice.setView(view, 0, 0, 0, 0);
        alertDialogShareDevice.show();
        // 对话框的按钮-确定
        Button btnSure = alertDialogShareDevice.getButton(DialogInterface.BUTTON_POSITIVE);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strAccount = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(strAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                } else {
                    alertDialogShareDevice.dismiss();
                    reqShareDevice(strDevId, strAccount);
                }
            }
        });
    }

    /**
     * 请求删除设备
     *
     * @param strDev     设备id
     * @param s32NodeId 区域id
     */
    private void reqDeleteDevice(String strDev, int s32NodeId) {
        // The reply comes to m_handler under DelDev, which reads the id and type stored by the
        // click handler before this call.
        m_loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("DevId", XmlDevice.setStrValue(strDev));
        hashMap.put("AreaId", XmlDevice.setS32Value(s32NodeId));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelDev");
        task.setMapLabel(hashMap);
        task.setTapDef(TapDefined.CMD_DEL_DEV);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求分享设备
     *
     * @param strDev     设备id
     * @param strAccount 被分享的账号
     */
    private void reqShareDevice(String strDev, String strAccount) {
        // The reply comes under ShareTo; on success the my-shares tree reloads.
        m_loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Token", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("DevId", XmlDevice.setStrValue(strDev));
        hashMap.put("ToAccount", XmlDevice.setStrValue(strAccount));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("ShareTo");
        task.setMapLabel(hashMap);
        task.setTapDef(TapDefined.CMD_SHARE_DEV);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求取消分享设备
     *
     * @param strDev     设备id
     * @param strAccount 被分享的账号，以逗号分隔
     */
    private void reqUnShareTo(String strDev, String strAccount) {
        // strAccount is the comma-wrapped list built by the click handler, sent unchanged as
        // ToAccount.
        m_loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Token", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("DevId", XmlDevice.setStrValue(strDev));
        hashMap.put("ToAccount", XmlDevice.setStrValue(strAccount));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("UnShareTo");
        task.setMapLabel(hashMap);
        task.setTapDef(TapDefined.CMD_UNSHARE_TO);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求删除共享设备
     *
     * @param strDevId   设备id
     * @param strAccount 分享账号
     */
    private void reqDelShare(String strDevId, String strAccount) {
        // For an account-wide removal, strDevId arrives empty and is sent as such.
        m_loadingDialog.show();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Token", XmlDevice.setStrValue("APP"));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("FromAccount", XmlDevice.setStrValue(strAccount));
        hashMap.put("DevId", XmlDevice.setStrValue(strDevId));
        hashMap.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelShare");
        task.setMapLabel(hashMap);
        task.setTapDef(TapDefined.CMD_DEL_SHARE);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求编辑设备名字
     *
     * @param strAlias 别名
     */
    private void reqEditDeviceInfo(String strAlias) {
        // Covers the case where no GetAccountInfo result is held; the rename is refused with a
        // tip.
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();
        // The stored reply map is itself the request, so every field returned by GetAccountInfo is
        // sent back along with the new alias.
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

    /**
     * Starts the areas-then-devices chain unless one is already running. The busy flag is set
     * before queueing. It is cleared when m_handler finishes or rejects the chain, or when the
     * pull-down timeout fires; until then, further calls return without sending anything.
     */
    private void regGetAreaList() {
        if (m_bIsDevListUpdating) {
            // 没有更新完成
            return;
        }
        // 开始刷新
        m_bIsDevListUpdating = true;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(hashMap);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    private void regGetDevList() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        // OffPos is the number of devices already collected, so each page starts after the
        // previous one. With 10 collected, the next request asks from offset 10.
        hashMap.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hashMap);
        task.setResId(R.array.GetDevList);
        task.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求分享设备列表
     *
     * @param s32ReqMark 请求标志使用位说明:
     *                   bit0-其他人分享的设备,bit1-我分享的设备
     */
    private void reqGetShareDevList(int s32ReqMark) {
        HashMap<String, String> hashMap = new HashMap<>();
        // The ReqMark sent here comes back in the reply and steers it to one tree.
        hashMap.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("Filter", XmlDevice.setS32Value(0));
        hashMap.put("OffPos", XmlDevice.setS32Value(0));
        hashMap.put("GetNum", XmlDevice.setS32Value(-1));
        hashMap.put("ReqType", XmlDevice.setS32Value(0));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetShareDevList");
        task.setMapLabel(hashMap);
        task.setResId(R.array.GetShareDevList);
        task.setTapDef(TapDefined.CMD_GET_SHARE_DEV_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 请求设备信息
     *
     * @param strDev 设备id
     */
    private void reqGetDevInfo(String strDev) {
        // Cleared and nulled so that a failed or empty reply cannot leave an earlier device's data
        // in place for the rename.
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        // 请求获取设备信息
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hashMap.put("IsOnlyTotal", "BOL|F");
        hashMap.put("ReqType", XmlDevice.setS32Value(6));
        hashMap.put("AccountId", XmlDevice.setStrValue(strDev));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(hashMap);
        task.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 选择配置WIFI对话框
     */
    private void showSelectWifiConfigDialog() {
        // Both choices open the same smart-config page.
        final String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 选择配置热点对话框
     */
    private void showSelectWifiApDialog() {
        // The first choice opens the blue-host AP page, the second the color-host AP page.
        final String[] items = {getString(R.string.smartconfig_blue_host), getString(R.string.smartconfig_color_host)};
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        Intent intent = new Intent(m_context, MaApConfigActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 解析获取分享设备列表的请求标志
     *
     * @param document XML文档
     * @return 1-其他人分享的设备,2-我分享的设备,解析失败返回0
     */
    private int getReqMark(Document document) {
        XPathFactory xPathFactory = XPathFactory.newInstance();
        XPath xPath = xPathFactory.newXPath();
        try {
            // Reads the echoed ReqMark. Any evaluation error returns 0, which matches neither
            // mark, so such a reply rebuilds no tree.
            Node node = (Node) xPath.evaluate("/Root/Pat/GetShareDevList/ReqMark", document, XPathConstants.NODE);
            return XmlDevice.getResultInt(node);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 注册广播接收
     */
    private void registerBroadcastReceiver() {
        // 需要接收广播的Action的数组
        String[] actionArray = {
                "ACTION_UPDATE_MAIN_DEV_LIST",
                "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION",
                "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT",
        };
        // 注册广播
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actionArray, m_broadcastReceiver);
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // Shows cached data first, then asks for fresh data. The tree is built from
        // MaApplication's lists before the permission request and before any delayed area refresh.
        initData();
        updateList();
        // 请求下服务器权限
        reqGetJurisdiction();
        if (MaApplication.isUpdateAreaDevList()) {
            // 重置状态
            MaApplication.setIsUpdateAreaDevList(false);
            // 延时拉取列表
            reqAreaList();
        }
    }

    private void reqAreaList() {
        // Combines bursts of refresh requests: a message is queued 2000 ms ahead only when none is
        // already pending. Example: calls at 0 ms and 1500 ms give one GetAreaList at 2000 ms; a
        // call at 2500 ms queues a new one for 4500 ms.
        final int s32MsgType = 17185;
        if (!m_handler.hasMessages(s32MsgType)) {
            Message message = new Message();
            message.what = s32MsgType;
            m_handler.sendMessageDelayed(message, 2000);
        }
    }

    /**
     * 请求服务器权限
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> map = new HashMap<>(3);
        // The device UUID is sent as Token, and the account as both requester and user id.
        map.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        map.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        map.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(map);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * 展示下线对话框
     *
     * @param resId 显示下线对话框内容的字符资源id
     */
    private void showLogoutDialog(int resId) {
        // Push is turned off before the dialog appears. The OK button cancels the dialog. Any
        // cancel, from OK or the back key, runs the listener that exits the app and reopens the
        // splash page; touches outside are ignored.
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(resId));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // 退出应用并回到启动页
                AppUtil.exitApp(m_context);
                Intent intent = new Intent(m_context, MaSplashActivity.class);
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
            // Undoes the registration made in onCreateView on the same host context.
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    @Override
    public void registerHandler() {
        // 注册Handler
        NetManage.getSingleton().registerAreaHandler(m_handler);
        // m_handler is registered with NetManage both as the area handler and as a general
        // handler.
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
