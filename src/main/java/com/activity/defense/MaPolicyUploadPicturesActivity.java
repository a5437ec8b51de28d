/*
 * Lets the user view and manage up to six contract pictures for the device whose id arrives as
 * IT_DEV_ID. On startup it asks for storage and camera permissions. Once they are granted, it
 * requests all images through ContractUtil, and m_handler decodes each base64 field from the reply
 * into a cached file and the matching image view. A tap on a filled slot opens its cached file
 * full size, while a long press opens a chooser to take a photo, pick one from the gallery, or
 * delete. Slots are numbered 1 to 6 in requests and in m_s32SelectPage, but 0 to 5 in m_picPath.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.ContractUtil;
import com.util.FileUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.LoadingDialog;
import com.view.SquareImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class MaPolicyUploadPicturesActivity extends MaBaseActivity implements PermissionInterface, View.OnClickListener, View.OnLongClickListener {
    /**
     * Request codes passed to startActivityForResult and compared in onActivityResult: 1 for the
     * camera and 2 for the gallery.
     */
    private final int SELECT_PIC_BY_TACK_PHOTO = 1;
    private final int SELECT_PIC_BY_PICK_PHOTO = 2;

    private ContractUtil m_contractUtil;

    /**
     * The six picture slots, iv_1 to iv_6, each wired to this activity for both tap and long
     * press.
     */
    private SquareImageView m_iv1, m_iv2, m_iv3, m_iv4, m_iv5, m_iv6;
    /**
     * Device id from the launching intent; it is sent with every image fetch, upload and delete
     * request.
     */
    private String m_strDevId;
    private LoadingDialog m_dialogWait;

    private PermissionHelper m_permissionHelper;
    /**
     * Local file path of each slot's current picture, where the index is the slot number minus
     * one. A null or empty entry means the slot has no picture, which disables the tap preview and
     * hides the delete option.
     */
    private String[] m_picPath;
    /**
     * 1-based slot chosen by the last long press. It must outlive the camera or gallery activity,
     * because onActivityResult and the delete confirmation both send it as the page number.
     */
    private int m_s32SelectPage;
    /**
     * For the camera this is the MediaStore entry created before launch, which the camera writes
     * into; for the gallery it is replaced by the URI the picker returns.
     */
    private Uri m_photoUri;

    /**
     * Chooser dialog, kept in a field so that its option handlers can dismiss it.
     */
    private AlertDialog m_dialogSelectPhoto;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_policy_upload_pictures);
        setTitle(R.string.account_info_upload_pictures);
        setBackButton();

        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_iv1 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_1, this);
        m_iv2 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_2, this);
        m_iv3 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_3, this);
        m_iv4 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_4, this);
        m_iv5 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_5, this);
        m_iv6 = (SquareImageView) ViewUtil.setViewListener(this, R.id.iv_6, this);

        m_iv1.setOnLongClickListener(this);
        m_iv2.setOnLongClickListener(this);
        m_iv3.setOnLongClickListener(this);
        m_iv4.setOnLongClickListener(this);
        m_iv5.setOnLongClickListener(this);
        m_iv6.setOnLongClickListener(this);

        // One entry per slot; every entry starts null, so all slots count as empty until the first
        // fetch reply fills them.
        m_picPath = new String[6];

        m_contractUtil = ContractUtil.getSingleton();
        m_dialogWait = new LoadingDialog(this);
        m_permissionHelper = new PermissionHelper(this, this);
        // No images are requested here; the fetch starts in requestPermissionsSuccess, so nothing
        // loads until the permissions are granted.
        m_permissionHelper.requestPermissions();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Maps the tapped view to a 0-based index, and any other view leaves -1. For example, iv_3
        // gives 2, and m_picPath[2] is then the file opened.
        int show_pic = -1;

        switch (id) {
            case R.id.iv_1:
                show_pic =0;
                break;

            case R.id.iv_2:
                show_pic =1;
                break;

            case R.id.iv_3:
                show_pic = 2;
                break;

            case R.id.iv_4:
                show_pic = 3;
                break;

            case R.id.iv_5:
                show_pic = 4;
                break;

            case R.id.iv_6:
                show_pic = 5;
                break;
        }

        // Only slots holding a cached file open the viewer; tapping an empty slot does nothing, so
        // new pictures are added through the long-press menu.
        if (show_pic != -1 && !TextUtils.isEmpty(m_picPath[show_pic])) {
            Intent intent = new Intent(this, MaViewBigImageActivity.class);
            intent.putExtra("IT_DATA_KEY", m_picPath[show_pic]);
            startActivity(intent);
        }
    }

    /**
     * Builds and shows the chooser for a 1-based slot page, storing page first so that later
     * callbacks know which slot to act on.
     */
    private void showSelectPictures(int page) {
        m_s32SelectPage = page;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialog_view = View.inflate(this, R.layout.dialog_select_pictures, null);

        TextView tv_delete = (TextView) ViewUtil.setViewListener(dialog_view, R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete closes the chooser and then asks for confirmation before any request is
                // sent.
                m_dialogSelectPhoto.dismiss();
                showSureDeletePictures();
            }
        });

        ViewUtil.setViewListener(dialog_view, R.id.tv_tack_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogSelectPhoto.dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ContentValues values = new ContentValues();
                // An empty MediaStore row is inserted to get a content URI, and the camera saves
                // its image there. The URI is kept in m_photoUri because onActivityResult reads
                // the path back from this row rather than from the returned intent.
                m_photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, m_photoUri);
                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
            }
        });

        ViewUtil.setViewListener(dialog_view, R.id.tv_pick_photo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogSelectPhoto.dismiss();
                // The gallery picker returns the chosen image URI in the result intent, which
                // onActivityResult handles.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            }
        });

        ViewUtil.setViewListener(dialog_view, R.id.tv_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_dialogSelectPhoto.dismiss();
            }
        });

        // Page is 1-based, so page 1 checks m_picPath[0]; the delete option is made visible only
        // when that slot holds a picture.
        if (!TextUtils.isEmpty(m_picPath[m_s32SelectPage - 1]))
            tv_delete.setVisibility(View.VISIBLE);

        m_dialogSelectPhoto = builder.create();
        // Attaching the view with zero spacing lets the custom layout fill the dialog.
        m_dialogSelectPhoto.setView(dialog_view, 0, 0, 0, 0);
        m_dialogSelectPhoto.show();
    }

    /**
     * Confirms the deletion with a fixed message. Only the positive button sends the delete
     * request, and touching outside the dialog does not dismiss it.
     */
    private void showSureDeletePictures() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.all_tips);
        builder.setMessage("确定删除该图片？");
        builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Deletes the slot stored by showSelectPictures and shows the wait dialog, which
                // m_handler closes on the next message it receives.
                m_contractUtil.reqDeleteUserContractReq(m_handler, m_strDevId, m_s32SelectPage);
                m_dialogWait.show();
            }
        });
        builder.setNegativeButton(R.string.all_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-registers m_handler with NetManage on every return from the camera or gallery, before
        // the upload request below is sent.
        NetManage.getSingleton().registerHandler(m_handler);
        // Cancelled or failed results skip all processing and go straight to the super call.
        if (resultCode == RESULT_OK) {
            // Only the gallery path replaces m_photoUri. After a camera shot, the URI stored
            // before launch is used instead.
            if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
                if (data == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
                m_photoUri = data.getData();
                if (m_photoUri == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Resolves the URI to a file path through the MediaStore DATA column; if the query
            // returns no cursor, the path stays empty and is rejected below.
            String[] pojo = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(m_photoUri, pojo, null, null, null);
            String strPhotoPath = "";
            if (cursor != null) {
                int colunm_index = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                strPhotoPath = cursor.getString(colunm_index);
            }

            // Only paths ending in .jpg or .JPG are uploaded. For example, photo.png or photo.jpeg
            // gets the error toast, and no request is sent.
            if (strPhotoPath == null || !strPhotoPath.endsWith(".jpg") && !strPhotoPath.endsWith(".JPG")) {
                Toast.makeText(this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
            } else {
                // Uploads the file to the slot stored in m_s32SelectPage; the reply reaches
                // m_handler with opt UpdateUserContractReq.
                m_contractUtil.reqUpdateUserContractReq(m_handler, m_strDevId, m_s32SelectPage, strPhotoPath);
                m_dialogWait.show();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper reports that it handled this result, the super call is skipped.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // All three permissions are requested together by PermissionHelper from onCreate; success
        // and failure are reported through the two callbacks below.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code supplied to PermissionHelper through PermissionInterface.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {
        // The first image fetch happens here, only after the permissions are granted, since the
        // reply writes each picture to a file.
        m_contractUtil.reqGetUserContractImgBinReq(m_handler, m_strDevId);
        m_dialogWait.show();
    }

    @Override
    public void requestPermissionsFail() {
        // A refusal closes the screen without fetching anything.
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses a wait dialog that is still showing, so its window is not leaked when the
        // activity is destroyed.
        if (m_dialogWait.isShowing())
            m_dialogWait.dismiss();

        super.onDestroy();
    }

    /**
     * Receives every reply to requests made with m_handler. Each message closes the wait dialog,
     * only CMD_JSON messages with a non-empty string are parsed, and every path returns false.
     */
    private Handler m_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_dialogWait.dismiss();
            // 4660 (XML replies and pushes) carries a StructDocument, not a String.
            String strData = msg.what == MsgDefined.CMD_JSON ? (String) msg.obj : null;
            if (msg.what != MsgDefined.CMD_JSON || TextUtils.isEmpty(strData))
                return false;

            JSONObject jObj;
            try {
                jObj = new JSONObject(strData);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

            try {
                // opt names the request the reply answers; any other opt value does nothing beyond
                // closing the wait dialog.
                String strOPt = jObj.getString("opt");
                if ("GetUserContractImgBinReq".equals(strOPt)) {
                    JSONObject respObj = jObj.getJSONObject("response");
                    // A non-zero ret leaves the grid exactly as it was.
                    if (0 == respObj.getInt("ret")) {
                        // Each slot is reset to the default image and no cached path first, so a
                        // slot with null binDataN (a picture deleted) shows the placeholder and
                        // opens nothing.
                        for (int index = 0; index < 6; index++) {
                            SquareImageView imageView = null;
                            switch (index) {
                                case 0:
                                    imageView = m_iv1;
                                    break;

                                case 1:
                                    imageView = m_iv2;
                                    break;

                                case 2:
                                    imageView = m_iv3;
                                    break;

                                case 3:
                                    imageView = m_iv4;
                                    break;

                                case 4:
                                    imageView = m_iv5;
                                    break;

                                case 5:
                                    imageView = m_iv6;
                                    break;
                            }

                            if (imageView != null)
                                imageView.setImageResource(R.drawable.image_default);
                            m_picPath[index] = null;

                            // Server fields are 1-based, so index 0 reads binData1.
                            int page = index + 1;
                            String strName = "binData" + page;
                            if (!respObj.isNull(strName)) {
                                // The field holds base64 JPEG data URIs; split off the prefix
                                String strBin = respObj.getString(strName);
                                // For example, "data:image/jpg;base64,QUJD" splits into an empty
                                // string and "QUJD", and the empty piece is skipped. If several
                                // pieces remain, each overwrites the slot's file and bitmap, so
                                // the last one is shown.
                                String[] binArray = strBin.split("data:image\\/jpg;base64,");
                                for (int j = 0; j < binArray.length; j++) {
                                    String binData = binArray[j].trim();
                                    if (TextUtils.isEmpty(binData))
                                        continue;

                                    byte[] encByte = Base64.decode(binData, Base64.DEFAULT);
                                    // The cached file is named after the field, such as binData1,
                                    // and its path is what the tap preview opens.
                                    m_picPath[index] = FileUtil.createFileWithByte(strName, encByte);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(encByte, 0, encByte.length);
                                    switch (index) {
                                        case 0:
                                            imageView = m_iv1;
                                            break;

                                        case 1:
                                            imageView = m_iv2;
                                            break;

                                        case 2:
                                            imageView = m_iv3;
                                            break;

                                        case 3:
                                            imageView = m_iv4;
                                            break;

                                        case 4:
                                            imageView = m_iv5;
                                            break;

                                        case 5:
                                            imageView = m_iv6;
                                            break;
                                    }
                                    // A null bitmap leaves the default image showing, but the file
                                    // path is already set, so the slot can still be tapped.
                                    if (imageView != null && bitmap != null)
                                        imageView.setImageBitmap(bitmap);
                                }
                            }
                        }
                    }
                } else if ("UpdateUserContractReq".equals(strOPt)) {
                    JSONObject respObj = jObj.getJSONObject("response");
                    int s32Ret = respObj.getInt("ret");
                    if (0 == s32Ret) {
                        // After a successful upload, the whole grid is fetched again rather than
                        // setting the one slot locally.
                        m_contractUtil.reqGetUserContractImgBinReq(m_handler, m_strDevId);
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the main branch, such as a reply without opt or a bad base64
                // field, falls back to reading response.ret directly. A ret of 0 refetches the
                // images and shows success; any other value shows failure.
                try {
                    JSONObject respObj = jObj.getJSONObject("response");
                    int s32Ret = respObj.getInt("ret");
                    if (0 == s32Ret) {
                        m_contractUtil.reqGetUserContractImgBinReq(m_handler, m_strDevId);
                        ToastUtil.showTips(R.string.all_ctrl_success);
                    } else {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            return false;
        }
    });

    @Override
    public boolean onLongClick(View v) {
        // Maps each view to its 1-based slot; for example, iv_4 opens the chooser for slot 4.
        switch (v.getId()) {
            case R.id.iv_1:
                showSelectPictures(1);
                break;

            case R.id.iv_2:
                showSelectPictures(2);
                break;

            case R.id.iv_3:
                showSelectPictures(3);
                break;

            case R.id.iv_4:
                showSelectPictures(4);
                break;

            case R.id.iv_5:
                showSelectPictures(5);
                break;

            case R.id.iv_6:
                showSelectPictures(6);
                break;
        }

        // Returning true consumes the long press so normal click handling does not also run.
        return true;
    }
}
