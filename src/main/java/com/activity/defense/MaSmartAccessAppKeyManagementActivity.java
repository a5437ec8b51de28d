/*
 * Opens the app-key management screen: inflates its layout, enables the back button and sets a
 * fixed title, and reads no intent data.
 */
package com.activity.defense;

import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaSmartAccessAppKeyManagementActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_key_management);
		setBackButton();
		setTitle("App钥匙管理");
	}
}
