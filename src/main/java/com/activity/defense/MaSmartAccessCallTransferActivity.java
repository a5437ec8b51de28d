/*
 * Shows the call-transfer screen from its layout with a back button and a fixed title, and reads
 * nothing from the intent.
 */
package com.activity.defense;

import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaSmartAccessCallTransferActivity extends MaBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_call_transfer);
		setBackButton();
		setTitle("呼叫转接");
	}
}
