/*
 * Lists the peripheral devices of one parent device, grouped by type, for the area chosen in a
 * spinner, and lets the user add, rename, edit, delete and control them. Every request is an XML
 * command sent through the NetManage singleton, and replies come back to m_handler, which
 * dispatches on the last label of the reply (AreaList, DevList, EditDev, DelDev, CtrlDev). Loading
 * runs in a fixed order: onCreate requests the area list, its reply fills the spinner, each
 * spinner selection requests the device list page by page, and each page rebuilds the grouped rows
 * shown by the adapter. Control results arrive as a JSON status broadcast, which patches the
 * cached device maps in place and redraws the list.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.AdapterCallBackListener;
import com.adapter.AdapterSmartDeviceClassifyEx;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.SmartHomeDefined;
import com.tech.struct.StructDeviceClassify;
import com.tech.struct.StructDocument;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.BroadcastReceiverUtil;
import com.util.DeviceUtil;
import com.util.JurisdictionUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * 外设设备管理
 */
public class MaPeripheralDevMaxActivity extends MaBaseActivity {
	private LoadingDialog m_dialogWait;// 等待对话框
	/**
	 * Raw device maps accumulated across all DevList pages for the current area; the accumulation
	 * is reset only when a reply with Offset 0 arrives.
	 */
	private List<HashMap<String, Object>> m_listAreaDev;
	/**
	 * Rows shown by the adapter, rebuilt from m_listAreaDev after every page: a title row per
	 * device type, then that type's devices. Positions passed by the adapter and stored as view
	 * tags index into this list.
	 */
	private List<StructDeviceClassify> m_listData;
	private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;
	/**
	 * Sent as the target of every command, and compared with the Id of each alarm broadcast to
	 * filter pushes for other devices.
	 */
	private String m_strDevId;// 设备ID
	/**
	 * Name field of the most recently opened rename dialog; reqEditDevName reads whichever field
	 * was inflated last.
	 */
	private EditText m_etEditName;
	/**
	 * Areas from the AreaList reply, in reply order; spinner position i maps to m_listArea.get(i).
	 */
	private List<AreaInfo> m_listArea;

	
	private AlertDialog m_dialogEditName;// 编辑名称对话框
	private ImageView m_ivMore;
	/**
	 * Dialog holding the edit, delete and zone actions; the click listener dismisses it before
	 * acting on any of them, so it is only used after showEditDialog has created it.
	 */
	private AlertDialog m_editDevDialog;
	
