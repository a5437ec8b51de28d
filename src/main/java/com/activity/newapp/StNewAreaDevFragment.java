/*
 * Shows the signed-in account's devices grouped by room (space), as a grid or a list, and opens
 * the right screen for each device type when one is tapped. Requests go out through TaskDispatcher
 * or NetManage, and replies come back on m_handler, which stores them in MaApplication and
 * MaDataBase. An area-list reply leads into paged device-list requests, and a space-count reply
 * leads into paged space-list requests. m_listMapCtrlDev holds the fetched devices,
 * SelectSpaceDevNum filters them into m_listSelectSpaceDev for the chosen room, and both adapters
 * render that list or the search results. Long presses open rename, delete and share dialogs, and
 * broadcasts trigger reloads, alarm navigation or logout.
 */
package com.activity.newapp;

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
import com.activity.defense.MaPolicyUploadPicturesActivity;
import com.activity.defense.MaSmartAccessActivity;
import com.activity.defense.MaSmartFenceActivity;
import com.activity.defense.MaSmartGatewayActivity;
import com.activity.defense.MaSmartRemoteActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.defense.SettingSmsJsonActivity;
import com.activity.gaosi.GsS2Activity;
import com.activity.guangdianyintong.GdMainActivity;
import com.activity.hebi.HbB2cIndexNewActivity;
import com.activity.panel.MaWifiSmartConfigActivity;
import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.activity.panel.b2c.MaB2cIndexNewActivity;
import com.activity.panel.b2c.MaGsm6DPanelActivity;
import com.activity.smart.StAreaDevFragment;
import com.activity.smart.StHomeActivity;
import com.adapter.AdapterLineRoomDevNew;
import com.adapter.AdapterRoomDevNew;
import com.bean.SpaceInfo;
import com.database.MaDataBase;
import com.quarevex.MaBaseFragment;
import com.tech.define.MsgDefined;
import com.zenratro.MaIpcVideoGlnkActivity;
import com.seldeto.manage.NetManage;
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
import com.util.IsTabletDeviceUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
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

public class StNewAreaDevFragment extends MaBaseFragment {

    /**
     * Shared instance handed out by newInstance and reset by onDestroy. It is volatile so the
     * double-checked creation in newInstance hands other threads a fully built fragment.
     */
    private static volatile StNewAreaDevFragment m_fragment;

    private StNewMainActivity m_context;
    private MaDataBase m_dataBase;

    private TextView m_tvDevInfo;
    private TextView m_tvWaken;
    private TextView m_tvDevNum;
    private TextView m_tvAddRoomDev;
    private SwipeRefreshLayout m_srlAreaDev;
    private ListView m_lvAreaDev;
    private GridView m_gvAreaDev;
    private LoadingDialog m_loadingDialog;

    /**
     * True while an area and device reload chain is running; regGetAreaList will not start another
     * while it is set. initDevColNUm also keeps the empty-list panel hidden while it is set, so
     * the add-device prompt does not appear before the data arrives.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Set by the IT_ALARM_INFO_SEE broadcast. gotoAlarmDevActivity reads it only when the alarm
     * data is a plain device id rather than a JSON object.
     */
    private boolean m_bIsGoToDeviceActivity;
    /**
     * True from a swipe-to-refresh gesture until its spinner is stopped. The spinner is stopped by
     * the device-list result, a device-list error or the 10-second timer posted in onRefresh; a
     * share-list reply also clears this flag.
     */
    private boolean m_bIsPullDownRefresh;
    /**
     * Decided once in onCreateView: true when the stored server version is 1011 or higher. It
     * selects the newer device-list command and turns on per-room filtering by each device's Space
     * field.
     */
    private boolean m_bIsCtrlInfo;

    /*对话框*/
    private Dialog m_dialogWaken;
    private Dialog m_dialogType;
    private AlertDialog m_dialogConfigureWifi;
    private AlertDialog m_dialogEditDev;
    private AlertDialog m_dialogEditShareDev;
    private AlertDialog m_dialogEditOthersShareDev;
    private AlertDialog m_dialogEditName;

    /*房间*/
    private TextView m_tvCardType;
    private TextView m_tvRoomName;
    private LinearLayout m_linearLayout;

    /*共享设备*/
    private EditText m_etToAccount;
    /**
     * Tree of devices this account shares, built from a GetShareDevList reply. The first main area
     * is the root, each shared device sits under it, and each recipient account is a leaf with id
     * -1. Allocated only for USER_NORMAL; for other user types it stays null.
     */
    private List<TreeBean> m_listShareData;
    /**
     * Tree of devices shared with this account. Each sharing account is a node under the root, and
     * each of its devices is a leaf with id -1. Allocated only for USER_NORMAL.
     */
    private List<TreeBean> m_listOthersShareData;
    /**
     * Root ids of the two share trees, taken from the NodeId of the first main area. Child ids are
     * numbered upward from these roots.
     */
    private int m_s32ShareRootId;
    private int m_s32OthersShareRootId;

    /*编辑名字*/
    private EditText m_etEditName;
    /**
     * Alias typed in the rename dialog. It is kept so the ModifyAccountInfo success branch can
     * apply it locally once the server accepts it.
     */
    private String m_strAlias;
    /**
     * Account-info record of the device being renamed, filled from the GetAccountInfo reply.
     * reqEditDeviceInfo sends this same map back with ReqAccount and Alias replaced. reqGetDevInfo
     * nulls it before each new fetch.
     */
    private HashMap<String, String> m_hmCurrentDevInfo;
    /**
     * Area beans followed by device beans, rebuilt by initData. updateList uses its size only to
     * bound the scroll position it restores.
     */
    private List<TreeBean> m_listTreeBeanAreaData;
    private List<TreeBean> m_listTreeBeanArea;
    private List<TreeBean> m_listTreeBeanDev;
    /**
     * Entries of m_listSelectSpaceDev whose DevId or DevAlias contains the search text. While
     * m_IsSearch is set, taps and long presses index into this list instead of the room list.
     */
    private List<HashMap<String, Object>> m_listTreeBeanSearch;
    /**
     * Every device fetched for the account, either from the database cache or from the paged
     * GetDevList replies. Its maps are shared by reference with the room and search lists, so a
     * change made to an entry through one list shows in all three.
     */
    private List<HashMap<String, Object>> m_listMapCtrlDev;
    /**
     * Id and type of the device chosen for deletion, recorded when the delete request is queued.
     */
    private String m_strDevIdDel;
    private long m_s64DevTypeDel;
    /**
     * ReqMark values that tell the two GetShareDevList replies apart. getReqMark reads the value
     * back from each reply document.
     */
    private final int REQ_MARK_OTHERS_SHARE = 1;
    private final int REQ_MARK_SHARE = 2;
    /**
     * Index into m_listAreaInfo of the room tab the user picked. Index 0 is the entry with SpaceId
     * 0 that lists all devices.
     */
    private int m_s32SelectArea;
    private Button m_btnCancel;
    private EditText m_editTextSearch;
    private boolean m_IsSearch;
    private AdapterRoomDevNew m_adaptDev;
    private AdapterLineRoomDevNew m_adaptLineDev;
    private ImageView m_ivAddDev;
    private LinearLayout m_lyAddDev;
    /**
     * Millisecond timestamp sent as UserData in the latest GetDevList request. A reply whose
     * UserData differs is handled as a failure, so answers to older requests are never merged.
     */
    private long m_LongTime;
    /**
     * Total device count reported by the latest GetDevList page. Paging stops once
     * m_listMapCtrlDev holds this many devices.
     */
    private int m_s32Total;
    /**
     * Set when a GetAreaList reply is accepted. The next GetDevList then asks from offset 0, and
     * its reply empties m_listMapCtrlDev before adding the first page; the flag is then cleared.
     */
    private boolean m_IsClear;
    private ImageView m_ivAdaptType = null;
    /**
     * 0 shows the grid with AdapterRoomDevNew; 1 shows the list with AdapterLineRoomDevNew. The
     * value is flipped from the card-type menu entry.
     */
    private int m_adaptType;
    /**
     * Devices of the selected room, rebuilt by SelectSpaceDevNum. Both adapters are built over
     * this list object, so it is cleared and refilled in place rather than replaced.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDev;
    /**
     * Id of the device last passed to gotoDevActivity. The waken dialog's buttons act on this
     * device.
     */
    private String m_strDevId;
    /**
     * Device map picked by the last long press. The edit dialog's actions read DevId, NodeId and
     * DevType from it.
     */
    private HashMap<String, Object> m_hmSelectDev;
    private String m_strAlarmDevId;
    /**
     * Room tabs: an entry with SpaceId 0 for all devices, followed by the spaces the server
     * returns page by page.
     */
    private List<SpaceInfo> m_listAreaInfo;
    /**
     * Start index for the next space-list page. The count leaves out the all-devices entry.
     */
    private int m_s32Offset;
    /**
     * Space count reported by the server. The room list is complete when m_listAreaInfo holds this
     * many entries plus the all-devices entry.
     */
    private int m_count;
    /**
     * True while the fragment is paused. During that time gotoDevActivity logs the request and
     * does not start an activity.
     */
    private boolean m_bIsClose = false;
    /**
     * Success result for the AsyncTasks in this class and a message code for m_handlerUi. Its
     * negation, -100, marks a waken request.
     */
    private final int CMD_SUCCESS = 100;


    /**
     * Request code used for both room screens started for a result. onActivityResult reloads only
     * when the returned code matches it.
     */
    private int REQUEST_CODE = 100;
    /**
     * Features type given to the last Wi-Fi configuration dialog. When it is 2, the AP and smart
     * buttons go straight to MaApConfigColorHostActivity and MaWifiSmartConfigEsptouchActivity.
     * Either button resets it to 0.
     */
    private int m_s32AdditionalFeaturesType;

    /**
     * Lazily creates the shared fragment with double-checked locking. The first check avoids
     * taking the lock once the instance exists. The second check, inside the lock, stops two
     * threads that both saw null from building two fragments. The same fragment is returned until
     * onDestroy clears m_fragment.
     */
    public static StNewAreaDevFragment newInstance() {
        if (m_fragment == null) {
            synchronized (StAreaDevFragment.class) {
                if (m_fragment == null) {
                    m_fragment = new StNewAreaDevFragment();
                }
            }
        }
        return m_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must be a StNewMainActivity, or this cast throws
        // ClassCastException. m_handler is registered with NetManage here, and the registration is
        // repeated in onCreateView and registerHandler.
        m_context = (StNewMainActivity) context;
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);
        View view = inflater.inflate(R.layout.fragment_area_st_new, container, false);

        // Servers at version 1011 or newer get the newer device-list command and per-room
        // filtering. updateData applies the same threshold to decide whether to request the space
        // count.
        int s32Version = SharedPreferencesUtil.getServerVersion();
        m_bIsCtrlInfo = s32Version >= 1011;

