/*
 * Lists the recordings found in the local video directory, plays them and lets the user delete
 * them or convert them to MP4. onCreate only starts a storage permission request, and init, which
 * builds the RealView player and fills the lists, runs from requestPermissionsSuccess. The
 * parallel path and name lists are what the adapter and every click handler index by row position.
 * A long press deletes one file after confirmation. The more menu switches to a selection mode,
 * where m_position decides whether the right header button deletes the chosen files or converts
 * them.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.AdapterDialogList;
import com.zenratro.PlayMP4Activity;
import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.struct.StructNetInfo;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.DailogUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LocalVideoFrameLayout;
import com.view.RealView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MaLocalVideoActivity extends MaBaseActivity implements View.OnClickListener, PermissionInterface{
	private LocalVideoFrameLayout m_layoutVideo;
	private ImageView m_ivAudio;
	/**
	 * m_filePaths and m_fileNames are kept in step, so the same index names the same file; both
	 * are filled together and removed from together.
	 */
	private ArrayList<String> m_filePaths;
	private ArrayList<String> m_fileNames;
	private RealView m_realView;
	private TextView m_ibBack;
	private TextView m_tvCancel;
	private ImageView m_ivDelete;
	private Button m_btnDelete;
	/**
	 * When true, tapping a row toggles its mark instead of playing it, and the adapter shows the
	 * mark icons.
	 */
	private boolean m_bIsSelectState;
	/**
	 * Row positions of the marked files, stored as Integer objects; cleared each time selection
	 * mode is entered.
	 */
	private List<Integer> m_listSelectedPicsIndex;
	private AdapterReplay m_adapter;
	/**
	 * Index picked in the more menu: 0 deletes the marked files, any other index saves them as
	 * MP4.
	 */
	private int m_position;
	private PermissionHelper m_permissionHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ma_local_video);
		m_permissionHelper = new PermissionHelper(this, this);
		// No views are set up here; if permission is refused, requestPermissionsFail finishes the
		// activity, so init never runs without storage access.
		m_permissionHelper.requestPermissions();
	}

	private void init() {
		setTitle(R.string.setting_local_video);
		setBackButton();
		
		m_layoutVideo = (LocalVideoFrameLayout)findViewById(R.id.layout_video);
		ListView lv_readView = (ListView)findViewById(R.id.lv_onlineFile);
		m_ivAudio = (ImageView)findViewById(R.id.iv_audio);
		
		createVideoView();
		
		m_filePaths = new ArrayList<>();
		m_fileNames = new ArrayList<>();
		// listFiles returns null when the directory is missing or unreadable; the check then
		// leaves both lists empty, and the screen shows no rows.
		File mFile[] = new File(FileUtil.getLocalVideoPath()).listFiles();
		if (mFile != null) {
			for(int i=0;i<mFile.length;i++){
				File file = mFile[i];
				m_filePaths.add(file.getPath());
				m_fileNames.add(file.getName());
			}
		}
		
		m_adapter = new AdapterReplay(this);
		lv_readView.setAdapter(m_adapter);
		lv_readView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (m_bIsSelectState) {
					imageSelectedState(view, position);//图片选中非选中状态
				} else {
					
					String fileName = m_fileNames.get(position);
					// Files ending in .mp4 open in PlayMP4Activity with their path under
					// IT_DATA_KEY; every other file plays inside the embedded RealView.
					if (fileName.endsWith(".mp4")) {
						Intent intent = new Intent(MaLocalVideoActivity.this, PlayMP4Activity.class);
						intent.putExtra("IT_DATA_KEY", m_filePaths.get(position));
						startActivity(intent);
					} else {
						if(m_realView != null){
							// Audio and the current file are stopped before the new file starts,
							// so only one file plays at a time.
							m_realView.closeAudio();
							m_realView.stopPlayLocalFile();
							m_realView.startPlayLocalFile(m_filePaths.get(position));
							m_ivAudio.setImageResource(R.drawable.replay_open_audio);
							
							// Audio is reopened after a 500 ms pause on a background thread, so
							// the UI thread is not blocked while playback starts.
							new Thread(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(500);
									m_realView.openAudio();
								}
							}).start();
						}
					}
				}
			}
		});
		lv_readView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!m_bIsSelectState) {
					if (m_realView.isPlay()) {// 长按后，不管有没有错误，都把视频停止掉(如果正在播放的话)。
						m_realView.stopPlayLocalFile();
					}
					
					delVideoDialog(m_filePaths.get(position), m_fileNames.get(position));
				}
				// Returning true consumes the long press even in selection mode, so a normal item
				// click does not also fire.
				return true;
			}
		});
		
		m_ivAudio.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The icon changes only when openAudio or closeAudio returns true, so a failed
				// switch leaves the old icon showing.
				if(!m_realView.isAudio()){
					if(m_realView.openAudio())
						m_ivAudio.setImageResource(R.drawable.replay_open_audio);
				}else{
					if(m_realView.closeAudio())
						m_ivAudio.setImageResource(R.drawable.replay_close_audio);
				}
			}
		});
		

		// These four header views swap visibility: back and more show in normal mode, cancel and
		// the right button in selection mode.
		m_ibBack = (TextView) ViewUtil.setViewListener(this, R.id.ib_left, this);
		m_btnDelete = ButtonUtil.setButtonListener(this, R.id.btn_right, this);
		m_tvCancel = (TextView) ViewUtil.setViewListener(this, R.id.tv_left, this);
		m_ivDelete = (ImageView) ViewUtil.setViewListener(this, R.id.iv_more, this);
		m_ivDelete.setImageResource(R.drawable.all_more_black);
		m_ivDelete.setVisibility(View.VISIBLE);
		
		m_listSelectedPicsIndex = new ArrayList<Integer>();
	}
	
	/***
	 * @Description:创建视频
	 */
	private void createVideoView() {
		m_realView = new RealView(this);
		m_realView.setNetInfo(new StructNetInfo());
		m_realView.setShowPlaySeekBar();
		m_realView.setShowBorder(false);
		m_layoutVideo.addView(m_realView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	protected void onDestroy() {
		if(m_realView != null) {
			m_realView.closeAudio();
			m_realView.stopPlayLocalFile();	
		}
		super.onDestroy();
	}
	
	/**
	 * Row count comes from m_fileNames, and getItem returns the position itself, so rows map
	 * straight onto the two file lists.
	 */
	class AdapterReplay extends BaseAdapter {
		private LayoutInflater s_inflater;

		AdapterReplay(Context c) {
			s_inflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return m_fileNames.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so each
			// notifyDataSetChanged redraws the mark icons from the current selection state.
			convertView = s_inflater.inflate(R.layout.item_card_area, null);

			TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
			tv.setText(m_fileNames.get(position));
			
			ImageView ivSelectedState = (ImageView) convertView.findViewById(R.id.iv_image_selected_state);
			if (m_bIsSelectState) {
				if (m_listSelectedPicsIndex.contains(position)) {
					ivSelectedState.setImageResource(R.drawable.image_selected);
				} else {
					ivSelectedState.setImageResource(R.drawable.image_no_selected);
				}
				ivSelectedState.setVisibility(View.VISIBLE);
			} else {
				ivSelectedState.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	
	/****
	 * 图片选中与否状态变化
	 */
	private void imageSelectedState(View view, Integer position) {
		ImageView ivSelectedState = (ImageView) view.findViewById(R.id.iv_image_selected_state);
		if (m_listSelectedPicsIndex.contains(position)) {
			ivSelectedState.setImageResource(R.drawable.image_no_selected);
			// position is an Integer, so remove(Object) deletes that value rather than the element
			// at that index; for selection [4, 1], unmarking row 1 leaves [4].
			m_listSelectedPicsIndex.remove(position);
		} else {
			ivSelectedState.setImageResource(R.drawable.image_selected);
			m_listSelectedPicsIndex.add(position);
		}
	}
	
	/**
	 * The confirmation message shows the file name under the prompt text; the negative button
	 * passes no listener, so Cancel only closes the dialog.
	 */
	public void delVideoDialog(final String path,final String name) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		dialog.setTitle(R.string.all_tips);
		dialog.setMessage(getString(R.string.android_host_delete)+"\n"+name);
		dialog.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除文件
				File deleteFile = new File(path);
				FileUtil.deleteFile(deleteFile);
				// Entries are removed by value, not by index; names are unique within one
				// directory, so both lists lose the same row.
				m_filePaths.remove(path);
				m_fileNames.remove(name);
				m_adapter.notifyDataSetChanged();
				dialog.cancel();
			}
		});
		dialog.setNegativeButton(R.string.all_cancel, null);
		dialog.create().show();
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ib_left:
				finish();
				break;
			case R.id.tv_left:
				// Cancel leaves selection mode and restores the header; the marked list is left as
				// is, because entering the mode again clears it.
				m_bIsSelectState = false;
				m_tvCancel.setVisibility(View.GONE);
				m_ibBack.setVisibility(View.VISIBLE);
				m_ivDelete.setVisibility(View.VISIBLE);
				m_btnDelete.setVisibility(View.GONE);
				m_adapter.notifyDataSetChanged();
				break;
			case R.id.iv_more:
				// The order of entries matters: index 0 (delete) and index 1 (save) become
				// m_position, which the right button checks.
				ArrayList more = new ArrayList<>();
				more.add(getResources().getString(R.string.all_del));
				more.add(getResources().getString(R.string.all_save_phone));
				showDialogSelect(more);
				break;
			case R.id.btn_right:
				if (m_position == 0) {
					// With nothing marked, a hint is shown and selection mode stays on.
					if (m_listSelectedPicsIndex.size() == 0) {
						ToastUtil.showTips(R.string.video_select_hint);
					} else {
						for (Integer pictrueIndex : m_listSelectedPicsIndex) {
							String picturePath = m_filePaths.get(pictrueIndex);
							File delFile = new File(picturePath);
							FileUtil.deleteFile(delFile);
						}
						// After deleting, the lists are rebuilt from the directory instead of
						// removing entries one by one, so rows match what is left on disk.
						m_filePaths.clear();
						m_fileNames.clear();
						File mFile[] = new File(FileUtil.getLocalVideoPath()).listFiles();
						for(int i=0;i<mFile.length;i++){
							File file = mFile[i];
							m_filePaths.add(file.getPath());
							m_fileNames.add(file.getName());
						}
						m_tvCancel.setVisibility(View.GONE);
						m_ibBack.setVisibility(View.VISIBLE);
						m_ivDelete.setVisibility(View.VISIBLE);
						m_btnDelete.setVisibility(View.GONE);
						m_bIsSelectState = false;
						m_adapter.notifyDataSetChanged();
					}
				} else {
					// Each marked source path gets a destination from
					// FileUtil.getPublicDataFilePath() and is passed to
					// NetCore.VSChangeVideoToMp4. The success toast and finish follow whatever the
					// calls return, even when nothing was marked.
					List<String> listSrcHk4 = new ArrayList<String>();
					List<String> listDestMp4 = new ArrayList<String>();
					for(int i=0;i<m_listSelectedPicsIndex.size();i++){
						listSrcHk4.add(m_filePaths.get(m_listSelectedPicsIndex.get(i)));
					}
					for(int i=0;i<listSrcHk4.size();i++){
						listDestMp4.add(FileUtil.getPublicDataFilePath());
						NetCore.VSChangeVideoToMp4(NetCore.VPOpenHandle(5), listSrcHk4.get(i), listDestMp4.get(i));
					}
					ToastUtil.showTips(R.string.all_ctrl_success);
					finish();
				}
				break;

		}
	}
	/**
	 * Shows the more menu as a custom list dialog. Picking an entry records m_position and sets
	 * the button label to match. It also stops playback, switches the header into selection mode,
	 * clears earlier marks and closes the dialog.
	 */
	private void showDialogSelect(ArrayList name_list) {
		View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
		AdapterDialogList dialog_list_adapter = new AdapterDialogList(this, name_list);
		ListView dialog_listview;

		final Dialog alarm_type_dialog = new Dialog(this, R.style.myAlarmTypeDialog);
		alarm_type_dialog.setContentView(inflate);

		dialog_listview = (ListView) inflate.findViewById(R.id.listview);
		dialog_listview.setAdapter(dialog_list_adapter);
		dialog_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				m_position = position;
				if (position == 0) {
					m_btnDelete.setText(R.string.all_del);
				} else {
					m_btnDelete.setText(R.string.all_save);
				}
				if (m_realView.isPlay()) {
					m_realView.stopPlayLocalFile();
				}
				m_ibBack.setVisibility(View.GONE);
				m_ivDelete.setVisibility(View.GONE);
				m_tvCancel.setVisibility(View.VISIBLE);
				m_tvCancel.setText(R.string.all_cancel);
				m_btnDelete.setVisibility(View.VISIBLE);
				m_bIsSelectState = true;
				
				m_listSelectedPicsIndex.clear();
				m_adapter.notifyDataSetChanged();
				alarm_type_dialog.dismiss();
			}
		});
		alarm_type_dialog.show();
		DailogUtil dailog_util = new DailogUtil();
		dailog_util.setDailog(alarm_type_dialog, inflate);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// If the helper recognises and handles the result, nothing more is done; otherwise the
		// result goes to the base class.
		if(m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults))
			;
		else
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	@Override
	public String[] getPermissions() {
		// Both storage permissions are needed so init can list the video directory and the delete
		// and save actions can write files.
		return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
	}
	@Override
	public void requestPermissionsSuccess() {
		init();
	}
	@Override
	public void requestPermissionsFail() {
		finish();
	}
	@Override
	public int getPermissionsRequestCode() {
		// The helper tags its request with this code and uses it to pick out its own result in
		// onRequestPermissionsResult.
		return 10000;
	}
}
