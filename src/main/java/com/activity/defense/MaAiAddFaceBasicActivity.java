/*
 * Screen for adding one face record to a device's face library, or for editing or deleting an
 * existing one, using a six-row list whose rows are changed through choice and text dialogs. The
 * intent extra IT_RESULT_DATA_KEY_2 picks the mode: a new record built around a feature vector, or
 * an existing FaceDbInfo shown for change. Each button reads the rows by fixed index (0 list type
 * or id, 1 name, 2 gender, 3 age, 4 address, 5 user id) into a FaceDb.face_info message and sends
 * it through NetManage.reqAiData. Replies reach m_handler, which closes the wait dialog and, when
 * arg1 is 0, returns a result to the caller and finishes.
 */
package com.activity.defense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.adapter.AdapterSimpleEdit;
import com.bean.FaceDbInfo;
import com.seldeto.manage.NetManage;
import com.calvadex.FaceDb;
import com.dravilia.R;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructEditItem;
import com.tech.struct.StructInt;
import com.tech.struct.StructXmlParam;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.xml.XmlDevice;
import com.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 添加人脸
 */
public class MaAiAddFaceBasicActivity extends MaBaseActivity {

    /**
     * Shown when a request goes out and dismissed by m_handler when any of the three reply codes
     * arrives, whether the request succeeded or failed.
     */
    private LoadingDialog m_dialogWait;

