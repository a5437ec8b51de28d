/*
 * Shows the devices passed in through the intent, lets the user mark up to ten of them, and on
 * save sends one JSON space-info-set request per marked device, each tagged with the space id from
 * the intent. Selection is kept only as row positions in m_selectNum. The tap listener changes it
 * and the adapter reads it each time it draws a row. The handler is registered with NetManage in
 * onCreate and removed in onDestroy. A success ack for the set command returns the gathered device
 * maps to the caller and closes the screen.
 */
package com.activity.newapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewRoomGroupSelectDevActivity extends MaBaseActivity {
    private Context m_context;

    /**
     * Map keys used to read a device's display name and its id from each entry of m_listDev.
     */
    private String DevAlias = "DevAlias";
    private String DevId = "DevId";

    /**
     * Device maps taken from the "IT_PARA" extra; the adapter draws one row per entry, and
     * m_selectNum indexes into it.
     */
    private List<HashMap<String, Object>> m_listDev;
    /**
     * Filled by setSpaceInfo with the maps behind the marked rows, then sent back as the result
     * when the server acknowledges.
     */
    private List<HashMap<String, Object>> m_listSelectDev;
    private SpaceInfo m_spaceInfo;
    /**
     * Positions in m_listDev, in tap order; the tap listener stops it from growing past ten
     * entries.
     */
    private List<Integer> m_selectNum;
    private ListView m_lvDev;
    private AdaptSelectDev m_adaptList;
    private Button m_tvSave;

    View.OnClickListener m_onClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.btn_right){
                setSpaceInfo();
            }
        }
    };

    /**
     * Toggles the tapped row's mark and its stored position. Once ten positions are held, any tap,
     * even on a row that is already marked, only shows the tip.
     */
    AdapterView.OnItemClickListener m_onItemClickListener = (parent, view, position, id) -> {
        if(m_selectNum.size() < 10){
            if (!m_selectNum.contains(position)) {
                view.findViewById(R.id.tv_add).setSelected(true);
                m_selectNum.add(position);
            } else {
                view.findViewById(R.id.tv_add).setSelected(false);
                // removeIf with equals compares the boxed value; calling remove(position) with an
                // int would pick the List.remove(int index) overload and drop whichever entry sits
                // at that index.
                m_selectNum.removeIf(integer -> integer.equals(position));
            }
        }
        else{
            ToastUtil.showTips(R.string.new_group_name_select_tip);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_group_select);
        m_context = MaApplication.getContext();
        setBackButton();
        setTitle(R.string.new_group_dev_select);

        TextView tvRoomName = findViewById(R.id.tv_room_name);
        m_selectNum = new ArrayList<>();
        m_listSelectDev = new ArrayList<>();
        // The caller must supply both "IT_PARA" (a serializable list of device maps) and "IT_TYPE"
        // (a parcelable SpaceInfo), because the next lines use them without any check.
        m_listDev = (ArrayList<HashMap<String, Object>>)getIntent().getSerializableExtra("IT_PARA");
        m_spaceInfo = getIntent().getParcelableExtra("IT_TYPE");
        tvRoomName.setText(m_spaceInfo.getName());
        m_lvDev = findViewById(R.id.lv_room_dev);
        m_adaptList = new AdaptSelectDev();
        m_lvDev.setAdapter(m_adaptList);
        m_lvDev.setOnItemClickListener(m_onItemClickListener);
        m_tvSave = findViewById(R.id.btn_right);
        m_tvSave.setText(R.string.all_save);
        m_tvSave.setVisibility(View.VISIBLE);
        m_tvSave.setOnClickListener(m_onClickListener);

        // Lets m_handler receive server replies while the screen exists; onDestroy removes it
        // again.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Walks m_selectNum in tap order and sends one request per position. For example, taps on rows
     * 3 and then 0 send two requests: first with row 3's DevId as "UserId", then with row 0's.
     * Those same two maps are appended to m_listSelectDev in that order.
     */
    private void setSpaceInfo(){
        LogUtil.d("regGetTotalAlarmInfo()");
        for(int i = 0; i < m_selectNum.size(); i++){
            m_listSelectDev.add(m_listDev.get(m_selectNum.get(i)));
            try {
                JSONObject jsonReq = new JSONObject();
                jsonReq.put("Cmd", MsgDefined.JSON_SERVER_SPACE_INFO_SET);
                jsonReq.put("Id", "");
                jsonReq.put("User", 0);
                jsonReq.put("Def", "JSON_SERVER_SPACE_INFO_SET");
                jsonReq.put("Account", MaApplication.getAccount());
                jsonReq.put("UserId", m_listDev.get(m_selectNum.get(i)).get(DevId));
                jsonReq.put("SpaceId", m_spaceInfo.getSpaceId());

                byte[] data = jsonReq.toString().getBytes();
                // Sent as a CMS JSON command; the reply comes back asynchronously through
                // m_handler as a CMD_JSON message.
                NetManage.getSingleton().reqServerJson(data, MsgDefined.CMD_CMS_JSON);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the views of one row. A new one is built for every getView call and is not kept on the
     * view.
     */
    class ViewInfo {
        TextView tvName;
        TextView tvId;
        ImageView IvIcon;
        TextView tvAdd;
    }

    class AdaptSelectDev extends BaseAdapter {
        @Override
        public int getCount() {
            return m_listDev.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the device map; the click listener works with
            // positions directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so each row's state is
            // set from scratch below.
            View view = View.inflate(m_context, R.layout.item_new_device, null);
            ViewInfo info = new ViewInfo();
            info.tvName = view.findViewById(R.id.tv_name);
            info.tvId = view.findViewById(R.id.tv_id);
            info.IvIcon = view.findViewById(R.id.iv_image);
            info.tvAdd = view.findViewById(R.id.tv_add);
            info.tvAdd.setVisibility(View.VISIBLE);
            info.tvName.setText((String)m_listDev.get(position).get(DevAlias));
            info.tvId.setText((String)m_listDev.get(position).get(DevId));
            boolean bSelected;
            // The mark is set again from m_selectNum each time, so a row that is redrawn after
            // scrolling still matches the stored selection.
            bSelected = m_selectNum.contains(position);
            info.tvAdd.setSelected(bSelected);
            // DevType is stored as a string and parsed into a 64-bit type code. The icon is chosen
            // by first splitting on the NB check and then testing subtypes in order. Unmatched NB
            // types fall back to the infrared icon, and all other types fall back to the gun-type
            // camera icon.
            long devType = XmlDevice.changeStrToS64((String) m_listDev.get(position).get("DevType"));
            if(DeviceUtil.checkIsNb(devType)){
                if(DeviceUtil.checkIs4gLight(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_light_switch);
                }
                else if(DeviceUtil.checkIs4gDoor(devType) || DeviceUtil.checkIsNbD3(devType) ||
                        DeviceUtil.checkIsNbDD(devType) || DeviceUtil.checkIsNbE7(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_door);
                }
                else if(DeviceUtil.checkIs4gSos(devType) || DeviceUtil.checkIsNbD0(devType) ||
                        DeviceUtil.checkIsNbDA(devType) || DeviceUtil.checkIsNbE4(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_health_sos);
                }
                else if(DeviceUtil.checkIsNbD1(devType) || DeviceUtil.checkIsNbDB(devType) ||
                        DeviceUtil.checkIsNbEF(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_infrared);
                }
                else if(DeviceUtil.checkIsNbD2(devType) || DeviceUtil.checkIsNbDC(devType) ||
                        DeviceUtil.checkIsNbDE(devType) || DeviceUtil.checkIsNbDF(devType) ||
                        DeviceUtil.checkIsNbE1(devType) || DeviceUtil.checkIsNbE6(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_smoke);
                }
                else if(DeviceUtil.checkIsNbD4(devType) || DeviceUtil.checkIsNbD9(devType) ||
                        DeviceUtil.checkIsNbE8(devType) || DeviceUtil.checkIs4gGas(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_gas);
                }
                else if(DeviceUtil.checkIsNbD5(devType) || DeviceUtil.checkIsNbD8(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_water);
                }
                else if(DeviceUtil.checkIsNbD6(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_tem);
                }
                else if(DeviceUtil.checkIsNbD7(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_nb_mono);
                }
                else{
                    info.IvIcon.setImageResource(R.drawable.new_nb_infrared);
                }
            }
            else{
                // For the non-NB branch, the host and NVR checks run before the camera subtype
                // checks, so a type that passes an earlier check gets that earlier icon.
                if(DeviceUtil.checkIsHost(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_gateway_industry);
                }
                else if(DeviceUtil.checkIsNvr(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_gateway_function);
                }
                else if(DeviceUtil.checkIsDvrJsonB8(devType) || DeviceUtil.checkIsDvrJsonB9(devType) ||
                        DeviceUtil.checkIsDvrJsonC8(devType) || DeviceUtil.checkIsDvrJsonC9(devType) || DeviceUtil.checkIs9fAi(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_ipc_spheroidal);
                }
                else if(DeviceUtil.checkIsFishEye(devType) || DeviceUtil.checkIsDvrJsonC4(devType)){
                    info.IvIcon.setImageResource(R.drawable.new_ipc_full);

                }
                else{
                    info.IvIcon.setImageResource(R.drawable.new_ipc_gun_type);
                }
            }
            return view;
        }
    }

    private Handler m_handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case MsgDefined.CMD_JSON:
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    JSONObject returnJson;
                    try {
                        returnJson = new JSONObject((String) msg.obj);
                        int cmd = returnJson.getInt("Cmd");
                        int ack = returnJson.getInt("Ack");
                        // Only a reply whose Cmd is the set command and whose Ack is 0 ends the
                        // screen. Other commands and non-zero acks are ignored, and any parse or
                        // cast failure is printed and dropped.
                        if(cmd == MsgDefined.JSON_SERVER_SPACE_INFO_SET && ack ==0){
                            // The result carries m_listSelectDev under the same "IT_PARA" key used
                            // for the input list.
                            Intent intent = new Intent();
                            // 传递数据
                            intent.putExtra("IT_PARA", (Serializable) m_listSelectDev);
                            setResult(RESULT_OK,intent);
                            // 关闭页面
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Returning false means the message is not marked as handled, so Handler's own
            // handleMessage also runs after this callback.
            return false;
        }
    });
}
