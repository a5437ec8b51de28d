/*
 * Shows a list of device-type buttons for adding a device. Every type except the Wi-Fi panel opens
 * MaCaptureActivity with ACTIVITY_CLASS set to 1 and closes this screen. The Wi-Fi panel button
 * opens a dialog instead. The dialog's three options use the same click listener as the screen, so
 * one switch handles both.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.activity.panel.MaWifiSmartConfigEsptouchActivity;
import com.dravilia.R;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ViewUtil;

public class MaSelectAddDevActivity extends MaBaseActivity {
	/**
	 * Assigned in showConfigureWifiDialog. The tv_ cases in onClick dismiss it, and they can only
	 * be clicked after it is assigned, because those views exist only inside that dialog.
	 */
	private AlertDialog m_dialogConfigureWifi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_select_add_dev);
		
		setBackButton(); setTitle(R.string.add_device_select_dev_type);

		ButtonUtil.setButtonListener(this, R.id.btn_type_panel, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_type_wifi_panel, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_type_eavs, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_type_ipc, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_type_hifi, m_onClickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_add_others, m_onClickListener);
	}
	
	/**
	 * 控制按钮点击
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) 
			{
				// All five types go to the same capture screen with the same extra, so the type
				// picked here is not passed on.
				case R.id.btn_add_others:
				case R.id.btn_type_ipc: //IPC
				case R.id.btn_type_eavs:
				case R.id.btn_type_hifi:
				case R.id.btn_type_panel:
				{
					Intent intent = new Intent(MaSelectAddDevActivity.this, MaCaptureActivity.class);
					intent.putExtra("ACTIVITY_CLASS", 1);
					// finish() takes this chooser off the back stack, so Back from the capture
					// screen skips it.
					startActivity(intent); finish();
					break;
				}
				case R.id.btn_type_wifi_panel: {
					showConfigureWifiDialog();
					break;
				}
				
				// Each dialog option dismisses the dialog first, so it is no longer showing when
				// the user returns to this screen.
				case R.id.tv_smart: {
					m_dialogConfigureWifi.dismiss();
					startActivity(new Intent(MaSelectAddDevActivity.this, MaWifiSmartConfigEsptouchActivity.class));
					break;
				}
				
				case R.id.tv_ap: {
					m_dialogConfigureWifi.dismiss();
					startActivity(new Intent(MaSelectAddDevActivity.this, MaApConfigColorHostActivity.class));
					break;
				}
				
				// The capture screen is reached without finish() here, so unlike the type buttons,
				// Back returns to this chooser.
				case R.id.tv_no_configure: {
					m_dialogConfigureWifi.dismiss();
					Intent intent = new Intent(MaSelectAddDevActivity.this, MaCaptureActivity.class);
					intent.putExtra("ACTIVITY_CLASS", 1);
					startActivity(intent);
					break;
				}
			}
		}
	};
	
	/**
	 * Builds a new dialog on each call and overwrites m_dialogConfigureWifi, so the dismiss calls
	 * act on the latest one.
	 */
	public void showConfigureWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_configure_wifi, null);
		
		ViewUtil.setViewListener(view, R.id.tv_ap, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_smart, m_onClickListener);
		ViewUtil.setViewListener(view, R.id.tv_no_configure, m_onClickListener);
		
		m_dialogConfigureWifi = builder.create();		
		m_dialogConfigureWifi.setView(view, 0, 0, 0, 0);	
		m_dialogConfigureWifi.show();
	}
	
}
