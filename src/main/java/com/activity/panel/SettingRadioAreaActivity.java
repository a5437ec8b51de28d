/*
 * Lets the user pick the device's radio area from a list the device supplies. onCreate sends a
 * single GetRadioArea request at Offset 0. The handler turns the Ln entries into AreaName rows and
 * takes the current choice from Pos. Taps only move the local selection m_s32Select, which
 * AreaNameListViewAdapter marks with a check image, and the save button sends it as Pos in
 * SetRadioArea. changeState swaps the loading animation and the save button, so saving is hidden
 * while a request is outstanding.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 无线区域
 */
public class SettingRadioAreaActivity extends MaBaseActivity {

    private final String THIRD_LABEL_GET = "GetRadioArea";
    private final String THIRD_LABEL_SET = "SetRadioArea";

    // ======control======
    private String m_strDevId;// 设备编号
    private ListView m_lvSettings;
    private ImageView m_ivLoading;// 加载动画效果
    private Button m_btnSave;
    private List<AreaName> m_list;
    private AreaNameListViewAdapter m_adapterListView;
    private AnimationDrawable m_loadAnim;

    /**
     * Index into m_list of the chosen area. It starts at 0, is overwritten by the device's Pos on
     * load, and is the value that save sends.
     */
    private int m_s32Select;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_sys_language);
        setBackButton();
        setTitle(R.string.setting_radio_area);
        // Registered before the request at the end of onCreate so that its reply reaches
        // m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
        // 初始化变量
        Intent intent = getIntent();
        m_strDevId = intent.getStringExtra("IT_DEV_ID");
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_lvSettings = (ListView) findViewById(R.id.lv_settings);
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The list index is sent directly. This matches the device's numbering because
                // rows are built in the order of the Ln entries.
                map.put("Pos", XmlDevice.setS32Value(m_s32Select));
                byte[] bytes = XmlDevice.setSimplePara(
                        m_strDevId,
                        "Host",
                        THIRD_LABEL_SET,
                        map
                );
                NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
                changeState(ConstantDefined.LOADING_ANIM_SHOW);
            }
        });
        m_list = new ArrayList<AreaName>();
        m_adapterListView = new AreaNameListViewAdapter();
        m_lvSettings.setAdapter(m_adapterListView);
        // 条目的监听
        m_lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    final AdapterView<?> parent,
                    final View view,
                    final int pos,
                    final long id
            ) {
                // Selection changes stay local until save; notifyDataSetChanged redraws the list
                // so the check mark moves to the tapped row.
                m_s32Select = pos;
                m_adapterListView.notifyDataSetChanged();
            }
        });
        // 初始化数据和界面
        HashMap<String, String> map = new HashMap<String, String>();
        // Only this first page is requested and Total is not consulted, so areas beyond what one
        // reply returns are not listed.
        map.put("Offset", XmlDevice.setS32Value(0));
        byte[] bytes = XmlDevice.setSimpleParaOrderly(
                m_strDevId,
                "Host",
                THIRD_LABEL_GET,
                map,
                new String[] { "Total", "Offset", "Ln", "Pos" }
        );
        NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
        // This screen has no timeout timer, so the save button stays hidden until a GetRadioArea
        // or SetRadioArea reply arrives.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private void changeState(final int state) {
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_ivLoading.setVisibility(View.VISIBLE);
                // Hiding save while loading keeps a second request from being sent before the
                // reply arrives.
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDoc = (StructDocument) msg.obj;
                    Document document = structDoc.getDocument();
                    String[] labels = structDoc.getArrayLabels();
                    // The last label names the command; a reply for any other command is ignored.
                    String thirdLabel = labels[labels.length - 1];
                    if (THIRD_LABEL_GET.equals(thirdLabel)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (XmlDevice.parseReqIsSuccess(document, labels)) {
                            HashMap<String, Object> resultLabels = XmlDevice
                                    .parseLnListLabel(document, labels);
                            List list = (List) resultLabels.get("Ln");
                            // An empty list leaves the previous rows and selection as they were.
                            if (list.size() > 0) {
                                // Pos from the reply becomes the checked row; for example, Pos 2
                                // checks the third entry.
                                m_s32Select = XmlDevice
                                        .getS32Value((String) resultLabels
                                                .get("Pos"));
                                m_list.clear();
                                for (int i = 0; i < list.size(); i++) {
                                    AreaName areaName = new AreaName();
                                    HashMap map = (HashMap) list.get(i);
                                    areaName.pos = i;
                                    areaName.name = XmlDevice
                                            .getStrValue((String) map
                                                    .get("Name"));
                                    m_list.add(areaName);
                                }
                                m_adapterListView.notifyDataSetChanged();
                            }
                        }
                    } else if ("SetRadioArea".equals(thirdLabel)) {
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        XmlDevice.showXmlResultToastTips(document, labels);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /** listview适配器 */
    public class AreaNameListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return m_list.size();
        }

        @Override
        public AreaName getItem(final int pos) {
            return m_list.get(pos);
        }

        @Override
        public long getItemId(final int pos) {
            return pos;
        }

        @Override
        public View getView(
                final int pos,
                View convertView,
                final ViewGroup parent
        ) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(SettingRadioAreaActivity.this).inflate(
                                R.layout.item_settings_sys_language, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                viewHolder.iv_select = (ImageView) convertView
                        .findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            AreaName netType = getItem(pos);
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setText(netType.name);
            // At most one row shows the check image, and a Pos beyond the end of the list marks
            // none.
            if (m_s32Select < getCount() && m_s32Select == pos) {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_select.setVisibility(View.GONE);
            }

            return convertView;

        }

        // viewHolder的作用仅是缓存控件，不用每次都去遍历layout里的控件
        private class ViewHolder {
            private TextView tv_name;
            private ImageView iv_select;
        }

    }

    /**
     * One list row: the area's display name after getStrValue, and its index in the list.
     */
    class AreaName {
        int pos;
        String name;
    }
}
