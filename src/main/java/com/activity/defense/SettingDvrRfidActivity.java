/*
 * Lists a device's RFID cards, fetched page by page with "Home"/"GetRfid" requests through the
 * NetManage singleton. onCreate asks from offset 0; m_handler appends each reply's "Ln" entries as
 * rows and asks again from the row count while the page was non-empty and the rows are fewer than
 * the reply's Total. Tapping a row opens the single-card editor, and onActivityResult copies the
 * returned card id, area and authority into that row.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingDvrRfidActivity extends MaBaseActivity
{
	/**
	 * The adapter shares m_listXmlParam, so rows added or changed there show after
	 * notifyDataSetChanged.
	 */
	private AdapterXmlParam m_adapterSimpleXml;
	private List<StructXmlParam> m_listXmlParam;

	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;

	private String m_strDevId;
	private long m_s64DevType;

	/**
	 * Only replies whose last label matches this are handled.
	 */
	private final String m_thirdLabelGet = "GetRfid";

	private TextView tv_title;
	private TextView textView;
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		LogUtil.d("onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_dev);

		Intent data = getIntent();

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_rfid);
		tv_title_text = tv_title.getText().toString();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(data.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		// 注册消息监听
		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = data.getStringExtra("IT_DEV_ID");
		// Device type defaults to 0 and is only passed on to the editor.
		m_s64DevType = data.getLongExtra("IT_DEV_TYPE", 0);

		ListView lv_para = (ListView) findViewById(R.id.lv_setting);
		m_listXmlParam = new ArrayList<>();
		m_adapterSimpleXml = new AdapterXmlParam(SettingDvrRfidActivity.this, m_listXmlParam);
		lv_para.setAdapter(m_adapterSimpleXml);

		lv_para.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				// The tapped position is sent both as POSITION and as request code, so the result
				// can find its row either way.
				StructXmlParam rfidInfo = m_listXmlParam.get(i);
				Intent intent = new Intent(SettingDvrRfidActivity.this, MaSettingSingleDvrRfidActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_DEV_TYPE", m_s64DevType);
				intent.putExtra("IT_TITLE", rfidInfo.getOptionName());
				intent.putExtra("POSITION", i);
				intent.putExtra("IT_PARA", rfidInfo.getXmlVal());
				// Area and authority are kept in the row's devArea and content fields.
				intent.putExtra("AREA", rfidInfo.getDevArea());
				intent.putExtra("AUTHORITY", rfidInfo.getContent());
				startActivityForResult(intent, i);

			}
		});

		// 获取数据
		HashMap<String, String> hashMap = new HashMap<>();
		// Reads from offset 0; a reply holding fewer cards than its Total asks for the rest.
		hashMap.put("Offset", XmlDevice.setS32Value(0));
		// Total and Ln are listed with no value; only Offset is filled in.
		String[] arrayLabel = { "Total", "Ln", "Offset" };
		byte[] dataTap = XmlDevice.setSimplePara(m_strDevId, "Home", m_thirdLabelGet, hashMap, arrayLabel);
		NetManage.getSingleton().reqTap(dataTap, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume()
	{
		// Registered again on every resume, before the base class runs.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	// 编辑返回后刷新对应条目
	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent)
	{
		super.onActivityResult(s32RequestCode, s32ResultCode, intent);
		// -1 is Activity.RESULT_OK; a cancelled editor leaves the row unchanged.
		if (s32ResultCode == -1)
		{
			// POSITION is preferred and the request code is the fallback; both hold the tapped row
			// index.
			int s32Position = intent.getIntExtra("POSITION", s32RequestCode);
			StructXmlParam rfidInfo = m_listXmlParam.get(s32Position);
			rfidInfo.setXmlVal(intent.getStringExtra("IT_PARA"));
			rfidInfo.setDevArea(intent.getStringExtra("AREA"));
			rfidInfo.setContent(intent.getStringExtra("AUTHORITY"));
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	/**
	 * Only the spinner is toggled; this screen has no save button to hide.
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument structDoc = (StructDocument) msg.obj;
				Document document = structDoc.getDocument();
				String[] labelArray = structDoc.getArrayLabels();
				String s8ThirdLabel = labelArray[labelArray.length - 1];
				// Replies for any other command are ignored and leave the spinner as it is.
				if (m_thirdLabelGet.equals(s8ThirdLabel))
				{
					changeState(ConstantDefined.LOADING_ANIM_DISMISS);
					// parseLnList gives a map holding the card list under "Ln" and the count under
					// "Total".
					HashMap listHashMap = XmlDevice.parseLnList(document, labelArray);
					List<HashMap> ln = (List<HashMap>) listHashMap.get("Ln");
					for (HashMap map : ln)
					{
						StructXmlParam rfidInfo = new StructXmlParam();
						// Names count on from the rows already listed: with 3 rows, the next card
						// is named with the card string and 4.
						rfidInfo.setOptionName(getString(R.string.setting_rfid_card) + " " + (m_listXmlParam.size() + 1));
						rfidInfo.setXmlVal((String) map.get("CardId"));
						rfidInfo.setDevArea((String) map.get("Area"));
						rfidInfo.setContent((String) map.get("Authority"));
						// Rows are appended, not replaced, so each page follows the cards before it.
						m_listXmlParam.add(rfidInfo);
					}
					m_adapterSimpleXml.notifyDataSetChanged();//刷新UI
					// The next cards are asked for from the count already listed.
					if (!ln.isEmpty() && m_listXmlParam.size() < XmlDevice.getS32Value((String) listHashMap.get("Total")))
					{
						HashMap<String, String> hashMap = new HashMap<>();
						// With Total 25 and 10 rows so far, the next request asks from offset 10;
						// an empty page ends paging even below Total.
						hashMap.put("Offset", XmlDevice.setS32Value(m_listXmlParam.size()));
						byte[] dataTap = XmlDevice.setSimplePara(m_strDevId, "Home", m_thirdLabelGet, hashMap, new String[] { "Total", "Ln", "Offset" });
						NetManage.getSingleton().reqTap(dataTap, MsgDefined.CMD_CMS_SMART_CMD);
						changeState(ConstantDefined.LOADING_ANIM_SHOW);
					}
				}
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
}
