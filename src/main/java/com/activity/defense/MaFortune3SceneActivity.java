/*
 * Shows a device's scenes in a list and lets the user add, edit, delete or activate one, sending
 * each action to the device as an XML request through the NetManage singleton. Every request shows
 * the loading dialog, and m_handler receives the replies, picks a branch by the last label of each
 * reply and dismisses the dialog. The scene list is fetched page by page from offset 0 and
 * appended to m_listScene until its size reaches the reported Total. After the last page a blank
 * Fortune3SceneInfo is appended as the add entry and the current scene is requested. Replies to
 * add, edit and delete clear the list and restart that fetch, so the list is always rebuilt from
 * the device.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bean.Fortune3SceneInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/**
 * 三代逸动场景
 * 
 */
public class MaFortune3SceneActivity extends MaBaseActivity {

	/**
	 * Device id from the IT_DEV_ID extra; it goes into every request and is passed on to the
	 * settings screen.
	 */
	private String m_strDevId;
	/**
	 * Scenes in device order; once loading completes, one blank entry follows them, and the
	 * adapter and click listeners treat the last position as the add button.
	 */
	private ArrayList<Fortune3SceneInfo> m_listScene;
	private HorizontalListViewAdapter m_horizontalListViewAdapterArea;
	private AlertDialog m_editSceneDialog;
	private AlertDialog m_addSceneDialog;
	private AlertDialog m_editSceneInfoDialog;
	private LoadingDialog m_loadingDialog;
	/**
	 * SceneNo reported by the GetCurrentScene or CtrlScene reply; while it is -1, getView leaves
	 * the select mark as the row's view already had it.
	 */
	private int m_s32SelectScene;
	/**
	 * Type picked in the add or edit dialog, equal to the spinner position minus one; -1 means
	 * nothing picked, and only 0 to 8 are sent.
	 */
	private int m_s32SelectSceneDevCmdTemp;
	private TextView tv_title;
	/**
	 * Resolved title string, passed to the settings screen as its IT_NEXT_BACK label.
	 */
	private String tv_title_text;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_fortune3_scene);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.setting_dev_scene);
		tv_title_text = tv_title.getText().toString();
		
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		// The back label is whatever text the calling screen put in IT_NEXT_BACK.
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		
		setBackButton();

		m_strDevId = intent.getStringExtra("IT_DEV_ID");

		ListView lv_scene = (ListView) findViewById(R.id.lv_scene);

		m_listScene = new ArrayList<Fortune3SceneInfo>();

		m_horizontalListViewAdapterArea = new HorizontalListViewAdapter();
		lv_scene.setAdapter(m_horizontalListViewAdapterArea);
		lv_scene.setOnItemClickListener(m_onItemClickListenerArea);
		lv_scene.setOnItemLongClickListener(m_onItemLongClickListenerArea);

		m_loadingDialog = new LoadingDialog(this);

		// No current scene is known until a reply arrives.
		m_s32SelectScene = -1;

		// 注册网络数据回调处理
		NetManage.getSingleton().registerHandler(m_handler);

		// Starts paging at offset 0; each page's reply is handled in the SceneList branch of
		// m_handler.
		reqSceneList(0);
	}

	@Override
	protected void onResume() {
		// Registers the handler again each time the screen comes to the foreground, not only in
		// onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}

	/**
	 * Handles the four buttons of the choice dialog built in editSceneDialog. Select, edit and
	 * delete carry the list position as their tag, and every branch closes that dialog first. The
	 * cancel button has no tag.
	 */
	private View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				m_editSceneDialog.dismiss();
				break;
			case R.id.tv_delete:
				m_editSceneDialog.dismiss();
				showSureDeleteSceneDialog((Integer) v.getTag());
				break;
			case R.id.tv_edit:
				m_editSceneDialog.dismiss();
				showEditSceneInfoDialog((Integer) v.getTag());
				break;
			case R.id.tv_select:
				m_editSceneDialog.dismiss();
				// The tag is a list position, so it is turned into the scene's SceneNo, which is
				// what CtrlScene sends.
				reqCtrlScene(m_listScene.get((Integer) v.getTag()).getSceneNo());
				break;
			default:
				break;
			}
		}
	};

	
	/**
	 * Backs lv_scene with m_listScene and reuses row views through a ViewHolder stored as each
	 * row's tag.
	 */
	public class HorizontalListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_listScene.size();
		}

		@Override
		public Fortune3SceneInfo getItem(int position) {
			return m_listScene.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(MaFortune3SceneActivity.this).inflate(R.layout.item_ma_fortune3_scene, null);
				holder = new ViewHolder();
				holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Fortune3SceneInfo item = getItem(position);
			// The last row is the add placeholder, so only the add icon is shown and the name and
			// select mark are hidden.
			if (m_listScene.size() == position + 1) {
				holder.iv_icon.setImageResource(R.drawable.all_add);
				holder.tv_name.setVisibility(View.GONE);
				holder.iv_select.setVisibility(View.GONE);
			} else {
				holder.iv_icon.setImageResource(R.drawable.device_curtain_on);
				holder.tv_name.setVisibility(View.VISIBLE);
				// For example, scene 3 named Hall is shown as "3 : Hall".
				holder.tv_name.setText(item.getSceneNo() + " : " + item.getName());
				if (m_s32SelectScene != -1) {
					if (m_s32SelectScene == item.getSceneNo()) {
						holder.iv_select.setVisibility(View.VISIBLE);
					} else {
						holder.iv_select.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		private class ViewHolder {
			private ImageView iv_icon;
			private TextView tv_name;
			private ImageView iv_select;
		}
	}

	/**
	 * A tap on the last row opens the add dialog. A tap on any other row opens the settings screen
	 * keyed by that scene's SceneNo, not by its position.
	 */
	AdapterView.OnItemClickListener m_onItemClickListenerArea = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (m_listScene.size() == position + 1) {
				showAddSceneDialog();
			} else {
				Intent intent = new Intent(MaFortune3SceneActivity.this, MaFortune3SceneSettingActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_DATA_KEY", m_listScene.get(position).getSceneNo());
				startActivity(intent);
			}
		}
	};

	/**
	 * A long press on a real scene opens the choice dialog. Returning true consumes the event, so
	 * the item click listener does not also fire, including on the placeholder row.
	 */
	AdapterView.OnItemLongClickListener m_onItemLongClickListenerArea = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			if (m_listScene.size() != position + 1) {
				editSceneDialog(position);
			}
			return true;
		}

	};

	private void showAddSceneDialog() {
		// Reset so that a type picked in an earlier dialog cannot pass the range check here.
		m_s32SelectSceneDevCmdTemp = -1;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.dialog_fortune3_scene_add, null);
		final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
		Spinner mSpinner = (Spinner) view.findViewById(R.id.spinner);

		mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner position 0 gives -1, which is rejected on confirm; position 3 gives type
				// 2.
				m_s32SelectSceneDevCmdTemp = position - 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		builder.setTitle(R.string.scene_add).setView(view);
		// The buttons get null listeners here and real ones in onShow. Overriding the button click
		// that way keeps the dialog open when the input is rejected.
		builder.setPositiveButton(R.string.all_sure, null).setNegativeButton(R.string.all_cancel, null);
		m_addSceneDialog = builder.create();
		m_addSceneDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button btnSure = m_addSceneDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				Button btnCancel = m_addSceneDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btnSure.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sceneName = etAreaName.getText().toString().trim();
						if (TextUtils.isEmpty(sceneName)) {
							ToastUtil.showTips(R.string.register_null_hint);
							return;
						}
						// Only types 0 to 8 are accepted, and the dialog closes only then; control
						// mode is always sent as 0.
						if ((m_s32SelectSceneDevCmdTemp > -1) && (m_s32SelectSceneDevCmdTemp < 9)) {
							m_addSceneDialog.dismiss();
							reqAddScene(sceneName, m_s32SelectSceneDevCmdTemp, 0);
						} else {
							ToastUtil.showTips(R.string.scene_select_type);
						}
					}
				});
				btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_addSceneDialog.dismiss();
					}
				});
			}
		});
		m_addSceneDialog.setCanceledOnTouchOutside(false);
		m_addSceneDialog.show();
	}

	/**
	 * Builds the dialog offering select, edit, delete and cancel for one scene. The list position
	 * is stored as the tag of the first three, which m_onClickListener reads back.
	 */
	protected void editSceneDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.dialog_fortune3_scene_edit, null);
		((TextView) ViewUtil.setViewListener(view, R.id.tv_select, m_onClickListener)).setTag(position);
		((TextView) ViewUtil.setViewListener(view, R.id.tv_edit, m_onClickListener)).setTag(position);
		((TextView) ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener)).setTag(position);
		ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
		m_editSceneDialog = builder.create();
		// Setting the view on the built dialog with zero spacing on all four sides lets the layout
		// fill the dialog.
		m_editSceneDialog.setView(view, 0, 0, 0, 0);
		m_editSceneDialog.setCanceledOnTouchOutside(false);
		m_editSceneDialog.show();
	}

	/**
	 * Reuses the add layout, prefilled with the scene's current name and type; the scene object is
	 * captured when the dialog opens.
	 */
	private void showEditSceneInfoDialog(final int position) {
		m_s32SelectSceneDevCmdTemp = -1;
		final Fortune3SceneInfo scene = m_listScene.get(position);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View.inflate(this, R.layout.dialog_fortune3_scene_add, null);
		final EditText etAreaName = (EditText) view.findViewById(R.id.et_area_name);
		etAreaName.setText(scene.getName());
		Spinner mSpinner = (Spinner) view.findViewById(R.id.spinner);
		// A stored type 0 to 8 maps to spinner position type plus one, for example type 4 selects
		// position 5; any other value leaves the spinner at its default.
		if ((scene.getType() > -1) && (scene.getType() < 9)) {
			mSpinner.setSelection(scene.getType() + 1);
		}
		mSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				m_s32SelectSceneDevCmdTemp = position - 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		builder.setTitle(R.string.scene_edit).setView(view);
		builder.setPositiveButton(R.string.all_sure, null).setNegativeButton(R.string.all_cancel, null);
		m_editSceneInfoDialog = builder.create();
		m_editSceneInfoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button btnSure = m_editSceneInfoDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				Button btnCancel = m_editSceneInfoDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
				btnSure.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sceneName = etAreaName.getText().toString().trim();
						if (TextUtils.isEmpty(sceneName)) {
							ToastUtil.showTips(R.string.register_null_hint);
							return;
						}
						if ((m_s32SelectSceneDevCmdTemp > -1) && (m_s32SelectSceneDevCmdTemp < 9)) {
							m_editSceneInfoDialog.dismiss();
							// Sends the SceneNo captured when the dialog opened, with the new name
							// and type and control mode 0.
							reqEditScene(scene.getSceneNo(), sceneName, m_s32SelectSceneDevCmdTemp, 0);
						} else {
							ToastUtil.showTips(R.string.scene_select_type);
						}
					}
				});
				btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_editSceneInfoDialog.dismiss();
					}
				});
			}
		});
		m_editSceneInfoDialog.setCanceledOnTouchOutside(false);
		m_editSceneInfoDialog.show();
	}

	/**
	 * Asks for confirmation before deleting; the message is a prompt followed by the scene name,
	 * and only the positive button sends DelScene.
	 */
	private void showSureDeleteSceneDialog(int position) {
		final Fortune3SceneInfo area = m_listScene.get(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(getString(R.string.android_host_delete) + area.getName());
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				reqRemoveScene(area.getSceneNo());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Requests one page of scenes starting at s32Offset. Offset is the only value set, and the
	 * names Ln, Total and Offset are passed as the ordered element list.
	 */
	private void reqSceneList(int s32Offset) {
		m_loadingDialog.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Offset", XmlDevice.setS32Value(s32Offset));
		String[] arrOrderly = {"Ln", "Total", "Offset" };
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Home", "SceneList", param, arrOrderly);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * ControlMode is taken as an argument, but the only caller passes 0.
	 */
	private void reqAddScene(String strSceneName, int s32Type, int s32ControlMode) {
		m_loadingDialog.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("Name", XmlDevice.setStrValue(strSceneName));
		param.put("Type", XmlDevice.setS32Value(s32Type));
		param.put("ControlMode", XmlDevice.setS32Value(s32ControlMode));
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Home", "AddScene", param);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void reqEditScene(int s32SceneNo, String strSceneName, int s32Type, int s32ControlMode) {
		m_loadingDialog.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("SceneNo", XmlDevice.setS32Value(s32SceneNo));
		param.put("Name", XmlDevice.setStrValue(strSceneName));
		param.put("Type", XmlDevice.setS32Value(s32Type));
		param.put("ControlMode", XmlDevice.setS32Value(s32ControlMode));
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Home", "EditScene", param);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	private void reqRemoveScene(int s32SceneNo) {
		m_loadingDialog.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("SceneNo", XmlDevice.setS32Value(s32SceneNo));
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Home", "DelScene", param);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Sends no values, only the SceneNo element name; the reply sets m_s32SelectScene.
	 */
	private void reqGetCurrentScene() {
		m_loadingDialog.show();
		String[] arrOrderly = {"SceneNo" };
		byte[] bytXml = XmlDevice.setSimpleParaOrderly(m_strDevId, "Home", "GetCurrentScene", arrOrderly);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Asks the device to activate the scene with this SceneNo; the reply updates the select mark.
	 */
	private void reqCtrlScene(int s32SceneNo) {
		m_loadingDialog.show();

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("SceneNo", XmlDevice.setS32Value(s32SceneNo));
		byte[] bytXml = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlScene", param);
		NetManage.getSingleton().reqTap(bytXml, MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * Replies arrive as CMD_XML messages carrying a StructDocument. The last label of the reply
	 * names the command, and each command has its own branch.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MsgDefined.CMD_XML:
				StructDocument structDocument = (StructDocument) msg.obj;
				Document document = structDocument.getDocument();
				String[] arrLabels = structDocument.getArrayLabels();
				// For example, a reply to reqSceneList ends with the label SceneList.
				String name = arrLabels[arrLabels.length - 1];
				if ("SceneList".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						HashMap<String, Object> param = XmlDevice.parseLnList(document, arrLabels);
						if (param.containsKey("Ln") && param.get("Ln") != null) {
							// Each Ln entry is one scene as a map of field names to raw values.
							List<HashMap<String, String>> params = (List<HashMap<String, String>>) param.get("Ln");
							int listSizes = params.size();
							int s32Total = 0;
							if (param.containsKey("Total") && param.get("Total") != null) {
								s32Total = XmlDevice.getS32Value((String) param.get("Total"));
							} else {
								// Without Total the paging stops, leaving the list without its
								// placeholder and without a refresh.
								ToastUtil.showTips(R.string.all_ctrl_fail);
								return false;
							}
							// Entries are appended after those from earlier pages, so the list
							// must be empty before a fetch restarts at offset 0.
							for (int i = 0; i < listSizes; i++) {
								HashMap<String, String> mapConfig = params.get(i);
								Fortune3SceneInfo scene = new Fortune3SceneInfo();
								scene.setSceneNo(XmlDevice.getS32Value(mapConfig.get("SceneNo")));
								scene.setName(XmlDevice.getStrValue(mapConfig.get("Name")));
								scene.setControlMode(XmlDevice.getS32Value(mapConfig.get("ControlMode")));
								scene.setType(XmlDevice.getS32Value(mapConfig.get("Type")));
								m_listScene.add(scene);
							}
							// For example, with Total 25 and pages of 10, the requests go at
							// offsets 10 and 20, and at size 25 the placeholder is added.
							int currentsize = m_listScene.size();
							if (currentsize < s32Total) {
								reqSceneList(currentsize);
							} else {
								// The adapter is not notified here; the GetCurrentScene reply
								// refreshes the list, which shows scenes and placeholder together.
								m_listScene.add(new Fortune3SceneInfo());

								reqGetCurrentScene();
							}
						} else {
							ToastUtil.showTips(R.string.all_ctrl_fail);
							return false;
						}
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						return false;
					}
				} else if ("AddScene".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						// Clearing and notifying before the re-fetch keeps old rows off screen and
						// keeps new pages from being appended to the old ones.
						m_listScene.clear();
						m_horizontalListViewAdapterArea.notifyDataSetChanged();

						reqSceneList(0);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("EditScene".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						m_listScene.clear();
						m_horizontalListViewAdapterArea.notifyDataSetChanged();

						reqSceneList(0);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("DelScene".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						ToastUtil.showTips(R.string.all_ctrl_success);
						m_listScene.clear();
						m_horizontalListViewAdapterArea.notifyDataSetChanged();

						reqSceneList(0);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
					}
				} else if ("GetCurrentScene".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						// The current SceneNo is read from the reply's fields.
						HashMap<String, String> param = XmlDevice.parseThird(document);
						m_s32SelectScene = XmlDevice.getS32Value(param.get("SceneNo"));
					}
					// Refreshes even if the request failed, so the loaded list is shown either
					// way.
					m_horizontalListViewAdapterArea.notifyDataSetChanged();
				} else if ("CtrlScene".equals(name)) {
					if (m_loadingDialog.isShowing()) {
						m_loadingDialog.dismiss();
					}
					if (XmlDevice.parseReqIsSuccess(document, arrLabels)) {
						HashMap<String, String> param = XmlDevice.parseThird(document);
						// The activated scene becomes the selected one, and the list is refreshed
						// only on success.
						m_s32SelectScene = XmlDevice.getS32Value(param.get("SceneNo"));
						m_horizontalListViewAdapterArea.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			// Returns false for every message, including those handled above.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// The loading dialog is closed before the activity is destroyed so it is not left attached
		// to a finished window.
		if (m_loadingDialog.isShowing()) {
			m_loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
