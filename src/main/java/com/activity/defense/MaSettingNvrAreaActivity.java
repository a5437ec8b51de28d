/*
 * Base screen for editing which of four areas a selected item belongs to, with the choice held as
 * a 4-bit mask. onCreate binds the shared layout, the device id, the loading animation, the save
 * button, the spinner and four check boxes, so subclasses must call super.onCreate before using
 * m_btnSave or m_spinner. showArea writes a mask into the boxes, getAreaDate reads the boxes back
 * into a mask, and changeState swaps the save button for the animation while a request is pending.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.util.LogUtil;

public abstract class MaSettingNvrAreaActivity extends MaBaseActivity{
	
    protected String m_strDevId;
    protected Intent m_intent;
    
    protected Button m_btnSave;
    //进度
	private ImageView m_ivLoading;	//刷新动画
	private AnimationDrawable m_loadAnim;
	private TextView m_tvSpinnerName;
	protected Spinner m_spinner;
	private CheckBox m_cbArea1;
	private CheckBox m_cbArea2;
	private CheckBox m_cbArea3;
	private CheckBox m_cbArea4;
	
	/**
	 * Subclasses send one of these as the Type field of their GetOptArea and SetOptArea requests;
	 * the keyboard screen uses AREA_TYPE_KEYBOARD and the phone screen AREA_TYPE_PHONE.
	 */
	protected int AREA_TYPE_PWD = 0;
	protected int AREA_TYPE_KEYBOARD = 1;
	protected int AREA_TYPE_PHONE = 2;
	protected int AREA_TYPE_REMOTE = 3;
	protected int AREA_TYPE_SENSER = 4;
	/**
	 * Number of spinner entries a subclass builds for its type, e.g. 8 on the keyboard screen and
	 * 4 on the phone screen.
	 */
	protected int AREA_SUM_PWD = 16;
	protected int AREA_SUM_KEYBOARD = 8;
	protected int AREA_SUM_PHONE = 4;
	protected int AREA_SUM_REMOTE = 8;
	protected int AREA_SUM_SENSER = 128; 

    /**  界面初始化 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_setting_nvr_area);
		
        setBackButton();
        
        m_intent = getIntent();
        // Kept for subclasses, which pass it unchanged into every request they build.
        m_strDevId = m_intent.getStringExtra("IT_DEV_ID");

        //初始化 Loading
        m_ivLoading = (ImageView)findViewById(R.id.iv_more);
        // With the foreground cleared only the animated background shows; getBackground then
        // yields the AnimationDrawable that changeState starts and stops.
        m_ivLoading.setImageResource(android.R.color.transparent);
        m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground(); 
        
        m_btnSave = (Button)findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);

        //界面初始化
        m_tvSpinnerName = (TextView)findViewById(R.id.tv_spinner_name);
        m_spinner = (Spinner)findViewById(R.id.spinner);
        
        m_cbArea1 = (CheckBox)findViewById(R.id.cb_area1);
        m_cbArea2 = (CheckBox)findViewById(R.id.cb_area2);
        m_cbArea3 = (CheckBox)findViewById(R.id.cb_area3);
        m_cbArea4 = (CheckBox)findViewById(R.id.cb_area4);
        

    }

	protected void setSpinnerName(int id){
		m_tvSpinnerName.setText(id);
	}
	
	//显示防区
	protected void showArea(int OptArea){
		// Masks above 15 need more than four boxes, so the method returns and the boxes keep their
		// previous state.
		if(OptArea > 15){
			return;
		}
		for(int i=0; i<4; i++){
			boolean bEnable = false;
			// Bit i drives box i+1; e.g. mask 5 (binary 0101) checks boxes 1 and 3 and clears
			// boxes 2 and 4.
			if(((OptArea >> i) & 0x01) == 1){
				bEnable = true;
			}
			switch (i) {
			case 0:
				m_cbArea1.setChecked(bEnable);
				break;
			case 1:
				m_cbArea2.setChecked(bEnable);
				break;
			case 2:
				m_cbArea3.setChecked(bEnable);
				break;
			case 3:
				m_cbArea4.setChecked(bEnable);
				break;
			}
		}
	}
	
	//获取防区
	protected int getAreaDate(){
		// Inverse of showArea: box i+1 adds 1<<i, so checking boxes 2 and 4 gives 2+8 = 10, and
		// the result stays within 0 to 15.
		int iTempDate = 0x00;
		//0:密码1-16, 1:键盘1-8, 2：电话1-4(0-3), 3: 遥控器1-8(0-7) 4：探测器 
		for(int i=0; i<4; i++){
			switch (i) {
			case 0:
				if(m_cbArea1.isChecked()){
					iTempDate += 0x01 << i;
				}
				break;
			case 1:
				if(m_cbArea2.isChecked()){
					iTempDate += 0x01 << i;
				}
				break;
			case 2:
				if(m_cbArea3.isChecked()){
					iTempDate += 0x01 << i;
				}
				break;
			case 3:
				if(m_cbArea4.isChecked()){
					iTempDate += 0x01 << i;
				}
				break;
			}
		}
		return iTempDate;
	}
	
	/**
	 * 描述:界面状态
	 * @param s32State 1:正在加载 2：处理结束
	 */
	protected void changeState(int s32State){
		// Values other than the two defined states leave the screen unchanged.
		switch (s32State) {
		case ConstantDefined.LOADING_ANIM_SHOW:
			m_ivLoading.setVisibility(View.VISIBLE);
			// The save button is hidden while loading, so it cannot be pressed again until
			// LOADING_ANIM_DISMISS shows it.
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		case ConstantDefined.LOADING_ANIM_DISMISS:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
	}
	
}
