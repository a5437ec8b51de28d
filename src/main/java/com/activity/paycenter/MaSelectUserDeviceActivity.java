/*
 * Lets the user pick one entry from a server-side list of users (IT_TYPE 0) or devices (IT_TYPE 1)
 * and returns its id as the activity result. Every load starts with a count request. The count
 * reply in m_handler clears the list and asks for the first page of 10. Each page reply appends
 * its entries and asks for the next page until the announced count is reached or a page comes back
 * empty. Editing the search text or picking a user type restarts this cycle, while an in-flight
 * flag and a stale-page counter keep pages of an earlier load out of the current list.
 */
package com.activity.paycenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.UserInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State here is changed only from m_handler and UI callbacks, which all run on the main thread, so
 * nothing is locked.
 */
public class MaSelectUserDeviceActivity extends MaBaseActivity {
    private Context m_context;
    /**
     * Set by the first edit of the search box and never reset, so from then on every request sends
     * the box contents as UserId, even after the box is emptied.
     */
    private boolean m_isSearch = false;
    /**
     * Offset of the next page to request; zeroed by each successful count reply, then set to the
     * list size after each page.
     */
    private int m_Offset;
    /**
     * Total announced by the latest successful count reply; paging stops once the list holds this
     * many entries.
     */
    private int m_count;
    private EditText m_edtSearch;
    /**
     * Type filter sent with requests (UserType for users, DevType for device pages) and handed
     * back to the caller with the chosen id.
     */
    private int m_userType;
    /**
     * 0 selects users; requests and rows treat any other value as devices.
     */
    private int m_type;
    private TextView m_tvType;
    /**
     * True from sending a page request until its reply, or a newer count reply, is handled.
     */
    private boolean m_bIsDevListUpdating;
    /**
     * Number of page replies still expected from loads that a newer count reply replaced; each one
     * is discarded on arrival.
     */
    private int m_nStalePages;
    /**
     * Maps a user type code to its display name; filled only in user mode.
     */
    private HashMap<Integer, String> m_UserTypeMap;
    AdapterUserDevice m_adapterUserDevice;
    /**
     * Entries shown by the adapter, in arrival order; the item click indexes it by list position.
     */
    private ArrayList<UserInfo> m_listNameId;

