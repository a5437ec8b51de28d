/*
 * Turns a list of device-classification entries into list rows. Entries of type 0 become a header
 * naming a device category. Every other entry becomes a device row whose layout depends on the
 * DevType in the entry's attribute map: curtains get three image buttons, lights and switches get
 * up to three SlipButtons filled from the "Sn" sub-list, and other devices show text with optional
 * signal and battery icons. Each interactive view carries tags (a command or type code, the row
 * position and, for toggles, a channel index or control value). The shared listener fields read
 * these tags back and report the event through AdapterCallBackListener.
 */
package com.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.SlipButton;

import java.util.HashMap;
import java.util.List;

/**
 * 智能设备分类列表适配器类
 */
public class AdapterSmartDeviceClassifyEx extends BaseAdapter
{
	/**
	 * Backing list. getView and getItemViewType index it directly, so positions must stay below
	 * its size.
	 */
	private List<StructDeviceClassify> m_listTypeDevice;
	/**
	 * Icon resource ids from R.array.DeviceIcon, indexed by DevType; an id of 0 means the array
	 * entry was not a resource.
	 */
	private int[] m_arrayIconOnStatusIds;
	/**
	 * Category names from R.array.SmartDeviceText, indexed by DevType for header rows.
	 */
	private String[] m_arrayDeviceName;
	private LayoutInflater m_inflater;
	// 适配器的回调监听
	private AdapterCallBackListener m_adapterCallBackListener;

	/**
	 * Command codes passed as the first argument of onListenerCallBack. Several also serve as view
	 * tags that select which branch a listener takes.
	 */
	public final static int CMD_ONCLICK = 0;
	public final static int CMD_ONLONG_CLICK = 1;
	public final static int CMD_ONCLICK_OPEN = 2;
	public final static int CMD_ONCLICK_CLOSE = 3;
	public final static int CMD_ONCLICK_UP = 4;
	public final static int CMD_ONCLICK_DOWN = 5;
	public final static int CMD_ONCLICK_ICON = 6;
	public final static int CMD_ONCLICK_THREE_LED = 7;
	public final static int CMD_ONCHANGE_SWITCH = 8;
	public final static int CMD_ONCHANGE_LIGHT = 9;
	public final static int CMD_ONCHANGE_CURTAIN = 10;

