/*
 * Reads a device's time settings over the network, shows them as an editable list, and writes them
 * back to the device. reqData sends a GetTime request through NetManage. The reply reaches
 * m_handler, which parses it into m_hmLabel and rebuilds m_listXmlParam for the adapter. Edit
 * screens, the switch callback and the date-then-time pickers update both the list and m_hmLabel.
 * Save sends the whole map as a SetTime request; its reply shows a toast and triggers a fresh
 * read. m_hmLabel stays null until the first successful GetTime reply, and until then Save does
 * nothing.
 */
package com.activity.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseFragmentActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.custom.DateTimePicker.date.DatePickerDialog;
import com.tech.custom.DateTimePicker.time.RadialPickerLayout;
import com.tech.custom.DateTimePicker.time.TimePickerDialog;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingTimeServerActivity extends MaBaseFragmentActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private Button m_btnSave;
    private ImageView m_ivLoading;
    private AnimationDrawable m_loadAnim;

    private DatePickerDialog m_datePickerDialog;
    private TimePickerDialog m_timePickerDialog;
    public static final String TIMEPICKER_TAG = "timepicker";
    public static final String DATEPICKER_TAG = "datepicker";
    /**
     * Row of the date item being edited; onTimeSet writes the result back into this row.
     */
    private int m_s32TimePosition;
    /**
     * Date prefix from onDateSet, shaped "yyyy.MM.dd." with a trailing dot so the time fields can
     * be appended directly.
     */
    private String m_strSelectDate;

    private String m_strDevId;
    private String[] m_arrayLabel;
    private String[] m_arrayOption;
    private List<StructXmlParam> m_listXmlParam;
    private AdapterXmlParam m_adapterXmlParam;
    /**
     * Label-to-value map from the last GetTime reply. It is both the source of the list rows and
     * the payload sent on save, so every edit must update it as well as the row.
     */
    private HashMap<String, String> m_hmLabel;

    /**
     * Two sets of time-zone names; m_bIsNew picks which one the Type row and the selector screen
     * use.
     */
    private String[] m_arraySelectors;
    private String[] m_arraySelectors2;
    /**
     * The last label of a reply tells the handler whether it answers a read or a save.
     */
    private String m_strThirdLabelSet = "SetTime";
    private String m_strThirdLabelGet = "GetTime";

    private boolean m_bIsNew; //  是否是新模式
    private Handler m_handler = new Handler (new Handler.Callback () {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_XML:
                    StructDocument structDocument = (StructDocument) msg.obj;
                    Document document = structDocument.getDocument();
                    String[] arrayLabel = structDocument.getArrayLabels();
                    // Only the last label decides the branch; replies with any other last label
                    // are ignored.
                    String strThirdLabel = arrayLabel[arrayLabel.length - 1];
                    if (strThirdLabel.equals(m_strThirdLabelGet)) { // 解析设备的参数
                        // Loading stops on any GetTime reply, whether or not parsing succeeds.
                        changeState(0);
                        if (XmlDevice.parseReqIsSuccess(document, arrayLabel)) {
                            m_hmLabel = XmlDevice.parseThird(document);
                            if (m_hmLabel.containsKey("Mode") && m_hmLabel.get("Mode") != null) {
                                // Only a Mode value of exactly 1 selects the second time-zone
                                // list; any other number selects the first.
                                m_bIsNew = XmlDevice.getS32Value(m_hmLabel.get("Mode")) == 1 ? true : false;
                            }
                            // When En is present, the row set depends on its boolean. Without En,
                            // every present label is listed in the order of m_arrayLabel, Mode
                            // included, and no selector names are attached.
                            if (m_hmLabel.containsKey("En") && m_hmLabel.get("En") != null) {
                                String strValue = m_hmLabel.get("En");
                                displaySpecialItem(XmlDevice.getBolValue(strValue));
                            } else {
                                m_listXmlParam.clear();
                                for(int i = 0 ; i < m_arrayLabel.length;i++) {
                                    if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
                                        StructXmlParam structXmlParam = new StructXmlParam();
                                        structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                                        structXmlParam.setOptionName(m_arrayOption[i]);
                                        structXmlParam.setLabel(m_arrayLabel[i]);
                                        m_listXmlParam.add(structXmlParam);
                                    }
                                }
                                m_adapterXmlParam.notifyDataSetChanged();
                            }
                        }
                    } else if(strThirdLabel.equals(m_strThirdLabelSet)) { //  保存成功或者失败
                        XmlDevice.showXmlResultToastTips(document, arrayLabel);
                        // The device is read again after a save so the list shows what it actually
                        // stored, whether the save succeeded or failed.
                        reqData();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.setting_time);
        NetManage.getSingleton().registerHandler(this.m_handler);
        m_ivLoading = (ImageView) findViewById(R.id.iv_more);
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GetTimeOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetTimeSettingLabel);
        m_listXmlParam = new ArrayList<StructXmlParam>();
        ListView lvSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
        lvSystem.setAdapter(m_adapterXmlParam);
        // Each row type opens its own editor. Text and selector rows use the row position as the
        // request code, which onActivityResult uses to find the row again.
        lvSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_TEXT) {
                    Intent intent = new Intent(SettingTimeServerActivity.this, SettingEditParaActivity.class);
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
                    startActivityForResult(intent, position);
                } else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_SELECTOR) {
                    Intent intent = new Intent(SettingTimeServerActivity.this, SettingSimpleListActivity.class);
                    intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
                    // The selector screen gets the same time-zone list that displaySpecialItem
                    // attached to the Type row.
                    intent.putExtra("STRING_LIST", m_bIsNew ? m_arraySelectors2 : m_arraySelectors);
                    intent.putExtra("SEL_ITEM_POS", m_listXmlParam.get(position).getSelPosition());
                    startActivityForResult(intent, position);
                } else if (m_listXmlParam.get(position).getType() == StructXmlParam.TYPE_DATE) {
                    m_s32TimePosition = position;
                    m_datePickerDialog.setVibrate(false);
                    m_datePickerDialog.setYearRange(2000, 2099);
                    m_datePickerDialog.setCloseOnSingleTapDay(false);
                    m_datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                }
            }
        });
        // When the switch row changes, its new value goes into the map and the list is rebuilt.
        // Turning it off hides the Name and Type rows; turning it on shows them again.
        m_adapterXmlParam.setCallBackListener(new CallBackListener() {
            @Override
            public void onVideoCallBack(int s32OptType, int position, String strPara) {
                if (s32OptType == AdapterXmlParam.CMD_SLBUTTON && strPara != null) {
                    m_hmLabel.put(m_listXmlParam.get(position).getLabel(), strPara);
                    displaySpecialItem(XmlDevice.getBolValue(strPara));
                }
            }
        });
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_hmLabel != null) {
                    // The Err entry, if a reply carried one, is dropped so it is not sent back to
                    // the device.
                    if(m_hmLabel.containsKey("Err")) {
                        m_hmLabel.remove("Err");
                    }
                    // Builds the SetTime request from the map, passing the label array along with
                    // it.
                    byte[] bufferXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host",
                            m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
                    NetManage.getSingleton().reqTap(bufferXml, MsgDefined.CMD_CMS_SMART_CMD);
                    // Hides Save until the reply arrives, which blocks a second save while one is
                    // pending.
                    changeState(1);
                }
            }
        });
        m_arraySelectors = getResources().getStringArray(R.array.TimeGMT);
        m_arraySelectors2 = getResources().getStringArray(R.array.TimeGMT2);
        // The dialogs are created after this request is sent. The reply arrives through the
        // handler, and the dialogs are only used from later row clicks.
        reqData();
        final Calendar calendar = Calendar.getInstance();
        m_datePickerDialog = DatePickerDialog.newInstance(SettingTimeServerActivity.this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false);
        m_timePickerDialog = TimePickerDialog.newInstance(SettingTimeServerActivity.this,
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false, false);
    }

    @Override
    protected void onResume() {
        // The handler is registered both in onCreate and on every resume.
        NetManage.getSingleton().registerHandler(this.m_handler);
        super.onResume();
    }

    private void reqData() {
        byte[] bufferXml = XmlDevice.setSimplePara(m_strDevId, "Host",
                m_strThirdLabelGet, R.array.GetTimeSettingLabel);
        NetManage.getSingleton().reqTap(bufferXml, MsgDefined.CMD_CMS_SMART_CMD);
        changeState(1);
    }

    /**
     * Rebuilds the rows from m_hmLabel in m_arrayLabel order and always leaves out Mode. When the
     * flag is false, Name and Type are also skipped. For example, with the flag false and the map
     * holding En, Name, Type and Time, only the En and Time rows remain, if they appear in the
     * label array.
     */
    private void displaySpecialItem(boolean bDisplayOtherItem) {
        m_listXmlParam.clear();
        for(int i = 0 ; i < m_arrayLabel.length ;i++) {
            // Only labels that have a non-null value in the map become rows.
            if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null
                    && !m_arrayLabel[i].equals("Mode")) {
                StructXmlParam xmlParam = new StructXmlParam();
                if (bDisplayOtherItem || !(m_arrayLabel[i].equals("Name") || m_arrayLabel[i].equals("Type"))) {
                    xmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
                    xmlParam.setOptionName(m_arrayOption[i]);
                    xmlParam.setLabel(m_arrayLabel[i]);
                    if (m_arrayLabel[i].equals("Type")) {
                        xmlParam.setSelectorNames(m_bIsNew ? m_arraySelectors2 : m_arraySelectors);
                    }
                    m_listXmlParam.add(xmlParam);
                }
            }
        }
        m_adapterXmlParam.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int s32Index, int resultCode, Intent data) {
        super.onActivityResult(s32Index, resultCode, data);
        if(resultCode == Activity.RESULT_OK) { //  编辑参数
            Bundle bundle = data.getExtras();
            String strPara = bundle.getString("IT_PARA");
            m_listXmlParam.get(s32Index).setXmlVal(strPara);
            m_hmLabel.put(m_listXmlParam.get(s32Index).getLabel(), strPara);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    /**
     * State 0 ends loading and shows Save; state 1 shows the spinner and hides Save. Any other
     * value changes nothing.
     */
    private void changeState(int type) {
        switch (type) {
            case 0: // 加载结束
                m_loadAnim.stop();
                m_ivLoading.setVisibility(View.INVISIBLE);
                m_btnSave.setVisibility(View.VISIBLE);
                break;
            case 1: // 开始加载
                m_ivLoading.setVisibility(View.VISIBLE);
                m_btnSave.setVisibility(View.INVISIBLE);
                m_loadAnim.start();
                break;
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Appends the hour, the minute and a fixed "00" second to the chosen date. For example, a
        // prefix "yyyy.MM.dd." with 9:07 gives "yyyy.MM.dd.09.07.00".
        String value = String.format(m_strSelectDate + "%02d.%02d.00", hourOfDay, minute);
        // Only the text before the first "|" of the current value is kept; everything after it is
        // replaced. So "A|old" becomes "A|<new time>".
        String[] tempArray = m_listXmlParam.get(m_s32TimePosition).getXmlVal().split("\\|");
        if (tempArray.length >= 1 && m_hmLabel != null) {
            String strValue = tempArray[0] + "|" + value;
            m_listXmlParam.get(m_s32TimePosition).setXmlVal(strValue);
            // The result is always stored under the Time key, whatever label the edited row has.
            m_hmLabel.put("Time", strValue);
            m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Calendar-style months start at zero, hence month + 1; month 0 becomes "01". The time
        // picker opens at once, and the value is only written once a time is chosen.
        m_strSelectDate = String.format("%04d.%02d.%02d.", year, month + 1, day);
        m_timePickerDialog.setVibrate(false);
        m_timePickerDialog.setCloseOnSingleTapMinute(false);
        m_timePickerDialog.show(getSupportFragmentManager(), TIMEPICKER_TAG);
    }
}