        m_srlAreaDev = (SwipeRefreshLayout) view.findViewById(R.id.srl_area_dev);
        m_lvAreaDev = (ListView) view.findViewById(R.id.lv_area_dev);
        m_gvAreaDev = (GridView) view.findViewById(R.id.gv_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_dataBase = new MaDataBase();
        m_listTreeBeanArea = new ArrayList<>();
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanSearch = new ArrayList<>();
        m_listTreeBeanDev = new ArrayList<>();
        m_listMapCtrlDev = new ArrayList<>();
        m_listSelectSpaceDev = new ArrayList<>();
        m_listAreaInfo = new ArrayList<>();
        m_loadingDialog = new LoadingDialog(m_context);

        // The share trees are allocated only for USER_NORMAL; for any other user type both lists
        // stay null.
        if (m_context.getUserType() == TapDefined.USER_NORMAL) {
            m_listShareData = new ArrayList<>();
            m_listOthersShareData = new ArrayList<>();
        }

        // When the database already caches devices, they are shown at once without a network round
        // trip. Only an empty or missing cache starts the area-and-device reload chain.
        if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size() == 0) {
            regGetAreaList();
        } else {
            m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
        }

        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                m_bIsPullDownRefresh = true;
                regGetAreaList();
                // Fallback for a lost reply. If nothing has stopped the spinner within 10 seconds,
                // m_handlerUi handles message 0 by clearing the refreshing state and the updating
                // flag, so a later refresh can start.
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        // Both scroll listeners save the first visible position for updateList to restore. They
        // enable swipe-to-refresh only when the first row sits fully at the top, so a downward
        // drag inside a scrolled list scrolls it instead of refreshing.
        m_gvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 0 with child 0 at top 0 enables refresh. Child 0 at
                // top -12, partly scrolled off, or firstVisibleItem 3 disables it.
                boolean enable = (firstVisibleItem == 0 &&
                        view.getChildAt(0) != null &&
                        view.getChildAt(0).getTop() == 0);
                m_srlAreaDev.setEnabled(enable);
            }
        });
        m_lvAreaDev.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MaApplication.setMainListViewPosition(view.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = (firstVisibleItem == 0 &&
                        view.getChildAt(0) != null &&
                        view.getChildAt(0).getTop() == 0);
                m_srlAreaDev.setEnabled(enable);
            }
        });

        // A tap within 1000 ms of the last accepted tap on this view is ignored, so a double tap
        // opens one device screen rather than two. Each listener keeps its own lastClickTime.
        m_gvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: taps at 5000 ms and 5600 ms. The second is dropped because 600 is not
                // greater than 1000. A tap at 6100 ms passes because 1100 is greater than 1000.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    HashMap<String, Object> hmData;
                    // While searching, the adapter shows the search list, so the tapped position
                    // must index that list to pick the device the user saw.
                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }
                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });

        m_lvAreaDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    if (!AppUtil.isNetworkConnected()) {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    HashMap<String, Object> hmData;
                    if (m_IsSearch) {
                        hmData = m_listTreeBeanSearch.get(position);
                    } else {
                        hmData = m_listSelectSpaceDev.get(position);
                    }

                    if (hmData != null) {
                        gotoDevActivity(hmData);
                    }
                }
            }
        });

        // Returning true consumes the long press, so no ordinary item click follows it.
        m_gvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // While searching, the position indexes m_listTreeBeanSearch.
                m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });

        m_lvAreaDev.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                m_hmSelectDev = m_IsSearch ? m_listTreeBeanSearch.get(position) : m_listSelectSpaceDev.get(position);
                if (m_hmSelectDev != null) {
                    showEditDeviceDialog();
                }
                return true;
            }
        });

        // Both adapters start over m_listSelectSpaceDev. Refilling that list and calling
        // notifyDataSetChanged therefore updates either view without building a new adapter.
        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);

        m_gvAreaDev.setAdapter(m_adaptDev);
        m_lvAreaDev.setAdapter(m_adaptLineDev);

        // Registered while the view is created; onDestroy unregisters the receiver.
        registerBroadcastReceiver();
        m_lyAddDev = (LinearLayout) view.findViewById(R.id.ly_add_dev);
        m_lyAddDev.setVisibility(View.GONE);

        m_ivAddDev = (ImageView) view.findViewById(R.id.iv_add_device);
        m_ivAddDev.setOnClickListener(m_onClickListener);

        m_tvAddRoomDev = (TextView) view.findViewById(R.id.tv_room_select_dev);

        m_linearLayout = (LinearLayout) view.findViewById(R.id.hlv_area);

        TextView tvAccountName = (TextView) view.findViewById(R.id.tv_account_name);
        tvAccountName.setText(SharedPreferencesUtil.getUserAlias());

        m_tvDevNum = (TextView) view.findViewById(R.id.tv_dev_num);

        m_ivAdaptType = (ImageView) view.findViewById(R.id.iv_area_set);


        m_ivAdaptType.setOnClickListener(m_onClickListener);
        m_tvAddRoomDev.setOnClickListener(m_onClickListener);

        m_editTextSearch = (EditText) view.findViewById(R.id.et_search);
        // The search runs on every edit and covers only the current room's devices, not the whole
        // account.
        m_editTextSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                m_editTextSearch.setCursorVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Matching is a case-sensitive substring test on DevId or DevAlias using the
                // trimmed text. Example: "cam" matches alias "Hall cam" but not "Hall Cam". A new
                // adapter is set on every change because the existing adapters are bound to the
                // room list.
                if (m_editTextSearch.getText().toString().trim().length() > 0) {
                    m_IsSearch = true;
                    m_listTreeBeanSearch.clear();
                    String strDeviceAlias;
                    for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {

                        HashMap<String, Object> hmCurrentData = m_listSelectSpaceDev.get(i);
                        strDeviceAlias = (String) hmCurrentData.get("DevAlias");
                        String devid = (String) hmCurrentData.get("DevId");
                        HashMap<String, Object> defaultDeviceData = m_listSelectSpaceDev.get(i);
                        String defaultalias = m_editTextSearch.getText().toString().trim();
                        if (devid.contains(defaultalias) || strDeviceAlias.contains(defaultalias)) {
                            HashMap<String, Object> mMap = m_listSelectSpaceDev.get(i);
                            m_listTreeBeanSearch.add(mMap);

                        }
                    }
                    // Only the view for the current card type gets the filtered adapter. The other
                    // view keeps its adapter over the room list until the search ends.
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listTreeBeanSearch);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }

                    // m_btnCancel is assigned further down in onCreateView.
                    m_btnCancel.setVisibility(View.VISIBLE);
                    // While m_IsSearch is set, SelectSpaceDevNum returns the match count and
                    // leaves the room list untouched.
                    m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));

                } else {
                    // Empty text restores the room list. SelectSpaceDevNum then refills
                    // m_listSelectSpaceDev in place and returns the room's device count.
                    m_IsSearch = false;
                    if (m_adaptType == 0) {
                        m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_gvAreaDev.setAdapter(m_adaptDev);
                        m_adaptDev.notifyDataSetChanged();
                    } else {
                        m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                        m_lvAreaDev.setAdapter(m_adaptLineDev);
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                    m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                }
            }
        });

        m_btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        m_btnCancel.setVisibility(View.GONE);
        m_btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which already switches back to the
                // room list. The steps below repeat that switch and also hide the cancel button,
                // the cursor and the soft keyboard.
                m_editTextSearch.setText("");
                m_IsSearch = false;
                m_btnCancel.setVisibility(View.GONE);
                if (m_adaptType == 0) {
                    m_adaptDev = new AdapterRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_gvAreaDev.setAdapter(m_adaptDev);
                    m_adaptDev.notifyDataSetChanged();
                } else {
                    m_adaptLineDev = new AdapterLineRoomDevNew(m_context, m_listSelectSpaceDev);
                    m_lvAreaDev.setAdapter(m_adaptLineDev);
                    m_adaptLineDev.notifyDataSetChanged();
                }
                m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                m_editTextSearch.setCursorVisible(false);
                InputMethodManager inputMethodManager = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(m_editTextSearch.getWindowToken(), 0);
            }
        });
        updateData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("onResume()");

        m_bIsClose = false;

        // The application flag is consumed here, so the reload and the prompt after it run once
        // each time the flag is set. reqAreaList schedules the reload 2 seconds later and merges
        // repeated calls into one.
        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();

            // The prompt depends on the device just added. Wi-Fi panels get the configuration
            // dialog with their features type. Otherwise, features type 1 opens
            // MaIpcAcousticCommunicationExActivity, and devices passing checkIsDoorBellH265 get
            // the doorbell dialog.
            long s64AddType = MaApplication.getAddDevType();
            int s32AdditionalFeaturesType = MaApplication.getAddDevFeaturesType();
            if (DeviceUtil.checkIsWiFiPanel(s64AddType)) {
                showConfigureWifiDialog(s32AdditionalFeaturesType);
            } else if (s32AdditionalFeaturesType == 1) {
                startActivity(new Intent(m_context, MaIpcAcousticCommunicationExActivity.class));
            } else if (DeviceUtil.checkIsDoorBellH265(s64AddType)) {
                showDoorBellConfigureWifiDialog();
            }
        } else if (MaApplication.isUpdateShareAccount()) {
            MaApplication.setIsUpdateShareAccount(false);
            String strToAccount = MaApplication.getShareAccount();
            if (!TextUtils.isEmpty(strToAccount)) {
                setShareDevDialogAccount(strToAccount);
            }
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("onPause()");
        // From here until onResume, gotoDevActivity does not start screens.
        m_bIsClose = true;
        super.onPause();
    }

    /**
     * Decides which of the grid, the list and the empty-state panel is visible, using the room
     * list size, m_adaptType and the updating flag. Tablets get 3 grid columns and phones get 2.
     * With no devices while a reload runs, the views stay as they are and only the add-device
     * panel is hidden, so the empty state appears only after loading ends.
     */
    private void initDevColNUm() {
        if (m_listSelectSpaceDev.size() > 0) {
            if (!m_bIsDevListUpdating) {
                m_lyAddDev.setVisibility(View.GONE);
            }
            if (m_adaptType == 0) {
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.VISIBLE);
                //判断是否平板
                IsTabletDeviceUtil isTabletDeviceUtil = new IsTabletDeviceUtil();
                boolean isTablet = isTabletDeviceUtil.isTabletDevice();
                if (isTablet) {
                    m_gvAreaDev.setNumColumns(3);
                } else {
                    m_gvAreaDev.setNumColumns(2);
                }
            } else {
                m_gvAreaDev.setVisibility(View.GONE);
                m_lvAreaDev.setVisibility(View.VISIBLE);
            }
        } else {
            if (!m_bIsDevListUpdating) {
                m_lvAreaDev.setVisibility(View.GONE);
                m_gvAreaDev.setVisibility(View.GONE);
                m_lyAddDev.setVisibility(View.VISIBLE);
            } else {
                m_lyAddDev.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the device behind a pending alarm notification, and only once, because the application
     * flag is cleared before any other work. A JSON alarm that names a device unknown to the
     * database stops here. An alarm event whose device qualifies for the alarm video screen opens
     * that screen instead. Any other known device goes on to its device screen. Plain alarm data
     * is taken as the device id, and is followed only after IT_ALARM_INFO_SEE has set
     * m_bIsGoToDeviceActivity.
     */
    private void gotoAlarmDevActivity() {
        String strAlarmDevId = MaApplication.getAlarmData();
        if (MaApplication.isNotifyAlarm() && !TextUtils.isEmpty(strAlarmDevId)) {
            MaApplication.setIsNotifyAlarm(false);

            String strAlarmType = "";
            String strAlarmDevAlias = "";
            int s32AlarmChannel = -1;
            boolean bIsGoToDeviceActivity = false;
            // Keys read are s (alarm type), id, vid (alias) and c (channel), and only when id is
            // present. A missing key throws at that point, the exception is printed, and the
            // fields read before it keep their new values.
            if (strAlarmDevId.startsWith("{")) {
                try {
                    JSONObject jsonObject = new JSONObject(strAlarmDevId);
                    if (!jsonObject.isNull("id")) {
                        strAlarmType = jsonObject.getString("s");
                        m_strAlarmDevId = jsonObject.getString("id");
                        strAlarmDevAlias = jsonObject.getString("vid");
                        s32AlarmChannel = jsonObject.getInt("c");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MaDataBase db = new MaDataBase();
                if (TextUtils.isEmpty(m_strAlarmDevId) || !db.isExistDevId(m_strAlarmDevId)) {
                    bIsGoToDeviceActivity = false;
                } else {
                    if (PushUtil.isAlarmEvent(strAlarmType)) {
                        boolean bIsShowAlarmVideoActivity = PushUtil.isShowAlarmVideoActivity(db, m_strAlarmDevId, -1,
                                strAlarmDevAlias, s32AlarmChannel);
                        if (bIsShowAlarmVideoActivity) {
                            PushUtil.showAlarmVideoActivity(m_strAlarmDevId, strAlarmDevAlias, "ACTION_ALARM_JSON",
                                    strAlarmDevId, null);
                            return;
                        }
                    }
                    bIsGoToDeviceActivity = true;
                }
            } else {
                bIsGoToDeviceActivity = m_bIsGoToDeviceActivity;
                m_strAlarmDevId = strAlarmDevId;
            }
            if (bIsGoToDeviceActivity) {
                // The device map is searched on a worker thread, and the screen is opened on the
                // main thread in onPostExecute. If no map matches the alarm's DevId, nothing
                // opens.
                new AsyncTask<Integer, Void, HashMap<String, Object>>() {
                    @Override
                    protected HashMap<String, Object> doInBackground(Integer... params) {
                        List<HashMap<String, Object>> listCtrlDev = MaApplication.getCtrlDevList();
                        for (int i = 0; i < listCtrlDev.size(); i++) {
                            HashMap<String, Object> hashMap = listCtrlDev.get(i);
                            String strDevId = (String) hashMap.get("DevId");
                            if (m_strAlarmDevId.equals(strDevId)) {
                                return hashMap;
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(HashMap<String, Object> stringObjectHashMap) {
                        super.onPostExecute(stringObjectHashMap);
                        if (stringObjectHashMap != null) {
                            gotoDevActivity(stringObjectHashMap);
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Rebuilds the area and device beans from the lists held in MaApplication. Areas are added
     * only for user types other than USER_NORMAL and USER_TERMINAL. Each area id is saved to
     * preferences in turn, so the last area's id is the one left stored. Each device becomes a
     * bean with id -1 under its ParentId, named by its DevId and carrying its map and alias.
     */
    private void initData() {
        m_listTreeBeanAreaData.clear();
        m_listTreeBeanArea.clear();
        m_listTreeBeanDev.clear();
        List<HashMap<String, Object>> listCtrlArea = MaApplication.getCtrlAreaList();
        List<HashMap<String, Object>> listCtrlDev = MaApplication.getCtrlDevList();
        int s32AreaId;
        int s32ParentId;
        int s32DevParentId;
        String strData;
        String strDevId;
        String strDevAlias;
        HashMap<String, Object> hashMap;

        if (m_context.getUserType() != TapDefined.USER_NORMAL &&
                m_context.getUserType() != TapDefined.USER_TERMINAL) {
            for (int i = 0; i < listCtrlArea.size(); i++) {
                hashMap = listCtrlArea.get(i);
                s32AreaId = XmlDevice.changeStrToS32((String) hashMap.get("NodeId"));
                s32ParentId = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
                SharedPreferencesUtil.saveAreaId(s32AreaId);
                strData = (String) hashMap.get("NodeName");
                m_listTreeBeanArea.add(new TreeBean(s32AreaId, s32ParentId, strData, null));
            }
        }

        for (int i = 0; i < listCtrlDev.size(); i++) {
            hashMap = listCtrlDev.get(i);
            s32DevParentId = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
            strDevId = (String) hashMap.get("DevId");
            strDevAlias = (String) hashMap.get("DevAlias");
            m_listTreeBeanDev.add(new TreeBean(-1, s32DevParentId, strDevId, hashMap, strDevAlias));
        }

        m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
        m_listTreeBeanAreaData.addAll(m_listTreeBeanDev);
    }

    /**
     * Restores the scroll position saved by the scroll listeners when it is non-zero and does not
     * exceed the tree size, then follows any pending alarm. Example: a saved position of 7 with 10
     * beans scrolls both views to row 7; with only 5 beans nothing is restored.
     */
    private void updateList() {

        int offset = MaApplication.getMainListViewPosition();

        if (offset != 0 && m_listTreeBeanAreaData.size() >= offset) {
            m_gvAreaDev.setSelection(offset);
            m_lvAreaDev.setSelection(offset);
        }
        gotoAlarmDevActivity();
    }

    /**
     * Opens the screen for a tapped or alarmed device. An offline device (DevState 0) gets a
     * prompt that depends on its type, or a toast, and nothing more. An online device is recorded
     * in MaApplication as the controlled device. The type checks below then run in order, and the
     * first match picks the activity; an unmatched type opens MaNewIpcNvrXMLVideoActivity. The
     * device map travels with the intent as IT_HMDATA.
     */
    private void gotoDevActivity(HashMap<String, Object> hashMap) {
        int s32DevState = XmlDevice.changeStrToS32((String) hashMap.get("DevState"));
        long s64DevType = XmlDevice.changeStrToS64((String) hashMap.get("DevType"));
        // Recorded before the state check, so the waken dialog and the device-info button act on
        // this device even when it is offline.
        m_strDevId = (String) hashMap.get("DevId");
        if (s64DevType < 0) { //类型为负时，取高位字节按无符号重新拼出类型值
            // Only bits 24 to 31 of the type survive. toHexString of the negative int gives eight
            // hex digits, the last two are that byte, and appending 24 binary zeros moves the byte
            // back into place as a positive number. Example: -16777216 shifted right by 24 is -1,
            // hex ffffffff, byte ff = 255, giving 255 × 2^24 = 4278190080. The map's DevType is
            // overwritten so later readers see this positive form.
            String devTypeStr = Integer.toHexString((int) (s64DevType >> 24)).substring(6);
            int type = Integer.parseInt(devTypeStr, 16);
            devTypeStr = Long.toString(type, 2);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < 24; i++) {
                sb.append("0");
            }
            BigInteger bigInteger = new BigInteger(devTypeStr + sb, 2);
            String devTypeStrBig = bigInteger.toString();
            s64DevType = Long.parseLong(devTypeStrBig);
            hashMap.put("DevType", devTypeStrBig);
        }
        LogUtil.e("++++s64DevType+++++++++" + s64DevType + "____"+ Integer.toHexString((int) (s64DevType >> 24)));
        // State 0 handling: Wi-Fi panels get the configuration dialog, the HiFi, HiFi mini, Gsm65
        // and VFD panels get the smart-only dialog, and checkIsDoorBellH265 types get the doorbell
        // dialog. checkIsLowJsonCB types get the waken dialog, and every other type gets the
        // offline toast.
        if (s32DevState == 0) {
            if (DeviceUtil.checkIsWiFiPanel(s64DevType)) {
                showConfigureWifiDialog(0);
            } else if (DeviceUtil.checkIsHiFiPanel(s64DevType) ||
                    DeviceUtil.checkIsHiFiMiniPanel(s64DevType) ||
                    DeviceUtil.checkIsWiFiGsm65Panel(s64DevType) ||
                    DeviceUtil.checkIsHiFiVfdPanel(s64DevType)) {
                showHiFiConfigureWifiDialog();
            } else if (DeviceUtil.checkIsDoorBellH265(s64DevType)) {
                showDoorBellConfigureWifiDialog();
            } else if (DeviceUtil.checkIsLowJsonCB(s64DevType)) {
                showAwakenDev();
            } else {
                ToastUtil.showTips(R.string.all_dev_offline);
            }
            return;
        }
        MaApplication.setCtrlDevId((String) hashMap.get("DevId"));
        MaApplication.setCtrlDevType(s64DevType);
        Intent intent;
        // The panel check comes first, so a type that is both a panel and one of the later types
        // opens a panel screen. Within panels, the max and Gsm4A to Gsm4D checks are tested before
        // the Gsm66 check.
        if (DeviceUtil.checkIsPanel(s64DevType)) {
            if (DeviceUtil.checkIsMaxPanel(s64DevType)
                    || DeviceUtil.checkIsGsm4A(s64DevType) || DeviceUtil.checkIsGsm4B(s64DevType)
                    || DeviceUtil.checkIsGsm4C(s64DevType) || DeviceUtil.checkIsGsm4D(s64DevType)) {
                intent = new Intent(m_context, MaNewB2cIndex7688Activity.class);
            } else if (DeviceUtil.checkIsWiFiGsm66Panel(s64DevType)) {
                intent = new Intent(m_context, MaB2cIndexNewActivity.class);
            } else {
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
            intent = new Intent(m_context, MaNewNbActivity.class);
        } else if (DeviceUtil.checkIsHuiYun(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIsDvrJsonB0(s64DevType) || DeviceUtil.checkIsDvrJsonB1(s64DevType) ||
                DeviceUtil.checkIsDvrJsonB2(s64DevType) || DeviceUtil.checkIsDvrJsonB6(s64DevType) ||
                DeviceUtil.checkIsDvrJsonB8(s64DevType) || DeviceUtil.checkIsDvrJsonB9(s64DevType) ||
                DeviceUtil.checkIsDvrJsonCn(s64DevType)) {
            intent = new Intent(m_context, MaNewIpcNvrJsonVideoActivity.class);
        } else if (DeviceUtil.checkIsGsm6B(s64DevType) || DeviceUtil.checkIsGsm6C(s64DevType)) {
            intent = new Intent(m_context, StHomeActivity.class);
        } else if (DeviceUtil.checkIs4Gpanel(s64DevType)) {
            intent = new Intent(m_context, StNew4GPanelActivity.class);
        } else {
            intent = new Intent(m_context, MaNewIpcNvrXMLVideoActivity.class);
        }
        intent.putExtra("IT_HMDATA", hashMap);
        // While paused, the intent is logged and dropped. The IT_ALARM_INFO_SEE broadcast can
        // clear m_bIsClose first for a device in the list.
        if (!m_bIsClose) {
            startActivity(intent);
        } else {
            LogUtil.d("Page is close");
        }
    }

    /**
     * Offers AP or smart configuration for a Wi-Fi panel. The features type is stored for the
     * button handlers in m_onClickListener, which read it when a button is tapped. Each call
     * builds a new dialog and overwrites m_dialogConfigureWifi, which those handlers dismiss.
     */
    private void showConfigureWifiDialog(int featurestype) {
        m_s32AdditionalFeaturesType = featurestype;
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi, null);
        ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * The Dialog object is created once and then reused, but its content view is inflated again on
     * every call, so m_tvWaken and m_tvDevInfo always point at the current content. Width is fixed
     * at 200 dp and the height wraps its content.
     */
    private void showAwakenDev() {

        if (m_dialogWaken == null) {
            m_dialogWaken = new Dialog(m_context, R.style.myAlarmTypeDialog);
        }
        View viewWaken = View.inflate(m_context, R.layout.dialog_waken_dev, null);
        m_dialogWaken.setContentView(viewWaken);
        Window window = m_dialogWaken.getWindow();
        window.setGravity(Gravity.CENTER | Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewUtil.dp2px(200);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvWaken = (TextView)viewWaken.findViewById(R.id.tv_waken);
        m_tvWaken.setOnClickListener(m_onClickListener);
        m_tvDevInfo = (TextView)viewWaken.findViewById(R.id.tv_dev_info);
        m_tvDevInfo.setOnClickListener(m_onClickListener);
        m_dialogWaken.show();
    }
    /**
     * Like showConfigureWifiDialog but with only the smart option. It leaves
     * m_s32AdditionalFeaturesType as it is, so a smart tap uses whatever value was stored last.
     */
    private void showHiFiConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_hifi, null);
        ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Doorbell variant: it offers the tv_fish_eye_ap option or closing the dialog without
     * configuring.
     */
    private void showDoorBellConfigureWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_configure_wifi_door_bell_265, null);
        ViewUtil.setViewListener(view, R.id.tv_fish_eye_ap, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
        m_dialogConfigureWifi = builder.create();
        m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);
        m_dialogConfigureWifi.show();
    }

    /**
     * Delete, edit, info and the alarm switch are shown for every role. Role 9 also gets sharing,
     * role 8 gets assigning, and role 5 loses delete. The SMS entry appears only when
     * SharedPreferencesUtil.isServeSms returns true.
     */
    private void showEditDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_area_dev_edit, null);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_info, m_onClickListener);
        int s32Role = m_context.getUserType();
        switch (s32Role) {
            case 9:
                ((TextView) ViewUtil.setViewListener(view, R.id.tv_share_dev, m_onClickListener)).setVisibility(View.VISIBLE);
                break;
            case 8:
                ((TextView) ViewUtil.setViewListener(view, R.id.tv_assign_dev, m_onClickListener)).setVisibility(View.VISIBLE);
                break;
            case 5:
                tvDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        ((TextView) ViewUtil.setViewListener(view, R.id.tv_alarm_switch, m_onClickListener)).setVisibility(View.VISIBLE);
        if (SharedPreferencesUtil.isServeSms()) {
            ((TextView) ViewUtil.setViewListener(view, R.id.tv_sms, m_onClickListener)).setVisibility(View.VISIBLE);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_edit_dev, m_onClickListener);

        m_dialogEditDev = builder.create();
        m_dialogEditDev.setView(view, 0, 0, 0, 0);
        m_dialogEditDev.show();
    }

    /**
     * A node with id -1 is a recipient leaf in the share tree, so the dialog offers unsharing with
     * that one account. Any other node is a device, so the dialog offers unsharing with all its
     * recipients. The node rides on the view's tag for the click handler.
     */
    private void showEditShareDeviceDialog(TreeNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_share_dev_edit, null);
        if (node.getId() == -1) {
            TextView tvUnshare = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_single, m_onClickListener);
            tvUnshare.setTag(node);
        } else {
            view.findViewById(R.id.tv_unshare_single).setVisibility(View.GONE);
            TextView tvUnshare = (TextView) ViewUtil.setViewListener(view, R.id.tv_unshare_multiple, m_onClickListener);
            tvUnshare.setVisibility(View.VISIBLE);
            tvUnshare.setTag(node);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_unshare, m_onClickListener);

        m_dialogEditShareDev = builder.create();
        m_dialogEditShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditShareDev.show();
    }

    /**
     * The same split for the tree of devices shared with this account. A leaf (id -1) is a device
     * and offers delete plus its alarm switch. An inner node is a sharing account and offers
     * deleting all of its devices.
     */
    private void showEditOthersShareDeviceDialog(TreeNode node) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_others_share_dev_edit, null);
        if (node.getId() == -1) {
            TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_single, m_onClickListener);
            tvDelete.setTag(node);
            TextView tvAlarmSwitch = (TextView) ViewUtil.setViewListener(view, R.id.tv_others_share_dev_alarm_switch, m_onClickListener);
            tvAlarmSwitch.setVisibility(View.VISIBLE);
            tvAlarmSwitch.setTag(node);
        } else {
            view.findViewById(R.id.tv_delete_shared_single).setVisibility(View.GONE);
            TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_shared_multiple, m_onClickListener);
            tvDelete.setVisibility(View.VISIBLE);
            tvDelete.setTag(node);
        }
        ViewUtil.setViewListener(view, R.id.tv_cancel_delete_shared, m_onClickListener);

        m_dialogEditOthersShareDev = builder.create();
        m_dialogEditOthersShareDev.setCanceledOnTouchOutside(false);
        m_dialogEditOthersShareDev.setView(view, 0, 0, 0, 0);
        m_dialogEditOthersShareDev.show();
    }

    /**
     * Must run after the GetAccountInfo reply has filled m_hmCurrentDevInfo. The stored Alias
     * pre-fills the field, with the cursor placed at its end.
     */
    private void showEditNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_edit_name, null);
        ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
        m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);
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
     * m_etToAccount exists only after showShareDevDialog has built its dialog; before that this
     * call has no effect.
     */
    private void setShareDevDialogAccount(String strAccount) {
        if (m_etToAccount != null) {
            m_etToAccount.setText(strAccount);
            m_etToAccount.setSelection(strAccount.length());
        }
    }

    /**
     * The positive button's listener is replaced after show(), because getButton only works once
     * the dialog is shown. This keeps the dialog open with a hint when the account is empty; the
     * builder's null listener would otherwise close it on any tap. The scan icon opens
     * MaCaptureActivity with ACTIVITY_CLASS 3.
     */
    private void showShareDevDialog(final String strDevId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        View view = View.inflate(m_context, R.layout.dialog_device_share, null);
        m_etToAccount = (EditText) view.findViewById(R.id.et_to_account);
        ViewUtil.setViewListener(view, R.id.iv_scan, new View.OnClickListener() {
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
        alertDialog.setView(view, 0, 0, 0, 0);
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String toAccount = m_etToAccount.getText().toString().trim();
                if (TextUtils.isEmpty(toAccount)) {
                    ToastUtil.showTips(R.string.register_null_hint);
                } else {
                    alertDialog.dismiss();
                    reqShareDevice(strDevId, toAccount);
                }
            }
        });
    }

    /**
     * Queues a DelDev request carrying the device's area id and this handset's uuid. The loading
     * dialog stays up until m_handler receives any XML reply. A successful DelDev reply starts a
     * reload of the area list.
     */
    private void reqDeleteDevice(String strDev, int s32AreaId) {

        m_loadingDialog.show();

        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("DevId", XmlDevice.setStrValue(strDev));
        hmResult.put("AreaId", XmlDevice.setS32Value(s32AreaId));
        hmResult.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("DelDev");
        structTask.setMapLabel(hmResult);
        structTask.setTapDef(TapDefined.CMD_DEL_DEV);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Queues a ShareTo request from the signed-in account to strToAccount. The reply only produces
     * a success or failure toast.
     */
    private void reqShareDevice(String strDevId, String strToAccount) {

        m_loadingDialog.show();

        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("Token", XmlDevice.setStrValue("APP"));
        hmResult.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("DevId", XmlDevice.setStrValue(strDevId));
        hmResult.put("ToAccount", XmlDevice.setStrValue(strToAccount));
        hmResult.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ShareTo");
        structTask.setMapLabel(hmResult);
        structTask.setTapDef(TapDefined.CMD_SHARE_DEV);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Needs the record fetched by reqGetDevInfo; without one, the rename dialog is closed and a
     * failure toast shown. The record is sent back whole, with only ReqAccount and Alias
     * overwritten.
     */
    private void reqEditDeviceInfo(String strAlias) {
        if (m_hmCurrentDevInfo == null) {
            m_dialogEditName.dismiss();
            ToastUtil.showTips(R.string.all_ctrl_fail);
            return;
        }
        m_loadingDialog.show();

        m_hmCurrentDevInfo.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        m_hmCurrentDevInfo.put("Alias", XmlDevice.setStrValue(strAlias));


        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("ModifyAccountInfo");
        structTask.setMapLabel(m_hmCurrentDevInfo);
        structTask.setTapDef(TapDefined.CMD_MODIFY_ACCOUNT_INFO);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    private void regGetAreaList() {
        // Only one list reload may run at a time. The flag is cleared by the device-list handler,
        // by the area and device list error branches, by the pull-refresh timeout, or by
        // onActivityResult.
        if(m_bIsDevListUpdating){
            return;
        }
        m_bIsDevListUpdating = true;
        // ReqMark comes from the host activity. A reply whose entry count equals Total is stored
        // and leads into regGetDevList.
        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAreaList");
        structTask.setMapLabel(hmResult);
        structTask.setResId(R.array.GetAreaList);
        structTask.setTapDef(TapDefined.CMD_GET_AREA_LIST);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Requests one page of devices. OffPos is 0 for a fresh load and otherwise the number of
     * devices already held, so pages follow on from each other. Example: Total 25 with 10 per
     * reply asks from 0, then 10, then 20, and stops once 25 are held or a page comes back empty.
     * The UserData timestamp lets the reply handler ignore answers to older requests.
     */
    private void regGetDevList() {
        m_LongTime = Calendar.getInstance().getTimeInMillis();
        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("Account", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("ReqMark", XmlDevice.setS32Value(m_context.getReqMarkMain()));
        hmResult.put("UserData", XmlDevice.setS64Value(m_LongTime));
        String strOffPos = m_IsClear ? String.valueOf(0) : XmlDevice.setS32Value(m_listMapCtrlDev.size());
        hmResult.put("OffPos", strOffPos);

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetDevList");
        structTask.setMapLabel(hmResult);
        structTask.setResId(R.array.GetDevList);
        if (m_bIsCtrlInfo) {
            structTask.setTapDef(TapDefined.CMD_GET_DEV_LIST_NEW);
        } else {
            structTask.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        }

        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Asks the server how many spaces (rooms) the account has. The JSON reply on m_handler resets
     * the room list and starts paging with regGetSpaceList.
     */
    private void regGetSpaceNum() {
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_COUNT);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_COUNT");
            jsonObject.put("Account", MaApplication.getAccount());

            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to 5 spaces starting at m_s32Offset. The reply handler keeps calling this method
     * until the count from regGetSpaceNum is reached.
     */
    private void regGetSpaceList() {
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_INFO");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("Offset", m_s32Offset);
            int every = 5;
            jsonObject.put("Count", every);

            byte[] bytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytes, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops any earlier record first, so the rename flow cannot reuse another device's info. The
     * reply, parsed on a worker thread, refills the record and opens the rename dialog.
     */
    private void reqGetDevInfo(String strDevId) {
        if (m_hmCurrentDevInfo != null) {
            m_hmCurrentDevInfo.clear();
            m_hmCurrentDevInfo = null;
        }
        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("IsOnlyTotal", "BOL|F");
        hmResult.put("ReqType", XmlDevice.setS32Value(6));
        hmResult.put("AccountId", XmlDevice.setStrValue(strDevId));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetAccountInfo");
        structTask.setMapLabel(hmResult);
        structTask.setTapDef(TapDefined.CMD_GET_ACCOUNT_INFO);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    /**
     * Runs after the last GetDevList page has been merged: it persists the list (sub-account lists
     * when the user type is 8), sets up connections, rebuilds the tree, and ends the update.
     */
    private Handler m_handlerDevList = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Nothing is stored when the merged list is empty, so the devices cached earlier in
            // MaApplication and the database stay as they were.
            if (m_listMapCtrlDev.size() > 0) {
                int s32UserType = m_context.getUserType();
                if (s32UserType == TapDefined.USER_STEWARD) {
                    MaApplication.setSubDevList(m_listMapCtrlDev);
                    m_dataBase.insertSubDeviceInfo(m_listMapCtrlDev);
                } else {
                    MaApplication.setMainDevList(m_listMapCtrlDev);
                    m_dataBase.insertDeviceInfo(m_listMapCtrlDev);
                }
            }
            // When isHaveP2p returns false, connection mode 5 is saved for each device id instead.
            if (SharedPreferencesUtil.isHaveP2p()) {
                NetProcess.initP2P();
            } else {
                for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
                    HashMap<String, Object> hmCtrlDev = m_listMapCtrlDev.get(i);
                    String strDevId = (String) hmCtrlDev.get("DevId");
                    SharedPreferencesUtil.saveConnectionMode(strDevId, 5);
                }
            }

            // The tree is rebuilt before the updating flag is cleared and before the pull-refresh
            // spinner stops.
            initData();
            m_bIsDevListUpdating = false;
            if (m_bIsPullDownRefresh) {
                m_bIsPullDownRefresh = false;
                m_srlAreaDev.setRefreshing(false);
            }
            ToastUtil.showTips(R.string.setting_device_list_update_success);
            updateList();
            return false;
        }
    });

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Replies to the XML task queue and to JSON server requests both arrive here. Message
            // 17185 is the delayed reload posted by reqAreaList.
            if (msg.what == MsgDefined.CMD_XML || msg.what == MsgDefined.CMD_JSON) {
                if (msg.what == MsgDefined.CMD_XML) {
                    StructDocument structDocument = (StructDocument) msg.obj;
                    if (structDocument == null) {
                        return false;
                    }
                    Document doc = structDocument.getDocument();
                    String[] arrayLabels = structDocument.getArrayLabels();
                    // The last label names the request that this reply answers, and it selects the
                    // branch below.
                    String thirdLabel = arrayLabels[arrayLabels.length - 1];
                    // Any XML reply closes the loading dialog, whichever request opened it.
                    if (m_loadingDialog.isShowing()) {
                        m_loadingDialog.dismiss();
                    }
                    if ("DelDev".equals(thirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            regGetAreaList();

                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("GetAreaList".equals(thirdLabel)) {
                        HashMap<String, Object> hmData = structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        // The area list is accepted only when Err is 00 and the number of entries
                        // equals Total. Otherwise the update ends without fetching devices, and a
                        // running pull-refresh spinner waits for the 10-second timer.
                        if ("00".equals(strErr)) {
                            int s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> listCtrlArea = (List<HashMap<String, Object>>) hmData.get("Ln");
                            if (listCtrlArea != null && listCtrlArea.size() == s32Total) {

                                int userType = m_context.getUserType();
                                // Steward accounts keep their areas in the separate sub-area
                                // store.
                                if (userType == TapDefined.USER_STEWARD) {
                                    MaApplication.setSubAreaList(listCtrlArea);
                                    m_dataBase.insertSubAreaInfo(listCtrlArea);
                                } else {
                                    MaApplication.setMainAreaList(listCtrlArea);
                                    m_dataBase.insertAreaInfo(listCtrlArea);
                                }
                                m_IsClear = true;
                                regGetDevList();
                            } else {
                                m_bIsDevListUpdating = false;
                            }
                        } else {
                            m_bIsDevListUpdating = false;
                        }

                    } else if ("GetDevList".equals(thirdLabel)) {
                        HashMap<String, Object> hmData = structDocument.getHmData();
                        String strErr = (String) hmData.get("Err");
                        String strUserData = (String) hmData.get("UserData");
                        // A reply counts only when Err is 00 and its UserData echoes m_LongTime,
                        // the stamp of the latest request. Any other reply ends the update, stops
                        // the spinner and shows a failure toast.
                        if ("00".equals(strErr) && strUserData != null
                                && strUserData.equals(String.valueOf(m_LongTime))) {
                            // The first page of a fresh load replaces the old device list instead
                            // of being appended to it.
                            if (m_IsClear) {
                                m_listMapCtrlDev.clear();
                                m_IsClear = false;
                            }
                            m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hmData.get("Ln");
                            if (list != null) {
                                // Each page is written to the database as it arrives, in addition
                                // to the write of the full list in m_handlerDevList.
                                m_listMapCtrlDev.addAll(list);
                                m_dataBase.insertDeviceInfo(list);
                            }
                            // Another page is requested while the last page was non-empty and
                            // fewer than Total devices are held; otherwise the merged list is
                            // handed on. Example: Total 12 with pages of 5, 5 and 2 leads to
                            // requests at offsets 5 and 10, and then to m_handlerDevList.
                            if (list != null && list.size() > 0 && m_listMapCtrlDev.size() < m_s32Total) {
                                regGetDevList();
                            } else {
                                m_handlerDevList.sendEmptyMessage(0);
                            }
                        } else {
                            m_bIsDevListUpdating = false;
                            if (m_bIsPullDownRefresh) {
                                m_bIsPullDownRefresh = false;
                                m_srlAreaDev.setRefreshing(false);
                            }
                            ToastUtil.showTips(R.string.login_fail);
                        }
                    } else if ("GetAccountInfo".equals(thirdLabel)) {
                        // Parsed on a worker thread, where the first Ln record becomes
                        // m_hmCurrentDevInfo. onPostExecute opens the rename dialog on the main
                        // thread only when Err was 00 and a record was found.
                        new AsyncTask<StructDocument, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                HashMap<String, Object> hmData = XmlDevice.parseLnList(document, structDocument.getArrayLabels());
                                String strErr = XmlDevice.getStrValue((String) hmData.get("Err"));
                                if ("00".equals(strErr)) {
                                    List list = (List) hmData.get("Ln");
                                    if (list != null && !list.isEmpty()) {
                                        m_hmCurrentDevInfo = (HashMap<String, String>) list.get(0);
                                    }
                                    return m_hmCurrentDevInfo != null ? CMD_SUCCESS : -1;
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                if (result == CMD_SUCCESS) {
                                    showEditNameDialog();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    } else if ("ModifyAccountInfo".equals(thirdLabel)) {
                        // On success, the alias from the dialog is applied locally under the
                        // record's AccountId and the tree is rebuilt on the worker thread.
                        // updateList then runs on the main thread.
                        new AsyncTask<StructDocument, Void, Integer>() {
                            @Override
                            protected Integer doInBackground(StructDocument... params) {
                                StructDocument structDocument = params[0];
                                Document document = structDocument.getDocument();
                                HashMap<String, String> hmData = XmlDevice.parseThird(document);
                                String strErr = XmlDevice.getStrValue(hmData.get("Err"));
                                if ("00".equals(strErr)) {
                                    String strDevId = XmlDevice.getStrValue(m_hmCurrentDevInfo.get("AccountId"));
                                    DeviceUtil.updateDevAlias(strDevId, m_strAlias);
                                    initData();
                                    return CMD_SUCCESS;
                                }
                                return -1;
                            }

                            @Override
                            protected void onPostExecute(Integer result) {
                                super.onPostExecute(result);
                                if (result == CMD_SUCCESS) {
                                    updateList();
                                } else {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }
                        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, structDocument);
                    } else if ("GetShareDevList".equals(thirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            // ReqMark tells which of the two share queries this reply answers.
                            // getReqMark returns 0 when the value cannot be read, and 0 matches
                            // neither branch.
                            int s32ReqMark = getReqMark(doc);
                            if (s32ReqMark == REQ_MARK_SHARE) {
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                                // The tree is rebuilt from scratch. The root is the first main
                                // area, and devices get ids root + 1, root + 2 and so on in the
                                // map's iteration order. Each recipient account is a leaf with id
                                // -1 under its device. Example: root 1 with devices A (two
                                // recipients) and B gives A = 2, B = 3, and two leaves with parent
                                // 2.
                                m_listShareData.clear();
                                List<HashMap<String, Object>> mainAreaList = MaApplication.getMainAreaList();
                                if (mainAreaList != null && mainAreaList.size() > 0) {
                                    HashMap<String, Object> hashMap = mainAreaList.get(0);
                                    m_s32ShareRootId = XmlDevice.changeStrToS32((String) hashMap.get("NodeId"));
                                    int s32Parent = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
                                    String name = (String) hashMap.get("NodeName");
                                    m_listShareData.add(new TreeBean(m_s32ShareRootId, s32Parent, name, new HashMap<String, Object>()));
                                }
                                HashMap<String, Object> hmData = XmlDevice.parseLnSnList(doc, arrayLabels, "DevId");
                                Iterator iterator = hmData.entrySet().iterator();
                                int s32Index = m_s32ShareRootId + 1;
                                while (iterator.hasNext()) {
                                    Map.Entry entry = (Map.Entry) iterator.next();
                                    HashMap<String, Object> hashMap = (HashMap<String, Object>) entry.getValue();
                                    String strDevId = (String) hashMap.get("DevId");
                                    String strDev = XmlDevice.getStrValue(strDevId);
                                    m_listShareData.add(new TreeBean(s32Index, m_s32ShareRootId, strDev, hashMap));
                                    List<HashMap<String, String>> listChildren = (List<HashMap<String, String>>) hashMap.get("Sn");
                                    if (listChildren != null) {
                                        for (HashMap<String, String> child : listChildren) {
                                            String toAccount = child.get("ToAccount");
                                            String strToAccount = XmlDevice.getStrValue(toAccount);
                                            m_listShareData.add(new TreeBean(-1, s32Index, strToAccount, null));
                                        }
                                    }
                                    s32Index++;
                                }
                            } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                // Each distinct FromAccount gets the next id after the root the
                                // first time it appears, and every shared device becomes a leaf
                                // (id -1) under its account. Example: root 1 with rows (X, d1),
                                // (Y, d2), (X, d3) gives X = 2 and Y = 3, with d1 and d3 under 2
                                // and d2 under 3. All the device ids are then saved to the
                                // database.
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                                HashMap<String, Object> hmData = XmlDevice.parseLnListNoType(doc, arrayLabels);
                                List<HashMap<String, Object>> listChild = (List<HashMap<String, Object>>) hmData.get("Ln");
                                List<HashMap<String, Object>> mainAreaList = MaApplication.getMainAreaList();
                                if (mainAreaList != null && mainAreaList.size() > 0) {
                                    HashMap<String, Object> hashMap = mainAreaList.get(0);
                                    m_s32OthersShareRootId = XmlDevice.changeStrToS32((String) hashMap.get("NodeId"));
                                    int s32Parent = XmlDevice.changeStrToS32((String) hashMap.get("ParentId"));
                                    String name = (String) hashMap.get("NodeName");
                                    m_listOthersShareData.add(new TreeBean(m_s32OthersShareRootId, s32Parent, name, null));
                                }
                                String strFromAccount;
                                String strDevId;
                                int s32FromAccountId = m_s32OthersShareRootId + 1;
                                if (listChild != null) {
                                    HashMap<String, Integer> hmMap = new HashMap<>();
                                    List<String> listDeviceId = new ArrayList<>();
                                    for (int i = 0; i < listChild.size(); i++) {
                                        HashMap<String, Object> hashMap = listChild.get(i);
                                        strFromAccount = (String) hashMap.get("FromAccount");
                                        if (!hmMap.containsKey(strFromAccount)) {
                                            m_listOthersShareData.add(new TreeBean(s32FromAccountId, m_s32OthersShareRootId, strFromAccount, null));
                                            hmMap.put(strFromAccount, s32FromAccountId);
                                            s32FromAccountId++;
                                        }
                                        strDevId = (String) hashMap.get("DevId");
                                        listDeviceId.add(strDevId);
                                        int s32AccountId = hmMap.get(strFromAccount);
                                        m_listOthersShareData.add(new TreeBean(-1, s32AccountId, strDevId, hashMap));

                                    }
                                    m_dataBase.insertShareDeviceId(listDeviceId);
                                }
                            }
                        } else {
                            // On failure, the pending-update flag for the tree in question is
                            // still cleared, and the others-share tree is emptied.
                            int s32ReqMark = getReqMark(doc);
                            if (s32ReqMark == REQ_MARK_SHARE) {
                                SharedPreferencesUtil.saveUpdateShareNotification(false);
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                            } else if (s32ReqMark == REQ_MARK_OTHERS_SHARE) {
                                SharedPreferencesUtil.saveUpdateOthersShareNotification(false);
                                m_listOthersShareData.clear();
                                if (m_bIsPullDownRefresh) {
                                    m_bIsPullDownRefresh = false;
                                }
                            }
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("ShareTo".equals(thirdLabel) || "UnShareTo".equals(thirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    } else if ("DelShare".equals(thirdLabel)) {
                        if (XmlDevice.parseReqIsSuccess(doc, arrayLabels)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                } else if (msg.what == MsgDefined.CMD_JSON) {
                    LogUtil.d("JSON_CMD:" + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int cmd = jsonObject.getInt("Cmd");
                        int ack = jsonObject.getInt("Ack");
                        switch (cmd) {
                            // A successful count reply restarts room loading. The list is emptied,
                            // the offset reset, paging begun when m_bIsCtrlInfo is set, and the
                            // all-devices entry with SpaceId 0 added. The page request is only
                            // queued here, so its reply is handled after this entry has been
                            // added.
                            case MsgDefined.JSON_SERVER_SPACE_COUNT:
                                if (ack == 0) {
                                    m_count = jsonObject.getInt("Count");
                                    m_listAreaInfo.clear();
                                    m_s32Offset = 0;
                                    if (m_bIsCtrlInfo) {
                                        regGetSpaceList();
                                    }
                                    SpaceInfo spaceInfo = new SpaceInfo();
                                    spaceInfo.setSpaceId(0);
                                    spaceInfo.setName(m_context.getString(R.string.room_device_num));
                                    spaceInfo.setType(0);
                                    m_listAreaInfo.add(spaceInfo);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_SPACE_INFO:
                                if (ack == 0) {
                                    JSONArray jsonArrayL = jsonObject.getJSONArray("L");
                                    for (int i = 0; i < jsonArrayL.length(); i++) {
                                        SpaceInfo spaceInfo = new SpaceInfo();
                                        int id = jsonArrayL.getJSONObject(i).getInt("SpaceId");
                                        String name = jsonArrayL.getJSONObject(i).getString("Name");
                                        int type = jsonArrayL.getJSONObject(i).getInt("Type");
                                        spaceInfo.setSpaceId(id);
                                        spaceInfo.setName(name);
                                        spaceInfo.setType(type);
                                        m_listAreaInfo.add(spaceInfo);
                                    }
                                    // More pages are requested while fewer than m_count spaces are
                                    // held, not counting the all-devices entry. Example: a count
                                    // of 12 with 5 per page gives list sizes 6, 11 and 13, with
                                    // next offsets 5 and 10; at size 13 the list is complete.
                                    if (m_count > m_listAreaInfo.size() - 1) {
                                        m_s32Offset = m_listAreaInfo.size() - 1;
                                        regGetSpaceList();
                                    }
                                }
                                break;
                            default:
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after each XML or JSON message that was not dropped earlier. Once the room
                // list is complete, the selection goes back to 0 if it fell out of range, the
                // room's devices are recomputed and the tabs rebuilt. Example: a selected index of
                // 4 after the list shrinks to 3 entries falls back to 0.
                if (m_listAreaInfo.size() > 0) {
                    if (m_count == m_listAreaInfo.size() - 1) {
                        if (m_s32SelectArea >= m_listAreaInfo.size()) {
                            m_s32SelectArea = 0;
                        }
                        m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                        initDevColNUm();
                        m_adaptDev.notifyDataSetChanged();
                        m_adaptLineDev.notifyDataSetChanged();
                        getSelectSpaceUi();
                    }
                }
            } else if (msg.what == 17185) {
                // Delayed reload posted by reqAreaList. It passes through the same in-progress
                // guard in regGetAreaList.
                regGetAreaList();
            }
            return false;
        }
    });

    private BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Share and unshare pushes only mark both share trees as needing a refresh. Device add
            // and delete pushes reload the list at once. State changes mark only the others-share
            // tree.
            if ("ACTION_SHARE_NOTIFICATION".equals(action)) {
                int s32Type = intent.getIntExtra("IT_SHARE_NOTIFICATION_TYPE", -1);
                switch (s32Type) {
                    case TapDefined.PUSH_INFO_SHARE_ACTION_CANCEL_SHARE:
                    case TapDefined.PUSH_INFO_SHARE_ACTION_SHARE:
                        SharedPreferencesUtil.saveUpdateShareNotification(true);
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;
                    case TapDefined.PUSH_INFO_SHARE_ACTION_DELETE_DEVICE:
                    case TapDefined.PUSH_INFO_SHARE_ACTION_ADD_DEVICE:
                        regGetAreaList();
                        break;
                    case TapDefined.PUSH_INFO_SHARE_ACTION_STATE_CHANGES:
                        SharedPreferencesUtil.saveUpdateOthersShareNotification(true);
                        break;
                    default:
                        break;
                }
            } else if ("ACTION_UPDATE_MAIN_DEV_LIST".equals(action)) {
                reqAreaList();
            } else if ("ACTION_UPDATE_MADATABASE".equals(action)) {
                // Swaps in a new database handle, then reloads the device list from its cache, or
                // from the server when the cache is empty.
                m_dataBase = new MaDataBase();
                if (m_dataBase.fetchDeviceAllData() == null || m_dataBase.fetchDeviceAllData().size() == 0) {
                    regGetAreaList();
                } else {
                    m_listMapCtrlDev.clear();
                    m_listMapCtrlDev.addAll(m_dataBase.fetchDeviceAllData());
                }

            } else if ("ACTION_UPDATE_ALARM_STATUS".equals(action)) {
                // The room list holds the same map objects as m_listMapCtrlDev, so the new
                // AlarmState is visible through both lists. Both adapters redraw on each match.
                for (int i = 0; i < m_listSelectSpaceDev.size(); i++) {
                    HashMap<String, Object> hashMap = m_listSelectSpaceDev.get(i);
                    if (hashMap.get("DevId").equals(intent.getStringExtra("IT_DEV_ID"))) {
                        hashMap.put("AlarmState", XmlDevice.changeS32ToStr(intent.getIntExtra("IT_ALARM_STATUS", 0)));
                        m_adaptLineDev.notifyDataSetChanged();
                        m_adaptDev.notifyDataSetChanged();
                    }
                }
            } else if ("ACTION_APP_LOGOUT".equals(action)) {
                int s32Tip = intent.getIntExtra("IT_DATA_KEY", -1);
                // The extra is used as a string resource id for the dialog message. Without it
                // (-1), no dialog is shown.
                if (s32Tip != -1) {
                    showLogoutDialog(s32Tip);
                }
            } else if ("ACTION_UPDATE_SERVER_INFO".equals(action)) {
                int s32Category = intent.getIntExtra("IT_SERVER_INFO_UPDATE", -1);
                // The list is reloaded only after a server-info update that reports success.
                if (s32Category == ConstantDefined.RESULT_SUCCESS) {
                    reqAreaList();
                }
            } else if ("IT_ALARM_INFO_SEE".equals(action)) {
                // Bean names are DevIds, as set by initData. A match clears m_bIsClose so
                // gotoDevActivity can open the screen even while paused. The alarm navigation is
                // then triggered through m_handlerUi.
                for (int i = 0; i < m_listTreeBeanDev.size(); i++) {
                    String devid = intent.getStringExtra("IT_DEV_ID");
                    String devname = m_listTreeBeanDev.get(i).getName();
                    if (devname.equals(devid)) {
                        m_bIsClose = false;
                    }
                }
                m_bIsGoToDeviceActivity = true;
                m_handlerUi.sendEmptyMessage(CMD_SUCCESS);
            }
        }
    };

    private Handler m_handlerUi = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            // Every message first ends a pending pull-refresh. If the spinner is still running,
            // the updating flag is cleared too, so the next reload can start after a lost reply.
            // Message CMD_SUCCESS then follows a pending alarm, -CMD_SUCCESS sends one waken
            // request, and message 0 from onRefresh only does the cleanup.
            if (m_bIsPullDownRefresh) {
                if (m_srlAreaDev.isRefreshing()) {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            if (msg.what == CMD_SUCCESS) {
                gotoAlarmDevActivity();
            }
            if (msg.what == -CMD_SUCCESS) {
                reqWakenDev();
            }
            return false;
        }
    });

    /**
     * Sends one Waken request for the device last handled by gotoDevActivity. The waken button
     * queues ten of these requests.
     */
    private void reqWakenDev() {
        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("UserData", XmlDevice.setStrValue(0.0F));
        hmResult.put("DevId", XmlDevice.setStrValue(m_strDevId));

        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("Waken");
        structTask.setMapLabel(hmResult);
        structTask.setResId(R.array.Waken);
        structTask.setTapDef(TapDefined.CMD_ONE_KEY_WAKEN);

        TaskDispatcher.getInstance().addTask(structTask);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int s32Id = v.getId();
            switch (s32Id) {
                case R.id.tv_dev_info:
                    m_dialogWaken.dismiss();
                    Intent devInfoIntent = new Intent(m_context, SettingDecInfoJsonActivity.class);
                    devInfoIntent.putExtra("IT_DEV_ID", m_strDevId);
                    startActivity(devInfoIntent);
                    break;
                case R.id.tv_waken:
                    m_dialogWaken.dismiss();
                    // Ten messages with delays of 0, 1000, up to 9000 ms produce ten waken
                    // requests spread over nine seconds.
                    for (int i = 0; i < 10; i++) {
                        Message message = new Message();
                        message.what = -CMD_SUCCESS;
                        m_handlerUi.sendMessageDelayed(message, i * 1000);
                    }
                    break;
                case R.id.tv_ap: {
                    // Features type 2 skips the host choice and opens MaApConfigColorHostActivity
                    // directly. The type is reset to 0 on either path.
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiApDialog();
                    } else {
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_fish_eye_ap: {
                    startActivity(new Intent(m_context, MaApConfigFishEye265Activity.class));
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_smart: {
                    if (m_s32AdditionalFeaturesType != 2) {
                        showSelectWifiConfigDialog();
                    } else {
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
                    }
                    m_s32AdditionalFeaturesType = 0;
                    m_dialogConfigureWifi.dismiss();
                }
                break;
                case R.id.tv_no_configure:
                    m_dialogConfigureWifi.dismiss();
                    break;
                // The selected device map's NodeId is sent as its area id.
                case R.id.tv_delete_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    int s32AreaId = XmlDevice.changeStrToS32((String) m_hmSelectDev.get("NodeId"));
                    m_strDevIdDel = strDevId;
                    m_s64DevTypeDel = XmlDevice.changeStrToS64((String) m_hmSelectDev.get("DevType"));
                    reqDeleteDevice(strDevId, s32AreaId);
                }
                break;
                case R.id.tv_edit_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    // This only fetches the record; the rename dialog opens when the
                    // GetAccountInfo reply arrives.
                    reqGetDevInfo(strDevId);
                }
                break;
                case R.id.tv_alarm_switch: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_info: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaDevDetailInfoActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_sms: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, SettingSmsJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_policy: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaPolicyInformationJsonActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_upload_pictures: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    Intent intent = new Intent(m_context, MaPolicyUploadPicturesActivity.class);
                    intent.putExtra("IT_DEV_ID", strDevId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_share_dev: {
                    m_dialogEditDev.dismiss();
                    String strDevId = (String) m_hmSelectDev.get("DevId");
                    showShareDevDialog(strDevId);
                }
                break;
                case R.id.tv_cancel_edit_dev:
                    m_dialogEditDev.dismiss();
                    break;
                case R.id.tv_unshare_multiple: {
                    m_dialogEditShareDev.dismiss();
                    TreeNode node = (TreeNode) v.getTag();
                    String strDev = node.getName();
                    StringBuilder strDel = new StringBuilder();
                    strDel.append(",");
                    List<TreeNode> listChildren = node.getChildren();
                    if (listChildren != null && listChildren.size() > 0) {
                        for (int i = 0; i < listChildren.size(); i++) {
                            TreeNode child = listChildren.get(i);
                            String strToAccount = child.getName();
                            strDel.append(strToAccount);
                            strDel.append(",");
                        }
                    }
                    if (TextUtils.isEmpty(strDev)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        m_dialogEditShareDev.dismiss();
                    }
                }
                break;
                case R.id.tv_unshare_single: {
                    m_dialogEditShareDev.dismiss();
                    TreeNode node = (TreeNode) v.getTag();
                    String strDev = node.getParent().getName();
                    String toAccount = node.getName();
                    if (!TextUtils.isEmpty(strDev) && !TextUtils.isEmpty(toAccount)) {
                        StringBuilder strDel = new StringBuilder();
                        strDel.append(",");
                        strDel.append(toAccount);
                        strDel.append(",");
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
                break;
                case R.id.tv_delete_shared_multiple:
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode node = (TreeNode) v.getTag();
                    String strDev = node.getName();
                    if (TextUtils.isEmpty(strDev)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                case R.id.tv_others_share_dev_alarm_switch: {
                    m_dialogEditOthersShareDev.dismiss();
                    // In the others-share tree a leaf's name is the device id, which is passed to
                    // the alarm switch screen.
                    TreeNode treeNode = (TreeNode) v.getTag();
                    String strId = treeNode.getName();
                    if (TextUtils.isEmpty(strId)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                        return;
                    }
                    Intent intent = new Intent(m_context, MaAlarmPushSwitchActivity.class);
                    intent.putExtra("IT_DEV_ID", strId);
                    startActivity(intent);
                }
                break;
                case R.id.tv_cancel_delete_shared:
                    m_dialogEditOthersShareDev.dismiss();
                    break;
                case R.id.tv_cancel_unshare:
                    m_dialogEditShareDev.dismiss();
                    break;
                case R.id.tv_delete_shared_single: {
                    m_dialogEditOthersShareDev.dismiss();
                    TreeNode treeNode = (TreeNode) v.getTag();
                    String toAccount = treeNode.getName();
                    String thisAccount = treeNode.getParent().getName();
                    if (TextUtils.isEmpty(toAccount) || TextUtils.isEmpty(thisAccount)) {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
                break;
                // The alias is kept in m_strAlias so the ModifyAccountInfo success branch can
                // apply it locally.
                case R.id.tv_sure:
                    m_dialogEditName.dismiss();
                    m_strAlias = m_etEditName.getText().toString();
                    reqEditDeviceInfo(m_strAlias);
                    break;
                case R.id.tv_cancel_edit_name:
                    m_dialogEditName.dismiss();
                    break;

                case R.id.iv_area_set:
                    showAdaptType();
                    break;
                case R.id.iv_add_device:
                    Intent intent = new Intent();
                    intent.setClass(m_context, MaNewSelectAddDevStActivity.class);
                    // The selected room goes to the add-device screen; the cast to Parcelable
                    // relies on SpaceInfo being Parcelable.
                    intent.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                    intent.putExtra("IT_TITLE", true);
                    startActivity(intent);
                    break;

                case R.id.tv_room_name:  //房间管理
                    m_dialogType.dismiss();
                    // The room list and all devices are passed to the room-management screen.
                    // onActivityResult reloads when that screen returns a non-empty IT_PARA list.
                    Intent intent1 = new Intent(m_context, MaNewRoomGroupActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("IT_HMDATA", (ArrayList<? extends Parcelable>) m_listAreaInfo);
                    intent1.putExtras(bundle);
                    intent1.putExtra("IT_PARA", (Serializable) m_listMapCtrlDev);
                    startActivityForResult(intent1, REQUEST_CODE);
                    break;

                case R.id.tv_card_type:  //切换卡片样式
                    // With devices in the room, the card type flips between grid (0) and list (1);
                    // with none, only the empty-state panel is shown. initDevColNUm then
                    // re-applies the column count and visibility for the new type.
                    if (m_listSelectSpaceDev.size() > 0) {
                        if (!m_bIsDevListUpdating) {
                            m_lyAddDev.setVisibility(View.GONE);
                        }
                        if (m_adaptType == 0) {
                            m_adaptType = 1;
                            m_gvAreaDev.setVisibility(View.GONE);
                            m_lvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptLineDev.notifyDataSetChanged();
                        } else {
                            m_adaptType = 0;
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.VISIBLE);
                            m_adaptDev.notifyDataSetChanged();
                        }
                    } else {
                        if (!m_bIsDevListUpdating) {
                            m_lyAddDev.setVisibility(View.VISIBLE);
                            m_lvAreaDev.setVisibility(View.GONE);
                            m_gvAreaDev.setVisibility(View.GONE);
                        }
                    }
                    initDevColNUm();
                    m_dialogType.dismiss();
                    break;
                case R.id.tv_room_select_dev:

                    List<HashMap<String, Object>> listSelectDev = new ArrayList<>();

                    //存设备列表
                    Intent intent2 = new Intent();
                    intent2.setClass(m_context, MaNewRoomGroupSelectDevActivity.class);

                    // Removes the current room's devices from a copy of the master list, so the
                    // picker is offered only devices outside this room.
                    listSelectDev.addAll(m_listMapCtrlDev);
                    // HashMap.equals compares contents, so any entry equal to one in the room list
                    // is removed, not only the same object.
                    listSelectDev.removeAll(m_listSelectSpaceDev);

                    intent2.putExtra("IT_PARA", (Serializable) listSelectDev);
                    intent2.putExtra("IT_TYPE", (Parcelable) m_listAreaInfo.get(m_s32SelectArea));
                    startActivityForResult(intent2, REQUEST_CODE);
                    break;

            }
        }
    };

    private void showLogoutDialog(int s32Tip) {
        // Push delivery is switched off before the dialog is shown. Cancelling the dialog, by its
        // button or the back key, exits the app and restarts at the splash screen. Touching
        // outside the dialog does not cancel it.
        PushUtil.reqPushEnable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(m_context.getString(s32Tip));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppUtil.exitApp(m_context);
                startActivity(new Intent(m_context, MaSplashActivity.class));
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        if (m_broadcastReceiver != null) {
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
        // Registers m_handler for both area and general replies again, as onAttach and
        // onCreateView do.
        NetManage.getSingleton().registerAreaHandler(m_handler);
        NetManage.getSingleton().registerHandler(m_handler);

    }

    /**
     * Recreates one tab per room in m_linearLayout; removeAllViews leaves the layout empty, so the
     * rebuild always runs. A tab click stores its index, recolours the tabs and refreshes the
     * count and the views. The selected tab is coloured afterwards, which needs m_s32SelectArea to
     * be a valid child index.
     */
    private void getSelectSpaceUi() {
        m_linearLayout.removeAllViews();
        if (m_linearLayout.getChildCount() == 0) {
            for (int i = 0; i < m_listAreaInfo.size(); i++) {
                final int finalI = i;
                View view = View.inflate(m_context, R.layout.item_room, null);
                LinearLayout ly_area = (LinearLayout) view.findViewById(R.id.ly_area);
                ly_area.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_s32SelectArea = finalI;
                        setSelectArea();
                        m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));
                        initDevColNUm();
                        m_adaptDev.notifyDataSetChanged();
                        m_adaptLineDev.notifyDataSetChanged();
                    }
                });
                TextView tvAreaName = (TextView) view.findViewById(R.id.tv_area_name);
                String name = m_listAreaInfo.get(i).getName();
                tvAreaName.setText(name);
                m_linearLayout.addView(view);
            }
            TextView tvArea = (TextView) m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(m_s32SelectArea).findViewById(R.id.room_view);
            tvArea.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
            view.setBackgroundResource(R.color.new_register_bg);
        }
    }

    /**
     * Gives the selected tab its highlight colour and shows its room_view. Every other tab gets
     * the normal text colour and a hidden room_view.
     */
    private void setSelectArea() {
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            TextView tvArea = (TextView) m_linearLayout.getChildAt(i).findViewById(R.id.tv_area_name);
            View view = m_linearLayout.getChildAt(i).findViewById(R.id.room_view);
            if (i == m_s32SelectArea) {
                tvArea.setTextColor(m_context.getResources().getColor(R.color.new_register_bg));
                view.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.new_register_bg);
            } else {
                tvArea.setTextColor(m_context.getResources().getColor(R.color.new_zone_text));
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the device count shown beside the tabs. Outside a search it also refills
     * m_listSelectSpaceDev in place. On newer servers, a device belongs to the selected room when
     * its Space equals the room's SpaceId, and the first tab also collects devices whose Space
     * matches no known room. Example: rooms 0, 7 and 9 with devices whose Space is 7, 0 and 4 give
     * tab 0 two devices and tab 7 one. Older servers put every device in the list.
     */
    private int SelectSpaceDevNum() {
        if (m_IsSearch) {
            return m_listTreeBeanSearch.size();
        }
        m_listSelectSpaceDev.clear();
        List<Integer> listSpaceId = new ArrayList<>();
        for (int i = 0; i < m_listAreaInfo.size(); i++) {
            int s32Id = m_listAreaInfo.get(i).getSpaceId();
            listSpaceId.add(s32Id);
        }
        int s32DevNum = 0;
        for (int i = 0; i < m_listMapCtrlDev.size(); i++) {
            if (m_bIsCtrlInfo) {
                // Space is parsed as an integer, so each device map needs a numeric Space value
                // here; a missing or non-numeric one throws.
                int spaceId = Integer.valueOf(((String) m_listMapCtrlDev.get(i).get("Space")));
                int areaSpaceId = m_listAreaInfo.get(m_s32SelectArea).getSpaceId();
                if (spaceId == areaSpaceId) {
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    s32DevNum++;
                }
                if (!listSpaceId.contains(Integer.valueOf(((String) m_listMapCtrlDev.get(i).get("Space"))))
                        && m_s32SelectArea == 0) {
                    m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                    s32DevNum++;
                }
            } else {
                m_listSelectSpaceDev.add(m_listMapCtrlDev.get(i));
                s32DevNum = m_listMapCtrlDev.size();
            }
        }
        return s32DevNum;
    }

    /**
     * Both room screens return their device list in IT_PARA. A non-empty list forces a reload even
     * if one is running, by clearing m_bIsDevListUpdating first, and then refreshes the tree and
     * the rooms.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        List<HashMap<String, Object>> preListSelectSpaceDev = (List<HashMap<String, Object>>) data.getSerializableExtra("IT_PARA");
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (preListSelectSpaceDev.size() > 0) {
                m_bIsDevListUpdating = false;
                regGetAreaList();
                updateData();
            }
        }
    }


    /**
     * Lets the user pick the host kind for smart configuration: the first item opens
     * MaWifiSmartConfigActivity and the second opens MaWifiSmartConfigEsptouchActivity.
     */
    private void showSelectWifiConfigDialog() {
        String[] hosts = {
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(hosts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //蓝色
                        startActivity(new Intent(m_context, MaWifiSmartConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaWifiSmartConfigEsptouchActivity.class));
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
     * AP counterpart of showSelectWifiConfigDialog, with the same item order, opening
     * MaApConfigActivity or MaApConfigColorHostActivity.
     */
    private void showSelectWifiApDialog() {
        String[] hosts = {
                m_context.getString(R.string.smartconfig_blue_host),
                m_context.getString(R.string.smartconfig_color_host)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
        builder.setTitle(R.string.smartconfig_dialog_select_title);
        builder.setItems(hosts, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        //蓝色
                        startActivity(new Intent(m_context, MaApConfigActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(m_context, MaApConfigColorHostActivity.class));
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
     * Anchors a small menu near the menu icon: gravity top-right, 30 px in from the right edge and
     * 40 px below the icon's on-screen top, 180 dp wide. The room entry is hidden when the first
     * device map has no Space key. The card-type entry's label and icon follow the current
     * m_adaptType.
     */
    private void showAdaptType() {
        int[] IvAdapt = new int[2];
        m_ivAdaptType.getLocationOnScreen(IvAdapt);
        m_dialogType = new Dialog(m_context, R.style.myAlarmTypeDialog);
        View mView = View.inflate(m_context, R.layout.dialog_dev_group, null);
        m_dialogType.setContentView(mView);
        Window window = m_dialogType.getWindow();
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 30;
        lp.y = IvAdapt[1] + 40;
        lp.width = ViewUtil.dp2px(180);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_tvRoomName = (TextView) mView.findViewById(R.id.tv_room_name);
        if (m_listMapCtrlDev.size() > 0) {
            if (m_listMapCtrlDev.get(0).containsKey("Space") == false) {
                m_tvRoomName.setVisibility(View.GONE);
            }
        }
        m_tvRoomName.setOnClickListener(m_onClickListener);

        m_tvCardType = (TextView) mView.findViewById(R.id.tv_card_type);
        m_tvCardType.setOnClickListener(m_onClickListener);
        Drawable drawable;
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
     * Reads the ReqMark echoed in a GetShareDevList reply by XPath. Any error gives 0, which
     * matches neither REQ_MARK value.
     */
    private int getReqMark(Document document) {
        XPath xPath = XPathFactory.newInstance().newXPath();
        try {
            String expression = "/Root/Pat/GetShareDevList/ReqMark";
            Node node = (Node) xPath.evaluate(expression, document, XPathConstants.NODE);
            return XmlDevice.getResultInt(node);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * All six actions are delivered to m_broadcastReceiver, which onDestroy unregisters.
     */
    private void registerBroadcastReceiver() {
        String[] actions = {
                "ACTION_UPDATE_MAIN_DEV_LIST",
                "ACTION_UPDATE_ALARM_STATUS",
                "ACTION_SHARE_NOTIFICATION",
                "ACTION_UPDATE_SERVER_INFO",
                "ACTION_APP_LOGOUT",
                "IT_ALARM_INFO_SEE"
        };
        BroadcastReceiverUtil.initBroadcastReceiver(m_context, actions, m_broadcastReceiver);
    }

    /**
     * Rebuilds the tree, restores scrolling, checks pending alarms and requests the account's
     * jurisdiction, then loads the rooms. Newer servers are asked for the space count, and the
     * rooms finish loading in m_handler. Older ones get a single all-devices room and refresh at
     * once. A pending update flag in MaApplication also schedules a delayed reload.
     */
    private void updateData() {
        initData();
        updateList();
        reqGetJurisdiction();

        if (SharedPreferencesUtil.getServerVersion() >= 1011) {
            regGetSpaceNum();
        } else {
            SpaceInfo spaceInfo = new SpaceInfo();
            spaceInfo.setSpaceId(0);
            spaceInfo.setName(m_context.getString(R.string.room_device_num));
            spaceInfo.setType(0);
            m_listAreaInfo.add(spaceInfo);
            m_tvDevNum.setText("" + SelectSpaceDevNum() + m_context.getString(R.string.device_num));
            initDevColNUm();
            m_adaptDev.notifyDataSetChanged();
            m_adaptLineDev.notifyDataSetChanged();
            getSelectSpaceUi();
        }

        if (MaApplication.isUpdateAreaDevList()) {
            MaApplication.setIsUpdateAreaDevList(false);
            reqAreaList();
        }
    }

    /**
     * Posts message 17185 to m_handler after 2 seconds unless one is already queued, so a burst of
     * update triggers results in a single regGetAreaList.
     */
    private void reqAreaList() {
        if (!m_handler.hasMessages(17185)) {
            Message message = new Message();
            message.what = 17185;
            m_handler.sendMessageDelayed(message, 2000);
        }
    }


    /**
     * Queues a GetJurisdiction request for the signed-in account, with this handset's uuid as the
     * Token and tap code 200.
     */
    private void reqGetJurisdiction() {
        HashMap<String, String> hmResult = new HashMap<>();
        hmResult.put("Token", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
        hmResult.put("ReqAccount", XmlDevice.setStrValue(m_context.getAccount()));
        hmResult.put("UserId", XmlDevice.setStrValue(m_context.getAccount()));

        StructTask structTask = new StructTask();
        structTask.setCmd(3);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetJurisdiction");
        structTask.setMapLabel(hmResult);
        structTask.setTapDef(200);

        TaskDispatcher.getInstance().addTask(structTask);
    }

}
