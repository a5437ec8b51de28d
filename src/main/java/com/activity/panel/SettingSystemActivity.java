/*
 * Shows the host's system settings as an editable list and writes changes back, using XML commands
 * sent through the shared NetManage singleton. onCreate sets up the list and sends a GetSys
 * request. m_handler receives the reply, fills m_hmLabel with the returned label-value pairs,
 * builds one row per known label and turns on editing. Edits made in the text editor screen, or
 * through the adapter's switch callback, are written into m_hmLabel under the row's label. The
 * save button sends m_hmLabel back as SetSys, ordered by m_SetLabel, and the reply shows a result
 * toast.
 */
package com.activity.panel;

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
import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.CallBackListener;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 系统设置
 */
public class SettingSystemActivity extends MaBaseActivity {
	private ImageView m_ivLoading; 
	private AnimationDrawable m_loadAnim;
	private Button m_btnSave;
	/**
	 * Labels of the rows built from the GetSys reply, added and removed at the same index as
	 * m_listXmlParam; passed as the label array of the SetSys command.
	 */
	private ArrayList m_SetLabel;					// 标签值
	private String[] m_arrayOption, m_arrayLabel;	// 显示子项，显示标签(对应参数标签)
	/**
	 * Null until the first successful GetSys reply, so the save button does nothing before then;
	 * each successful GetSys reply replaces the whole map.
	 */
	private HashMap<String, String> m_hmLabel;		// 保存界面设置的值
	private List<StructXmlParam> m_listXmlParam;	// 子项数据
	private AdapterXmlParam m_adapterXmlParam;		// 子项适配器
	/**
	 * Set true once the rows are built. Rows open the editor only while it is true, and later
	 * GetSys replies no longer rebuild the list.
	 */
	private boolean m_bIsEdit;						// 是否可编辑
	private String m_strDevId;						// 设备Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		setBackButton();
		setTitle(R.string.setting_system_set);
		NetManage.getSingleton().registerHandler(m_handler);
		m_ivLoading = (ImageView) findViewById(R.id.iv_more); 
		m_SetLabel = new ArrayList();
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		// Device id placed in both the GetSys and the SetSys command.
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		// The two arrays are read together by index: m_arrayOption[i] is the display name for
		// label m_arrayLabel[i], so the option array must be at least as long as the label array.
		m_arrayOption = getResources().getStringArray(R.array.GetSysOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSystemSettingLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_adapterXmlParam.setIsNumberPage(true);
		lv.setAdapter(m_adapterXmlParam);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
				// Only text rows open the editor. The row position is the request code, which lets
				// onActivityResult find the same row again.
				if (m_bIsEdit && m_listXmlParam.get(s32Position).getType() == StructXmlParam.TYPE_TEXT) {
					Intent intent = new Intent();
		        	intent.putExtra("IT_TITLE", m_listXmlParam.get(s32Position).getOptionName());
		        	intent.putExtra("IT_PARA", m_listXmlParam.get(s32Position).getXmlVal());
		        	intent.setClass(SettingSystemActivity.this, SettingEditParaActivity.class);
		        	startActivityForResult(intent, s32Position);
				}
			}
		});
		// 子项值改变时保存到设置值
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int position, String bEnable) {
				switch (nWhat) {
				case AdapterXmlParam.CMD_SLBUTTON:
					// A switch change stores the adapter's value string under the row's label,
					// replacing the value from GetSys.
					m_hmLabel.put(m_listXmlParam.get(position).getLabel(), bEnable);
					break;
				}
			}
		});
		m_btnSave=(Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_hmLabel!=null)
				{
					if (m_hmLabel.containsKey("Err")) {   // 去掉当前不用的error信息
						m_hmLabel.remove("Err");
					}
					// Values come from m_hmLabel in the order of m_SetLabel; the reply reaches
					// m_handler as a SetSys document.
					byte[] cmd = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "SetSys", m_hmLabel, 
							(String[])m_SetLabel.toArray(new String[m_SetLabel.size()]));
					NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(ConstantDefined.LOADING_ANIM_SHOW);
				}
			}
		});
		// Asks for the current value of every label in GetSystemSettingLabel; the reply is handled
		// in m_handler under GetSys.
		byte[] cmd = XmlDevice.setSimplePara(m_strDevId, "Host", "GetSys", R.array.GetSystemSettingLabel);
		NetManage.getSingleton().reqTap(cmd, MsgDefined.CMD_CMS_SMART_CMD);
		m_bIsEdit = false;
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

    @Override
	protected void onResume() {
	    // 注册消息监听
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

	@Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent intent) {
		super.onActivityResult(s32RequestCode, s32ResultCode, intent);
        if (s32ResultCode == RESULT_OK) {
        	// The request code is the row position from onItemClick, so the edited text updates
        	// both that row and m_hmLabel under that row's label.
        	String strPara = intent.getExtras().getString("IT_PARA");
        	m_listXmlParam.get(s32RequestCode).setXmlVal(strPara);
            m_hmLabel.put(m_listXmlParam.get(s32RequestCode).getLabel(), strPara);			
			m_adapterXmlParam.notifyDataSetChanged();
        }
    }

    // 改变当前状态:1:加载中;2:加载完成
    private void changeState(int s32State) {
    	switch(s32State) {
    	case ConstantDefined.LOADING_ANIM_SHOW:
            m_ivLoading.setVisibility(View.VISIBLE);
            // The save button is hidden while a request is pending, so a save waits for the reply.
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

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean bResult = false;
            switch(msg.what) {
            case MsgDefined.CMD_XML:
            	StructDocument document = (StructDocument)msg.obj;
            	Document doc = document.getDocument();
            	String[] label = document.getArrayLabels(); 
            	// The last label is compared with GetSys and SetSys to tell which request this
            	// reply answers.
            	String strLast = label[label.length - 1];
        		// Any XML reply ends the loading state, including a failed one.
        		changeState(ConstantDefined.LOADING_ANIM_DISMISS);
        		if (strLast.equals("GetSys")) {
        			if (XmlDevice.parseReqIsSuccess(doc, label)) {
						m_hmLabel = XmlDevice.parseThird(doc);
						if (!m_bIsEdit) {                  //获取值，组合到Item中
							m_listXmlParam.clear();
							for (int i = 0; i < m_arrayLabel.length; i++) {
								// Only labels present in the reply with a non-null value get a
								// row. The option name is taken at the label's array index, and
								// the label goes into m_SetLabel at the same time, so both lists
								// stay in step.
								if (m_hmLabel.containsKey(m_arrayLabel[i]) && m_hmLabel.get(m_arrayLabel[i]) != null) {
									StructXmlParam structXmlParam = new StructXmlParam();
									structXmlParam.setXmlVal(m_hmLabel.get(m_arrayLabel[i]));
									structXmlParam.setOptionName(m_arrayOption[i]);
									structXmlParam.setLabel(m_arrayLabel[i]);
									m_listXmlParam.add(structXmlParam);
									m_SetLabel.add(m_arrayLabel[i]);
								}
							}
							// 去掉防拆项
							for (int i = 0; i < m_listXmlParam.size(); i++) {
								// HostTamper is removed from both lists at the same index, which
								// keeps m_SetLabel aligned with the rows; its value stays in
								// m_hmLabel.
								if (m_listXmlParam.get(i).getLabel().equals("HostTamper")) {
									m_listXmlParam.remove(i);
									m_SetLabel.remove(i);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}	
        			}
        		}
        		else if(strLast.equals("SetSys")){
                	// A SetSys reply only shows a result toast; the list is not reloaded.
                	XmlDevice.showXmlResultToastTips(doc, label);
        		}
        		break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return bResult;
        }
    });
}
