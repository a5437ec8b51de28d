/*
 * Shows the switch-type sub-devices of one host device, identified by the "IT_DEV_ID" extra, and
 * lets the user rename them, delete them, add new ones and turn each channel on or off. Every
 * request is built as XML by XmlDevice and sent through the NetManage singleton. Replies come back
 * to m_handler, which dispatches on the last array label of the reply. The device list arrives in
 * pages: m_handler adds each page to m_listAreaDev and rebuilds m_listData for the adapter.
 * Channel state is confirmed later by a JSON status broadcast, not by the control reply. m_handler
 * must be registered with NetManage before the first request, or that reply is lost.
 */
package com.activity.defense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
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
 * Description: 智能开关设置
 */
public class MaHiFiSwitchSettingActivity extends MaBaseActivity {

  /**
   * Host device id sent as the target of every request, and compared with the "Id" of incoming
   * JSON status broadcasts.
   */
  private String m_strDevId;
  /**
   * Shared loading dialog: each request shows it, and it is dismissed by m_handler, by the status
   * broadcast or in onDestroy.
   */
  private LoadingDialog m_dialogWait;
  /**
   * Rows shown by the adapter; cleared and rebuilt from m_listAreaDev whenever a device-list page
   * arrives.
   */
  private List<StructDeviceClassify> m_listData;// 设备数据
  private AlertDialog m_editDevDialog;// 编辑设备弹窗
  private AlertDialog m_dialogEditName;// 编辑设备名称弹窗
  /**
   * Name field of the most recently shown name dialog; reqEditDevName reads it, so
   * showEditNameDialog must have run first.
   */
  private EditText m_etEditName;
  private AdapterSmartDeviceClassifyEx m_smartDeviceAdapter;// 数据适配器
  /**
   * Switch devices gathered across all pages of the current listing; cleared only when a reply
   * reports offset 0.
   */
  private List<HashMap<String, Object>> m_listAreaDev;// 区域下的设备
  /**
   * Number of device entries received so far in this listing, counting non-switch entries too;
   * used as the offset of the next page request.
   */
  private int m_s32Offset; // 偏移量
  /**
   * Device that the next status broadcast is matched against; set by reqCtrlDev and overwritten by
   * the broadcast's Status.DevNo when present.
   */
  private int m_s32CtrlDevNo; // 控制设备编号
  private long m_s64DevType; // 设备类型

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.d("onCreate()");

    // 加载布局文件
    setContentView(R.layout.activity_ma_peripheral_dev);

    setBackButton();// 显示返回键
    setTitle(R.string.setting_switch);// 界面标题