	public AdapterSmartDeviceClassifyEx(Context context, List<StructDeviceClassify> listDevice,
			AdapterCallBackListener listener)
	{
		this.m_inflater = LayoutInflater.from(context);
		this.m_listTypeDevice = listDevice;
		this.m_adapterCallBackListener = listener;
		this.m_arrayDeviceName = context.getResources().getStringArray(R.array.SmartDeviceText);
		// A TypedArray must be recycled after its ids are read into a plain int array, so each
		// load is followed by recycle() before the variable is reused.
		TypedArray ta = context.getResources().obtainTypedArray(R.array.DeviceIcon);
		int[] array = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++)
		{
			array[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

		ta = context.getResources().obtainTypedArray(R.array.DeviceIcon);
		m_arrayIconOnStatusIds = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++)
		{
			m_arrayIconOnStatusIds[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();
		ta = context.getResources().obtainTypedArray(R.array.DeviceIconOffStatus);
		array = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++)
		{
			array[i] = ta.getResourceId(i, 0);
		}
		ta.recycle();

	}

	public int getCount()
	{
		return this.m_listTypeDevice.size();
	}

	public Object getItem(int position)
	{
		// Returns null rather than throwing when the position is past the end; a negative position
		// still reaches List.get.
		if (position < this.m_listTypeDevice.size())
		{
			return this.m_listTypeDevice.get(position);
		}
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Row types are header (0) and device (1); ListView requires every getItemViewType result to
	 * lie in 0..1.
	 */
	public int getViewTypeCount()
	{
		return 2;
	}

	public int getItemViewType(int position)
	{
		// The entry's type doubles as the view type, so any value other than 0 or 1 breaks the
		// two-type contract declared above.
		return m_listTypeDevice.get(position).getType();
	}

	/**
	 * Swaps in a new list and redraws. The adapter keeps the caller's list itself, so later edits
	 * to that list show up after the next refresh.
	 */
	public void notifyDataSetChanged(List<StructDeviceClassify> listDevice)
	{
		this.m_listTypeDevice = listDevice;
		this.notifyDataSetChanged();
	}

	/**
	 * A fresh layout is inflated on every call and convertView is not reused, so each row starts
	 * from the layout's default visibility and tags.
	 */
	public View getView(int s32Position, View convertView, ViewGroup parent)
	{
		HashMap<String, Object> devMap = m_listTypeDevice.get(s32Position).getDevMap();
		int s32DevType = XmlDevice.getS32Value((String) devMap.get("DevType"));
		int type = getItemViewType(s32Position);
		LinearLayout layoutItem;

		if (type == 0)
		{
			convertView = m_inflater.inflate(R.layout.item_smart_device_head, null);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// DevType past the end of the name array falls back to the last name. With 20 names,
			// DevType 25 shows the name at index 19.
			if (s32DevType < m_arrayDeviceName.length)
			{
				tvName.setText(m_arrayDeviceName[s32DevType]);
			}
			else
			{
				tvName.setText(m_arrayDeviceName[m_arrayDeviceName.length - 1]);
			}
		}
		else
		{
			switch (s32DevType)
			{
			case SmartHomeDefined.DEVICE_CURTAIN:// 窗帘按钮
			{
				convertView = m_inflater.inflate(R.layout.item_smart_device_curtain, null);
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tvId = (TextView) convertView.findViewById(R.id.tv_wlid);
				ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				tvName.setText(XmlDevice.getStrValue((String) devMap.get("Name")));
				tvId.setText(XmlDevice.getStrValue((String) devMap.get("WlId")));
				// Same bound rule as for names: a DevType without an icon entry falls back to
				// device_wlalarm_on.
				if (s32DevType < m_arrayIconOnStatusIds.length)
				{
					imgIcon.setImageResource(m_arrayIconOnStatusIds[s32DevType]);
				}
				else
				{
					imgIcon.setImageResource(R.drawable.device_wlalarm_on);
				}

				// ViewUtil.setViewListener returns the found view, which is cast to ImageButton,
				// so these three ids must be ImageButtons in the curtain layout.
				ImageButton btnOpen = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_1, m_onClickListener);
				ImageButton btnClose = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_2, m_onClickListener);
				ImageButton btnStop = (ImageButton) ViewUtil.setViewListener(convertView, R.id.btn_smart_swith_3, m_onClickListener);

				// The type tag is CMD_ONCHANGE_SWITCH (8), and m_onClickListener maps that tag to
				// a CMD_ONCHANGE_CURTAIN report.
				btnOpen.setTag(R.id.sbtn_smart_dev_type, CMD_ONCHANGE_SWITCH);
				btnClose.setTag(R.id.sbtn_smart_dev_type, CMD_ONCHANGE_SWITCH);
				btnStop.setTag(R.id.sbtn_smart_dev_type, CMD_ONCHANGE_SWITCH);

				btnOpen.setTag(R.id.smart_dev_position, s32Position);
				btnClose.setTag(R.id.smart_dev_position, s32Position);
				btnStop.setTag(R.id.smart_dev_position, s32Position);

				// Control values sent as the third callback argument: button 1 sends 1, button 2
				// sends 3, button 3 sends 2. Pressing btn_smart_swith_2 on row 4 reports
				// (CMD_ONCHANGE_CURTAIN, 4, 3, 0).
				btnOpen.setTag(R.id.smart_dev_ctrl, 1);
				btnClose.setTag(R.id.smart_dev_ctrl, 3);
				btnStop.setTag(R.id.smart_dev_ctrl, 2);
			}
				break;
			// Literal 17 shares the light layout. At most three channels are shown, because the
			// layout has only three toggles.
			case 17:// 智能灯 四路 目前只支持 三路
			case SmartHomeDefined.DEVICE_LIGHT:// 智能灯
			case SmartHomeDefined.DEVICE_COLOR_LED:
			case SmartHomeDefined.DEVICE_LEVEL_LED:
			case SmartHomeDefined.DEVICE_COLOR_TEMP_LED:
			{
				convertView = m_inflater.inflate(R.layout.item_smart_device_light, null);
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tvId = (TextView) convertView.findViewById(R.id.tv_wlid);
				ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				tvName.setText(XmlDevice.getStrValue((String) devMap.get("Name")));
				tvId.setText(XmlDevice.getStrValue((String) devMap.get("WlId")));
				if (s32DevType < m_arrayIconOnStatusIds.length)
				{
					imgIcon.setImageResource(m_arrayIconOnStatusIds[s32DevType]);
				}
				else
				{
					imgIcon.setImageResource(R.drawable.device_wlalarm_on);
				}
				LinearLayout llGroup = (LinearLayout) convertView.findViewById(R.id.ll_swith_group);
				SlipButton sbtnLed1 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_1);
				// All three toggles share one listener, which tells them apart by their tags.
				sbtnLed1.setOnChangedListener(m_onChangedListener);
				SlipButton sbtnLed2 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_2);
				sbtnLed2.setOnChangedListener(m_onChangedListener);
				SlipButton sbtnLed3 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_3);
				sbtnLed3.setOnChangedListener(m_onChangedListener);

				// Tag 7 makes m_onChangedListener report CMD_ONCHANGE_LIGHT.
				sbtnLed1.setTag(R.id.sbtn_smart_dev_type, CMD_ONCLICK_THREE_LED);
				sbtnLed2.setTag(R.id.sbtn_smart_dev_type, CMD_ONCLICK_THREE_LED);
				sbtnLed3.setTag(R.id.sbtn_smart_dev_type, CMD_ONCLICK_THREE_LED);

				sbtnLed1.setTag(R.id.smart_dev_position, s32Position);
				sbtnLed2.setTag(R.id.smart_dev_position, s32Position);
				sbtnLed3.setTag(R.id.smart_dev_position, s32Position);

				// "Sn" holds one map per channel; its size decides how many toggles are shown.
				List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) devMap.get("Sn");
				if (listSn != null && listSn.size() > 0)
				{
					int nSize = listSn.size();
					HashMap<String, Object> map;
					switch (nSize)
					{
					case 1:
					{
						map = listSn.get(0);
						// The channel index tag is set only on toggles that are shown.
						// m_onChangedListener unboxes it, so a visible toggle without this tag
						// would fail there.
						sbtnLed1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						// OnOffStatus 1 means on; any other value, including a missing one as
						// getS32Value parses it, shows off.
						sbtnLed1.setSelect((value == 1) ? true : false);
						// INVISIBLE rather than GONE keeps the unused slots' space, so the first
						// toggle stays aligned with rows that have three.
						sbtnLed2.setVisibility(View.INVISIBLE);
						sbtnLed3.setVisibility(View.INVISIBLE);
					}
						break;
					case 2:
					{
						map = listSn.get(0);
						sbtnLed1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						sbtnLed1.setSelect((value == 1) ? true : false);
						map = listSn.get(1);
						sbtnLed2.setTag(R.id.smart_dev_sn, 1);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						sbtnLed2.setSelect((value == 1) ? true : false);
						sbtnLed3.setVisibility(View.INVISIBLE);
					}
						break;
					case 3:
					{
						map = listSn.get(0);
						sbtnLed1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						sbtnLed1.setSelect((value == 1) ? true : false);
						map = listSn.get(1);
						sbtnLed2.setTag(R.id.smart_dev_sn, 1);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						sbtnLed2.setSelect((value == 1) ? true : false);
						map = listSn.get(2);
						sbtnLed3.setTag(R.id.smart_dev_sn, 2);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						sbtnLed3.setSelect((value == 1) ? true : false);

					}
						break;
					default:
						// More than three channels cannot fit the three light toggles, so the
						// whole toggle group is hidden.
						llGroup.setVisibility(View.GONE);
						break;
					}
				}
				else
				{
					llGroup.setVisibility(View.GONE);
				}
			}
				break;
			// Reuses the light layout but also fills the per-channel name labels.
			case SmartHomeDefined.DEVICE_SWITCH:// 智能开关
			{
				convertView = m_inflater.inflate(R.layout.item_smart_device_light, null);
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tvId = (TextView) convertView.findViewById(R.id.tv_wlid);
				ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				tvName.setText(XmlDevice.getStrValue((String) devMap.get("Name")));
				tvId.setText(XmlDevice.getStrValue((String) devMap.get("WlId")));
				if (s32DevType < m_arrayIconOnStatusIds.length)
				{
					imgIcon.setImageResource(m_arrayIconOnStatusIds[s32DevType]);
				}
				else
				{
					imgIcon.setImageResource(R.drawable.device_wlalarm_on);
				}
				LinearLayout llGroup = (LinearLayout) convertView.findViewById(R.id.ll_swith_group);
				SlipButton tbSwitch1 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_1);
				tbSwitch1.setOnChangedListener(m_onChangedListener);
				SlipButton tbSwitch2 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_2);
				tbSwitch2.setOnChangedListener(m_onChangedListener);
				SlipButton tbSwitch3 = (SlipButton) convertView.findViewById(R.id.sbtn_smart_swith_3);
				tbSwitch3.setOnChangedListener(m_onChangedListener);

				// Tag 0 makes m_onChangedListener report CMD_ONCHANGE_SWITCH.
				tbSwitch1.setTag(R.id.sbtn_smart_dev_type, 0);
				tbSwitch2.setTag(R.id.sbtn_smart_dev_type, 0);
				tbSwitch3.setTag(R.id.sbtn_smart_dev_type, 0);

				tbSwitch1.setTag(R.id.smart_dev_position, s32Position);
				tbSwitch2.setTag(R.id.smart_dev_position, s32Position);
				tbSwitch3.setTag(R.id.smart_dev_position, s32Position);

				LinearLayout llSwitchName = (LinearLayout) convertView.findViewById(R.id.ll_switch_name_group);
				TextView tvSwitchName1 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_1);
				TextView tvSwitchName2 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_2);
				TextView tvSwitchName3 = (TextView) convertView.findViewById(R.id.tv_smart_switch_name_3);

				String strSwitch1 = "", strSwitch2 = "", strSwitch3 = "";
				List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) devMap.get("Sn");
				if (listSn != null && listSn.size() > 0)
				{
					int nSize = listSn.size();
					HashMap<String, Object> map;
					switch (nSize)
					{
					case 1:
					{
						map = listSn.get(0);
						tbSwitch1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch1.setSelect((value == 1) ? true : false);
						tbSwitch2.setVisibility(View.INVISIBLE);
						tbSwitch3.setVisibility(View.INVISIBLE);
						// The name row stays at its layout default unless the first channel has a
						// NodeName.
						if (map.containsKey("NodeName"))
						{
							llSwitchName.setVisibility(View.VISIBLE);
							strSwitch1 = XmlDevice.getStrValue((String) map.get("NodeName"));

							tvSwitchName1.setText(strSwitch1);
						}

					}
						break;
					case 2:
					{
						map = listSn.get(0);
						tbSwitch1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch1.setSelect((value == 1) ? true : false);
						map = listSn.get(1);
						tbSwitch2.setTag(R.id.smart_dev_sn, 1);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch2.setSelect((value == 1) ? true : false);
						tbSwitch3.setVisibility(View.INVISIBLE);
						// Only the first channel's map is checked for NodeName; the second
						// channel's name is read without its own check.
						map = listSn.get(0);
						if (map.containsKey("NodeName"))
						{
							llSwitchName.setVisibility(View.VISIBLE);
							strSwitch1 = XmlDevice.getStrValue((String) map.get("NodeName"));

							map = listSn.get(1);
							strSwitch2 = XmlDevice.getStrValue((String) map.get("NodeName"));
							tvSwitchName1.setText(strSwitch1);
							tvSwitchName2.setText(strSwitch2);
						}

					}
						break;
					// Three to eight channels all show only the first three toggles and names;
					// channels beyond index 2 get no control here.
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					{
						map = listSn.get(0);
						tbSwitch1.setTag(R.id.smart_dev_sn, 0);
						int value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch1.setSelect((value == 1) ? true : false);
						map = listSn.get(1);
						tbSwitch2.setTag(R.id.smart_dev_sn, 1);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch2.setSelect((value == 1) ? true : false);
						map = listSn.get(2);
						tbSwitch3.setTag(R.id.smart_dev_sn, 2);
						value = XmlDevice.getS32Value((String) map.get("OnOffStatus"));
						tbSwitch3.setSelect((value == 1) ? true : false);
						// 显示三路开关的名称
						map = listSn.get(0);
						if (map.containsKey("NodeName"))
						{
							llSwitchName.setVisibility(View.VISIBLE);
							strSwitch1 = XmlDevice.getStrValue((String) map.get("NodeName"));

							map = listSn.get(1);
							strSwitch2 = XmlDevice.getStrValue((String) map.get("NodeName"));

							map = listSn.get(2);
							strSwitch3 = XmlDevice.getStrValue((String) map.get("NodeName"));

							tvSwitchName1.setText(strSwitch1);
							tvSwitchName2.setText(strSwitch2);
							tvSwitchName3.setText(strSwitch3);
						}

					}
						break;
					// More than eight channels hides the toggle group entirely.
					default:
						llGroup.setVisibility(View.GONE);
						break;
					}
				}
				else
				{
					llGroup.setVisibility(View.GONE);
				}
			}
				break;
			default:
			{
				// Every other DevType gets the text layout with signal and battery indicators.
				convertView = m_inflater.inflate(R.layout.item_smart_device_text, null);
				TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
				TextView tvId = (TextView) convertView.findViewById(R.id.tv_wlid);
				ImageView imgIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				tvName.setText(XmlDevice.getStrValue((String) devMap.get("Name")));
				tvId.setText(XmlDevice.getStrValue((String) devMap.get("WlId")));

				if (s32DevType < m_arrayIconOnStatusIds.length)
				{
					imgIcon.setImageResource(m_arrayIconOnStatusIds[s32DevType]);
				}
				else
				{
					imgIcon.setImageResource(R.drawable.device_wlalarm_on);
				}

				if (devMap.containsKey("Sn"))
				{
					List<HashMap<String, Object>> listSwitch = (List<HashMap<String, Object>>) devMap.get("Sn");
					if (listSwitch != null && listSwitch.size() > 0)
					{
						// Only the first "Sn" entry supplies signal and battery values.
						HashMap<String, Object> map = listSwitch.get(0);
						if (map.containsKey("Signal"))
						{
							ImageView ivSignal = (ImageView) convertView.findViewById(R.id.iv_signal);
							ivSignal.setVisibility(View.VISIBLE);
							int value = XmlDevice.getS32Value((String) map.get("Signal"));
							// Signal bands: above 34 gives four bars, 25 to 34 three, 15 to 24
							// two, 1 to 14 one, and 0 or less hides the icon. A signal of 30 shows
							// wifi_03.
							if (value > 34)
							{
								ivSignal.setImageResource(R.drawable.wifi_04);
							}
							else if (value > 24)
							{
								ivSignal.setImageResource(R.drawable.wifi_03);
							}
							else if (value > 14)
							{
								ivSignal.setImageResource(R.drawable.wifi_02);
							}
							else if (value > 0)
							{
								ivSignal.setImageResource(R.drawable.wifi_01);
							}
							else
							{
								ivSignal.setVisibility(View.GONE);
							}
						}
										
						if (map.containsKey("Battery"))
						{
							ImageView ivBattery = (ImageView) convertView.findViewById(R.id.iv_battery);
							ivBattery.setVisibility(View.VISIBLE);
							int value = XmlDevice.getS32Value((String) map.get("Battery"));
							// The low byte is kept and its top three bits become a level from 0 to
							// 7. Raw 416 (0x1A0) gives 0xA0, then 5, so battery_4; raw 96 gives 3,
							// so battery_3; raw 31 gives 0, so the icon is hidden.
							value = value & 0xff;
							value = value >> 5;
							if (value > 3)
							{
								ivBattery.setImageResource(R.drawable.battery_4);
							}
							else if (value > 2)
							{
								ivBattery.setImageResource(R.drawable.battery_3);
							}
							else if (value > 1)
							{
								ivBattery.setImageResource(R.drawable.battery_2);
							}
							else if (value > 0)
							{
								ivBattery.setImageResource(R.drawable.battery_1);
							}
							else
							{
								ivBattery.setVisibility(View.GONE);
							}
						}

					}
				}

			}
				break;
			}
			// Every device layout must contain layout_smart_device, which takes whole-row click
			// and long click.
			layoutItem = (LinearLayout) convertView.findViewById(R.id.layout_smart_device);
			// This tag holds the DevType, not a command code. m_onItemClickListener ignores it and
			// reads only the position.
			layoutItem.setTag(R.id.sbtn_smart_dev_type, s32DevType);
			layoutItem.setTag(R.id.smart_dev_position, s32Position);
			layoutItem.setOnLongClickListener(m_onItemLongClickListener);
			layoutItem.setOnClickListener(m_onItemClickListener);
		}

		return convertView;
	}

	/**
	 * Reports SlipButton toggles. The type tag selects the command, on maps to 1 and off to 2, and
	 * the channel index tag becomes the last argument.
	 */
	SlipButton.OnChangedListener m_onChangedListener = new SlipButton.OnChangedListener()
	{
		/**
		 * 改变回调函数
		 * 
		 * @param view
		 *            slipbutton控件
		 * @param bOnOff
		 *            slipbutton控件的开关
		 */
		public void OnChanged(View view, boolean bOnOff)
		{
			if (m_adapterCallBackListener != null)
			{
				// Read only when a listener is set, so toggles still animate without reporting
				// when no callback was given.
				int nType = (Integer) view.getTag(R.id.sbtn_smart_dev_type);
				switch (nType)
				{
				case 0:
				{
					int nPosition = (Integer) view.getTag(R.id.smart_dev_position);
					int nSn = (Integer) view.getTag(R.id.smart_dev_sn);
					// Example: turning channel 1 of the switch on row 2 off reports
					// (CMD_ONCHANGE_SWITCH, 2, 2, 1). Type tags other than 0 and 7 report nothing.
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_SWITCH, nPosition, bOnOff ? 1 : 2, nSn);
				}
					break;
				case 7:
				{
					int nPosition = (Integer) view.getTag(R.id.smart_dev_position);
					int nSn = (Integer) view.getTag(R.id.smart_dev_sn);
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_LIGHT, nPosition, bOnOff ? 1 : 2, nSn);
				}
					break;
				}
			}
		}

	};

	/**
	 * Reports a long press on a device row as CMD_ONLONG_CLICK with that row's position.
	 */
	View.OnLongClickListener m_onItemLongClickListener = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			int nPosition = (Integer) v.getTag(R.id.smart_dev_position);
			if (m_adapterCallBackListener != null)
			{
				m_adapterCallBackListener.onListenerCallBack(CMD_ONLONG_CLICK, nPosition, 0, 0);
			}
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
	};

	/**
	 * Used by the curtain buttons. A type tag of CMD_ONCHANGE_SWITCH reports CMD_ONCHANGE_CURTAIN
	 * with the button's control value; any other tag reports CMD_ONCLICK.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int nDevType = (Integer) v.getTag(R.id.sbtn_smart_dev_type);
			// The position tag is read before the null-listener check, so any view given this
			// listener needs both tags.
			int nPosition = (Integer) v.getTag(R.id.smart_dev_position);
			switch (nDevType)
			{
			case CMD_ONCHANGE_SWITCH:
			{
				int nCtrl = (Integer) v.getTag(R.id.smart_dev_ctrl);
				if (m_adapterCallBackListener != null)
				{
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCHANGE_CURTAIN, nPosition, nCtrl, 0);
				}
			}
				break;
			default:
			{
				if (m_adapterCallBackListener != null)
				{
					m_adapterCallBackListener.onListenerCallBack(CMD_ONCLICK, nPosition, 0, 0);
				}
			}
				break;
			}

		}
	};

	/**
	 * Whole-row click: reports CMD_ONCLICK with the row position and zero extras.
	 */
	View.OnClickListener m_onItemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			int nPosition = (Integer) v.getTag(R.id.smart_dev_position);
			if (m_adapterCallBackListener != null)
			{
				m_adapterCallBackListener.onListenerCallBack(CMD_ONCLICK, nPosition, 0, 0);
			}
		}
	};

}
