/*
 * Android screen that loads the account's area tree from the server, shows it in a tree list and
 * lets the user add, rename or delete areas. Each request is a JSON command sent through the
 * NetManage singleton, and every reply arrives on m_handler. A successful query rebuilds the area
 * lists, caches them in MaApplication and the database, and recreates the list adapter. A
 * successful add, edit or delete sends a fresh query. m_bIsDevListUpdating blocks repeat queries,
 * and m_handlerUi ends a pull-to-refresh that has had no reply after ten seconds.
 */
package com.activity.newapp;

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
import com.activity.defense.MaBaseActivity;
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

public class StNewAreaManActivity extends MaBaseActivity
{
    private TreeListViewAdapter<TreeBean>       m_adapterAreaTree;
    /**
     * True while an area query is in flight, and getTreetData returns at once while it is set.
     * Only a successful query reply or the pull-to-refresh timeout in m_handlerUi clears it.
     */
    private boolean                             m_bIsDevListUpdating;
    /**
     * Set when the user pulls to refresh, so that whichever comes first, the query reply or the
     * timeout, stops the spinner and clears the flag.
     */
    private boolean                             m_bIsPullDownRefresh;
    private Context                             m_context;
    private MaDataBase                          m_dataBase;
    private List<HashMap<String, Object>>       m_listMapMainArea;           //保存原始区域数据

