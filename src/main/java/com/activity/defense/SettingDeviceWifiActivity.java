/*
 * Shows and edits a device's Wi-Fi parameters, exchanged as XML commands through the NetManage
 * singleton. onCreate sends a "Client"/"GetWiFiPara" request for every label in m_arrayLabel; when
 * the reply succeeds, m_handler fills m_hmLabel and the row list, then turns on editing. Row taps
 * and the adapter callbacks open editor activities, and onActivityResult writes what they return
 * into the row, into m_hmLabel and, when given, into m_hmLabelSave. Save fills m_hmLabelSave from
 * m_hmLabel for any label it lacks and sends "SetWiFiPara", whose reply is only shown as a toast.
 */
package com.activity.defense;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingDeviceWifiActivity extends MaBaseActivity
{
	/**
	 * Request code for the Wi-Fi list screen; the other editors use the row position as their
	 * request code, and onActivityResult maps this code back to row 0.
	 */
	private final int ACT_SELECT_WIFI = 99;

	/**
	 * Second and third XML labels of the requests; the last label of each reply is compared with
	 * the Get and Set labels to route it.
	 */
	private static String m_strSecondLabel = "Client";
	private static String m_strThirdLabelSet = "SetWiFiPara";
	private static String m_strThirdLabelGet = "GetWiFiPara";

	/**
	 * Display names, read by index in step with m_arrayLabel and with m_arrayLabelShow.
	 */
	private String[] m_arrayOption;
	private String[] m_arrayLabel;
	/**
	 * Labels that get a row after a Get reply; IPC devices use their own set, chosen in onCreate.
	 */
	private String[] m_arrayLabelShow;
	private String[] m_arraySsid;

	private List<ScanResult> m_listLocal;
	private WifiManager m_wifiManager;

	private Context m_context;
	private AdapterXmlParam m_adapterXmlParam;

	// 展示和保存的数据
	private HashMap<String, String> m_hmLabelSave;
	/**
	 * Null until a Get reply succeeds; the save button and displaySpecialItem do nothing while it
	 * is null.
	 */
	private HashMap<String, String> m_hmLabel;

	/**
	 * The same list object is handed to the adapter, so clearing or adding here and then calling
	 * notifyDataSetChanged redraws the list.
	 */
	private List<StructXmlParam> m_listStructXmlParam;

	private ListView m_lvSettingCenter;
	private Button m_btnSave;

	private String m_strDevId;
	private long m_s64DevType;

	private boolean m_bIsEdit; // 是否可编辑,获取参数成功后才可以编辑,根据获取的数据展示界面

	private AnimationDrawable m_loadAnim;
	private ImageView m_ivLoading;

	private TextView tv_title;
	private TextView textView;
	private String tv_title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_net_wifi);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// Back label text comes from the caller; the title text is passed on the same way to the
		// screens opened from here.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		// Registered before the Get request is sent so that its reply reaches m_handler.
		NetManage.getSingleton().registerHandler(m_handler);

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// The image is cleared so the loading animation set as background is what shows; the cast
		// needs loading_anim to be an animation drawable.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_btnSave = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnSave.setVisibility(View.VISIBLE);
		m_btnSave.setText(R.string.all_save);

		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// Device type defaults to 0 when the caller passes none, and it only decides which show
		// labels are used.
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_context = this;

		m_wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		m_hmLabelSave = new HashMap<>();

		m_arrayOption = getResources().getStringArray(R.array.GetWifiParaOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetWiFiParamLabel);
		if (DeviceUtil.checkIsIpc(m_s64DevType))
		{
			m_arrayLabelShow = getResources().getStringArray(R.array.GetIpcWiFiParamLabelShow);
		}
		else
		{
			m_arrayLabelShow = getResources().getStringArray(R.array.GetWiFiParamLabelShow);
		}

		m_listStructXmlParam = new ArrayList<>();
		m_lvSettingCenter = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(SettingDeviceWifiActivity.this, m_listStructXmlParam);
		m_lvSettingCenter.setAdapter(m_adapterXmlParam);
		m_lvSettingCenter.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long l)
			{
				// 获取参数成功后才可编辑
				if (!m_bIsEdit)
				{
					return;
				}
				else
				{
					// Text rows and edit-and-selector rows (the Ssid row) open the text editor;
					// the row position doubles as request code so the result lands on the same
					// row.
					if ((m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT)
							|| (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_EDIT_AND_SELECTOR))
					{
						// 数值可编辑
						Intent intent = new Intent(m_context, MaEditParaActivity.class);
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						startActivityForResult(intent, s32Position);
					}
					else if (m_listStructXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_ENUM)
					{
						// 枚举可编辑
						Intent intent = new Intent(m_context, SimpleEnuActivity.class);
						// Enum rows open the enum picker, which gets the position both as an extra
						// and as the request code.
						intent.putExtra("POSITION", s32Position);
						intent.putExtra("IT_NEXT_BACK", tv_title_text);
						intent.putExtra("IT_TITLE", m_listStructXmlParam.get(s32Position).getOptionName());
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(s32Position).getXmlVal());
						startActivityForResult(intent, s32Position);
					}

				}
			}
		});
		m_adapterXmlParam.setCallBackListener(new CallBackListener()
		{
			@Override
			public void onVideoCallBack(int what, int arg, String obj)
			{
				switch (what)
				{
				// arg is the row position and obj the new switch value; it goes into both maps so
				// it is shown and also sent on save.
				case AdapterXmlParam.CMD_SLBUTTON:
					// 下拉列表状态发生改变 开关下拉列表切换设置项显示或隐藏
					if (null != obj)
					{
						m_hmLabel.put(m_listStructXmlParam.get(arg).getLabel(), obj);
						m_hmLabelSave.put(m_listStructXmlParam.get(arg).getLabel(), obj);

						// wifi变化隐藏DHCP和ip静态设置的条目
						if (obj.equals("BOL|T"))
						{
							// "BOL|T" rebuilds the list with only the core rows, any other value
							// with every fetched row.
							displaySpecialItem(false);
						}
						else
						{
							displaySpecialItem(true);
						}
					}
					break;
				// Only row 0 opens the Wi-Fi list; the row's current value is passed so the list
				// can start from it.
				case AdapterXmlParam.CMD_CLICK_NEXT:
					// 弹出wifi列表
					if (arg == 0)
					{
						Intent intent = new Intent(m_context, MaWifiListActivity.class);
						intent.putExtra("IT_PARA", m_listStructXmlParam.get(arg).getXmlVal());
						startActivityForResult(intent, ACT_SELECT_WIFI);
					}
					break;
				default:
					break;
				}
			}
		});

		// 获取数据
		byte[] tapData = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelGet,
				m_arrayLabel);
		// Every label in m_arrayLabel is requested; the spinner also hides the save button until a
		// reply comes.
		NetManage.getSingleton().reqTap(tapData, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Registered again on every resume.
		NetManage.getSingleton().registerHandler(m_handler);

		// SSIDs from the last scan are copied into m_arraySsid; with no results the array keeps
		// its earlier contents, or stays null.
		m_listLocal = m_wifiManager.getScanResults();
		int s32Count = m_listLocal.size();
		if (s32Count > 0)
		{
			m_arraySsid = new String[s32Count];
			for (int i = 0; i < s32Count; i++)
			{
				ScanResult scanResult = m_listLocal.get(i);
				m_arraySsid[i] = scanResult.SSID;
			}
		}
	}

	@Override
	protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent)
	{
		super.onActivityResult(s32RequestCode, s32ResultCode, intent);
		// -1 is Activity.RESULT_OK; cancelled editors change nothing.
		if (s32ResultCode == -1)
		{
			// wifi列表是从第一项打开的
			int s32Position = s32RequestCode == ACT_SELECT_WIFI ? 0 : s32RequestCode;
			String newPara = intent.getExtras().getString("IT_PARA");
			// PARA_SAVE is optional; m_hmLabelSave changes only when it is non-empty, while the
			// shown value always takes IT_PARA.
			String saveDate = intent.getExtras().getString("PARA_SAVE");
			m_listStructXmlParam.get(s32Position).setXmlVal(newPara);
			m_hmLabel.put(m_listStructXmlParam.get(s32Position).getLabel(), newPara);
			if (!TextUtils.isEmpty(saveDate))
			{
				m_hmLabelSave.put(m_listStructXmlParam.get(s32Position).getLabel(), saveDate);
			}

			if (s32RequestCode == ACT_SELECT_WIFI)
			{
				String strAuthMode = intent.getExtras().getString("AUTH_MODE");
				if (!TextUtils.isEmpty(strAuthMode))
				{
					// 同步所选wifi的认证方式
					m_hmLabelSave.put(m_listStructXmlParam.get(2).getLabel(), strAuthMode);
					m_listStructXmlParam.get(2).setXmlVal(strAuthMode);
				}
			}

			m_adapterXmlParam.notifyDataSetChanged();
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.btn_right:
				// Nothing is sent before a Get reply has filled m_hmLabel.
				if (null == m_hmLabel)
				{
					break;
				}
				// Any label not yet in m_hmLabelSave is filled from the fetched or edited values,
				// so the Set request carries every label, not only the changed ones.
				for (int j = 0; j < m_arrayLabel.length; j++)
				{
					if (!m_hmLabelSave.containsKey(m_arrayLabel[j]))
					{
						m_hmLabelSave.put(m_arrayLabel[j], m_hmLabel.get(m_arrayLabel[j]));
					}
				}
				byte[] dataTap = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet,
						m_hmLabelSave, m_arrayLabel);
				NetManage.getSingleton().reqTap(dataTap, MsgDefined.CMD_CMS_SMART_CMD);
				// The spinner runs, with the save button hidden, until the Set reply arrives.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
				break;
			default:
				break;
			}

		}
	};

	// 是否显示wifi设置的特殊项，DHCP，ip静态设置
	private void displaySpecialItem(boolean isShow)
	{
		// The list is rebuilt only when the fetched Err value reads "00"; otherwise the rows stay
		// as they are.
		if (null == m_hmLabel || null == XmlDevice.getLabelResult(m_hmLabel.get("Err"))
				|| !XmlDevice.getLabelResult(m_hmLabel.get("Err")).equals("00"))
		{
			return;
		}

		m_listStructXmlParam.clear();
		for (int i = 0; i < m_arrayLabel.length; i++)
		{
			// Labels missing from the reply, or with a null value, get no row.
			if (!m_hmLabel.containsKey(m_arrayLabel[i]) || null == m_hmLabel.get(m_arrayLabel[i]))
			{
				continue;
			}
			StructXmlParam structXmlParam = new StructXmlParam();

			// When hiding, only Ssid, Pwd, AuthMode and Dhcp stay; rows here come from
			// m_arrayLabel, not m_arrayLabelShow, and only Ssid gets a type set.
			if (isShow || m_arrayLabel[i].equals("Ssid") || m_arrayLabel[i].equals("Pwd")
					|| m_arrayLabel[i].equals("AuthMode") || m_arrayLabel[i].equals("Dhcp"))
			{
				structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
				structXmlParam.setOptionName(m_arrayOption[i]);
				structXmlParam.setLabel(m_arrayLabel[i]);
				if (m_arrayLabel[i].equals("Ssid"))
				{
					structXmlParam.setType(StructXmlParam.TYPE_EDIT_AND_SELECTOR);
				}
				m_listStructXmlParam.add(structXmlParam);
			}
		}
		m_adapterXmlParam.notifyDataSetChanged();
	}

	/**
	 * Showing the spinner hides the save button and dismissing it shows the button again, so no
	 * save can be sent while a request is pending.
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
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

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MsgDefined.CMD_XML:
				StructDocument document = (StructDocument) msg.obj;
				Document doc = document.getDocument();
				String[] arrayLabels = document.getArrayLabels();
				// The last label of the reply names the command it answers.
				String thirdLabel = arrayLabels[arrayLabels.length - 1];

				// The spinner stops for any XML reply, Get or Set alike.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);

				// 获取时展示 成功才展示
				if (m_strThirdLabelGet.equals(thirdLabel))
				{
					// A failed Get leaves the list empty and editing off.
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels))
					{
						m_hmLabel = XmlDevice.parseThird(doc);
						m_listStructXmlParam.clear();
						m_hmLabelSave.clear();
						// The save map is replaced by a trimmed copy of the fetched values for
						// m_arrayLabel.
						m_hmLabelSave = XmlDevice.trimXmlData(m_hmLabel, m_arrayLabel);
						// Name and Ssid check are read at the same index from m_arrayOption and
						// m_arrayLabel, so all three arrays must line up by position.
						for (int i = 0; i < m_arrayLabelShow.length; i++)
						{
							// 展示需要的节点
							if (!m_hmLabel.containsKey(m_arrayLabelShow[i])
									|| null == m_hmLabel.get(m_arrayLabelShow[i]))
							{
								continue;
							}
							StructXmlParam structXmlParam = new StructXmlParam();
							structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabelShow[i]));
							structXmlParam.setOptionName(m_arrayOption[i]);
							structXmlParam.setLabel(m_arrayLabelShow[i]);
							if (m_arrayLabel[i].equals("Ssid"))
							{
								structXmlParam.setType(StructXmlParam.TYPE_EDIT_AND_SELECTOR);
							}
							m_listStructXmlParam.add(structXmlParam);
						}
						m_adapterXmlParam.notifyDataSetChanged();
						m_bIsEdit = true;
					}
					// The save button is shown even when the Get failed; it does nothing then
					// because m_hmLabel is null.
					m_btnSave.setVisibility(View.VISIBLE);
				}
				// 保存时展示结果
				else if (m_strThirdLabelSet.equals(thirdLabel))
				{
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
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
