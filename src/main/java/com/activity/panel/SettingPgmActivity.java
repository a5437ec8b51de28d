/*
 * Lists the PGM entries of one device and lets the user edit them, exchanging XML requests with
 * the device through the shared network manager. onCreate registers the handler and calls reqData,
 * which asks for the first page of GetPgm entries. Each GetPgm reply goes through the handler to
 * processGetDefenseTime, which appends rows and asks for the next page until the reported total is
 * reached. Tapping a row opens a dialog that sends a SetPgm request. A successful SetPgm reply
 * closes the dialog, clears the list and fetches every page again.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructXmlParam;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * PGM设置Activity
 */
public class SettingPgmActivity extends MaBaseActivity {

    /**
     * Positions in the four-character area string, from left to right: character 0 holds area 4
     * and character 3 holds area 1, so the string reads from the highest area down to the lowest.
     */
    private final int AREA_4_INDEX = 0;
    private final int AREA_3_INDEX = 1;
    private final int AREA_2_INDEX = 2;
    private final int AREA_1_INDEX = 3;

    /**
     * Characters written into and read from the area string: '1' marks a checked area and '0' an
     * unchecked one.
     */
    private final char CHAR_UNSELECTED_AREA = '0';
    private final char CHAR_SELECTED_AREA = '1';

    /**
     * 获取PGM的第三层标签
     */
    private static String m_strThirdLabelGet = "GetPgm";

    /**
     * 设置PGM的第三层标签
     */
    private static String m_strThirdLabelSet = "SetPgm";

    /**
     * 等待进度对话框
     */
    private LoadingDialog m_loadingDialog;

    /**
     * ListView的适配器
     */
    private AdapterXmlParam m_adapterSimpleXml;

    /**
     * 简单的xml参数链表
     */
    private List<StructXmlParam> m_listXmlParam;

    /**
     * PGM事件数组
     */
    private String[] m_strArrayPgmEvent;

    /**
     * 弹窗
     */
    private AlertDialog m_settingsDialog;

    /**
     * Device id taken from the IT_DEV_ID intent extra and placed in every GetPgm and SetPgm
     * request.
     */
    private String m_strDevId;

    /**
     * Rebound to the checkboxes of the newest dialog each time showSettingsDialog runs; getArea
     * and showArea read and write whichever dialog was opened last.
     */
    private CheckBox m_cbArea1, m_cbArea2, m_cbArea3, m_cbArea4;

    /**
     * 处理消息Handle
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        // Handles only CMD_XML messages and routes each one by the last label of its label path,
        // so a GetPgm reply and a SetPgm reply take separate branches.
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML: {
                    StructDocument obj = (StructDocument) msg.obj;
                    Document document = obj.getDocument();
                    String[] strArrayLabel = obj.getArrayLabels();
                    String strLabel = strArrayLabel[strArrayLabel.length - 1];

                    if (m_strThirdLabelGet.equals(strLabel)) {
                        processGetDefenseTime(document);
                    } else if (m_strThirdLabelSet.equals(strLabel)) {
                        //如果修改成功
                        if (XmlDevice.parseReqIsSuccess(document, strArrayLabel)) {
                            ToastUtil.showTips(R.string.all_ctrl_success);
                            // The success toast, closing the dialog and the re-fetch all run only
                            // here, so the edit dialog stays open while the set request is pending
                            // and after a failure.
                            m_settingsDialog.dismiss();
                            reqData();
                            // Emptying the list makes the re-fetched pages replace the old rows
                            // instead of being appended after them.
                            m_listXmlParam.clear();
                            m_adapterSimpleXml.notifyDataSetChanged();

                        } else {
                            ToastUtil.showTips(R.string.all_ctrl_fail);
                            // On failure only the loading dialog is closed, and the edit dialog
                            // stays open so the user can retry.
                            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        }
                    }
                }
                break;
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage is
            // still called after this callback.
            return false;
        }
    });

    /**
     * Sets up the list and its adapter over m_listXmlParam, loads the event names that back the
     * event spinner and getXmlType, then starts the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_pgm);
        NetManage.getSingleton().registerHandler(m_handler);
        m_loadingDialog = new LoadingDialog(this);
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        ListView lv = (ListView) findViewById(R.id.lv_setting_system);

        m_strArrayPgmEvent = getResources().getStringArray(R.array.PgmEvent);

        m_listXmlParam = new ArrayList<StructXmlParam>();
        // The adapter wraps the same list that processGetDefenseTime fills and the handler clears,
        // so changes show up only after notifyDataSetChanged.
        lv.setAdapter(m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSettingsDialog(position);
            }
        });

        reqData();
    }

    /**
     * Requests the first page of entries, starting at offset 0, and shows the loading dialog until
     * a reply arrives.
     */
    private void reqData() {

        Map<String, String> mapTemp = new HashMap<String, String>();
        mapTemp.put("Offset", XmlDevice.setS32Value(0));

        // Same label order as the paged request built in processGetDefenseTime.
        String[] strArrayLabel = {"Total", "Offset", "Ln"};

        byte[] m_arrayRequestXML = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                m_strThirdLabelGet, mapTemp, strArrayLabel);

