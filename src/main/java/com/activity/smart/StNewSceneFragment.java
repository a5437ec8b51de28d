/*
 * Shows the scene list of the device chosen in the host StNewHomeActivity and lets the user add,
 * edit, delete and switch scenes, all through JSON requests sent with NetManage. reqSceneList
 * sends a list request; the reply, like every other command reply, arrives asynchronously in
 * m_handler, which reads Cmd and Ack and either refills the list or, after a successful change,
 * asks for the list again. m_reqLocalSceneInfo.getL() and m_listScene hold the same scenes in the
 * same order, so one row position indexes both. Switching a manual scene (K == 2) opens a confirm
 * dialog whose five-second countdown, run by ResendHandler, sends the command on its own if the
 * user does nothing.
 */
package com.activity.smart;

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
import com.activity.newapp.StNewHomeActivity;
import com.activity.scene.ReqLocalCmdScene;
import com.activity.scene.ReqLocalSceneInfo;
import com.activity.scene.SceneManualActivity;
import com.activity.scene.SceneRelateActivity;
import com.activity.scene.SceneTimerActivity;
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

/**
 * 场景列表
 */
public class StNewSceneFragment extends MaBaseFragment {
    /**
     * Long-press menu; the delete, edit and cancel clicks dismiss it, so those clicks can only
     * come from the dialog built in longClickDialog.
     */
    private AlertDialog m_dialog;                           // 弹出框
    /**
     * Backing list of the adapter, copied from m_reqLocalSceneInfo.getL(); the adapter keeps this
     * instance, so it is only cleared and refilled, never replaced.
     */
    private List<ReqLocalSceneInfo.Scene> m_listScene;      // 绑定的数据
    private StAdapterScene m_adapterScene;
    private LoadingDialog m_dialogWait;                     // 等待加载的窗口
    /**
     * Set only from a successful list reply; rows appear only after that, and position lookups go
     * through its getL().
     */
    private ReqLocalSceneInfo m_reqLocalSceneInfo;          // 场景的信息
    /**
     * Scene whose switch was last changed; shared by the switch listener, showManualDialog, its
     * cancel listener and executeManual.
     */
    private ReqLocalSceneInfo.Scene m_selectScene;       // 选中的场景
    private AlertDialog m_dialogManual;                     // 手动场景弹出的窗口
    private TextView m_tvTime;                              // 时间操作显示
    /**
     * Countdown value shown in the manual dialog; set back to 5 whenever that dialog is dismissed
     * or the command is sent.
     */
    private int m_s32Time = 5;                                         // 倒计时的秒数
    private ResendHandler m_resendHandler;
    /**
     * Host activity from onAttach; supplies device id, alias, type and the context for dialogs and
     * intents.
     */
    private StNewHomeActivity m_videoActivity;

