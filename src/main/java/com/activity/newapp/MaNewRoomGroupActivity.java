/*
 * Shows the user's room groups as a grid whose last cell opens a screen for adding a group, and
 * lets a tapped group be opened with the devices that belong to it. The group list and the device
 * list come from the launching intent; initGroupInfo filters the device list by the selected group
 * index before each settings screen is opened. Results from the child screens drive updates: a
 * non-empty returned list clears the devices and pages them in again through XML GetDevList
 * requests, DELETE and EDIT patch the group list in place, and ADD clears it and pages it in again
 * through a JSON count request followed by JSON space-info requests. Both kinds of reply arrive on
 * m_handler, which appends each page to the shared lists and requests the next page. On leaving,
 * the group list is handed back to the caller.
 */
package com.activity.newapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.seldeto.manage.NetManage;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.define.TapDefined;
import com.tech.struct.StructDocument;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间分组
 */
public class MaNewRoomGroupActivity extends MaBaseActivity {

    private Context m_context;
    private GridView m_gvGroup;
    private TextView m_tvAccout;
    private TextView m_tvGroupSet;
    private boolean m_bIsEdit;
    /**
     * Index into m_listGroup of the last tapped group. Index 0 also gathers devices whose Space
     * matches no group, and onActivityResult uses this index to place an edited group.
     */
    private int m_s32SelectArea;
    private TextView tv_title;
    private AdaptRoomGroup m_adaptGroup;
    /**
     * Devices of the selected group, rebuilt from m_listDev by every initGroupInfo call and passed
     * to the settings screen.
     */
    private List<HashMap<String, Object>> m_listSelectSpaceDevice;
    /**
     * Group list shown by the adapter. After an ADD rebuild, index 0 holds a placeholder entry
     * with id 0 ahead of the server's spaces.
     */
    private List<SpaceInfo> m_listGroup;
    /**
     * Device total from the last successful GetDevList reply, compared with m_listDev.size() to
     * decide whether another page is needed.
     */
    private int m_s32Total;
    /**
     * Devices collected so far. Its size is also the OffPos of the next GetDevList request, so
     * clearing it restarts paging at 0.
     */
    private List<HashMap<String, Object>> m_listDev;
    /**
     * One request code serves both the add screen and the settings screen, so onActivityResult
     * tells them apart by the IT_ACTION extra.
     */
    private int REQUEST_CODE=100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_group);
        m_context=this;
        TextView tv_back = findViewById(R.id.ib_left);
        tv_back.setOnClickListener(m_onClickListener);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.all_grouping);
        m_gvGroup = findViewById(R.id.gv_room_group);
        m_tvAccout = findViewById(R.id.tv_account_name);
        m_tvAccout.setText(SharedPreferencesUtil.getUserAlias());
        m_tvGroupSet = findViewById(R.id.tv_room_group_set);
        m_tvGroupSet.setOnClickListener(m_onClickListener);
        // Servers reporting version 1011 or higher get the newer device-list command in
        // regGetDevList.
        m_bIsCtrlInfo = SharedPreferencesUtil.getServerVersion()>= 1011;
        // The launching intent must supply both extras, because later code calls size() on these
        // lists without a null check.
        m_listGroup=getIntent().getParcelableArrayListExtra("IT_HMDATA");
        m_listDev=(ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra("IT_PARA");
        m_listSelectSpaceDevice=new ArrayList<>();
        // Runs while m_s32SelectArea is still 0, so the first entry's selection is built before
        // any tap.
        initGroupInfo();
        m_adaptGroup=new AdaptRoomGroup();
        m_gvGroup.setAdapter(m_adaptGroup);
        m_gvGroup.setOnItemClickListener(m_onItemClickListener);
        NetManage.getSingleton().registerAreaHandler(m_handler);
    }

    /**
     * 获取设备列表(包含空间信息)
     *
     */
    private  void regGetDevList() {
        HashMap<String, String> hm=new HashMap<>();
        hm.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
        hm.put("ReqMark", XmlDevice.setS32Value(SharedPreferencesUtil.getMarkMain()));
        // Paging offset: with 20 devices already held the next page starts at 20, and after
        // m_listDev.clear() it starts at 0.
        hm.put("OffPos", XmlDevice.setS32Value(m_listDev.size()));
        StructTask structTask = new StructTask();
        structTask.setCmd(2);
        structTask.setSecondLabel("Pat");
        structTask.setThirdLabel("GetDevList");
        structTask.setMapLabel(hm);
        structTask.setResId(R.array.GetDevList);
        if (m_bIsCtrlInfo) {
            structTask.setTapDef(TapDefined.CMD_GET_DEV_LIST_NEW);
        } else {
            structTask.setTapDef(TapDefined.CMD_GET_DEV_LIST);
        }
        TaskDispatcher.getInstance().addTask(structTask);
    }

    //设备/空间总数
    private  int m_count;
    //空间列表偏移量
    private  int m_s32Offset;

    private  void regGetSpaceNum() {
        // Registers the handler for the JSON replies; this path is taken only when an ADD result
        // triggers a rebuild.
        NetManage.getSingleton().registerHandler(m_handler);
        LogUtil.d("regGetTotalAlarmInfo()");
        try {
            JSONObject jsonTypeRequestMsg = new JSONObject();
            jsonTypeRequestMsg.put("Cmd", MsgDefined.JSON_SERVER_SPACE_COUNT);
            jsonTypeRequestMsg.put("Id", "");
            jsonTypeRequestMsg.put("User", 0);
            jsonTypeRequestMsg.put("Def", "JSON_SERVER_SPACE_COUNT");
            jsonTypeRequestMsg.put("Account", MaApplication.getAccount());
            byte[] sendByte = jsonTypeRequestMsg.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendByte, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private  void regGetSpaceList() {
        try {
            JSONObject jsonTypeRequestMsg = new JSONObject();
            jsonTypeRequestMsg.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO);
            jsonTypeRequestMsg.put("Id", MaApplication.getAccount());
            jsonTypeRequestMsg.put("User", 0);
            jsonTypeRequestMsg.put("Def", "JSON_SERVER_SPACE_INFO");
            jsonTypeRequestMsg.put("Account", MaApplication.getAccount());
            // Requests at most 5 spaces from m_s32Offset, which the SPACE_INFO branch of the
            // handler advances.
            jsonTypeRequestMsg.put("Offset", m_s32Offset);
            jsonTypeRequestMsg.put("Count", 5);
            byte[] sendByte = jsonTypeRequestMsg.toString().getBytes();
            NetManage.getSingleton().reqServerJson(sendByte, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    //数据处理
    private Handler m_handler =  new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only XML and JSON messages are processed. Returning false means the message is not
            // consumed here.
            if (msg.what == MsgDefined.CMD_XML || msg.what == MsgDefined.CMD_JSON) {
                if (msg.what == MsgDefined.CMD_XML) {
                    StructDocument stDocument = (StructDocument) msg.obj;
                    if (stDocument == null) {
                        return false;
                    }
                    String[] asCmd = stDocument.getArrayLabels();
                    // Only the last label of the reply's path identifies which command it answers.
                    if ("GetDevList".equals(asCmd[asCmd.length - 1])) {
                        HashMap<String, Object> hmData = stDocument.getHmData();
                        if ("00".equals(hmData.get("Err"))) {
                            m_s32Total = XmlDevice.changeStrToS32((String) hmData.get("Total"));
                            List<HashMap<String, Object>> list = (List<HashMap<String, Object>>) hmData.get("Ln");
                            if (list != null) {
                                m_listDev.addAll(list);
                            }
                            // Device paging: the next request uses OffPos = m_listDev.size(). It keeps
                            // going while the reported Total is larger than what has been collected,
                            // and stops on an error reply or a reply with no rows.
                            if (list != null && !list.isEmpty() && m_s32Total > m_listDev.size()) {
                                regGetDevList();
                            }
                        }
                    }
                } else {
                    LogUtil.d("JSON_CMD:" + msg.obj);
                    JSONObject resPonse;
                    try {
                        resPonse = new JSONObject((String) msg.obj);
                        int s32Cmd = resPonse.getInt("Cmd");
                        int s32Ack = resPonse.getInt("Ack");
                        if (s32Cmd == MsgDefined.JSON_SERVER_SPACE_COUNT) {
                            if (s32Ack == 0) {
                                m_count = resPonse.getInt("Count");
                                // Resets the list and offset, asks for the first page, then
                                // inserts the id-0 placeholder. The insertion happens in this same
                                // message handling, so the placeholder sits at index 0 ahead of
                                // any page.
                                m_listGroup.clear();
                                m_s32Offset = 0;
                                regGetSpaceList();
                                SpaceInfo hmInfo = new SpaceInfo();
                                hmInfo.setSpaceId(0);
                                hmInfo.setName(getString(R.string.room_device_num));
                                hmInfo.setType(0);
                                m_listGroup.add(hmInfo);
                            }
                        } else if (s32Cmd == MsgDefined.JSON_SERVER_SPACE_INFO) {
                            if (s32Ack == 0) {
                                JSONArray jsonArray = resPonse.getJSONArray("L");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SpaceInfo hmInfo = new SpaceInfo();
                                    hmInfo.setSpaceId(jsonArray.getJSONObject(i).getInt("SpaceId"));
                                    hmInfo.setName(jsonArray.getJSONObject(i).getString("Name"));
                                    hmInfo.setType(jsonArray.getJSONObject(i).getInt("Type"));
                                    m_listGroup.add(hmInfo);
                                }
                                // size()-1 leaves out the placeholder. With Count 12, the first
                                // page gives size 6 and offset 5, the second gives 11 and offset
                                // 10, and the third brings 2 for 13, where 12 > 12 fails and
                                // paging stops.
                                if (m_count > m_listGroup.size()-1) {
                                    m_s32Offset = m_listGroup.size()-1;
                                    regGetSpaceList();
                                }
                                // Refreshes the grid after every page, so groups appear as each
                                // page arrives.
                                m_adaptGroup.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

    private View.OnClickListener m_onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.ib_left){
               finishUi();
            }
        }
    };
    private AdapterView.OnItemClickListener m_onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position equal to the list size is the trailing add cell; with an empty list,
            // position 0 is that cell.
            if(position==m_listGroup.size()){
                Intent intent =new Intent();
                intent.setClass(m_context, MaNewRoomGroupSettingEditAddActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }else {
                m_s32SelectArea = position;  //当前区域
                // Rebuilds the device selection for the tapped index before it is sent, since the
                // selection only reflects the index in force when it was built.
                initGroupInfo();
                Intent intent = new Intent(m_context, MaNewRoomGroupSettingActivity.class);
                intent.putExtra("IT_PARA", (Serializable) m_listSelectSpaceDevice);
                intent.putExtra("IT_HMDATA", (Serializable) m_listDev);
                intent.putExtra("IT_POSITION", m_s32SelectArea);
                intent.putExtra("IT_TYPE", (Parcelable) m_listGroup.get(m_s32SelectArea));
                startActivityForResult(intent, REQUEST_CODE);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key hands back the result and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishUi();
        }
        return false;
    }
    private void finishUi(){
        // With an empty group list no result is set, so the caller receives the default cancelled
        // result.
        if(m_listGroup.size()>0) {
            Intent intent = new Intent();
            intent.putExtra("IT_PARA", (Serializable) m_listGroup);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    class AdaptRoomGroup extends BaseAdapter {

        @Override
        public int getCount() {
            //若计数列表为空，控件显示为零，影响后期新增分组，
            return m_listGroup.size() ==0? 1:(1+ m_listGroup.size());
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View inflate;
            // Positions inside the list show a group name; the one extra position shows the add
            // layout.
            if(i<m_listGroup.size()) {
                inflate = View.inflate(m_context, R.layout.item_room_group, null);
                TextView tvName = inflate.findViewById(R.id.tv_room_name);
                tvName.setText(m_listGroup.get(i).getName());
            }else {
                inflate = View.inflate(m_context, R.layout.item_room_group_last, null);
            }
            return inflate;
        }
    }

    private void initGroupInfo() {
        m_listSelectSpaceDevice.clear();
        // Collects every known group id so that devices in none of them can be detected.
        List<Integer> arr=new ArrayList<>();
        for(int i = 0; i< m_listGroup.size(); i++){
              arr.add( m_listGroup.get(i).getSpaceId());
        }
        for(int i = 0; i< m_listDev.size(); i++) {
            // Space is held as a numeric string; a value that does not parse throws
            // NumberFormatException. Example: with group ids [0, 3, 7], a device with Space "5" is
            // in no group.
            boolean bNoGroup = !arr.contains(Integer.valueOf((String) m_listDev.get(i).get("Space")));
            // Such ungrouped devices are collected only when the first entry is selected. A device
            // matched by the test below has its Space in arr, so the two tests never add the same
            // device.
            if(bNoGroup&&m_s32SelectArea==0){
                 m_listSelectSpaceDevice.add(m_listDev.get(i));
            }
            // Integer.valueOf returns an Integer, so == unboxes it against the int from getSpaceId
            // and compares values. The size()>1 check stops the lone local entry from also
            // collecting devices whose Space is 0, and skips the lookup when there are no groups.
            if(m_listGroup.size()>1&&Integer.valueOf((String) m_listDev.get(i).get("Space"))==  m_listGroup.get(m_s32SelectArea).getSpaceId()) {
                m_listSelectSpaceDevice.add(m_listDev.get(i));
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK&&requestCode==REQUEST_CODE) {
        // A non-empty returned list is taken to mean device assignments changed, so the devices
        // are cleared and paged in again from offset 0.
        List<SpaceInfo> condition= (ArrayList<SpaceInfo>)data.getSerializableExtra("IT_PARA");
        m_bIsEdit = data.getBooleanExtra("IT_ALARM_INFO_SEE",false);
        SpaceInfo spaceInfo = data.getParcelableExtra("IT_TYPE");
        String action = data.getStringExtra("IT_ACTION");
        if(condition!=null&&condition.size()>0){
            m_listDev.clear();
            regGetDevList();
        }
        // DELETE removes every group carrying the returned id, wherever it sits in the list.
        if(spaceInfo!=null&&action.equals("DELETE")){
            m_listGroup.removeIf(spaceInfo1 -> spaceInfo1.getSpaceId()==spaceInfo.getSpaceId());
        }  if(spaceInfo!=null&&action.equals("EDIT")){
            // EDIT replaces the entry at the last tapped index rather than searching by id.
            m_listGroup.set(m_s32SelectArea, spaceInfo);
        } if(action.equals("ADD")){
            // ADD empties the list and rebuilds it through the count request. Until pages arrive,
            // only the add cell shows.
            m_listGroup.clear();
            regGetSpaceNum();
        }
        m_adaptGroup.notifyDataSetChanged();
        }
    }
    /**
     * Field initializers run when the activity is constructed, before onCreate, so the value
     * assigned in onCreate is the one regGetDevList sees.
     */
    private  boolean m_bIsCtrlInfo = false;

}