        NetManage.getSingleton().reqTap(m_arrayRequestXML, MsgDefined.CMD_CMS_SMART_CMD);

        changeState(ConstantDefined.LOADING_ANIM_SHOW);
    }

    /**
     * Registers the handler again when the activity returns to the foreground, so replies keep
     * reaching this screen.
     */
    @Override
    protected void onResume() {
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //处理获取PGM
    private void processGetDefenseTime(Document document) {
        // Turns one page of a GetPgm reply into list rows, where each row carries a time, an event
        // name and a four-character area string.
        StructMutilList structMutiList = XmlDevice.parseMultilList(document, m_strThirdLabelGet);

        for (int i = 0; i < structMutiList.getList().size(); i++) {
            HashMap<String, String> map = structMutiList.getList().get(i);

            StructXmlParam structXmlParam = new StructXmlParam();
            structXmlParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
            structXmlParam.setTitle(getString(R.string.setting_pgm_time));

            // Missing keys leave that field of the row unset, but the row is still added, so row
            // positions stay in step with the device's entry positions.
            if (map.containsKey("Time") && map.get("Time") != null) {
                structXmlParam.setContent(map.get("Time"));
                structXmlParam.setLabel("Time");
            }

            structXmlParam.setTitle2(getString(R.string.setting_pgm_event));

            if (map.containsKey("Event") && map.get("Event") != null) {
                // The dialog preselects the event shown here for the chosen entry.
                structXmlParam.setContent2(getXmlType(XmlDevice.getS32Value(map.get("Event"))));
                structXmlParam.setLabel("Event");
            }

            if (map.containsKey("Area") && map.get("Area") != null) {
                String devArea = XmlDevice.getStrValue(map.get("Area"));
                // Area strings of any length other than 4 are dropped, because getArea and
                // showArea handle exactly four areas.
                if (devArea.length() == 4) {
                    structXmlParam.setDevArea(devArea);
                }
            }

            m_listXmlParam.add(structXmlParam);
        }

        //还未获取完，继续请求后续数据
        if (structMutiList.getList().size() + structMutiList.getOffset() < structMutiList.getTotal()) {
            // Next offset is rows received plus this page's offset; for example total 10, offset 0
            // and 4 rows gives 4 < 10, so offset 4 is requested next.
            int offset = structMutiList.getList().size() + structMutiList.getOffset();
            Map<String, String> mapTemp = new HashMap<String, String>();
            mapTemp.put("Offset", XmlDevice.setS32Value(offset));

            String[] strArrayLabel = {"Total", "Offset", "Ln"};

            byte[] m_arrayRequestXML = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                    m_strThirdLabelGet, mapTemp, strArrayLabel);

            NetManage.getSingleton().reqTap(m_arrayRequestXML, MsgDefined.CMD_CMS_SMART_CMD);
        } else {//获取完成
            // The adapter is notified once, after the last page, so the rows appear together.
            m_adapterSimpleXml.notifyDataSetChanged();
        }
        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
    }

    /**
     * Maps an event index to the encoded name in the PgmEvent array; an index at or past the array
     * length gives the encoded empty string.
     */
    private String getXmlType(int index_m_type) {
        if (index_m_type < m_strArrayPgmEvent.length) {
            return XmlDevice.setStrValue(m_strArrayPgmEvent[index_m_type]);
        }
        return XmlDevice.setStrValue("");
    }

    /**
     * Builds the edit dialog for one row, filled from that row's stored time, event and areas, and
     * wires the confirm button to send a SetPgm request for that position.
     */
    private void showSettingsDialog(final int position) {
        StructXmlParam param = m_listXmlParam.get(position);

        View v = getLayoutInflater().inflate(R.layout.dialog_pgm, null);
        TextView tv_Title = (TextView) v.findViewById(R.id.tv_title);

        tv_Title.setText("PGM " + (position + 1));

        final EditText etTime = (EditText) v.findViewById(R.id.et_time);
        etTime.setText("" + XmlDevice.getS32Value(param.getContent()));

        final Spinner spinnerEvent = (Spinner) v.findViewById(R.id.spinner_event);
        int s32Event = 0;
        // Finds the spinner index by encoding each event name the same way processGetDefenseTime
        // did and comparing it with the stored value; if none matches, index 0 is selected.
        for (int i = 0; i < m_strArrayPgmEvent.length; i++) {
            if (getXmlType(i).equals(param.getContent2())) {
                s32Event = i;
                break;
            }
        }
        spinnerEvent.setSelection(s32Event, false);


        m_cbArea1 = (CheckBox) v.findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox) v.findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox) v.findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox) v.findViewById(R.id.cb_area4);

        // Ticks the checkboxes from the stored area string; a string whose length is not 4 leaves
        // them as the layout set them.
        showArea(param.getDevArea());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        builder.setPositiveButton(R.string.all_sure, null);
        builder.setNegativeButton(R.string.all_cancel, null);
        m_settingsDialog = builder.create();
        m_settingsDialog.setCanceledOnTouchOutside(false);
        m_settingsDialog.show();
        // The listener is attached after show because getButton returns the button only once the
        // dialog is showing; replacing it stops the click from closing the dialog on its own.
        m_settingsDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> mapTemp = new HashMap<String, String>();
                        // Position in the list is sent as the entry position, which relies on rows
                        // being kept in the device's order.
                        mapTemp.put("Pos", XmlDevice.setS32Value(position));
                        // An empty or non-integer time is refused with a format tip and the dialog
                        // stays open.
                        int s32Time;
                        try {
                            s32Time = Integer.valueOf(etTime.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            ToastUtil.showTips(R.string.all_set_format_err);
                            return;
                        }
                        mapTemp.put("Time", XmlDevice.setS32Value(s32Time));
                        mapTemp.put("Area", XmlDevice.setBitValue(getArea()));
                        // Event is sent as the spinner index, matching the index that getXmlType
                        // decodes on the next fetch.
                        mapTemp.put("Event", XmlDevice.setS32Value(spinnerEvent.getSelectedItemPosition()));

                        String[] strArrayLabel = {"Pos", "Time", "Area", "Event"};
                        byte[] m_arrayRequestXML = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                                m_strThirdLabelSet, mapTemp, strArrayLabel);
                        NetManage.getSingleton().reqTap(m_arrayRequestXML, MsgDefined.CMD_CMS_SMART_CMD);
                        // Shows the loading dialog; the handler hides it again on failure.
                        changeState(ConstantDefined.LOADING_ANIM_SHOW);
                    }
                });
    }

    /**
     * Builds the area string from the checkboxes, highest area first; for example, with areas 1
     * and 3 checked the result is "0101".
     */
    private String getArea() {
        char[] result = new char[4];
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case AREA_4_INDEX:
                    result[AREA_4_INDEX] = m_cbArea4.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;

                case AREA_3_INDEX:
                    result[AREA_3_INDEX] = m_cbArea3.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;

                case AREA_2_INDEX:
                    result[AREA_2_INDEX] = m_cbArea2.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;

                case AREA_1_INDEX:
                    result[AREA_1_INDEX] = m_cbArea1.isChecked() ? CHAR_SELECTED_AREA : CHAR_UNSELECTED_AREA;
                    break;
            }
        }
        return String.valueOf(result);
    }

    /**
     * Reverses getArea: each character sets the checkbox for the area at that position, so "1000"
     * checks only area 4.
     */
    private void showArea(final String area) {
        if (area.length() != 4) {
            return;
        }

        char[] result = area.toCharArray();
        for (int i = 0; i < result.length; i++) {
            switch (i) {
                case AREA_4_INDEX:
                    m_cbArea4.setChecked(result[AREA_4_INDEX] == CHAR_SELECTED_AREA ? true : false);
                    break;
                case AREA_3_INDEX:
                    m_cbArea3.setChecked(result[AREA_3_INDEX] == CHAR_SELECTED_AREA ? true : false);
                    break;
                case AREA_2_INDEX:
                    m_cbArea2.setChecked(result[AREA_2_INDEX] == CHAR_SELECTED_AREA ? true : false);
                    break;
                case AREA_1_INDEX:
                    m_cbArea1.setChecked(result[AREA_1_INDEX] == CHAR_SELECTED_AREA ? true : false);
                    break;
            }
        }
    }

    // 1: 开始请求，显示等待框；2: 请求结束，关闭等待框
    private void changeState(int state) {
        // Shows or hides the loading dialog; any other state value does nothing.
        switch (state) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_loadingDialog.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_loadingDialog.dismiss();
                break;
        }
    }
}
