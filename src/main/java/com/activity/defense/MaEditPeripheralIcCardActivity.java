/*
 * Edits an RF card peripheral: its name, whether the card is enabled, the card mode and which
 * areas it is linked to, exchanged with the host device as XML commands. onCreate takes the
 * current values from Intent extras, builds the views, registers m_handler and asks for the host's
 * area list. The AreaList reply turns the names into list rows and splits the m_s32SelectArea mask
 * into per-area flags, which the user toggles by tapping a row. The commit button sends EditDev
 * with the flags packed back into a mask. A successful reply returns RESULT_OK and closes the
 * screen.
 */
package com.activity.defense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaEditPeripheralIcCardActivity extends MaBaseActivity
{
	private LoadingDialog m_dialogWait;
	private EditText m_etDevName;
	private Spinner m_spinnerCardMode;
	private ImageView m_ivCardEn;
	private ListView m_lvArea;

	private String m_strDevId;
	private String m_strDevName;
	private boolean m_bIsRfCardEn;

	private int m_s32DevNo;
	private int m_s32RfCardMode;
	private int m_s32SelectArea;//从制定域中接收警报，每个bit都是一个域，值为1的bit表示域是有效的
	private long m_s64DevType;//设备类型

	/**
	 * One flag per area in the order of the area list. Stays null until the AreaList reply is
	 * parsed, and the adapter reads it together with m_areaNames.
	 */
	private boolean[] m_arrayArea;
	private String[] m_areaNames;
	private AdapterArea m_adapterArea;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_edit_peripheral_ic_card);
		setTitle(R.string.edit_dev_info);
		setBackButton();

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		m_strDevName = intent.getStringExtra("Name");
		m_s32DevNo = intent.getIntExtra("DevNo", 0);
		m_s32SelectArea = intent.getIntExtra("RfCardAreaLink", 0);
		int s32RfCardEn = intent.getIntExtra("RfCardEn", 0);
		m_s32RfCardMode = intent.getIntExtra("RfCardMode", 0);
		// Only the value 1 counts as enabled; any other value, including a missing extra, counts
		// as disabled.
		m_bIsRfCardEn = (s32RfCardEn == 1) ? true : false;

		initView();
		NetManage.getSingleton().registerHandler(m_handler);
		reqAreaList();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void initView()
	{
		m_dialogWait = new LoadingDialog(this);
		m_etDevName = (EditText)findViewById(R.id.et_dev_name);
		// Both the card switch image and the commit button share m_onClickListener, which tells
		// them apart by view id.
		m_ivCardEn = (ImageView)ViewUtil.setViewListener(this, R.id.iv_card_en, m_onClickListener);
		Button btn = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		btn.setVisibility(View.VISIBLE);
		btn.setText(R.string.all_commit);

		m_etDevName.setText(m_strDevName);
		m_ivCardEn.setImageResource(m_bIsRfCardEn ? R.drawable.switch_on : R.drawable.switch_off);

		m_lvArea = (ListView)findViewById(R.id.lv_area);
		m_spinnerCardMode = (Spinner)findViewById(R.id.spinner_card_mode);
		m_spinnerCardMode.setSelection(m_s32RfCardMode);
		// Each tap flips one area's flag and redraws the list, so the mask sent on commit follows
		// the shown checkmarks.
		m_lvArea.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				m_arrayArea[position] = !m_arrayArea[position];
				m_adapterArea.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Handles XML replies. The last entry of the document's labels names the command being
	 * answered, and only EditDev and AreaList are acted on.
	 */
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MsgDefined.CMD_XML:
					StructDocument document = (StructDocument)msg.obj;
					Document doc = document.getDocument();
					String[] label = document.getArrayLabels();
					String resp = label[label.length - 1];
					if ("EditDev".equals(resp))//编辑设备
					{
						if(m_dialogWait.isShowing())
						{
							m_dialogWait.dismiss();
						}
						boolean isSuccess = XmlDevice.parseReqIsSuccess(doc, label);
						if(isSuccess)
						{
							// On success the result is set before finish() so the calling screen
							// receives RESULT_OK.
							setResult(Activity.RESULT_OK);
							finish();
							ToastUtil.showTips(R.string.all_ctrl_success);
						}
						else
						{
							ToastUtil.showTips(R.string.all_ctrl_fail);
						}
					}
					else if("AreaList".equals(resp))
					{
						if(m_dialogWait.isShowing())
						{
							m_dialogWait.dismiss();
						}
						// A failed AreaList reply leaves m_arrayArea null, so commit then sends
						// the mask the screen was opened with.
						if(XmlDevice.parseReqIsSuccess(doc, label))
						{
							HashMap<String, List<HashMap<String, String>>> mapList = (HashMap) XmlDevice.parseLnList(doc, label);
							List<HashMap<String, String>> listAreaMap = mapList.get("Ln");

							List<String> listAlarmArea = new ArrayList<String>();
							for (HashMap<String, String> map : listAreaMap)
							{
								listAlarmArea.add(XmlDevice.getStrValue(map.get("Name")));
							}

							m_areaNames = new String[listAlarmArea.size()];
							for (int i=0; i<listAlarmArea.size(); i++)
							{
								// On 3536D devices each row shows the generic area label plus its
								// index from 0, such as "<label> 0", "<label> 1", in place of the
								// names from the reply.
								if (DeviceUtil.checkIs3536d(m_s64DevType))//3536D 使用通用防区名称加序号
								{
									String strAreaLabel = MaEditPeripheralIcCardActivity.this.getString(R.string.title_area_dev);
									m_areaNames[i] = strAreaLabel + " " + i;
								}
								else
								{
									m_areaNames[i] = listAlarmArea.get(i);
								}
							}
							// Bit i of the opened-with mask sets flag i. For example, a mask of 6
							// over four areas gives {false, true, true, false}.
							m_arrayArea = getAreaBooleanArray(listAlarmArea.size(), m_s32SelectArea);
							m_adapterArea = new AdapterArea(MaEditPeripheralIcCardActivity.this);
							m_lvArea.setAdapter(m_adapterArea);
						}
					}
					break;
				default:
					break;
			}
			return false;
		}
	});

	/**
	 * Asks for the area list from offset 0. Unlike the edit request, no wait dialog is shown, and
	 * the reply goes through the CMD_XML case of m_handler.
	 */
	private void reqAreaList()
	{
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Offset", XmlDevice.setS32Value(0));
		String[] sendID = {"Total", "Ln", "Offset"};
		byte[] send = XmlDevice.setSimplePara(m_strDevId, "Home", "AreaList", param, sendID);
		NetManage.getSingleton().reqTap(send, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Sends the name, card switch, card mode and area mask for device number m_s32DevNo in one
	 * EditDev command. The dialog shown here is dismissed by the reply handler.
	 */
	private void reqEditDevInfo()
	{
		m_dialogWait.show();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("DevNo", XmlDevice.setS32Value(m_s32DevNo));
		param.put("Name", XmlDevice.setStrValue(m_etDevName.getText().toString()));
		// A mask is rebuilt only from the listed areas. For example, a selection of {true, false,
		// true} is sent as 5. Before the area list is in, the mask the screen was opened with is
		// sent unchanged.
		param.put("RfCardAreaLink", XmlDevice.setU32Value(m_arrayArea == null ? m_s32SelectArea : getIntForArray(m_arrayArea)));
		param.put("RfCardEn", XmlDevice.setS32Value((m_bIsRfCardEn) ? 1 : 0));
		param.put("RfCardMode", XmlDevice.setS32Value(m_spinnerCardMode.getSelectedItemPosition()));

		byte[] send = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", param);
		NetManage.getSingleton().reqTap(send, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_right:
					reqEditDevInfo();
					break;
				// Toggles both the stored flag and the switch image, so the image and the value
				// sent on commit stay in step.
				case R.id.iv_card_en:
					if (m_bIsRfCardEn == false)
					{
						m_ivCardEn.setImageResource(R.drawable.switch_on);
						m_bIsRfCardEn = true;
					}
					else
					{
						m_ivCardEn.setImageResource(R.drawable.switch_off);
						m_bIsRfCardEn = false;
					}
					break;
			}
		}
	};

	/**
	 * Rows come from m_areaNames and their checkmarks from m_arrayArea. It is only created after
	 * both arrays are set for the same area count.
	 */
	class AdapterArea extends BaseAdapter
	{
		private LayoutInflater s_inflater;

		AdapterArea(Context c)
		{
			s_inflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount()
		{
			return m_areaNames.length;
		}

		@Override
		public Object getItem(int i)
		{
			return i;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			// A new row is inflated on every call, and the passed-in view is not reused.
			view = s_inflater.inflate(R.layout.item_card_area, null);
			TextView tvName = (TextView)view.findViewById(R.id.tv_name);
			tvName.setText(m_areaNames[i]);
			ImageView ivState = (ImageView)view.findViewById(R.id.iv_image_selected_state);
			ivState.setImageResource(m_arrayArea[i] ? R.drawable.image_selected : R.drawable.image_no_selected);
			ivState.setVisibility(View.VISIBLE);
			return view;
		}
	}

	/**
	 * Flag i is bit i of intArea, counting from the lowest bit, and bits at or above count are
	 * dropped. For example, count 3 and intArea 13 (binary 1101) give {true, false, true}.
	 */
	public static boolean[] getAreaBooleanArray(int count, int intArea)
	{
		boolean[] bools = new boolean[count];
		for (int i=0; i<count; i++)
		{
			bools[i] = ((intArea>>i) & 0x01) == 1 ? true : false;
		}
		return bools;
	}

	/**
	 * Sets bit i for each true flag. For example, {false, true, true} gives 2 + 4 = 6. Java masks
	 * int shift counts to five bits, so a flag at index 32 or higher would add to a lower bit
	 * again.
	 */
	public static int getIntForArray(boolean[] flag)
	{
		int result = 0;
		for (int i=0; i<flag.length; i++)
		{
			if(flag[i])
			{
				result += (1<<i);
			}
		}
		return result;
	}
}
