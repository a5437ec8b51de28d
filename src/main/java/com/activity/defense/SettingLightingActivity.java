/*
 * Loads the device's lighting parameters when the screen opens, lets the user pick a mode and edit
 * the two values that mode uses, and sends them back on save. onCreate sends a get request.
 * m_handler fills the cached fields from the reply, then points two shared edit boxes and their
 * labels at whichever pair the mode needs. The mode dialog retargets the same views from the
 * cached values without a network call. Save builds a set request that takes the edited pair from
 * the boxes and every other value from the cache, so the values it resends are the last ones the
 * get reply delivered.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import org.json.JSONObject;

public class SettingLightingActivity extends MaBaseActivity{

	private TextView tv_title;
	private CharSequence tv_title_text;
	private TextView textView;
	private Button m_btn_save;
	private RelativeLayout m_light_cds;
	private EditText m_light_gray;
	private EditText m_light_AE_CDS;
	private RelativeLayout m_light_cds_change;
	private RelativeLayout m_light_mode;
	private TextView m_tv_light_mode;
	private TextView m_setting_lighting_gray;
	private TextView m_setting_lighting_colour;
	/**
	 * Index into M_arraylightmode and the mode sent to the device. Modes 1 and 2 have no editable
	 * values; 0 edits Up/Down, 3 edits EvUp/EvDown, and 4 edits Start/End.
	 */
	private int m_lightmode;
	/**
	 * These four ints hold the values from the last get reply. The save request resends,
	 * unchanged, the ones the current mode does not edit.
	 */
	private int m_s32cds;
	private int m_s32cds_change;
	private int m_s32AE;
	private int m_s32AE_change;
	/**
	 * Start and End are kept as strings and are edited directly as text in mode 4.
	 */
	private String m_strStart;
	private String m_strEnd;
	/**
	 * Mode labels are indexed by mode number in both the reply handler and the dialog, so the
	 * resource array's order must match the device's mode numbers.
	 */
	private CharSequence[] M_arraylightmode;
	
	private String m_strDevId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lighting_activity);
		m_light_cds = (RelativeLayout)findViewById(R.id.light_cds);
		m_light_cds.setOnClickListener(m_onClickListener);
		m_light_cds_change = (RelativeLayout)findViewById(R.id.light_cds_change);
		m_light_cds_change.setOnClickListener(m_onClickListener);
		m_light_mode = (RelativeLayout)findViewById(R.id.light_mode);
		m_light_mode.setOnClickListener(m_onClickListener);
		
		m_tv_light_mode = (TextView)findViewById(R.id.tv_light_mode);
		
		m_light_gray = (EditText)findViewById(R.id.edt_lighting_gray);
		m_light_AE_CDS = (EditText)findViewById(R.id.edt_lighting_AE) ;
		
		m_setting_lighting_gray = (TextView)findViewById(R.id.setting_lighting_gray);
		m_setting_lighting_colour = (TextView)findViewById(R.id.setting_lighting_colour);
		
		setBackButton();
        
        Intent intent = getIntent();
        textView = (TextView) findViewById(R.id.ib_left);
        // The caller passes its own title as IT_NEXT_BACK, so the back button shows where the user
        // came from.
        textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		M_arraylightmode = getResources().getStringArray(R.array.Getlightmode);
		
		tv_title=(TextView) findViewById(R.id.tv_title);   
		tv_title.setText(intent.getStringExtra("IT_TITLE"));
		tv_title_text=tv_title.getText();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_btn_save = (Button)findViewById(R.id.btn_right);
		m_btn_save.setVisibility(View.VISIBLE);
		m_btn_save.setOnClickListener(m_onClickListener);
		m_btn_save.setText(R.string.all_save);
		// Asks for the current values as soon as the screen opens. Until the reply reaches
		// m_handler, the cached fields keep their Java defaults (0 and null).
		reqGetlight(m_strDevId);
	}
	
	View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	// Save sends the set request, and the mode row opens the picker. Other clicks do
        	// nothing here.
        	switch (v.getId()) {
			case R.id.btn_right:
				reqSetlight(m_strDevId);
				break;
			case R.id.light_mode:
				showdialog();
				break;
			}
        }
    };
    
    /**
     * Handles replies delivered by NetManage once registerHandler has been called. Both message
     * kinds carry a JSON string with Cmd and Ack. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_ANDROID_HOST_JSON:
			case MsgDefined.CMD_DEVICE_BIN_NEW:
				LogUtil.d("CMD_JSON = " + msg.obj);
				JSONObject jsonObj;
				try {
					// A non-string obj, a missing key or a mode outside the label array throws
					// somewhere in this block. Any throw skips the rest of the update and is only
					// logged.
					jsonObj = new JSONObject((String) msg.obj);
					int cmd = jsonObj.getInt("Cmd");
					int ack = jsonObj.getInt("Ack");
					switch (cmd) {
					case MsgDefined.JSON_CMD_GET_IRCUT_PARAM:
						if(ack == 0)
						{
	  						// All seven values are cached whatever the mode, so the dialog can
	  						// later switch mode and show the matching pair without another
	  						// request.
	  						m_lightmode = jsonObj.getInt("Mode");
							m_s32cds = jsonObj.getInt("Up");
							m_s32AE = jsonObj.getInt("EvUp");
							m_s32cds_change = jsonObj.getInt("Down");
							m_s32AE_change = jsonObj.getInt("EvDown");
							m_strStart= jsonObj.getString("Start");
							m_strEnd= jsonObj.getString("End");
							m_tv_light_mode.setText(M_arraylightmode[m_lightmode]);
							
							// Example: a reply with Mode 3 and EvUp 20, EvDown 80 shows "20" and
							// "80" under the AE labels. Mode 1 or 2 hides both rows instead.
							if((m_lightmode == 1)||(m_lightmode == 2))
							{
								m_light_cds.setVisibility(View.GONE);
								m_light_cds_change.setVisibility(View.GONE);
							}
							else {
		                           if(m_lightmode == 0)
		                           {
		                        	   m_light_cds.setVisibility(View.VISIBLE);
		   							   m_light_cds_change.setVisibility(View.VISIBLE);
		   							   m_light_gray.setText(String.valueOf(m_s32cds));
		   							   m_light_AE_CDS.setText(String.valueOf(m_s32cds_change));
		   							   m_setting_lighting_gray.setText(R.string.setting_lighting_CDS_gray);
		   							   m_setting_lighting_colour.setText(R.string.setting_lighting_CDS);
		                           }
		                           else if(m_lightmode == 3)
		                           {
		                        	   
		                        	   m_light_cds.setVisibility(View.VISIBLE);
		          					   m_light_cds_change.setVisibility(View.VISIBLE);
		          					   m_light_gray.setText(String.valueOf(m_s32AE));
		          					   m_light_AE_CDS.setText(String.valueOf(m_s32AE_change));
		          					   m_setting_lighting_gray.setText(R.string.setting_lighting_AE_gray);
		          					   m_setting_lighting_colour.setText(R.string.setting_lighting_AE);
		                           }
		                           else if (m_lightmode == 4) {

		        				       m_light_cds.setVisibility(View.VISIBLE);
		        					   m_light_cds_change.setVisibility(View.VISIBLE);
		        					   m_light_gray.setText(m_strStart);
		        					   m_light_AE_CDS.setText(m_strEnd);
		        					   m_setting_lighting_gray.setText(R.string.setting_lighting_start);
		        					   m_setting_lighting_colour.setText(R.string.setting_lighting_end);

								}
							}		
						}
						break;
					case MsgDefined.JSON_CMD_SET_IRCUT_PARAM:
						// For the set reply, Ack 0 shows the success tip and any other value shows
						// the failure tip.
						if(ack == 0)
						{
	  						ToastUtil.showTips(R.string.all_ctrl_success);
						}
						else 
					    {
					    	ToastUtil.showTips(R.string.all_ctrl_fail);
					    }
						break;
					default:
						break;
					}
				 
				 }
				catch (Exception e) {
				    e.printStackTrace();
				    }
	 
				 break;
			}
			return false;
		}
	});
	
	private void reqSetlight(String mstrdevid)
	{
		// Registers before sending so the set reply is delivered to m_handler.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject req = new JSONObject();
			req.put("Cmd", MsgDefined.JSON_CMD_SET_IRCUT_PARAM);
			req.put("Id", mstrdevid);
			req.put("User", 0);
			req.put("Def", "JSON_CMD_SET_IRCUT_PARAM");
			req.put("Mode", m_lightmode);
			// Modes 1 and 2 have no visible boxes, so every cached value is echoed back unchanged.
			if((m_lightmode == 1)||(m_lightmode == 2))
			{
				req.put("Up", m_s32cds);
				req.put("Down", m_s32cds_change);
				req.put("EvUp", m_s32AE);
				req.put("EvDown", m_s32AE_change);
				req.put("Start", m_strStart);
				req.put("End", m_strEnd);
			}
			else {
                 if (m_lightmode == 0) {
                	// Example for mode 0: boxes holding "40" and "60" send Up 40 and Down 60, with
                	// EvUp, EvDown, Start and End taken from the cache. Empty or non-numeric text
                	// makes parseInt throw; the catch logs it and no request is sent.
                	req.put("Up", Integer.parseInt(m_light_gray.getText().toString()));
     				req.put("Down", Integer.parseInt(m_light_AE_CDS.getText().toString()));
     				req.put("EvUp", m_s32AE);
     				req.put("EvDown", m_s32AE_change);
     				req.put("Start", m_strStart);
     				req.put("End", m_strEnd);
				}
                 else if (m_lightmode == 3) {
        			
                	req.put("Up", m_s32cds);
    				req.put("Down", m_s32cds_change);
    				// In mode 3 the boxes are parsed into EvUp and EvDown, with the same parse
    				// rule as in mode 0.
    				req.put("EvUp", Integer.parseInt(m_light_gray.getText().toString()));
     				req.put("EvDown", Integer.parseInt(m_light_AE_CDS.getText().toString()));
    				req.put("Start", m_strStart);
    				req.put("End", m_strEnd);
				}
                 else {
                	// Any other mode, 4 included, sends the box contents as Start and End and
                	// caches everything else.
                	req.put("Up", m_s32cds);
    				req.put("Down", m_s32cds_change);
    				req.put("EvUp", m_s32AE);
    				req.put("EvDown", m_s32AE_change);
    				req.put("Start", m_light_gray.getText());
    				req.put("End", m_light_AE_CDS.getText());
				}
			}
			
			// The request is sent as the bytes of the JSON text, using the platform default
			// charset.
			byte[] param = req.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void reqGetlight(String mstrdevid)
	{
		// Registers the handler first so the reply to this get can reach it.
		NetManage.getSingleton().registerHandler(m_handler);
		try {
			JSONObject req = new JSONObject();
			req.put("Cmd", MsgDefined.JSON_CMD_GET_IRCUT_PARAM);
			req.put("Id", mstrdevid);
			req.put("User", 0);
			req.put("Def", "JSON_CMD_GET_IRCUT_PARAM");
			
			byte[] param = req.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//选择dialog弹出框
    public void showdialog()
	{
        // Preselects the current mode. Choosing an item closes the dialog at once and updates
        // m_lightmode, but nothing is sent until save is tapped.
        AlertDialog.Builder dialog = new AlertDialog.Builder(SettingLightingActivity.this)
	     
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setSingleChoiceItems(M_arraylightmode, m_lightmode, 
	            new DialogInterface.OnClickListener() {

	                public void onClick(DialogInterface dialog, int which) 
	                {
	                	dialog.dismiss();	
	                	m_lightmode = which;
						m_tv_light_mode.setText(M_arraylightmode[which]);
						// Mirrors the reply handler's per-mode layout and refills the boxes from
						// the cached values, so any text typed under the previous mode is
						// replaced.
						if((which == 1)||(which == 2))
						{
							m_light_cds.setVisibility(View.GONE);
							m_light_cds_change.setVisibility(View.GONE);
						}else if (which == 0) {
							m_light_cds.setVisibility(View.VISIBLE);
							m_light_cds_change.setVisibility(View.VISIBLE);
							m_setting_lighting_gray.setText(R.string.setting_lighting_CDS_gray);
							m_setting_lighting_colour.setText(R.string.setting_lighting_CDS);
							m_light_gray.setText(String.valueOf(m_s32cds));
							m_light_AE_CDS.setText(String.valueOf(m_s32cds_change));
						}else if (which == 3) {

							m_light_cds.setVisibility(View.VISIBLE);
							m_light_cds_change.setVisibility(View.VISIBLE);
							m_setting_lighting_gray.setText(R.string.setting_lighting_AE_gray);
							m_setting_lighting_colour.setText(R.string.setting_lighting_AE);
							m_light_gray.setText(String.valueOf(m_s32AE));
							m_light_AE_CDS.setText(String.valueOf(m_s32AE_change));
						}else if (which == 4) {

							m_light_cds.setVisibility(View.VISIBLE);
							m_light_cds_change.setVisibility(View.VISIBLE);
							m_setting_lighting_gray.setText(R.string.setting_lighting_start);
							m_setting_lighting_colour.setText(R.string.setting_lighting_end);
							m_light_gray.setText(m_strStart);
							m_light_AE_CDS.setText(m_strEnd);
						}	
	                }
	        }).setNegativeButton(R.string.all_cancel, null);

	    dialog.show();
		
	}

	

}
