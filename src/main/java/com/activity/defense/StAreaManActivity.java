/*
 * Shows the account's area hierarchy as a tree list and lets the user add, rename and delete areas
 * through JSON commands sent to the server via NetManage. The get… methods build the requests, and
 * the replies come back to m_handler as CMD_JSON messages. A successful query reply rebuilds the
 * three area lists, stores them in MaApplication and the database, and redraws through updateList.
 * A long press on a node opens a choice dialog: nodes without a parent offer add, the others edit
 * or delete, and any successful add, delete or edit reply triggers a fresh area query. A pull-down
 * also re-queries, and m_handlerUi stops the spinner ten seconds later if it is still showing.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.custom.TreeBean;
import com.tech.custom.TreeListViewAdapter;
import com.tech.custom.TreeNode;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StAreaManActivity  extends MaBaseActivity
{
    private ListView m_lvArea;
    /**
     * True from a swipe gesture until either the query reply or the ten-second timer handles it;
     * both handlers check it to decide whether the spinner is theirs to stop.
     */
    private boolean m_bIsPullDownRefresh = false;
    /**
     * Set when a query is sent and checked by getTreetData, which sends nothing while it is set;
     * it is cleared only by a successful query reply or by m_handlerUi when the spinner is still
     * showing.
     */
    private boolean m_bIsDevListUpdating = false;
    private SwipeRefreshLayout m_srlAreaDev;
    private TreeListViewAdapter<TreeBean> m_adapterAreaTree;
    private MaDataBase m_dataBase;
    private Context m_context;
    /**
     * Handed to the tree adapter in updateList; it receives a copy of m_listTreeBeanArea after
     * each successful query.
     */
    private ArrayList<TreeBean> m_listTreeBeanAreaData;                    /* 树节点信息 */
    private List<TreeBean> m_listTreeBeanArea;
    /**
     * Holds the same areas as m_listTreeBeanArea, but as string maps with NodeName, NodeId,
     * ParentId and Depth, for MaApplication and the database.
     */
    private List<HashMap<String, Object>> m_listMapMainArea;                 /* 主界面信息 */

    /**
     * Receives server replies; msg.obj is the reply as a JSON string whose Cmd selects the case
     * and whose Ack of 0 means success.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            int i;
            LogUtil.d("handleMessage()");
            switch (msg.what)
            {
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try
                    {
                        JSONObject jsonObject = new JSONObject(strJson);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd)
                        {
                            case MsgDefined.JSON_SERVER_QUERY_AREA:
                                if (0 == s32Ack)
                                {
                                    m_bIsDevListUpdating = false;
                                    m_listTreeBeanAreaData.clear();
                                    m_listTreeBeanArea.clear();
                                    m_listMapMainArea.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("L");
                                    // Each entry of L becomes one row, e.g.
                                    // {"Name":"Hall","Depth":1,"AreaId":5,"ParentId":1} gives the
                                    // map NodeId "5", ParentId "1", Depth "1" and TreeBean(5, 1,
                                    // "Hall", null); Depth is kept only in the map.
                                    for (i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject jsonItemArea = jsonArray.getJSONObject(i);
                                        String name = jsonItemArea.getString("Name");
                                        int Depth = jsonItemArea.getInt("Depth");
                                        int AreaId = jsonItemArea.getInt("AreaId");
                                        int ParentId = jsonItemArea.getInt("ParentId");

                                        HashMap<String, Object> itemMap = new HashMap<String, Object>();
                                        itemMap.put("NodeName", name);
                                        itemMap.put("NodeId", Integer.toString(AreaId));
                                        itemMap.put("ParentId", Integer.toString(ParentId));
                                        itemMap.put("Depth", Integer.toString(Depth));

                                        m_listMapMainArea.add(itemMap);
                                        m_listTreeBeanArea.add(new TreeBean(AreaId, ParentId, name, null));

                                    }
                                    // App-wide state and the database get the new list before the
                                    // view is rebuilt.
                                    MaApplication.setMainAreaList(m_listMapMainArea);
                                    MaApplication.setIsUpdateAreaDevList(true);
                                    m_dataBase.insertAreaInfo(m_listMapMainArea);

                                    m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
                                    updateList();
                                    // Only a swipe-started query stops the spinner here; an
                                    // ordinary query leaves it alone.
                                    if (m_bIsPullDownRefresh)
                                    {
                                        m_bIsPullDownRefresh = false;
                                        m_srlAreaDev.setRefreshing(false);
                                    }
                                }
                                break;

                            case MsgDefined.JSON_SERVER_ADD_AREA:
                            case MsgDefined.JSON_SERVER_DEL_AREA:
                            case MsgDefined.JSON_SERVER_EDIT_AREA:
                                // After a change the whole tree is re-queried rather than patched
                                // locally; getTreetData skips this if an earlier query is still
                                // pending.
                                if (0 == s32Ack)
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    getTreetData();
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    break;
                default:

                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume()
    {
        // m_handler is registered here as well as in onCreate, so server replies reach it after
        // each resume.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    // 定时器，10秒后强制停止刷新视图
    private Handler m_handlerUi = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Acts only if the swipe flag is still set, meaning the query reply has not arrived;
            // clearing m_bIsDevListUpdating as well lets the next swipe send a new query.
            if (m_bIsPullDownRefresh)
            {
                if (m_srlAreaDev.isRefreshing())
                {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.area_management);
        // The layout holds two refresh containers; this screen hides srl_area_dev and shows
        // srl_area.
        findViewById(R.id.srl_area_dev).setVisibility(View.GONE);
        findViewById(R.id.srl_area).setVisibility(View.VISIBLE);
        m_lvArea = (ListView) findViewById(R.id.lv_area_dev);
        m_dataBase = new MaDataBase();
        setBackButton();
        // initData must run after m_lvArea is found, because it attaches the scroll listener to
        // that list.
        initData();
        getTreetData();
        TextView timerView = (TextView)findViewById(R.id.tv_tips);
        timerView.setText(R.string.tip_edit_del);

        m_context = MaApplication.getContext();
        m_listTreeBeanAreaData = new ArrayList<TreeBean>();
        m_listTreeBeanArea = new ArrayList<TreeBean>();
        m_listMapMainArea = new ArrayList<HashMap<String, Object>>();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Asks for up to 1000 areas starting at offset 0 for the current account, which is sent both
     * as Id and as Account.
     */
    public void getTreetData(){
        if(m_bIsDevListUpdating) /* 针对查询的返回比较慢的情况 */
        {
            return;
        }
        // Set before sending, so a second call made while the reply is still outstanding returns
        // at the guard above.
        m_bIsDevListUpdating = true;
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_QUERY_AREA);
            jsonObj.put("Id", MaApplication.getAccount());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_QUERY_AREA");   /* 不翻译 */
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("Offset", 0);
            jsonObj.put("Count", 1000);

            // The JSON text is encoded with the platform default charset before being handed to
            // NetManage.
            byte[] byteArray = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byteArray, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends an add request with the new area's name under parentId; the reply is handled by the
     * shared add, delete and edit case in m_handler.
     */
    public void getAddArea(String name, int parentId){
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_ADD_AREA);
            jsonObj.put("Id", MaApplication.getAccount());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_ADD_AREA");   /* 不翻译 */
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("Name", name);
            jsonObj.put("ParentId", parentId);

            byte[] byteArray = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byteArray, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Sends a delete request for areaId with the same header fields as the other requests.
     */
    public void getDelArea(int areaId){
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_DEL_AREA);
            jsonObj.put("Id", MaApplication.getAccount());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_DEL_AREA");   /* 不翻译 */
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("AreaId", areaId);

            byte[] byteArray = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byteArray, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a rename request setting Name on areaId.
     */
    public void getEditArea(String name, int areaId){
        try
        {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("Cmd", MsgDefined.JSON_SERVER_EDIT_AREA);
            jsonObj.put("Id", MaApplication.getAccount());
            jsonObj.put("User", 0);
            jsonObj.put("Def", "JSON_SERVER_EDIT_AREA");   /* 不翻译 */
            jsonObj.put("Account", MaApplication.getAccount());
            jsonObj.put("AreaId", areaId);
            jsonObj.put("Name", name);

            byte[] byteArray = jsonObj.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byteArray, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void initData()
    {
        LogUtil.d("initData()");
        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The flag is set before the query goes out so the reply handler knows to stop the
                // spinner; the delayed message is the fallback, and its what value is ignored by
                // m_handlerUi.
                m_bIsPullDownRefresh = true;
                getTreetData();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });

        m_lvArea.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Saves the first visible row in MaApplication so updateList can scroll back to it
                // after a rebuild.
                int s32FirstItemId = view.getFirstVisiblePosition();
                MaApplication.setMainListViewPosition(s32FirstItemId);
            }
        });

    }

    /**
     * Builds a new adapter from m_listTreeBeanAreaData on every call and reattaches both listeners
     * to it; if construction throws, the list keeps its previous adapter.
     */
    private void updateList()
    {
        LogUtil.d("updateList()");
        try
        {
            m_adapterAreaTree = new TreeListViewAdapter<TreeBean>(m_lvArea, m_context, m_listTreeBeanAreaData, 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }

        m_lvArea.setAdapter(m_adapterAreaTree);

        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
        {
            // Taps within 1000 ms of the last accepted tap are ignored, e.g. taps at 5000, 5800
            // and 6100 ms: 5800 is only 800 ms later and is dropped, 6100 is 1100 ms later and is
            // accepted.
            private final int MIN_CLICK_DELAY_TIME = 1000;
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode node, int position)
            {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME)
                {
                    // The time is recorded before the network check, so a tap made while offline
                    // still starts the debounce window.
                    s64LastClickTime = s64CurrentTime;
                    if (!AppUtil.isNetworkConnected())
                    {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }

                    node.getHmData();
                }
            }
        });

        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener()
        {

            // A node without a parent gets type 1, which offers only add; any other node gets type
            // 2, which offers edit and delete.
            @Override
            public void onLongClick(TreeNode node, int position)
            {
                // 长按弹出操作选择对话框
                if(node.getParent() == null){
                    showDialogSelect(1,node.getId(), node.getName());
                }else{
                    showDialogSelect(2,node.getId(), node.getName());
                }
                LogUtil.d("onLongClick() " + node.getName() + " " + node.getId());
            }
        });

        // The saved row is restored only when it is non-zero and within the list size, e.g. a
        // saved 12 with 8 rows is skipped.
        int position = MaApplication.getMainListViewPosition();
        if ((0 != position) && (m_listTreeBeanAreaData.size() >= position))
        {
            m_lvArea.setSelection(position);
        }
    }
    /**
     * 长按弹出对话框
     * @param type  1:区域  2：节点
     * @param NodeCode 节点编码
     */
    private void showDialogSelect(int type, int NodeCode, String name){
        // Type 1 shows a one-item list; type 2 shows two items where index 0 opens the edit dialog
        // and any other index deletes at once, with no confirmation.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if(type == 1){
            builder.setItems(new String[]{getString(R.string.all_add)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showDialogAdd(NodeCode);
                }
            });
        }
        if(type == 2){
            builder.setItems(new String[]{getString(R.string.all_edit), getString(R.string.all_del)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(i == 0){
                        showDialogEdit(NodeCode, name);
                    }else{
                        getDelArea(NodeCode);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * 添加对话框
     * @param NodeCode  上层节点编号
     */
    private void showDialogAdd(int NodeCode){
        // The entered text is sent as typed, including when it is empty, and NodeCode becomes the
        // new area's ParentId.
        View addAreaDialog = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(addAreaDialog);
        final EditText editText = (EditText) addAreaDialog.findViewById(R.id.add_area);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getAddArea(editText.getText().toString(), NodeCode);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 编辑对话框
     * @param areaId 节点编码
     */
    private void showDialogEdit(int areaId, String name){
        // Reuses the add layout; the text entered becomes the new Name for areaId.
        View addAreaDialog = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(addAreaDialog);
        final EditText editText = (EditText) addAreaDialog.findViewById(R.id.add_area);

        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getEditArea(editText.getText().toString(), areaId);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }
}