	/**
	 * Count of device entries received so far across DevList pages, including entries that are
	 * filtered out; used as the Offset of the next page request.
	 */
	private int m_s32Offset;
	private boolean m_bIsSettings;//是否有外设设置权限
	/**
	 * AreaNo of the area selected in the spinner, 0 until a selection arrives. It is sent with the
	 * device list, add and rename requests.
	 */
	private int m_s32SelectArea;
	/**
	 * Defaults to 1 when the caller passes no channel count; only forwarded to the manual add
	 * screen and the sensor edit screens.
	 */
	private int m_s32DevChs;//外设总通道数
	/**
	 * Parent device type; DeviceUtil checks on it choose the area labels, the edit screen and
	 * whether extra link fields are passed.
	 */
	private long m_s64DevType;
	private Spinner m_spinnerArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_peripheral_dev_max);
		setBackButton();
		setTitle(R.string.peripheral_dev_add_device);

		Intent intent = getIntent();
		m_strDevId = intent.getStringExtra("IT_DEV_ID");
		m_s32DevChs = intent.getIntExtra("IT_DEV_CH", 1);
		m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
		// Permission code 66 decides whether the add button appears, whether delete is offered and
		// whether sensors get the full edit screen or only renaming.
		m_bIsSettings = JurisdictionUtil
				.checkJurisdictionCode(66);
		if (m_bIsSettings) {
			m_ivMore = (ImageView) ViewUtil.setViewListener(this,
					R.id.iv_more, m_onClickListener);
			m_ivMore.setImageResource(R.drawable.all_add_black);
			m_ivMore.setVisibility(View.VISIBLE);
		}
		
		m_spinnerArea = (Spinner) findViewById(R.id.spinner_dev_area);
		m_dialogWait = new LoadingDialog(this);

		ListView lv = (ListView) findViewById(R.id.lv_device);
		m_listData = new ArrayList<StructDeviceClassify>();
		m_listAreaDev = new ArrayList<HashMap<String, Object>>();
		m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this,
				m_listData, m_adapterCallBackListener);
		lv.setAdapter(m_smartDeviceAdapter);
		m_listArea = new ArrayList<MaPeripheralDevMaxActivity.AreaInfo>();
		// Receiver and handler are registered before reqAreaList, since its reply reaches this
		// screen only through m_handler.
		registerBroadcastReceiver();
		NetManage.getSingleton().registerHandler(m_handler);
		
		// Only the area list is requested here; the device list follows once the spinner reports a
		// selected area.
		reqAreaList();
	}

	@Override
	protected void onResume() {
		// Registers the handler again on every resume, including the first one that directly
		// follows onCreate.
		NetManage.getSingleton().registerHandler(m_handler);
		super.onResume();
	}
	/**
	 * Asks for the area list from offset 0 only and never requests further pages, so the reply is
	 * read as a single page. The wait dialog shown here is closed by the first DevList reply, not
	 * by the AreaList reply.
	 */
	private void reqAreaList(){
		m_dialogWait.show();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Offset", XmlDevice.setS32Value(0));

		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "AreaList", mapParam,
				new String[] { "Total","Ln","Offset" });
		NetManage.getSingleton().reqTap(btSend,
				MsgDefined.CMD_CMS_SMART_CMD);
	}
	/**
	 * Sends EditDev with the trimmed text of m_etEditName as the new name. No wait dialog is shown
	 * here; the EditDev reply handling shows it on success while the list reloads from offset 0.
	 */
	private void reqEditDevName(int s32DevNo) {
		// 组合命令
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		mapParam.put("Name", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));
		// The rename sends the selected area, which is the area the listed device is in.
		mapParam.put("AreaNo", XmlDevice.setS32Value(m_s32SelectArea));

		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "EditDev", mapParam);
		NetManage.getSingleton().reqTap(btSend,
				MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * The DevNo travels as the sure button's tag, and the tv_sure click reads it back to send the
	 * rename. The name field starts with the current name only when that name is non-empty.
	 */
	protected void showEditNameDialog(HashMap<String, Object> hmDev) {
		int s32No = XmlDevice.getS32Value((String) hmDev.get("DevNo"));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.dialog_edit_peripheral_name, null);
		TextView tvSure = (TextView) ViewUtil.setViewListener(v, R.id.tv_sure,
				m_onClickListener);
		tvSure.setTag(s32No);
		m_etEditName = (EditText) v.findViewById(R.id.et_edit_name);
		// 设置原来的名称
		String strName = XmlDevice
				.getStrValue((String) hmDev.get("Name"));
		if (!TextUtils.isEmpty(strName)) {
			m_etEditName.setText(strName);
		}
		ViewUtil.setViewListener(v, R.id.tv_cancel_edit_name, m_onClickListener);

		m_dialogEditName = builder.create();
		m_dialogEditName.setView(v, 0, 0, 0, 0);
		m_dialogEditName.show();
	}

	private void showAddDevPopupWindow() {
		// 加载PopuWindow布局
		View contentView = getLayoutInflater().inflate(
				R.layout.layout_popup_simple_list, null);
		ListView lvList = (ListView) contentView.findViewById(R.id.lv_list);
		List<String> list = new ArrayList<String>();
		// Item order matters: position 0 opens the automatic add screen and position 1 the manual
		// code-entry screen, matching the switch below.
		list.add(getResources().getString(R.string.wireless_auto_code));
		list.add(getResources().getString(R.string.wireless_enter_code));

		lvList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_simple_list, list));
		// 绑定布局和大小
		final PopupWindow popupWindow = new PopupWindow(contentView,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					intent = new Intent(MaPeripheralDevMaxActivity.this,
							MaAddPeripheralDevActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_AREA", m_s32SelectArea);
					// Request code 100 is not checked in onActivityResult; any RESULT_OK return
					// reloads the list.
					startActivityForResult(intent, 100);
					break;

				case 1:
					intent = new Intent(MaPeripheralDevMaxActivity.this,
							MaAddPeripheralDevEnterActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					// Only the manual add screen receives the channel count; both screens receive
					// the selected area.
					intent.putExtra("IT_DEV_CH", m_s32DevChs);
					intent.putExtra("IT_DEV_AREA", m_s32SelectArea);
					startActivityForResult(intent, 100);
					break;
				default:
					break;
				}
				popupWindow.dismiss();
			}
		});
		// 设置外部点击
		popupWindow.setOutsideTouchable(true);
		// Anchored under m_ivMore, the only view whose click opens this popup, and that view
		// exists only when the settings permission is granted.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(m_ivMore, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts. A successful return from the add or edit screens reloads the
		// current area from offset 0, which also resets the paging state in the handler.
		if (resultCode == RESULT_OK) {// 修改数据成功
			reqDeviceList(0);
		}
	}

	/**
	 * Requests one DevList page for the selected area starting at the given offset. The handler
	 * calls it again with its running count until Total is reached.
	 */
	private void reqDeviceList(int offset) {
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("AreaNo",
				XmlDevice.setS32Value(m_s32SelectArea));// 区域编号
		mapParam.put("Offset", XmlDevice.setS32Value(offset));// 传递的起始项

		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "DevList", mapParam,
				new String[] { "AreaNo","Total","Ln","Offset" });
		NetManage.getSingleton().reqTap(btSend,
				MsgDefined.CMD_CMS_SMART_CMD);
	}

	/**
	 * 对设备进行分类，在同一类型的设备中加入一个 设备类型icon到list中
	 * 
	 * @param listAreaDev
	 *            需要分类的设备列表
	 */
	private List<StructDeviceClassify> classifyDeviceByTypeEx(
			List<HashMap<String, Object>> listAreaDev) {
		// Builds rows in one pass. The first device of a type appends a title row (type 0) and a
		// device row (type 1); a later device of the same type is inserted at the index of that
		// type's first device row, just after the title. With DevType sequence 3, 7, 3: rows
		// become [title3, d0], then [title3, d0, title7, d1], then d2 is inserted at index 1,
		// giving [title3, d2, d0, title7, d1]. Within a group, later devices therefore appear
		// first.
		List<StructDeviceClassify> listData = new ArrayList<StructDeviceClassify>();
		for (int i = 0; i < listAreaDev.size(); i++) {
			HashMap<String, Object> hmDev = listAreaDev.get(i);
			int s32Type = XmlDevice.getS32Value((String) hmDev
					.get("DevType"));
			int s32Index = 0;
			boolean bIsSame = false;// listData是否有相同type的控制器
			for (int j = 0; j < listData.size(); j++) {
				StructDeviceClassify structDevClassify = listData.get(j);
				int s32ListDevType = XmlDevice.getS32Value((String) structDevClassify.getDevMap()
						.get("DevType"));
				// Title rows are skipped in the search; a title shares its group's DevType and
				// would otherwise put the insert point in front of the title.
				if (structDevClassify.getType() != 0
						&& s32ListDevType == s32Type) {
					bIsSame = true;
					s32Index = j;
					break;
				}
			}
			if (bIsSame) {// 存在相同类型的控制
				StructDeviceClassify structData = new StructDeviceClassify();
				structData.setType(1);
				structData.setDevMap(hmDev);
				// Device rows record their index in listAreaDev; title rows carry the devMap of
				// the first device of their type but no index.
				structData.setDeviceInfo(i);
				listData.add(s32Index, structData);
			} else {
				StructDeviceClassify structDataTitle = new StructDeviceClassify();
				structDataTitle.setType(0);
				structDataTitle.setDevMap(hmDev);
				listData.add(structDataTitle);

				StructDeviceClassify structData = new StructDeviceClassify();
				structData.setType(1);
				structData.setDevMap(hmDev);
				structData.setDeviceInfo(i);
				listData.add(structData);
			}
		}
		return listData;
	}

	private void showDoorLockDialog(int position) {
		HashMap<String, Object> hmDev = m_listData.get(position).getDevMap();
		// DevNo is read when the dialog opens and captured as final for the button callback; the
		// typed text is trimmed and sent as the unlock password.
		final int s32DevNo = XmlDevice.getS32Value((String) hmDev
				.get("DevNo"));
		final EditText editText = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否开锁").setView(editText);
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						String strPwd = editText.getText().toString().trim();
						reqCtrlDevDoor(s32DevNo, strPwd);
					}
				});
		builder.setNegativeButton(R.string.all_cancel, null);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/*
	 * 编辑和删除
	 */
	private void showEditDialog(int position) {
		// Tags store the row position in m_listData; the click listener uses them as indexes into
		// that list when a button is clicked.
		int s32DevType = XmlDevice.getS32Value((String) m_listData.get(position)
				.getDevMap().get("DevType"));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View layout = View.inflate(this, R.layout.dialog_peripheral_dev_edit,
				null);
		TextView tvState1 = (TextView) ViewUtil.setViewListener(layout,
				R.id.tv_edit_dev, m_onClickListener);
		TextView tvState2 = (TextView) ViewUtil.setViewListener(layout,
				R.id.tv_delete_dev, m_onClickListener);
		TextView tvState3 = (TextView) ViewUtil.setViewListener(layout,
				R.id.tv_edit_zone, m_onClickListener);
		// The zone entry is shown and tagged only for DevType 5.
		if (s32DevType == 5) {//远程报警主机显示
			tvState3.setVisibility(View.VISIBLE);
			tvState3.setTag(position);
		}
		ViewUtil.setViewListener(layout, R.id.tv_cancel, m_onClickListener);
		tvState1.setTag(position);
		tvState2.setTag(position);
		// Without the settings permission delete is hidden; edit stays, and for the sensor types
		// it then leads only to renaming.
		if(!m_bIsSettings){
			tvState2.setVisibility(View.GONE);
		}
		m_editDevDialog = builder.create();
		m_editDevDialog.setView(layout, 0, 0, 0, 0);
		m_editDevDialog.setCanceledOnTouchOutside(false);
		m_editDevDialog.show();
	}

	/**
	 * Handles clicks from the add button and from the edit, rename and action dialogs. View tags
	 * carry a row position for edit, zone and delete, and a DevNo for the rename sure button.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_more:
				showAddDevPopupWindow();
				break;
			case R.id.tv_edit_dev:// 编辑设备
			{
				m_editDevDialog.dismiss();
				int position = (int) v.getTag();
				HashMap<String, Object> hmDev = m_listData.get(position)
						.getDevMap();
				int s32Type = XmlDevice.getS32Value((String) hmDev
						.get("DevType"));// 外围设备类型
				// Sensor types go to a full edit screen, IC cards to their own screen, and every
				// other type to the rename dialog.
				switch (s32Type) {
				case SmartHomeDefined.DEVICE_SMOKE:
				case SmartHomeDefined.DEVICE_WATER:
				case SmartHomeDefined.DEVICE_GAS:
				case SmartHomeDefined.DEVICE_PROBE:
				case SmartHomeDefined.DEVICE_TEMP:
				case SmartHomeDefined.DEVICE_DOOR_MAGNET:
				case SmartHomeDefined.DEVICE_CO_SENSOR:
				case SmartHomeDefined.DEVICE_INTRUSION_DETECTOR:
				case SmartHomeDefined.DEVICE_SENSOR:
				case SmartHomeDefined.DEVICE_VIBRATION_SENSOR:
				case SmartHomeDefined.DEVICE_GLASS_BREAK_SENSOR:
					// 无设置权限时只能修改名称
					if (!m_bIsSettings) {
						showEditNameDialog(hmDev);
						// This break leaves the inner type switch and skips the edit screen; the
						// outer case then ends at its own break.
						break;
					}
					String strName = XmlDevice
							.getStrValue((String) hmDev.get("Name"));
					int s32DevNo = XmlDevice.getS32Value((String) hmDev
							.get("DevNo"));
					int s32AreaNo = XmlDevice.getS32Value((String) hmDev
							.get("AreaNo"));
					int s32AlarmType = XmlDevice.getS32Value((String) hmDev
							.get("AlarmType"));
					int s32AlarmTone = XmlDevice.getS32Value((String) hmDev
							.get("AlarmTone"));
					int s32UploadRd = XmlDevice.getS32Value((String) hmDev
							.get("UploadRd"));
					int s32RecordCh = XmlDevice.getS32Value((String) hmDev
							.get("RecordCh"));
					int s32LinkDevNo = XmlDevice.getS32Value((String) hmDev
							.get("LinkDevNo"));
					int s32LinkDevIndex = XmlDevice.getS32Value((String) hmDev
							.get("LinkDevIndex"));
					int s32LinkSts = XmlDevice
							.getS32Value((String) hmDev.get("LinkStatus"));
					int s32LinkSceneNo = XmlDevice.getS32Value((String) hmDev
							.get("LinkSceneNo"));
					// Fields go to the edit screen as ints decoded from the cached device map; a
					// RESULT_OK return from it reloads the list through onActivityResult.
					Intent intent = new Intent();
					intent.putExtra("Name", strName);
					intent.putExtra("DevType", s32Type);
					intent.putExtra("DevNo", s32DevNo);
					intent.putExtra("AreaNo", s32AreaNo);
					intent.putExtra("AlarmType", s32AlarmType);
					intent.putExtra("AlarmTone", s32AlarmTone);
					intent.putExtra("UploadRd", s32UploadRd);
					intent.putExtra("RecordCh", s32RecordCh);
					intent.putExtra("LinkDevNo", s32LinkDevNo);
					intent.putExtra("LinkDevIndex",
							s32LinkDevIndex);
					intent.putExtra("LinkStatus", s32LinkSts);
					intent.putExtra("LinkSceneNo", s32LinkSceneNo);
					intent.putExtra("IT_DEV_CH", m_s32DevChs);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("IT_DEV_TYPE", m_s64DevType);
					// Link detection, group and time are read and passed only when the parent is a
					// 3536d-type device and the peripheral passes checkIsSecurityDev.
					if (DeviceUtil.checkIs3536d(m_s64DevType)) {
						if (SmartHomeDefined.checkIsSecurityDev(s32Type)) {
							// 传递设备对应的防区编号
							int s32LinkDetectionNo = XmlDevice
									.getS32Value((String) hmDev
											.get("LinkDetectionNo"));
							int s32LinkGroupNo = XmlDevice
									.getS32Value((String) hmDev
											.get("LinkGroupNo"));
							int s32LinkTime = XmlDevice
									.getS32Value((String) hmDev
											.get("LinkTime"));
							intent.putExtra("LinkDetectionNo",
									s32LinkDetectionNo);
							intent.putExtra("LinkGroupNo",
									s32LinkGroupNo);
							intent.putExtra("LinkTime",
									s32LinkTime);
						}
					}
					// IPC and fisheye parents use a separate edit screen; both screens receive the
					// same extras.
					if (DeviceUtil.checkIsIpc(m_s64DevType)
							|| DeviceUtil.checkIsFishEye(m_s64DevType)) {
						intent.setClass(MaPeripheralDevMaxActivity.this,
								MaEditPeripheralDevInfoFishEyeActivity.class);
					} else {
						intent.setClass(MaPeripheralDevMaxActivity.this,
								MaEditPeripheralDevInfoActivity.class);
					}
					startActivityForResult(intent, 100);
					break;
				case SmartHomeDefined.DEVICE_IC_CARD: {
					String strRfCardName = XmlDevice.getStrValue((String) hmDev
							.get("Name"));
					int s32RfCardDevNo = XmlDevice.getS32Value((String) hmDev
							.get("DevNo"));
					int s32RfCardEn = XmlDevice.getS32Value((String) hmDev
							.get("RfCardEn"));
					int s32RfCardMode = XmlDevice.getS32Value((String) hmDev
							.get("RfCardMode"));
					// The area link is read from the RfCardAreaLink key and passed on under the
					// same key.
					int s32RfCardAreaNo = XmlDevice.getS32Value((String) hmDev
							.get("RfCardAreaLink"));
					intent = new Intent(MaPeripheralDevMaxActivity.this,
							MaEditPeripheralIcCardActivity.class);
					intent.putExtra("IT_DEV_ID", m_strDevId);
					intent.putExtra("Name", strRfCardName);
					intent.putExtra("DevNo", s32RfCardDevNo);
					intent.putExtra("RfCardEn", s32RfCardEn);
					intent.putExtra("RfCardMode", s32RfCardMode);
					intent.putExtra("RfCardAreaLink", s32RfCardAreaNo);
					startActivityForResult(intent, 100);
					break;
				}
				default:
					showEditNameDialog(hmDev);
					break;
				}
				break;
			}
			// Opens zone editing for the device, with its DevNo as IT_DATA_KEY, via startActivity,
			// so returning from it does not reload the list.
			case R.id.tv_edit_zone://单个外设设备中防区编辑
				m_editDevDialog.dismiss();
				int position1 = (int) v.getTag();
				HashMap<String, Object> hmDev1 = m_listData.get(position1)
						.getDevMap();
				int s32DevNo = XmlDevice.getS32Value((String) hmDev1.get("DevNo"));
				Intent intent = new Intent(MaPeripheralDevMaxActivity.this,
						MaSettingNvrRemoteAreaActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DATA_KEY", s32DevNo);
				startActivity(intent);
				break;
			case R.id.tv_delete_dev:// 删除设备
			{
				m_editDevDialog.dismiss();
				int position = (int) v.getTag();
				// Deletion goes through a confirmation dialog; DelDev is sent only from its
				// positive button.
				showSureDialog(position);
			}
				break;
			case R.id.tv_sure:// 确定
			{
				// The rename dialog closes before sending; the DevNo comes from the button tag set
				// in showEditNameDialog.
				m_dialogEditName.dismiss();
				int s32No = (int) v.getTag();
				reqEditDevName(s32No);
				break;
			}
			case R.id.tv_cancel_edit_name:
				m_dialogEditName.dismiss();
				break;
			case R.id.tv_cancel:
				m_editDevDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirms deletion by showing the device name. On confirm it sends DelDev for the DevNo
	 * captured when the dialog was built and shows the wait dialog, which the DelDev reply
	 * handling closes on failure or keeps open through the reload on success.
	 */
	private void showSureDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.all_tips);
		HashMap<String, Object> hmDev = m_listData.get(position).getDevMap();
		final int s32No = XmlDevice.getS32Value((String) hmDev
				.get("DevNo"));
		String strName = XmlDevice.getStrValue((String) hmDev
				.get("Name"));
		builder.setMessage(getResources().getString(R.string.all_del) + " "
				+ strName);
		builder.setPositiveButton(R.string.all_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

						// 组合命令
						HashMap<String, String> mapParam = new HashMap<String, String>();
						mapParam.put("DevNo", XmlDevice.setS32Value(s32No));

						byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
								"Home",
								"DelDev", mapParam);
						NetManage.getSingleton().reqTap(btSend,
								MsgDefined.CMD_CMS_SMART_CMD);
						m_dialogWait.show();
					}
				});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.create().show();
	}

	/**
	 * Receives row actions from the adapter: 0 opens a device screen or the lock dialog by
	 * DevType, 1 opens the action dialog, 8 sends an on/off switch, and 9 or 10 send a command.
	 * For 8 to 10, the adapter's arg2 is passed as the channel index and arg1 as the value.
	 */
	AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
		@Override
		public void onListenerCallBack(int s32Type, int positin, int arg1,
				int arg2) {
			HashMap<String, Object> hmDev = m_listData.get(positin).getDevMap();
			int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));
			switch (s32Type) {
			case 0:// 跳转
				// The intent is built before the type is known; only the two LED types use it, and
				// the door lock goes to a dialog instead.
				Intent intent = new Intent();
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_DEV_NUM", s32DevNo);
				intent.putExtra("IT_TITLE",
						XmlDevice.getStrValue((String) hmDev.get("Name")));
				int s32Btn = XmlDevice.getS32Value((String) hmDev
						.get("DevType"));
				switch (s32Btn) {
				case SmartHomeDefined.DEVICE_DOOR_LOCK:// 门锁
					showDoorLockDialog(positin);
					break;
				case SmartHomeDefined.DEVICE_COLOR_LED: {// 彩灯
					intent.setClass(MaPeripheralDevMaxActivity.this,
							MaDevColorLedActivity.class);
					startActivity(intent);
					break;
				}
				case SmartHomeDefined.DEVICE_COLOR_TEMP_LED: {// 双色温灯
					intent.setClass(MaPeripheralDevMaxActivity.this,
							MaDevColorTempLedActivity.class);
					startActivity(intent);
					break;
				}
				default:
					// Other device types are only logged; tapping them opens nothing.
					LogUtil.d("unknow s32Type="
							+ XmlDevice.getS32Value((String) hmDev
									.get("DevType")));
				}
				break;
			case 1:// 编辑
				showEditDialog(positin);
				break;
			case 8:// 开关控制
				reqCtrlDev(s32DevNo, arg2, arg1);
				break;
			case 9:
			case 10:// 命令控制
				reqCtrlDevCmd(s32DevNo, arg2, arg1);
				break;
			default:
				LogUtil.d("m_dapterCallBackListener callback cmd = " + s32Type);
				break;
			}
		}
	};

	/**
	 * Reads the Total node of a DevList reply. A missing node or an expression error yields 0,
	 * which ends paging in the handler.
	 */
	private int getTotal(Document document) {
		int s32Count = 0;
		XPath xPath = XPathFactory.newInstance().newXPath();
		String strExpression = "/Root/Home/DevList/Total";
		Node node;
		try {
			node = (Node) xPath.evaluate(strExpression, document,
					XPathConstants.NODE);
			if (node != null) {
				s32Count = XmlDevice.getResultInt(node);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return s32Count;
	}
	/**
	 * Reads the Offset echoed in a DevList reply. A value of 0, a missing node or an expression
	 * error all count as a first page, which resets the accumulated list.
	 */
	private int getOffset(Document document) {
		int s32Count = 0;
		XPath xPath = XPathFactory.newInstance().newXPath();
		String strExpression = "/Root/Home/DevList/Offset";
		Node node;
		try {
			node = (Node) xPath.evaluate(strExpression, document,
					XPathConstants.NODE);
			if (node != null) {
				s32Count = XmlDevice.getResultInt(node);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return s32Count;
	}

	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only XML replies (4660, as NetManage posts them) are handled. Returning false, here
			// and at the end, leaves the message to other handlers too.
			if (msg.what != MsgDefined.CMD_XML) {
				return false;
			}
			StructDocument structDoc = (StructDocument) msg.obj;
			Document document = structDoc.getDocument();
			String[] arrayLabels = structDoc.getArrayLabels();
			// The last label names the request this reply answers; arrayLabels must hold at least
			// one entry.
			String strLastLabel = arrayLabels[arrayLabels.length - 1];

			if ("DevList".equals(strLastLabel)) {
				if (m_dialogWait.isShowing()) {
					m_dialogWait.dismiss();
				}
				// Rows are cleared on every page and rebuilt from all devices accumulated so far,
				// so the list grows page by page without duplicating rows.
				m_listData.clear();
				int offset = getOffset(document);
				if (offset == 0) {
					m_s32Offset = 0;
					m_listAreaDev.clear();
				}
				HashMap<String, Object> hmDevList = XmlDevice.parseLnSnList(
						document, arrayLabels, "DevNo");
				if (hmDevList == null) {
					return false;
				}
				List<HashMap<String, Object>> listTemp = new ArrayList<HashMap<String, Object>>();
				for (Iterator<Map.Entry<String, Object>> iterator = hmDevList
						.entrySet().iterator(); iterator.hasNext();) {
					// Counted before filtering, so the next Offset follows the device's own
					// numbering of entries and not the number of rows shown.
					m_s32Offset++;
					Map.Entry<String, Object> entry = iterator.next();
					HashMap<String, Object> hmDev = (HashMap<String, Object>) entry
							.getValue();

					// A missing or non-numeric CtlType is logged and leaves 0. Only entries whose
					// control type equals the GPIO constant are left out of the list.
					int sdStatus = 0;
					try {
						sdStatus = Integer.parseInt(XmlDevice
								.getStrValue((String) hmDev
										.get("CtlType")));
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (sdStatus != SmartHomeDefined.DEVICE_CTRL_TYPE_GPIO) {
						listTemp.add(hmDev);
					}
				}
				m_listAreaDev.addAll(listTemp);
				// Classification runs over every accumulated device, not just the new page, so
				// groups stay correct across pages.
				m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));
				m_smartDeviceAdapter.notifyDataSetChanged(m_listData);
				// Paging continues until the count reaches Total. For example, with Total 25,
				// pages of 10 give requests at offsets 10 and 20 and then stop. A missing Total
				// reads as 0 and stops paging after the first page, and so does an empty page.
				if (!hmDevList.isEmpty() && m_s32Offset > 0
						&& m_s32Offset < getTotal(document)) {
					reqDeviceList(m_s32Offset);
				}
			} else if ("DelDev".equals(strLastLabel)
					|| "EditDev".equals(strLastLabel)) {
				boolean isSuccess = XmlDevice.parseReqIsSuccess(document,
						arrayLabels);
				if (isSuccess) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					// 修改或删除成功之后，刷新界面
					if (!m_dialogWait.isShowing()) {
						m_dialogWait.show();
					}
					// Success reloads from offset 0 with the wait dialog shown; the next DevList
					// reply closes it.
					reqDeviceList(0);
				} else {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}

			} else if ("AreaList".equals(strLastLabel)) {
				boolean isSuccess = XmlDevice.parseReqIsSuccess(document, arrayLabels);
				if (isSuccess) {
					HashMap<String, Object> hmData = XmlDevice.parseLnList(
							document, arrayLabels);
					List<HashMap<String, Object>> listLNs = (List<HashMap<String, Object>>) hmData
							.get("Ln");
					// Each Ln entry becomes an AreaInfo; this screen only reads areaNo and name
					// from it.
					for (HashMap<String, Object> map : listLNs) {
						AreaInfo info = new AreaInfo();
						info.areaNo = XmlDevice.getS32Value((String) map.get("AreaNo"));
						info.type = XmlDevice.getS32Value((String) map.get("Type"));
						info.name = XmlDevice.getStrValue((String) map.get("Name"));
						info.alarmStatus = XmlDevice.getS32Value((String) map.get("AlarmStatus"));
						m_listArea.add(info);
					}
					String [] areaList = new String[m_listArea.size()];
					for (int i = 0; i < m_listArea.size(); i++) {
						// 3536d-type parents show numbered labels (the area title plus the 1-based
						// position) instead of the names the device reports.
						if (DeviceUtil.checkIs3536d(m_s64DevType)) {
							areaList[i] = getString(R.string.title_area_dev) + " " + (i + 1);
						} else {
							areaList[i] = m_listArea.get(i).name;
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(MaPeripheralDevMaxActivity.this, android.R.layout.simple_spinner_item, areaList);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					m_spinnerArea.setAdapter(adapter);
					m_spinnerArea.setSelection(0);
					// Selecting an area stores its AreaNo and reloads its devices from offset 0;
					// this listener is where the device list is first requested.
					m_spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
							m_s32SelectArea = m_listArea.get(pos).areaNo;
							if (!m_dialogWait.isShowing()) {
								m_dialogWait.show();
							}
							reqDeviceList(0);
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
				} else {
					ToastUtil.showTips(R.string.setting_get_area_fail);
				}
			} else if ("CtrlDev".equals(strLastLabel)) {
				boolean isSuccess = XmlDevice.parseReqIsSuccess(document,
						arrayLabels);
				// Success is not handled here. The wait dialog closes and the success tip shows
				// when the status broadcast for the device arrives. On failure the rows redraw
				// from the cached state, which is unchanged.
				if (!isSuccess) {
					if (m_dialogWait.isShowing()) {
						m_dialogWait.dismiss();
					}
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_smartDeviceAdapter.notifyDataSetChanged();
				}
			} else {
				LogUtil.d("lastLabel is " + strLastLabel);
			}
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		// Unregisters the receiver added in onCreate and closes the wait dialog before the
		// activity goes away.
		if (m_broadcastReceiverNotice != null) {
			unregisterReceiver(m_broadcastReceiverNotice);
		}
		if (m_dialogWait.isShowing()) {
			m_dialogWait.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Listens only for the alarm JSON action. The receiver field below is an instance initializer,
	 * so it is already set by the time onCreate calls this method.
	 */
	private void registerBroadcastReceiver() {
		BroadcastReceiverUtil.initBroadcastReceiver(this, new String[] {
				"ACTION_SUB_DEV_ALARM_JSON",
		}, m_broadcastReceiverNotice);
	}
	private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_SUB_DEV_ALARM_JSON".equals(action)) {
				String strInfo = intent
						.getStringExtra("IT_ALARM_INFO");
				try {
					// Any JSON or cast error, including a missing Id, Status or Array, is caught
					// below and abandons the whole update.
					JSONObject jsonObj = new JSONObject(strInfo);
					String strDevId = jsonObj.getString("Id");
					// Only pushes for this screen's parent device are applied.
					if (m_strDevId.equals(strDevId)) {
						boolean isRefresh = false;
						// Scans rows in order. A title row shares its devMap with the first device
						// of its type, so a match on either row updates the same map.
						for (int i = 0; i < m_listData.size(); i++) {
							HashMap<String, Object> hmData = m_listData
									.get(i).getDevMap();
							int s32DevNo = XmlDevice
									.getS32Value((String) hmData
											.get("DevNo"));
							JSONObject jsonObjStatus = jsonObj
									.getJSONObject("Status");
							int s32PushDevNo = -1;
							if (!jsonObjStatus.isNull("DevNo")) {
								s32PushDevNo = jsonObjStatus
										.getInt("DevNo");
							}
							if (s32DevNo == s32PushDevNo) {
								// Closing the wait dialog here is what reports success for CtrlDev
								// requests, because their reply handling acts only on failure.
								if (m_dialogWait.isShowing()) {
									m_dialogWait.dismiss();
									ToastUtil.showTips(R.string.all_ctrl_success);
								}
								JSONArray jsonArray = jsonObjStatus
										.getJSONArray("Array");
								if (jsonArray.length() > 0) {
									List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) hmData
											.get("Sn");
									JSONObject jsonObj0 = (JSONObject) jsonArray
											.get(0);
									// On/off states are copied only when the push has exactly as
									// many entries as the device's Sn list, for 1 to 3 channels.
									// For example, 2 entries update Sn[0] and Sn[1] in order.
									if (!jsonObj0
											.isNull("OnOffStatus")
											&& jsonArray.length() == listSn
													.size()) {
										switch (listSn.size()) {
										case 3: {
											HashMap<String, Object> hmDevDetail = listSn
													.get(0);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj0
																			.getInt("OnOffStatus")));
											JSONObject jsonObj1 = (JSONObject) jsonArray
													.get(1);
											hmDevDetail = listSn.get(1);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj1
																			.getInt("OnOffStatus")));
											JSONObject jsonObj2 = (JSONObject) jsonArray
													.get(2);
											hmDevDetail = listSn.get(2);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj2
																			.getInt("OnOffStatus")));
											isRefresh = true;
											break;
										}
										case 2: {
											HashMap<String, Object> hmDevDetail = listSn
													.get(0);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj0
																			.getInt("OnOffStatus")));
											JSONObject jsonObj1 = (JSONObject) jsonArray
													.get(1);
											hmDevDetail = listSn.get(1);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj1
																			.getInt("OnOffStatus")));
											isRefresh = true;
											break;
										}
										case 1: {
											HashMap<String, Object> hmDevDetail = listSn
													.get(0);
											hmDevDetail
													.put("OnOffStatus",
															XmlDevice
																	.setS32Value(jsonObj0
																			.getInt("OnOffStatus")));
											isRefresh = true;
											break;
										}
										default:
											break;
										}

									}
									// Battery and Signal come from the first entry only and are
									// stored on the first Sn entry, whatever the outcome of the
									// channel count check.
									if (!jsonObj0
											.isNull("Battery")) {
										int s32Battery = jsonObj0
												.getInt("Battery");
										listSn.get(0).put(
												"Battery",
												XmlDevice
														.setS32Value(s32Battery));
										isRefresh = true;
									}
									if (!jsonObj0.isNull("Signal")) {
										int s32Signal = jsonObj0
												.getInt("Signal");
										listSn.get(0)
												.put("Signal",
														XmlDevice
																.setS32Value(s32Signal));
										isRefresh = true;
									}
									// The first matching row that changes a value triggers one
									// redraw and ends the scan.
									if (isRefresh) {
										m_smartDeviceAdapter
												.notifyDataSetChanged();
										break;
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Holder for one AreaList entry. As an inner, non-static class, each instance holds a
	 * reference to this activity.
	 */
	public class AreaInfo {
		public int areaNo;
		public int type;
		public String name;
		public int alarmStatus;
	}
	/**
	 * Switches one channel (Index) of a device on or off via CtrlDev. Its reply is handled only on
	 * failure; success arrives through the status broadcast.
	 */
	private void reqCtrlDev(int s32DevNo, int s32Which, int s32Ctrl) {
		m_dialogWait.show();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Index", XmlDevice.setS32Value(s32Which));
		mapParam.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		mapParam.put("OnOffStatus", XmlDevice.setS32Value(s32Ctrl));

		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "CtrlDev", mapParam);
		NetManage.getSingleton().reqTap(btSend,
				MsgDefined.CMD_CMS_SMART_CMD);
	}
	/**
	 * Same CtrlDev command, but carrying Cmd instead of OnOffStatus; used for the adapter's
	 * command actions 9 and 10.
	 */
	private void reqCtrlDevCmd(int s32DevNo, int index, int cmd){
		m_dialogWait.show();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Index", XmlDevice.setS32Value(index));
		mapParam.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		mapParam.put("Cmd", XmlDevice.setS32Value(cmd));
		
		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "CtrlDev", mapParam);
		NetManage.getSingleton().reqTap(btSend,
				MsgDefined.CMD_CMS_SMART_CMD);
	}
	/**
	 * Unlock request: always channel 0 and Cmd 1, with the typed password sent as Pwd.
	 */
	private void reqCtrlDevDoor(int s32DevNo,String strPwd){
		m_dialogWait.show();
		HashMap<String, String> mapParam = new HashMap<String, String>();
		mapParam.put("Index", XmlDevice.setS32Value(0));
		mapParam.put("DevNo", XmlDevice.setS32Value(s32DevNo));
		mapParam.put("Cmd", XmlDevice.setS32Value(1));
		mapParam.put("Pwd", XmlDevice.setStrValue(strPwd));
		
		byte[] btSend = XmlDevice.setSimplePara(m_strDevId,
				"Home", "CtrlDev", mapParam);
		NetManage.getSingleton().reqTap(btSend, MsgDefined.CMD_CMS_SMART_CMD);
	}
}
