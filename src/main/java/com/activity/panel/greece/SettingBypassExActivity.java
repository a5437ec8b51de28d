/*
 * Shows the bypass state of zones on the keypad-linked expander, in either a list or a grid mode.
 * Both adapters wrap the same m_listByway and m_listName lists, so one data load fills both views.
 * Loading starts from onLoad and goes through reqData(offset) to the handler and then
 * processXmlGetData. processXmlGetData appends each page to m_stMuxData and requests the next page
 * at the new size until Total entries are held. m_bIsLoading and m_bIsFirstLoad decide whether
 * onLoad sends a request. Tapping a row in list mode sends a SetByWay request, and a successful
 * reply flips bit 4 of that zone's value.
 */
package com.activity.panel.greece;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.activity.defense.MaBaseActivity;
import com.adapter.MaSettingZoneBypassAdapter;
import com.adapter.MaSettingZoneBypassAdapter2;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.util.ButtonUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.PullAbleLoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 扩展旁路器中与键盘连接的旁路器 旁路器状态与显示
 */
public class SettingBypassExActivity extends MaBaseActivity implements
        PullAbleLoadMoreListView.OnLoadListener {

    private String m_strDevId;
    private ImageView m_loadingView;
    private AnimationDrawable m_loadAnim;

    private GridView m_gvZoneBypass; // 显示模式2
    private PullAbleLoadMoreListView m_lvZoneBypass; // 显示模式1
    private LinearLayout m_layoutPullHeadView;

    /**
     * Holds every raw entry received so far plus the reported Total; its entry count is the offset
     * for the next page request.
     */
    private StructMuxList m_stMuxData;

    private MaSettingZoneBypassAdapter m_zoneBypassAdapter;
    private MaSettingZoneBypassAdapter2 m_zoneBypassAdapter2;
    /**
     * Per-zone values at the same indices as m_listName; bit 4 (mask 4) is read as the bypass flag
     * when a SetByWay reply arrives.
     */
    private List<Integer> m_listByway;
    private List<String> m_listName;
    /**
     * Field names from R.array.GetByWay that fix the order of the fields in each page request.
     */
    private String[] m_arrayLabel;

    private boolean m_bIsLoading; // 当前是否在加载数据中
    /**
     * Stays false until the first request is sent, so the first onLoad always requests, even
     * though no Total is known yet.
     */
    private boolean m_bIsFirstLoad;

    /**
     * Third-level label for page requests; a reply whose last label equals it is treated as page
     * data.
     */
    private String GET_LABEL = "GetByWayEx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_bypass_ex);
        setTitle(R.string.setting_bypass_ctrl_zone_bypass);
        setBackButton();
        // 注册事件
        NetManage.getSingleton().registerHandler(m_handler);

        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_stMuxData = new StructMuxList();
        m_listByway = new ArrayList<Integer>();
        m_listName = new ArrayList<String>();

        m_layoutPullHeadView = (LinearLayout) findViewById(R.id.ll_pull_head);
        // Inflated without a parent, so the header gets explicit MATCH_PARENT/WRAP_CONTENT params
        // when it is added to the container below.
        View headView = LayoutInflater.from(this).inflate(
                R.layout.item_setting_bypass_head, null);
        // 显示键盘模式下 特有的表头
        View pullHead = headView.findViewById(R.id.ll_log_name);
        pullHead.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_layoutPullHeadView.addView(headView, lParams);

        // 初始化加载中
        m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();

        ButtonUtil.setButtonListener(SettingBypassExActivity.this,
                R.id.btn_mode_1, m_onClickListener);
        ButtonUtil.setButtonListener(SettingBypassExActivity.this,
                R.id.btn_mode_2, m_onClickListener);

        m_lvZoneBypass = (PullAbleLoadMoreListView) findViewById(R.id.lv_list);
        m_gvZoneBypass = (GridView) findViewById(R.id.gv_grid);
        m_arrayLabel = getResources().getStringArray(R.array.GetByWay);

        // Both adapters share the two lists, so changes to them appear in list and grid mode
        // alike.
        m_zoneBypassAdapter = new MaSettingZoneBypassAdapter(this, m_listByway,
                m_listName, true);
        m_zoneBypassAdapter2 = new MaSettingZoneBypassAdapter2(this, m_listByway,
                m_listName);

        m_gvZoneBypass.setAdapter(m_zoneBypassAdapter2);
        m_lvZoneBypass.setAdapter(m_zoneBypassAdapter);
        m_lvZoneBypass.setOnLoadListener(this);

        m_zoneBypassAdapter.setCallBackListener(new CallBackListener() {

            @Override
            public void onVideoCallBack(int nWhat, int nNum, String bEnableBypass) {
                // Only nWhat 0 sends a request; nNum is the zone position and bEnableBypass is
                // passed to the XML builder unchanged.
                if (0 == nWhat) {
                    byte[] m_Send = XmlDevice.setByway(m_strDevId, nNum, bEnableBypass);
                    NetManage.getSingleton().reqTap(m_Send, MsgDefined.CMD_CMS_SMART_CMD);
                    // The loading animation stays visible until the SetByWay reply arrives.
                    changeState(1);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: // XML
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document doc = structDocument.getDocument();
                    String lstLabels[] = structDocument.getArrayLabels();
                    String labelLast = lstLabels[lstLabels.length - 1];
                    // A GET_LABEL reply carries a page of zone data; a SetByWay reply carries the
                    // result of a single bypass change.
                    if (labelLast.equals(GET_LABEL)) {
                        processXmlGetData(doc);
                    } else if (labelLast.equals("SetByWay")) {
                        changeState(0);
                        boolean isSuccess = XmlDevice.parseReqIsSuccess(doc,
                                lstLabels);
                        if (isSuccess) {
                            HashMap<String, String> hmData = XmlDevice
                                    .parseThird(doc);
                            if (hmData.containsKey("Pos")) {
                                if (hmData.get("Pos") != null) {
                                    // Pos is the zone index in the adapter list that the reply
                                    // refers to.
                                    int s32Num = XmlDevice.getS32Value(hmData
                                            .get("Pos"));
                                    // Example: a stored value of 5 (binary 101) gives 5 & 4 == 4,
                                    // so status is true and updateCheckStatus receives false; a
                                    // value of 1 gives false, so it receives true.
                                    boolean status = (m_zoneBypassAdapter
                                            .getList().get(s32Num) & 4) == 4;
                                    m_zoneBypassAdapter.updateCheckStatus(
                                            s32Num, !status);
                                    m_zoneBypassAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // On failure the list is left unchanged and only a tip is shown.
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                        }
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    // 点击切换显示模式
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_mode_1: // 列表切换
                    // The column header belongs to list mode, so it is shown and hidden together
                    // with the list.
                    m_layoutPullHeadView.setVisibility(View.VISIBLE);
                    m_lvZoneBypass.setVisibility(View.VISIBLE);
                    m_gvZoneBypass.setVisibility(View.GONE);
                    break;

                case R.id.btn_mode_2: // 网格切换
                    m_layoutPullHeadView.setVisibility(View.GONE);
                    m_lvZoneBypass.setVisibility(View.GONE);
                    m_gvZoneBypass.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    private void reqData(int offset) {
        // Cleared only in processXmlGetData once all Total entries have arrived.
        m_bIsLoading = true;
        HashMap<String, String> hmValue = new HashMap<String, String>();
        // Total and Ln are sent with null values; only Offset carries a value, the index of the
        // first entry wanted.
        hmValue.put("Total", null);
        hmValue.put("Offset", XmlDevice.setS32Value(offset));
        hmValue.put("Ln", null);
        // Fields are written in the order of m_arrayLabel, not in HashMap order.
        byte[] byWriteBuffer = XmlDevice.setSimpleParaOrderly(m_strDevId,
                "Host", GET_LABEL, hmValue, m_arrayLabel);
        NetManage.getSingleton().reqTap(byWriteBuffer, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private void changeState(int state) {
        switch (state) {
            case 0: // hide loading
                m_loadAnim.stop();
                m_loadingView.setVisibility(View.INVISIBLE);
                break;
            case 1: // show loading
                m_loadingView.setVisibility(View.VISIBLE);
                m_loadAnim.start();
                break;
        }
    }

    @Override
    public void onLoad(final PullAbleLoadMoreListView pullableListView) {
        // The number of entries already received, which is also the offset of the next page.
        int size = m_stMuxData.getStringData().size();

        // After the first call, a load is refused while a request is in flight or once all Total
        // entries are loaded; the list shows LOADING while a request is in flight, FINISH otherwise.
        if (m_bIsFirstLoad && (m_bIsLoading || size >= m_stMuxData.getTotal())) {
            // Already in loading
            if (m_bIsLoading) {
                m_lvZoneBypass.changeState(PullAbleLoadMoreListView.LOADING);
            } else {
                m_lvZoneBypass.changeState(PullAbleLoadMoreListView.FINISH);
                m_bIsLoading = false;
            }
            return;
        }
        // Example: on the first call size is 0, so reqData(0) requests the first page.
        reqData(size);
        m_bIsFirstLoad = true;
    }

    /**
     * Parses one page and appends its numeric values and names to the shared lists, then copies
     * Total and Offset. Example: with Total 25 and pages of 10, sizes 10 and 20 each lead to a
     * further request, and size 25 ends with FINISH_ALL.
     */
    private void processXmlGetData(Document doc) {
        StructMuxList stMuxData = XmlDevice.parseListDataThirdLabelEx(doc,
                "Host", GET_LABEL);
        if (null == stMuxData) {
            // A reply that cannot be parsed ends the list's loading display and adds nothing.
            m_lvZoneBypass.finishAllLoading();
            return;
        }
        if (null != stMuxData.getStringData()) {
            List<String> stringData = stMuxData.getStringData();
            List<String> stringName = stMuxData.getStringName();
            for (int i = 0; i < stringData.size(); i++) {
                // An exception from one entry is printed, and the loop continues with the next
                // entry.
                try {
                    int s32Num = XmlDevice.getS32Value(stringData.get(i));
                    m_listByway.add(s32Num);
                    String strName = XmlDevice.getStrValue(stringName.get(i));
                    m_listName.add(strName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // All raw entries are appended, including ones that failed to parse above, so the count
        // follows what the device sent and drives the next offset.
        m_stMuxData.getStringData().addAll(stMuxData.getStringData());
        m_stMuxData.setTotal(stMuxData.getTotal());
        m_stMuxData.setOffset(stMuxData.getOffset());
        m_lvZoneBypass.changeState(PullAbleLoadMoreListView.FINISH);

        // Both views are refreshed because both read the shared lists.
        m_zoneBypassAdapter.notifyDataSetChanged();
        m_zoneBypassAdapter2.notifyDataSetChanged();

        // Once the held count reaches Total, loading stops and the list shows that everything has
        // loaded.
        if (m_stMuxData.getTotal() <= m_stMuxData.getStringData().size()) {
            m_bIsLoading = false;
            m_lvZoneBypass.changeState(PullAbleLoadMoreListView.FINISH_ALL);
        } else {
            // Otherwise the next page is requested at once, with no further pull from the user.
            reqData(m_stMuxData.getStringData().size());
        }
    }

}
