/*
 * Lets the user pick how alarms sound and whether they pop up, storing both choices in
 * SharedPreferencesUtil as 0, 1 or 2. onCreate shows the stored values as labels and wires every
 * option to one click listener. Tapping a label opens its option panel and hides the other.
 * Picking an option updates the label, saves it and closes the panel. The settings are coupled:
 * while the popup type is 1, sound picks change only the label, and choosing popup type 1 forces
 * the sound type to 1.
 */
package com.activity.newapp;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.dravilia.R;
import com.util.SharedPreferencesUtil;

public class SettingNewSoundActivity extends MaBaseActivity {

	/**
	 * Label for the sound choice; the popup cases read its text back to decide which sound type to
	 * save.
	 */
	private TextView m_soundType;
	private TextView m_popupType;
	private RelativeLayout m_rlSoundType;
	private RelativeLayout m_rlPopupType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sound);
		setBackButton();
		setTitle(R.string.setting_alarm_popup_sound);
		
		// m_onClickListener is an instance field, so it is already built when onCreate attaches it
		// here.
		m_soundType = (TextView) findViewById(R.id.tv_sound_type);
		m_soundType.setOnClickListener(m_onClickListener);
		m_popupType = (TextView) findViewById(R.id.tv_popup_type);
		m_popupType.setOnClickListener(m_onClickListener);
		
		// Stored 0 and 1 map to their own labels and anything else to the third, so an unexpected
		// stored number shows as the third choice.
		if(SharedPreferencesUtil.getSoundType()==0){
			m_soundType.setText(R.string.setting_alarm_sound_arm);
		}else if(SharedPreferencesUtil.getSoundType()==1){
			m_soundType.setText(R.string.setting_alarm_sound_no);
		}else{
			m_soundType.setText(R.string.setting_alarm_sound_tip);
		}
		
		if(SharedPreferencesUtil.getPopupType()==0){
			m_popupType.setText(R.string.setting_alarm_popup_arm);
		}else if(SharedPreferencesUtil.getPopupType()==1){
			m_popupType.setText(R.string.setting_alarm_popup_no);
		}else{
			m_popupType.setText(R.string.setting_alarm_popup_tip);
		}

		m_rlSoundType = (RelativeLayout) findViewById(R.id.ry_sound_type);
		m_rlPopupType = (RelativeLayout) findViewById(R.id.ry_popup_type);
		
		//声音弹窗类型
		findViewById(R.id.tv_sound_arm_tip).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_no_sound).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_sound_tip).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_cancel).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_popup_arm_tip).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_no_popup).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_popup_tip).setOnClickListener(m_onClickListener);
		findViewById(R.id.tv_cancel_popup).setOnClickListener(m_onClickListener);
	}

	/**
	 * One listener serves both labels and all eight options, branching on the view id; opening
	 * either panel hides the other.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.tv_sound_type:
				if (m_rlPopupType.getVisibility() == View.VISIBLE) {
					m_rlPopupType.setVisibility(View.GONE);
				}
				m_rlSoundType.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_popup_type:
				if (m_rlSoundType.getVisibility() == View.VISIBLE) {
					m_rlSoundType.setVisibility(View.GONE);
				}
				m_rlPopupType.setVisibility(View.VISIBLE);
				break;

			case R.id.tv_sound_tip:
	            m_soundType.setText(R.string.setting_alarm_sound_tip);
	            // While the popup type is 1, the stored sound type stays at 1 and only the label
	            // changes; that label is what gets saved if the popup type changes later.
	            if(SharedPreferencesUtil.getPopupType() != 1){
	            	SharedPreferencesUtil.saveSoundType(2);
	            }            
	            m_rlSoundType.setVisibility(View.GONE);
	            break;
			case R.id.tv_no_sound:
	            m_soundType.setText(R.string.setting_alarm_sound_no);
	            if(SharedPreferencesUtil.getPopupType() != 1){
	            	SharedPreferencesUtil.saveSoundType(1);
	            }	            
	            m_rlSoundType.setVisibility(View.GONE);
	            break;
			case R.id.tv_sound_arm_tip:
	            m_soundType.setText(R.string.setting_alarm_sound_arm);
	            if(SharedPreferencesUtil.getPopupType() != 1){
	            	SharedPreferencesUtil.saveSoundType(0);
	            }	            
	            m_rlSoundType.setVisibility(View.GONE);
	            break;
			// Cancel only hides the panel, leaving label and storage unchanged.
			case R.id.tv_cancel:
	            m_rlSoundType.setVisibility(View.GONE);
	            break;
			case R.id.tv_popup_tip:
	            m_popupType.setText(R.string.setting_alarm_popup_tip);
	            // Re-derives the sound type from the label text, not from storage. Example: with
	            // popup type 1 stored, picking the tip sound shows its label but leaves 1 saved;
	            // choosing this option then matches the tip label and saves sound type 2.
	            SharedPreferencesUtil.savePopupType(2);
	            if(m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))){
	            	SharedPreferencesUtil.saveSoundType(2);
	            }else if(m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))){
	            	SharedPreferencesUtil.saveSoundType(1);
	            }else{
	            	SharedPreferencesUtil.saveSoundType(0);
	            }
	            m_rlPopupType.setVisibility(View.GONE);
	            break;
			case R.id.tv_no_popup:
	            m_popupType.setText(R.string.setting_alarm_popup_no);
	            SharedPreferencesUtil.savePopupType(1);
	            m_rlPopupType.setVisibility(View.GONE);
	            // Turning popups off forces the sound type to 1 whatever the label shows; the
	            // label keeps the user's last pick.
	            SharedPreferencesUtil.saveSoundType(1);
	            break;
			case R.id.tv_popup_arm_tip:
	            m_popupType.setText(R.string.setting_alarm_popup_arm);
	            SharedPreferencesUtil.savePopupType(0);
	            if(m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_tip))){
	            	SharedPreferencesUtil.saveSoundType(2);
	            }else if(m_soundType.getText().toString().equals(getString(R.string.setting_alarm_sound_no))){
	            	SharedPreferencesUtil.saveSoundType(1);
	            }else{
	            	SharedPreferencesUtil.saveSoundType(0);
	            }
	            m_rlPopupType.setVisibility(View.GONE);
	            break;
			case R.id.tv_cancel_popup:
	            m_rlPopupType.setVisibility(View.GONE);
	            break;	
			default:
				break;
			}
		}
	};
}
