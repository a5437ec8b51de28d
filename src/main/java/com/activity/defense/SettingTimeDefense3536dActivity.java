/*
 * Loads a device's list of scheduled arm/disarm timers over the network a page at a time, shows
 * them in a list, and lets the user edit one entry through three chained dialogs: time, then mode,
 * then areas. The message handler registered with NetManage receives XML replies and uses the
 * reply's last label to choose a path: get replies add rows and may request the next page, and set
 * replies clear the saving flag and show a result toast. The dialogs share the selected row index,
 * the chosen mode, the area flags and the saving flag, and only confirming the last dialog sends a
 * set command.
 */
package com.activity.defense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.WheelUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class SettingTimeDefense3536dActivity extends MaBaseActivity {

	/**
	 * These values line up with the choice order in showTypeDialog (disarm, stay, arm), so the
	 * checked index there is also the Operate code that gets sent.
	 */
	private final int CMD_DISARM = 0;
	private final int CMD_STAY = 1;
	private final int CMD_ARM = 2;

	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private AdapterXmlParam m_simpleTextAdapter;
	private List<StructXmlParam> m_listStructXmlParam;
	private Dialog m_dialogWin;

	private String m_strDevId;
	private StructMuxList m_stMuxList;

	private String m_strSecondLabel = "Client";
	private String m_strThirdLabelGet = "GetXuNewArmTimer";
	private String m_strThirdLabelSet = "SetXuNewArmTimer";
	/**
	 * Row being edited; set on a list click and read by every dialog and by the set request.
	 */
	private int m_s32SelectPosition;

	/**
	 * One flag per area; initArea fills it from a row, the area dialog edits it in place, and
	 * getArea packs it back into a number.
	 */
	private boolean[] arraySelectZone;
	private int m_s32SelectType;
	private WheelUtil m_wheelUtil;
	/**
	 * True from sending a set command until its reply arrives; while true the area dialog's
	 * confirm button sends nothing.
	 */
	private boolean m_bIsSaving;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");

		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.time_defensing);
		setBackButton();

		// Registered before the first request so that the reply to reqData(0) reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		this.m_ivLoading.setImageResource(android.R.color.transparent);
		this.m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		this.m_loadAnim = (AnimationDrawable) this.m_ivLoading.getBackground();

		this.m_strDevId = this.getIntent().getStringExtra("IT_DEV_ID");
		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		this.m_listStructXmlParam = new ArrayList<StructXmlParam>();
		this.m_stMuxList = new StructMuxList();
		// Placeholder values; initArea overwrites all four before the area dialog is shown.
		arraySelectZone = new boolean[] { true, false, true, false };

		this.m_simpleTextAdapter = new AdapterXmlParam(this, this.m_listStructXmlParam);
		listView.setAdapter(this.m_simpleTextAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingTimeDefense3536dActivity.this.m_s32SelectPosition = position;
				showTimeDialog(SettingTimeDefense3536dActivity.this.m_listStructXmlParam.get(position).getTitle());
			}
		});
		// Paging starts at offset 0; processGetDefenseTime asks for each further page.
		this.reqData(0);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(this.m_handler);
		super.onResume();
	}

	/**
	 * Shows the loading animation, which stays until the handler gets a CMD_XML reply.
	 */
	private void reqData(int offset) {
		this.changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> mapPs = new HashMap<String, String>();
		mapPs.put("Offset", XmlDevice.setS32Value(offset));
		byte[] sendCmd = XmlDevice.setSimplePara(this.m_strDevId, this.m_strSecondLabel, this.m_strThirdLabelGet,
				mapPs, new String[] { "Total", "Offset", "Ln" });
		NetManage.getSingleton().reqTap(sendCmd, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == MsgDefined.CMD_XML) {
				StructDocument stDoc = (StructDocument) msg.obj;
				Document document = stDoc.getDocument();
				String[] items = stDoc.getArrayLabels();
				// The last label of the reply names the command it answers, which chooses the get
				// or set path.
				String label = items[items.length - 1];
				// Dismissed for every CMD_XML reply, so the animation also stops when a reply
				// cannot be parsed.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				if (label.equals(m_strThirdLabelGet)) {
					processGetDefenseTime(document);
				} else if (label.equals(m_strThirdLabelSet)) {
					m_bIsSaving = false;
					XmlDevice.showXmlResultToastTips(document, items);
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	private void processGetDefenseTime(Document document) {
		// On a null parse the method returns without adding rows or requesting more, so the list
		// keeps whatever was loaded before.
		StructMuxList stMuxList = XmlDevice.parseListDataFourLabel(document, "Client", this.m_strThirdLabelGet);
		if (stMuxList == null) {
			return;
		}
		// Each returned row becomes one list item: DefStart gives the time text, Operate gives the
		// mode code and its label, and Area gives the area number.
		for (int s32Count = 0; s32Count < stMuxList.getLabelData().size(); s32Count++) {
			HashMap<String, String> mapValue = stMuxList.getLabelData().get(s32Count);

			StructXmlParam structParam = new StructXmlParam();
			structParam.setType(StructXmlParam.TYPE_PAIR_TEXT);
			structParam.setTitle(getString(R.string.all_set_time));
			structParam.setContent(mapValue.get("DefStart"));
			structParam.setLabel("DefStart");

			structParam.setTitle2(getString(R.string.all_status_tip));
			int value = XmlDevice.getS32Value(mapValue.get("Operate"));
			structParam.setStatus(value);
			structParam.setContent2(this.getXmlType(value));
			structParam.setLabel2("Operate");

			structParam.setArea(XmlDevice.getS32Value(mapValue.get("Area")));

			this.m_listStructXmlParam.add(structParam);
		}

		this.m_stMuxList.getLabelData().addAll(stMuxList.getLabelData());
		this.m_stMuxList.setTotal(stMuxList.getTotal());
		this.m_stMuxList.setOffset(stMuxList.getOffset());
		// Example: with Total 10, pages come back at offsets 0, 4 and 8 with 4, 4 and 2 rows. The
		// next offset is 4, then 8, then 10, and since 10 is not below 10 paging stops.
		int s32Offset = stMuxList.getOffset() + stMuxList.getLabelData().size();

		if (s32Offset < stMuxList.getTotal()) {
			this.reqData(s32Offset);
		} else {
			// The adapter is refreshed only after the last page, so rows added earlier stay hidden
			// until then.
			this.m_simpleTextAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any code other than 0, 1 or 2 is shown with the stop label. The text goes through
	 * XmlDevice.setStrValue before it is stored as row content.
	 */
	private String getXmlType(int type) {
		String strType = null;
		switch (type) {
		case CMD_ARM:
			strType = getString(R.string.all_system_arm);
			break;
		case CMD_STAY:
			strType = getString(R.string.all_system_stay);
			break;
		case CMD_DISARM:
			strType = getString(R.string.all_system_disarm);
			break;
		default:
			strType = getString(R.string.all_stop);
		}

		return XmlDevice.setStrValue(strType);
	}

	private void showTimeDialog(String channel) {
		View view = this.getLayoutInflater().inflate(R.layout.dialog_hour_minute, null);
		TextView tvChannel = (TextView) view.findViewById(R.id.tv_channel);
		tvChannel.setText(channel);

		this.m_wheelUtil = new WheelUtil(view);
		// Content has the form "<prefix>|HH:MM:SS"
		String content = this.m_listStructXmlParam.get(this.m_s32SelectPosition).getContent();
		// Only the part after "|" is read. Seconds are ignored, and content without "|" or with
		// non-numeric fields throws. Example: "X|07:30:00" gives hour 7 and minute 30.
		String[] splitText = content.split("\\|");
		String[] timeItem = splitText[1].split("\\:");
		int s32SelectHour = Integer.parseInt(timeItem[0]);
		int s32SelectMinute = Integer.parseInt(timeItem[1]);
		this.m_wheelUtil.setCurrentHour(s32SelectHour);
		this.m_wheelUtil.setCurrentMinute(s32SelectMinute);
		this.m_wheelUtil.initHourMinute();

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SettingTimeDefense3536dActivity.this.m_dialogWin.dismiss();
				int hours = SettingTimeDefense3536dActivity.this.m_wheelUtil.gethours();
				int mins = SettingTimeDefense3536dActivity.this.m_wheelUtil.getmins();
				// The new time always gets the prefix "HMA,8" and zero seconds. Example: 9 and 5
				// give "HMA,8|09:05:00".
				String result = String.format("HMA,8|%02d:%02d:00", hours, mins);
				// Stored in the row at once, but nothing is sent until the area dialog is
				// confirmed.
				SettingTimeDefense3536dActivity.this.m_listStructXmlParam.get(
						SettingTimeDefense3536dActivity.this.m_s32SelectPosition).setContent(result);

				showTypeDialog();
			}
		});
		Button btnNo = (Button) view.findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_dialogWin.dismiss();
			}
		});

		this.m_dialogWin = new Dialog(this, R.style.myDialogTheme);
		this.m_dialogWin.setContentView(view);
		this.m_dialogWin.show();
	}

	private void showTypeDialog() {
		// The dialog opens with the row's current mode checked, and each tap updates
		// m_s32SelectType.
		this.m_s32SelectType = this.m_listStructXmlParam.get(this.m_s32SelectPosition).getStatus();
		CharSequence[] arrayType = { this.getString(R.string.all_system_disarm),
				this.getString(R.string.all_system_stay), this.getString(R.string.all_system_arm) };

		new AlertDialog.Builder(this)
				.setTitle(R.string.alarm_info_alarm_type)
				.setSingleChoiceItems(arrayType, this.m_s32SelectType, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_s32SelectType = which;
					}
				})
				.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming applies the mode to the row and refreshes the list before
						// moving on to the area dialog. Cancel ends the chain without sending.
						StructXmlParam structParam = m_listStructXmlParam.get(m_s32SelectPosition);
						structParam.setStatus(m_s32SelectType);
						structParam.setContent2(getXmlType(m_s32SelectType));
						m_simpleTextAdapter.notifyDataSetChanged();

						showZoneDialog();
					}
				}).setNegativeButton(R.string.all_cancel, null).show();
	}

	// Each of the low four bits selects one area
	private void initArea(int s32Area) {
		// Values above 15 (all four bits set) are treated as no area.
		if (s32Area > 3 + 12) {
			s32Area = 0;
		}

		boolean result = false;
		// Example: 5 is binary 0101, which checks areas 1 and 3.
		for (int s32Count = 0; s32Count < 4; s32Count++) {
			result = (s32Area >> s32Count & 0x01) == 1;
			this.arraySelectZone[s32Count] = result;
		}
	}

	/**
	 * Inverse of initArea. Example: {true, false, true, false} gives 1 + 4 = 5.
	 */
	private int getArea() {
		int s32Area = 0;
		for (int s32Count = 0; s32Count < 4; s32Count++) {
			s32Area += (this.arraySelectZone[s32Count]) ? (1 << s32Count) : 0;
		}

		return s32Area;
	}

	private void showZoneDialog() {
		this.initArea(this.m_listStructXmlParam.get(this.m_s32SelectPosition).getArea());
		final String[] items = new String[] { this.getString(R.string.max_area_belong_1),
				this.getString(R.string.max_area_belong_2), this.getString(R.string.max_area_belong_3),
				this.getString(R.string.max_area_belong_4) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.max_area_belong);
		// The flag array is passed as the checked state and updated by the listener, so getArea
		// reads the user's final choices.
		builder.setMultiChoiceItems(items, this.arraySelectZone, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				arraySelectZone[which] = isChecked;
			}
		});
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Skipped while an earlier set is still waiting for its reply. The dialog closes
				// either way.
				if (m_bIsSaving == false) {
					dialog.dismiss();
					StructXmlParam structXmlParam = m_listStructXmlParam.get(m_s32SelectPosition);
					structXmlParam.setArea(getArea());
					setReqNewSimple();
				}
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}

	/**
	 * Sends the edited row, identified by its list index as Pos, together with its time text, the
	 * mode chosen in showTypeDialog and the packed area flags.
	 */
	protected void setReqNewSimple() {
		HashMap<String, String> mapPs = new HashMap<String, String>();
		mapPs.put("Pos", XmlDevice.setS32Value(this.m_s32SelectPosition));
		mapPs.put("DefStart", this.m_listStructXmlParam.get(this.m_s32SelectPosition).getContent());
		mapPs.put("Operate", XmlDevice.setS32Value(this.m_s32SelectType));
		mapPs.put("Area", XmlDevice.setS32Value(this.getArea()));
		byte[] sendCmd = XmlDevice.setSimplePara(this.m_strDevId, this.m_strSecondLabel, this.m_strThirdLabelSet, mapPs);
		NetManage.getSingleton().reqTap(sendCmd, MsgDefined.CMD_CMS_SMART_CMD);
		this.changeState(ConstantDefined.LOADING_ANIM_SHOW);

		// Cleared by m_handler when the matching set reply arrives.
		this.m_bIsSaving = true;
	}

	/**
	 * Values other than the two loading states are ignored.
	 */
	private void changeState(int s32State) {
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			this.m_ivLoading.setVisibility(View.VISIBLE);
			this.m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			this.m_loadAnim.stop();
			this.m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		}
	}

}