    /**
     * Created while the activity is constructed, so it runs on the main looper and can update the
     * list and adapter directly.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A reply missing Cmd or Ack, or holding bad JSON, ends in the catch below and is
                // ignored.
                case MsgDefined.CMD_JSON:
                    String strJson = (String) msg.obj;
                    LogUtil.d("strJson = " + strJson);
                    try {
                        JSONObject obj = new JSONObject(strJson);
                        int cmd = obj.getInt("Cmd");
                        int result = obj.getInt("Ack");
                        JSONArray items = null;
                        switch (cmd) {
                            case MsgDefined.JSON_SERVER_COUNT_DEV:// 查询设备数量
                            case MsgDefined.JSON_SERVER_COUNT_ACCOUNT:
                                // The old entries are dropped before the new count is read, so
                                // entries from two different searches never mix.
                                if (result == 0) {
                                    m_listNameId.clear();
                                    m_Offset = 0;
                                    // A page still in flight belongs to the previous load; its
                                    // reply is dropped below.
                                    if (m_bIsDevListUpdating) {
                                        m_nStalePages++;
                                        m_bIsDevListUpdating = false;
                                    }
                                    m_count = obj.getInt("Count");
                                    // With a count of 0 no page is requested and the emptied list
                                    // is just redrawn.
                                    if (m_count > 0) {
                                        if (m_type == 0) {
                                            reqgetUserList();
                                        } else {
                                            reqgetDeviceList();
                                        }
                                    } else {
                                        m_adapterUserDevice.notifyDataSetChanged();
                                    }
                                } else {
                                    // On a failed count, the previous entries stay on screen and a
                                    // tip is shown.
                                    m_adapterUserDevice.notifyDataSetChanged();
                                    ToastUtil.showTips(R.string.cmd_result_14);
                                }
                                break;

                            case MsgDefined.JSON_SERVER_QUERY_DEV:// 查询设备列表分页
                            case MsgDefined.JSON_SERVER_QUERY_ACCOUNT:
                                // Example: a page for search text "a" is still out when the count
                                // reply for "ab" arrives. That reply raises the counter to 1 and
                                // asks for page 0 of "ab". The "a" page then comes back first,
                                // lowers the counter to 0 and is discarded. This works only if
                                // replies arrive in the order the requests were sent.
                                if (m_nStalePages > 0) {
                                    m_nStalePages--;
                                    break;
                                }
                                // The guard is cleared by any current page reply, before the next
                                // page is requested below, so that request is not dropped by the
                                // check in reqgetUserList or reqgetDeviceList.
                                m_bIsDevListUpdating = false;
                                // A failed page leaves the list as it is and ends paging, but the
                                // flag is already clear, so a later count reply can start a new
                                // load.
                                if (result == 0) {
                                    items = obj.getJSONArray("L");
                                    String Name_ = null;
                                    String Id_ = null;
                                    // Each element must carry Name and UserId, in device mode too.
                                    // UserId becomes the id returned on click.
                                    for (int i = 0; i < items.length(); i++) {
                                        JSONObject item = items
                                                .getJSONObject(i);
                                        Name_ = item.getString("Name");
                                        Id_ = item.getString("UserId");
                                        m_listNameId.add(new UserInfo(Name_, Id_));
                                    }

                                    // Pages are requested until the list holds as many entries as
                                    // the count reply announced or a page comes back empty. The
                                    // next page starts at the current size, so with a count of 25
                                    // and pages of 10 the offsets go 0, 10, 20.
                                    if (items.length() > 0 && m_listNameId.size() < m_count) {
                                        m_Offset = m_listNameId.size();
                                        if (m_type == 0) {
                                            reqgetUserList();
                                        } else {
                                            reqgetDeviceList();
                                        }
                                    }

                                    // The list is redrawn after every page, so it grows on screen
                                    // while later pages are still loading.
                                    m_adapterUserDevice.notifyDataSetChanged();
                                }
                                break;

                            default:
                                break;
                        }
                    } catch (Exception ex) {
                        LogUtil.e("Exception:" + ex);
                    }
                    return false;
                default:
                    break;
            }
            return false;
        }

    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_device_user_select);
        setBackButton();
        m_context = MaApplication.getContext();
        // Replies to every request below come back through m_handler, so it is registered before
        // the first request is sent.
        NetManage.getSingleton().registerHandler(m_handler);

        m_listNameId = new ArrayList<UserInfo>();
        Intent intent = getIntent();
        m_type = intent.getIntExtra("IT_TYPE", 0);
        if (m_type == 0) {  // 选用户模式
            // Only user mode receives this map, which feeds the type dialog opened from m_tvType.
            m_UserTypeMap = (HashMap<Integer, String>) getIntent().getSerializableExtra("IT_HMDATA");
        }
        m_tvType = (TextView) findViewById(R.id.tv_user_type);
        m_tvType.setText(intent.getStringExtra("USER_TYPE_NAME"));
        m_tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUserType();
            }
        });

        m_edtSearch = (EditText) findViewById(R.id.et_search);
        m_edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit starts a new count request. Any page still out for the old text is
                // discarded later through m_nStalePages.
                m_isSearch = true;
                if (m_type == 0) {
                    reqgetUserCount();
                } else {
                    reqgetDeviceCount();
                }
            }
        });


        ListView listView = (ListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                // The position indexes m_listNameId directly, because the adapter's getCount is
                // that list's size.
                intent.putExtra("IT_USER_INFO", m_listNameId.get(position).getId());
                intent.putExtra("IT_USER_TYPE", m_userType);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Read before the first count request below, which sends it as the filter.
        m_userType = intent.getIntExtra("IT_USER_TYPE", 0);
        if (m_type == 1) {
            // The type label is hidden in device mode, so the user type dialog cannot be opened
            // there.
            m_tvType.setVisibility(View.GONE);
            m_edtSearch.setHint(R.string.area_dev_id_or_name);
            setTitle(getString(R.string.all_check_devices));
            reqgetDeviceCount();
        } else {
            // Accounts of these types get no type label and therefore no way to change the filter.
            if (SharedPreferencesUtil.getUserType() == 4 || SharedPreferencesUtil.getUserType() == 5 ||
                    SharedPreferencesUtil.getUserType() == 9) {
                m_tvType.setVisibility(View.GONE);
            }
            m_edtSearch.setHint(R.string.area_user_id_or_name);
            setTitle(getString(R.string.all_check_user));
            reqgetUserCount();
        }
        // The adapter is set while onCreate is still running. The count reply is handled on the
        // same main thread only after onCreate returns, so m_adapterUserDevice exists by then.
        listView.setAdapter(m_adapterUserDevice = new AdapterUserDevice());
    }

    /**
     * Keys and names are copied into parallel lists in the map's iteration order, so the tapped
     * index selects both the label and its code. A selection then reloads the list through a new
     * count request.
     */
    public void showUserType() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MaSelectUserDeviceActivity.this);
        final List<String> userTypeNames = new ArrayList<String>();
        final List<Integer> userTypeKeys = new ArrayList<Integer>();
        // Sized to the map, so each name gets exactly one slot.
        final String[] userTypeName = new String[m_UserTypeMap.size()];
        Iterator iter = m_UserTypeMap.entrySet().iterator();
        while (iter.hasNext()) {
            @SuppressWarnings("rawtypes")
            Map.Entry entry = (Map.Entry) iter.next();
            userTypeKeys.add((Integer) entry.getKey());
            userTypeNames.add((String) entry.getValue());
        }
        for (int i = 0; i < userTypeNames.size(); i++) {
            userTypeName[i] = userTypeNames.get(i);
        }
        builder.setItems(userTypeName, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_tvType.setText(userTypeName[which]);
                m_userType = userTypeKeys.get(which);
                reqgetUserCount();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetManage.getSingleton().registerHandler(m_handler);
    }

    //客户下有多少用户
    public void reqgetUserCount() {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_COUNT_ACCOUNT);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_COUNT_ACCOUNT");
            object.put("Account", MaApplication.getAccount());
            object.put("CreateTimeE", "");
            object.put("CreateTimeS", "");
            object.put("EndDateE", "");
            object.put("EndDateS", "");
            object.put("Name", "");
            if (m_isSearch) {
                object.put("UserId", m_edtSearch.getText());
            } else {
                object.put("UserId", "");
            }

            object.put("UserType", m_userType);
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] data = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //客户下面有多少设备
    public void reqgetDeviceCount() {
        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_COUNT_DEV);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_COUNT_DEV");
            object.put("Account", MaApplication.getAccount());
            object.put("Online", 0);
            object.put("Name", 0);
            object.put("CreateBeginTime", "");
            object.put("CreateEndTime", "");
            object.put("ExpiredBeginDate", "");
            object.put("EndDateS", "");
            object.put("ExpiredEndDate", "");
            object.put("DevType", 0);
            if (m_isSearch) {
                object.put("UserId", m_edtSearch.getText());
            } else {
                object.put("UserId", "");
            }

            object.put("UserType", m_userType);

            byte[] data = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests one page of up to 10 users starting at m_Offset; callers set m_Offset before
     * calling.
     */
    public void reqgetUserList() {
        // Only one page request may be in flight. The flag is cleared by its page reply and by a
        // count reply.
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;

        try {
            JSONObject object = new JSONObject();

            object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_ACCOUNT);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_QUERY_ACCOUNT");
            object.put("Account", MaApplication.getAccount());
            object.put("CreateTimeE", "");
            object.put("CreateTimeS", "");
            object.put("EndDateE", "");
            object.put("EndDateS", "");
            object.put("Name", "");
            if (m_isSearch) {
                object.put("UserId", m_edtSearch.getText());
            } else {
                object.put("UserId", "");
            }
            object.put("UserType", m_userType);
            object.put("Offset", m_Offset);
            object.put("Count", 10);

            byte[] data = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Device counterpart of reqgetUserList with the same single-request guard. Here the type
     * filter travels in DevType and UserType is sent empty.
     */
    public void reqgetDeviceList() {
        if (m_bIsDevListUpdating) {
            return;
        }
        m_bIsDevListUpdating = true;

        try {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SERVER_QUERY_DEV);
            object.put("Id", MaApplication.getAccount());
            object.put("User", 0);
            object.put("Def", "JSON_SERVER_QUERY_DEV");
            object.put("Account", MaApplication.getAccount());
            object.put("UserType", "");
            object.put("Online", "");
            object.put("Name", "");
            object.put("CreateBeginTime", "");
            object.put("CreateEndTime", "");
            object.put("ExpiredBeginDate", "");
            object.put("ExpiredEndDate", "");
            if (m_isSearch) {
                object.put("UserId", m_edtSearch.getText());
            } else {
                object.put("UserId", "");
            }
            object.put("DevType", m_userType);
            object.put("Offset", m_Offset);
            object.put("Count", 10);
            byte[] data = object.toString().getBytes();
            NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Holds one row's views; getView fills a new one on each call and keeps no reference to it
     * afterwards.
     */
    class ViewHolder {
        ImageView Image;
        TextView tvId;
        TextView tvName;
    }

    /**
     * Reads m_listNameId directly, so it shows changes only after m_handler calls
     * notifyDataSetChanged.
     */
    class AdapterUserDevice extends BaseAdapter {
        private final LayoutInflater m_inflater;

        public AdapterUserDevice() {
            m_inflater = LayoutInflater.from(m_context);
        }

        @Override
        public int getCount() {
            return m_listNameId.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the entry; the click listener reads m_listNameId
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = new ViewHolder();
            // A fresh row is inflated on every call and convertView is ignored, so no row carries
            // over old contents.
            convertView = m_inflater.inflate(R.layout.item_user_device_select, null);
            holder.Image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);

            // The icon follows the mode alone; the entry's data does not change it.
            if (m_type == 0) {
                holder.Image.setImageResource(R.drawable.ai_user_big);
            } else {
                holder.Image.setImageResource(R.drawable.new_dev_ic_eavs_offline);
            }
            // Concatenating with the empty string turns a null name or id into the text "null".
            holder.tvName.setText("" + m_listNameId.get(position).getName());
            holder.tvId.setText("" + m_listNameId.get(position).getId());

            return convertView;
        }
    }

}
