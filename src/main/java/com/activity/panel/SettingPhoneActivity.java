/*
 * Shows and edits the phone numbers a panel device dials, plus its repeat and ring counts, over
 * the NetManage command channel. onCreate picks the Get and Set command labels from the device
 * type and sends the first list request. The handler collects reply pages into m_listDataArray
 * until the reported Total is reached, then builds one StructXmlParam row per number, followed by
 * optional RepeatCnt and RingCnt rows. Tapping a row opens an editor with the row position as
 * request code, and onActivityResult writes the edited value back and sends the matching Set
 * command. A loading animation and a one-shot timeout timer bracket each request, sharing
 * m_s32State with the handler.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class SettingPhoneActivity extends MaBaseActivity {
    /**
     * Milliseconds before an unanswered request is reported as a timeout by the TimerTask built in
     * startTimer.
     */
    private static final int MSG_N_CHANGE_STATE_RELOAD = 15000;

    private long m_s64DevType;

    private String m_strDevId;
    /**
     * Command names for reading and writing. onCreate appends "Ex" to both for max-host types, and
     * the handler matches replies by comparing the last label against them.
     */
    private String m_thirdLabelGet = "GetPhone";
    private String m_thirdLabelSet = "SetPhone";
    /**
     * True when any of the five DeviceUtil type checks in onCreate passes. It selects the Ex
     * labels, the area handling on click and on result, and the map-based row building in the
     * handler.
     */
    private boolean m_bIsMaxHost;

    private AdapterXmlParam m_simpleTextAdapter;

    private ListView m_lvSettingPhone;
    private List<StructXmlParam> m_listXmlParam;
    private ImageView m_loadingView;
    /**
     * Raw Ln entries gathered across every reply page. It is never cleared, so its size is the
     * running count compared against Total.
     */
    private List m_listDataArray;

    /**
     * Current loading state. Only changeState writes it, and the timer thread reads it to decide
     * whether to report a timeout.
     */
    private int m_s32State;
    private AnimationDrawable m_loadAnim;
    private Timer m_timer;
    private TimerTask m_task;
    /**
     * Index of the next list page to request. The handler sends Offset officeNum * 4 and then
     * increments it, so follow-up pages start at 4, 8, 12 and so on.
     */
    private int officeNum = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        LogUtil.e("SettingPhoneActivity：oncreate()");
        setTitle(R.string.setting_phone);
        setBackButton();
        // Replies from NetManage arrive as messages on m_handler, so it is registered before the
        // first request below is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
        m_lvSettingPhone = (ListView) findViewById(R.id.lv_setting_system);
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_listDataArray = new ArrayList();
        m_simpleTextAdapter = new AdapterXmlParam(this, m_listXmlParam);
        m_simpleTextAdapter.setIsNumberPage(true);
        m_lvSettingPhone.setAdapter(m_simpleTextAdapter);
        m_lvSettingPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view,
                                    final int position,
                                    final long id) {
                // The row position doubles as the request code, which onActivityResult uses to
                // find the row to update.
                Intent intent = new Intent();
                intent.putExtra("IT_TITLE", m_listXmlParam.get(position)
                        .getOptionName());
                intent.putExtra("IT_PARA", m_listXmlParam.get(position)
                        .getXmlVal());

                String area = m_listXmlParam.get(position).getDevArea();
                // Rows with a stored area on a max host open an area-aware editor. Other rows open
                // the plain editor only if they are text-typed, so any remaining row does nothing
                // on tap.
                if (!TextUtils.isEmpty(area) && m_bIsMaxHost) {
                    intent.putExtra("AREA", area);
                    if (DeviceUtil.checkIsGsm4C(m_s64DevType)
                            || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
                        intent.setClass(SettingPhoneActivity.this,
                                SettingEditParaActivity.class);
                    } else {
                        intent.setClass(SettingPhoneActivity.this,
                                SettingEditParaMaxAreaActivity.class);
                    }
                    startActivityForResult(intent, position);
                } else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                    intent.setClass(SettingPhoneActivity.this,
                            SettingEditParaActivity.class);
                    startActivityForResult(intent, position);
                }
            }
        });

        // m_bIsMaxHost is set here, after the click listener is attached; the listener reads it at
        // tap time, so it sees this final value.
        if (DeviceUtil.checkIsMaxPanel(m_s64DevType) || DeviceUtil.checkIsGsm4A(m_s64DevType) || DeviceUtil.checkIsGsm4B(m_s64DevType) || DeviceUtil.checkIsGsm4C(m_s64DevType) || DeviceUtil.checkIsGsm4D(m_s64DevType)) {
            m_bIsMaxHost = true;
            m_thirdLabelGet += "Ex";
            m_thirdLabelSet += "Ex";
        }

        HashMap<String, String> params = new HashMap<String, String>();
        // The first page starts at Offset 0; further pages are requested from the handler until
        // Total entries have been collected.
        params.put("Offset", XmlDevice.setS32Value(0));
        byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId,
                "Host", m_thirdLabelGet, params, R.array.GetPhoneListExLabel);
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    @Override
    protected void onActivityResult(final int nRequestCode,
                                    final int nResultCode,
                                    final Intent intent) {
        super.onActivityResult(nRequestCode, nResultCode, intent);
        // Only confirmed edits are applied; a cancelled editor leaves both the row and the device
        // untouched.
        if (nResultCode == RESULT_OK) {
            String text = intent.getExtras().getString("IT_PARA");
            // The local row is updated before the device answers, so the list shows the new value
            // even if the Set reply reports failure.
            m_listXmlParam.get(nRequestCode).setXmlVal(text);
            m_simpleTextAdapter.notifyDataSetChanged();
            // Rows are routed by label, not by position. The RepeatCnt and RingCnt rows are
            // appended after the number rows, and max-host number rows carry no label, so they
            // fall through to the number branch.
            if ("RepeatCnt".equals(m_listXmlParam.get(nRequestCode)
                    .getLabel())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "TYP,F|0");
                map.put("RepeatCnt", text);
                byte[] bytes = XmlDevice
                        .setSimpleParaOrderly(
                                m_strDevId,
                                "Host",
                                m_thirdLabelSet,
                                map,
                                R.array.SetPhoneFormatLabel);
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
            } else if ("RingCnt".equals(m_listXmlParam.get(nRequestCode)
                    .getLabel())) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "TYP,F|0");
                map.put("RingCnt", text);
                byte[] bytes = XmlDevice
                        .setSimpleParaOrderly(
                                m_strDevId,
                                "Host",
                                m_thirdLabelSet,
                                map,
                                R.array.SetPhoneFormatLabel);
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Type", "TYP,L|1");
                // The request code is the number's index, so editing the third number (position 2)
                // sends Pos "S32,0,255|2". This holds because number rows are added first, at
                // positions 0 to size - 1.
                map.put("Pos", "S32,0,255|" + nRequestCode);
                map.put("Num", text);
                // When an area is returned on a max host, it is stored on the row in getStrValue
                // form and also sent, using the Ex label list.
                String area = intent.getExtras().getString("Area");
                byte[] bytes = null;
                if (!TextUtils.isEmpty(area) && m_bIsMaxHost) {
                    m_listXmlParam.get(nRequestCode).setDevArea(XmlDevice.getStrValue(area));
                    map.put("Area", area);
                    bytes = XmlDevice
                            .setSimpleParaOrderly(
                                    m_strDevId,
                                    "Host",
                                    m_thirdLabelSet,
                                    map,
                                    R.array.SetPhoneListExLabel);
                } else if (DeviceUtil.checkIsGsm4C(m_s64DevType)
                        || DeviceUtil
                        .checkIsGsm4D(m_s64DevType)) {
                    bytes = XmlDevice
                            .setSimpleParaOrderly(
                                    m_strDevId,
                                    "Host",
                                    m_thirdLabelSet,
                                    map,
                                    R.array.SetPhoneListExLabel);
                } else {
                    bytes = XmlDevice
                            .setSimpleParaOrderly(
                                    m_strDevId,
                                    "Host",
                                    m_thirdLabelSet,
                                    map,
                                    R.array.SetPhoneListLabel);
                }
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
            }
            // Shows loading for the Set reply; if a request is already pending, the guard in
            // changeState keeps the existing timer.
            changeState(ConstantDefined.LOADING_ANIM_SHOW);
        }
    }

    private void changeState(final int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                // Re-entry guard: a second startTimer would replace m_timer and m_task, leaving
                // the earlier timer out of stopTimer's reach and still able to fire.
                if (m_s32State == ConstantDefined.LOADING_ANIM_SHOW) {
                    return;
                }
                m_s32State = ConstantDefined.LOADING_ANIM_SHOW;
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                startTimer();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_s32State = ConstantDefined.LOADING_ANIM_DISMISS;
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                stopTimer();
                break;
            default:
                break;
        }

    }

    /**
     * Cancels both the Timer and its task and drops the references, so the next startTimer begins
     * with fresh objects.
     */
    private void stopTimer() {
        if (m_timer != null) {
            m_timer.cancel();
            m_timer = null;
        }
        if (m_task != null) {
            m_task.cancel();
            m_task = null;
        }
    }

    /**
     * Schedules a single run after MSG_N_CHANGE_STATE_RELOAD ms on the Timer's own thread. The
     * task only posts a message, leaving UI work to m_handler.
     */
    private void startTimer() {
        m_timer = new Timer();
        m_task = new TimerTask() {
            @Override
            public void run() {
                // Re-checks the state when the timer fires, so a reply that has already dismissed
                // the loader suppresses the timeout.
                if (m_s32State == ConstantDefined.LOADING_ANIM_SHOW) {
                    m_handler.sendEmptyMessage(MsgDefined.CMD_TIME_OUT);
                }
            }
        };
        m_timer.schedule(m_task, MSG_N_CHANGE_STATE_RELOAD);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending timeout so that no CMD_TIME_OUT is posted after the activity is gone.
        stopTimer();
        super.onDestroy();
    }

    /**
     * Created during field initialisation on the thread that constructs the activity, so its
     * messages, including those posted by the timer, are handled on that thread's Looper.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();
                    String[] labels = structDoc.getArrayLabels();
                    // The last label names the command the reply belongs to; replies for other
                    // commands fall through untouched.
                    String thirdLabel = labels[labels.length - 1];
                    if (m_thirdLabelGet.equals(thirdLabel)) {
                        // Each page reply stops the loader and the timer, so the follow-up page
                        // requests sent below run without the indicator or a timeout.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (!XmlDevice.parseReqIsSuccess(document, labels)) {
                            LogUtil.d(m_thirdLabelGet + " is fail !");
                            return false;
                        }
                        // Rows are cleared on every page but rebuilt only after the last page,
                        // from the accumulated m_listDataArray.
                        m_listXmlParam.clear();
                        HashMap<String, Object> hsmap = XmlDevice.parseLnListLabel(document, labels);
                        if (!hsmap.containsKey("Ln") || hsmap.get("Ln") == null) {
                            LogUtil.d("Ln is null !");
                            return false;
                        }
                        List lnlist = (List) hsmap.get("Ln");
                        m_listDataArray.addAll(lnlist);
                        // Paging example: with Total 10 and four entries per reply, the size
                        // reaches 4 and then 8, sending Offsets 4 and 8. The third reply brings it
                        // to 10, so the rows are built.
                        int nTotal = XmlDevice.getS32Value((String) hsmap.get("Total"));
                        if (nTotal > m_listDataArray.size()) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("Offset", XmlDevice.setS32Value(officeNum * 4));
                            officeNum++;
                            byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId,
                                    "Host", m_thirdLabelGet, params, R.array.GetPhoneListExLabel);
                            NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                            return false;
                        }
                        int size = m_listDataArray.size();
                        // Max hosts build rows from the accumulated entry maps. Other devices read
                        // values from flat keys L0, L1 and so on in the latest reply, using the
                        // accumulated size as the count.
                        if (m_bIsMaxHost) {
                            for (int i = 0; i < size; i++) {
                                HashMap mapInfo = (HashMap) m_listDataArray.get(i);
                                StructXmlParam xmlParam = new StructXmlParam();
                                xmlParam.setXmlVal((String) mapInfo.get("Num"));
                                xmlParam
                                        .setOptionName(
                                                getString(R.string.setting_phone_number)
                                                        + " "
                                                        + (i + 1)
                                        );
                                xmlParam.setSelPosition(i);
                                String area = XmlDevice.getStrValue((String) mapInfo.get("Area"));
                                // Only areas of length 4 or 8 after getStrValue are kept. Other
                                // rows get no area, so tapping them skips the area editor path.
                                if (area.length() == 4 || area.length() == 8) {
                                    xmlParam.setDevArea(area);
                                }
                                m_listXmlParam.add(xmlParam);

                            }
                        } else {
                            for (int i = 0; i < size; i++) {
                                StructXmlParam xmlParam = new StructXmlParam();
                                xmlParam.setXmlVal((String) hsmap.get("L" + i));
                                xmlParam.setOptionName(getString(R.string.setting_phone_number)
                                        + " "
                                        + (i + 1)
                                );
                                xmlParam.setSelPosition(i);
                                xmlParam.setLabel("Num");
                                m_listXmlParam.add(xmlParam);
                            }
                        }
                        // Optional count rows come after all number rows, so their positions never
                        // overlap the number indices sent as Pos.
                        if (hsmap.containsKey("RepeatCnt") && hsmap.get("RepeatCnt") != null) {
                            StructXmlParam xmlParam = new StructXmlParam();
                            xmlParam.setXmlVal((String) hsmap.get("RepeatCnt"));
                            xmlParam.setOptionName(getString(
                                    R.string.setting_phone_repeat_cnt
                            ));
                            xmlParam.setLabel("RepeatCnt");
                            m_listXmlParam.add(xmlParam);
                        }
                        if (hsmap.containsKey("RingCnt") && hsmap.get("RingCnt") != null) {
                            StructXmlParam xmlParam = new StructXmlParam();
                            xmlParam.setXmlVal((String) hsmap.get("RingCnt"));
                            xmlParam.setOptionName(getString(
                                    R.string.setting_phone_ring_cnt
                            ));
                            xmlParam.setLabel("RingCnt");
                            m_listXmlParam.add(xmlParam);
                        }
                        m_simpleTextAdapter.notifyDataSetChanged();
                    } else if (m_thirdLabelSet.equals(thirdLabel)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        // Write replies only stop the loader and toast the device's result; the
                        // list is not fetched again.
                        XmlDevice.showXmlResultToastTips(document, labels);
                    }
                    break;
                case MsgDefined.CMD_TIME_OUT:
                    // Reached via the timer thread when no reply arrived within the timeout.
                    changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    break;
                default:
                    break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // runs afterwards as well.
            return false;
        }
    });
}
