/*
 * Shows incoming alarms in a dialog-styled screen. Alarms from the launch intent and from any
 * later intent collect in one list, which a MaAlarmVideoInfoFragment2 in fl_alarm_info shows. When
 * the fragment's goto callback fires, the main screen opens on that alarm's device and the dialog
 * closes. The negative button clears the application's alarm-notify flag, then closes. Both exits
 * go through the overridden finish, so they share the zoom animation.
 */
package com.activity.newapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.MaApplication;
import com.quarevex.MaAlarmVideoInfoFragment2;
import com.dravilia.R;
import com.tech.struct.StructAlarmInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.util.PushUtil;

import java.util.ArrayList;

public class MaNewDeviceAlarmDialogActivity extends FragmentActivity implements View.OnClickListener {
	private ArrayList<StructAlarmInfo> m_listAlarmInfo;
	private MaAlarmVideoInfoFragment2 m_alarmVideoInfoFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.dialog_device_alarm2);
		ButtonUtil.setButtonListener(this, R.id.btn_negative, this);
		// The list must exist before addAlarmInfos runs, because that method only appends to it.
		m_listAlarmInfo = new ArrayList<StructAlarmInfo>();
		// The first alarms come from the launch intent. The fragment can read the list through
		// getAlarmInfos.
		addAlarmInfos(getIntent());
		m_alarmVideoInfoFragment = new MaAlarmVideoInfoFragment2();
		m_alarmVideoInfoFragment.setOnGotoListener(new MaAlarmVideoInfoFragment2.OnGotoListener() {
			
			@Override
			public void onGoto(StructAlarmInfo structAlarmInfo) {
				PushUtil.goToMain(MaNewDeviceAlarmDialogActivity.this, structAlarmInfo.getAlarmDevId());
				finish();
			}}
		);
		// commitAllowingStateLoss does not throw when the activity's state has already been saved,
		// but the fragment change may then be lost on restore.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.fl_alarm_info, m_alarmVideoInfoFragment)
		.commitAllowingStateLoss();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later alarms are appended to the ones already shown, not swapped for them. The whole
		// grown list is then handed to the fragment again.
		addAlarmInfos(intent);
		m_alarmVideoInfoFragment.setAlarmInfo(m_listAlarmInfo);
	}

	// PushUtil.showAlarmDialog and AlarmFramangeService.send put the alarm list in IT_HMDATA; a
	// JSON push sends none.
	private void addAlarmInfos(Intent intent) {
		// When the extra is missing, the list stays as it is.
		ArrayList<StructAlarmInfo> listAlarmInfo = (ArrayList<StructAlarmInfo>) intent.getSerializableExtra("IT_HMDATA");
		if (listAlarmInfo != null) {
			m_listAlarmInfo.addAll(listAlarmInfo);
		}
	}
	
	public ArrayList<StructAlarmInfo> getAlarmInfos() {
		return m_listAlarmInfo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			// Only this button clears the notify flag; leaving through the goto callback leaves
			// the flag unchanged.
			MaApplication.setIsNotifyAlarm(false);
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		// Every close in this class comes through here, so the goto path and the negative button
		// share the zoom transition.
		overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		super.finish();
	}
}