    // Without the "IT_DEV_ID" extra m_strDevId is null, and the null then goes into every request
    // and into the broadcast comparison.
    Intent intent = getIntent();
    m_strDevId = intent.getStringExtra("IT_DEV_ID");
    m_s64DevType = intent.getLongExtra("IT_DEV_TYPE", 0);
    // 设置添加按钮
    ImageView ivAdd = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, m_onClickListener);
    ivAdd.setVisibility(View.VISIBLE);// 显示添加按钮
    ivAdd.setImageResource(R.drawable.all_add_black);// 设置添加按钮图标
    m_dialogWait = new LoadingDialog(this);
    ListView listView = (ListView) findViewById(R.id.lv_device);// 获取ListView
    m_listData = new ArrayList<>();// 设备数据实例化
    m_listAreaDev = new ArrayList<>();// 区域设备 实例化
    // The adapter is given the same list object that m_handler later clears and refills.
    m_smartDeviceAdapter = new AdapterSmartDeviceClassifyEx(this, m_listData, m_adapterCallBackListener);
    listView.setAdapter(m_smartDeviceAdapter);
    // 注册广播接收器
    registerBroadcastReceiver();
    // 注册handler
    NetManage.getSingleton().registerHandler(m_handler);
    // 请求设备列表
    reqDeviceList(0);
  }

  /**
   * Registers the handler again each time the screen comes back to the front, because other
   * screens may register their own handler while this one is hidden.
   */
  @Override
  protected void onResume() {
    // 注册handler
    NetManage.getSingleton().registerHandler(m_handler);
    super.onResume();
  }

  /**
   * 按键监听
   */
  View.OnClickListener m_onClickListener = new View.OnClickListener() {
    // Handles the add button and the buttons of both dialogs. Views in the edit dialog carry a
    // list position as their tag, while the name dialog's confirm button carries a device number.
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.tv_edit_dev:// 编辑设备
          m_editDevDialog.dismiss();// 取消窗口

          // Position set as the tag in showEditDialog; the row, header or device, gives the map of
          // its device.
          Integer position = (Integer) v.getTag();
          StructDeviceClassify classify = m_listData.get(position);
          HashMap<String, Object> hmDev = classify.getDevMap();
          // 显示编辑对话框
          showEditNameDialog(hmDev);
          break;
        case R.id.tv_sure:// 确定按键

          // This tag is the device number set in showEditNameDialog, not a list position.
          m_dialogEditName.dismiss();// 取消窗口
          // 发送命令
          reqEditDevName(((Integer) v.getTag()));


          break;

        case R.id.tv_cancel:// 取消
          m_editDevDialog.dismiss();// 取消窗口
          break;

        case R.id.tv_delete_dev:// 删除设备
          m_editDevDialog.dismiss();// 取消窗口
          // 弹出删除确认窗口
          Integer positionDel = (Integer) v.getTag();
          showSureDialog(positionDel);
          break;
        case R.id.tv_cancel_edit_name:// 取消编辑名称
          m_dialogEditName.dismiss();// 取消窗口
          break;

        case R.id.iv_more: // 添加设备
          Intent intent = new Intent(MaHiFiSwitchSettingActivity.this, MaAddPeripheralDevActivity.class);
          intent.putExtra("IT_DEV_ID", m_strDevId);
          // onActivityResult reloads the list on RESULT_OK without checking this request code.
          startActivityForResult(intent, 100);
          break;
      }
    }
  };

  /**
   * Sends EditDev with the trimmed name and the area number fixed at 1; the "EditDev" branch of
   * m_handler reloads the list on success.
   */
  private void reqEditDevName(int s32DevNo) {
    HashMap<String, String> hmData = new HashMap<>();
    hmData.put("DevNo", XmlDevice.setS32Value(s32DevNo));
    hmData.put("Name", XmlDevice.setStrValue(m_etEditName.getText().toString().trim()));//String 名字
    hmData.put("AreaNo", XmlDevice.setS32Value(1));//S32  区域编号

    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "EditDev", hmData);
    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    m_dialogWait.show();
  }

  /**
   * 显示对话框
   */
  private void showEditNameDialog(HashMap<String, Object> hmDev) {
    // The device number goes on the confirm button's tag, so the click handler needs no row
    // lookup; the current name is filled in only when it is not empty.
    int s32DevNo = XmlDevice.getS32Value((String) hmDev.get("DevNo"));

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = View.inflate(this, R.layout.dialog_edit_peripheral_name, null);
    // 确定按钮
    TextView tvSure = (TextView) ViewUtil.setViewListener(view, R.id.tv_sure, m_onClickListener);
    tvSure.setTag(s32DevNo);
    m_etEditName = (EditText) view.findViewById(R.id.et_edit_name);

    // 设备名称
    String strDevName = XmlDevice.getStrValue((String) hmDev.get("Name"));
    if (!TextUtils.isEmpty(strDevName)) {
      m_etEditName.setText(strDevName);
    }

    // 取消按钮
    ViewUtil.setViewListener(view, R.id.tv_cancel_edit_name, m_onClickListener);
    m_dialogEditName = builder.create();
    m_dialogEditName.setView(view, 0, 0, 0, 0);
    m_dialogEditName.show();
  }

  /**
   * Any successful child result, such as a device added, restarts the listing from offset 0.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // 请求设备列表
      reqDeviceList(0);
    }
  }

  /**
   * Turns devices into a flat row list in which each distinct DevType has one header row (type 0)
   * followed by its device rows (type 1), each device row recording its source index. A device
   * whose type already has rows is inserted at the first type-1 row of that type, so it lands
   * directly after the header. Example with types A,B,A: after i=0 [hA,dA0]; after i=1
   * [hA,dA0,hB,dB1]; at i=2 the match is at index 1, giving [hA,dA2,dA0,hB,dB1].
   */
  private List<StructDeviceClassify> classifyDeviceByTypeEx(List<HashMap<String, Object>> listAreaDev) {
    List<StructDeviceClassify> list = new ArrayList<>();
    for (int i = 0; i < listAreaDev.size(); i++) {
      HashMap<String, Object> devMap = listAreaDev.get(i);
      String strDevType = (String) devMap.get("DevType");
      int devType = XmlDevice.getS32Value(strDevType);

      boolean isExitType = false;
      int index = 0;
      for (index = 0; index < list.size(); index++) {
        StructDeviceClassify devClassify = list.get(index);
        // 获取已存在的设备类型
        String exitDevType = (String) devClassify.getDevMap().get("DevType");
        int s32DevType = XmlDevice.getS32Value(exitDevType);
        if (devClassify.getType() != 0) {
          if (s32DevType == devType) {
            isExitType = true;
            break;
          }
        }
      }

      if (isExitType) {
        // 加入到相同类型列表
        StructDeviceClassify structDeviceClassify = new StructDeviceClassify();
        structDeviceClassify.setType(1);
        structDeviceClassify.setDevMap(devMap);
        structDeviceClassify.setDeviceInfo(i);
        list.add(index, structDeviceClassify);
      } else {
        // 加入到List中
        StructDeviceClassify structDeviceClassify = new StructDeviceClassify();
        structDeviceClassify.setType(0);
        structDeviceClassify.setDevMap(devMap);
        list.add(structDeviceClassify);

        // 设备
        StructDeviceClassify structDeviceClassify2 = new StructDeviceClassify();
        structDeviceClassify2.setType(1);
        structDeviceClassify2.setDevMap(devMap);
        structDeviceClassify2.setDeviceInfo(i);
        list.add(structDeviceClassify2);
      }
    }

    return list;
  }

  /**
   * item 按键监听
   */
  AdapterCallBackListener m_adapterCallBackListener = new AdapterCallBackListener() {
    // Position indexes m_listData. Flag 1 opens the edit dialog, and flag 8 sends a control
    // command with the channel and the new state chosen in the row.
    @Override
    public void onListenerCallBack(int resultFlag, int position, final int isSelected, int nChannel) {
      // 获得设备信息
      HashMap<String, Object> devMap = m_listData.get(position).getDevMap();

      String strDevNo = (String) devMap.get("DevNo");
      int s32DevNo = XmlDevice.getS32Value(strDevNo);
      switch (resultFlag) {
        case 1:  // 编辑按键点击
          // 显示编辑对话框
          showEditDialog(position);
          break;
        case 8: // 开关控制
          reqCtrlDev(s32DevNo, nChannel, isSelected);
          break;
        default:
          LogUtil.d("m_dapterCallBackListener callback cmd = " + resultFlag);
          break;
      }
    }
  };

  /**
   * 显示编辑对话框
   */
  private void showEditDialog(int position) {
    // Both buttons are tagged with the row position so the click handler can find the device.
    // Touches outside the dialog do not close it; only the cancel button does.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    View view = View.inflate(this, R.layout.dialog_peripheral_dev_edit, null);

    TextView tvEdit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit_dev, m_onClickListener);
    TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete_dev, m_onClickListener);
    tvEdit.setTag(position);
    tvDelete.setTag(position);
    ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);

    m_editDevDialog = builder.create();
    m_editDevDialog.setView(view, 0, 0, 0, 0);
    m_editDevDialog.setCanceledOnTouchOutside(false);// 点击空白区域不关闭对话框
    m_editDevDialog.show();
  }

  /**
   * 显示删除确认对话框
   */
  private void showSureDialog(final int position) {
    // The device number is read when the dialog is built, so confirming deletes that device even
    // if the list is reloaded while the dialog is open; the reply goes to the "DelDev" branch of
    // m_handler.
    AlertDialog.Builder adBuilder = new AlertDialog.Builder(this);
    adBuilder.setTitle(R.string.all_tips);
    // 获取设备Map
    HashMap<String, Object> devInfo = m_listData.get(position).getDevMap();
    final int s32DevNo = XmlDevice.getS32Value((String) devInfo.get("DevNo"));
    String strName = XmlDevice.getStrValue((String) devInfo.get("Name"));

    StringBuilder sb = new StringBuilder();
    sb.append(getString(R.string.all_del));
    sb.append(" ");
    sb.append(strName);
    adBuilder.setMessage(sb.toString());
    adBuilder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int s32WhichButton) {
        dialog.cancel();

        HashMap<String, String> hmData = new HashMap<>();
        hmData.put("DevNo", XmlDevice.setS32Value(s32DevNo));
        byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "DelDev", hmData);
        NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
        m_dialogWait.show();
      }
    });
    adBuilder.setNegativeButton(R.string.all_cancel, null);
    adBuilder.create().show();

  }

  /**
   * Only CMD_XML messages are handled. Device-list pages, edit and delete results and control
   * results are told apart by the reply's last array label, and the callback always returns false.
   */
  private Handler m_handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case MsgDefined.CMD_XML:
          StructDocument structDocument = (StructDocument) msg.obj;
          Document document = structDocument.getDocument();
          // 数组标签
          String[] label = structDocument.getArrayLabels();
          // Assumes the reply has at least one array label; an empty array would throw here.
          String lastLabel = label[label.length - 1];
          if ("DevList".equals(lastLabel)) {
            // Rows are rebuilt from everything gathered so far, so each page redraws the whole
            // list and not only its new entries.
            m_listData.clear();
            int s32Offset = getOffset(document);
            // Offset 0 marks the first page of a listing, so the results of any earlier listing
            // are dropped.
            if (s32Offset == 0) {
              m_s32Offset = 0;
              m_listAreaDev.clear();
            }
            // 解析设备Map
            HashMap<String, Object> devMap = XmlDevice.parseLnSnList(document, label, "DevNo");
            // A page that cannot be parsed returns here, leaving the loading dialog open and the
            // rows already cleared.
            if (devMap == null) {
              return false;
            }

            List<HashMap<String, Object>> listDevice = new ArrayList<>();
            // 筛选设备类型为0的设备
            for (Map.Entry<String, Object> entry : devMap.entrySet()) {
              // Every entry counts, including non-switches, so the next offset matches the
              // position on the server. Example: Total 25 and a first page of 10 entries holding 3
              // switches give m_s32Offset 10, so the next request uses offset 10.
              m_s32Offset++;
              HashMap<String, Object> hmDevice = (HashMap<String, Object>) entry.getValue();

              String strDevType = (String) hmDevice.get("DevType");
              int devType = 0;
              try {
                // A DevType that cannot be parsed leaves devType at 0, and the entry is kept only
                // if 0 equals DEVICE_SWITCH.
                devType = Integer.parseInt(XmlDevice.getStrValue(strDevType));
              } catch (NumberFormatException e) {
                e.printStackTrace();
              }
              if (devType == SmartHomeDefined.DEVICE_SWITCH) {
                listDevice.add(hmDevice);
              }
            }

            m_listAreaDev.addAll(listDevice);// 添加到区域设备列表中

            m_listData.addAll(classifyDeviceByTypeEx(m_listAreaDev));// 添加到数据列表中

            m_smartDeviceAdapter.notifyDataSetChanged(m_listData);

            // Keep requesting pages until the received count reaches Total or a page comes back
            // empty. A missing Total reads as 0 and ends paging after one page. The loading dialog
            // stays open across pages.
            if (!devMap.isEmpty() && m_s32Offset > 0 && m_s32Offset < getTotal(document)) {
              reqDeviceList(m_s32Offset);
            } else {
              // 关闭loading
              if (m_dialogWait.isShowing()) {
                m_dialogWait.dismiss();
              }
            }
          } else if ("DelDev".equals(lastLabel) || "EditDev".equals(lastLabel)) {
            // 关闭loading
            if (m_dialogWait.isShowing()) {
              m_dialogWait.dismiss();
            }
            // On success the whole list is requested again from offset 0 so the rename or deletion
            // shows up.
            boolean isReqSuccess = XmlDevice.parseReqIsSuccess(document, label);
            if (isReqSuccess) {
              ToastUtil.showTips(R.string.all_ctrl_success);
              reqDeviceList(0);

            } else {
              ToastUtil.showTips(R.string.all_ctrl_fail);
            }
          }  else if ("CtrlDev".equals(lastLabel)) {
            // On success the loading dialog stays open until the status broadcast arrives. On
            // failure the rows are redrawn from their unchanged stored status.
            boolean isReqSuccess = XmlDevice.parseReqIsSuccess(document, label);
            if (!isReqSuccess) {
              // 关闭loading
              if (m_dialogWait.isShowing()) {
                m_dialogWait.dismiss();
              }
              ToastUtil.showTips(R.string.all_ctrl_fail);
              // 刷新设备列表
              m_smartDeviceAdapter.notifyDataSetChanged();
            }
            break;

          } else {
            LogUtil.d("lastLabel is " + lastLabel);
          }
          break;
        default:
          break;
      }

      return false;
    }
  });

  /**
   * Reads Total from /Root/Home/DevList; a missing node or an XPath error gives 0.
   */
  private int getTotal(Document document) {
    int s32Total = 0;
    // 创建XPath
    XPath xPath = XPathFactory.newInstance().newXPath();
    try {
      // Total
      Node node = (Node) xPath.evaluate("/Root/Home/DevList/Total", document, XPathConstants.NODE);
      if (node != null) {
        s32Total = XmlDevice.getResultInt(node);
      }
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
    return s32Total;
  }

  /**
   * Reads the reply's Offset the same way; a missing node gives 0, which m_handler treats as the
   * first page and uses to reset its accumulators.
   */
  private int getOffset(Document document) {
    int s32Total = 0;
    // 创建XPath
    XPath xPath = XPathFactory.newInstance().newXPath();
    try {
      // Offset
      Node node = (Node) xPath.evaluate("/Root/Home/DevList/Offset", document, XPathConstants.NODE);
      if (node != null) {
        s32Total = XmlDevice.getResultInt(node);
      }
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
    return s32Total;
  }

  /**
   * The loading dialog is dismissed before the window goes away, because it may still be open
   * while a request is pending.
   */
  @Override
  protected void onDestroy() {
    if (m_broadcastReceiverNotice != null) {
      unregisterReceiver(m_broadcastReceiverNotice);
    }

    // 关闭loading
    if (m_dialogWait.isShowing()) {
      m_dialogWait.dismiss();
    }
    super.onDestroy();
  }

  private BroadcastReceiver m_broadcastReceiverNotice = new BroadcastReceiver() {
    // Handles JSON status pushes for this host only. Every row whose DevNo matches the pushed
    // DevNo (or the last control target when DevNo is absent) gets each channel's OnOffStatus from
    // Status.Array. A header row shares its device map with a device row, so the same map can be
    // written twice.
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (TextUtils.isEmpty(action)) {
        return;
      }

      switch (action) {
        case "ACTION_SUB_DEV_ALARM_JSON": // json报警
          String strJsonAlarm = intent.getStringExtra("IT_ALARM_INFO");
          try {
            JSONObject jsonObject = new JSONObject(strJsonAlarm);
            String strID = jsonObject.getString("Id");

            if (m_strDevId.equals(strID)) {
              for (int i = 0; i < m_listData.size(); i++) {

                HashMap<String, Object> devMap = m_listData.get(i).getDevMap();

                String strDevNo = (String) devMap.get("DevNo");
                int s32DevNo = XmlDevice.getS32Value(strDevNo);

                // Missing Id, Status or Array, or a non-JSON extra, throws and is caught below, so
                // no later row is updated.
                JSONObject jsonStatus = jsonObject.getJSONObject("Status");

                if (!jsonStatus.isNull("DevNo")) {
                  m_s32CtrlDevNo = jsonStatus.getInt("DevNo");
                }
                if (s32DevNo == m_s32CtrlDevNo) {
                  // The success toast appears only while a request's loading dialog is open, so
                  // pushes that arrive without a local action stay silent.
                  if (m_dialogWait.isShowing()) {
                    // 关闭loading
                    m_dialogWait.dismiss();
                    ToastUtil.showTips(R.string.all_ctrl_success);
                  }
                  JSONArray jsonArray = jsonStatus.getJSONArray("Array");
                  List<HashMap<String, String>> listSn = (List<HashMap<String, String>>) devMap.get("Sn");

                  // Channels are copied only when the array length equals the stored channel count
                  // and that count is 1 to 3. With other counts the rows are still redrawn but
                  // nothing changes.
                  if (jsonArray.length() == listSn.size()) {
                    switch (listSn.size()) {
                      case 1: {
                        JSONObject jsonArrayObject1 = (JSONObject) jsonArray.get(0);
                        HashMap<String, String> snChannel1 = listSn.get(0);
                        snChannel1.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject1.getInt("OnOffStatus")));
                        break;
                      }

                      case 2: {
                        JSONObject jsonArrayObject1 = (JSONObject) jsonArray.get(0);
                        HashMap<String, String> snChannel1 = listSn.get(0);
                        snChannel1.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject1.getInt("OnOffStatus")));

                        JSONObject jsonArrayObject2 = (JSONObject) jsonArray.get(1);
                        HashMap<String, String> snChannel2 = listSn.get(1);
                        snChannel2.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject2.getInt("OnOffStatus")));
                        break;
                      }
                      case 3: {
                        JSONObject jsonArrayObject1 = (JSONObject) jsonArray.get(0);
                        HashMap<String, String> snChannel1 = listSn.get(0);
                        snChannel1.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject1.getInt("OnOffStatus")));

                        JSONObject jsonArrayObject2 = (JSONObject) jsonArray.get(1);
                        HashMap<String, String> snChannel2 = listSn.get(1);
                        snChannel2.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject2.getInt("OnOffStatus")));

                        JSONObject jsonArrayObject3 = (JSONObject) jsonArray.get(2);
                        HashMap<String, String> snChannel3 = listSn.get(2);
                        snChannel3.put("OnOffStatus", XmlDevice.setS32Value(jsonArrayObject3.getInt("OnOffStatus")));
                        break;
                      }
                    }

                    // 刷新设备列表
                    m_smartDeviceAdapter.notifyDataSetChanged();

                  }
                }
              }
            }

          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }
  };

  /**
   * 注册广播接收器
   */
  private void registerBroadcastReceiver() {
    // 添加通知监听
    BroadcastReceiverUtil.initBroadcastReceiver(this, new String[]{"ACTION_SUB_DEV_ALARM_JSON"},
        m_broadcastReceiverNotice);
  }

  /**
   * Index is the channel number and status the requested on/off value. The device number is stored
   * after sending so that the status broadcast can be matched.
   */
  private void reqCtrlDev(int s32DevNo, int index, int status) {
    // 显示loading
    m_dialogWait.show();

    HashMap<String, String> hmData = new HashMap<>();
    hmData.put("Index", XmlDevice.setS32Value(index));
    hmData.put("DevNo", XmlDevice.setS32Value(s32DevNo));
    hmData.put("OnOffStatus", XmlDevice.setS32Value(status));
    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "CtrlDev", hmData);
    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
    m_s32CtrlDevNo = s32DevNo;
  }

  /**
   * Offset 0 starts a new listing. The reply is asked to include Total, Ln and Offset, which
   * m_handler uses for paging.
   */
  private void reqDeviceList(int s32Offset) {
    // 显示loading
    m_dialogWait.show();
    HashMap<String, String> hmList = new HashMap<>();
    hmList.put("Offset", XmlDevice.setS32Value(s32Offset));

    byte[] data = XmlDevice.setSimplePara(m_strDevId, "Home", "DevList", hmList, new String[]{"Total", "Ln", "Offset"});
    NetManage.getSingleton().reqTap(data, MsgDefined.CMD_CMS_SMART_CMD);
  }

}
