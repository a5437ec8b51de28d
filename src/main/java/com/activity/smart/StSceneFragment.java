/*
 * Shows the scene list of one device inside StHomeActivity and lets the user add, edit, delete and
 * switch scenes. Each action sends a JSON request through the NetManage singleton, and replies
 * come back through m_handler, which requests the list again after any successful change.
 * m_reqLocalSceneInfo holds the last parsed list reply and m_listScene is the adapter's copy of
 * its scenes, so a ListView position indexes both. Switching a scene of kind 2 first opens a
 * countdown dialog driven by ResendHandler, which sends the control request on confirm or when the
 * count runs out.
 */
package com.activity.smart;

import android.annotation.SuppressLint;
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

public class StSceneFragment extends MaBaseFragment {
	/**
	 * Set only when the host is a StHomeActivity; the rest of the fragment dereferences it without
	 * checks, so it assumes that host.
	 */
	private StHomeActivity m_videoActivity;
	
	private LoadingDialog m_dialogWait;
	private AlertDialog m_dialog;
	private StAdapterScene m_adapterScene;
	
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps the same reference.
	 */
	private List<ReqLocalSceneInfo.Scene> m_listScene;

	private ReqLocalSceneInfo m_reqLocalSceneInfo;

	/**
	 * The scene picked by the last switch change, shared by showManualDialog, executeManual and
	 * the dialog's cancel listener.
	 */
	private ReqLocalSceneInfo.Scene m_selectScene;

	private AlertDialog m_dialogManual;
	/**
	 * Seconds left in the manual countdown; set back to 5 whenever the dialog closes or the scene
	 * is sent.
	 */
	private int m_s32Time = 5;
	private ResendHandler m_resendHandler;

