/*
 * Shows a device-type chooser like MaSelectAddDevActivity, with an extra gateway button, and wires
 * its buttons through ViewUtil. Here the type buttons open MaCaptureActivity without finishing, so
 * Back returns to this list. The Wi-Fi panel button opens a dialog whose smart-config, AP and skip
 * options go through the same onClick switch as the screen buttons.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

public class MaSelectAddDevStActivity extends MaBaseActivity {
	/**
	 * Replaced on every showConfigureWifiDialog call. The tv_smart, tv_ap and tv_no_configure
	 * cases dismiss it, and those views live only in that dialog, so it is always assigned before
	 * they fire.
	 */
	private AlertDialog m_dialogConfigureWifi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_select_add_dev_st);
		
		setBackButton(); setTitle(R.string.add_device_select_dev_type);

		ViewUtil.setViewListener(this, R.id.btn_type_gateway, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_type_panel, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_type_wifi_panel, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_type_eavs, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_type_ipc, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_type_hifi, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.btn_add_others, m_onClickListener);	
	}

	/**
	 * 控制按钮点击
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) 
			{
				// The gateway and five other types share one branch, so all six reach the capture
				// screen with ACTIVITY_CLASS 1 and carry no hint of which button was pressed.
				case R.id.btn_type_gateway:
				case R.id.btn_add_others:
				case R.id.btn_type_ipc: //IPC
				case R.id.btn_type_eavs:
				case R.id.btn_type_hifi:
				case R.id.btn_type_panel:{
					
					Intent intent = new Intent(MaSelectAddDevStActivity.this, MaCaptureActivity.class);
					intent.putExtra("ACTIVITY_CLASS", 1);
					// No finish() here, so this chooser stays on the back stack under the capture
					// screen.
					startActivity(intent);
					break;
				}
				case R.id.btn_type_wifi_panel:{
					showConfigureWifiDialog();
					break;
				}
				
				case R.id.tv_smart: {
					m_dialogConfigureWifi.dismiss();
					startActivity(new Intent(MaSelectAddDevStActivity.this, MaWifiSmartConfigEsptouchActivity.class));
					break;
				}
				
				case R.id.tv_ap: {
					m_dialogConfigureWifi.dismiss();
					startActivity(new Intent(MaSelectAddDevStActivity.this, MaApConfigColorHostActivity.class));
					break;
				}
				
				case R.id.tv_no_configure: {
					// Dismissing before startActivity keeps the dialog from still showing over
					// this screen when the user comes back.
					m_dialogConfigureWifi.dismiss();
					Intent intent = new Intent(MaSelectAddDevStActivity.this, MaCaptureActivity.class);
					intent.putExtra("ACTIVITY_CLASS", 1);
					startActivity(intent);
					break;
				}
			}
		}
	};
	
	public void showConfigureWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_configure_wifi, null);
		
		ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
		
		m_dialogConfigureWifi = builder.create();		
		// Zero spacing lets the inflated dialog_configure_wifi layout fill the dialog without its
		// default padding.
		m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);	
		m_dialogConfigureWifi.show();
	}
}
