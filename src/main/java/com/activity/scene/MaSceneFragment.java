/*
 * Shows a device's scenes in a list and lets the user switch, delete, edit or add them, all over
 * JSON sent through the NetManage singleton. onCreateView builds the adapter over
 * m_listImageTextSwitch, registers m_handler and asks for the scene list. Replies come back to
 * m_handler as JSON strings. A list reply rebuilds the rows, and a success reply to a control,
 * delete, add or edit command asks for the list again. m_reqLocalSceneInfo and
 * m_listImageTextSwitch are kept in step by index, so a row position picks the scene in both. The
 * editor screens are started with request code 100, and an OK result from one of them reloads the
 * list.
 */
package com.activity.scene;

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
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseVideoActivity;
import com.quarevex.MaBaseFragment;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.ConstantDefined;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DeviceUtil;
import com.util.JsonUtil;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MaSceneFragment extends MaBaseFragment {

    /**
     * Set only in onAttach, and only when the host is a MaBaseVideoActivity. onCreateView uses it
     * without a check, so the fragment must be attached to such an activity.
     */
    private MaBaseVideoActivity m_videoActivity;

    private LoadingDialog m_dialogWait; // 等待对话框
    private AlertDialog m_dialog; // 长按编辑对话框
    private AdapterScene m_adapterScene; // 适配器
    private List<StructImageTextSwitch> m_listImageTextSwitch; // 图文开关
    /**
     * Holds the last list reply that had Ack 0. Its getL() list uses the same indexes as
     * m_listImageTextSwitch, and it stays null until the first such reply arrives.
     */
    private ReqLocalSceneInfo m_reqLocalSceneInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaBaseVideoActivity) {
            m_videoActivity = (MaBaseVideoActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View viewFragment = layoutInflater.inflate(R.layout.activity_scene, viewGroup, false);

        // 选择要添加的场景类型
        TextView tvAdd = (TextView) viewFragment.findViewById(R.id.tv_other);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogSelect();
            }
        });

        ListView listView = (ListView) viewFragment.findViewById(R.id.lv_list);
        m_listImageTextSwitch = new ArrayList<>();
        // The adapter is given the same list object, so later clear, add and remove calls on
        // m_listImageTextSwitch appear once notifyDataSetChanged is called.
        m_adapterScene = new AdapterScene(m_videoActivity, m_listImageTextSwitch);
        m_adapterScene.setTextColor(m_videoActivity.getResources().getColor(R.color.black));
        listView.setAdapter(m_adapterScene);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                longClickDialog(i);
                // Returning true consumes the long press.
                return true;
            }
        });

        // 监听开关
        m_adapterScene.setOnItemSwitchListener(new AdapterScene.OnItemSwitchListener() {
            @Override
            public void onCheckedChanged(int position, boolean isChecked) {
                // The row position indexes the parsed scene list directly. getB() gives the value
                // that identifies the scene to the device; the edit path sends the same value as
                // IT_ID.
                int oid = m_reqLocalSceneInfo.getL().get(position).getB();
                ReqLocalCmdScene reqLocalCmdScene = new ReqLocalCmdScene();
                reqLocalCmdScene.setId(m_videoActivity.getDevId());
                reqLocalCmdScene.setUser(MaApplication.getAccount());
                reqLocalCmdScene.setDef("JSON_SCENE_CTRL");
                reqLocalCmdScene.setCmd(MsgDefined.JSON_SCENE_CTRL);
                reqLocalCmdScene.setB(oid);
                // The new switch state is sent, but no row is changed here. A success reply
                // triggers a full reload, so the rows always reflect what the device reports.
                reqLocalCmdScene.setE(isChecked);
                String jsonString = JsonUtil.objectToString(reqLocalCmdScene);
                // String.getBytes() with no argument encodes with the platform default charset.
                byte[] byteData = jsonString.getBytes();
                NetManage.getSingleton().reqDeviceJson(byteData);
            }
        });

        m_dialogWait = new LoadingDialog(m_videoActivity);

        // The device id is set on the shared NetManage before the handler is registered and before
        // the first request is sent.
        NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
        NetManage.getSingleton().registerHandler(m_handler);

        // 请求场景列表
        reqSceneList();

        return viewFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on every resume, not only when the view is created.
        NetManage.getSingleton().registerHandler(m_handler);
    }

    private void reqSceneList() {
        // Shows the wait dialog; it is closed by changeState(ConstantDefined.LOADING_ANIM_DISMISS) when the next JSON reply reaches
        // m_handler.
        changeState(ConstantDefined.LOADING_ANIM_SHOW);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Cmd", MsgDefined.JSON_SCENE_LIST);
            jsonObject.put("Id", m_videoActivity.getDevId());
            // Unlike the control and delete commands, which send MaApplication.getAccount(), this
            // request sends User as 0.
            jsonObject.put("User", 0);
            jsonObject.put("Def", "JSON_SCENE_LIST");
            byte[] byteData = jsonObject.toString().getBytes();
            NetManage.getSingleton().reqDeviceJson(byteData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row index is stored as the tag of the delete and edit views, and m_onClickListener reads
     * it back. m_dialog keeps the latest dialog so the listener can dismiss it.
     */
    private void longClickDialog(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);

        View view = View.inflate(m_videoActivity, R.layout.dialog_long_click, null);
        TextView tvDelete = (TextView) ViewUtil.setViewListener(view, R.id.tv_delete, m_onClickListener);
        TextView tvEdit = (TextView) ViewUtil.setViewListener(view, R.id.tv_edit, m_onClickListener);
        ViewUtil.setViewListener(view, R.id.tv_cancel, m_onClickListener);
        tvDelete.setTag(i);
        tvEdit.setTag(i);

        m_dialog = builder.create();
        m_dialog.setView(view, 0, 0, 0, 0);
        m_dialog.show();
    }

    /**
     * One listener serves the delete, edit and cancel views and chooses its action by view id.
     * Each branch closes the long-press dialog first.
     */
    private View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    m_dialog.dismiss();
                    // The tag was set from an int, so it unboxes back to the row index.
                    int iScene = (int) v.getTag();
                    int oid = m_reqLocalSceneInfo.getL().get(iScene).getB();
                    ReqLocalCmdScene reqLocalCmdScene = new ReqLocalCmdScene();
                    reqLocalCmdScene.setId(m_videoActivity.getDevId());
                    reqLocalCmdScene.setUser(MaApplication.getAccount());
                    reqLocalCmdScene.setDef("JSON_SCENE_DEL");
                    reqLocalCmdScene.setCmd(MsgDefined.JSON_SCENE_DEL);
                    reqLocalCmdScene.setB(oid);
                    String jsonString = JsonUtil.objectToString(reqLocalCmdScene);
                    byte[] byteData = jsonString.getBytes();
                    NetManage.getSingleton().reqDeviceJson(byteData);

                    // 删除列表中的信息
                    m_listImageTextSwitch.remove(iScene);
                    m_reqLocalSceneInfo.getL().remove(iScene);
                    m_adapterScene.notifyDataSetChanged();
                    break;
                case R.id.tv_edit:
                    m_dialog.dismiss();
                    iScene = (int) v.getTag();
                    int oid1 = m_reqLocalSceneInfo.getL().get(iScene).getB();
                    // getK() picks the editor: 0 opens the timer screen, 1 the relate screen and 2
                    // the manual screen. This is the same order the add dialog uses.
                    int otype = m_reqLocalSceneInfo.getL().get(iScene).getK();
                    Intent intent = new Intent();
                    intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                    intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
                    intent.putExtra("IT_CTRL", "IT_EDIT");
                    intent.putExtra("IT_ID", oid1);
                    if (0 == otype) {
                        intent.setClass(m_videoActivity, SceneTimerActivity.class);
                    } else if (1 == otype) {
                        intent.setClass(m_videoActivity, SceneRelateActivity.class);
                    } else if (2 == otype) {
                        intent.setClass(m_videoActivity, SceneManualActivity.class);
                    }
                    // Request code 100 is the code that onActivityResult checks before it reloads.
                    startActivityForResult(intent, 100);
                    break;
                case R.id.tv_cancel:
                    m_dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 100 reloads the list. Any other result leaves the
        // current rows unchanged.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            // 请求场景列表
            reqSceneList();
        }
    }

    private void dialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
        builder.setTitle("场景选择");
        // The array order sets `which`: 0 is timer, 1 is trigger (relate), 2 is manual. This
        // matches the type values used on the edit path.
        String[] arrayItem = new String[] { "定时场景", "触发场景", "手动场景", };
        builder.setItems(arrayItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭
                Intent intent = new Intent();
                intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
                // An add request carries IT_ADD but no IT_ID or IT_DEV_TYPE, unlike the edit
                // intent.
                intent.putExtra("IT_CTRL", "IT_ADD");
                if (0 == which) {
                    intent.setClass(m_videoActivity, SceneTimerActivity.class);
                } else if (1 == which) {
                    intent.setClass(m_videoActivity, SceneRelateActivity.class);
                } else if (2 == which) {
                    intent.setClass(m_videoActivity, SceneManualActivity.class);
                }
                startActivityForResult(intent, 100);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Both message kinds carry the JSON reply as a String in msg.obj. Other messages are
            // ignored.
            if (MsgDefined.CMD_ANDROID_HOST_JSON == msg.what || MsgDefined.CMD_DEVICE_BIN_NEW == msg.what) {
                String strJson = (String) msg.obj;
                LogUtil.d("CMD_JSON=" + msg.obj);
                // The wait dialog is closed on any JSON reply, even one for another command,
                // before the reply is parsed.
                changeState(ConstantDefined.LOADING_ANIM_DISMISS);

                try {
                    JSONObject jsonObject = new JSONObject(strJson);
                    // getInt throws if Cmd or Ack is missing. The catch below only prints the
                    // exception, so that reply is dropped.
                    int oCmd = jsonObject.getInt("Cmd");
                    int oAck = jsonObject.getInt("Ack");
                    switch (oCmd) {
                        case MsgDefined.JSON_SCENE_LIST: { // 场景列表
                            if (0 == oAck) {
                                // The whole reply replaces the stored scene info. The display rows
                                // are then rebuilt in the same order, using the same icon for each
                                // and taking the name from getN(), the switch state from isE() and
                                // the type from getK().
                                m_reqLocalSceneInfo = JsonUtil.stringToClass(strJson, ReqLocalSceneInfo.class);
                                m_listImageTextSwitch.clear();
                                for (int i = 0; i < m_reqLocalSceneInfo.getL().size(); i++) {
                                    m_listImageTextSwitch.add(new StructImageTextSwitch(
                                            R.drawable.all_ic_clean,
                                            m_reqLocalSceneInfo.getL().get(i).getN(),
                                            m_reqLocalSceneInfo.getL().get(i).isE(),
                                            m_reqLocalSceneInfo.getL().get(i).getK()));
                                }
                                m_adapterScene.notifyDataSetChanged();
                            } else {
                                // When Ack is not 0, a tip is shown and the current rows are kept.
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(oAck));
                            }
                        } break;
                        case MsgDefined.JSON_SCENE_CTRL:
                        case MsgDefined.JSON_SCENE_DEL:
                        case MsgDefined.JSON_SCENE_ITEM_ADD:
                        case MsgDefined.JSON_SCENE_ITEM_EDIT: {
                            // On success the list is fetched again from the device rather than
                            // changed locally.
                            if (0 == oAck) {
                                // 请求场景列表
                                reqSceneList();
                            } else {
                                ToastUtil.showTips(DeviceUtil.getCmdResultJson(oAck));
                                // A refused delete reloads too, to bring back the row removed
                                // locally.
                                if (1303 == oCmd) {
                                    reqSceneList();
                                }
                            }
                        } break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returning false lets the Handler continue to its own handleMessage, which this
            // Handler does not override.
            return false;
        }
    });

    // 显示等待
    private void changeState(int showType) {
        // Values other than show and dismiss are ignored.
        switch (showType) {
            case ConstantDefined.LOADING_ANIM_SHOW:
                m_dialogWait.show();
                break;
            case ConstantDefined.LOADING_ANIM_DISMISS:
                m_dialogWait.dismiss();
                break;
        }
    }

}
