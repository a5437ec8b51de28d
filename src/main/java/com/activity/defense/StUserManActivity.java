/*
 * Shows a paged list of user accounts fetched from the server, either operator accounts when the
 * stored operator type is 97 or isolate accounts otherwise, with search, pull-to-refresh, add,
 * edit and delete. Every load starts in reqGetData with a count request; m_handler takes the count
 * reply and calls reqGetUserList, then keeps asking for pages until the rows received equal the
 * count. The busy, pending and pull-down flags, the offset and the two row lists are shared
 * between the UI listeners and m_handler, and all reply handling runs on m_handler's callback.
 * Detail screens started with request code 1000 trigger a reload from the first row when they
 * return RESULT_OK.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.MaApplication;
import com.adapter.AdapterUser;
import com.core.struct.StructServerQueryAccountRes;
import com.core.struct.StructServerQueryIsolateRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.struct.StructUserId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StUserManActivity extends MaBaseActivity
{
    //RecyclerView的下拉刷新
    private SwipeRefreshLayout  m_srlAreaDev;
    private boolean m_bIsDevListUpdating;                   //请求列表的状态
    private boolean m_bIsPullDownRefresh;                   //是否为下拉刷新
    private boolean m_bIsReqPending;                        //加载中又请求了列表

    /**
     * Raw reply rows for the operator mode (this one) and the isolate mode (next line); the size
     * of the list matching the current mode is what the list reply handlers compare with
     * m_s32Total to decide that the page chain is finished.
     */
    List<StructServerQueryAccountRes.StructServerQueryAccountSub> m_listServerQueryAccountSub;
    List<StructServerQueryIsolateRes.StructServerQueryIsolatetSub> m_listServerQueryIsolatetSub;

    //服务器返回的总数目
    private int m_s32Total;

    //每页请求的数目
    private int MAX_SIZE = 10;

    //下次请求的偏移值，累加每次返回的数目
    private int m_s32Offset;

    private int m_s32Count;

    //下拉刷新的更新操作
    private Handler m_handlerUi = new Handler(new Handler.Callback()
    {
        // Runs ten seconds after a pull-down starts; if the spinner is still showing, it stops it
        // and clears the busy flag, so a chain whose reply never arrives does not block reqGetData
        // for good.
        @Override
        public boolean handleMessage(Message msg)
        {
            if(m_bIsPullDownRefresh)
            {
                if (m_srlAreaDev.isRefreshing())                                    //如果仍在刷新，则关闭
                {
                    m_bIsDevListUpdating = false;
                    m_srlAreaDev.setRefreshing(false);
                }
                m_bIsPullDownRefresh = false;
            }

            // Returning false leaves the message to the Handler's own handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    });

    RecyclerView m_recyclerView;
    private AdapterUser m_adapterUserId;
    private ImageView m_add;
    private Context m_context;
    /**
     * Rows shown on screen, handed to AdapterUser below; reply handlers clear and append to this
     * same list in place and then call notifyDataSetChanged. Click and dialog code read ids from
     * it by position.
     */
    private ArrayList<StructUserId> m_listNameId;

    private Button m_shCancel;
    private EditText m_editTextSearch;
    private LinearLayout m_search;

    /**
     * When true, count and list requests carry the search box text as UserId, and the count reply
     * asks for every match in one page instead of MAX_SIZE rows.
     */
    private boolean m_isSearch = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_user_mana);
        setTitle(R.string.user_management);
        setBackButton();
        // The application context is used for the adapter and for building intents, not this
        // activity.
        m_context = MaApplication.getContext();

        m_srlAreaDev = (SwipeRefreshLayout) findViewById(R.id.srl_area_dev);
        m_srlAreaDev.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        m_srlAreaDev.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Marks the load as a pull-down so the list reply handlers stop the spinner when
                // the chain ends.
                m_bIsPullDownRefresh = true;

                // Starting from offset 0 makes the first page reply clear the old rows instead of
                // appending to them.
                m_s32Offset = 0;

                // If a load is already running this only sets the pending flag; the delayed
                // message sent after this call still fires ten seconds later either way.
                reqGetData();

                //列表获取状态标志不管正确与否，10秒后，都要恢复到可更新时的标志
                m_handlerUi.sendEmptyMessageDelayed(0, 10 * 1000);
            }
        });

        m_recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        //搜索框
        m_search = (LinearLayout) findViewById(R.id.ly_search);
        m_search.setVisibility(View.VISIBLE);

        m_shCancel = (Button) findViewById(R.id.btn_cancel);
        m_shCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                m_isSearch = false;
                // Clearing the field runs afterTextChanged below, which sends nothing for empty
                // text, so the reload comes only from the next call.
                m_editTextSearch.setText("");
                reqGetData();
            }
        });

        m_editTextSearch = (EditText) findViewById(R.id.et_search);
        m_editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Any edit switches to search mode, but a request goes out only when the trimmed
                // text is non-empty; keystrokes made while a load runs collapse into a single
                // pending reload.
                m_isSearch = true;
                if(m_editTextSearch.getText().toString().trim().length() > 0)
                {
                    reqGetData();
                }
            }
        });

        m_listNameId = new ArrayList<StructUserId>();
        m_adapterUserId = new AdapterUser(m_context, m_listNameId);
        m_recyclerView.setAdapter(m_adapterUserId);

        TextView tv_recycler = (TextView) findViewById(R.id.tv_tips);
        // The tip text differs by mode: operator accounts use a string resource, isolate accounts
        // a fixed string.
        tv_recycler.setTextColor(getResources().getColor(R.color.bottom_text));

        //97为运营版账号类型
        if(SharedPreferencesUtil.getOperatorType() == 97)
        {
            m_search.setVisibility(View.VISIBLE);
            
            tv_recycler.setText(R.string.oper_user_tip);
        }
        else
        {
            tv_recycler.setText("隔离账号提示：长按可编辑用户信息，点击可查看所属设备！");
        }

        m_add = (ImageView) findViewById(R.id.iv_more_add);
        m_add.setVisibility(View.VISIBLE);
        m_add.setImageResource(R.drawable.add_user);
        // Opens the mode's detail screen without a user id for creating an account; request code
        // 1000 lets onActivityResult reload the list after a RESULT_OK return.
        m_add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();

                if(SharedPreferencesUtil.getOperatorType() == 97)
                {
                    intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                }
                else
                {
                    intent.setClass(m_context, MaUserDetailInfoActivity.class);
                }
                startActivityForResult(intent, 1000);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        m_recyclerView.setLayoutManager(linearLayoutManager);

        // The first load is a count request; the rows arrive later through m_handler.
        reqGetData();                                   //显示界面时，请求数据
        NetManage.getSingleton().registerHandler(m_handler);

        // Long press opens the edit/delete menu; the array's first two items map to which 0 and 1
        // in showDialogSelect.
        m_adapterUserId.setOnItemLongClickListener(new AdapterUser.onItemLongClickListener() {
            @Override
            public void onItemLongClick(View itemView, int position)
            {
                String[] strings = getResources().getStringArray(R.array.SelectDelete);
                showDialogSelect(strings, position);
            }
        });

        if(SharedPreferencesUtil.getOperatorType() == 97)
        {
            // In operator mode a tap opens the account detail screen in edit mode, passing the
            // row's id as both IT_USER_INFO and UID plus its area id.
            m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();

                    intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                    intent.putExtra("UID", m_listNameId.get(position).getId());
                    intent.setClass(m_context, MaOperUserDetailInfoActivity.class);
                    intent.putExtra("IT_AREA_ID", m_listNameId.get(position).getAreaId());
                    intent.putExtra("EDIT", true);

                    startActivityForResult(intent, 1000);
                }
            });
        }
        else
        {
            // In isolate mode a tap opens the device list for that user instead, with the same id
            // and area extras but no EDIT flag.
            m_adapterUserId.setOnItemClickListner(new AdapterUser.onItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();

                    intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                    intent.putExtra("UID", m_listNameId.get(position).getId());
                    intent.setClass(m_context, MaDeviceListActivity.class);
                    intent.putExtra("IT_AREA_ID", m_listNameId.get(position).getAreaId());
                    startActivityForResult(intent, 1000);
                }
            });
        }

        // These lists are only created here, at the end of onCreate, and the list reply handlers
        // clear and fill them.
        m_listServerQueryAccountSub = new ArrayList<>();
        m_listServerQueryIsolatetSub = new ArrayList<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtil.d("onActivityResult() = " + resultCode);

        // Only a RESULT_OK return from a screen started with code 1000 reloads; a cancelled screen
        // leaves the list as it is.
        if(resultCode == RESULT_OK)
        {
            LogUtil.d("onActivityResult() s32RequestCode = " + requestCode);

            if (requestCode == 1000)
            {
                // 获取数据
                m_s32Offset = 0;
                reqGetData();
            }
        }
    }

    /**
     * Sends the mode's delete command for the row at position, using that row's id as UserId. The
     * result is handled in m_handler's delete case. Building the request inside try means an
     * out-of-range position or a JSON error is printed and nothing is sent.
     */
    public void reqDelUser(int position)
    {
        if(SharedPreferencesUtil.getOperatorType() == 97)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ACCOUNT);
                jsonObject.put("Id", 0);
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_DEL_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("UserId", m_listNameId.get(position).getId());

                byte[] sendData = jsonObject.toString().getBytes();

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_DEL_ISOLATE);
                jsonObject.put("Id", 0);
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_DEL_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("UserId", m_listNameId.get(position).getId());

                byte[] sendData = jsonObject.toString().getBytes();

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Entry point for every list load. The busy flag holds back repeat calls while a count or
     * page chain is in flight, so a second tap, a text change or a cancel during loading is
     * noted and sent once the chain ends. The flag is cleared only by the list reply handlers when the chain
     * ends, or by the ten-second pull-down timer; if a reply never comes outside a pull-down,
     * later calls stay blocked.
     */
    public void reqGetData()
    {
        if(m_bIsDevListUpdating)
        {
            m_bIsReqPending = true;
            return;
        }

        // Set before the request goes out; only the list reply handlers or the pull-down timer
        // clear it.
        m_bIsDevListUpdating = true;

        try
        {
            // Operator mode sends the account count with empty date and name filters plus the
            // stored user type; otherwise the isolate count carries only account and UserId.
            if(SharedPreferencesUtil.getOperatorType() == 97)
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("CreateTimeE", "");
                jsonObject.put("CreateTimeS", "");
                jsonObject.put("EndDateE", "");
                jsonObject.put("EndDateS", "");
                jsonObject.put("Name", "");

                if(m_isSearch)
                {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                }
                else
                {
                    jsonObject.put("UserId", "");
                }

                jsonObject.put("UserType", SharedPreferencesUtil.getUserType());

                byte[] sendData = jsonObject.toString().getBytes();

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
            else
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ISOLATE);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_COUNT_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                if(m_isSearch)
                {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                }
                else
                {
                    jsonObject.put("UserId", "");
                }

                byte[] sendData = jsonObject.toString().getBytes();

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Asks for size rows starting at offset. The filters mirror the count request in reqGetData
     * because completion is judged by comparing the rows received with the total that request
     * returned.
     */
    public void reqGetUserList(int offset, int size)
    {
        if(SharedPreferencesUtil.getOperatorType() == 97)
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
                jsonObject.put("Account", MaApplication.getAccount());
                jsonObject.put("CreateTimeE", "");
                jsonObject.put("CreateTimeS", "");
                jsonObject.put("EndDateE", "");
                jsonObject.put("EndDateS", "");
                jsonObject.put("Name", "");

                if(m_isSearch)
                {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                }
                else
                {
                    jsonObject.put("UserId", "");
                }
                jsonObject.put("UserType", SharedPreferencesUtil.getUserType());
                // Offset and Count are the only fields that differ between pages of one chain.
                jsonObject.put("Offset", offset);
                jsonObject.put("Count", size);

                byte[] sendData = jsonObject.toString().getBytes();

                LogUtil.d("jsonObject.toString() = " + jsonObject.toString());

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            try
            {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ISOLATE);
                jsonObject.put("Id", MaApplication.getAccount());
                jsonObject.put("User", 0);
                jsonObject.put("Def", "JSON_SERVER_QUERY_ISOLATE");
                jsonObject.put("Account", MaApplication.getAccount());
                if(m_isSearch)
                {
                    jsonObject.put("UserId", m_editTextSearch.getText());
                }
                else
                {
                    jsonObject.put("UserId", "");
                }

                jsonObject.put("Offset", offset);
                jsonObject.put("Count", size);

                LogUtil.d("jsonObject.toString() = " + jsonObject.toString());

                byte[] sendData = jsonObject.toString().getBytes();

                NetManage.getSingleton().reqServerJson(sendData, MsgDefined.CMD_CMS_JSON);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback()
    {
        // Only CMD_JSON messages are handled; msg.obj must be the reply text as a String.
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("handleMessage()");

            switch (msg.what)
            {
                case MsgDefined.CMD_JSON:                                                          //服务器返回的json数据
                {
                    //解析json命令字与Ack
                    int Cmd;
                    int Ack;

                    String strJson = (String) msg.obj;

                    LogUtil.d("strJson = " + strJson);

                    try
                    {
                        // A reply without an integer Cmd or Ack throws JSONException, so the whole
                        // message is dropped, including the pending-request check at the end.
                        JSONObject jsonObject = new JSONObject(strJson);
                        Cmd = jsonObject.getInt("Cmd");
                        Ack = jsonObject.getInt("Ack");

                        switch (Cmd)
                        {
                            case MsgDefined.JSON_SERVER_COUNT_ISOLATE:                                              //隔离账号总数
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:                                              //运营账号总数
                            {
                                if(Ack == 0)                                                //成功时，按总数请求列表数据
                                {
                                    // Count is stored first because every later page reply is
                                    // compared against it.
                                    m_s32Total = jsonObject.getInt("Count");

                                    // Normal mode pages by MAX_SIZE from the current offset;
                                    // search mode asks for all matches at once, e.g. a total of 4
                                    // gives one request for rows 0 to 4.
                                    if(!m_isSearch)
                                    {
                                        reqGetUserList(m_s32Offset, MAX_SIZE);
                                    }
                                    else
                                    {
                                        reqGetUserList(0, m_s32Total);
                                    }
                                }
                            }break;

                            case MsgDefined.JSON_SERVER_QUERY_ISOLATE:                                              //隔离账号列表
                            {
                                // The reply is mapped to its struct before Ack is checked; a
                                // non-zero Ack changes nothing.
                                StructServerQueryIsolateRes structServerQueryIsolateRes = JsonUtil.stringToClass(strJson, StructServerQueryIsolateRes.class);
                                if(Ack == 0)
                                {
                                    // A page starting at 0 begins a fresh list, so old rows and
                                    // the offset are dropped before appending; pages with other
                                    // offsets append.
                                    if(structServerQueryIsolateRes.getOffset()==0)
                                    {
                                        m_s32Offset = 0;
                                        m_listNameId.clear();
                                        m_listServerQueryIsolatetSub.clear();
                                    }
                                    // An empty page ends the chain even if fewer rows than the
                                    // total have arrived.
                                    if(structServerQueryIsolateRes.getL().size()>0)
                                    {
                                        for (int i = 0; i < structServerQueryIsolateRes.getL().size(); i++)
                                        {
                                            StructUserId structUserId = new StructUserId();
                                            structUserId.setName(structServerQueryIsolateRes.getL().get(i).getName());
                                            structUserId.setId(structServerQueryIsolateRes.getL().get(i).getUserId());
                                            structUserId.setAreaId(structServerQueryIsolateRes.getL().get(i).getAreaId());

                                            m_listNameId.add(structUserId);
                                            m_listServerQueryIsolatetSub.add(structServerQueryIsolateRes.getL().get(i));
                                        }
                                        // The offset advances by rows actually received, not by
                                        // MAX_SIZE, so a short page still yields the right next
                                        // offset.
                                        m_s32Offset += structServerQueryIsolateRes.getL().size();
                                        LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);
                                        m_adapterUserId.notifyDataSetChanged();

                                        // Example with a total of 23: pages at offsets 0 and 10
                                        // bring 10 rows each, then the page at 20 brings 3, the
                                        // size reaches 23 and the chain ends with the busy flag
                                        // cleared and the spinner stopped.
                                        if (m_s32Total == m_listServerQueryIsolatetSub.size())                                                //已获取的数目，等于服务器返回的总数
                                        {
                                            m_bIsDevListUpdating = false;
                                            if (m_bIsPullDownRefresh)
                                            {
                                                m_bIsPullDownRefresh = false;
                                                m_srlAreaDev.setRefreshing(false);
                                            }
                                        }
                                        else                                            //未满，则继续取下一页数据
                                        {
                                            // Later pages always use MAX_SIZE, including in search
                                            // mode when the first page was shorter than the total.
                                            reqGetUserList(m_s32Offset, MAX_SIZE);
                                        }
                                    }
                                    else
                                    {
                                        m_bIsDevListUpdating = false;
                                        if (m_bIsPullDownRefresh)
                                        {
                                            m_bIsPullDownRefresh = false;
                                            m_srlAreaDev.setRefreshing(false);
                                        }
                                    }
                                }
                            }break;

                            case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:                                              //运营账号列表
                            {
                                // Same flow as the isolate case, but for operator accounts and
                                // their own raw row list.
                                StructServerQueryAccountRes structServerQueryAccountRes = JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
                                if(Ack == 0)
                                {
                                    if(structServerQueryAccountRes.getOffset()==0)
                                    {
                                        m_s32Offset = 0;
                                        m_listNameId.clear();
                                        m_listServerQueryAccountSub.clear();
                                    }
                                    if(structServerQueryAccountRes.getL().size()>0)
                                    {
                                        for(int i=0;i<structServerQueryAccountRes.getL().size();i++)
                                        {
                                            StructUserId structUserId = new StructUserId();
                                            structUserId.setName(structServerQueryAccountRes.getL().get(i).getName());
                                            structUserId.setId(structServerQueryAccountRes.getL().get(i).getUserId());
                                            structUserId.setAreaId(structServerQueryAccountRes.getL().get(i).getAreaId());

                                            m_listNameId.add(structUserId);
                                            m_listServerQueryAccountSub.add(structServerQueryAccountRes.getL().get(i));
                                        }
                                        m_s32Offset += structServerQueryAccountRes.getL().size();
                                        LogUtil.d("m_s32Offset = " + m_s32Offset + " m_s32Total = " + m_s32Total);
                                        m_adapterUserId.notifyDataSetChanged();
                                        // Completion is judged against the operator row list,
                                        // which the offset-0 reply reset at the start of this
                                        // chain.
                                        if (m_s32Total == m_listServerQueryAccountSub.size())                                                //已获取的数目，等于服务器返回的总数
                                        {
                                            m_bIsDevListUpdating = false;
                                            if (m_bIsPullDownRefresh)
                                            {
                                                m_bIsPullDownRefresh = false;
                                                m_srlAreaDev.setRefreshing(false);
                                            }
                                        }
                                        else                                            //未满，则继续取下一页数据
                                        {
                                            reqGetUserList(m_s32Offset, MAX_SIZE);
                                        }
                                    }
                                    else
                                    {
                                        m_bIsDevListUpdating = false;
                                        if (m_bIsPullDownRefresh)
                                        {
                                            m_bIsPullDownRefresh = false;
                                            m_srlAreaDev.setRefreshing(false);
                                        }
                                    }
                                }
                            }break;

                            case MsgDefined.JSON_SERVER_DEL_ISOLATE:                                              //删除隔离账号
                            case MsgDefined.JSON_SERVER_DEL_ACCOUNT:                                              //删除运营账号
                            {
                                // After a delete succeeds the list reloads from the start. If a
                                // load is still running, this reload is sent after it ends.
                                if(Ack == 0)
                                {
                                    // A successful delete resets the offset so the reload replaces
                                    // the list from the first row.
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                                    m_s32Offset = 0;
                                    reqGetData();
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                            }break;
                        }

                        // A load asked for while the previous one was running is sent once that
                        // one has ended, from the first row.
                        if (!m_bIsDevListUpdating && m_bIsReqPending)
                        {
                            m_bIsReqPending = false;
                            m_s32Offset = 0;
                            reqGetData();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }break;
            }
            return false;
        }
    });

    /**
     * Long-press menu for a row. Item 0 opens the edit screen and item 1 sends a delete. The
     * picked user's id is captured when the dialog opens, so a list reload in between cannot
     * point it at a different row; the delete finds that user again and is skipped if it is gone.
     */
    private void showDialogSelect(String[] strings, final int position)
    {
        // The id is read now, while position still matches the list the user pressed.
        final String pickedId = m_listNameId.get(position).getId();
        AlertDialog.Builder listDialog = new AlertDialog.Builder(StUserManActivity.this);
        listDialog.setItems(strings, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Edit opens the mode's detail screen with the picked id and EDIT set; code 1000
                // reloads the list on a RESULT_OK return.
                if (which == 0)
                {
                    Intent intent = new Intent();

                    intent.putExtra("UID", pickedId);
                    intent.putExtra("EDIT", true);

                    if (SharedPreferencesUtil.getOperatorType() == 97)
                        intent.setClass(m_context, MaOperUserDetailInfoActivity.class);             //运营版用户详情
                    else
                        intent.setClass(m_context, MaUserDetailInfoActivity.class);

                    startActivityForResult(intent, 1000);
                }

                // Delete looks the id up again by value so the index passed to reqDelUser matches
                // the current list; no match means no request.
                if (which == 1)
                {
                    for (int i = 0; i < m_listNameId.size(); i++)
                    {
                        if (TextUtils.equals(pickedId, m_listNameId.get(i).getId()))
                        {
                            reqDelUser(i);
                            break;
                        }
                    }
                }
            }
        });
        listDialog.show();
    }

    @Override
    protected void onResume()
    {
        // Android calls onActivityResult before onResume, so a reload started there is sent before
        // this registration runs again.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
}
