/*
 * Screen for the IP cameras attached to one device, whose id arrives as IT_DEV_ID. Long-pressing a
 * row toggles a popup of edit, delete and cancel choices over a mask view and records the pressed
 * position. A deletion is a Host IpcDel XML request sent through NetManage, followed by a loading
 * dialog. m_handler picks out the IpcDel reply, closes that dialog and refreshes the list adapter,
 * while network timeouts are reported by a toast.
 */
package com.activity.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.activity.defense.MaBaseActivity;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.PopupView;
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
import java.util.Map;

public class MaIpcListActivity extends MaBaseActivity {
    private ImageView m_ivMore;
    private ListView m_lvIpc;
    private String m_strDevId;
    private LoadingDialog m_dialogWait;
    private AdapterIpc m_adapterIpc;

    private ListView m_popupListView;
    private PopupView m_popupView;
    private View m_viewMask;
    private LinearLayout m_layoutPopup;
    /**
     * Set on each long press; it holds the row that the popup's choices apply to.
     */
    private int m_s32OperateIndex;// 操作选项所在的位置

    /**
     * Each row it draws uses the common horizontal layout with the IPC icon as background.
     */
    public class AdapterIpc extends BaseAdapter {
        private Context m_context;
        private LayoutInflater m_inflater;
        private String[] m_arrayMoudleDescription;
        private String[] m_arrayMoudle;
        private int[] m_arrayIconIds;

        public AdapterIpc(Context context) {
            this.m_context = context;
            m_inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int s32Position) {
            return s32Position;
        }

        @Override
        public long getItemId(int s32Position) {
            return s32Position;
        }

