/*
 * Shows the signed-in account's areas and devices as a tree. For normal users it adds two more
 * tabs: devices this account has shared out, and devices others have shared with it. The lists are
 * built first from the cached lists in MaApplication. They are then refreshed through
 * TaskDispatcher requests whose XML replies reach m_handler, which routes each reply on its third
 * label. Device paging runs as a loop between m_handler and m_handlerDevList until the collected
 * rows reach Total, and m_bIsDevListUpdating keeps a second refresh from starting meanwhile.
 * Clicks open a per-type device screen, long presses open edit, share and unshare dialogs, and
 * broadcasts or resume flags start refreshes.
 */
package com.quarevex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import com.activity.defense.MaIpcVideoEasyActivity;
import com.activity.defense.MaMainBaseActivity;
import com.activity.defense.MaPolicyInformationJsonActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.MaUploadPicturesActivity;
import com.activity.defense.MaVideoActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.newapp.MaNewNbActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndex7688NewActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterIndex;
import com.adapter.ShareTreeListViewAdapter;
import com.database.MaDataBase;
import com.database.MaMsmDataBase;
import com.dorvobex.MaIpcVideoDorvoBexActivity;
import com.tech.define.MsgDefined;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.NetManageDorvoBex;
import com.seldeto.manage.NetProcess;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;
import com.tech.custom.TreeNode;
import com.tech.define.ConstantDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDbReqDev;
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
import com.util.WeatherUtil;
import com.view.CustomSliderView;
import com.view.LoadingDialog;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Also acts as a LocationListener: a location fix starts a reverse-geocode request, whose city
 * name starts a weather request that fills the weather, temperature and address views.
 */
