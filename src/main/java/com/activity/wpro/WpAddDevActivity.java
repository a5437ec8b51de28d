/*
 * Offers two ways to add a device: the manual row opens MaAddDeviceActivity, and the scan row
 * opens MaCaptureActivity with an int ACTIVITY_CLASS extra of 1.
 */
package com.activity.wpro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.activity.defense.MaAddDeviceActivity;
import com.activity.defense.MaBaseActivity;
import com.activity.defense.MaCaptureActivity;
import com.dravilia.R;
import com.tech.util.ViewUtil;

public class WpAddDevActivity extends MaBaseActivity implements View.OnClickListener{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wp_add_dev);
		setBackButton();
		// Both rows use this activity as their listener, so onClick below picks the screen by the
		// clicked view's id.
		ViewUtil.setViewListener(this, R.id.ll_manual, this);
		ViewUtil.setViewListener(this, R.id.ll_scan, this);
	}
	@Override
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.ll_manual:
			startActivity(new Intent(this, MaAddDeviceActivity.class));
			break;
		case R.id.ll_scan:
			Intent intent = new Intent(this, MaCaptureActivity.class);
			intent.putExtra("ACTIVITY_CLASS", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
