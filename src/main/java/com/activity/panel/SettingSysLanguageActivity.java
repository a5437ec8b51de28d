/*
 * Shows the device's system languages and lets the user pick one and save it. onCreate sends an
 * XML GetSysLanguage request through NetManage and starts the loading animation. m_handler tells
 * replies apart by the last label of the reply's label path: a successful get reply fills
 * m_listLanguages and the selection, and a set reply's result is shown as a toast. Tapping a row
 * only moves the check mark, and Save sends SetSysLanguage with the selected row index as Pos.
 * changeState swaps the loading animation and the Save button around each request.
 */
package com.activity.panel;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.xml.XmlDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

public class SettingSysLanguageActivity extends MaBaseActivity
{
	/**
	 * Compared with the last label of each XML reply to tell a get reply from a set reply.
	 */
	private final String THIRD_LABEL_GET = "GetSysLanguage";
	private final String THIRD_LABEL_SET = "SetSysLanguage";

	private List<Language> m_listLanguages;
	private LanguageListViewAdapter m_adapterLanguageListView;

	private String m_strDevId;
	private ImageView m_ivLoading;
	private AnimationDrawable m_loadAnim;

	// 选中的语言;
	private int m_s32SelectLanguage;

	private Button m_btnSave;

	/**
	 * pos is filled from each reply item, but selection and saving use the list position instead.
	 */
	class Language
	{
		String language;
		int pos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_sys_language);

		setBackButton();
		setTitle(R.string.setting_sys_language);

		NetManage.getSingleton().registerHandler(m_handler);
		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

		m_ivLoading = (ImageView) findViewById(R.id.iv_more);
		m_ivLoading.setImageResource(android.R.color.transparent);
		m_ivLoading.setBackgroundResource(R.drawable.loading_anim);
		m_loadAnim = (AnimationDrawable) m_ivLoading.getBackground();

		ListView lvMain = (ListView) findViewById(R.id.lv_settings);

		m_btnSave = (Button) findViewById(R.id.btn_right);
		m_btnSave.setText(R.string.all_save);
		m_btnSave.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The row index in m_s32SelectLanguage is sent as Pos, so the choice depends on
				// the list keeping the order the device returned.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("Pos", XmlDevice.setS32Value(m_s32SelectLanguage));
				byte[] btSend = XmlDevice.setSimplePara(m_strDevId, "Host", "SetSysLanguage", map);
				NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);

				// Save stays hidden until the set reply arrives, so it cannot be tapped again
				// while a save is pending.
				changeState(ConstantDefined.LOADING_ANIM_SHOW);
			}
		});

		m_listLanguages = new ArrayList<Language>();
		m_adapterLanguageListView = new LanguageListViewAdapter();
		lvMain.setAdapter(m_adapterLanguageListView);
		lvMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the local choice changes here; nothing is sent until Save is tapped.
				m_s32SelectLanguage = position;
				m_adapterLanguageListView.notifyDataSetChanged();
			}
		});

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Offset", XmlDevice.setS32Value(0));
		// Requests from offset 0, and the reply handler asks for no further pages.
		byte[] btSend = XmlDevice.setSimpleParaOrderly(m_strDevId, "Host", "GetSysLanguage", map, new String[] { "Total",
				"Offset", "Ln", "Select" });
		NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
	}

	public class LanguageListViewAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return m_listLanguages.size();
		}

		@Override
		public Language getItem(int position)
		{
			return m_listLanguages.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View viewConvert, ViewGroup parent)
		{
			// A holder is inflated and tagged only for new views; recycled views reuse the holder
			// from their tag.
			if (viewConvert == null)
			{
				viewConvert = LayoutInflater.from(SettingSysLanguageActivity.this).inflate(
						R.layout.item_settings_sys_language, null);

				ViewHolder holder = new ViewHolder();

				holder.tv_name = (TextView) viewConvert.findViewById(R.id.tv_name);
				holder.iv_select = (ImageView) viewConvert.findViewById(R.id.iv_select);

				viewConvert.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) viewConvert.getTag();

			Language languageBean = getItem(position);

			holder.tv_name.setVisibility(View.VISIBLE);
			holder.tv_name.setText(languageBean.language);

			// The check mark appears only on the row whose position equals the selected index; an
			// index out of range, such as a Select value beyond the list, marks no row.
			if (m_s32SelectLanguage < getCount() && m_s32SelectLanguage == position)
			{
				holder.iv_select.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.iv_select.setVisibility(View.GONE);
			}
			return viewConvert;
		}

		private class ViewHolder
		{
			private TextView tv_name;
			private ImageView iv_select;
		}
	}

	/** 消息接收中心 */
	@SuppressWarnings("unchecked")
	private Handler m_handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MsgDefined.CMD_XML:
				{
					StructDocument document = (StructDocument) msg.obj;
					Document doc = document.getDocument();
					String[] arrayLabels = document.getArrayLabels();

					// The last label names the command this reply answers.
					String curThirdLabel = arrayLabels[arrayLabels.length - 1];
					if (THIRD_LABEL_GET.equals(curThirdLabel))
					{
						// The animation is dismissed on any get reply, whether it succeeded or
						// not.
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);

						if (XmlDevice.parseReqIsSuccess(doc, arrayLabels))
						{
							HashMap<String, Object> map = XmlDevice.parseLnListLabel(doc, arrayLabels);
							List<HashMap<String, String>> list = (List<HashMap<String, String>>) map.get("Ln");
							// An empty or missing Ln list leaves the previous languages and
							// selection unchanged.
							if (list != null && list.size() > 0)
							{
								// The device's Select value becomes the checked row.
								m_s32SelectLanguage = XmlDevice.getS32Value((String) map.get("Select"));
								m_listLanguages.clear();
								for (int i = 0; i < list.size(); i++)
								{
									Language temp = new Language();
									HashMap<String, String> mapItem = list.get(i);
									temp.pos = XmlDevice.getS32Value(mapItem.get("Pos"));
									temp.language = XmlDevice.getStrValue(mapItem.get("Language"));
									m_listLanguages.add(temp);
								}
								m_adapterLanguageListView.notifyDataSetChanged();
							}
						}
					}
					else if (THIRD_LABEL_SET.equals(curThirdLabel))
					{
						changeState(ConstantDefined.LOADING_ANIM_DISMISS);

						XmlDevice.showXmlResultToastTips(doc, arrayLabels);
					}
				}
					break;

				default:
					break;
			}
			return false;
		}
	});

	/**
	 * 改变请求数据的状态;
	 * <p>
	 * 改变加载动画和保存按钮的显示;
	 * 
	 * @param s32State
	 *            1：开启加载动画；2：关闭加载动画
	 */
	private void changeState(int s32State)
	{
		switch (s32State)
		{
			// SHOW hides Save and runs the animation, and DISMISS does the reverse; other values
			// do nothing.
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_ivLoading.setVisibility(View.VISIBLE);
				m_btnSave.setVisibility(View.INVISIBLE);
				m_loadAnim.start();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_loadAnim.stop();
				m_ivLoading.setVisibility(View.INVISIBLE);
				m_btnSave.setVisibility(View.VISIBLE);
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onResume()
	{
		// Registered again on each resume so replies reach this screen after it returns to the
		// foreground.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
}