    /**
     * Holds the six rows; their content and status values are the only source of the fields sent
     * by add and save.
     */
    private AdapterSimpleEdit m_adapterSimpleEdit;
    /** 是否修改 */
    private boolean m_bIsEdit;
    /** 人脸信息 */
    private FaceDbInfo m_faceInfo;
    /** 人脸特征值 */
    private float m_feature[];
    /** 人脸库的类型 0：白名单人脸库  1：黑名单人脸库 */
    private int m_s32ListFaceType;
    /** 人脸在列表中的位置 */
    private int m_s32Position;
    /**
     * Device id from the intent, passed to NetManage in initHandler before an add request.
     */
    private String m_strDevId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ai_add_face_basic);
        setBackButton();

        // Registers m_handler so NetManage replies to this screen's requests reach it.
        NetManage.getSingleton().registerHandler(m_handler);

        Intent it = getIntent();
        m_strDevId = it.getStringExtra("IT_DEV_ID");
        // Not used here except to be returned unchanged in the delete result, so the caller can
        // find the removed entry.
        m_s32Position = it.getIntExtra("IT_POSITION", 0);
        m_s32ListFaceType = it.getIntExtra("IT_DATA_KEY", 0);
        // Only the value 2 selects edit mode; any other value, including a missing extra (default
        // 0), takes the add path.
        int s32Key2 = it.getIntExtra("IT_RESULT_DATA_KEY_2", 0);
        setTitle(R.string.face_data);

        ListView lv_setting = (ListView) findViewById(R.id.lv_setting);
        Button btn_last = ButtonUtil.setButtonListener(this, R.id.btn_last, m_onClickListener);
        Button btn_add = ButtonUtil.setButtonListener(this, R.id.btn_add, m_onClickListener);

        List<StructEditItem> ary = new ArrayList<>();
        Button btn_right;
        if (s32Key2 == 2) {
            m_bIsEdit = true;
            m_faceInfo = (FaceDbInfo) it.getSerializableExtra("IT_RESULT_DATA_KEY");
            // The image is shown only when the stored JPEG bytes are non-empty; otherwise iv_icon
            // keeps the visibility set by the layout.
            if (!m_faceInfo.getJpeg().isEmpty()) {
                byte[] by = m_faceInfo.getJpeg().toByteArray();
                ImageView iv = (ImageView) findViewById(R.id.iv_icon);
                iv.setVisibility(View.VISIBLE);
                iv.setImageBitmap(BitmapFactory.decodeByteArray(by, 0, by.length));
            }
            // In edit mode row 0 shows the id instead of the list type, and the click listener
            // ignores row 0, so the id cannot be changed.
            ary.add(new StructEditItem(getString(R.string.all_id), m_faceInfo.id + "", StructXmlParam.TYPE_TEXT_ONLY));
            ary.add(new StructEditItem(getString(R.string.all_name), m_faceInfo.getName(), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.face_basic_gender), getString(m_faceInfo.getSex() == FaceDb.face_info.enum_sex.enum_sex_female ? R.string.face_basic_gender_woman : R.string.face_basic_gender_man), StructXmlParam.TYPE_TEXT_RO));
            // Seeds the gender row status as 1 for female and 0 otherwise, the same mapping the
            // save button reads back.
            ary.get(2).setStatus(m_faceInfo.getSex() == FaceDb.face_info.enum_sex.enum_sex_female ? 1 : 0);
            ary.add(new StructEditItem(getString(R.string.face_basic_age), m_faceInfo.getAge() + "", StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.all_address), m_faceInfo.getAddress(), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.face_basic_user_id), m_faceInfo.getUserId(), StructXmlParam.TYPE_TEXT_RO));

            // Edit mode shows save and delete and hides back and add, so only the save and delete
            // requests can start from here.
            btn_right = ButtonUtil.setButtonListener(this, R.id.btn_right, m_onClickListener);
            btn_right.setText(R.string.all_save);
            btn_right.setVisibility(View.VISIBLE);
            btn_right = ButtonUtil.setButtonListener(this, R.id.btn_delete, m_onClickListener);
            btn_right.setVisibility(View.VISIBLE);
            btn_last.setVisibility(View.GONE);
            btn_add.setVisibility(View.GONE);
        } else {
            // Feature vector for the new face; btn_add copies every value of it into the message.
            m_feature = it.getFloatArrayExtra("IT_RESULT_DATA_KEY");

            // Row 0 lets the user pick the library; the chosen index is stored as the row status
            // (0 first option, 1 second) and picks the add command.
            ary.add(new StructEditItem(getString(R.string.face_basic_add), getString(R.string.face_white), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.all_name), ("hcg"), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.face_basic_gender), getString(R.string.face_basic_gender_man), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.face_basic_age), ("25"), StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.all_address), "hcg", StructXmlParam.TYPE_TEXT_RO));
            ary.add(new StructEditItem(getString(R.string.face_basic_user_id), "hcg", StructXmlParam.TYPE_TEXT_RO));
        }

        m_adapterSimpleEdit = new AdapterSimpleEdit(this, ary);
        lv_setting.setAdapter(m_adapterSimpleEdit);
        lv_setting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (!m_bIsEdit)
                            showSelectDialog(position, new String[]{getString(R.string.face_white), getString(R.string.face_black)}, 0);
                        break;
                    case 2:
                        // Man is listed first and woman second, so the chosen index 1 means
                        // female, matching the check in the add and save branches.
                        showSelectDialog(position, new String[]{getString(R.string.face_basic_gender_man), getString(R.string.face_basic_gender_woman)}, 0);
                        break;
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        // Free-text rows; age stays text here and is turned into an int only when
                        // the message is built.
                        showEditDialog(position, m_adapterSimpleEdit.getItem(position).getContent());
                        break;
                }
            }
        });

        m_dialogWait = new LoadingDialog(this);
    }

    /**
     * 显示选择
     *
     * @param content
     */
    private void showSelectDialog(final int position, final String[] content, int defaultItem) {
        // Picking an item writes its label into the row content and its index into the row status;
        // add and save read the status, not the label, for list type and gender.
        AlertDialog ad = new AlertDialog.Builder(this).setSingleChoiceItems(content, defaultItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                m_adapterSimpleEdit.getItem(position).setContent(content[which]);
                m_adapterSimpleEdit.getItem(position).setStatus(which);
                m_adapterSimpleEdit.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).create();
        ad.show();
    }

    private void showEditDialog(final int position, String content) {
        final EditText editText = new EditText(this);
        // TextUtils.isEmpty also covers a null content, so the field then starts empty; otherwise
        // the cursor is placed after the current text.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }

        new AlertDialog.Builder(this).setView(editText).setTitle(R.string.all_edit).setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is trimmed and stored even if empty; there is no cancel button, so
                // leaving the dialog by dismissing it keeps the old value.
                String strTemp = editText.getText().toString().trim();
                m_adapterSimpleEdit.getItem(position).setContent(strTemp);
                m_adapterSimpleEdit.notifyDataSetChanged();
            }
        }).create().show();
    }

    @Override
    protected void onResume() {
        // Registers the handler again each time the screen returns to the foreground.
        NetManage.getSingleton().registerHandler(m_handler);
        super.onResume();
    }

    /**
     * Sets the account and device id on NetManage before registering the handler; only the add
     * branch calls this before sending.
     */
    private void initHandler() {
        StructCmsUserInfo info = new StructCmsUserInfo();
        info.setUserId(MaApplication.getAccount());
        NetManage.getSingleton().setCmsUserInfo(info);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    View.OnClickListener m_onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_last:
                    finish();
                    break;
                case R.id.btn_add:
                    // The wait dialog is shown before the message is built and sent.
                    m_dialogWait.show();
                    FaceDb.face_info.Builder builder = FaceDb.face_info.newBuilder();
                    builder.setName(m_adapterSimpleEdit.getItem(1).getContent());
                    builder.setSex(m_adapterSimpleEdit.getItem(2).getStatus() == 1 ? FaceDb.face_info.enum_sex.enum_sex_female : FaceDb.face_info.enum_sex.enum_sex_male);
                    builder.setAge(XmlDevice.changeStrToS32(m_adapterSimpleEdit.getItem(3).getContent()));
                    builder.setAddress(m_adapterSimpleEdit.getItem(4).getContent());
                    builder.setUserId(m_adapterSimpleEdit.getItem(5).getContent());
                    // Features are appended in array order, so the device receives the same vector
                    // passed in by the caller.
                    for (float fTemp : m_feature) {
                        builder.addFaceFeature(fTemp);
                    }

                    // The command sent after this is chosen by row 0's status: 0 for the
                    // white-list add, anything else for the black-list add.
                    initHandler();
                    // 增加白名单人脸 : 增加黑名单人脸
                    NetManage.getSingleton().reqAiData(m_handler, m_adapterSimpleEdit.getItem(0).getStatus() == 0 ? -268435456 : -268435455, builder.build().toByteArray());
                    break;
                case R.id.btn_right:
                    // The full record is rebuilt with the stored id, features and JPEG, so only
                    // name, gender, age, address and user id can differ from what the device
                    // holds.
                    builder = FaceDb.face_info.newBuilder();
                    builder.setId(m_faceInfo.getId());
                    builder.setName(m_adapterSimpleEdit.getItem(1).getContent());
                    // In edit mode the gender row status starts from the stored sex, so saving
                    // without touching it keeps the stored value.
                    builder.setSex(m_adapterSimpleEdit.getItem(2).getStatus() == 1 ? FaceDb.face_info.enum_sex.enum_sex_female : FaceDb.face_info.enum_sex.enum_sex_male);
                    builder.setAge(XmlDevice.changeStrToS32(m_adapterSimpleEdit.getItem(3).getContent()));
                    builder.setAddress(m_adapterSimpleEdit.getItem(4).getContent());
                    builder.setUserId(m_adapterSimpleEdit.getItem(5).getContent());
                    builder.addAllFaceFeature(m_faceInfo.getFaceFeature());
                    builder.setJpeg(m_faceInfo.getJpeg());

                    // These copies happen before any reply, so m_faceInfo keeps the edited values
                    // even when the reply reports failure and the screen stays open.
                    m_faceInfo.name = builder.getName();
                    m_faceInfo.sex = builder.getSex();
                    m_faceInfo.age = builder.getAge();
                    m_faceInfo.address = builder.getAddress();
                    m_faceInfo.userId = builder.getUserId();

                    // 修改白名单人脸 : 修改黑名单人脸
                    NetManage.getSingleton().reqAiData(m_handler, m_s32ListFaceType == 0 ? -268435452 : -268435451, builder.build().toByteArray());
                    m_dialogWait.show();

                    break;
                case R.id.btn_delete:
                    // Delete sends only the record id packed in a StructInt; the list type from
                    // the intent chooses between the two delete commands.
                    StructInt structInt = new StructInt();
                    structInt.setData(m_faceInfo.getId());
                    /** 删除指定ID */
                    NetManage.getSingleton().reqAiData(m_handler, m_s32ListFaceType == 0 ? -268435454 : -268435453, structInt.getByteArray());
                    m_dialogWait.show();
                    break;
            }
        }
    };

    /**
     * Each reply carries its result in arg1, where 0 means success; on failure the screen stays
     * open so the user can retry.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // A successful add returns RESULT_OK with no data.
                case -268369910:// 增加人脸
                    m_dialogWait.dismiss();
                    if (msg.arg1 == 0) {
                        ToastUtil.showTips(R.string.face_add_success);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        LogUtil.e("message.arg1=" + msg.arg1);
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                // A successful edit returns the list type, marker 1 and the updated record, so the
                // caller can tell an edit from a delete.
                case -268369908:// 修改人脸
                    m_dialogWait.dismiss();
                    if (msg.arg1 == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        Intent it = new Intent();
                        it.putExtra("IT_DATA_KEY", m_s32ListFaceType);
                        it.putExtra("IT_RESULT_DATA_KEY", 1);
                        it.putExtra("IT_RESULT_DATA_KEY_2", m_faceInfo);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        LogUtil.e("message.arg1=" + msg.arg1);
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                // A successful delete returns the position, the list type, marker 2 and the
                // removed record.
                case -268369907:// 删除白、黑名单人脸
                    m_dialogWait.dismiss();
                    if (msg.arg1 == 0) {
                        ToastUtil.showTips(R.string.all_ctrl_success);
                        Intent it = new Intent();
                        it.putExtra("IT_POSITION", m_s32Position);
                        it.putExtra("IT_DATA_KEY", m_s32ListFaceType);
                        it.putExtra("IT_RESULT_DATA_KEY", 2);
                        it.putExtra("IT_RESULT_DATA_KEY_2", m_faceInfo);
                        setResult(RESULT_OK, it);
                        finish();
                    } else {
                        LogUtil.e("message.arg1=" + msg.arg1);
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well, which this Handler
            // does not override.
            return false;
        }
    });
}