        @Override
        public View getView(int s32Position, View convertView, ViewGroup parent) {
            View view = m_inflater.inflate(R.layout.item_common_h, null);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            ivIcon.setBackgroundResource(R.drawable.index_module_ipc);
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        setBackButton();
        setTitle(R.string.all_ipc);
        // Registered before any request goes out, so IpcDel replies reach this screen.
        NetManage.getSingleton().registerHandler(m_handler);
        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        m_ivMore = (ImageView) findViewById(R.id.iv_more);
        m_ivMore.setVisibility(View.VISIBLE);
        m_ivMore.setImageResource(R.drawable.all_add_black);
        m_ivMore.setOnClickListener(m_onClickListener);
        m_lvIpc = (ListView) findViewById(R.id.lv_setting_system);
        initPopupView();
        m_adapterIpc = new AdapterIpc(this);
        m_lvIpc.setAdapter(m_adapterIpc);
        m_lvIpc.setOnItemClickListener(m_onItenClickListener);
        m_lvIpc.setOnItemLongClickListener(m_onItemLongClickListener);
        // Wait dialog opened by the delete confirmation and closed when the IpcDel reply arrives.
        m_dialogWait = new LoadingDialog(MaIpcListActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers on each return to the front, then redraws the list.
        NetManage.getSingleton().registerHandler(m_handler);
        m_adapterIpc.notifyDataSetChanged();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_CMS_SMART_CMD:
                    StructDocument sd = (StructDocument) msg.obj;
                    // Replies without a document or without a label array are ignored.
                    if (sd == null) {
                        return false;
                    }
                    String[] label = sd.getArrayLabels();
                    if (label == null) {
                        return false;
                    }
                    // The last label names the command; only IpcDel replies are acted on here.
                    String lastLabel = label[label.length - 1];
                    if (lastLabel.equals("IpcDel")) {
                        dismissDialogWait();
                        processIpcDel(sd);
                    }
                    break;

                case MsgDefined.CMD_TIME_OUT:
                    ToastUtil.showTips(R.string.all_network_timeout);
                    break;
                default:
                    // Any other message id is only logged.
                    LogUtil.d("CMD = " + msg.what);
                    break;
            }
            return false;
        }
    });

    AdapterView.OnItemClickListener m_onItenClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
        }
    };

    AdapterView.OnItemLongClickListener m_onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int s32Position, long id) {
            // 显示操作选项
            if (m_popupView.isShow()) {
                m_popupView.dismiss();
            } else {
                m_popupView.show();
            }
            m_s32OperateIndex = s32Position;
            // Returning true consumes the press, so the item click listener does not also fire.
            return true;
        }
    };

    private void processIpcDel(StructDocument stDocument) {
        // Closes the wait dialog if it exists, then refreshes the list.
        if (m_dialogWait != null) {
            m_dialogWait.dismiss();
        }
        m_adapterIpc.notifyDataSetChanged();
    }

    private void deleteItem(String strDid) {
        // Null or empty ids are rejected before any request is sent.
        if (strDid == null || strDid.equals(""))
            return;
        // Sends an IpcList list request first and then the IpcDel request, both as
        // CMD_CMS_SMART_CMD.
        byte[] bList = XmlDevice.getList(m_strDevId, 0, "IpcList");
        NetManage.getSingleton().reqTap(bList, MsgDefined.CMD_CMS_SMART_CMD);

        HashMap<String, String> hmDatas = new HashMap<String, String>();
        // Did is encoded as STR,<byte length>|<id>; for example, the id AB12 gives STR,4|AB12. The
        // length counts bytes in the default charset, so a non-ASCII id counts more than its
        // number of characters.
        hmDatas.put("Did", "STR," + strDid.getBytes().length + "|" + strDid);

        byte[] bXmlDoc = XmlDevice.setSimplePara(m_strDevId, "Host", "IpcDel", hmDatas, null);
        NetManage.getSingleton().reqTap(bXmlDoc, MsgDefined.CMD_CMS_SMART_CMD);
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Tapping outside the popup closes it if it is open.
                case R.id.view_mask:// 弹窗外面部分
                    if (m_popupView.isShow()) {
                        m_popupView.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int s32RequestCode, int s32ResultCode, Intent it) {
        super.onActivityResult(s32RequestCode, s32ResultCode, it);
    }

    public void showUserDialog(final String strDid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaIpcListActivity.this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage(getString(R.string.dialog_message_delete_dev));
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Uses the same Did encoding as deleteItem; the wait dialog opens once the request
                // is sent and closes on the IpcDel reply.
                dialog.cancel();
                HashMap<String, String> hmDatas = new HashMap<String, String>();
                hmDatas.put("Did", "STR," + strDid.getBytes().length + "|" + strDid);
                byte[] bXmlDoc = XmlDevice.setSimplePara(m_strDevId, "Host", "IpcDel", hmDatas, null);
                NetManage.getSingleton().reqTap(bXmlDoc, MsgDefined.CMD_CMS_SMART_CMD);
                m_dialogWait.show();
            }
        });
        // Cancel has no listener and only closes the dialog.
        builder.setNegativeButton(R.string.all_cancel, null);
        builder.create().show();
    }

    private void initPopupView() {
        m_viewMask = findViewById(R.id.view_mask);
        m_layoutPopup = (LinearLayout) findViewById(R.id.layout_popup);
        // The popup is placed inside layout_popup, and view_mask is the area outside it whose
        // click closes it.
        m_popupView = new PopupView(this, R.layout.layout_popup_listview);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        m_popupView.setLayoutParams(layoutParams);
        m_layoutPopup.addView(m_popupView);
        ViewUtil.setViewListener(this, R.id.view_mask, m_onClickListener);
        m_popupListView = (ListView) m_popupView.getView().findViewById(R.id.lv_list);

        // ListView的数据
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        Map<String, String> map = null;
        map = new HashMap<String, String>();
        map.put("name", getString(R.string.all_edit));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("name", getString(R.string.all_del));
        list.add(map);

        map = new HashMap<String, String>();
        map.put("name", getString(R.string.all_cancel));
        list.add(map);

        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.item_simple_text, new String[] { "name" },
                new int[] { R.id.tv_name });
        m_popupListView.setAdapter(adapter);
        m_popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int s32Position, long id) {
                m_popupView.dismiss();
            }
        });

        // Mask visibility follows the popup: visible while it is shown, gone once it is dismissed.
        m_popupView.setOnStatusListener(new PopupView.onStatusListener() {

            @Override
            public void onShow() {
                m_viewMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                m_viewMask.setVisibility(View.GONE);
            }
        });
    }

    private void dismissDialogWait() {
        // Dismisses only when the dialog exists and is showing.
        if (m_dialogWait != null && m_dialogWait.isShowing()) {
            m_dialogWait.dismiss();
        }
    }
}
