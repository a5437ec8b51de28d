/*
 * Presents a grid of nine door features for the AccessInfo passed under IT_DATA_KEY, and forwards
 * that same object to whichever screen a tapped cell opens. onCreate sets the title and
 * authorization text, fills m_listItem from two parallel resource-id arrays, and then attaches
 * ItemAdapter, which reads that list for its count, items and rows. The click listener maps the
 * grid position straight to a target activity, so the cell order and the switch cases must stay in
 * step.
 */
package com.activity.defense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MaSmartAccessDoorMoreActivity extends MaBaseActivity {
	private AccessInfo m_accessInfo;
	private ItemAdapter m_devAdapter;
	private List<ItemInfo> m_listItem;

	/**
	 * One grid cell: a string resource id for the label and a drawable resource id for the icon.
	 */
	class ItemInfo {
		int resName;
		int resImage;
	}

	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_listItem.size();
		}

		@Override
		public ItemInfo getItem(int position) {
			return m_listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new cell and sets its text and image straight from the stored
			// resource ids.
			convertView = View.inflate(MaSmartAccessDoorMoreActivity.this, R.layout.item_ma_smart_access_door_more, null);
			TextView tvName = convertView.findViewById(R.id.tv_name);
			ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
			ItemInfo itemInfo = getItem(position);
			tvName.setText(itemInfo.resName);
			ivIcon.setImageResource(itemInfo.resImage);
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_smart_access_door_more);
		setBackButton();

		m_accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
		// The title falls back to the id when name is empty or the literal string "null"; e.g.
		// name "null" with id X titles the screen X.
		String str = MaSmartAccessDoorMoreActivity.this.m_accessInfo.name;
		if (TextUtils.isEmpty(str) || "null".equals(str)) {
			str = MaSmartAccessDoorMoreActivity.this.m_accessInfo.id;
		}
		setTitle(str);

		GridView gvDev = (GridView) MaSmartAccessDoorMoreActivity.this.findViewById(R.id.gv_dev);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);

		// The period line appears only when there is a begin time; an end time that is empty or
		// "null" is shown as 永久.
		if (!TextUtils.isEmpty(m_accessInfo.beginTime)) {
			tvTime.setText("授权时间:" + m_accessInfo.beginTime + "--" + (TextUtils.isEmpty(m_accessInfo.endTime) || "null".equals(m_accessInfo.endTime) ? "永久" : m_accessInfo.endTime));
		}
		m_listItem = new ArrayList<>();
		ItemInfo itemInfo;
		// arrName and arrImage are parallel: index i gives both the label and the icon of cell i.
		// Both arrays need the same length and order, and the click switch below relies on that
		// order.
		int arrName[] = {R.string.access_password_opening, R.string.access_visitor_photo, R.string.access_contact_property, R.string.access_authorization_management,
			R.string.access_app_key_management, R.string.access_call_transfer, R.string.access_entity_key_management, R.string.access_community_management, R.string.access_access_control_video};
		int arrImage[] = {R.drawable.access_password_opening, R.drawable.access_visitor_photo, R.drawable.access_contact_property, R.drawable.access_authorization_management,
			R.drawable.access_app_key_management, R.drawable.access_call_transfer, R.drawable.access_entity_key_management, R.drawable.access_community_management, R.drawable.access_access_control_video};
		for (int i = 0; i < arrName.length; i++) {
			itemInfo = new ItemInfo();
			itemInfo.resName = arrName[i];
			itemInfo.resImage = arrImage[i];
			m_listItem.add(itemInfo);
		}
		gvDev.setAdapter(m_devAdapter = new ItemAdapter());
		gvDev.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Every target gets the same AccessInfo under IT_DATA_KEY, and position i is the
				// index into m_listItem.
				Bundle bundle = new Bundle();
				bundle.putSerializable("IT_DATA_KEY", m_accessInfo);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				switch (i) {
					case 0:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessOpenDoorPasswordActivity.class);
						break;
					case 1:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessRecordActivity.class);
						break;
					case 2:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessContactPropertyActivity.class);
						break;
					case 3:
						// Position 3 only shows a tip and returns, so no activity starts.
						ToastUtil.showTips("仅业主能进入授权管理");
						return;
					case 4:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessAppKeyManagementActivity.class);
						break;
					case 5:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessCallTransferActivity.class);
						break;
					case 6:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessEntityKeyManagementActivity.class);
						break;
					case 7:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessCommunityManagementActivity.class);
						break;
					case 8:
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaSmartAccessVideoActivity.class);
						// The video screen also takes the device id, the device name and a fixed
						// channel value of 6 as separate extras.
						intent.putExtra("IT_DEV_ID", m_accessInfo.devId);
						intent.putExtra("IT_DEV_ALIAS", m_accessInfo.devName);
						intent.putExtra("IT_DEV_CH", 6);
						break;
					default:
						// Any position past 8 opens MaAboutActivity.
						intent.setClass(MaSmartAccessDoorMoreActivity.this, MaAboutActivity.class);
						break;
				}
				startActivity(intent);
			}
		});
	}
}