	/**
	 * Countdown label of the current manual dialog, replaced each time showManualDialog builds a
	 * new one.
	 */
	private TextView m_tvTime;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof StHomeActivity){
			m_videoActivity = (StHomeActivity) context;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_st_scene, container, false);

		TextView tvTitle = view.findViewById(R.id.tv_title);
		if (m_videoActivity != null && m_videoActivity.getDevAlias() != null){
			tvTitle.setText(m_videoActivity.getDevAlias());
		}

		ImageView ivMore = (ImageView) ViewUtil.setViewListener(view, R.id.iv_more, m_onClickListener);
		ivMore.setImageResource(R.drawable.all_add_white);
		ivMore.setVisibility(View.VISIBLE);

		ListView lvList = view.findViewById(R.id.lv_list);
		m_listScene = new ArrayList<>();
		lvList.setAdapter(m_adapterScene = new StAdapterScene(m_videoActivity, m_listScene));
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goToActivity(position);
			}
		});
		lvList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longClickDialog(position);
				return true;
			}
		});
		m_adapterScene.setOnItemSwitchListener(new StAdapterScene.OnItemSwitchListener() {
			@Override
			public void onCheckedChanged(int position, boolean isCheck) {
				// Indexes the parsed reply directly, so positions must match m_listScene. That
				// holds while both come from the same 1301 reply; a delete removes from both.
				m_selectScene = m_reqLocalSceneInfo.getL().get(position);
				// The previous state is kept so cancelling the manual dialog can restore it.
				boolean bIsOldE = m_selectScene.isE();
				m_selectScene.setE(isCheck);
				// Kind 2 scenes wait for confirmation or the countdown; other kinds send the new
				// state at once.
				if (m_selectScene.getK() == 2){
					showManualDialog(bIsOldE);
				} else {
					executeManual();
				}
			}
		});

		ViewUtil.setViewListener(view, R.id.ib_left, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_videoActivity.finish();
			}
		});

		m_dialogWait = new LoadingDialog(m_videoActivity);
		// The device id is set and the handler registered before the first request, so the list
		// reply can reach m_handler.
		NetManage.getSingleton().setDeviceId(m_videoActivity.getDevId());
		NetManage.getSingleton().registerHandler(m_handler);
		m_resendHandler = new ResendHandler();
		reqSceneList();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered again each time the fragment resumes, for example after an editor activity
		// returns.
		NetManage.getSingleton().registerHandler(m_handler);
	}

	private void reqSceneList(){
		// The wait dialog stays up until the list reply arrives, or until a failing change reply
		// dismisses it.
		changeState(ConstantDefined.LOADING_ANIM_SHOW);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("Cmd", MsgDefined.JSON_SCENE_LIST);
			jsonObject.put("Id", m_videoActivity.getDevId());
			jsonObject.put("User", 0);
			jsonObject.put("Def", "JSON_SCENE_LIST");

			// The request is a JSON object with Cmd, Id, User 0 and Def, sent as the bytes of its
			// string in the platform default charset.
			byte[] buf = jsonObject.toString().getBytes();
			NetManage.getSingleton().reqDeviceJson(buf);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void longClickDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
		View inflate = View.inflate(m_videoActivity, R.layout.dialog_long_click, null);

		TextView tvDelete = (TextView) ViewUtil.setViewListener(inflate, R.id.tv_delete, m_onClickListener);
		TextView tvEdit = (TextView) ViewUtil.setViewListener(inflate, R.id.tv_edit, m_onClickListener);
		ViewUtil.setViewListener(inflate, R.id.tv_cancel, m_onClickListener);

		// The row position travels in the view tags so m_onClickListener knows which scene the
		// delete or edit applies to.
		tvDelete.setTag(position);
		tvEdit.setTag(position);

		m_dialog = builder.create();
		m_dialog.setView(inflate, 0, 0, 0, 0);
		m_dialog.show();
	}

	/**
	 * Opens the editor matching the scene kind K (0 timer, 1 relate, 2 manual) in edit mode,
	 * passing the scene id B and a stored background looked up by a key built from the scene's N
	 * and B values. Request code 100 makes onActivityResult reload the list when the editor
	 * returns RESULT_OK.
	 */
	private void goToActivity(int position) {
		ReqLocalSceneInfo.Scene scene = m_reqLocalSceneInfo.getL().get(position);

		Intent intent = new Intent();
		intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
		intent.putExtra("IT_DEV_TYPE", m_videoActivity.getDevType());
		intent.putExtra("IT_CTRL", "IT_EDIT");
		intent.putExtra("IT_ID", scene.getB());
		intent.putExtra("IT_DATA_KEY", SharedPreferencesUtil.getStSceneBg(scene.getN() + scene.getB()));

		if (scene.getK() == 0){
			intent.setClass(m_videoActivity, SceneTimerActivity.class);
		} else if (scene.getK() == 1){
			intent.setClass(m_videoActivity, SceneRelateActivity.class);
		} else if (scene.getK() == 2) {
			intent.setClass(m_videoActivity, SceneManualActivity.class);
		}
		startActivityForResult(intent, 100);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed add or edit reloads the list.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK){
			reqSceneList();
		}
	}

	/**
	 * Both message types are handled alike: Cmd and Ack are read, and Ack 0 means success. A
	 * failed list reply shows a tip and leaves the current rows. A successful control, delete, add
	 * or edit reply triggers a new list request, which keeps the wait dialog shown until the list
	 * reply dismisses it. Parse errors are printed and dropped, and returning false leaves the
	 * message unconsumed.
	 */
	private Handler m_handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what){
				case MsgDefined.CMD_ANDROID_HOST_JSON:		// 0xA10A
				case MsgDefined.CMD_DEVICE_BIN_NEW:		// 0xA20A
					String str = (String) msg.obj;
					LogUtil.d("CMD_JSON=" + msg.obj);
					try {
						JSONObject jsonObject = new JSONObject(str);

						int cmd = jsonObject.getInt("Cmd");
						int result = jsonObject.getInt("Ack");

						switch (cmd){
							case MsgDefined.JSON_SCENE_LIST:	//场景列表
								changeState(ConstantDefined.LOADING_ANIM_DISMISS);
								if (result == 0){
									// The parsed reply and the adapter list are replaced together
									// so their positions stay aligned.
									m_reqLocalSceneInfo = JsonUtil.stringToClass(str, ReqLocalSceneInfo.class);
									m_listScene.clear();
									m_listScene.addAll(m_reqLocalSceneInfo.getL());
									m_adapterScene.notifyDataSetChanged();
								} else {
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
								}
								break;
							case MsgDefined.JSON_SCENE_CTRL:		// 控制场景
							case MsgDefined.JSON_SCENE_DEL:		// 删除场景
							case MsgDefined.JSON_SCENE_ITEM_ADD:
							case MsgDefined.JSON_SCENE_ITEM_EDIT:
								if (result == 0){
									reqSceneList();
								} else {
									changeState(ConstantDefined.LOADING_ANIM_DISMISS);
									ToastUtil.showTips(DeviceUtil.getCmdResultJson(result));
									// A refused delete reloads too, to bring back the row removed
									// locally.
									if (cmd == MsgDefined.JSON_SCENE_DEL){
										reqSceneList();
									}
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
	 * Shows the scene name with a countdown; confirm sends the new state at once, and letting the
	 * count run out sends it too.
	 */
	private void showManualDialog(final boolean bIsOldE) {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
		View view = View.inflate(m_videoActivity, R.layout.dialog_st_manual, null);

		TextView tvName = view.findViewById(R.id.tv_name);
		m_tvTime = view.findViewById(R.id.tv_time);

		tvName.setText(m_selectScene.getN());

		ButtonUtil.setButtonListener(view, R.id.btn_confirm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				executeManual();
			}
		});
		ButtonUtil.setButtonListener(view, R.id.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_dialogManual.cancel();
			}
		});

		builder.setView(view);
		m_dialogManual = builder.create();
		// Cancel (the button or back) sends nothing, so the scene gets its old state back.
		m_dialogManual.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_selectScene.setE(bIsOldE);
				m_adapterScene.notifyDataSetChanged();
			}
		});
		// With outside touches ignored, only the two buttons, the back key or the countdown close
		// the dialog.
		m_dialogManual.setCanceledOnTouchOutside(false);
		m_dialogManual.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Every close, whether by sending, cancel or executeManual's dismiss, resets the
				// count and drops pending ticks so the next dialog starts at 5.
				m_s32Time = 5;
				m_resendHandler.removeMessages(0);
			}
		});
		m_dialogManual.show();
		// The first tick runs right away and shows 5; each later tick comes one second after the
		// previous one.
		m_resendHandler.sendEmptyMessage(0);
	}

	/**
	 * Builds the control request from m_selectScene: device id, account, scene id B, the new
	 * enabled flag E and kind K. For kind 2 it closes the countdown dialog first, whose dismiss
	 * listener also stops the ticks.
	 */
	private void executeManual() {
		if (m_selectScene.getK() == 2){	// 手动情景，关闭倒计时对话框
			m_s32Time = 5;
			m_dialogManual.dismiss();
		}
		changeState(ConstantDefined.LOADING_ANIM_SHOW);

		ReqLocalCmdScene scene = new ReqLocalCmdScene();
		scene.setId(m_videoActivity.getDevId());
		scene.setUser(MaApplication.getAccount());
		scene.setDef("JSON_SCENE_CTRL");
		scene.setCmd(MsgDefined.JSON_SCENE_CTRL);
		scene.setB(m_selectScene.getB());
		scene.setE(m_selectScene.isE());
		scene.setK(m_selectScene.getK());
		byte[] bytes = JsonUtil.objectToString(scene).getBytes();
		NetManage.getSingleton().reqDeviceJson(bytes);
	}

	/**
	 * Only the two loading states are handled; any other value does nothing.
	 */
	private void changeState(int state){
		switch (state){
			case ConstantDefined.LOADING_ANIM_SHOW:
				m_dialogWait.show();
				break;
			case ConstantDefined.LOADING_ANIM_DISMISS:
				m_dialogWait.dismiss();
				break;
		}
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.iv_more:
					dialogSelect();
					break;
				case R.id.tv_delete:
					m_dialog.dismiss();
					// The position was stored in the tag by longClickDialog.
					int postionD = (int) view.getTag();
					ReqLocalSceneInfo.Scene scene = m_reqLocalSceneInfo.getL().get(postionD);
					int s32SceneId = scene.getB();
					ReqLocalCmdScene req = new ReqLocalCmdScene();
					req.setId(m_videoActivity.getDevId());
					req.setUser(MaApplication.getAccount());
					req.setDef("JSON_SCENE_DEL");
					req.setCmd(MsgDefined.JSON_SCENE_DEL);
					req.setB(s32SceneId);
					byte[] bytes = JsonUtil.objectToString(req).getBytes();
					NetManage.getSingleton().reqDeviceJson(bytes);
					// The row is removed locally from both lists before the device acknowledges. A
					// successful 1303 reply reloads the list anyway.
					m_listScene.remove(postionD);
					// Removed by int index, the same index in both lists, so they stay aligned
					// until the reload.
					m_reqLocalSceneInfo.getL().remove(postionD);
					m_adapterScene.notifyDataSetChanged();
					break;
				case R.id.tv_cancel:
					m_dialog.dismiss();
					break;
				case R.id.tv_edit:
					m_dialog.dismiss();
					int postionE = (int) view.getTag();
					goToActivity(postionE);
					break;
			}
		}
	};

	private void dialogSelect() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_videoActivity);
		builder.setTitle(R.string.scene_select);
		// Item order fixes which: 0 timer, 1 relate, 2 manual, matching the branches below.
		String[] items = new String[]{ getString(R.string.scene_timer), getString(R.string.scene_relate), getString(R.string.scene_manual) };
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				Intent intent = new Intent();
				intent.putExtra("IT_DEV_ID", m_videoActivity.getDevId());
				// Add mode passes no scene id, device type or background key, unlike edit mode.
				intent.putExtra("IT_CTRL", "IT_ADD");
				if (which == 0){		// 定时情景
					intent.setClass(m_videoActivity, SceneTimerActivity.class);
				} else if (which == 1){		// 关联情景
					intent.setClass(m_videoActivity, SceneRelateActivity.class);
				} else if (which == 2){		// 手动情景
					intent.setClass(m_videoActivity, SceneManualActivity.class);
				}
				startActivityForResult(intent, 100);
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@SuppressLint("HandlerLeak")
	private class ResendHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0){
				if (m_s32Time >= 0){
					m_tvTime.setText(m_s32Time + "");
					m_s32Time --;
					// Each tick schedules the next one; removeMessages in the dismiss listener
					// breaks this chain.
					m_resendHandler.sendEmptyMessageDelayed(0, 1000);
				} else {
					executeManual();
				}
			}
		}
	}
}