    /**
     * Working list that each query reply fills node by node before its contents are copied into
     * m_listTreeBeanAreaData for the adapter.
     */
    private List<TreeBean>                      m_listTreeBeanArea;
    private ArrayList<TreeBean>                 m_listTreeBeanAreaData;      //显示区域方式
    private ListView                            m_lvArea;
    private SwipeRefreshLayout                  m_srlAreaDev;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.area_management);

        // This layout is shared with other screens. Only the area refresh container, which holds
        // the area list, is shown here.
        findViewById(R.id.srl_area_dev).setVisibility(View.GONE);
        findViewById(R.id.srl_area).setVisibility(View.VISIBLE);
        m_lvArea = (ListView) findViewById(R.id.lv_area_dev);

        // Created before initData and getTreetData because the query reply handler writes the area
        // list into this database object.
        m_dataBase = new MaDataBase();

        setBackButton();
        initData();
        getTreetData();
        TextView tvTips = (TextView) findViewById(R.id.tv_tips);
        tvTips.setText("提示：长按可以编辑/删除区域！不可越级操作！");

        m_context = MaApplication.getContext();
        // The lists are created before m_handler is registered below, because the query reply
        // handler clears and fills them.
        m_listTreeBeanAreaData = new ArrayList<>();
        m_listTreeBeanArea = new ArrayList<>();
        m_listMapMainArea = new ArrayList<>();

        NetManage.getSingleton().registerHandler(m_handler);
    }

    public void getTreetData()
    {
        // Only one area query is allowed in flight; a pull-to-refresh or post-edit query that
        // arrives meanwhile is dropped, not queued.
        if (m_bIsDevListUpdating)
        {
            return;
        }
        m_bIsDevListUpdating = true;
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_AREA);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_QUERY_AREA");
            jsonObject.put("Account", MaApplication.getAccount());
            // Asks for up to 1000 areas starting at the first, so a single reply carries the whole
            // tree the screen needs.
            jsonObject.put("Offset", 0);
            jsonObject.put("Count", 1000);

            // Uses the platform default charset for the request bytes. The reply comes back later
            // as a CMD_JSON message on m_handler, not from this call.
            byte[] reqJsonBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqJsonBytes, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends an add-area request with the new name under parent pid. The outcome is handled by the
     * shared add/edit/delete case in m_handler.
     */
    public void getAddArea(String name, int pid)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_ADD_AREA);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_ADD_AREA");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("Name", name);
            jsonObject.put("ParentId", pid);

            byte[] reqJsonBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqJsonBytes, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a delete request for areaId. The tree refreshes only after the server acknowledges
     * with Ack 0.
     */
    public void getDelArea(int areaId)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_AREA);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_DEL_AREA");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("AreaId", areaId);

            byte[] reqJsonBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqJsonBytes, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a rename request for areaId. An empty name is sent as typed, since the text is not
     * checked first.
     */
    public void getEditArea(String name, int areaId)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_EDIT_AREA);
            jsonObject.put("Id", MaApplication.getAccount());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_EDIT_AREA");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("AreaId", areaId);
            jsonObject.put("Name", name);

            byte[] reqJsonBytes = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(reqJsonBytes, MsgDefined.CMD_CMS_JSON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void initData()
    {
        LogUtil.d("initData()");

        /***********************************
         *SwipeRefreshLayout 下拉刷新 开始
         **********************************/
        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // A pull sets m_bIsPullDownRefresh, sends a query, and arms a ten-second fallback on
        // m_handlerUi in case no reply ever stops the spinner.
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                m_bIsPullDownRefresh = true;
                getTreetData();
                m_handlerUi.sendEmptyMessageDelayed(0, 10000);
            }
        });
        /***********************************
         *SwipeRefreshLayout 下拉刷新 结束
         **********************************/

        m_lvArea.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int s32ScrollState)
            {
                // Records the first visible row in MaApplication whenever scrolling starts or
                // stops, so updateList can restore that row after the adapter is rebuilt.
                MaApplication.setMainListViewPosition(absListView.getFirstVisiblePosition());
            }

            @Override
            public void onScroll(AbsListView absListView, int s32FirstVisibleItem, int s32VisibleItemCount, int s32TotalItemCount)
            {

            }
        });
    }

    //更新列表数据
    private void updateList()
    {
        LogUtil.d("updateList()");
        try
        {
            // A new adapter is built from m_listTreeBeanAreaData on every query reply. If
            // construction throws, the list keeps its previous adapter and no listeners are
            // attached.
            m_adapterAreaTree = new TreeListViewAdapter<>(m_lvArea, m_context, m_listTreeBeanAreaData, 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        m_lvArea.setAdapter(m_adapterAreaTree);
        //添加点击监听器
        m_adapterAreaTree.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
        {
            // Debounces taps: a tap less than 1000 ms after the last accepted one is ignored. For
            // example, taps at 0 ms and 600 ms count once, and a third at 1200 ms counts again.
            private final int MIN_CLICK_DELAY_TIME = 1000;          //1秒
            private long s64LastClickTime = 0;

            @Override
            public void onClick(TreeNode Node, int position)
            {
                long s64CurrentTime = Calendar.getInstance().getTimeInMillis();
                if (s64CurrentTime - s64LastClickTime > MIN_CLICK_DELAY_TIME)
                {
                    s64LastClickTime = s64CurrentTime;
                    // The network check runs only after the tap has passed the debounce, and an
                    // offline tap still updates s64LastClickTime.
                    if (!AppUtil.isNetworkConnected())
                    {
                        ToastUtil.showTips(R.string.alert_network_connect_fail);
                        return;
                    }
                    Node.getHmData();
                }
            }
        });

        //添加长点击监听器
        m_adapterAreaTree.setOnTreeNodeLongClickListener(new TreeListViewAdapter.OnTreeNodeLongClickListener()
        {
            @Override
            public void onLongClick(final TreeNode Node, final int position)
            {
                // Top-level nodes, which have no parent, offer only Add; any child node offers
                // Edit and Delete. This matches the tip shown in onCreate.
                if (Node.getParent() == null)
                {
                    showDialogSelect(1, Node.getId(), Node.getName());
                }
                else
                {
                    showDialogSelect(2, Node.getId(), Node.getName());
                }
                LogUtil.d("onLongClick() " + Node.getName() + " " + Node.getId());
            }
        });

        //列表滚动到指定位置
        int s32NodePos = MaApplication.getMainListViewPosition();
        // Restores the saved scroll row only when it is non-zero and does not exceed the node
        // count. For example, a saved row 5 with 12 nodes scrolls to row 5, while with 3 nodes it
        // is skipped.
        if (s32NodePos != 0)
        {
            int s32TotalNode = m_listTreeBeanAreaData.size();
            if (s32TotalNode >= s32NodePos)
            {
                m_lvArea.setSelection(s32NodePos);
            }
        }
    }

    /**
     * flag 1 builds a one-item Add menu for the node, and flag 2 builds a two-item Edit/Delete
     * menu. Any other value would show an empty dialog.
     */
    private void showDialogSelect(int flag, final int s32NodeCode, final String name)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (flag == 1)
        {
            String[] items = {getString(R.string.all_add)};
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    showDialogAdd(s32NodeCode);
                }
            });
        }
        if (flag == 2)
        {
            String[] items = {getString(R.string.all_edit), getString(R.string.all_del)};
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Item 0 is Edit and item 1 is Delete, following the order of the items array.
                    // Delete is sent at once, with no second prompt.
                    if (which == 0)
                    {
                        showDialogEdit(s32NodeCode, name);
                    }
                    else
                    {
                        getDelArea(s32NodeCode);
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * NodeCode becomes the ParentId of the new area, so the new area is created one level under
     * the long-pressed node.
     */
    private void showDialogAdd(final int NodeCode)
    {
        View view = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.add_area);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getAddArea(editText.getText().toString(), NodeCode);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The name parameter is not passed into the dialog, so the text field starts empty and the
     * user must type the full new name.
     */
    private void showDialogEdit(final int s32NodeCode, String name)
    {
        View view = getLayoutInflater().inflate(R.layout.item_dialog_add, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.add_area);
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                getEditArea(editText.getText().toString(), s32NodeCode);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onResume()
    {
        // Re-registers on each resume, before super, so replies keep reaching this screen after it
        // returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {

        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("handleMessage()");
            // Only CMD_JSON messages are parsed. The JSON must carry integer Cmd and Ack fields,
            // or the JSONException is caught and the reply is dropped.
            if (msg.what == MsgDefined.CMD_JSON)
            {
                String strJson = (String) msg.obj;
                LogUtil.d("strJson = " + strJson);
                JSONObject jsonObject;
                try
                {
                    jsonObject = new JSONObject(strJson);
                    int s32Cmd = jsonObject.getInt("Cmd");
                    int s32Ack = jsonObject.getInt("Ack");

                    switch (s32Cmd)
                    {
                        case MsgDefined.JSON_SERVER_QUERY_AREA:        //区域
                            // On a non-zero Ack nothing is cleared or reset, so
                            // m_bIsDevListUpdating stays set until a pull-to-refresh timeout
                            // clears it.
                            if (s32Ack == 0)
                            {
                                m_bIsDevListUpdating = false;
                                // All three lists are cleared before parsing, so a malformed entry
                                // partway through leaves them partly filled. The adapter then
                                // keeps showing the previous tree.
                                m_listTreeBeanAreaData.clear();
                                m_listTreeBeanArea.clear();
                                m_listMapMainArea.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("L");
                                for (int i = 0; i < jsonArray.length(); i++)
                                {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    String name = jsonObject1.getString("Name");
                                    int depth = jsonObject1.getInt("Depth");
                                    int areaId = jsonObject1.getInt("AreaId");
                                    int s32ParentId = jsonObject1.getInt("ParentId");

                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    // Values are stored as strings under fixed keys; the trailing
                                    // numbers record each key's position. Depth is kept only in
                                    // these maps and never reaches the TreeBean.
                                    hashMap.put("NodeName", name);//0
                                    hashMap.put("NodeId", Integer.toString(areaId));//1
                                    hashMap.put("ParentId", Integer.toString(s32ParentId));//2
                                    hashMap.put("Depth", Integer.toString(depth));//3
                                    m_listMapMainArea.add(hashMap);

                                    TreeBean treeBean = new TreeBean(areaId, s32ParentId, name, null);
                                    m_listTreeBeanArea.add(treeBean);
                                }
                                // The same list object is handed to MaApplication and the
                                // database, and the next query reply clears and refills it.
                                MaApplication.setMainAreaList(m_listMapMainArea);
                                MaApplication.setIsUpdateAreaDevList(true);
                                m_dataBase.insertAreaInfo(m_listMapMainArea);
                                // Copies the staged beans into the adapter's data list before
                                // updateList builds a new adapter from it.
                                m_listTreeBeanAreaData.addAll(m_listTreeBeanArea);
                                updateList();
                                // When this reply answers a pull-to-refresh, the spinner stops
                                // here. m_handlerUi later finds the flag cleared and does nothing.
                                if (m_bIsPullDownRefresh)
                                {
                                    m_bIsPullDownRefresh = false;
                                    m_srlAreaDev.setRefreshing(false);
                                }
                            }
                            break;
                        case MsgDefined.JSON_SERVER_EDIT_AREA: // 编辑区域
                        case MsgDefined.JSON_SERVER_DEL_AREA: // 删除区域
                        case MsgDefined.JSON_SERVER_ADD_AREA: // 添加区域
                            // Edit, delete and add replies share this case. Success shows a toast
                            // and reloads the whole tree, while failure only shows a toast and
                            // leaves the list unchanged.
                            if (s32Ack == 0)
                            {
                                ToastUtil.showTips(R.string.all_ctrl_success);
                                getTreetData();
                            }
                            else
                            {
                                ToastUtil.showTips(R.string.all_ctrl_fail);
                            }
                            break;
                        default:
                            break;
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            return false;
        }
    });

    private Handler m_handlerUi = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            // Runs ten seconds after a pull. It acts only if no query reply has cleared
            // m_bIsPullDownRefresh, and then it stops the spinner and clears m_bIsDevListUpdating
            // so the next query can be sent.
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
}
