/*
 * Loads a device's send-by settings for one channel, shows those that have a display label as
 * editable rows, and saves the edited set back. onCreate sends the GetSendby request, and the
 * handler parses the reply into m_hmLabel and builds the rows once, guarded by m_bIsEdit. Row
 * edits arrive through the adapter callback and are written into m_hmLabel, and the save button
 * sends the whole map as SetSendby. While a request is pending, changeState shows the loading
 * animation in place of the save button.
 */
package com.activity.panel;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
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

public class SettingSingleAlarmInfoActivity extends MaBaseActivity
{
	private String m_strTitle;
	private String m_strDevId, m_strCid;		// 设备ID 通道
	/**
	 * Second label of the SetSendby request; the two third labels are matched against the last
	 * label of each reply.
	 */
	private static String m_strSecondLabel = "Host";
	private static String m_strThirdLabelGet = "GetSendby";
	private static String m_strThirdLabelSet = "SetSendby";
	// 列表
	private ListView m_lvList;
	/**
	 * Label-to-value map from the last successful GetSendby reply; it is null until then, and
	 * while it is null saving does nothing.
	 */
	private HashMap<String, String> m_hmLabel;	// 所有标签值[搜索]
	// 按钮
	private Button m_btnSave;
	// 加载
	private ImageView m_ivLoading;				// 加载
	private AnimationDrawable m_loadAnim;		// 动画
	// 数据
	private List<StructXmlParam> m_listXmlParam;
	/**
	 * Read in parallel with m_arrayDisplayLabel: entry i names display label i, so this array
	 * needs at least as many entries.
	 */
	private String [] m_arrayOption;			// 标签含义
	/**
	 * Gives the label order used when the save request is built.
	 */
	private String [] m_arrayLabel;				// 所有标签[搜索]
	private String [] m_arrayDisplayLabel;		// 显示标签[显示]
	// 适配器
	private AdapterXmlParam m_adapterXmlParam;
	private boolean m_bIsEdit;
	
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == MsgDefined.CMD_XML)
			{
				StructDocument stDoc = (StructDocument) msg.obj;
				Document doc = stDoc.getDocument();
				String[] arrayLabels = stDoc.getArrayLabels();
				String strLabel = arrayLabels[arrayLabels.length - 1];
				if (strLabel.equals(m_strThirdLabelGet))
				{
                    // Loading ends on any GetSendby reply, whether it succeeded or not.
                    changeState(0);
					if (XmlDevice.parseReqIsSuccess(doc, arrayLabels))
					{
						m_hmLabel = XmlDevice.parseThird(doc);
						// Rows are built only from the first successful reply; later replies
						// replace m_hmLabel but leave the rows as they are.
						if (!m_bIsEdit)
						{
							for(int i = 0; i < m_arrayDisplayLabel.length; i++)
							{
								// A display label becomes a row only if the reply has a non-null
								// value for it.
								if (m_hmLabel.containsKey(m_arrayDisplayLabel[i]) && m_hmLabel.get(m_arrayDisplayLabel[i]) != null)
								{
									StructXmlParam stXmlParam = new StructXmlParam();
									stXmlParam.setXmlVal(m_hmLabel.get(m_arrayDisplayLabel[i]));
									stXmlParam.setOptionName(m_arrayOption[i]);
									stXmlParam.setLabel(m_arrayDisplayLabel[i]);
									m_listXmlParam.add(stXmlParam);
								}
							}
							m_adapterXmlParam.notifyDataSetChanged();
							m_bIsEdit = true;
						}
					}
				}
				else if (strLabel.equals(m_strThirdLabelSet))
				{
					changeState(0);
					XmlDevice.showXmlResultToastTips(doc, arrayLabels);
				}
			}
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_system);
		Intent intent = getIntent();
		m_strTitle = intent.getStringExtra("IT_TITLE");
		m_strCid = intent.getStringExtra("CID");
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		setBackButton();
		setTitle(m_strTitle);
		// 注册回调
		NetManage.getSingleton().registerHandler(m_handler);
        // 加载动画
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable)m_ivLoading.getBackground();
        // 本地字符串列表
		m_arrayOption = getResources().getStringArray(R.array.GetSendbyOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetSendbyLabel);
		m_arrayDisplayLabel = getResources().getStringArray(R.array.DisplayGetSendbyLabel);
		m_listXmlParam = new ArrayList<StructXmlParam>();
		m_lvList = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listXmlParam);
		m_lvList.setAdapter(m_adapterXmlParam);
		m_adapterXmlParam.setCallBackListener(new CallBackListener() {
			@Override
			public void onVideoCallBack(int nWhat, int nIndex, String data) 
			{
				if (nWhat == AdapterXmlParam.CMD_SLBUTTON)
				{
					// nIndex is a row index into m_listXmlParam; the new value is stored under
					// that row's label so the next save sends it.
					m_hmLabel.put(m_listXmlParam.get(nIndex).getLabel(), data);
				}
			}
		});
        // 保存按钮
		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (m_hmLabel != null)
				{
					// 是否包含错误提示消息
					if (m_hmLabel.containsKey("Err"))
					{
						// An Err entry from the reply is dropped before the map is serialized, in
						// m_arrayLabel order, into the SetSendby request.
						m_hmLabel.remove("Err");
					}
					// 保存
					byte[] bytes = XmlDevice.setSimpleParaOrderly(m_strDevId, m_strSecondLabel, m_strThirdLabelSet, m_hmLabel, m_arrayLabel);
					// 发送请求
					NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
					changeState(1);
				}
			}
		});
		// 获取数据
		byte[] bytes = XmlDevice.getSendby(m_strDevId, m_strCid);
		NetManage.getSingleton().reqTap(bytes, MsgDefined.CMD_CMS_SMART_CMD);
		// The save button stays hidden until the first reply arrives.
		changeState(1);
		m_bIsEdit = false;
	}
	
	@Override
	protected void onResume()
	{
		// 注册回调
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	
    // 改变状态
    private void changeState(int nState)
    {
        // State 0 ends loading and shows the save button; state 1 shows the animation and hides
        // the button; other values do nothing.
        switch (nState)
        {
		case 0:   // 加载完毕
		{
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			m_btnSave.setVisibility(View.VISIBLE);
			break;
		}
		case 1:  // 显示加载动画
		{
			m_ivLoading.setVisibility(View.VISIBLE);
			m_btnSave.setVisibility(View.INVISIBLE);
			m_loadAnim.start();
			break;
		}
        }
    }

}
