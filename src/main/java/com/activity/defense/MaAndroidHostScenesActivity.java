/*
 * Shows the scenes tab of the host screen by inflating a fixed layout.
 */
package com.activity.defense;

import android.app.Activity;
import android.os.Bundle;

import com.dravilia.R;
import com.tech.util.LogUtil;

public class MaAndroidHostScenesActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_android_host_scenes);
	}
}
