/*
 * Shows the device's 4G network-control parameters as a list and writes each change back at once.
 * onCreate registers m_handler with the NetManage singleton, sends a Get request for every label
 * in GetNetControlLabel and starts the loading animation. The CMD_XML reply whose last label is
 * the Get name fills m_listXmlParam, which the adapter displays. Toggling a switch row stores the
 * new value in m_mapLabel and immediately sends the whole map under the Set name. The Set reply
 * only stops the animation and shows a result toast. m_mapLabel is the state the handler and the
 * callbacks share, and it stays null until a Get reply arrives.
 */
package com.activity.gaosi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.activity.defense.MaBaseActivity;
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

public class SettingNetControlActivity extends MaBaseActivity {
	
	private ImageView m_loadingView;
	private AnimationDrawable m_loadAnim;
	
	/**
	 * Set to true after the first successful Get reply fills the list and never reset in this
	 * class, so later Get replies refresh m_mapLabel but leave the rows as they are.
	 */
	private boolean m_bIsEdit;
	/**
	 * Parallel arrays: the option name at index i is the display text for the XML label at index
	 * i, so both resources must be in the same order and the option array must have at least as
	 * many entries.
	 */
	private String[] m_arrayNetControlOption;
	private String[] m_arrayNetControlLabel;
	/**
	 * These names form the command path of every request, and the last label of each reply is
	 * compared with the Get and Set names to route it.
	 */
	private String m_strSecondLabel = "Gaosi";
	private String m_strThirdLabelSet = "SetNetCtrl4G";
	private String m_strThirdLabelGet = "GetNetCtrl4G";
	
    private List<StructXmlParam> m_listXmlParam;
	private AdapterXmlParam m_adapterSetting;
    /**
     * Label-to-value map from the last Get reply, edited in place and sent back whole on every
     * Set.
     */
    private HashMap<String, String> m_mapLabel;
    
    private String m_strDevId;
    private ListView m_lvSettingSystem;
    
    private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
                StructDocument strDoc = (StructDocument) msg.obj;
                Document doc = strDoc.getDocument();
                String[] arrayLabels = strDoc.getArrayLabels();
                // The last entry of the reply's label path identifies the command, e.g. a path
                // ending in GetNetCtrl4G is handled as the Get reply.
                String strId = arrayLabels[arrayLabels.length-1];
                if( m_strThirdLabelGet.equals(strId) )
        		{
        		     changeState(0);
        		     // Replaced on every Get reply, so any edits made to the previous map are
        		     // dropped.
        		     m_mapLabel = XmlDevice.parseThird(doc);
        		     
        		     // Rows are built only when the result of the Err label is the string "00";
        		     // any other result only hides the animation.
        		     if( XmlDevice.getLabelResult(m_mapLabel.get("Err")) != null &&
                             XmlDevice.getLabelResult(m_mapLabel.get("Err")).equals("00") )
        		     {
        		    	 if( m_bIsEdit == false )
        		    	 {
        			         m_listXmlParam.clear();
        			         for( int i = 0; i<m_arrayNetControlLabel.length; i++ )
        			         {
         				        // Labels missing from the reply or mapped to null get no row, so
         				        // row positions can differ from label indices; e.g. if label 0 is
         				        // missing, row 0 holds label 1.
         				        if( m_mapLabel.containsKey(m_arrayNetControlLabel[i]) &&
         					        m_mapLabel.get(m_arrayNetControlLabel[i]) != null )
         				        {
         					       StructXmlParam xmlParam = new StructXmlParam();
         					       xmlParam.setXmlVal(m_mapLabel.get(m_arrayNetControlLabel[i]));
         					       xmlParam.setOptionName(m_arrayNetControlOption[i]);
         					       xmlParam.setLabel(m_arrayNetControlLabel[i]);
         					       m_listXmlParam.add(xmlParam);
         				        }
         					
        			        }
        			
        			         m_adapterSetting.notifyDataSetChanged();
        			         m_bIsEdit = true;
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
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		
        setBackButton();
        setTitle("4G网络控制");
        
        // Registered before the Get request goes out, so its reply can reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);
		
		m_loadingView = (ImageView) findViewById(R.id.iv_more);
        m_loadingView.setImageResource(android.R.color.transparent);
        m_loadingView.setBackgroundResource(R.drawable.loading_anim);
        m_loadAnim = (AnimationDrawable) m_loadingView.getBackground();
		
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
        m_arrayNetControlOption = getResources().getStringArray(R.array.GetNetControlOption);
        m_arrayNetControlLabel = getResources().getStringArray(R.array.GetNetControlLabel);
        m_listXmlParam = new ArrayList<StructXmlParam>();
        m_lvSettingSystem = (ListView) findViewById(R.id.lv_setting_system);
        m_adapterSetting = new AdapterXmlParam(this, m_listXmlParam);
        m_adapterSetting.setIsNumberPage(true);
		m_lvSettingSystem.setAdapter(m_adapterSetting);
		m_lvSettingSystem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		m_adapterSetting.setCallBackListener(new CallBackListener() {
			
			@Override
			public void onVideoCallBack(int s32What, int s32Num, String strCh) {
				// A switch change (CMD_SLBUTTON) carries the row position in s32Num and the new
				// value in strCh; the value goes into the map under that row's label and is sent
				// right away, with no save step.
				if( s32What == AdapterXmlParam.CMD_SLBUTTON )
            	{
            		m_mapLabel.put(m_listXmlParam.get(s32Num).getLabel(), strCh);
            		if( m_mapLabel != null )
            	    {
            	    	// Err is the reply field checked in the handler, so it is removed before
            	    	// the map is serialised as Set parameters.
            	    	if( m_mapLabel.containsKey("Err") )
           		            m_mapLabel.remove("Err");
                		byte[] byData = XmlDevice.setSimplePara(m_strDevId,m_strSecondLabel,m_strThirdLabelSet,m_mapLabel);
                		NetManage.getSingleton().reqTap(byData, MsgDefined.CMD_CMS_SMART_CMD);
                		// The animation stays on until the Set reply reaches the handler and calls
                		// changeState(0).
                		changeState(1);
            	    }
            	}	
			}
		});
		reqGetNetControlPara();
		changeState(1);
	}

	@Override
	protected void onResume() {
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	private void reqGetNetControlPara()
    {
		// Requests every label in the label array, the same labels the handler later looks for
		// when building rows.
		byte[] byData = XmlDevice.setSimplePara(m_strDevId,m_strSecondLabel,m_strThirdLabelGet,m_arrayNetControlLabel);
		NetManage.getSingleton().reqTap(byData, MsgDefined.CMD_CMS_SMART_CMD);    	
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String strData = bundle.getString("IT_PARA");
			// requestCode is taken as the row position; the returned IT_PARA value is written to
			// that row and to m_mapLabel under the row's label.
			m_listXmlParam.get(requestCode).setXmlVal(strData);
			m_mapLabel.put(m_listXmlParam.get(requestCode).getLabel(), strData);
			m_adapterSetting.notifyDataSetChanged();
		}
	}
	
	// 1 shows the loading animation, 0 hides it
	private void changeState(int state) {
        switch (state) {
        case 1:
            m_loadingView.setVisibility(View.VISIBLE);
            m_loadAnim.start();
            break;
        case 0:
            m_loadAnim.stop();
            m_loadingView.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }

}
