/*
 * Shows the PoE status of each channel for one device. onCreate registers m_handler with the
 * NetManage singleton, sets the device id there, adds a header row above the list and sends a JSON
 * query for PoE info while the loading animation runs. When a JSON reply arrives, the handler
 * hides the animation. If the reply is for the PoE command with Ack 0, it rebuilds m_listInfo from
 * the Ln array and refreshes AdapterPoe; a non-zero Ack shows a tip text derived from that code.
 * The adapter reads m_listInfo directly, so the handler and the adapter share that list.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingPoeJsonActivity extends MaBaseActivity
{
	private AdapterPoe m_adapterPoe;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;
	private String m_strDevId;
	/**
	 * Filled only by the handler on a successful reply. Until then it is empty, and the list shows
	 * no rows below the header.
	 */
	private List<PoeInfo> m_listInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		setBackButton();
		setTitle(R.string.setting_poe);

		NetManage.getSingleton().registerHandler(m_handler);// 注册网络Handler
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		ListView lvMenu = (ListView) findViewById(R.id.lv_setting_system);
		LinearLayout llListHead = (LinearLayout) findViewById(R.id.ll_list_head);
		llListHead.addView(LayoutInflater.from(this).inflate(R.layout.item_setting_poe_head, null), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_listInfo = new ArrayList<SettingPoeJsonActivity.PoeInfo>();
		lvMenu.setAdapter(m_adapterPoe = new AdapterPoe());
		// Called before reqGetData. The JSON body also carries the id under "Id".
		NetManage.getSingleton().setDeviceId(m_strDevId);
		reqGetData();
	}

	@Override
	protected void onResume()
	{
		// The handler is registered again on every resume, in addition to onCreate, and before
		// super.onResume.
		NetManage.getSingleton().registerHandler(m_handler);// 注册网络Handler
		super.onResume();
	}

	private void reqGetData()
	{
		// The animation stays visible until the handler receives a JSON reply.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try
		{
			JSONObject object = new JSONObject();
			object.put("Cmd", MsgDefined.JSON_CMD_GET_POE_INFO);
			object.put("Id", m_strDevId);
			object.put("User", 0);
			object.put("Def", "JSON_GET_POE_INFO");
			// Sent as the bytes of the JSON text in the platform default charset.
			byte[] b = object.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(b);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private final Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// JSON replies
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			// For both message kinds, msg.obj is parsed as a JSON string.
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON=" + msg.obj);
				// The animation is hidden for every JSON reply, including replies for other
				// commands.
				changeState(ConstantDefined.LOADING_ANIM_DISMISS);
				try
				{
					JSONObject object = new JSONObject((String) msg.obj);
					int s32Cmd = object.getInt("Cmd");
					int s32Ack = object.getInt("Ack");
					// Replies for other commands are ignored once the animation has been stopped.
					if (s32Cmd == MsgDefined.JSON_CMD_GET_POE_INFO)
					{
						if (s32Ack == 0)
						{
							// Cleared first, so a repeated reply replaces the rows instead of
							// adding to them.
							m_listInfo.clear();
							JSONArray array = object.getJSONArray("Ln");
							JSONObject obj;
							for (int i = 0; i < array.length(); i++)
							{
								obj = array.getJSONObject(i);
								PoeInfo poeInfo = new PoeInfo();

								poeInfo.Ch = obj.getInt("Ch");
								poeInfo.Enable = obj.getBoolean("Enable");
								poeInfo.Insert = obj.getBoolean("Insert");
								// Read as a long and shown later with a "W" suffix.
								poeInfo.Power = obj.getLong("Power");
								m_listInfo.add(poeInfo);
							}
							m_adapterPoe.notifyDataSetChanged();
						}
						else
						{
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
						}
					}
				}
				catch (Exception e)
				{
					// A missing key or a payload that is not JSON ends up here, and the only
					// action is printing the stack trace.
					e.printStackTrace();
				}
				break;
			default:
				return false;
			}
			// Both handled and unhandled paths return false, so Handler's own handleMessage still
			// runs after this callback.
			return false;
		}
	});

	/**
	 * Only LOADING_ANIM_SHOW and LOADING_ANIM_DISMISS have an effect. Any other value leaves the
	 * indicator as it is.
	 */
	private void changeState(int s32State)
	{
		if (s32State != ConstantDefined.LOADING_ANIM_SHOW)
		{
			if (s32State == ConstantDefined.LOADING_ANIM_DISMISS)
			{
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
		}
	}

	/**
	 * One channel entry from the reply's Ln array.
	 */
	class PoeInfo
	{
		int Ch;// 通道
		long Power;// 功耗
		boolean Enable;// 开关状态
		boolean Insert;// 上电状态
	}

	/**
	 * Renders m_listInfo, reading it again on each getView call.
	 */
	class AdapterPoe extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return m_listInfo.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			convertView = LayoutInflater.from(SettingPoeJsonActivity.this).inflate(R.layout.item_poe, null);

			TextView tvCh = (TextView) convertView.findViewById(R.id.tv_ch);
			TextView tvPower = (TextView) convertView.findViewById(R.id.tv_power);
			ImageView ivEn = (ImageView) convertView.findViewById(R.id.iv_en);
			ImageView ivInsert = (ImageView) convertView.findViewById(R.id.iv_insert);

			PoeInfo info = m_listInfo.get(position);
			// Channel numbers are shown starting from 1: Ch 0 appears as "1", because Ch + 1 is
			// added before the string is joined.
			tvCh.setText(info.Ch + 1 + "");
			tvPower.setText(info.Power + "W");
			// Enable controls the checkbox image, and Insert controls the on/off PoE image.
			ivEn.setImageResource(info.Enable ? R.drawable.btn_checkbox_sel : R.drawable.btn_checkbox);
			ivInsert.setImageResource(info.Insert ? R.drawable.sh_poe_on : R.drawable.sh_poe_off);

			return convertView;
		}

	}

}
