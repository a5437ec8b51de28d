/*
 * Shows a paged list of server accounts of one chosen user type, with an optional search on user
 * ID or name, and lets the user add, edit or delete accounts. Each load starts with
 * reqgetUserCount. Its reply clears both lists and calls reqgetUserList, and each page reply adds
 * its rows and asks for the next page until the count is reached. Replies come back through
 * m_handler, which is registered with the NetManage singleton, and the Cmd field tells count, page
 * and delete replies apart. m_list and m_listNameId are filled side by side, so one list position
 * indexes both. Add and edit open MaNewOperUserDetailInfoActivity, and an OK result from it
 * reloads the list.
 */
package com.activity.newapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.adapter.AdapterDialogList;
import com.adapter.AdapterNewUser;
import com.core.struct.StructServerQueryAccountRes;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructNameId;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.DateUtil;
import com.util.JsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StNewUserActivity extends MaBaseActivity {

    /**
     * Clickable label with the chosen type's name; m_Type copies its text whenever it changes.
     */
    private TextView                   m_tvType;            //用户类型
    private TextView                    m_tvTime;
    private AdapterNewUser m_adapter;
    /**
     * Raw account rows from page replies, kept in the same order as m_listNameId; the edit intent
     * passes the row at the clicked position.
     */
    private List m_list;
    /**
     * Maps type constants to display names; the add screen's title and the type picker both read
     * from it.
     */
    private Map<Integer,String>                    m_UserTypeMap;
    private TextView                    m_tvNum;
    private EditText                    m_edtSearch;//搜索
    private int                         m_searchType;// 0 ID 1 name
    /**
     * Type whose accounts are counted and listed; starts as terminal users and is changed only by
     * the type picker.
     */
    private int                         m_userType;
    /**
     * Total from the last successful count reply; paging stops once m_listNameId holds this many
     * rows.
     */
    private int                         m_count;
    /**
     * True while a page request has been sent and its reply not yet handled.
     */
    private boolean           m_bIsDevListUpdating;
    /**
     * Number of upcoming page replies to drop because their requests went out before a newer count
     * reply reset the list.
     */
    private int               m_staleListReplies;
    /**
     * While false, both search filters are sent empty, whatever the search box holds.
     */
    private boolean m_isSearch =false;

    private Button                      m_btnCancel;

    private TextView m_Type;

    /**
     * Offset sent with the next page request: zero after each count reply, then the number of rows
     * loaded so far.
     */
    private int m_Offset;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_user_mana_new);
        setBackButton();
        m_UserTypeMap= new HashMap<>();
        m_UserTypeMap.put(TapDefined.USER_SUPPER,getString(R.string.all_user_type_super));
        m_UserTypeMap.put(TapDefined.USER_OPERAT,getString(R.string.user_oper_management));
        m_UserTypeMap.put(TapDefined.USER_ALARM,getString(R.string.all_user_type_alarm));
        m_UserTypeMap.put(TapDefined.USER_TERMINAL,getString(R.string.all_user_type_terminal));
        m_UserTypeMap.put(TapDefined.USER_NORMAL,getString(R.string.all_user_type));

        m_userType  = TapDefined.USER_TERMINAL;

        // Both lists must exist before initView, because initView gives m_listNameId to the
        // adapter and sends the first count request.
        m_listNameId = new ArrayList<>();
        m_list=      new ArrayList<>();

        // Registered before initView, which already sends a count request whose reply must reach
        // this handler.
        NetManage.getSingleton().registerHandler(m_handler);
        initView();
        initTime();
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the activity comes to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }
    /**
     * Shows today's date as month name, two-digit day and year. The month from DateUtil is taken
     * as 1 to 12 and reduced by one to index the GetDate array, and a day of 7 becomes "07".
     */
    private void initTime() {
        m_tvTime = (TextView)findViewById(R.id.tv_time);
        String currentMonth = getResources().getStringArray(R.array.GetDate)[DateUtil.getMonth() - 1];
        String strMonthDay =  (DateUtil.getCurrentMonthDay()< 10 ?
                "0" + String.valueOf(DateUtil.getCurrentMonthDay() ) : String.valueOf(DateUtil.getCurrentMonthDay()));
        String currentYear = String.valueOf(DateUtil.getYear());
        String strDate = currentMonth + " " + strMonthDay + " " + currentYear;
        m_tvTime.setText(strDate);
    }

    private void initView() {

        m_tvNum = (TextView)findViewById(R.id.tv_num);
        // The add screen gets the current type both in its title and as IT_USER_TYPE, with EDIT
        // false; request code 100 leads back to onActivityResult.
        ViewUtil.setViewListener(this, R.id.tv_add_user, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加用户
                String strTitle = getResources().getString(R.string.all_add)
                        + m_UserTypeMap.get(m_userType);
                Intent it = new Intent();
                it.setClass(StNewUserActivity.this, MaNewOperUserDetailInfoActivity.class);
                it.putExtra("IT_TITLE", strTitle);
                it.putExtra("IT_USER_TYPE", m_userType);
                it.putExtra("EDIT", false);
                startActivityForResult(it, 100);
            }
        });

        m_tvType = (TextView) findViewById(R.id.tv_user_type);
        m_Type   = (TextView) findViewById(R.id.tv_type);
        m_tvType.setText(m_UserTypeMap.get(m_userType));
        m_Type.setText(m_tvType.getText());
        m_tvType.setOnClickListener(m_onclickLister);

        m_edtSearch = (EditText)findViewById(R.id.et_search);
        // Each edit of the text turns search on and sends a new count request, so every keystroke
        // reloads the list; the cancel button becomes visible as soon as the text is about to
        // change.
        m_edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
                m_btnCancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                m_isSearch =true;
                reqgetUserCount();
            }
        });
        // First load, with no search filter because m_isSearch starts false; the reply is handled
        // later on m_handler, by which time the adapter below exists.
        reqgetUserCount();
        //列表
        ListView lv = (ListView)findViewById(R.id.lv_user);

        // The adapter shares m_listNameId, so the handler only changes the list and calls
        // notifyDataSetChanged.
        m_adapter = new AdapterNewUser(this,m_listNameId,0);
        lv.setAdapter(m_adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //修改
                String strTitle = getResources().getString(R.string.new_user_edit);
                Intent it = new Intent();
                it.setClass(StNewUserActivity.this, MaNewOperUserDetailInfoActivity.class);
                it.putExtra("IT_TITLE", strTitle);
                it.putExtra("EDIT", true);
                // The raw row and the user ID are taken from the same position, which holds only
                // while m_list and m_listNameId are filled together.
                it.putExtra("IT_HMDATA",(Serializable) m_list.get(position));
                it.putExtra("UID",m_listNameId.get(position).getId());
                startActivityForResult(it, 100);
            }
        });
        //长按列表，删除
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu has one delete entry; which entry is tapped doesn't matter, only the
                // user captured below.
                ArrayList<String> list = new ArrayList<>();
                list.add(getResources().getString(R.string.all_del));
                showDialogSelect(list,position);
                return true;
            }
        });

        ImageView ivSearchType = (ImageView)findViewById(R.id.iv_search_type);
        ivSearchType.setOnClickListener(m_onclickLister);

        m_btnCancel = (Button)findViewById(R.id.btn_cancel);
        m_btnCancel.setOnClickListener(m_onclickLister);
    }

    /**
     * 弹出所选择的对话框
     */
    private void showDialogSelect(ArrayList<String> list,final  int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,null);
        AdapterDialogList adapterDialogPlay = new AdapterDialogList(this, list);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogPlay);
        final String pickedId = m_listNameId.get(position).getId();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // The dialog row only confirms. The user long-pressed is found again by id, so a
                // list reload while the dialog is open cannot delete another user.
                for (int i = 0; i < m_listNameId.size(); i++) {
                    if (TextUtils.equals(pickedId, m_listNameId.get(i).getId())) {
                        reqDelUser(i);
                        break;
                    }
                }
                // Dismissed whether or not the user was found; if the user is no longer listed, no
                // delete is sent.
                dialog.dismiss();
            }
        });
        dialog.show();
        DailogUtil dailog = new DailogUtil();
        dailog.setDailog(dialog, view);
    }

    private ArrayList<StructNameId> m_listNameId;
    /**
     * 搜索框类型
     */
    private void ShowSearchDailog() {
        // Row 0 chooses ID search and row 1 name search. The choice goes into m_searchType and is
        // first used by the next count or page request, so the current list is not reloaded here.
        ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.new_search_user_id));
        list.add(getResources().getString(R.string.new_search_user_name));
        AdapterDialogList adapterDialogPlay = new AdapterDialogList(this, list,1);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        View view = View.inflate(this, R.layout.dialog_circle_list, null);
        ListView     listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogPlay);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (0 == position) {
                    m_edtSearch.setHint(R.string.new_search_user_id);
                }
                else {
                    m_edtSearch.setHint(R.string.new_search_user_name);
                }
                m_searchType = position;
                dialog.dismiss();
            }
        });
        DailogUtil dailog = new DailogUtil();
        dailog.setDailog(dialog, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, whatever the request code; a cancelled add or edit leaves the
        // list as it is.
        if(RESULT_OK == resultCode)
        {
            reqgetUserCount();
        }
    }

    View.OnClickListener m_onclickLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_user_type: // 用户类型
                    showUserType();
                    break;

                case R.id.iv_search_type:
                    ShowSearchDailog();
                    break;

                case R.id.btn_cancel:
                    // 搜索框清除关闭
                    m_edtSearch.setText("");
                    m_isSearch =false;
                    m_btnCancel.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(m_edtSearch.getWindowToken(), 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets the user pick a user type and reloads for it. Keys and names are collected in the same
     * pass, so a picked row index gives both the label and the type constant. Rows appear in the
     * HashMap's iteration order, not in the order the entries were put in onCreate.
     */
    public void showUserType() {
        new AlertDialog.Builder(this);
        List<String> listValue = new ArrayList<>();
        List<Integer> listKey = new ArrayList<>();
        String [] strArray = new String[m_UserTypeMap.size()];

        for(Map.Entry<Integer,String>  entry: m_UserTypeMap.entrySet()){
            listKey.add(entry.getKey());
            listValue.add(entry.getValue());
        }

        for (int j = 0; j < listValue.size(); j++) {
            strArray[j] = listValue.get(j);
        }


        View view = LayoutInflater.from(this).inflate(R.layout.dialog_list,null);
        AdapterDialogList adapterDialogPlay = new AdapterDialogList(this, strArray);
        final Dialog dialog = new Dialog(this, R.style.myAlarmTypeDialog);
        dialog.setContentView(view);

        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapterDialogPlay);
        final String[] finalStrArray = strArray;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                m_tvType.setText(finalStrArray[position]);
                m_Type.setText(m_tvType.getText());
                m_userType = listKey.get(position);
                reqgetUserCount();
                dialog.dismiss();
            }
        });

        dialog.show();
        DailogUtil dailogwifi = new DailogUtil();
        dailogwifi.setDailog(dialog, view);
    }

    /**
     * Handles JSON replies that arrive under either message code. Cmd chooses the reply kind, and
     * an Ack of 0 means success. A parse error or a missing Cmd or Ack is caught and logged, and
     * the lists stay as they were. Returning false marks the message as not handled by this
     * callback.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                case 0xee26:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject objCmd = new JSONObject(strJson);
                        int cmd = objCmd.getInt("Cmd");
                        int ack = objCmd.getInt("Ack");
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_DEL_ACCOUNT:
                                if(ack == 0)
                                 {
                                  // A successful delete reloads from the count step, so both the
                                  // total and the rows are built again, not patched.
                                  ToastUtil.showTips(R.string.all_ctrl_success);
                                  reqgetUserCount();
                                }
                                else
                                {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
                                if(ack == 0)
                                {
                                    // Every successful count reply starts the list from scratch,
                                    // even when the filter hasn't changed.
                                    m_listNameId.clear();
                                    m_list.clear();
                                    m_Offset =0;
                                    // A page still out belongs to the previous search, so its
                                    // reply is dropped below.
                                    if(m_bIsDevListUpdating) {
                                        m_staleListReplies++;
                                        m_bIsDevListUpdating=false;
                                    }
                                    m_count = objCmd.getInt("Count");
                                    m_tvNum.setText(String.valueOf(m_count));
                                    // With a count of zero no page is requested, and the emptied
                                    // list is shown.
                                    if(m_count > 0) {
                                        reqgetUserList();
                                    }
                                    m_adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // On a failed count the old rows stay on screen and a failure
                                    // tip is shown.
                                    m_adapter.notifyDataSetChanged();
                                    ToastUtil.showTips(R.string.cmd_result_14);
                                }
                                break;
                            case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:
                                // For example, typing while a page is pending: the count reply
                                // raises the counter to 1 and asks for the first page of the new
                                // search. The next page reply is dropped and the counter goes back
                                // to 0.
                                if(m_staleListReplies > 0) {
                                    m_staleListReplies--;
                                    break;
                                }
                                // The in-flight flag is cleared for every current page reply, so
                                // the next page can be requested and a failed reply doesn't stop
                                // later loads.
                                m_bIsDevListUpdating=false;
                                if(ack == 0)
                                {
                                    // Maps the whole reply onto StructServerQueryAccountRes; getL
                                    // holds this page's rows, which go into both lists in the same
                                    // order.
                                    StructServerQueryAccountRes struct =  JsonUtil.stringToClass(strJson, StructServerQueryAccountRes.class);
                                    LogUtil.d("JSON_SERVER_QUERY_ACCOUNT s32Ack = " + ack);
                                    if (ack == 0) {
                                        m_list.addAll(struct.getL());
                                        if(struct.getL().size() >0 ) {
                                            for(int i=0;i<struct.getL().size();i++) {
                                                StructServerQueryAccountRes.StructServerQueryAccountSub sub =
                                                        struct.getL().get(i);
                                                StructNameId mStructNameId = new StructNameId();
                                                mStructNameId.setName(sub.getName());
                                                mStructNameId.setId(sub.getUserId());
                                                // The end date is converted from UTC to local time
                                                // for display.
                                                mStructNameId.setTime(DateUtil.utc2Local(sub.getEndDate()));
                                                m_listNameId.add(mStructNameId);
                                            }

                                        }
                                    }
                                    // Paging continues until the row count reaches the reported
                                    // count or a page comes back empty. The next offset is the number of rows loaded so far;
                                    // for example, a count of 25 with pages of 10 gives offsets 0,
                                    // 10 and 20.
                                    if(struct.getL().size() > 0 && m_listNameId.size() < m_count) {
                                        m_Offset =m_listNameId.size();
                                        reqgetUserList();
                                    }
                                    m_adapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e("Exception:" + e);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Sends the count request for the current type and search. Only the field chosen by
     * m_searchType carries the search text and the other is sent empty; with search off both are
     * empty. The time-range filters are always empty, and a JSON error only prints its trace.
     */
    public void reqgetUserCount()
    {
        try {
            JSONObject jsoSend = new JSONObject();
            jsoSend.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
            jsoSend.put("Id",  MaApplication.getAccount());
            jsoSend.put("User",0);
            jsoSend.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            jsoSend.put("Account",MaApplication.getAccount());
            jsoSend.put("CreateTimeE", "");
            jsoSend.put("CreateTimeS", "");
            jsoSend.put("EndDateE", "");
            jsoSend.put("EndDateS","");
            if(0 ==  m_searchType) {
                if (m_isSearch) {
                    jsoSend.put("UserId", m_edtSearch.getText());
                } else {
                    jsoSend.put("UserId", "");
                }
                jsoSend.put("Name", "");
            } else {
                if (m_isSearch) {
                    jsoSend.put("Name", m_edtSearch.getText());
                } else {
                    jsoSend.put("Name", "");
                }
                jsoSend.put("UserId", "");
            }
            jsoSend.put("UserType",m_userType);
            byte[] byData = jsoSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byData, 0xee26);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one page of up to 10 rows from m_Offset, with the same filters as reqgetUserCount,
     * so both builders must change together or the pages won't match the count. A call turned away
     * by the pending check is not queued.
     */
    public void reqgetUserList()
    {
        // Only one page request may be pending at a time. The flag is cleared by its page reply
        // and by a count reply.
        if(m_bIsDevListUpdating)
            return;
        m_bIsDevListUpdating=true;
        try {
            JSONObject jsoSend = new JSONObject();
            jsoSend.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
            jsoSend.put("Id",  MaApplication.getAccount());
            jsoSend.put("User",0);
            jsoSend.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
            jsoSend.put("Account",MaApplication.getAccount());
            jsoSend.put("CreateTimeE", "");
            jsoSend.put("CreateTimeS", "");
            jsoSend.put("EndDateE", "");
            jsoSend.put("EndDateS","");
            if(0 ==  m_searchType) {
                if (m_isSearch) {
                    jsoSend.put("UserId", m_edtSearch.getText());
                } else {
                    jsoSend.put("UserId", "");
                }
                jsoSend.put("Name", "");
            } else {
                if (m_isSearch) {
                    jsoSend.put("Name", m_edtSearch.getText());
                } else {
                    jsoSend.put("Name", "");
                }
                jsoSend.put("UserId", "");
            }

            jsoSend.put("UserType",m_userType);
            jsoSend.put("Offset",m_Offset);
            // Page size; the offset for the next page advances by the number of rows received, not
            // by this value.
            jsoSend.put("Count",10);
            byte[] byData = jsoSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byData, 0xee26);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the user at the given index of m_listNameId, which must be valid when called; the
     * result arrives in m_handler as JSON_SERVER_DEL_ACCOUNT.
     */
    public void reqDelUser(int position)
    {
        try {
            JSONObject jsoSend = new JSONObject();
            jsoSend.put("Cmd", MsgDefined.JSON_SERVER_DEL_ACCOUNT);
            jsoSend.put("Id",	  0);
            jsoSend.put("User",	0);
            jsoSend.put("Def", "JSON_SERVER_DEL_ACCOUNT");
            jsoSend.put("Account",MaApplication.getAccount());
            jsoSend.put("UserId",m_listNameId.get(position).getId());
            byte[] byData = jsoSend.toString().getBytes();
            NetManage.getSingleton().reqServerJson(byData, 0xee26);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
