/*
 * Lists the fences of one device. Each onResume points NetManage at this device, registers the
 * handler and sends a JSON_CMD_FENCE_SEARCH request while a loading animation runs. The reply
 * rebuilds the shared m_listXmlParam from its Num array and refreshes the adapter. Clicking a row
 * opens the detail screen for that fence's number.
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

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaSettingFenceActivity extends MaBaseActivity{
	private String m_strDevId;

	/**
	 * Backs the adapter directly. It is cleared and refilled in place on each successful reply, so
	 * the adapter keeps seeing the same list object.
	 */
	private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterXmlParam;

	/* loading动画 */
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_setting_system);

		setBackButton();
		setTitle(R.string.all_fence);

		//处理转圈动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		// Clears the image source so the animated background drawable is what shows.
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		Intent intent = this.getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		m_listXmlParam = new ArrayList<StructXmlParam>();

		ListView listView = (ListView) findViewById(R.id.lv_setting_system);
		listView.setAdapter(m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MaSettingFenceActivity.this, MaSettingFenceDetailActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				// Passes the fence number from the reply as IT_DATA_KEY and the displayed name as
				// IT_TITLE.
				intent.putExtra("IT_DATA_KEY", m_listXmlParam.get(position).getArea());
				intent.putExtra("IT_TITLE", m_listXmlParam.get(position).getOptionName());
				MaSettingFenceActivity.this.startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		// Searching on every resume reloads the list after returning from the detail screen.
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);

		reqGetData();

		super.onResume();
	}

	/**
	 * 获取查询围栏,JSON_FENCE_SEARCH
	 */
	private void reqGetData() {
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		try {
			JSONObject json = new JSONObject();
			json.put("Cmd", MsgDefined.JSON_CMD_FENCE_SEARCH);
			json.put("Id", m_strDevId);
			// Fixed request fields: User is sent as 0 and Def repeats the command name.
			json.put("User", 0);
			json.put("Def", "JSON_FENCE_SEARCH");
			byte[] cmd = json.toString().getBytes();
			NetManage.getSingleton().reqDeviceJsonNew(cmd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 例行消息
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only CMD_DEVICE_BIN_NEW messages are handled. Any such message hides the loading
			// animation before parsing, even one carrying another command.
			if (msg.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
				return false;
			}

			LogUtil.d("CMD_JSON=" + msg.obj);
			changeState(ConstantDefined.LOADING_ANIM_DISMISS);

			try {
				JSONObject json = new JSONObject((String) msg.obj);
				int Cmd = json.getInt("Cmd");
				int Ack = json.getInt("Ack");

				switch (Cmd) {
					case MsgDefined.JSON_CMD_FENCE_SEARCH:
						if (Ack == 0) {
							m_listXmlParam.clear();
							// Num holds one integer per fence. For example, [3, 7] gives rows
							// named "<all_fence> 1" and "<all_fence> 2" with areas 3 and 7, so
							// names are numbered by array position, not by area.
							JSONArray jsonArr = json.getJSONArray("Num");
							for (int j = 0; j < jsonArr.length(); j++) {
								StructXmlParam structXmlParam = new StructXmlParam();
								structXmlParam.setArea(jsonArr.getInt(j));
								structXmlParam.setOptionName(getString(R.string.all_fence) + " " + (j + 1));
								m_listXmlParam.add(structXmlParam);
							}
							m_adapterXmlParam.notifyDataSetChanged();
						} else {
							// On failure the previous rows stay, and a tip shows the text for the
							// Ack code.
							ToastUtil.showTips(DeviceUtil.getCmdResultJson(Ack));
						}
						break;
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	});

	/**
	 * 改变页面状态
	 *
	 * @param state 1-显示动画；2-隐藏动画
	 */
	private void changeState(int state) {

		// Values other than LOADING_ANIM_SHOW and LOADING_ANIM_DISMISS are ignored. Dismiss stops
		// the animation before hiding the view.
		switch (state) {
			case ConstantDefined.LOADING_ANIM_SHOW:
				//打开动画
				m_ivLoading.setVisibility(View.VISIBLE);
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				//关闭动画
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				break;
		}

	}
}