public class MaAreaDevFragment extends MaBaseFragment implements LocationListener {
    private SwipeRefreshLayout m_srlAreaDev;
    private ListView m_lvAreaDev;
    private ListView m_lvShareDev;
    private ListView m_lvOthersShareDev;
    private ListView m_lvSms;
    /**
     * Rebuilt by updateList on every refresh, so the click and long-click listeners are attached
     * again to each new adapter.
     */
    private TreeListViewAdapter<TreeBean> m_adapterAreaTree;
    private TreeListViewAdapter<TreeBean> m_adapterOthersShareTree;
    private ShareTreeListViewAdapter<TreeBean> m_adapterShareTree;
    private EditText m_editTextSearch;
    private List<TreeBean> m_listTreeBeanArea;
    /**
     * Device beans are kept apart from area beans so the search filter can keep every area and
     * test only devices; m_listTreeBeanAreaData holds both, areas first.
     */
    private List<TreeBean> m_listTreeBeanDev;
    /**
     * Scratch list for the search results, refilled on each text change and handed to the area
     * adapter in place of the full data.
     */
    private List<TreeBean> m_listTreeBeanSearch;
    private List<TreeBean> m_listTreeBeanAreaData;
    private MaDataBase m_dataBase;
    /**
     * Device rows gathered across GetDevList pages, or database pages, for one refresh. It is
     * cleared before paging starts, and its size is sent as the next OffPos.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Row of the device last long-pressed in the area tree, read by the edit dialog's click
     * handlers for its DevId, NodeId and DevType.
     */
    private HashMap<String, Object> m_hmSelectDev;
    private LoadingDialog m_loadingDialog;
    private AlertDialog m_dialogEditDev;
    private AlertDialog m_dialogConfigureWifi;
    private AlertDialog m_dialogEditName;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;
    private String m_strDevIdDel;
    private String m_strAlias;
    private String m_strAlarmDevId;
    /**
     * Fields of the device's account record from the last GetAccountInfo reply, still in
     * XmlDevice-encoded form. It is null until that reply arrives, is reset by reqGetDevInfo, and
     * is later sent back whole as the ModifyAccountInfo label map.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    private EditText m_etEditName;
    private EditText m_etToAccount;
    /**
     * Total device count from the latest GetDevList reply or database page; paging keeps
     * requesting until m_listMapCtrlDev holds at least this many rows.
     */
    private int m_s32Total;
    /**
     * Feature type of the device being configured, read by the tv_ap and tv_smart clicks and set
     * back to 0 after either one.
     */
    private int m_s32AdditionalFeaturesType;
    /**
     * Node ids of the roots of the two share trees, taken from the first main area; long presses
     * on a root are ignored.
     */
    private int m_s32ShareRootId;
    private int m_s32OthersShareRootId;
    private List<TreeBean> m_listTreeBeanShareData;
    private List<TreeBean> m_listTreeBeanOthersShareData;
    private Button m_btnCancel;
    private CustomSliderView m_customSliderView;
    private SwipeRefreshLayout m_srlOthersShareDev;
    private SwipeRefreshLayout m_srlShareDev;
    private LocationManager m_locationManager;
    private TextView m_tvTemperature;
    private TextView m_tvWeather;
    private TextView m_tvAddress;
    private long m_s64DevTypeDel;
    /**
     * volatile so that the double-checked locking in newInstance sees a fully built fragment from
     * any thread.
     */
    private static volatile MaAreaDevFragment m_fragment;
    /**
     * Set when a swipe starts a refresh, on any of the three swipe layouts. Whichever comes first,
     * the matching reply or the 10 s timeout in m_handlerUi, stops the spinner and clears it.
     */
    private boolean m_bIsPullDownRefresh;
    private boolean m_bIsDevListUpdating;
    /**
     * Host activity, set in onAttach; it supplies the account, the user type and the ReqMark for
     * requests.
     */
    MaMainBaseActivity m_context;
    /**
     * Sent as ReqMark in GetShareDevList and echoed back in the reply, where getReqMark reads it
     * to decide which share tab the reply fills.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;

    /**
     * Returns one shared fragment, created on first call under a class lock; the second null check
     * stops two threads that both passed the first check from each making one.
     */
    public static MaAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (MaAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new MaAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    /**
     * The cast requires the host to be a MaMainBaseActivity, or a ClassCastException is thrown.
     * Registering here lets area replies reach m_handler before the view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        m_context = (MaMainBaseActivity) context;
        NetManage.getSingleton().registerAreaHandler(m_handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Registered again here, so a view rebuilt after the fragment was detached and reattached
        // still receives replies.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area, container, false);
        m_lvAreaDev = (ListView) view.findViewById(R.id.lv_area_dev);
        m_srlAreaDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The lists and the database helper are created here, before updateData, because initData
        // clears and fills them.
        m_dataBase = new MaDataBase();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(m_context);
        m_editTextSearch = (EditText) view.findViewById(R.id.et_search);
        // Filters the area tree as the user types; no work is done in the before and on-change
        // callbacks.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int s32Start, int s32Count, int s32After) {

            }

            @Override
            public void onTextChanged(CharSequence s, int s32Start, int s32Before, int s32Count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text present, every area bean is kept and only devices whose name or user
                // name contains the trimmed text are added. For example, typing "cam" keeps all
                // areas plus devices named "cam1" or "frontcam". String.contains is
                // case-sensitive, so "Cam" would not match "cam1".
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_listTreeBeanSearch.clear();
                    m_listTreeBeanSearch.addAll(m_listTreeBeanArea);
                    for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                        TreeBean treeBean = m_listTreeBeanDev.get(i);
                        String strText = m_editTextSearch.getText().toString().trim();
                        if ((treeBean.getName().contains(strText) || treeBean.getUserName().contains(strText))) {
                            m_listTreeBeanSearch.add(treeBean);
                        }
                    }
                    // The adapter is pointed at the filtered list, not at a copy of the full data,
                    // so clearing the search must hand it m_listTreeBeanAreaData again.
                    m_adapterAreaTree.updateList(m_listTreeBeanSearch);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.VISIBLE);
                } else {
                    // An empty or all-space query restores the full area and device list and hides
                    // the cancel button.
                    m_adapterAreaTree.updateList(m_listTreeBeanAreaData);
                    m_adapterAreaTree.myNotifyDataSetChanged();
                    m_btnCancel.setVisibility(View.GONE);
                }
            }
        });
        // cancel按钮
        m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this button, so no more work is needed here.
                m_editTextSearch.setText("");
            }
        });

        // Only normal users get the tab bar with the two share lists; other users see just the
        // area tree, and the share fields stay null.
        if (m_context.getUserType() == TapDefined.USER_NORMAL) {
            m_lvOthersShareDev = (ListView) view.findViewById(R.id.lv_others_share_dev);
            m_srlOthersShareDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_others_share_dev);
            m_srlOthersShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            m_lvShareDev = (ListView) view.findViewById(R.id.lv_share_dev);
            m_srlShareDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_share_dev);
            m_srlShareDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.setOnCheckedChangeListener(m_onCheckedChangeListener);
            m_listTreeBeanShareData = new ArrayList<>();
            m_listTreeBeanOthersShareData = new ArrayList<>();
            // A pull on either share tab re-requests that tab's list and posts the 10 s timeout to
            // m_handlerUi, so the spinner stops even if no reply comes.
            m_srlOthersShareDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    m_bIsPullDownRefresh = true;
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
            // The SMS tab is hidden, so only the first three radio buttons can be picked by the
            // user.
            view.findViewById(R.id.rb_sms).setVisibility(View.GONE);
            // Reopens the tab saved by the checked-change listener, an index from 0 to 3 in child
            // order. The listener is attached above, so checking the button here also applies the
            // tab visibility and may fetch that tab's share list.
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(SharedPreferencesUtil.getMainListViewSelect());
            radioButton.setChecked(true);
        }
        // Pull-to-refresh on the area tree starts the area and device refresh and posts the 10 s
        // timeout.
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                // If a refresh is already running, regGetAreaList returns at once; the timeout is
                // still posted, so the spinner stops after 10 s.
                regGetAreaList();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        // Saves the first visible row each time scrolling changes state; updateList reads it back
        // to restore the position after the tree is rebuilt.
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int s32ScrollState) {
                int s32FirstVisibleItem = view.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(s32FirstVisibleItem);
            }

            @Override
            public void onScroll(AbsListView view, int s32FirstVisibleItem, int s32VisibleItemCount, int s23TotalItemCount) {

            }
        });
        m_locationManager = (LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE);
        m_customSliderView = (CustomSliderView) view.findViewById(R.id.custom_slider_view);
        m_customSliderView.setVisibility(View.GONE);
        m_listMapCtrlDev = new ArrayList<>();
        // The receiver is registered before updateData so broadcasts sent during the first load
        // are not missed; onDestroy unregisters it.
        registerBroadcastReceiver();
        updateData();
        return view;
    }

    /**
     * Opens the SMS database, makes sure its device and log tables exist, and binds every device
     * row's alarm name to tv_name in the SMS list. The adapter is set whenever a cursor comes
     * back, even an empty one.
     */
    private void initSms() {
        MaMsmDataBase dataBase = new MaMsmDataBase();
        dataBase.initDeviceTable();
        dataBase.initLogTable();
        Cursor cursor = dataBase.fetchDeviceAllData();
        if (null != cursor && cursor.getCount() >= 0) {
            String[] strFrom = new String[]{MaMsmDataBase.KEY_ALARM_NAME};
            int[] intTo = new int[]{R.id.tv_name};
            AdapterIndex adapter = new AdapterIndex(m_context, R.layout.item_msm_index, cursor, strFrom, intTo);
            m_lvSms.setAdapter(adapter);
        }

    }

    /**
     * Queues a GetJurisdiction request carrying the phone's UUID as Token and the account as both
     * ReqAccount and UserId. m_handler has no branch for its reply label, so nothing here acts on
     * the answer.
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetJurisdiction");
        task.setMapLabel(mapLabel);
        task.setTapDef(200);
        TaskDispatcher.getInstance().addTask(task);

    }

    /**
     * Tells the user that location is unavailable; the dialog can only be closed with its button.
     */
    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(R.string.recorder_no_location);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void reqSliderAdver() {
        AppUtil.getAdverPath();
    }

    /**
     * Expects JSON in the form ListData[0].PicUrlData[i].PicUrl and passes every non-empty PicUrl
     * to the slider. Only the first ListData entry is read. An empty input returns at once, a list
     * without usable URLs leaves the slider as it was, and any missing key or bad JSON is logged
     * and ignored.
     */
    final void parseData(String strRecv) {
        try {
            if (TextUtils.isEmpty(strRecv)) {
                return;
            }
            List<String> listData = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(strRecv);
            JSONArray jsonArrayListData = jsonObject.getJSONArray("ListData");
            JSONObject jsonObjectListData = jsonArrayListData.getJSONObject(0);
            JSONArray jsonArrayPicUrlData = jsonObjectListData.getJSONArray("PicUrlData");
            for (int i = 0; i < jsonArrayPicUrlData.length(); i++) {
                JSONObject jsonObjectPicUrlData = jsonArrayPicUrlData.getJSONObject(i);
                String strPicUrl = jsonObjectPicUrlData.getString("PicUrl");
                if (!TextUtils.isEmpty(strPicUrl)) {
                    listData.add(strPicUrl);
                }
            }
            if (listData.size() > 0) {
                m_customSliderView.setImagesUrl(listData, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Acts on flags that other screens leave in MaApplication: a device was added, or a share
     * account was picked.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before acting so the refresh and the setup dialog run once per added
        // device. reqAreaList only schedules the refresh after 2 s.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
            long s64DevType = MaApplication.getAddDevType();
            int s32FeaturesType = MaApplication.getAddDevFeaturesType();
            // Picks the setup step for the added device: a Wi-Fi panel gets the configure dialog
            // with its feature type, feature type 1 opens the acoustic setup screen, and an H.265
            // doorbell gets the doorbell dialog. The Wi-Fi panel test comes first, so it wins over
            // feature type 1.
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(s32FeaturesType);
            } else if (s32FeaturesType == 1) {
                Intent intent = new Intent(m_context, MaIpcAcousticCommunicationExActivity.class);
                startActivity(intent);
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String strUserAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strUserAccount)) {
                setShareDevDialogAccount(strUserAccount);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Switches the three swipe layouts, and the SMS list if it exists, so that only the chosen tab
     * is visible. It saves the tab index, 0 to 3, which onCreateView reads back.
     */
    private RadioGroup.OnCheckedChangeListener m_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int s32CheckedId) {
            switch (s32CheckedId) {
                case R.id.rb_area_dev:
                    m_srlAreaDev.setVisibility(View.VISIBLE);
                    m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                    m_srlShareDev.setVisibility(View.INVISIBLE);
                    if (null != m_lvSms) {
                        m_lvSms.setVisibility(View.INVISIBLE);
                    }
                    SharedPreferencesUtil.saveMainListViewSelect(0);
                    break;
                case R.id.rb_others_shared_device:
                    m_srlAreaDev.setVisibility(View.INVISIBLE);
                    m_srlOthersShareDev.setVisibility(View.VISIBLE);
                    m_srlShareDev.setVisibility(View.INVISIBLE);
                    if (null != m_lvSms) {
                        m_lvSms.setVisibility(View.INVISIBLE);
                    }
                    // The others-shared list is fetched the first time this tab opens, or again
                    // when a share notification has set the update flag.
                    if (m_adapterOthersShareTree == null || SharedPreferencesUtil.isUpdateShareNotification()) {
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    }
                    SharedPreferencesUtil.saveMainListViewSelect(1);
                    break;
                case R.id.rb_shared_device:
                    m_srlAreaDev.setVisibility(View.INVISIBLE);
                    m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                    m_srlShareDev.setVisibility(View.VISIBLE);
                    if (null != m_lvSms) {
                        m_lvSms.setVisibility(View.INVISIBLE);
                    }
                    // Same rule for the shared-out tab: fetch on first open, or when the flag
                    // tested here is set.
                    if (m_adapterShareTree == null || SharedPreferencesUtil.isUpdateOthersShareNotification()) {
                        reqGetShareDevList(REQ_MARK_SHARE);
                    }
                    SharedPreferencesUtil.saveMainListViewSelect(2);
                    break;
                case R.id.rb_sms:
                    m_srlAreaDev.setVisibility(View.INVISIBLE);
                    m_srlOthersShareDev.setVisibility(View.INVISIBLE);
                    m_srlShareDev.setVisibility(View.INVISIBLE);
                    m_lvSms.setVisibility(View.VISIBLE);
                    // The SMS list is rebuilt from its database each time this tab is chosen.
                    initSms();
                    SharedPreferencesUtil.saveMainListViewSelect(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens the device named by a pending alarm notification, once per notification, since the
     * notify flag is cleared first. The payload is either plain text holding the device id, or
     * JSON starting with "{".
     */
    private void gotoAlarmDevActivity() {
        String strAlarmId = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strAlarmId)) {
            MaApplication.setIsNotifyAlarm(false);
            boolean bIsGotoDev = true;
            // JSON payloads carry the event in "s", the device in "id", the session in "vid" and
            // the channel in "c". A missing s, vid or c throws JSONException and ends the method
            // without navigating.
            if (strAlarmId.startsWith("{")) {
                MaDataBase maDataBase = new MaDataBase();
                JSONObject jsonObject;
                String strSession = "";
                String strEvent = "";
                int s32ChannelId = -1;
                try {
                    jsonObject = new JSONObject(strAlarmId);
                    if (!jsonObject.isNull("id")) {
                        strEvent = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        strSession = jsonObject.getString("vid");
                        s32ChannelId = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // For a device known to the local database, an alarm event that qualifies for the
                // alarm video screen opens that screen instead of the device screen. A device that
                // is unknown or whose id is empty opens nothing.
                if (!TextUtils.isEmpty(m_strAlarmDevId) && maDataBase.isExistDevId(m_strAlarmDevId)) {
                    if (PushUtil.isAlarmEvent(strEvent)) {
                        if (PushUtil.isShowAlarmVideoActivity(maDataBase, m_strAlarmDevId, -1, strSession, s32ChannelId)) {
                            PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strSession, "ACTION_ALARM_JSON", strAlarmId, null);
                            bIsGotoDev = false;
                        }
                    }
                } else {
                    bIsGotoDev = false;
                }
            } else {
                m_strAlarmDevId = strAlarmId;
            }
            if (bIsGotoDev) {
                // The device row is looked up in the cached device list on a pool thread by
                // matching DevId; if a row is found, gotoDevActivity runs back on the main thread.
                // No match means no navigation.
                new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... params) {
                        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();
                        for (int i = 0; i < listMapCtrlDev.size(); i++) {
                            HashMap<String, Object> hmData = listMapCtrlDev.get(i);
                            String strTempDevId = (String) hmData.get("DevId");
                            if (m_strAlarmDevId.equals(strTempDevId)) {
                                return hmData;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> result) {
                        super.onPostExecute(result);
                        if (result != null) {
                            gotoDevActivity(result);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Rebuilds the tree beans from MaApplication's cached area and device lists, clearing all
     * three lists first so stale beans never remain.
     */
    private void initData() {
        int i;
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> listMapCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listMapCtrlDev = MaApplication.getCtrlDevList();
        // Area nodes are built only for user types other than normal and terminal. For normal and
        // terminal users every device is added without area beans.
        if (m_context.getUserType() != TapDefined.USER_NORMAL && m_context.getUserType() != TapDefined.USER_TERMINAL) {
            for (i = 0; i < listMapCtrlArea.size(); i++) {
                HashMap<String, Object> hmData = listMapCtrlArea.get(i);
                String strNodeId = (String) hmData.get("NodeId");
                String strParentId = (String) hmData.get("ParentId");
                int s32NodeId = XmlDevice.changeStrToS32(strNodeId);
                int s32ParentId = XmlDevice.changeStrToS32(strParentId);
                // Saved once per area, so the last area in the list is the one stored last.
                SharedPreferencesUtil.saveAreaId(s32NodeId);
                String strAreaName = (String) hmData.get("NodeName");
                TreeBean treeBeanArea = new TreeBean(s32NodeId, s32ParentId, strAreaName, null);
                m_listTreeBeanArea.add(treeBeanArea);
            }
        }
        for (i = 0; i < listMapCtrlDev.size(); i++) {
            HashMap<String, Object> hmData = listMapCtrlDev.get(i);
            String strParentId = (String) hmData.get("ParentId");
            int s32ParentId = XmlDevice.changeStrToS32(strParentId);
            String strDevId = (String) hmData.get("DevId");
            String strDevAlias = (String) hmData.get("DevAlias");
            // Every device bean gets id -1, since devices are leaves, and is hung under the area
            // whose NodeId equals its ParentId. The name is the DevId and the alias goes in the
            // extra argument.
            TreeBean treeBeanDev = new TreeBean(-1, s32ParentId, strDevId, hmData, strDevAlias);
            m_listTreeBeanDev.add(treeBeanDev);
        }
        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    /**
     * Builds a new adapter over m_listTreeBeanAreaData and attaches click, long-click and scroll
     * restore. It then checks for a pending alarm, so alarm navigation waits until the tree
     * exists.
     */
    private void updateList() {
        try {
            // If the adapter constructor throws, the method returns before the list, the listeners
            // or the alarm check are touched, and the previous adapter stays on screen.
            m_adapterAreaTree = new TreeListViewAdapter<TreeBean>(m_lvAreaDev, m_context, m_listTreeBeanAreaData, 10);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        m_lvAreaDev.setAdapter(m_adapterAreaTree);
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            // Debounce: a click counts only if more than 1000 ms passed since the last accepted
            // one. Clicks at 0, 600 and 1200 ms open the device at 0 and 1200 only. The timer
            // lives in this listener, so a rebuilt adapter starts fresh.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int s32Position) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                    s64LastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    // Area nodes carry no row map, so clicking an area only toggles the tree and
                    // opens nothing.
                    HashMap<String, Object> hmData = node.getHmData();
                    if (null != hmData) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });

        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
            @Override
            public void onLongClick(TreeNode node, int s32Position) {
                // Saved in a field because the edit dialog's buttons are handled later in
                // m_onClickListener, which reads this row.
                m_hmSelectDev = node.getHmData();
                if (null != m_hmSelectDev) {
                    showEditDeviceDialog();
                }
            }
        });
        // Restores the scroll position saved by the scroll listener, but only when it is non-zero
        // and not past the current row count.
        int s32FirstVisibleItem = MaApplication.getMainListViewPosition();
        if (0 != s32FirstVisibleItem && m_listTreeBeanAreaData.size() >= s32FirstVisibleItem) {
            m_lvAreaDev.setSelection(s32FirstVisibleItem);
        }
        gotoAlarmDevActivity();
    }

    /**
     * Chooses and starts the screen for a device row. Offline devices, DevState 0, get a Wi-Fi
     * setup dialog or an offline tip. Online devices are made the current control device and
     * opened in the activity for their type, with the row passed as IT_HMDATA.
     */
    private void gotoDevActivity(HashMap<String, Object> hmData) {
        Intent intent;
        String strDevState = (String) hmData.get("DevState");
        int s32DevState = XmlDevice.changeStrToS32(strDevState);
        String strDevType = hmData.get("DevType").toString();
        long s64DevType = XmlDevice.changeStrToS64(strDevType);
        // The top bits of the type, above the low 24, are used only for logging and for the
        // negative-type rebuild below.
        int s32Type = (int) (s64DevType >> 24);
        LogUtil.e("++++s64DevType:" + s64DevType + "____" + Integer.toHexString(s32Type));
        // Example: DevType -16777216 shifts to -1, whose hex is "ffffffff". Its last two digits
        // "ff" give 255, and 255 followed by 24 zero bits gives 4278190080, which becomes the
        // device type.
        if (s64DevType < 0) {
            // keep only the low byte of the type prefix and clear the lower 24 bits
            String binaryString = Long.toString(Integer.parseInt(Integer.toHexString(s32Type).substring(6), 16), 2);
            StringBuffer clearStr = new StringBuffer();
            for (int n = 0; n < 24; n++) {
                clearStr.append("0");
            }
            BigInteger n = new BigInteger(binaryString + clearStr, 2);
            s64DevType = n.longValue();
            // The rebuilt type is written back as a Long, not a String; the read above uses
            // toString(), so a second call on the same row still parses it.
            hmData.put("DevType", s64DevType);
        }
        // Offline devices never open a control screen. Wi-Fi panels get the full configure dialog
        // with feature type 0; HiFi, HiFi mini, GSM65 and VFD panels get the smart-config-only
        // dialog; H.265 doorbells get the AP dialog; anything else shows a tip.
        if (s32DevState == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) || DeviceUtil.checkIsHiFiMiniPanel(s64DevType)
                    || DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) || DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
        } else {
            // The current device id and type are stored in MaApplication before the activity
            // starts, so the opened screen can read them.
            MaApplication.setCtrlDevId((String) hmData.get("DevId"));
            MaApplication.setCtrlDevType(s64DevType);
            // The checks run in order and the first match wins, so a type that passes checkIsPanel
            // never reaches the HiFi checks below. Likewise an IR IPC is sent to MaVideoActivity
            // before the general IPC branch is tested. Types matching no check fall back to
            // MaVideoActivity.
            if (DeviceUtil.checkIsPanel(s64DevType)) {
                if (DeviceUtil.checkIsMaxPanel(s64DevType) || DeviceUtil.checkIsGsm4A(s64DevType)
                        || DeviceUtil.checkIsGsm4B(s64DevType) || DeviceUtil.checkIsGsm4C(s64DevType)
                        || DeviceUtil.checkIsGsm4D(s64DevType)) {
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
                // These four DVR JSON IPC types open the StHome screen; other IPCs open the plain
                // video screen.
                if (DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType)
                        || DeviceUtil.checkIsDvrJsonC8(s64DevType) || DeviceUtil.checkIsDvrJsonC9(s64DevType)) {
                    intent = new Intent(m_context, StHomeActivity.class);

                } else {
                    intent = new Intent(m_context, MaVideoActivity.class);
                }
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
                intent = new Intent(m_context, StHomeActivity.class);
            } else {
                intent = new Intent(m_context, MaVideoActivity.class);
            }
            intent.putExtra("IT_HMDATA", hmData);
            startActivity(intent);
        }
    }

    /**
     * Offers AP, smart config or skip for a Wi-Fi panel. The feature type is kept in a field
     * because the choice is handled later in m_onClickListener, where type 2 goes straight to the
     * color host screens.
     */
    private void showConfigureWifiDialog(int s32AdditionalFeaturesType) {
        m_s32AdditionalFeaturesType = s32AdditionalFeaturesType;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewConfigureWifi = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(viewConfigureWifi, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(viewConfigureWifi, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(viewConfigureWifi, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(viewConfigureWifi, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * HiFi-family variant of the setup dialog, offering only smart config or skip.
     */
    private void showHiFiConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewConfigureWifi = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(viewConfigureWifi, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(viewConfigureWifi, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(viewConfigureWifi, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Doorbell variant, offering the fish-eye AP setup or skip. All three setup dialogs share
     * m_dialogConfigureWifi, so only the most recent can be dismissed through it.
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewDoorBellConfigureWifi = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(viewDoorBellConfigureWifi, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(viewDoorBellConfigureWifi, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(viewDoorBellConfigureWifi, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Long-press menu for a device in the area tree. Info, alarm switch and cancel are always
     * wired; other items depend on the user type.
     */
    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewEditDevice = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        ViewUtil.setViewListener(viewEditDevice, R.id.tv_info, m_onClickListener);
        TextView tvDeleteDev = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_delete_dev, m_onClickListener);
        // Terminal users lose delete, normal users also get share, and stewards get assign; other
        // user types see only the common items.
        switch (m_context.getUserType()) {
            case TapDefined.USER_TERMINAL:
                tvDeleteDev.setVisibility(View.GONE);
                break;
            case TapDefined.USER_NORMAL:
                TextView tvShareDev = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_share_dev, m_onClickListener);
                tvShareDev.setVisibility(View.VISIBLE);
                break;
            case TapDefined.USER_STEWARD:
                TextView tvAssignDev = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_assign_dev, m_onClickListener);
                tvAssignDev.setVisibility(View.VISIBLE);
                break;
        }
        TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_alarm_switch, m_onClickListener);
        tvAlarmSwitch.setVisibility(View.VISIBLE);
        ViewUtil.setViewListener(viewEditDevice, R.id.tv_cancel_edit_dev, m_onClickListener);
        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(viewEditDevice, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * Long-press menu for the shared-out tree. A node with id -1 is one ToAccount leaf under a
     * device, so it offers unsharing that one account. Any other node is a device and offers
     * unsharing with all its accounts. The node rides on the view's tag to the click handler.
     */
    private void showEditShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewEditDevice = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        if (treeNode.getId() == -1) {
            TextView unShareSingle = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_unshare_single, m_onClickListener);
            unShareSingle.setTag(treeNode);
        } else {
            viewEditDevice.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvUnshareMultiple = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_unshare_multiple, m_onClickListener);
            tvUnshareMultiple.setVisibility(View.VISIBLE);
            tvUnshareMultiple.setTag(treeNode);
        }
        ViewUtil.setViewListener(viewEditDevice, R.id.tv_cancel_unshare, m_onClickListener);
        m_dialogEditShareDev = builder.create();
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(viewEditDevice, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    /**
     * Long-press menu for the others-shared tree. A node with id -1 is one shared device under a
     * FromAccount and offers removing it plus its alarm switch. Any other node is a FromAccount
     * and offers removing everything shared by that account.
     */
    private void showEditOthersShareDeviceDialog(TreeNode treeNode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewEditDevice = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        if (treeNode.getId() == -1) {
            TextView deleteSharedSingle = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_delete_shared_single, m_onClickListener);
            deleteSharedSingle.setTag(treeNode);
            TextView othersShareDevAlarmSwitch = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            othersShareDevAlarmSwitch.setVisibility(View.VISIBLE);
            othersShareDevAlarmSwitch.setTag(treeNode);
        } else {
            viewEditDevice.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvDeleteSharedMultiple = (TextView) ViewUtil.setViewListener(viewEditDevice, R.id.tv_delete_shared_multiple, m_onClickListener);
            tvDeleteSharedMultiple.setVisibility(View.VISIBLE);
            tvDeleteSharedMultiple.setTag(treeNode);

        }
        ViewUtil.setViewListener(viewEditDevice, R.id.tv_cancel_delete_shared, m_onClickListener);
        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(viewEditDevice, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * Needs m_hmCurrentDevInfo from a successful GetAccountInfo reply, which is the only path that
     * calls this. The stored alias is decoded with XmlDevice.getStrValue and put in the field with
     * the cursor at its end.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewEditName = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(viewEditName, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) viewEditName.findViewById(R.id.et_edit_name);
        String strAliasGet = m_hmCurrentDevInfo.get("Alias");
        String strAlias = XmlDevice.getStrValue(strAliasGet);
        if (!TextUtils.isEmpty(strAlias)) {
            m_etEditName.setText(strAlias);
            m_etEditName.setSelection(strAlias.length());
        }
        ViewUtil.setViewListener(viewEditName, R.id.tv_cancel_edit_name, m_onClickListener);
        m_dialogEditName = builder.create();
        m_dialogEditName.setCanceledOnTouchOutside(false);
        m_dialogEditName.setView(viewEditName, 0, 0, 0, 0);
        m_dialogEditName.show();
    }

    /**
     * Does nothing until the share dialog has created m_etToAccount; the cursor is moved to the
     * end of the filled-in account.
     */
    private void setShareDevDialogAccount(String strUserAccount) {
        if (null != m_etToAccount) {
            m_etToAccount.setText(strUserAccount);
            m_etToAccount.setSelection(strUserAccount.length());
        }
    }

    /**
     * Asks for the account to share the device with, either typed or scanned. The scan opens the
     * capture screen with ACTIVITY_CLASS 3, and onResume fills the field when MaApplication
     * reports a share account.
     */
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View viewShareDevice = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) viewShareDevice.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(viewShareDevice, R.id.iv_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(m_context, MaCaptureActivity.class);
                intent.putExtra("ACTIVITY_CLASS", 3);
                startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.setPositiveButton(R.string.all_sure, null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setView(viewShareDevice, 0, 0, 0, 0);
        alertDialog.show();
        // Replacing the positive button's listener after show() stops the dialog closing by
        // itself, so an empty account keeps it open with a tip. It closes only when a request is
        // actually sent.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                } else {
                    alertDialog.dismiss();
                    reqShareDevice(strDevId, account);
                }
            }
        });
    }

    /**
     * Each request builder below shows the loading dialog, wraps its values with XmlDevice setters
     * and queues a StructTask. Its third label is the name m_handler matches on in the reply, and
     * any CMD_XML reply dismisses the loading dialog. This one deletes a device from the given
     * area.
     */
    private void reqDeleteDevice(String strDevId, int s32AreaId) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("AreaId", XmlDevice.setS32Value(s32AreaId));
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
     * Shares a device with another account; a success reply makes m_handler reload the shared-out
     * list.
     */
    private void reqShareDevice(String strDevId, String strToAlias) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strToAlias));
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
     * ToAccount is a comma-framed list such as ",acc1," or ",acc1,acc2,", built by the unshare
     * click handlers.
     */
    private void reqUnShareTo(String strDevId, String strToAlias) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("ToAccount", XmlDevice.setStrValue(strToAlias));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("UnShareTo");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_UNSHARE_TO);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Removes a device shared by FromAccount from this account. The multiple-delete menu sends an
     * empty DevId with only FromAccount set.
     */
    private void reqDelShare(String strDevId, String strFromAccount) {
        m_loadingDialog.show();
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("Token", XmlDevice.setStrValue("APP"));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("FromAccount", XmlDevice.setStrValue(strFromAccount));
        mapLabel.put("DevId", XmlDevice.setStrValue(strDevId));
        mapLabel.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("DelShare");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_DEL_SHARE);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Sends the whole account record from GetAccountInfo back as the label map, with only
     * ReqAccount and Alias overwritten. If no record is held, the name dialog is closed with a
     * failure tip instead.
     */
    private void reqEditDeviceInfo(String strAlias) {
        if (null == m_hmCurrentDevInfo) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();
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
     * First step of the area and device refresh. An accepted GetAreaList reply clears
     * m_listMapCtrlDev and starts device paging through regGetDevList.
     */
    private void regGetAreaList() {
        // Only one area/device refresh runs at a time. The flag is cleared when the device paging
        // finishes, when GetAreaList or GetDevList fails, or when the 10 s pull-down timeout fires.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;
        HashMap<String, String> hmDataGetAreaList = new HashMap<>();
        hmDataGetAreaList.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmDataGetAreaList.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAreaList");
        task.setMapLabel(hmDataGetAreaList);
        task.setResId(R.array.GetAreaList);
        task.setTapDef(TapDefined.CMD_GET_AREA_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Requests the next device page starting at the number of rows already gathered, so pages
     * follow one another until Total is reached.
     */
    private void regGetDevList() {
        HashMap<String, String> hmDataGetDevList = new HashMap<>();
        hmDataGetDevList.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmDataGetDevList.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        hmDataGetDevList.put("ReqType", XmlDevice.setS32Value(1));
        // Example: with Total 45 and 20 rows from the first page, this sends OffPos 20; after a
        // second page of 20 it sends 40.
        hmDataGetDevList.put("OffPos", XmlDevice.setS32Value(m_listMapCtrlDev.size()));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetDevList");
        task.setMapLabel(hmDataGetDevList);
        task.setResId(R.array.GetDevList);
        task.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Requests the whole share list from offset 0 with GetNum -1 and Filter 0. The ReqMark passed
     * in, REQ_MARK_SHARE or REQ_MARK_OTHERS_SHARE, comes back in the reply and selects the tab to
     * fill.
     */
    private void reqGetShareDevList(int s32ReqMark) {
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqMark", XmlDevice.setS32Value(s32ReqMark));
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("Filter", XmlDevice.setS32Value(0));
        mapLabel.put("OffPos", XmlDevice.setS32Value(0));
        mapLabel.put("GetNum", XmlDevice.setS32Value(-1));
        mapLabel.put("ReqType", XmlDevice.setS32Value(0));
        StructTask task = new StructTask();
        task.setCmd(2);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetShareDevList");
        task.setMapLabel(mapLabel);
        task.setResId(R.array.GetShareDevList);
        task.setTapDef(TapDefined.CMD_GET_SHARE_DEV_LIST);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * Drops any earlier record first, so a failed or late reply cannot leave the previous device's
     * fields for the name dialog. The device id is sent as AccountId with ReqType 6.
     */
    private void reqGetDevInfo(String strDevId) {
        if (null != m_hmCurrentDevInfo) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> mapLabel = new HashMap<>();
        mapLabel.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        mapLabel.put("IsOnlyTotal", "BOL|F");
        mapLabel.put("ReqType", XmlDevice.setS32Value(6));
        mapLabel.put("AccountId", XmlDevice.setStrValue(strDevId));
        StructTask task = new StructTask();
        task.setCmd(3);
        task.setSecondLabel("Pat");
        task.setThirdLabel("GetAccountInfo");
        task.setMapLabel(mapLabel);
        task.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);
        TaskDispatcher.getInstance().addTask(task);
    }

    /**
     * One handler for the buttons of every dialog in this fragment, told apart by view id. Device
     * items read m_hmSelectDev, and share items read the TreeNode stored as the view's tag.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_ap: {
                    // Feature type 2 skips the blue or color host chooser and opens the color host
                    // screen directly; any other type asks which host to configure.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        intent = new Intent(m_context, MaApConfigColorHostActivity.class);
                        startActivity(intent);
                    }
                    // Reset so a later dialog opened from gotoDevActivity, which passes 0, or from
                    // the HiFi variant, does not reuse the old type.
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_smart: {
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
                case R.id.tv_fish_eye_ap:
                    intent = new Intent(m_context, MaApConfigFishEye265Activity.class);
                    startActivity(intent);
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_no_configure:
                    m_dialogConfigureWifi.dismiss();
                    break;
                case R.id.tv_info: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_delete_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    // The area id comes from the row's NodeId key, and a missing value is passed
                    // through XmlDevice.changeStrToS32.
                    String strAreaId = (String) m_hmSelectDev.get("NodeId");
                    int s32AreaId = XmlDevice.changeStrToS32(strAreaId);
                    // The id and type are saved so the reply handler can also remove DorvoBex devices
                    // from their own manager.
                    m_strDevIdDel = strDevId;
                    // String.valueOf copes with DevType being either the original String or the
                    // Long written back by gotoDevActivity.
                    m_s64DevTypeDel = XmlDevice.changeStrToS64(String.valueOf(m_hmSelectDev.get("DevType")));
                    reqDeleteDevice(strDevId, s32AreaId);
                }
                break;
                case R.id.tv_share_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    showShareDevDialog(strDevId);
                }
                break;
                case R.id.tv_alarm_switch: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_cancel_edit_dev:
                    m_dialogEditDev.dismiss();
                    break;
                case R.id.tv_upload_pictures:
                    m_dialogEditDev.dismiss();
                    String strDevIdUpload = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaUploadPicturesActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevIdUpload);
                    startActivity(intent);
                    break;
                case R.id.tv_policy:
                    m_dialogEditDev.dismiss();
                    String strDevIdPolicy = (String) m_hmSelectDev.get("DevId");
                    intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevIdPolicy);
                    startActivity(intent);
                    break;
                case R.id.tv_edit_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    reqGetDevInfo(strDevId);
                }
                break;
                case R.id.tv_sure: {
                    m_dialogEditName.dismiss();
                    // The alias is kept in a field because the ModifyAccountInfo reply handler
                    // writes it into the cached device list on success.
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                }
                break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;
                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;
                case R.id.tv_unshare_single: {
                    m_dialogEditShareDev.dismiss();
                    // In the shared-out tree a leaf's name is the ToAccount and its parent's name
                    // is the DevId; if either is empty the request is not sent.
                    TreeNode treeNode = (TreeNode) v.getTag();
                    String strDevId = treeNode.getParent().getName();
                    String strToAlias = treeNode.getName();
                    if (TextUtils.isEmpty(strDevId) || TextUtils.isEmpty(strToAlias)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqUnShareTo(strDevId, "," + strToAlias + ",");
                    }
                }
                break;
                case R.id.tv_unshare_multiple: {
                    m_dialogEditShareDev.dismiss();
                    TreeNode treeNode = (TreeNode) v.getTag();
                    // Collects every child account name into one list. Example: a device with
                    // children acc1 and acc2 sends ",acc1,acc2,". A device without children sends
                    // ",".
                    String strDevId = treeNode.getName();
                    StringBuilder builder = new StringBuilder();
                    builder.append(",");
                    List<TreeNode> listChildren = treeNode.getChildren();
                    if (null != listChildren && listChildren.size() > 0) {
                        for (int i = 0; i < listChildren.size(); i++) {
                            builder.append(listChildren.get(i).getName());
                            builder.append(",");
                        }
                    }
                    if (TextUtils.isEmpty(strDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqUnShareTo(strDevId, builder.toString());
                    }
                }
                break;
                case R.id.tv_delete_shared_single: {
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNode = (TreeNode) v.getTag();
                    // In the others-shared tree a leaf's name is the DevId and its parent's name
                    // is the FromAccount.
                    String strDevId = treeNode.getName();
                    String strFromAlias = treeNode.getParent().getName();
                    if (TextUtils.isEmpty(strDevId) || TextUtils.isEmpty(strFromAlias)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqDelShare(strDevId, strFromAlias);
                    }
                }
                break;
                case R.id.tv_delete_shared_multiple: {
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNode = (TreeNode) v.getTag();
                    String strFromAlias = treeNode.getName();
                    if (TextUtils.isEmpty(strFromAlias)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        reqDelShare("", strFromAlias);
                    }
                }
                break;
                case R.id.tv_others_share_dev_alarm_switch: {
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNode = (TreeNode) v.getTag();
                    String strDevId = treeNode.getName();
                    if (TextUtils.isEmpty(strDevId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    } else {
                        intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                        intent.putExtra("IT_DEV_ID", strDevId);
                        startActivity(intent);
                    }
                }
                break;
                case R.id.tv_cancel_delete_shared:
                    m_dialogEditOthersShareDev.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs one paging step per message. It asks for the next page while rows are missing; once all
     * rows are in, it stores them, sets the connection mode, rebuilds the tree and ends the
     * refresh.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Example: with Total 45 and 40 rows gathered this requests another page; at 45 or
            // more it finishes.
            if (m_listMapCtrlDev.size() < m_s32Total) {
                regGetDevList();
            } else {
                // Stewards' devices go to the sub-device cache and table; every other user's go to
                // the main ones, which the share trees take their root from.
                if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
                // With P2P enabled, P2P setup starts for the new list; without it, connection mode
                // 5 is saved for each device id.
                if (SharedPreferencesUtil.isHaveP2p()) {
                    NetProcess.initP2P();
                } else {
                    for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                        HashMap<String, Object> hmData = m_listMapCtrlDev.get(i);
                        String strDevId = (String) hmData.get("DevId");
                        SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                    }
                }
                // initData must run before the flag is cleared and updateList is called, because
                // updateList builds the adapter from the lists initData fills.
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
     * Receives replies for requests queued by this fragment, plus database device pages and the
     * deferred refresh message. Replies are handled on the main thread, and the loading dialog is
     * dismissed before any XML reply is routed.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MsgDefined.CMD_XML) {
                StructDocument structDocument = (StructDocument) msg.obj;
                if (null == structDocument) {
                    return false;
                }
                Document document = structDocument.getDocument();
                String[] arrayLabel = structDocument.getArrayLabels();
                // The last label of the reply path is the request's third label, such as
                // "GetDevList", and picks the branch below.
                String strThridLabel = arrayLabel[arrayLabel.length - 1];
                if (m_loadingDialog.isShowing()) {
                    m_loadingDialog.dismiss();
                }
                if ("DelDev".equals(strThridLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                        // DorvoBex devices are also removed from their own manager, using the id and
                        // type saved when the delete was requested.
                        if (DeviceUtil.checkIsDorvoBex(m_s64DevTypeDel)) {
                            NetManageDorvoBex.getSingleton().delDevice(m_strDevIdDel);
                        }
                        // A successful delete starts a full area and device refresh, unless one is
                        // already running.
                        regGetAreaList();
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("GetAreaList".equals(strThridLabel)) {
                    HashMap<String, Object> hmDataGetAreaList = structDocument.getHmData();
                    String strErr = (String) hmDataGetAreaList.get("Err");
                    // "00" in Err marks success; any other value ends the refresh without touching
                    // the cached lists.
                    if ("00".equals(strErr)) {
                        String strTotal = (String) hmDataGetAreaList.get("Total");
                        int s32TotalAdd = XmlDevice.changeStrToS32(strTotal);
                        List<HashMap<String, Object>> listMapAdd = (List<HashMap<String, Object>>) hmDataGetAreaList.get("Ln");
                        // The area list is accepted only when the number of rows matches Total.
                        // Otherwise nothing is stored, the device list is not fetched and the
                        // update ends here.
                        if (null != listMapAdd && listMapAdd.size() == s32TotalAdd) {
                            if (m_context.getUserType() == TapDefined.USER_STEWARD) {
                                MaApplication.setSubAreaList(listMapAdd);
                                m_dataBase.insertSubAreaInfo(listMapAdd);
                            } else {
                                MaApplication.setMainAreaList(listMapAdd);
                                m_dataBase.insertAreaInfo(listMapAdd);
                            }
                            // Rows from any earlier refresh are dropped before paging starts, so
                            // OffPos begins at 0.
                            m_listMapCtrlDev.clear();
                            regGetDevList();
                        } else {
                            m_bIsDevListUpdating = false;
                        }
                    } else {
                        m_bIsDevListUpdating = false;
                    }

                } else if ("GetDevList".equals(strThridLabel)) {
                    HashMap<String, Object> hmDataGetDevList = structDocument.getHmData();
                    String strErr = (String) hmDataGetDevList.get("Err");
                    if ("00".equals(strErr)) {
                        String strTotal = (String) hmDataGetDevList.get("Total");
                        // Total is taken from every page, so the stop point follows the most
                        // recent reply.
                        m_s32Total = XmlDevice.changeStrToS32(strTotal);
                        List<HashMap<String, Object>> listMapAdd = (List<HashMap<String, Object>>) hmDataGetDevList.get("Ln");
                        // A page without rows adds nothing; if Total is still above the row count,
                        // the same OffPos is requested again.
                        if (null != listMapAdd) {
                            m_listMapCtrlDev.addAll(listMapAdd);
                        }
                        m_handlerDevList.removeMessages(0);
                        // Pending steps are removed first so only one next step is queued. Another
                        // page is requested 600 ms later, or the list is finished at once when the
                        // rows already reach Total.
                        m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapCtrlDev.size() < m_s32Total ? 600 : 0);
                    } else {
                        // A failed page ends the refresh, keeping the rows gathered so far out of
                        // the caches, and stops the spinner.
                        m_bIsDevListUpdating = false;
                        if (m_bIsPullDownRefresh) {
                            m_bIsPullDownRefresh = false;
                            m_srlAreaDev.setRefreshing(false);
                        }
                        ToastUtil.showTips(R.string.login_fail);
                    }
                } else if ("GetAccountInfo".equals(strThridLabel)) {
                    // Parses the account record on a pool thread, then shows the name dialog on
                    // the main thread only if a first Ln entry was found.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            Document document = params[0].getDocument();
                            String[] arrayLabels = params[0].getArrayLabels();
                            HashMap<String, Object> hmData = XmlDevice.parseLnList(document, arrayLabels);
                            String s32Err = (String) hmData.get("Err");
                            String strErr = XmlDevice.getStrValue(s32Err);
                            if ("00".equals(strErr)) {
                                List<HashMap<String, Object>> listHm = (List<HashMap<String, Object>>) hmData.get("Ln");
                                if (null != listHm && !listHm.isEmpty()) {
                                    // Only the first Ln entry is used. It is stored in the field
                                    // so showEditNameDialog and the later edit request can read
                                    // it.
                                    m_hmCurrentDevInfo = (HashMap) listHm.get(0);
                                }
                                return null != m_hmCurrentDevInfo ? ConstantDefined.RESULT_SUCCESS : ConstantDefined.RESULT_FAIL;
                            }
                            return ConstantDefined.RESULT_FAIL;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == ConstantDefined.RESULT_SUCCESS) {
                                showEditNameDialog();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("ModifyAccountInfo".equals(strThridLabel)) {
                    // On success the alias is written into the cached device list and the tree
                    // beans are rebuilt on the pool thread, then the adapter is rebuilt on the
                    // main thread.
                    new AsyncTask<StructDocument, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(StructDocument... params) {
                            Document document = params[0].getDocument();
                            HashMap<String, String> hmData = XmlDevice.parseThird(document);
                            String s32Err = hmData.get("Err");
                            String strErr = XmlDevice.getStrValue(s32Err);
                            if ("00".equals(strErr)) {
                                // The device id is taken from the AccountId of the record that was
                                // edited, and decoded before use.
                                String strId = m_hmCurrentDevInfo.get("AccountId");
                                String strDevId = XmlDevice.getStrValue(strId);
                                DeviceUtil.updateDevAlias(strDevId, m_strAlias);
                                initData();
                                return ConstantDefined.RESULT_SUCCESS;
                            }
                            return ConstantDefined.RESULT_FAIL;
                        }

                        @Override
                        protected void onPostExecute(Integer integer) {
                            super.onPostExecute(integer);
                            if (integer == ConstantDefined.RESULT_SUCCESS) {
                                updateList();
                            } else {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                } else if ("GetShareDevList".equals(strThridLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                        // Both the success and the failure paths read ReqMark to tell which tab
                        // the reply belongs to. A missing mark gives 0, which matches neither tab.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }
                            m_listTreeBeanShareData.clear();
                            // The tree's root copies the first main area, so its id sets the
                            // numbering of the device nodes. With no main areas the root id keeps
                            // its previous value and no root bean is added.
                            List<HashMap<String, Object>> listArea = MaApplication.getMainAreaList();
                            if (null != listArea && listArea.size() > 0) {
                                HashMap<String, Object> hm = listArea.get(0);
                                m_s32ShareRootId = XmlDevice.changeStrToS32((String) hm.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hm.get("ParentId"));
                                String strAreaName = (String) hm.get("NodeName");
                                TreeBean treeBeanRoot = new TreeBean(m_s32ShareRootId, s32ParentId, strAreaName, new HashMap<String, Object>());
                                m_listTreeBeanShareData.add(treeBeanRoot);
                            }
                            // Shared devices come back keyed by DevId, each with an Sn list of the
                            // accounts it is shared to. Devices appear in the map's iteration
                            // order.
                            HashMap<String, Object> hmData = XmlDevice.parseLnSnList(document, arrayLabel, "DevId");
                            Iterator iterator = hmData.entrySet().iterator();
                            // Device nodes take ids after the root. Example: root 5 gives devices
                            // 6, 7 and so on. Each ToAccount becomes a leaf with id -1 under its
                            // device's id.
                            int s32DevId = m_s32ShareRootId + 1;
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                Object val = entry.getValue();
                                HashMap<String, Object> hm = (HashMap<String, Object>) val;
                                String strDevId = XmlDevice.getStrValue((String) hm.get("DevId"));
                                TreeBean treeBeanConfigCase = new TreeBean(s32DevId, m_s32ShareRootId, strDevId, hm);
                                m_listTreeBeanShareData.add(treeBeanConfigCase);
                                List<HashMap<String, String>> listSn = (List<HashMap<String, String>>) hm.get("Sn");
                                if (null != listSn) {
                                    for (HashMap<String, String> hashMap : listSn) {
                                        String strToAccount = XmlDevice.getStrValue(hashMap.get("ToAccount"));
                                        TreeBean treeBean = new TreeBean(-1, s32DevId, strToAccount, null);
                                        m_listTreeBeanShareData.add(treeBean);
                                    }
                                }
                                s32DevId++;
                            }
                            try {
                                // If the adapter constructor throws, the handler returns without
                                // changing the list view.
                                m_adapterShareTree = new ShareTreeListViewAdapter<TreeBean>(m_lvShareDev, m_context, m_listTreeBeanShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            m_lvShareDev.setAdapter(m_adapterShareTree);
                            m_adapterShareTree.setOnShareTreeNodeLongClickListener(new ShareTreeListViewAdapter.OnShareTreeNodeLongClickListener() {
                                @Override
                                public void onLongClick(TreeNode node, int s32Position) {
                                    // The root has no actions; every other node opens the unshare
                                    // menu, which checks for id -1 to tell account leaves from
                                    // devices.
                                    if (node.getId() != m_s32ShareRootId) {
                                        showEditShareDeviceDialog(node);
                                    }
                                }
                            });
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listTreeBeanOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }
                            // Each Ln row is one device shared to this account, with its
                            // FromAccount and DevId.
                            HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(document, arrayLabel);
                            List<HashMap<String, Object>> listShare = (List<HashMap<String, Object>>) hmData.get("Ln");
                            List<HashMap<String, Object>> listArea = MaApplication.getMainAreaList();
                            if (null != listArea && listArea.size() > 0) {
                                HashMap<String, Object> hm = listArea.get(0);
                                m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hm.get("NodeId"));
                                int s32ParentId = XmlDevice.changeStrToS32((String) hm.get("ParentId"));
                                String strAreaName = (String) hm.get("NodeName");
                                TreeBean treeBeanRoot = new TreeBean(m_s32OthersShareRootId, s32ParentId, strAreaName, null);
                                m_listTreeBeanOthersShareData.add(treeBeanRoot);
                            }
                            // Groups devices under one node per FromAccount, numbered after the
                            // root. Example: root 5 and rows (acc1,D1), (acc2,D2), (acc1,D3) give
                            // acc1 id 6 and acc2 id 7, with D1 and D3 under 6 and D2 under 7.
                            int s32Id = m_s32OthersShareRootId + 1;
                            if (null != listShare) {
                                HashMap<String, Object> hmAreaId = new HashMap<>();
                                List<String> listDevId = new ArrayList<>();
                                for (int i = 0; i < listShare.size(); i++) {
                                    HashMap<String, Object> hm = listShare.get(i);
                                    String strFromAccount = (String) hm.get("FromAccount");
                                    if (!hmAreaId.containsKey(strFromAccount)) {
                                        TreeBean fromAccountTreeBean = new TreeBean(s32Id, m_s32OthersShareRootId, strFromAccount, null);
                                        m_listTreeBeanOthersShareData.add(fromAccountTreeBean);
                                        hmAreaId.put(strFromAccount, s32Id);
                                        s32Id++;
                                    }
                                    String strShareDevId = (String) hm.get("DevId");
                                    listDevId.add(strShareDevId);
                                    // The map holds the id given to each account on its first
                                    // appearance, so later devices from that account join the same
                                    // node.
                                    int s32FromAccountId = (int) hmAreaId.get(strFromAccount);
                                    TreeBean devIdTreeBean = new TreeBean(-1, s32FromAccountId, strShareDevId, hm);
                                    m_listTreeBeanOthersShareData.add(devIdTreeBean);
                                }
                                // Only ids of devices shared to this account are stored, and only
                                // when the reply had an Ln list.
                                m_dataBase.insertShareDeviceId(listDevId);
                            }
                            try {
                                m_adapterOthersShareTree = new TreeListViewAdapter<TreeBean>(m_lvOthersShareDev, m_context, m_listTreeBeanOthersShareData, 10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return false;
                            }
                            m_lvOthersShareDev.setAdapter(m_adapterOthersShareTree);
                            // Same 1000 ms debounce and network check as the area tree. Account
                            // nodes and the root carry no row map and open nothing.
                            m_adapterOthersShareTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                private final int MIN_CLICK_DELAY_TIME = 1000;
                                private long s64LastClickTime = 0;

                                @Override
                                public void onClick(TreeNode node, int s32Position) {
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    if (currentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME) {
                                        s64LastClickTime = currentTime;
                                        if (!AppUtil.isNetworkConnected()) {
                                            ToastUtil.showTips(R.string.alert_network_connect_fail);
                                            return;
                                        }
                                        HashMap<String, Object> hmData = node.getHmData();
                                        if (null != hmData) {
                                            gotoDevActivity(hmData);
                                        }
                                    }
                                }
                            });
                            m_adapterOthersShareTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener() {
                                @Override
                                public void onLongClick(TreeNode node, int s32Position) {
                                    if (node.getId() != m_s32OthersShareRootId) {
                                        showEditOthersShareDeviceDialog(node);
                                    }
                                }
                            });
                        }
                    } else {
                        // On failure the update flag for that tab is cleared and its spinner
                        // stopped; the others-shared beans are also dropped, while its adapter
                        // stays on screen.
                        int s32ReqMark = getReqMark(document);
                        if (s32ReqMark == REQ_MARK_SHARE) {
                            SharedPreferencesUtil.saveUpdateShareNotification(false);
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlShareDev.setRefreshing(false);
                            }
                        } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                            SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                            m_listTreeBeanOthersShareData.clear();
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlOthersShareDev.setRefreshing(false);
                            }
                        }
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("ShareTo".equals(strThridLabel)) {
                    // After a share or unshare succeeds, the shared-out list is reloaded to show
                    // the new account leaves.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("UnShareTo".equals(strThridLabel)) {
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } else if ("DelShare".equals(strThridLabel)) {
                    // After a removal succeeds, the others-shared list is reloaded.
                    if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } else if (msg.what == MsgDefined.CMD_DB_REQ_DEV_LIST) {

                // Device pages read from the database feed the same accumulate-and-step loop as
                // network pages.
                StructDbReqDev structDbReqDev = (StructDbReqDev) msg.obj;
                m_s32Total = structDbReqDev.getTotal();
                List<HashMap<String, Object>> listMapAdd = structDbReqDev.getListHm();
                if (null != listMapAdd) {
                    m_listMapCtrlDev.addAll(listMapAdd);
                }
                m_handlerDevList.removeMessages(0);
                m_handlerDevList.sendEmptyMessageDelayed(0, m_listMapCtrlDev.size() < m_s32Total ? 600 : 0);
            } else if (msg.what == 17185) {
                regGetAreaList();
            }
            return false;
        }
    });

    /**
     * Reacts to app broadcasts: alarm status redraws the tree, share notifications reload lists or
     * the device tree, a logout shows the logout dialog, and a server-info success or a
     * device-list update starts a refresh.
     */
    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            if ("ACTION_UPDATE_ALARM_STATUS".equals(strAction)) {
                // Only asks the area adapter to refresh its rows; no data is reloaded.
                m_adapterAreaTree.myNotifyDataSetChanged();
            } else if ("ACTION_SHARE_NOTIFICATION".equals(strAction)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                // Sharing or cancelling a share changes both share trees, so both flags are set
                // and both lists are requested.
                if (s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_CANCEL_SHARE || s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_SHARE) {
                    SharedPreferencesUtil.saveUpdateShareNotification(true);
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_SHARE);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                } else if (s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_DELETE_DEVICE || s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_ADD_DEVICE) {
                    regGetAreaList();
                } else if (s32Type == TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES) {
                    SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                    reqGetShareDevList(REQ_MARK_OTHERS_SHARE);
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(strAction)) {
                regGetAreaList();
            } else if ("ACTION_APP_LOGOUT".equals(strAction)) {
                int s32ResId = intent.getIntExtra("IT_DATA_KEY", -1);
                // -1 means no message resource was sent, and then no dialog is shown.
                if (s32ResId != -1) {
                    showLogoutDialog(s32ResId);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(strAction)) {
                int s32Type = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                if (s32Type == ConstantDefined.RESULT_SUCCESS) {
                    regGetAreaList();
                }
            }
        }
    };

    /**
     * Timeout for pull-to-refresh, posted 10 s after each swipe. It stops any spinner still
     * running and clears the swipe flag; it does nothing if a reply already cleared it.
     */
    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (m_bIsPullDownRefresh) {
                // The updating flag is released only if the area spinner was still running, so a
                // refresh that never got a reply does not block later ones.
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                // The share layouts exist only for normal users, so they are checked only then.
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
     * Asks whether a blue or color host is being configured by smart config; either choice opens
     * the Esptouch screen.
     */
    private void showSelectWifiConfigDialog() {
        final String[] structStrings = new String[2];
        structStrings[0] = getString(R.string.smartconfig_blue_host);
        structStrings[1] = getString(R.string.smartconfig_color_host);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(structStrings, new DialogInterface.OnClickListener() {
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
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks which host to configure by AP: the blue host opens the general AP screen, the color
     * host opens the color host AP screen.
     */
    private void showSelectWifiApDialog() {
        final String[] structStrings = new String[2];
        structStrings[0] = getString(R.string.smartconfig_blue_host);
        structStrings[1] = getString(R.string.smartconfig_color_host);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(structStrings, new DialogInterface.OnClickListener() {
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
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reads /Root/Pat/GetShareDevList/ReqMark from the reply with XPath. Any failure is logged and
     * gives 0.
     */
    private int getReqMark(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        String s32ReqMark = "/Root/Pat/GetShareDevList/ReqMark";
        try {
            Node node = (Node) xPath.evaluate(s32ReqMark, document, XPathConstants.NODE);
            int s32Mark = XmlDevice.getResultInt(node);
            return s32Mark;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * The five actions listed here are the only ones m_broadcastReceiver handles.
     */
    private void registerBroadcastReceiver() {
        String[] actions = new String[]{"ACTION_UPDATE_MAIN_DEV_LIST", "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION", "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT"};

        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    /**
     * Shows the cached lists at once, then requests jurisdiction and, if flagged, schedules a
     * network refresh, so the screen is never empty while waiting.
     */
    private void updateData() {
        initData();
        updateList();
        reqGetJurisdiction();
        // The flag is cleared here so onResume, which checks it too, does not schedule a second
        // refresh for the same change.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * Coalesces refresh requests: while one 17185 message is pending, further calls add nothing.
     * The refresh itself starts 2 s later through m_handler.
     */
    private void reqAreaList() {
        if (!m_handler.hasMessages(17185)) {
            Message msg = new Message();
            msg.what = 17185;
            m_handler.sendMessageDelayed(msg, 2 * 1000);
        }
    }

    /**
     * Turns push off first, then shows a message that cannot be dismissed by an outside touch.
     */
    private void showLogoutDialog(int s32TipResId) {
        PushUtil.reqPushEnable(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(s32TipResId));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s32WhichButton) {
                dialog.cancel();
            }
        });
        // The OK button calls cancel(), so every way out of the dialog, including back, ends here:
        // the app exits and the splash screen is started.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                Intent intent = new Intent(m_context, MaSplashActivity.class);
                startActivity(intent);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the city at once, then POSTs to the weather URI for it on a pool thread with 3000 ms
     * connect and read timeouts.
     */
    private void reqWeatherData(final String strCity) {
        m_tvAddress.setText(strCity);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter("http.connection.timeout", 3000);
                    client.getParams().setParameter("http.socket.timeout", 3000);
                    HttpPost httpRequest = new HttpPost(WeatherUtil.createGetWeatherUri(strCity));

                    HttpResponse httpResponse = client.execute(httpRequest);
                    LogUtil.d("reqWeatherData Req:" + WeatherUtil.createGetWeatherUri(strCity));
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    // Only a 200 reply body is returned. Other codes and exceptions give null,
                    // which onPostExecute skips.
                    if (s32Code == 200) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        return strResult;
                    } else {
                        LogUtil.d("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strResult) {
                LogUtil.d("reqWeatherData Response:" + strResult);
                if (!TextUtils.isEmpty(strResult)) {
                    analysisWeatherData(strResult);
                }
                super.onPostExecute(strResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reverse-geocodes a fix the same way: a 3000 ms timeout POST, a 200 body parsed on the main
     * thread, and null on failure.
     */
    private void reqLocationData(final Location location) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    HttpClient client = new DefaultHttpClient();
                    client.getParams().setParameter("http.connection.timeout", 3000);
                    client.getParams().setParameter("http.socket.timeout", 3000);
                    HttpPost httpRequest = new HttpPost(WeatherUtil.createGetLocationUri(location.getLatitude(), location.getLongitude()));

                    HttpResponse httpResponse = client.execute(httpRequest);
                    LogUtil.d("reqLocationData Req:" + WeatherUtil.createGetLocationUri(location.getLatitude(), location.getLongitude()));
                    int s32Code = httpResponse.getStatusLine().getStatusCode();
                    if (s32Code == 200) {
                        String strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
                        return strResult;
                    } else {
                        LogUtil.d("s32Code:" + s32Code);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String strResult) {
                LogUtil.d("reqLocationData Response:" + strResult);
                if (!TextUtils.isEmpty(strResult)) {
                    analysisLocationData(strResult);
                }
                super.onPostExecute(strResult);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks for a city in a geocoding reply with status "ok". It stops at the first address
     * component whose types list has exactly two entries, each "locality" or "political", and
     * whose name is non-empty.
     */
    private void analysisLocationData(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String strStatus = jsonObject.getString("status");
            if ("ok".equalsIgnoreCase(strStatus)) {
                JSONArray jsonArrayResult = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArrayResult.length(); i++) {
                    JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(i);
                    JSONArray jsonArrayAddress = jsonObjectResult.getJSONArray("address_components");
                    for (int j = 0; j < jsonArrayAddress.length(); j++) {
                        JSONObject jsonObjectCity = jsonArrayAddress.getJSONObject(j);
                        JSONArray jsonArrayType = jsonObjectCity.getJSONArray("types");
                        if (jsonArrayType.length() == 2
                                && ("locality".equals(jsonArrayType.getString(0)) || "political".equals(jsonArrayType.getString(0)))
                                && ("locality".equals(jsonArrayType.getString(1)) || "political".equals(jsonArrayType.getString(1)))) {
                            // Spaces are removed before the weather request, so "New York" is
                            // requested as "NewYork".
                            String strCity = jsonObjectCity.getString("long_name").replace(" ", "");
                            if (!TextUtils.isEmpty(strCity)) {
                                reqWeatherData(strCity);
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a reply only when code is "10000" and the first HeWeather5 entry has status "ok".
     * The loaded flag is set on code "10000" alone, and that flag stops further location-driven
     * requests.
     */
    private void analysisWeatherData(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            String strCode = jsonObject.getString("code");
            if ("10000".equals(strCode)) {
                MaApplication.setIsLoadWeather(true);
                JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                JSONArray jsonArrayHeWeather5 = jsonObjectResult.getJSONArray("HeWeather5");
                if (jsonArrayHeWeather5.length() > 0) {
                    JSONObject jsonObjectHeWeather5 = jsonArrayHeWeather5.getJSONObject(0);
                    String strStatus = jsonObjectHeWeather5.getString("status");
                    if ("ok".equalsIgnoreCase(strStatus)) {
                        JSONObject jsonObjectNow = jsonObjectHeWeather5.getJSONObject("now");
                        // Condition and temperature are parsed in separate try blocks, so a
                        // missing cond still lets the temperature show. Example: tmp "21" is shown
                        // as "21℃".
                        try {
                            JSONObject jsonObjectCond = jsonObjectNow.getJSONObject("cond");
                            String strResultTemp = jsonObjectCond.getString("code");
                            m_tvWeather.setText(WeatherUtil.getResultString(strResultTemp));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            String strTempLevel = jsonObjectNow.getString("tmp");
                            m_tvTemperature.setText(strTempLevel + "℃");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Location updates start the geocode and weather chain only until the weather has loaded once.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (!MaApplication.isLoadWeather() && location != null) {
            reqLocationData(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int s32Status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreateView through m_context.
        if (null != m_broadcastReceiver) {
            m_context.unregisterReceiver(m_broadcastReceiver);
        }
        super.onDestroy();
        // The next newInstance() makes a new fragment, so none outlives its activity.
        if (m_fragment == this) {
            m_fragment = null;
        }
    }

    /**
     * Routes both area replies and general replies to m_handler.
     */
    @Override
    public void registerHandler() {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }
}
