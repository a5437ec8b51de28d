/*
 * Lets the user name a room group, either renaming an existing space or creating a new one. The
 * screen is in edit mode when the launching intent carries a SpaceInfo under "IT_TYPE", and in add
 * mode otherwise. The save button builds a JSON request and hands it to the NetManage singleton.
 * Server replies arrive later as CMD_JSON messages on m_handler, which is registered in onCreate
 * and unregistered in onDestroy. A reply with Ack 0 sets RESULT_OK, with either the renamed
 * SpaceInfo or an "ADD" marker, and closes the screen.
 */
package com.activity.newapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseActivity;
import com.bean.SpaceInfo;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MaNewRoomGroupSettingEditAddActivity extends MaBaseActivity {
    private TextView tv_title;
    private Context m_context;
    /**
     * Null selects add mode and non-null selects edit mode, both for the save button and for
     * pre-filling the name field.
     */
    private SpaceInfo m_spaceInfo;
    private EditText m_edtName;

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_edit_cancel:
                    // The clear icon only empties the field; no request is sent.
                    m_edtName.setText("");
                    break;
                case R.id.btn_right:
                    // The mode is fixed at launch by whether a SpaceInfo was passed in.
                    if (m_spaceInfo != null) {
                        reqEditRoomName();
                    } else {
                        reqAddRoomName();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_group_edit);
        m_context = MaApplication.getContext();
        setBackButton();
        m_edtName = (EditText) findViewById(R.id.tv_room_group_set);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ImageView iv_edit_cancel = (ImageView) findViewById(R.id.iv_edit_cancel);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        Intent intent = getIntent();
        // Stays null when the caller passes no "IT_TYPE" extra, and that null is what puts the
        // screen in add mode.
        m_spaceInfo = intent.getParcelableExtra("IT_TYPE");
        iv_edit_cancel.setOnClickListener(m_onClickListener);

        btn_right.setText(R.string.all_save);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(m_onClickListener);

        tv_title.setText(R.string.new_group_name);
        if (m_spaceInfo != null) {
            m_edtName.setText(m_spaceInfo.getName());
        }
        // Registering here lets the server's reply reach m_handler; without it no ack would arrive
        // and the screen would never close itself.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the singleton stops delivering replies to this
        // finishing activity.
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroy();
    }

    /**
     * Expects msg.obj to be a JSON string holding "Cmd" and "Ack". Only Ack 0 acts; any other ack
     * leaves the screen open without a message. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MsgDefined.CMD_JSON:
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        int s32Cmd = jsonObject.getInt("Cmd");
                        int s32Ack = jsonObject.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_SERVER_SPACE_EDIT:   //  修改房间名
                                if (s32Ack == 0) {
                                    // The name is read from the field as it is when the ack
                                    // arrives, and trimmed the same way as in the request.
                                    m_spaceInfo.setName(m_edtName.getText().toString().trim());
                                    Intent intent = new Intent();
                                    // Sends back the updated object under the same key the caller
                                    // used to pass it in.
                                    intent.putExtra("IT_TYPE", m_spaceInfo);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                break;
                            case MsgDefined.JSON_SERVER_SPACE_ADD:   //  添加房间
                                if (s32Ack == 0) {
                                    Intent intent = new Intent();
                                    // Add mode returns only this marker, not the new space, so the
                                    // caller has to reload its data to see it.
                                    intent.putExtra("IT_ACTION", "ADD");
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * Only reached in edit mode, so m_spaceInfo is non-null here. The SpaceId field picks the
     * space to rename. The reply comes back asynchronously through m_handler as
     * JSON_SERVER_SPACE_EDIT.
     */
    private void reqEditRoomName() {
        LogUtil.d("reqEditRoomName()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_EDIT);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_EDIT");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("SpaceId", m_spaceInfo.getSpaceId());
            jsonObject.put("Name", m_edtName.getText().toString().trim());
            jsonObject.put("Type", 0);
            // String.getBytes uses the platform default charset, which is UTF-8 on Android, so
            // non-ASCII names are encoded as UTF-8.
            byte[] bytJsonData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytJsonData, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same request as the edit call but with no SpaceId, because the space does not
     * exist yet. The reply arrives on m_handler as JSON_SERVER_SPACE_ADD.
     */
    private void reqAddRoomName() {
        LogUtil.d("reqEditRoomName()");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Cmd", MsgDefined.JSON_SERVER_SPACE_ADD);
            jsonObject.put("Id", "");
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SERVER_SPACE_ADD");
            jsonObject.put("Account", MaApplication.getAccount());
            jsonObject.put("Name", m_edtName.getText().toString().trim());
            jsonObject.put("Type", 0);
            byte[] bytJsonData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqServerJson(bytJsonData, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
