/*
 * Shows the community-management screen for the AccessInfo passed under IT_DATA_KEY, filling in
 * the device name and, when a begin time exists, the authorization period.
 */
package com.activity.defense;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.bean.AccessInfo;
import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaSmartAccessCommunityManagementActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_community_management);
		setBackButton();
		setTitle("小区管理");

		AccessInfo accessInfo = (AccessInfo) getIntent().getSerializableExtra("IT_DATA_KEY");
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		TextView tvTime = (TextView) findViewById(R.id.tv_time);
		tvName.setText(accessInfo.devName);
		if (!TextUtils.isEmpty(accessInfo.beginTime)) {
			// An end time that is empty or the literal string "null" is shown as 永久; e.g.
			// beginTime A with endTime "null" gives 授权时间:A--永久.
			tvTime.setText("授权时间:" + accessInfo.beginTime + "--" + (TextUtils.isEmpty(accessInfo.endTime) || "null".equals(accessInfo.endTime) ? "永久" : accessInfo.endTime));
		}
	}
}
