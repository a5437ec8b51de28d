/*
 * Loads the device's timed arming schedule page by page, shows each entry as a list row, and lets
 * the user change an entry and send it back. onCreate sends a GetArmTimer request at offset 0. The
 * handler routes each XML reply by its last label: schedule pages go to processGetDefenseTime,
 * which appends rows and asks for the next page until the total is reached, and SetArmTimer
 * results end the pending save. Tapping a row opens a time wheel. In the new format this is
 * followed by a type picker and setReqNewSimple; in the old format it is followed by a second time
 * wheel and setReqSimple.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMuxList;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SettingTimeDefenseEnActivity extends MaBaseActivity {

	/**
	 * Type codes read by getXmlType. They match the item order in showTypeDialog, so the chosen
	 * index can be sent as the Type value as it stands.
	 */
	private final int CMD_STOP = 0;
	private final int CMD_DISARM = 1;
	private final int CMD_STAY = 2;
	private final int CMD_ARM = 3;

	private TextView tv_title, textView;
	private WheelUtil m_wheelUtil;
	private Dialog m_dialogWin;
	private AdapterXmlParam m_simpleTextAdapter;
	private String tv_title_text;
	private ListView m_lvSettingTimeDefense;
	private List<StructXmlParam> m_listStructXmlParam;
	private HashMap<String, String> m_hmEditLabel;
	/**
	 * Index of the last tapped row. The dialogs read it to find the row to edit, and the save
	 * requests send it as Pos.
	 */
	private int m_s32SelectPosition;
	private String[] m_arraySendLabel;
	/**
	 * Gathers the rows of every received page, together with the latest Total and Offset.
	 */
	private StructMuxList m_stMuxList;
	private boolean m_bIsNew;// 是新的时间布防（增加的字段Type）
	private boolean m_bIsSaving;// 标识是否已经发送保存请求
	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;
	private String m_strDevId;

	private int m_s32SelectType;

	/**
	 * The handler compares the last label of each reply with GET_NAME and m_strThirdLabelSet to
	 * tell page replies from save results.
	 */
	private String GET_NAME = "GetArmTimer", m_strSecondLabel = "Client", m_strThirdLabelSet = "SetArmTimer";

	/**
	 * 设置Handler，处理后台发送的消息
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		// Every CMD_XML reply hides the loading animation before it is routed. Returning false
		// lets the Handler's own handleMessage run as well.
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument stDoc = (StructDocument) msg.obj;
				Document xd = stDoc.getDocument();
				String[] arrayLabels = stDoc.getArrayLabels();
				// A reply whose labels end in GetArmTimer is a schedule page, and one ending in
				// SetArmTimer is a save result.
				String strName = arrayLabels[arrayLabels.length - 1];
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (strName.equals(GET_NAME)) {
					processGetDefenseTime(xd);
				} else if (strName.equals(m_strThirdLabelSet)) {
					// Clearing the flag allows the next save. While it is set, confirming a dialog
					// updates the row but sends nothing.
					m_bIsSaving = false;
					XmlDevice.showXmlResultToastTips(xd, arrayLabels);
				}

				break;

			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_module_list_para);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.time_defensing);
		tv_title_text = tv_title.getText().toString();

		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// Registering here lets NetManage deliver replies to m_handler. onResume registers it
		// again.
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is made transparent so that only the animated background drawable shows.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_hmEditLabel = new HashMap<String, String>();
		m_lvSettingTimeDefense = (ListView) findViewById(R.id.lv_setting_system);
		m_listStructXmlParam = new ArrayList<StructXmlParam>();
		m_arraySendLabel = getResources().getStringArray(R.array.SetDefenseLabelEvs);
		m_stMuxList = new StructMuxList();

		m_simpleTextAdapter = new AdapterXmlParam(SettingTimeDefenseEnActivity.this, m_listStructXmlParam);
		m_lvSettingTimeDefense.setAdapter(m_simpleTextAdapter);
		m_lvSettingTimeDefense.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_s32SelectPosition = position;
				showTimeDialog(m_listStructXmlParam.get(position).getTitle(), 1);
			}
		});

		// The first page request starts at offset 0 for all weekdays. processGetDefenseTime
		// requests any further pages.
		m_hmEditLabel.put("Week", "TYP,ALL|0");
		m_hmEditLabel.put("Offset", XmlDevice.setS32Value(0));
		byte[] msg = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, GET_NAME, m_hmEditLabel, new String[] { "Offset", "Week", "AreaNo", "Ln", "Total" });
		NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Returns true only when an IsNew node exists under GetArmTimer. Its value is not read, and an
	 * XPath error gives false.
	 */
	private boolean getIsNewLabel(Document xd) {
		boolean bIsNew = false;
		XPathFactory xFactory = XPathFactory.newInstance();
		XPath xPath = xFactory.newXPath();
		String strNames = "/Root/Client/GetArmTimer/IsNew";
		try {
			Node node = (Node) xPath.evaluate(strNames, xd, XPathConstants.NODE);
			if (node != null) {
				bIsNew = true;
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return bIsNew;
	}

	/**
	 * 处理获取到的定时布防数据
	 */
	private void processGetDefenseTime(Document xd) {
		/** 保存条目信息 **/
		StructMuxList stMuxList = XmlDevice.parseListDataFourLabel(xd, "Client", GET_NAME);
		// If nothing can be parsed, the list stays as it was and no further page is requested.
		if (stMuxList == null) {
			return;
		}
		StructXmlParam stXmlParam = null;
		String strTitle = "";
		/** 判断是否是新的时间布防 **/
		boolean bIsNewLabel = getIsNewLabel(xd);
		// New format rows show the start time and an arming type. Old format rows show a start and
		// an end time. Because setLabel runs for each field that is present, the label left on the
		// row is the last field found.
		if (bIsNewLabel)
		{
			// Nothing in this activity resets the flag, so once a page reports IsNew the new
			// formats are used until the activity ends.
			m_bIsNew = true;
			for (int i = 0; i < stMuxList.getLabelData().size(); i++) {
				HashMap<String, String> tmpMap = stMuxList.getLabelData().get(i);
				stXmlParam = new StructXmlParam();
				stXmlParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
				strTitle = getString(R.string.all_set_time);
				stXmlParam.setTitle(strTitle);
				if (tmpMap.containsKey("DefStart")&&tmpMap.get("DefStart")!=null) {
					stXmlParam.setContent(tmpMap.get("DefStart"));
					stXmlParam.setLabel("DefStart");
				}
				strTitle = getString(R.string.all_status_tip);
				stXmlParam.setTitle2(strTitle);
				if (tmpMap.containsKey("Type")&&tmpMap.get("Type")!=null) {
					// The numeric Type is turned into its display text, for example 2 gives the
					// stay string.
					stXmlParam.setContent2(getXmlType(XmlDevice.getS32Value(tmpMap.get("Type"))));
					stXmlParam.setLabel("Type");
				}
				m_listStructXmlParam.add(stXmlParam);
			}
		}
		else
		{
			for (int i = 0; i < stMuxList.getLabelData().size(); i++) {
				HashMap<String, String> tmpMap = stMuxList.getLabelData().get(i);
				stXmlParam = new StructXmlParam();
				stXmlParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
				strTitle = getString(R.string.time_defense);
				stXmlParam.setTitle(strTitle);
				if (tmpMap.containsKey("DefStart")&&tmpMap.get("DefStart")!=null) {
					stXmlParam.setContent(tmpMap.get("DefStart"));
					stXmlParam.setLabel("DefStart");
				}
				strTitle = getString(R.string.time_undefense);
				stXmlParam.setTitle2(strTitle);
				if (tmpMap.containsKey("DefEnd")&&tmpMap.get("DefEnd")!=null) {
					stXmlParam.setContent2(tmpMap.get("DefEnd"));
					stXmlParam.setLabel("DefEnd");
				}
				m_listStructXmlParam.add(stXmlParam);
			}
		}

		m_stMuxList.getLabelData().addAll(stMuxList.getLabelData());
		m_stMuxList.setTotal(stMuxList.getTotal());
		m_stMuxList.setOffset(stMuxList.getOffset());
		// Next offset is the count received plus this page's offset. With offset 0, 10 rows and a
		// total of 25 the next request uses offset 10, then 20. After the last 5 rows the sum is
		// 25, which is not below 25, so the adapter is refreshed. The list therefore updates only
		// once, after the final page.
		int s32Index = stMuxList.getLabelData().size() + stMuxList.getOffset();// 下标
		if (s32Index < stMuxList.getTotal()) {// 还能继续获取数据
			m_hmEditLabel.clear();
			m_hmEditLabel.put("Offset", XmlDevice.setS32Value(s32Index));
			// Follow-up requests send only Offset, because the map was just cleared.
			byte[] msg = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, GET_NAME, m_hmEditLabel);
			NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
			changeState(ConstantDefined.LOADING_ANIM_SHOW);
		} else {
			m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * 得到显示在Content2处的type
	 */
	private String getXmlType(int s32Type) {
		String strType = "";
		switch (s32Type) {
		case CMD_STOP:
			strType = getString(R.string.all_stop);
			break;
		case CMD_DISARM:
			strType = getString(R.string.all_system_disarm);
			break;
		case CMD_STAY:
			strType = getString(R.string.all_system_stay);
			break;
		case CMD_ARM:
			strType = getString(R.string.all_system_arm);
			break;
		default:
			strType = getString(R.string.all_stop);
			break;
		}
		return XmlDevice.setStrValue(strType);
	}

	/*
	 * 时间选择对话框
	 */
	private void showTimeDialog(String currentTime, final int currentItem) {
		LayoutInflater inflater = getLayoutInflater();
		View ipcLayout = inflater.inflate(R.layout.dialog_hour_minute, null);
		TextView lab_title = (TextView) ipcLayout.findViewById(R.id.tv_channel);
		lab_title.setText(currentTime);
		m_wheelUtil = new WheelUtil(ipcLayout);
		String time = m_listStructXmlParam.get(m_s32SelectPosition).getContent();
		String[] s = time.split("\\|");
		String clock = s[1];
		String[] clockParts = clock.split("\\:");

		int hour = Integer.parseInt(clockParts[0]);
		int minute = Integer.parseInt(clockParts[1]);
		m_wheelUtil.setCurrentHour(hour);
		m_wheelUtil.setCurrentMinute(minute);
		m_wheelUtil.initHourMinute();
		Button dialogBtnOk = (Button) ipcLayout.findViewById(R.id.btn_ok);
		dialogBtnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_dialogWin.dismiss();
				int hours = m_wheelUtil.gethours();
				int mins = m_wheelUtil.getmins();
				String strTime = "";
				if(m_bIsNew)
				{
					// New format adds seconds, so 7:05 becomes "HMA,5|07:05:00". The old format
					// gives "HMA,5|07:05".
					strTime = String.format("HMA,5|%02d:%02d" + ":00", hours, mins);
				}
				else
				{
					strTime = String.format("HMA,5|%02d:%02d", hours, mins);
				}
				// Step 1 stores the start time and moves on to the type picker or the end-time
				// wheel. Step 2 stores the end time, refreshes the list and saves with En set to
				// true.
				if (currentItem == 1) {
					m_listStructXmlParam.get(m_s32SelectPosition).setContent(strTime);
					if (m_bIsNew) {
						showTypeDialog();
					} else {
						showTimeDialog(m_listStructXmlParam.get(m_s32SelectPosition).getTitle2(), 2);
					}
				} else if (currentItem == 2) {
					m_listStructXmlParam.get(m_s32SelectPosition).setContent2(strTime);
					m_simpleTextAdapter.notifyDataSetChanged();
					if (!m_bIsSaving) {
						setReqSimple("BOL|T");
					}
				}
			}
		});
		Button dialogBtnNo = (Button) ipcLayout.findViewById(R.id.btn_no);
		dialogBtnNo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_dialogWin.dismiss();
			}
		});
		// The button listeners use the m_dialogWin field. It is assigned here before show, so it
		// already holds this dialog when a button is pressed.
		m_dialogWin = new Dialog(SettingTimeDefenseEnActivity.this, R.style.myDialogTheme);
		m_dialogWin.setContentView(ipcLayout);
		m_dialogWin.show();
	}

	/*
	 * 弹出布防类型对话框
	 */
	private void showTypeDialog() {
		// Preselection is always item 0, so m_s32SelectType is reset to match before the list is
		// shown.
		m_s32SelectType = 0;
		// Item 0, stop, is preselected. If the user confirms without tapping an item,
		// m_s32SelectType stays 0.
		new AlertDialog.Builder(SettingTimeDefenseEnActivity.this).setTitle(R.string.alarm_info_alarm_type).setSingleChoiceItems(new String[] { getString(R.string.all_stop), getString(R.string.all_system_disarm), getString(R.string.all_system_stay), getString(R.string.all_system_arm) }, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				m_s32SelectType = which;
			}
		}).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The row shows the chosen type even when a save is pending and no request is
				// sent.
				m_listStructXmlParam.get(m_s32SelectPosition).setContent2(getXmlType(m_s32SelectType));
				m_simpleTextAdapter.notifyDataSetChanged();
				if (!m_bIsSaving) {
					dialog.cancel();
					setReqNewSimple(m_s32SelectType);
				}
			}
		}).setNegativeButton(R.string.all_cancel, null).show();

	}

	/**
	 * 将选择的结果保存
	 */
	protected void setReqSimple(String key) {
		// Sends the selected row's start and end times, its position and the all-week value, in
		// the label order from SetDefenseLabelEvs. En is added only for "BOL|T" or "BOL|F". The
		// saving flag then stays set until the SetArmTimer reply arrives.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Pos", XmlDevice.setS32Value(m_s32SelectPosition));
		hm.put("DefStart", m_listStructXmlParam.get(m_s32SelectPosition).getContent());
		hm.put("DefEnd", m_listStructXmlParam.get(m_s32SelectPosition).getContent2());
		hm.put("Week", "TYP,ALL|0");
		if (key.equals("BOL|T")) {
			hm.put("En", "BOL|T");
		} else if (key.equals("BOL|F")) {
			hm.put("En", "BOL|F");
		}
		byte[] msg = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, hm, m_arraySendLabel);
		NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_bIsSaving = true;
	}

	/**
	 * New-format save: the row's start time, the chosen Type, IsNew and En set to true, and a
	 * fixed zero DefEnd. The fields are sent in the order of the labels array.
	 */
	protected void setReqNewSimple(int s32Type) {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("Pos", XmlDevice.setS32Value(m_s32SelectPosition));
		hm.put("DefStart", m_listStructXmlParam.get(m_s32SelectPosition).getContent());
		hm.put("DefEnd", "HMA,8|00:00:00");
		hm.put("Type", XmlDevice.setS32Value(s32Type));
		hm.put("Week", "TYP,ALL|0");
		hm.put("IsNew", "BOL|T");
		hm.put("En", "BOL|T");
		String[] labels = { "Pos", "Week", "IsNew", "DefStart", "DefEnd", "Type", "AreaNo", "En" };
		byte[] msg = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, hm, labels);
		NetManage.getSingleton().reqTap(msg, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		m_bIsSaving = true;
	}

	/*
	 * 界面状态定义 1表示正在加载 2表示加载结束
	 */
	private void changeState(int state) {
		// Any state other than show or dismiss leaves the indicator as it is.
		switch (state) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}

}
