/*
 * Lists the smart switches of the controlled device and lets the user flip each switch's child
 * outputs. onCreate registers m_handler with NetManage and sends a paged JSON status query. Each
 * reply is parsed into SwitchInfo rows appended to m_arrayList, and further pages are requested
 * until the reported total is reached. AdaptSwitch draws each row with one on/off icon per child,
 * taken from the row's status bit mask. Tapping a row toggles the shared m_gridLayout panel, which
 * reqSetSwitch fills with tappable icons; each tap sends a control command built from
 * m_ChildStatus, and the control reply shows a success or failure toast.
 */
package com.activity.panel;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SwitchInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingSmartSwitchJsonActivity extends MaBaseActivity
{
    private ListView m_list;
    private AdaptSwitch m_adapt;
    /**
     * Index of the first switch asked for by ReqGetSwitchStatus; before each follow-up query it is
     * set to the number of rows already received.
     */
    private int m_offset;
    private int m_count;
    /**
     * Rows shown by AdaptSwitch, in the order the status replies list them; each reply page is
     * appended to the earlier rows rather than replacing them.
     */
    private List<SwitchInfo> m_arrayList;
    /**
     * One 0/1 entry per child of the row currently opened in m_gridLayout, with index i matching
     * child i; reqSetSwitch rebuilds it and reqCtrlSwitch reads it to form the full state mask.
     */
    private List m_ChildStatus;
    private GridView m_listSwitch;
    /**
     * Single panel shared by all rows, holding the tappable child icons of whichever row was
     * opened last.
     */
    private GridLayout m_gridLayout;
    /**
     * 添加消息处理Handler
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg)
        {

            // Both message types carry a JSON string and are parsed the same way. Any parse
            // failure or missing key is caught below and only printed, so rows parsed before the
            // failure stay in the list and no further page is requested.
            switch (msg.what)
            {
                case MsgDefined.CMD_ANDROID_HOST_JSON:
                case MsgDefined.CMD_DEVICE_BIN_NEW:
                {
                    LogUtil.d("CMD_JSON=" + msg.obj);
                    try 
                    {
                        JSONObject object = new JSONObject((String) msg.obj);
                        int iCmd = object.getInt("Cmd");
                        int iAck = object.getInt("Ack");
                        switch (iCmd)
                        {
                            // Reply to reqCtrlSwitch: Ack 0 means success, and any other value
                            // means failure.
                            case MsgDefined.JSON_SWITCH_CTRL_EX://设置开关按钮0x57a
                            {
                               if( iAck == 0)
                               {
                                    ToastUtil.showTips(R.string.all_ctrl_success);
                               }
                               else
                               {
                                    ToastUtil.showTips(R.string.all_ctrl_fail);
                               }
                            }
                            break;
                            case MsgDefined.JSON_HOST_GET_SWITCH_STATUS://获取开关状态
                            {
                                // Only Ack 0 carries data; other Ack values are dropped without
                                // any message to the user.
                                switch (iAck)
                                {
                                    case 0:
                                    {
                                        JSONArray jsonArray = object.getJSONArray("L");
                                        // Keys I, N, S, U and E map to id, name, status bit mask,
                                        // child count and enabled flag.
                                        for (int i = 0; i < jsonArray.length(); i++)
                                        {
                                            SwitchInfo info = new SwitchInfo();
                                            JSONObject json = jsonArray.getJSONObject(i);
                                            info.setId(json.getString("I"));
                                            info.setName(json.getString("N"));
                                            info.setStatus(json.getInt("S"));
                                            info.setChildNum(json.getInt("U"));
                                            info.setEnable(json.getBoolean("E"));
                                            m_arrayList.add(info);
                                        }
                                        // Paging example: with Total 25 and 10 rows received, the
                                        // offset becomes 10 and the next page is requested; the
                                        // chain stops once the row count reaches Total.
                                        if (object.getInt("Total")>m_arrayList.size()){
                                            m_offset = m_arrayList.size();
                                            ReqGetSwitchStatus();
                                        }
                                        m_adapt.notifyDataSetChanged();
                                    }
                                    break;
                                    default:
                                    {}
                                    break;
                                }
                            }
                            break;
                            default:
                            {}
                            break;
                        }
                    }catch (Exception e)
            		{
            			e.printStackTrace();
            		}
                }
                break;

                default:
                    break;

            }

            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // also runs.
            return false;
        }
    });

    class ViewHolder {
        TextView tvName;
        TextView tvId;
        TextView tvStatus;
        GridLayout gridLayout;
        FrameLayout frameLayout;
    }

    class AdaptSwitch extends BaseAdapter
    {

        @Override
        public int getCount() {
            return m_arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_arrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A new row view is built on every call instead of reusing convertView, so icons added
            // to the row grid never pile up from an earlier position.
            View view = View.inflate(MaApplication.getContext(), R.layout.item_setting_smart_switch_json, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvId = view.findViewById(R.id.tv_id);
            viewHolder.tvName = view.findViewById(R.id.tv_name);
            viewHolder.tvStatus = view.findViewById(R.id.tv_status);
            viewHolder.tvId.setText(getString(R.string.add_device_dev_id)+ m_arrayList.get(position).getId());
            viewHolder.tvName.setText(m_arrayList.get(position).getName());
            viewHolder.gridLayout = view.findViewById(R.id.gly_switch_nums);

            // Enabled switches show their child icons; disabled ones show the alarm_0000 text
            // instead and hide the grid.
            if(m_arrayList.get(position).getEnable()){
                viewHolder.tvStatus.setVisibility(View.GONE);
                viewHolder.gridLayout.setVisibility(View.VISIBLE);
                for (int i=0;i<Integer.valueOf(m_arrayList.get(position).getChildNum());i++) {
                    ImageView imageView = new ImageView(MaApplication.getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(22,14);
                    lp.setMargins(5,5,5,5);
                    imageView.setLayoutParams(lp);
                    viewHolder.gridLayout.addView(imageView);
                    // Bit i of the status picks the icon of child i. For example, status 5 with 3
                    // children gives on, off, on.
                    boolean[] arrayBoolean = getBooleanArray(m_arrayList.get(position).getChildNum(),Integer.valueOf(m_arrayList.get(position).getStatus()));
                    if(arrayBoolean[i]){
                        imageView.setImageResource(R.drawable.switch_on);
                    }
                    else{
                        imageView.setImageResource(R.drawable.switch_off);
                    }
                }
            } else {
                viewHolder.tvStatus.setText(getString(R.string.alarm_0000));
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                viewHolder.gridLayout.setVisibility(View.GONE);
            }

            // The frame and the whole row share the same toggle: a visible panel is hidden and
            // emptied, and a hidden one is shown and filled with this row's switches. Because the
            // panel is shared, tapping another row while it is open only closes it.
            viewHolder.frameLayout = view.findViewById(R.id.fy_switch);
            viewHolder.frameLayout.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            switch (v.getId())
                            {
                                case R.id.fy_switch:
                                {
                                    if (m_gridLayout.getVisibility() == View.VISIBLE){
                                        m_gridLayout.setVisibility(View.GONE);
                                        m_gridLayout.removeAllViews();
                                    }else {
                                        m_gridLayout.setVisibility(View.VISIBLE);
                                        reqSetSwitch(position);
                                    }
                                }
                                break;
                                default:
                                    break;
                            }
                        }
                    });
            view.setOnClickListener(
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                                if (m_gridLayout.getVisibility() == View.VISIBLE){
                                    m_gridLayout.setVisibility(View.GONE);
                                    m_gridLayout.removeAllViews();
                                }else {
                                    m_gridLayout.setVisibility(View.VISIBLE);
                                    reqSetSwitch(position);
                                }
                        }
                    });
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_switch_json);

        setTitle(R.string.setting_switch_ctrl);
        setBackButton();

        NetManage.getSingleton().registerHandler(m_handler);
        NetManage.getSingleton().setDeviceId(MaApplication.getCtrlDevId());
        m_gridLayout = findViewById(R.id.gv_switch_on);
        m_arrayList = new ArrayList<>();
        m_ChildStatus = new ArrayList();
        m_adapt = new AdaptSwitch();
        m_list = findViewById(R.id.lv_switch);
        m_list.setAdapter(m_adapt);

        // m_offset and m_count still hold their default 0 here, so the first query starts at the
        // first switch.
        ReqGetSwitchStatus();

    }

    @Override
    protected void onResume() {
        // Registered again on each resume so that this screen's handler is the one set with
        // NetManage whenever the screen is in the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    //发送查询开关状态
    public void ReqGetSwitchStatus()
    {
        // The reply arrives in m_handler under JSON_HOST_GET_SWITCH_STATUS.
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_HOST_GET_SWITCH_STATUS);
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", 0);
            object.put("Def","JSON_HOST_GET_SWITCH_STATUS");
            object.put("Offset", m_offset);
            object.put("Count",m_count);
            byte[] btSend = object.toString().getBytes();
            NetManage.getSingleton().reqDeviceJsonNew(btSend);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expands the low childnum bits of status into a flag array, least significant bit first:
     * childnum 3 with status 6 gives false, true, true. A childnum of 0 gives an empty array.
     */
    public boolean[]  getBooleanArray(int childnum,int status)
    {
        boolean[] statusArray = new boolean[childnum];
        for (int i = 0; i < childnum; i++) {
            statusArray[i] = ((status >> i) & 0x01) == 1;
        }
        return statusArray;
    }

    public void getStatus()
    {

    }

    /**
     * Fills the shared panel with one tappable switch per child of the chosen row and resets
     * m_ChildStatus to that row's last known child states.
     */
    public void reqSetSwitch(int position)
    {
        // Cleared first so that add(i, ...) below places child i at index i.
        m_ChildStatus.clear();
        // Every icon listener captures this array, so repeated taps keep flipping the same flags
        // while the panel stays open. m_arrayList is not updated, so reopening the panel starts
        // again from the row's stored status.
        final boolean[] arraySwitch = getBooleanArray(m_arrayList.get(position).getChildNum(),Integer.valueOf(m_arrayList.get(position).getStatus()));
        for(int i = 0; i < m_arrayList.get(position).getChildNum();i++)
        {

            final ImageView imageView = new ImageView(MaApplication.getContext());
            m_ChildStatus.add(i,arraySwitch[i] ? 1 : 0);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(15,15,15,15);
            imageView.setLayoutParams(lp);
            if(arraySwitch[i]){
                imageView.setImageResource(R.drawable.switch_on);
            }else {
                imageView.setImageResource(R.drawable.switch_off);
            }
            final int finalI = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped child is set in arrayStatus and every other entry stays 0,
                    // so the R value sent names just this child while S carries the full new
                    // state.
                    int[] arrayStatus = new int[arraySwitch.length];
                    if(arraySwitch[finalI]){
                        arraySwitch[finalI] = false;
                        imageView.setImageResource(R.drawable.switch_off);
                    }else{
                        arraySwitch[finalI] = true;
                        imageView.setImageResource(R.drawable.switch_on);
                    }
                    if(arraySwitch[finalI]) {
                        m_ChildStatus.set(finalI,1);
                        arrayStatus[finalI] = 1;
                    } else {
                        arrayStatus[finalI] = 0;
                        m_ChildStatus.set(finalI,0);
                    }
                    reqCtrlSwitch(m_arrayList.get(position).getId(),arrayStatus);
                }
            });
            m_gridLayout.addView(imageView);
        }
    }
    //发送指令按钮开关状态
    /**
     * @param strId dev id
     * @param status dev status
     */
    private void reqCtrlSwitch(String strId,int[] status)
    {
        String strShStatus = "";
        String strStatus = "";
        // Digits are taken from the last child to the first, so child 0 becomes the least
        // significant binary digit, the same order getBooleanArray reads. Example: m_ChildStatus
        // 1,1,0 with status 0,1,0 gives strShStatus "011" (S = 3) and strStatus "010" (R = 2).
        // With no children both strings stay empty, parseInt throws, the exception is printed and
        // nothing is sent.
        for (int i = 0; i < m_ChildStatus.size(); i++){
            strShStatus += m_ChildStatus.get(m_ChildStatus.size() -1 -i);
            strStatus += String.valueOf(status[status.length - 1 - i]);
        }
        try
        {
            JSONObject object = new JSONObject();
            object.put("Cmd", MsgDefined.JSON_SWITCH_CTRL_EX);
            object.put("Id", MaApplication.getCtrlDevId());
            object.put("User", 0);
            object.put("Def", "JSON_SWITCH_CTRL_EX");
            object.put("I", strId);
            object.put("S", Integer.parseInt(strShStatus,2));
            object.put("R", Integer.parseInt(strStatus,2));
            byte[] btSend = object.toString().getBytes();
            // The control reply is handled in m_handler under JSON_SWITCH_CTRL_EX.
            NetManage.getSingleton().reqDeviceJson(btSend);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