    /**
     * One listener serves the header add button and the three long-press menu items; the menu
     * items carry the row position as their tag.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_more:
                    dialogSelect();
                    break;
                case R.id.tv_delete:
                    m_dialog.dismiss();
                    int position = (int) view.getTag();
                    // The scene id sent to the device is field B of the scene at that row.
                    int sceneId = m_reqLocalSceneInfo.getL().get(position).getB();

                    ReqLocalCmdScene reqLocalCmdScene = new ReqLocalCmdScene();
                    reqLocalCmdScene.setId(m_videoActivity.getDevId());
                    reqLocalCmdScene.setUser(MaApplication.getAccount());
                    reqLocalCmdScene.setDef("JSON_SCENE_DEL");
                    reqLocalCmdScene.setCmd(MsgDefined.JSON_SCENE_DEL);
                    reqLocalCmdScene.setB(sceneId);

                    String strData = JsonUtil.objectToString(reqLocalCmdScene);
                    byte[] cBuffer = strData.getBytes();

                    // Only sends; the result comes back later to m_handler as a reply whose Cmd is
                    // JSON_SCENE_DEL.
                    NetManage.getSingleton().reqDeviceJson(cBuffer);
                    // The row is removed locally from both lists right after sending the delete;
                    // the 1303 reply then triggers a fresh list request on success, which replaces
                    // the local list anyway.
                    m_listScene.remove(position);
                    m_reqLocalSceneInfo.getL().remove(position);
                    m_adapterScene.notifyDataSetChanged();
                    break;
                case R.id.tv_edit:
                    m_dialog.dismiss();
                    int position1 = (int) view.getTag();
                    goToActivity(position1);
                    break;
                case R.id.tv_cancel:
                    m_dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives device replies once registered with NetManage; returning false also lets the
     * Handler's own handleMessage run, which does nothing for a plain Handler.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only these two message kinds are read, and both are expected to carry the JSON reply
            // text in obj.
            if (message.what != MsgDefined.CMD_ANDROID_HOST_JSON
                    && message.what != MsgDefined.CMD_DEVICE_BIN_NEW) {
                return false;
            }

            String strContent = (String) message.obj;

            LogUtil.d("CMD_JSON=" + message.obj);

            try {
                // A reply that is not JSON or lacks Cmd or Ack throws here and is dropped after
                // the stack trace below.
                JSONObject object = new JSONObject(strContent);
                int cmd = object.getInt("Cmd");
                int ack = object.getInt("Ack");
                switch (cmd) {
                    /** 场景列表 **/
                    case MsgDefined.JSON_SCENE_LIST:
                        changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                        if (ack == 0) {
                            // The whole reply is parsed again into a new object, and its scenes
                            // are copied into the adapter list so both stay in the same order.
                            m_reqLocalSceneInfo = JsonUtil.stringToClass(strContent, ReqLocalSceneInfo.class);
                            m_listScene.clear();
                            m_listScene.addAll(m_reqLocalSceneInfo.getL());
                            m_adapterScene.notifyDataSetChanged();
                        } else {
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                        }
                        break;
                    // 请求成功，开始重新获取列表
                    case MsgDefined.JSON_SCENE_CTRL:
                    case MsgDefined.JSON_SCENE_DEL:
                    case MsgDefined.JSON_SCENE_ITEM_ADD:
                    case MsgDefined.JSON_SCENE_ITEM_EDIT:
                        // Success of any of these four commands reloads the list; reqSceneList
                        // shows the loading dialog and the list reply hides it.
                        if (ack == 0) {
                            reqSceneList();
                        } else {
                            // On a non-zero Ack the loading dialog is hidden and the text
                            // DeviceUtil maps for that Ack is shown.
                            changeState(ConstantDefined.LOADING_ANIM_DISMISS);
                            ToastUtil.showTips(DeviceUtil.getCmdResultJson(ack));
                            // A refused delete reloads too, to bring back the row removed locally.
                            if (cmd == MsgDefined.JSON_SCENE_DEL) {
                                reqSceneList();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    });

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // m_videoActivity stays null for any other host, while onCreateView uses it without a
        // check.
        if (context instanceof StNewHomeActivity) {
            m_videoActivity = (StNewHomeActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_st_scene, container, false);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        tvTitle.setText(m_videoActivity.getDevAlias());

        // setViewListener returns the found view with the listener attached; the icon is turned
        // into an add button.
        ImageView imgMore = (ImageView) ViewUtil.setViewListener(rootView, R.id.iv_more, m_onClickListener);
        imgMore.setImageResource(R.drawable.all_add_white);
        imgMore.setVisibility(View.VISIBLE);

        ListView listView = (ListView) rootView.findViewById(R.id.lv_list);
        // A new list per view creation; m_handler later fills this same instance through clear and
        // addAll.
        m_listScene = new ArrayList<>();
        m_adapterScene = new StAdapterScene(m_videoActivity, m_listScene);
        listView.setAdapter(m_adapterScene);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
                goToActivity(s32Position);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int s32Position, long s64Id) {
                longClickDialog(s32Position);
                // Returning true consumes the long press so the tap handler does not also open the
                // editor.
                return true;
            }
        });
        m_adapterScene.setOnItemSwitchListener(new StAdapterScene.OnItemSwitchListener() {
            @Override
            public void onCheckedChanged(int s32Position, boolean bIsCheck) {
                // The new state is written into the scene before any confirmation, so the row
                // already shows it; the cancel listener in showManualDialog restores the old
                // value.
                m_selectScene = m_reqLocalSceneInfo.getL().get(s32Position);
                boolean bIsOldE = m_selectScene.isE();
                m_selectScene.setE(bIsCheck);
                // 手动开关时，做出相应的操作
                if (m_selectScene.getK() == 2) {
                    showManualDialog(bIsOldE);
                } else {
                    // Timer and linked scenes are sent at once, without the countdown dialog.
                    executeManual();
                }
            }
        });

        ViewUtil.setViewListener(rootView, R.id.ib_left, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_videoActivity.finish();
            }
        });

        m_dialogWait = new LoadingDialog(m_videoActivity);

        // Device id and handler are set before the first request so its reply reaches m_handler.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);
        m_resendHandler = new ResendHandler();
        reqSceneList();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again on every resume, for example after returning from an editor activity.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * 请求场景列表
     */
    private void reqSceneList() {
        // The list request is built by hand and sends User 0, while the other commands send the
        // account from MaApplication.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject data = new JSONObject();
            data.put("Cmd", MsgDefined.JSON_SCENE_LIST);
            data.put("Id", m_videoActivity.getDevId());
            data.put("User", 0);
            data.put("Def", "JSON_SCENE_LIST");
            byte[] cBuffer = data.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(cBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 长按时显示的Dialog
     */
    private void longClickDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_long_click, null);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener);
        TextView tvEdit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        tvDelete.setTag(position);
        tvEdit.setTag(position);
        m_dialog = builder.create();
        // Zero spacing makes the custom layout fill the dialog.
        m_dialog.setView(view, 0, 0, 0, 0);
        m_dialog.show();
    }

    /**
     * 跳转到编辑的窗口
     */
    private void goToActivity(int position) {
        ReqLocalSceneInfo.Scene scene = m_reqLocalSceneInfo.getL().get(position);
        Intent intent = new Intent();
        intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
        intent.putExtra("IT_DEV_TYPE",m_videoActivity.getDevType());
        intent.putExtra("IT_CTRL", "IT_EDIT");
        intent.putExtra("IT_ID", scene.getB());
        // The stored background is looked up under a key built from the scene's N and B.
        intent.putExtra("IT_DATA_KEY", SharedPreferencesUtil.getStSceneBg(scene.getN() + scene.getB()));
        if (scene.getK() == 0) {// 定时
            intent.setClass(m_videoActivity, SceneTimerActivity.class);
        } else if (scene.getK() == 1) {// 联动
            intent.setClass(m_videoActivity, SceneRelateActivity.class);
        } else if (scene.getK() == 2) {// 手动
            intent.setClass(m_videoActivity, SceneManualActivity.class);
        }
        // Request code 100 is shared with the add flow; onActivityResult reloads the list only
        // when the editor returns RESULT_OK.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            reqSceneList();
        }
    }

    /**
     * 弹出Dialog选择增加的场景
     */
    private void dialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        builder.setTitle(R.string.scene_select);
        // The item order must match the s32Select checks below: 0 timer, 1 linked, 2 manual.
        builder.setItems(new String[]{getString(R.string.scene_timer), getString(R.string.scene_relate)
                , getString(R.string.scene_manual)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg, int s32Select) {
                arg.dismiss();

                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                // Add mode passes no scene id, background key or device type, unlike the edit
                // intent in goToActivity.
                intent.putExtra("IT_CTRL", "IT_ADD");
                if (s32Select == 0) {// 定时
                    intent.setClass(m_videoActivity, SceneTimerActivity.class);
                } else if (s32Select == 1) {// 联动
                    intent.setClass(m_videoActivity, SceneRelateActivity.class);
                } else if (s32Select == 2) {// 手动
                    intent.setClass(m_videoActivity, SceneManualActivity.class);
                }
                startActivityForResult(intent, 100);
            }
        });
        builder.create().show();
    }

    /**
     * 显示手动场景的确认窗口
     */
    private void showManualDialog(final boolean bIsOldE) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        View view = View.inflate(m_videoActivity, R.layout.dialog_st_manual, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        // Kept in a field so ResendHandler can update the countdown text.
        m_tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvName.setText(m_selectScene.getN());

        ButtonUtil.setButtonListener(view, R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                executeManual();
            }
        });
        ButtonUtil.setButtonListener(view, R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_dialogManual.cancel();
            }
        });
        builder.setView(view);
        m_dialogManual = builder.create();
        // Cancel (the button or back) sends nothing, so the scene gets its old state back.
        m_dialogManual.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                m_selectScene.setE(bIsOldE);
                m_adapterScene.notifyDataSetChanged();
            }
        });
        // Touching outside cannot close the dialog; only its buttons or back can.
        m_dialogManual.setCanceledOnTouchOutside(false);
        // Runs on any dismissal, whether by confirm, cancel or the countdown, so the next dialog
        // starts again at 5 and no tick from this one is left queued.
        m_dialogManual.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                m_s32Time = 5;
                m_resendHandler.removeMessages(0);
            }
        });
        m_dialogManual.show();
        // The first tick runs at once and shows 5.
        m_resendHandler.sendEmptyMessage(0);
    }

    /**
     * 执行手动操作
     */
    private void executeManual() {
        // For a manual scene the confirm dialog is closed first; this path is reached only through
        // that dialog, so m_dialogManual is set.
        if (m_selectScene.getK() == 2) {
            m_s32Time = 5;
            m_dialogManual.dismiss();
        }
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        ReqLocalCmdScene reqLocalCmdScene = new ReqLocalCmdScene();
        reqLocalCmdScene.setId(m_videoActivity.getDevId());
        reqLocalCmdScene.setUser(MaApplication.getAccount());
        reqLocalCmdScene.setDef("JSON_SCENE_CTRL");
        reqLocalCmdScene.setCmd(MsgDefined.JSON_SCENE_CTRL);
        reqLocalCmdScene.setB(m_selectScene.getB());
        // E is the new state already written by the switch listener, sent with the scene's B and
        // K.
        reqLocalCmdScene.setE(m_selectScene.isE());
        reqLocalCmdScene.setK(m_selectScene.getK());

        String strData = JsonUtil.objectToString(reqLocalCmdScene);
        byte[] cBuffer = strData.getBytes();

        NetManage.getSingleton().reqDeviceJson(cBuffer);
    }

    /**
     * 改变当前的状态
     */
    private void changeState(int s32StateId) {
        // Any other state id is ignored.
        switch (s32StateId) {
            case ConstantDefined.LOADING_ANIM_DISMISS:// 正常状态
                m_dialogWait.dismiss();
                break;
            case ConstantDefined.LOADING_ANIM_SHOW:// 改变状态中
                m_dialogWait.show();
                break;
            default:
                break;
        }
    }

    /**
     * Drives the countdown: each tick shows m_s32Time, decrements it and posts the next tick one
     * second later. Starting from 5, the ticks show 5, 4, 3, 2, 1 and 0, and the seventh, about
     * six seconds in, finds -1 and calls executeManual, which dismisses the dialog and thereby
     * resets the count.
     */
    private class ResendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (m_s32Time >= 0) {
                        m_tvTime.setText(m_s32Time + "");
                        m_s32Time--;
                        m_resendHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // No further tick is posted here, so the countdown ends with this call.
                        executeManual();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
