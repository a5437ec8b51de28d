/*
 * Shows the entity-key management screen from its layout with a back button and a fixed title, and
 * reads no intent data.
 */
package com.activity.defense;

import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaSmartAccessEntityKeyManagementActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_entity_key_management);
		setBackButton();
		setTitle("实体钥匙管理");
	}
}
