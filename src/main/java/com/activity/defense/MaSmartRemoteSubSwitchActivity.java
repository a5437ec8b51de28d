/*
 * Shows in a grid the switch endpoints passed in through the intent, each drawn with the same
 * fixed label and icon. Two buttons open the rule and task screens, passing the hub id and the id
 * of the first endpoint.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.RspDevLstInfo;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;

import java.util.List;

/**
 * 智能遥控器 开关
 */
public class MaSmartRemoteSubSwitchActivity extends MaBaseActivity {

	private String m_strDevId;
	private DevAdapter m_devAdapter;
	/**
	 * Taken from the "SUB_DEVS" serializable extra; the grid and both buttons read it directly.
	 */
	private List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean> m_listSwitchDevs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_remote_sub_switch);
		setBackButton();
		setTitle("开关");

		GridView gvDev = (GridView) findViewById(R.id.gv_dev);
		ButtonUtil.setButtonListener(MaSmartRemoteSubSwitchActivity.this, R.id.btn_task, m_onClickListener);
		ButtonUtil.setButtonListener(MaSmartRemoteSubSwitchActivity.this, R.id.btn_rule, m_onClickListener);
		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		// An unchecked cast of the serialized extra; its element type is not verified here.
		m_listSwitchDevs = (List<RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean>) intent.getSerializableExtra("SUB_DEVS");
		m_devAdapter = new DevAdapter();
		gvDev.setAdapter(m_devAdapter);
	}

	/**
	 * Grid adapter whose row count follows m_listSwitchDevs; the endpoint data is not used when
	 * drawing.
	 */
	class DevAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listSwitchDevs.size();
		}

		@Override
		public RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean getItem(int i) {
			return m_listSwitchDevs.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new cell is inflated on every call, and each one gets the same text and icon
			// whatever endpoint it stands for.
			view = View.inflate(MaSmartRemoteSubSwitchActivity.this, R.layout.item_ma_remotel_sub_switch, null);
			TextView tvName = (TextView) view.findViewById(R.id.tv_name);
			ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			tvName.setText("开关");
			ivIcon.setImageResource(R.drawable.device_default_on);
			return view;
		}
	}

	/**
	 * Both buttons forward the hub id and the first endpoint's id, so the list needs at least one
	 * entry before either is pressed.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.btn_rule://设备规则
					Intent intentRule = new Intent(MaSmartRemoteSubSwitchActivity.this, MaSmartRemoteSubSwitchRuleActivity.class);
					intentRule.putExtra("IT_DEV_ID", m_strDevId);
					RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean = m_listSwitchDevs.get(0);
					intentRule.putExtra("SUB_DEV_ID", epBean.getId());
					startActivity(intentRule);
					break;
				case R.id.btn_task://设备任务
					Intent intentTask = new Intent(MaSmartRemoteSubSwitchActivity.this, MaSmartRemoteSubSwitchTaskActivity.class);
					intentTask.putExtra("IT_DEV_ID", m_strDevId);
					RspDevLstInfo.DataBean.RspDevLstBean.DevBean.EpBean epBean1 = m_listSwitchDevs.get(0);
					intentTask.putExtra("SUB_DEV_ID", epBean1.getId());
					startActivity(intentTask);
					break;
				default:
					break;
			}
		}
	};
}
