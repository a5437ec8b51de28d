/*
 * Loads the device's extended host parameters into an editable list and saves them on demand.
 * onCreate registers m_handler, sends a Get request and shows the loading animation, and the Get
 * reply fills m_mapLabel and m_listXmlParam. Edits reach m_mapLabel in three ways. Text rows open
 * SettingEditParaActivity, and onActivityResult writes the result back. The AlarmTone row opens a
 * single-choice dialog, and switch rows report through the adapter callback. Nothing is sent until
 * the save button serialises the whole map under the Set name, and the Set reply only shows a
 * toast and restores the button.
 */
package com.activity.gaosi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
import com.activity.panel.SettingEditParaActivity;
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSysOptionActivity extends MaBaseActivity {
	
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
    private String[] m_arrayOption;
    private String[] m_arrayLabel;
    private String m_strDevId;
    /**
     * Command path sent with every request; the last label of each reply is matched against the
     * Get and Set names.
     */
    private String m_strSecondLabel = "gaosi";
    private String m_strThirdLabelSet = "SetHostExPara";
    private String m_strThirdLabelGet = "GetHostExPara";
    private Button m_btnSave;
    private List<StructXmlParam> m_listXmlParam;
    private HashMap<String, String> m_mapLabel;
    private AdapterXmlParam m_adapterSetting;
    /**
     * Index into m_arrayAlarmSound of the current tone: it is the checked item when the dialog
     * opens, and it is written to the map as a number while the row shows the name.
     */
    private int m_s32AlarmSound;
    private String[] m_arrayAlarmSound;
    /**
     * Kept in a field so the item listener can dismiss the dialog right after a choice.
     */
    private AlertDialog m_alarmSoundDialog;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
		setTitle("设置系统参数");
        setBackButton();
        
        NetManage.getSingleton().registerHandler(m_handler);
        
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
        
    	m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayOption = getResources().getStringArray(R.array.GsGetSysOption);
        m_arrayLabel = getResources().getStringArray(R.array.GetSysSettingLabel);
        m_arrayAlarmSound = getResources().getStringArray(R.array.GetAlarmSound);
        m_listXmlParam = new ArrayList<StructXmlParam>();
        ListView lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterSetting.setIsNumberPage(true);
        lvSettingSystem.setAdapter(m_adapterSetting);
        lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position,
					long id) {
				// Only text rows react to taps; other row types are edited through the adapter
				// callback.
				if( m_listXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT )
				{
					if( "AlarmTone".equals(m_listXmlParam.get(s32Position).getLabel()) )
					{
						showAlarmSoundDialog(s32Position);
					}
					else
					{
					   Intent intent = new Intent();
					   intent.putExtra("IT_TITLE", m_listXmlParam.get(s32Position).getOptionName());
					   intent.putExtra("IT_PARA", m_listXmlParam.get(s32Position).getXmlVal());
					   intent.setClass(SettingSysOptionActivity.this, SettingEditParaActivity.class);
					   // The row position is the request code, which onActivityResult uses to find
					   // the row again.
					   startActivityForResult(intent, s32Position);
					}
				}
			}
		});
        m_adapterSetting.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int s32What, int s32Num, String strCh) {
				if( s32What == AdapterXmlParam.CMD_SLBUTTON )
            	{
            		// Switch changes only update the map; they go out with the next save.
            		m_mapLabel.put(m_listXmlParam.get(s32Num).getLabel(), strCh);
            	}	
			}
		});
        m_btnSave = (Button) findViewById(R.id.btn_right);
        m_btnSave.setText(R.string.all_save);
        m_btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//设置参数
				if( m_mapLabel != null )
				{
					if( m_mapLabel.containsKey("Err") )
					   m_mapLabel.remove("Err");
					byte[] byData = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_mapLabel, m_arrayLabel);
					NetManage.getSingleton().reqTap(byData, MsgDefined.CMD_CMS_SMART_CMD);
					// The save button stays hidden while the Set request is pending and comes back
					// when the Set reply calls changeState(0).
					changeState(1);
				}
			}
		});
        reqGetSysPara();
        changeState(1);
	}
    
	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	private void reqGetSysPara() {
		// Here the label list is passed as a resource id rather than as the loaded array.
		byte[] byData = XmlDevice.setSimplePara(m_strDevId, m_strSecondLabel, m_strThirdLabelGet, R.array.GetSysSettingLabel);
		NetManage.getSingleton().reqTap(byData, MsgDefined.CMD_CMS_SMART_CMD);
	}
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
                StructDocument strDoc = (StructDocument) msg.obj;
                Document doc = strDoc.getDocument();
                String[] arrayLabels = strDoc.getArrayLabels();
                String strId = arrayLabels[arrayLabels.length-1];
                if( m_strThirdLabelGet.equals(strId) )
        		{
        		     changeState(0);
        		     // Replaced on each Get reply, discarding any unsaved edits in the previous
        		     // map.
        		     m_mapLabel = XmlDevice.parseThird(doc);
        		     
        		     // Rows are rebuilt only when the result of the Err label equals "00".
        		     if( XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null &&
                             XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") )
        		     {
        		         m_listXmlParam.clear();
        		         for( int i = 0; i<m_arrayLabel.length; i++ )
        		         {
         			        // Labels absent from the reply get no row, so row positions, which the
         			        // dialog and onActivityResult rely on, need not match label indices.
         			        if( m_mapLabel.containsKey(m_arrayLabel[i]) &&
         					    m_mapLabel.get(m_arrayLabel[i]) != null )
            			    {
            				    StructXmlParam xmlParam = new StructXmlParam();
            				    String strVal = m_mapLabel.get(m_arrayLabel[i]);
            				    // AlarmTone arrives as a number that is kept in m_s32AlarmSound,
            				    // and the row shows the matching name, e.g. value 2 shows
            				    // m_arrayAlarmSound[2]; the value must be a valid index into that
            				    // array.
            				    if( m_arrayLabel[i].equals("AlarmTone") )
            				    {
            				    	m_s32AlarmSound = XmlDevice.getS32Value(m_mapLabel.get(m_arrayLabel[i]));
            				    	strVal = XmlDevice.setStrValue(m_arrayAlarmSound[m_s32AlarmSound]);
            				    }
            				    xmlParam.setXmlVal(strVal);
            				    xmlParam.setOptionName(m_arrayOption[i]);
            				    xmlParam.setLabel(m_arrayLabel[i]);
            				    m_listXmlParam.add(xmlParam);
            			    }
        			         // This sits inside the loop, so the adapter is notified once per
        			         // label rather than once per reply.
        			         m_adapterSetting.notifyDataSetChanged();
        			     }
        			
        			}
        		}
        		else if( m_strThirdLabelSet.equals(strId) )
        		{
        			changeState(0);
        			XmlDevice.showXmlResultToastTips(doc, arrayLabels);
        		}
                break;
			}
			
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strData = bundle.getString("IT_PARA");
			// requestCode is the row position passed to startActivityForResult on a text-row tap.
			m_listXmlParam.get(requestCode).setXmlVal(strData);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strData);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	private void showAlarmSoundDialog(final int s32Position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("报警声选择");
		builder.setSingleChoiceItems(m_arrayAlarmSound, m_s32AlarmSound,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_s32AlarmSound = which;
						// The row shows the tone name while the map gets the index in number form,
						// matching the form in which the Get reply delivered it.
						String strVal = XmlDevice.setStrValue(m_arrayAlarmSound[m_s32AlarmSound]);
						m_listXmlParam.get(s32Position).setXmlVal(strVal);
						m_mapLabel.put(m_listXmlParam.get(s32Position).getLabel(), XmlDevice.setS32Value(m_s32AlarmSound));
						m_adapterSetting.notifyDataSetChanged();
						// Picking an item closes the dialog at once; Cancel closes it with no
						// change.
						m_alarmSoundDialog.dismiss();
				}
			});
		builder.setNegativeButton(R.string.all_cancel, null);
		m_alarmSoundDialog = builder.create();
		m_alarmSoundDialog.show();
    }
	
	// 1 shows the loading animation and hides the save button, 0 does the reverse
	private void changeState(int state) {
        switch (state) {
        case 1:
            m_loadingView.setVisibility(View.VISIBLE);
            m_btnSave.setVisibility(View.INVISIBLE);
            m_loadAnim.start();
            break;
        case 0:
            m_loadAnim.stop();
            m_loadingView.setVisibility(View.INVISIBLE);
            m_btnSave.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
}
