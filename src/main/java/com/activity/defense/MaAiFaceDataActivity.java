/*
 * Shows a device's face database as a grid that switches between a white list and a black list,
 * and lets the user refresh it, clear it, edit single entries, and export or import it as a local
 * file. Each request goes through the NetManage singleton with m_handler as the reply target, and
 * replies arrive in m_handler, which rebuilds both lists or finishes an import or clear step.
 * initHandler must run before any request so that the singleton holds this user, device id and
 * handler; onResume and the startup dialog call it. An import is two steps: a start request
 * carrying size and CRC, then the content in m_data once the device accepts.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MaApplication;
import com.bean.FaceDbInfo;
import com.seldeto.manage.NetManage;
import com.calvadex.FaceDb;
import com.dravilia.R;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructExtMsgBodyStartImportFaceDb;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.FileUtil;
import com.view.LoadingDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AI人脸数据
 */
public class MaAiFaceDataActivity extends MaBaseActivity {
	private TextView tv_title;
	private String tv_title_text;
	private TextView textView;
	/**
	 * Selects the list that the adapter, grid clicks and the edit screen work on: true for the
	 * black list, false for the white list.
	 */
	private boolean m_bIsBlackList;
	private List<FaceDbInfo> m_listWhiteListFace;
	private List<FaceDbInfo> m_listBlackListFace;
	private FaceAdapter m_faceAdapter;
	private LoadingDialog m_dialogWait;
	private Button m_btnListType;
	private Button m_btnFile;
	/**
	 * Last database received from the device, kept for export; stays null until the first reply
	 * arrives.
	 */
	private FaceDb.face_db m_faceDb;
	/**
	 * File content held between the import start request and the device's acceptance, when the
	 * handler sends it.
	 */
	private byte[] m_data;
	private String m_strDevId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("onCreate()");
		setContentView(R.layout.activity_ai_face_data);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.face_data);
		tv_title_text = tv_title.getText().toString();
		Intent intent = getIntent();
		textView = (TextView) findViewById(R.id.ib_left);
		textView.setText(intent.getStringExtra("IT_NEXT_BACK"));
		setBackButton();

		m_strDevId = getIntent().getStringExtra("IT_DEV_ID");
		ViewUtil.setViewListener(this, R.id.ib_refresh, m_onClickListener);
		ViewUtil.setViewListener(this, R.id.ib_clear, m_onClickListener);
		m_btnListType = ButtonUtil.setButtonListener(this, R.id.btn_list_type, m_onClickListener);
		m_btnFile = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
		m_btnFile.setText(R.string.all_file);
		m_btnFile.setVisibility(View.VISIBLE);

		GridView gvFace = (GridView) this.findViewById(R.id.gv_face);
		m_listWhiteListFace = new ArrayList<>();
		m_listBlackListFace = new ArrayList<>();
		m_faceAdapter = new FaceAdapter();
		gvFace.setAdapter(m_faceAdapter);
		gvFace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MaAiFaceDataActivity.this, MaAiAddFaceBasicActivity.class);
				intent.putExtra("IT_DEV_ID", m_strDevId);
				intent.putExtra("IT_NEXT_BACK", tv_title_text);
				intent.putExtra("IT_POSITION", position);
				intent.putExtra("IT_DATA_KEY", m_bIsBlackList ? 1 : 0);
				// The grid position indexes the same list the adapter is showing, because both use
				// m_bIsBlackList to choose it; the cast requires FaceDbInfo to be Serializable to
				// travel as an extra.
				intent.putExtra("IT_RESULT_DATA_KEY", (Serializable) (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).get(position));
				intent.putExtra("IT_RESULT_DATA_KEY_2", 2);
				startActivityForResult(intent, 101);
			}
		});
		m_dialogWait = new LoadingDialog(this);

		// Asks on every creation whether to fetch the database, so the grid stays empty until the
		// user confirms or refreshes.
		showFaceDbDialog();
	}

	@Override
	protected void onResume() {
		// Registers this screen again each time it comes to the foreground, including on return
		// from the edit screen, so replies keep reaching m_handler.
		initHandler();
		super.onResume();
	}

	private void showFaceDbDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.face_tip_get_data_new);
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				initHandler();
				// request the face database
				NetManage.getSingleton().reqAiData(m_handler, 
						-268435448, 
						FileUtil.intToByte4(0));
				m_dialogWait.show();
			}
		});
		builder.setNegativeButton(R.string.all_cancel, null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is chosen by the returned IT_DATA_KEY, not by the current toggle, so the edit
		// lands in the list the entry was opened from: 0 is the white list, anything else the
		// black list.
		if (resultCode == RESULT_OK && requestCode == 101) {
			int position = data.getIntExtra("IT_POSITION", 0);
			int dataKey = data.getIntExtra("IT_DATA_KEY", 0);
			int resultKey = data.getIntExtra("IT_RESULT_DATA_KEY", 0);
			FaceDbInfo face = (FaceDbInfo) data.getSerializableExtra("IT_RESULT_DATA_KEY_2");

			if (dataKey == 0) {
				// resultKey 1 removes the entry; 2 copies the five edited fields onto the entry at
				// the returned position, keeping its id, features and image. For example, dataKey
				// 0, resultKey 2 and position 3 update the fourth white-list entry.
				if (resultKey == 1) {
					removeFace(m_listWhiteListFace, face);
					m_faceAdapter.notifyDataSetChanged();
				} else if (resultKey == 2) {
					FaceDbInfo faceDbInfo = m_listWhiteListFace.get(position);
					faceDbInfo.name = face.getName();
					faceDbInfo.sex = face.getSex();
					faceDbInfo.age = face.getAge();
					faceDbInfo.address = face.getAddress();
					faceDbInfo.userId = face.getUserId();
					m_faceAdapter.notifyDataSetChanged();
				}
			} else {
				if (resultKey == 1) {
					removeFace(m_listBlackListFace, face);
					m_faceAdapter.notifyDataSetChanged();
				} else if (resultKey == 2) {
					FaceDbInfo faceDbInfo = m_listBlackListFace.get(position);
					faceDbInfo.name = face.getName();
					faceDbInfo.sex = face.getSex();
					faceDbInfo.age = face.getAge();
					faceDbInfo.address = face.getAddress();
					faceDbInfo.userId = face.getUserId();
					m_faceAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/** Removes the face with the returned face's id: the result holds a copy of it. */
	private static void removeFace(List<FaceDbInfo> list, FaceDbInfo face) {
		// Walks backwards so that removing an element does not shift any index still to be
		// visited; every entry with a matching id is removed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).id == face.id) {
				list.remove(i);
			}
		}
	}

	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_list_type:
				// Only the view changes here; both lists are already held, so toggling needs no
				// request.
				m_bIsBlackList = !m_bIsBlackList;
				m_btnListType.setText(m_bIsBlackList ? R.string.face_black : R.string.face_white);
				m_faceAdapter.notifyDataSetChanged();
				break;
			case R.id.ib_refresh:
				// Same request as the startup dialog; it relies on the registration already made
				// in onResume.
				NetManage.getSingleton().reqAiData(m_handler,
						-268435448, 
						FileUtil.intToByte4(0));
				m_dialogWait.show();
				break;
			case R.id.ib_clear:
				showClearDialog();
				break;
			case R.id.btn_right:
				showFileWindow();
				break;
			default:
				break;
			}
		}
	};

	private void showFileWindow() {
		View view = getLayoutInflater().inflate(R.layout.dialog_ai_list, null);
		ListView lvList = (ListView) view.findViewById(R.id.listview);

		// The order of these three entries must match the positions 0, 1 and 2 handled in the
		// click listener: export, import, delete local files.
		List<String> dataList = new ArrayList<>();
		dataList.add(getResources().getString(R.string.face_file_out));
		dataList.add(getResources().getString(R.string.face_file_in));
		dataList.add(getResources().getString(R.string.face_file_clear));
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this, R.layout.item_simple_list_ai, dataList);

		lvList.setAdapter(adapter);

		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					// Export needs a database received from the device; without one the user is
					// told to fetch it first.
					if (m_faceDb != null) {
						boolean success = FileUtil.saveFaceDataLocal(m_faceDb.toByteArray(), m_strDevId);
						ToastUtil.showTips(success ? R.string.all_ctrl_success : R.string.all_ctrl_fail);
					} else {
						ToastUtil.showTips(R.string.face_get_data);
					}
					break;
				case 1:
					showFaceDbListDialog();
					break;
				case 2:
					// Success is shown without checking any result from the delete.
					FileUtil.deleteFaceDataLocal(m_strDevId);
					ToastUtil.showTips(R.string.all_ctrl_success);
					break;

				default:
					break;
				}
				popupWindow.dismiss();
			}
		});

		// Together with the background drawable set next, this lets a tap outside the popup close
		// it.
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.showAsDropDown(m_btnFile, 0, 0);
	}

	private void showFaceDbListDialog() {
		// Lists the files saved for this device; the chosen index which refers back into the same
		// array when the file is read.
		final String paths[] = FileUtil.getFaceDataLocal(m_strDevId);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.face_data);
		builder.setItems(paths, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int crcVal = 0;
				try {
					m_data = FileUtil.getFaceDataByteArray(m_strDevId, paths[which]);
					// The CRC32 comes back as a long and is narrowed to its low 32 bits here,
					// since the start request holds it as an int. If reading throws, m_data is
					// cleared so that nothing is sent.
					crcVal = new Long(FileUtil.getCRC32(m_strDevId, paths[which])).intValue();
				} catch (IOException e) {
					e.printStackTrace();
					m_data = null;
				}
				// An empty file or a failed read counts as a failure, and no start request is
				// sent.
				if (m_data != null && m_data.length > 0) {
					StructExtMsgBodyStartImportFaceDb info = new StructExtMsgBodyStartImportFaceDb();
					info.setSize(m_data.length);
					// For example, a CRC of 4294967295 is sent as -1, which has the same 32 bits.
					info.setCrcVal(crcVal);
					// start importing the face database
					NetManage.getSingleton().reqAiData(m_handler,
							-268435446, info.getByteArray());
					m_dialogWait.show();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
			}
		});
		builder.show();
	}

	private void showClearDialog() {
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setTitle(R.string.face_clear_tip)
				.setMessage(R.string.face_clear_message)
				.setPositiveButton(R.string.all_sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is dismissed before the request, and the wait dialog
								// then stays until the clear reply arrives.
								dialog.dismiss();
								// clear the face database on the device
								NetManage.getSingleton().reqAiData(m_handler,
										-268435428, 
										FileUtil.intToByte4(0));
								m_dialogWait.show();		
							}
						})
				.setNegativeButton(R.string.all_cancel,null).create().show();
	}

	class FaceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getCount and getItem both switch on m_bIsBlackList, so after a toggle
			// notifyDataSetChanged is enough to show the other list.
			return (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).size();
		}

		@Override
		public FaceDbInfo getItem(int position) {
			return (m_bIsBlackList ? m_listBlackListFace : m_listWhiteListFace).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder;
			if (convertView == null) {
				// New rows are inflated only when no recycled view is given; recycled rows reuse
				// the holder stored in their tag.
				convertView = LayoutInflater.from(MaAiFaceDataActivity.this).inflate(R.layout.item_ai_face, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				mViewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
				mViewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.tvSex = (TextView) convertView.findViewById(R.id.tv_sex);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			FaceDbInfo info = getItem(position);
			// An image is decoded only when the entry carries JPEG bytes.
			if (!info.getJpeg().isEmpty()) {
				byte[] b = info.getJpeg().toByteArray();
				Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
				mViewHolder.ivIcon.setImageBitmap(bm);
			}
			mViewHolder.tvId.setText(info.getId() + "");
			mViewHolder.tvName.setText(info.getName());
			// Only the female value maps to the woman label; any other sex value shows the man
			// label.
			mViewHolder.tvSex.setText(info.getSex() == FaceDb.face_info.enum_sex.enum_sex_female ? 
					R.string.face_basic_gender_woman : 
					R.string.face_basic_gender_man);

			return convertView;
		}

		private class ViewHolder {
			private ImageView ivIcon;
			private TextView tvId;
			private TextView tvName;
			private TextView tvSex;
		}
	}

	private Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case -268369911:
				// device accepted the import start: send the file content
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					if (m_data != null
							&& m_data.length > 0) {
						NetManage.getSingleton().reqAiData(m_handler,
								-268238848,
								m_data);
					} else {
						ToastUtil.showTips(R.string.all_ctrl_fail);
						m_dialogWait.dismiss();
					}
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_dialogWait.dismiss();
				}
				break;
			case -268304383:
				// Both outcomes close the wait dialog; only the tip differs.
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.all_ctrl_success);
					m_dialogWait.dismiss();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
					m_dialogWait.dismiss();
				}
				break;
			case -268304384:
				m_dialogWait.dismiss();
				break;
			case -268238848:
				// face database received from the device
				m_listWhiteListFace.clear();
				m_listBlackListFace.clear();
				m_faceDb = (FaceDb.face_db) msg.obj;
				// Each received entry is copied field by field into a FaceDbInfo, so edits made
				// later change only these copies, not m_faceDb.
				for (FaceDb.face_info faceInfo : m_faceDb.getWhiteListFaceList()) {
					FaceDbInfo info = new FaceDbInfo();
					info.id = faceInfo.getId();
					info.userId = faceInfo.getUserId();
					info.name = faceInfo.getName();
					info.sex = faceInfo.getSex();
					info.age = faceInfo.getAge();
					info.address = faceInfo.getAddress();
					info.faceFeature.addAll(faceInfo.getFaceFeatureList());
					info.jpeg = faceInfo.getJpeg();
					m_listWhiteListFace.add(info);
				}
				for (FaceDb.face_info faceInfo : m_faceDb.getBlackListFaceList()) {
					FaceDbInfo info = new FaceDbInfo();
					info.id = faceInfo.getId();
					info.userId = faceInfo.getUserId();
					info.name = faceInfo.getName();
					info.sex = faceInfo.getSex();
					info.age = faceInfo.getAge();
					info.address = faceInfo.getAddress();
					info.faceFeature.addAll(faceInfo.getFaceFeatureList());
					info.jpeg = faceInfo.getJpeg();
					m_listBlackListFace.add(info);
				}
				m_faceAdapter.notifyDataSetChanged();
				break;
			case -268369891:
				// face database cleared on the device
				if (msg.arg1 == 0) {
					ToastUtil.showTips(R.string.face_clear_success);
					m_listWhiteListFace.clear();
					m_listBlackListFace.clear();
					m_faceAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.showTips(R.string.all_ctrl_fail);
				}
				m_dialogWait.dismiss();
				break;
			default:
				break;
			}
			// Returning false leaves the message unconsumed, so the Handler's own handleMessage
			// also runs.
			return false;
		}
	});

	private void initHandler() {
		// Stores the logged-in account as the user, along with the device id, before registering
		// the handler on the shared NetManage.
		StructCmsUserInfo cmsUserInfo = new StructCmsUserInfo();
		cmsUserInfo.setUserId(MaApplication.getAccount());
		NetManage.getSingleton().setCmsUserInfo(cmsUserInfo);
		NetManage.getSingleton().setDeviceId(m_strDevId);
		NetManage.getSingleton().registerHandler(m_handler);
	}
}
