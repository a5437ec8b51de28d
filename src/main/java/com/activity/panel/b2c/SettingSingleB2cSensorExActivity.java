/*
 * Edits one sensor zone of a panel and saves it back to the device. The caller supplies the zone's
 * current values as a label-to-value map, plus the zone position. onCreate turns the labels
 * present in that map into list rows, then asks the device which camera is bound to the zone; the
 * reply adds one more IPC row. Row taps open an editor or selector with the row index as request
 * code, and onActivityResult writes the edited value back. Save sends the map through NetManage,
 * and m_handler returns the map to the caller once the device confirms.
 */
package com.activity.panel.b2c;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.activity.panel.SimpleListActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSingleB2cSensorExActivity extends MaBaseActivity
{
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private TextView tv_title;
	private TextView textView;
	private String tv_title_text;
	private String[] m_arrayLabel;
	private String[] m_arrayOption;
	private String[] m_arraySendLabel;
	private String m_strDevId;
	private String[] m_arrayZoneTypeLocal;
	private String[] m_alarmTypeLocal;
	private List<StructXmlParam> m_listXmlParam;
	private int m_s32Position;
	private int m_s32BindDevCh;
	private long m_s64DevType;
	private String m_strBindDevId;
	private Button m_btnSave;
	private HashMap<String, String> m_hmLabel;
	private AdapterXmlParam m_adapterSimpleXml;

	/**
	 * Only CMD_XML is handled. The last element of the label path tells which request a reply
	 * answers.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_XML:
			{
				StructDocument sDocument = (StructDocument) msg.obj;
				Document document = sDocument.getDocument();
				String[] arrayLabels = sDocument.getArrayLabels();
				String strLabel = arrayLabels[arrayLabels.length - 1];
				// Hides the spinner and shows Save again for every CMD_XML reply, whichever
				// request it answers.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);

				if (strLabel.equals("SetSensorEx"))
				{
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels))
					{
						ToastUtil.showTips(R.string.all_ctrl_success);
						Intent intent = new Intent();
						// Hands the caller the zone position and the edited map. By now the map
						// holds neither Pos nor Err, because the save handler removes both.
						intent.putExtra("POSITION", m_s32Position);
						intent.putExtra("IT_HMDATA", m_hmLabel);
						setResult(RESULT_OK, intent);
						finish();
					} else
					{
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if (strLabel.equals("GetRelateIpc"))
				{
					if (XmlDevice.parseReqIsSuccess(document, arrayLabels))
					{
						HashMap<String, String> hmData = XmlDevice.parseThird(document);
						m_strBindDevId = XmlDevice.getStrValue(hmData.get("IpcId"));
						// The reply's channel is shifted up by one for display and for the bind
						// screen; for example IpcId ABC with Channel 2 gives the row text ABC-CH3.
						m_s32BindDevCh = XmlDevice.getS32Value(hmData.get("Channel")) + 1;
						StructXmlParam simpleXmlParam = new StructXmlParam();
						simpleXmlParam.setOptionName(getResources().getString(R.string.setting_bind_device));
						simpleXmlParam.setLabel("IPC");
						if (TextUtils.isEmpty(m_strBindDevId))
						{
							simpleXmlParam.setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
						} else
						{
							simpleXmlParam.setXmlVal(XmlDevice.setStrValue(m_strBindDevId + "-CH" + m_s32BindDevCh));
						}
						// The IPC row is appended after the rows built in onCreate, so it sits at
						// the last position. That position is the request code onActivityResult
						// later receives for it.
						m_listXmlParam.add(simpleXmlParam);
						m_adapterSimpleXml.notifyDataSetChanged();
					} else
					{
						// On a failed query the row is still added, showing the unbound text, so
						// the bind screen stays reachable.
						StructXmlParam simpleXmlParam = new StructXmlParam();
						simpleXmlParam.setOptionName(getResources().getString(R.string.setting_bind_device));
						simpleXmlParam.setLabel("IPC");
						simpleXmlParam.setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
						m_listXmlParam.add(simpleXmlParam);
						m_adapterSimpleXml.notifyDataSetChanged();
					}
				}
			}
				break;

			default:
				return false;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(intent.getStringExtra("IT_TITLE"));
		tv_title_text = tv_title.getText().toString();

		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();
		// Registered before any request goes out, so the reply to reqGetRelateIpc at the end of
		// onCreate can reach m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_s32Position = intent.getIntExtra("POSITION", 0);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_hmLabel = (HashMap<String, String>) intent.getSerializableExtra("IT_HMDATA");
		// Without the map there is nothing to show or save, so the screen closes at once and the
		// list and save button are never set up.
		if (m_hmLabel == null)
		{
			finish();
			return;
		}
		ListView lvSetting = (ListView) findViewById(R.id.lv_setting_system);
		m_arrayZoneTypeLocal = getResources().getStringArray(R.array.SensorType);
		m_alarmTypeLocal = getResources().getStringArray(R.array.SensorAlarmType);
		// Chooses option names, display labels and ordered send labels as one set. Option and
		// display arrays are read with the same index i below.
		if (DeviceUtil.checkIsMaxPanel(m_s64DevType))
		{
			m_arrayOption = getResources().getStringArray(R.array.SingleB2cSensorExOption);
			m_arraySendLabel = getResources().getStringArray(R.array.SingleB2cSensorExLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleB2cSensorExLabel);
		} else
		{
			m_arrayOption = getResources().getStringArray(R.array.SingleB2cSensorOption);
			m_arraySendLabel = getResources().getStringArray(R.array.SingleB2cSensorLabel);
			m_arrayLabel = getResources().getStringArray(R.array.DisplaySingleB2cSensorLabel);
		}
		m_listXmlParam = new ArrayList<StructXmlParam>();
		for (int i = 0; i < m_arrayLabel.length; i++)
		{
			String strLabel = m_arrayLabel[i];
			// Only labels present with a non-null value become rows, so row positions can differ
			// from indexes in m_arrayLabel; if the second label is absent, the third shows at
			// position 1.
			if (m_hmLabel.containsKey(strLabel) && m_hmLabel.get(strLabel) != null)
			{
				StructXmlParam simpleXmlParam = new StructXmlParam();
				simpleXmlParam.setXmlVal(m_hmLabel.get(strLabel));
				simpleXmlParam.setOptionName(m_arrayOption[i]);
				simpleXmlParam.setLabel(strLabel);
				if (strLabel.equals("Type"))
				{
					simpleXmlParam.setSelectorNames(m_arrayZoneTypeLocal);
				} else if (strLabel.equals("Voice"))
				{
					simpleXmlParam.setSelectorNames(m_alarmTypeLocal);
				}
				m_listXmlParam.add(simpleXmlParam);
			}
		}
		lvSetting.setAdapter(m_adapterSimpleXml = new AdapterXmlParam(this, m_listXmlParam));
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				switch (m_listXmlParam.get(position).getType())
				{
				case StructXmlParam.TYPE_TEXT:
				case StructXmlParam.TYPE_BIT_SETTING:
				{
					Intent intent = new Intent(SettingSingleB2cSensorExActivity.this, SettingEditParaActivity.class);
					// The IPC row is not in m_hmLabel. It opens the bind screen with the current
					// binding and the zone number m_s32Position + 1.
					if (m_listXmlParam.get(position).getLabel().equals("IPC"))
					{
						intent = new Intent(SettingSingleB2cSensorExActivity.this, MaBindDevActivity.class);
						intent.putExtra("BIND_DEV_ID", m_strBindDevId);
						intent.putExtra("BIND_DEV_CH", m_s32BindDevCh);
						intent.putExtra("BIND_DEV_ZONE", m_s32Position + 1);
						intent.putExtra("IT_DEV_ID", m_strDevId);
						intent.putExtra("IT_DEV_TYPE", m_s64DevType);
						// The row index is the request code, which onActivityResult uses to find
						// the row to update.
						startActivityForResult(intent, position);
					} else
					{
						if (m_listXmlParam.get(position).getLabel().equals("Code"))
						{
							intent.putExtra("TYPE", 1);
						}
						intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
						intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
						startActivityForResult(intent, position);
					}
				}
					break;

				case StructXmlParam.TYPE_SELECTOR:
				{
					Intent intent = new Intent(SettingSingleB2cSensorExActivity.this, SimpleListActivity.class);
					intent.putExtra("POSITION", position);
					intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
					intent.putExtra("STRING_LIST", m_listXmlParam.get(position).getSelectorNames());
					intent.putExtra("IT_PARA", m_listXmlParam.get(position).getXmlVal());
					startActivityForResult(intent, position);
				}
					break;

				default:
					LogUtil.d("getType=" + m_listXmlParam.get(position).getType());
					break;
				}
			}
		});

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Err is taken out of the map before it is sent and is never put back.
				if (m_hmLabel.containsKey("Err"))
				{
					m_hmLabel.remove("Err");
				}
				// Pos exists only for this request and is removed right after reqTap, so m_hmLabel
				// keeps just the zone's fields. The send labels fix the field order of the
				// request.
				m_hmLabel.put("Pos", XmlDevice.setS32Value(m_s32Position));
				byte[] arrayPara = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSensorEx",
						m_hmLabel, m_arraySendLabel);
				NetManage.getSingleton().reqTap(arrayPara, MsgDefined.CMD_CMS_SMART_CMD);
				m_hmLabel.remove("Pos");
				// The spinner replaces Save until a CMD_XML reply arrives, so Save cannot be
				// pressed again in the meantime.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});
		reqGetRelateIpc(m_s32Position + 1);
	}

	@Override
	protected void onResume()
	{
		// The handler is registered here as well as in onCreate, so registration is repeated
		// whenever the screen returns to the foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Asks for the camera bound to the given 1-based zone and shows the spinner until m_handler
	 * gets the GetRelateIpc reply.
	 */
	private void reqGetRelateIpc(int s32Zone)
	{
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("Token", XmlDevice.setStrValue("APP"));
		dataMap.put("ReqAccount", XmlDevice.setStrValue(MaApplication.getAccount()));
		dataMap.put("DevId", XmlDevice.setStrValue(m_strDevId));
		dataMap.put("Zone", XmlDevice.setS32Value(s32Zone));
		byte[] arrayPara = XmlDevice.setSimplePara("Pat", "GetRelateIpc", dataMap);
		NetManage.getSingleton().reqTap(arrayPara, TapDefined.CMD_GET_RELATE_IPC);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			Bundle extras = data.getExtras();
			String alterParaStr = extras.getString("IT_PARA");
			// requestCode is the row index passed when the editor was started.
			if (m_listXmlParam.get(requestCode).getLabel().equals("IPC"))
			{
				String strDesc = XmlDevice.getStrValue(alterParaStr);
				if (TextUtils.isEmpty(strDesc))
				{
					// An empty description clears the binding and sets the channel to -1.
					m_strBindDevId = "";
					m_s32BindDevCh = -1;
					m_listXmlParam.get(requestCode).setXmlVal(XmlDevice.setStrValue(getResources().getString(R.string.setting_unbounded)));
				} else
				{
					m_listXmlParam.get(requestCode).setXmlVal(alterParaStr);
					// A value such as ABC-CH3 splits into id ABC and channel 3. Any other number
					// of dash-separated parts leaves the stored id and channel unchanged, while
					// the row still shows the new text.
					String[] arrayVal = strDesc.split("-");
					if (arrayVal.length == 2)
					{
						m_strBindDevId = arrayVal[0];
						m_s32BindDevCh = Integer.parseInt(arrayVal[1].replace("CH", ""));
					}
				}
			} else
			{
				// Other rows update the map too, and the map is what Save sends. An IPC change is
				// never written into m_hmLabel.
				m_listXmlParam.get(requestCode).setXmlVal(alterParaStr);
				m_hmLabel.put(m_listXmlParam.get(requestCode).getLabel(), alterParaStr);
			}
			m_adapterSimpleXml.notifyDataSetChanged();
		}
	}

	/**
	 * Swaps the save button and the loading animation; other values do nothing.
	 */
	private void changeState(int s32Type)
	{
		switch (s32Type)
		{
		case ConstantDefined.LOADING_ANIM_SHOW:
		{
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
		}
			break;

		case ConstantDefined.LOADING_ANIM_DISMISS:
		{
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
		}
			break;

		default:
			break;
		}
	}
}
