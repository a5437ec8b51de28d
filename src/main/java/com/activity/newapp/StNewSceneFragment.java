/*
 * Lists a device's scenes and lets the user add, edit, delete, enable or run them, keeping the
 * list in step with the device through NetManage JSON requests. Each request is sent as JSON bytes
 * through reqDeviceJson. Replies come back as messages to m_handler, which reads Cmd and Ack; a
 * successful change is followed by a fresh list request, and each list reply replaces both the
 * parsed scene data and the adapter's copy. The parsed reply and the adapter list hold the same
 * Scene objects at the same positions, so a list-view position indexes both. A manual scene runs
 * through a countdown dialog driven by ResendHandler before its control command is sent, while
 * other kinds are sent at once.
 */
package com.activity.newapp;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.scene.ReqLocalCmdScene;
import com.activity.scene.ReqLocalSceneInfo;
import com.activity.scene.SceneManualActivity;
import com.activity.scene.SceneRelateActivity;
import com.activity.scene.SceneTimerActivity;
import com.activity.smart.StAdapterScene;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.util.SharedPreferencesUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StNewSceneFragment extends MaBaseFragment {
    /**
     * Host activity, set in onAttach only when the host is a StNewHomeActivity; it supplies the
     * device id, type and alias, and the context for dialogs, the adapter and intents.
     */
    private StNewHomeActivity m_videoActivity;

    /**
     * The adapter's own list, refilled from each successful list reply; addAll copies references,
     * so it holds the very Scene objects of the parsed reply and a change made there shows in the
     * row.
     */
    private List<ReqLocalSceneInfo.Scene> m_listScene;
    private StAdapterScene m_adapterScene;
    /**
     * Last successful list reply; its L list stays in the same order as m_listScene, and every
     * position lookup in this class reads from it.
     */
    private ReqLocalSceneInfo m_reqLocalSceneInfo;
    private ReqLocalSceneInfo.Scene m_selectScene; //0-定时 1-联动 2-手动
    /**
     * Long-click dialog currently open; the shared click listener dismisses it for cancel, delete
     * and edit, and each long click replaces it.
     */
    private AlertDialog m_dialog;
    /**
     * Countdown dialog for a manual scene; executeManual dismisses it, and its dismiss listener
     * then stops the countdown.
     */
    private AlertDialog m_dialogManual;
    private TextView m_tvTime;
    /**
     * Seconds still to show in the countdown; it is reset to 5 on dismiss and in executeManual, so
     * the next dialog starts again from 5.
     */
    private int m_s32Time = 5;

    /**
     * Loading spinner, shown and hidden only through changeState.
     */
    private LoadingDialog m_dialogWait;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof StNewHomeActivity) {
            m_videoActivity = (StNewHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewParent = inflater.inflate(R.layout.activity_st_scene, container, false);

        // The title shows the device alias, and the top-right image becomes an add button whose
        // click opens dialogSelect.
        TextView tv = viewParent.findViewById(R.id.tv_title);
        tv.setText(m_videoActivity.getDevAlias());
        ImageView iv = (ImageView) ViewUtil.setViewListener(viewParent, R.id.iv_more, m_onClickListener);
        iv.setImageResource(R.drawable.all_add_white);
        iv.setVisibility(View.VISIBLE);

        ListView listView = viewParent.findViewById(R.id.lv_list);
        // The list starts empty and is filled by the first list reply.
        m_listScene = new ArrayList<>();
        m_adapterScene = new StAdapterScene(m_videoActivity, m_listScene);
        listView.setAdapter(m_adapterScene);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                goToActivity(position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view,int position, long arg3) {
                longClickDialog(position);
                return true;
            }
        });

        m_adapterScene.setOnItemSwitchListener(new StAdapterScene.OnItemSwitchListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // Because m_listScene shares this object, setE also changes the adapter row; the
                // old flag is kept so the manual dialog can put it back on cancel.
                m_selectScene = m_reqLocalSceneInfo.getL().get(position);
                boolean bIsOldE = m_selectScene.isE();
                m_selectScene.setE(isChecked);
                // A manual scene (K of 2) waits for the countdown dialog; any other kind sends the
                // new state straight away.
                if (m_selectScene.getK() == 2) {
                    showManualDialog(bIsOldE);
                } else {
                    executeManual();
                }
            }
        });

        ViewUtil.setViewListener(viewParent, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_videoActivity.finish();
            }
        });
        m_dialogWait =  new LoadingDialog(m_videoActivity);

        // Points NetManage at this device and subscribes m_handler before the first request, so
        // the list reply reaches this fragment; the resend handler is created here, before any
        // manual dialog can start a countdown.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
        m_resendHandler = new ResendHandler();
        reqSceneList();

        return viewParent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onDestroyView removes the handler, so replies stop reaching the fragment once its views
        // are gone.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    @Override
    public void onDestroyView() {
        NetManage.getSingleton().unRegisterHandler(m_handler);
        super.onDestroyView();
    }

    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more: {
                    dialogSelect();
                    break;
                }
                case R.id.tv_cancel: {
                    m_dialog.dismiss();
                    break;
                }
                case R.id.tv_delete: {
                    m_dialog.dismiss();
                    // The position was stored as the tag by longClickDialog; the scene's B value
                    // is what identifies it to the device.
                    int position = (int) v.getTag();
                    int s32Id = m_reqLocalSceneInfo.getL().get(position).getB();
                    ReqLocalCmdScene cmd = new ReqLocalCmdScene();
                    cmd.setId(m_videoActivity.getDevId());
                    cmd.setUser(MaApplication.getAccount());
                    cmd.setDef("JSON_SCENE_DEL");
                    cmd.setCmd(MsgDefined.JSON_SCENE_DEL);
                    cmd.setB(s32Id);
                    // getBytes without an argument encodes in the platform default charset.
                    byte[] aData = JsonUtil.objectToString(cmd).getBytes();
                    NetManage.getSingleton().reqDeviceJson(aData);
                    // The item is removed locally from both lists before the device acknowledges;
                    // the 1303 reply then triggers a fresh scene list.
                    m_listScene.remove(position);
                    m_reqLocalSceneInfo.getL().remove(position);
                    m_adapterScene.notifyDataSetChanged();
                    break;
                }
                case R.id.tv_edit: {
                    m_dialog.dismiss();
                    // Edit opens the same editor as a plain tap on the row.
                    int position = (int) v.getTag();
                    goToActivity(position);
                    break;
                }
            }
        }
    };

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only the two JSON message kinds are parsed; the callback returns false in every
            // case.
            if (message.what != MsgDefined.CMD_ANDROID_HOST_JSON && message.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
                return false;
            }
            String aJson = (String) message.obj;
            LogUtil.d("CMD_JSON=" + message.obj);
            try {
                JSONObject jsonObject;
                // A reply that is not valid JSON, or that lacks Cmd or Ack, throws and is only
                // logged.
                jsonObject = new JSONObject(aJson);
                int s32Cmd = jsonObject.getInt("Cmd");
                int s32Ack = jsonObject.getInt("Ack");
                switch (s32Cmd) {
                    case MsgDefined.JSON_SCENE_LIST: {
                        // The spinner started by reqSceneList is hidden whether or not the reply
                        // is a success.
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (s32Ack == 0) {
                            // An Ack of 0 replaces the parsed reply and refills the adapter list
                            // in the same order, keeping positions aligned; a non-zero Ack is
                            // shown as a message text from DeviceUtil.
                            m_reqLocalSceneInfo = JsonUtil.stringToClass(aJson, ReqLocalSceneInfo.class);
                            m_listScene.clear();
                            m_listScene.addAll(m_reqLocalSceneInfo.getL()); //浅克隆
                            m_adapterScene.notifyDataSetChanged();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                        }
                        break;
                    }
                    case MsgDefined.JSON_SCENE_CTRL:
                    case MsgDefined.JSON_SCENE_DEL:
                    case MsgDefined.JSON_SCENE_ITEM_ADD:
                    case MsgDefined.JSON_SCENE_ITEM_EDIT: {
                        // After a successful change, the spinner stays up until the list reloaded
                        // here arrives and hides it.
                        if (s32Ack == 0) {
                            reqSceneList();
                        } else {
                            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                            // A refused delete reloads too, to bring back the row removed locally.
                            if (s32Cmd == MsgDefined.JSON_SCENE_DEL) {
                                reqSceneList();
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    });

    private void reqSceneList() {
        // The spinner is hidden by the list reply. User is sent as 0 here, while the delete and
        // control commands send the account.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd",  MsgDefined.JSON_SCENE_LIST);
            jsonObject.put("Id", m_videoActivity.getDevId());
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SCENE_LIST");
            byte[] aData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(aData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete and edit both carry the row position as their tag, which the shared click listener
     * reads back.
     */
    private void longClickDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        View dialogView = View.inflate(m_videoActivity, R.layout.dialog_long_click, null);

        TextView tvDel = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_delete, m_onClickListener);
        TextView tvEdit = (TextView) ViewUtil.setViewListener(dialogView, R.id.tv_edit, m_onClickListener);
        ViewUtil.setViewListener(dialogView, R.id.tv_cancel, m_onClickListener);
        tvDel.setTag(position);
        tvEdit.setTag(position);

        m_dialog = builder.create();
        m_dialog.setView(dialogView, 0, 0, 0, 0);
        m_dialog.show();

    }

    /**
     * Picks the editor from the scene's kind (0 timer, 1 linkage, 2 manual) and opens it in edit
     * mode with the scene's B as IT_ID. IT_DATA_KEY is read from stored preferences using the
     * value of getN() + getB().
     */
    private void goToActivity(int position) {
        ReqLocalSceneInfo.Scene scene = m_reqLocalSceneInfo.getL().get(position);
        Intent intent = new Intent();
        intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
        intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
        intent.putExtra("IT_CTRL", "IT_EDIT");
        intent.putExtra("IT_ID", scene.getB());
        intent.putExtra("IT_DATA_KEY", SharedPreferencesUtil.getStSceneBg(scene.getN() + scene.getB()));
        if (scene.getK() == 0) {
            intent.setClass(m_videoActivity, SceneTimerActivity.class);
        } else if (scene.getK() == 1) {
            intent.setClass(m_videoActivity, SceneRelateActivity.class);
        } else if (scene.getK() == 2){
            intent.setClass(m_videoActivity, SceneManualActivity.class); //已存在的手动
        }
        // Request code 100 routes the editor's result to onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from an editor reloads the list; any other result leaves the list as it
        // is.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            reqSceneList();
        }
    }

    private void dialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        builder.setTitle(R.string.scene_select);
        // The order of the choices matches the kind codes, so which values 0, 1 and 2 open the
        // timer, linkage and manual editors. Add mode passes no IT_ID and no IT_DATA_KEY.
        String[] aSelect = {
                getString(R.string.scene_timer),
                getString(R.string.scene_relate),
                getString(R.string.scene_manual)
        };

        builder.setItems(aSelect, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                intent.putExtra("IT_CTRL", "IT_ADD");
                if (which == 0) {
                    intent.setClass(m_videoActivity, SceneTimerActivity.class);
                } else if (which == 1) {
                    intent.setClass(m_videoActivity, SceneRelateActivity.class);
                } else if (which == 2){
                    intent.setClass(m_videoActivity, SceneManualActivity.class); //新增手动
                }
                startActivityForResult(intent, 100);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * bIsOldE is the enable flag from before the switch moved. The dialog shows the scene's name
     * and counts down in m_tvTime.
     */
    private void showManualDialog(final boolean bIsOldE) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        View viewParent = View.inflate(m_videoActivity, R.layout.dialog_st_manual, null);
        TextView tv = viewParent.findViewById(R.id.tv_name);
        m_tvTime = viewParent.findViewById(R.id.tv_time);
        tv.setText(m_selectScene.getN());

        ButtonUtil.setButtonListener(viewParent, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends at once, and executeManual closes the dialog.
                executeManual();
            }
        });

        ButtonUtil.setButtonListener(viewParent, R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener runs first and the dismiss
                // listener after it.
                m_dialogManual.cancel();
            }
        });

        builder.setView(viewParent);
        m_dialogManual = builder.create();
        // Cancel (the button or back) sends nothing, so the scene gets its old state back.
        m_dialogManual.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                m_selectScene.setE(bIsOldE);
                m_adapterScene.notifyDataSetChanged();
            }
        });
        // A touch outside cannot cancel the dialog, but back still can.
        m_dialogManual.setCanceledOnTouchOutside(false);
        m_dialogManual.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every close, whether confirm, cancel or timeout. It resets the count and
                // drops any pending tick, so a tick cannot call executeManual after the dialog is
                // gone.
                m_s32Time = 5;
                m_resendHandler.removeMessages(0);
            }
        });
        m_dialogManual.show();
        // The first tick runs right away and shows 5.
        m_resendHandler.sendEmptyMessage(0);
    }

    private ResendHandler m_resendHandler;

    // Counts down once per second in the manual dialog, then runs the scene
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (m_s32Time >= 0) {
                    m_tvTime.setText("" + m_s32Time);
                    m_s32Time--;
                    m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    executeManual();
                }
            }
        }
    }

    /**
     * Sends the selected scene's B, its current enable flag E and its kind K as a JSON_SCENE_CTRL
     * command. For a manual scene it first closes the countdown dialog with dismiss rather than
     * cancel, so the new enable flag is kept. The spinner stays up until a success reply's list
     * reload arrives or an error reply comes in.
     */
    private void executeManual() {
        if (m_selectScene.getK() == 2) {
            m_s32Time = 5;
            m_dialogManual.dismiss();
        }
        changeState(ConstantDefined.LOADING_ANIM_SHOW);

        ReqLocalCmdScene cmd = new ReqLocalCmdScene();
        cmd.setId(m_videoActivity.getDevId());
        cmd.setUser(MaApplication.getAccount());
        cmd.setDef("JSON_SCENE_CTRL"); //自定义的
        cmd.setCmd(MsgDefined.JSON_SCENE_CTRL);
        cmd.setB(m_selectScene.getB());
        cmd.setE(m_selectScene.isE());
        cmd.setK(m_selectScene.getK());
        byte[] aData = JsonUtil.objectToString(cmd).getBytes();
        NetManage.getSingleton().reqDeviceJson(aData);
    }

    /**
     * Only the two loading constants act; any other value does nothing.
     */
    private void changeState(int s32State) {
        switch (s32State) {
            case ConstantDefined.LOADING_ANIM_SHOW: {
                m_dialogWait.show();
                break;
            }
            case ConstantDefined.LOADING_ANIM_DISMISS: {
                m_dialogWait.dismiss();
                break;
            }
        }
    }
}
