/*
 * Shows one device's version information as a read-only list of name and value rows. onCreate
 * builds a request for the P2pDevInfo node from a label array, sends it and starts a loading
 * animation. The network handler turns a matching reply into one row per label that has a value.
 * The option and label arrays are paired by index, so option i names label i.
 */
package com.activity.defense;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterXmlParam;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructXmlParam;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class MaDeviceInfoActivity extends MaBaseActivity
{
	private List<StructXmlParam> m_listStructXmlParam;
	private AdapterXmlParam m_adapterXmlParam;
	private String m_strDevId;
	/** 参数例值 */
	private String[] m_arrayOption;
	/** 参数字段 */
	private String[] m_arrayLabel;
	/** 第三层要得到的结点:P2pDevInfo */
	private String m_thirdLabelGet = "P2pDevInfo";
	private String tv_title_text;
	private TextView tv_title;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_module_list_para);
		setTitle(R.string.setting_version_info);
		Intent ithome = getIntent();
		// The back button text comes from the caller's IT_NEXT_BACK extra.
		textView=(TextView) findViewById(R.id.ib_left);
		textView.setText(ithome.getStringExtra("IT_NEXT_BACK"));

		setBackButton();
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		// The loading image is cleared and the animation set as its background, so changeState can
		// start and stop it through m_loadAnim.
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();
		m_arrayOption = getResources().getStringArray(R.array.GetP2PDevInfoOption);
		m_arrayLabel = getResources().getStringArray(R.array.GetP2PDevInfoLabel);

		m_listStructXmlParam = new ArrayList<StructXmlParam>();

		ListView lv = (ListView) findViewById(R.id.lv_setting_system);
		m_adapterXmlParam = new AdapterXmlParam(this, m_listStructXmlParam);
		m_adapterXmlParam.setContentEditMode(false);
		m_adapterXmlParam.setTextDisplayFull(true);
		lv.setAdapter(m_adapterXmlParam);
		// Registered before the request is sent so that the reply has a receiver.
		NetManage.getSingleton().registerHandler(m_handler);
		// The request names the device id and asks for the labels in array order under the
		// P2pDevInfo node.
		byte[] buffer = XmlDevice.setSimpleParaOrderly(m_strDevId, "Client", m_thirdLabelGet, m_arrayLabel);
		NetManage.getSingleton().reqTap(buffer, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(PLAYERSTATEGERTINGINFOR);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what != MsgDefined.CMD_XML)
			{
				return false;
			}
			StructDocument structDocument = (StructDocument) msg.obj;
			Document document = structDocument.getDocument();
			String arrayLabels[] = structDocument.getArrayLabels();
			String thirdLabel = arrayLabels[arrayLabels.length - 1];
			// The animation stops on any XML reply, including one for another request, because
			// this runs before the label check.
			changeState(PLAYERSTATEINFORGOTFINISH);
			if (m_thirdLabelGet.equals(thirdLabel))
			{
				if (XmlDevice.parseReqIsSuccess(document, arrayLabels))
				{
					// Clearing first makes a repeated reply replace the rows instead of adding to
					// them.
					m_listStructXmlParam.clear();
					HashMap<String, String> mapThird = XmlDevice.parseThird(document);
					for (int i = 0; i < m_arrayLabel.length; i++)
					{
						// Labels missing from the reply or holding null are skipped, so the list
						// can have fewer rows than labels.
						if (!mapThird.containsKey(m_arrayLabel[i]) || mapThird.get(m_arrayLabel[i]) == null)
						{
							continue;
						}
						StructXmlParam xmlParam = new StructXmlParam();
						xmlParam.setXmlVal(mapThird.get(m_arrayLabel[i]));
						// m_arrayOption must have at least as many entries as m_arrayLabel, since
						// both are read at index i.
						xmlParam.setOptionName(m_arrayOption[i]);
						m_listStructXmlParam.add(xmlParam);
					}
					m_adapterXmlParam.notifyDataSetChanged();
				}
			}
			return false;
		}
	});

	private static final int PLAYERSTATEGERTINGINFOR = 1;
	private static final int PLAYERSTATEINFORGOTFINISH = 2;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	/**
	 * Shows and starts the loading animation while the request is pending, and stops and hides it
	 * once a reply arrives; other values do nothing.
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
		case PLAYERSTATEGERTINGINFOR:
			m_ivLoading.setVisibility(View.VISIBLE);
			m_loadAnim.start();
			break;
		case PLAYERSTATEINFORGOTFINISH:
			m_loadAnim.stop();
			m_ivLoading.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
}
