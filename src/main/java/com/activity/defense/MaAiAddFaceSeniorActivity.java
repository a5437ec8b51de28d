/*
 * Lets a user take or pick a face photo, crop it to the size a device's AI expects, and send it
 * for face-feature extraction. On creation it points the shared NetManage singleton at this
 * account, device and handler, then asks for the AI input image size. That reply fills
 * m_structConfig; until it arrives, cropping and compression use 180 by 320. Tapping add asks for
 * permissions and then offers camera or album, and the result comes back through onActivityResult,
 * where it is decoded, rotated per EXIF and shown in the crop view. Next sends the crop as JPEG,
 * and a successful extraction opens MaAiAddFaceBasicActivity, whose OK result resets the screen to
 * selection.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.core.os.EnvironmentCompat;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.struct.StructAiInputImageSize;
import com.tech.struct.StructCmsUserInfo;
import com.tech.struct.StructExtMsgExtractFaceFeature;
import com.tech.struct.StructFaceFeatureExtractResult;
import com.tech.util.ButtonUtil;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.tech.util.ViewUtil;
import com.util.BitmapUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.view.CropImageView;
import com.view.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The PermissionInterface methods at the end supply the permission list and request code, and
 * receive the grant outcome from m_permissionHelper.
 */
public class MaAiAddFaceSeniorActivity extends MaBaseActivity implements PermissionInterface
{
    /**
     * m_strFaceImagePath is a file path used only to read EXIF rotation; it is null or empty when
     * no file path is known.
     */
    private String m_strDevId, m_strFaceImagePath;

    private LinearLayout m_llSelect, m_llEdit;
    private FrameLayout m_flClip;
    private CropImageView m_civClip;
    private ImageView m_ivOriginal, m_ivEffect;
    private LoadingDialog m_dialogWait;
    private PermissionHelper m_permissionHelper;
    /**
     * Stays null until a successful size reply arrives; every user of it falls back to 180 wide by
     * 320 high.
     */
    private StructAiInputImageSize m_structConfig;

    /**
     * The camera and album codes differ so that onActivityResult reads a URI from the result
     * intent only for the album; code 100 is the follow-up activity.
     */
    private final int SELECT_PIC_BY_PHOTO_TAKING = 1;
    private final int SELECT_PIC_BY_PHOTO_SELECT = 2;
    /**
     * Null means no image is loaded, which makes the preview click do nothing; set in openCamera
     * before launch, or from the album result.
     */
    private Uri m_photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_ai_add_face_senior);
        setTitle(R.string.setting_face_add_senior);
        setBackButton();

        // The device ID is passed on to NetManage and to the follow-up activity.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_llSelect = findViewById(R.id.ll_select);
        m_llEdit = findViewById(R.id.ll_edit);
        m_flClip = findViewById(R.id.fl_clip);
        m_civClip = findViewById(R.id.civ_clip);

        m_ivOriginal = findViewById(R.id.iv_original);
        m_ivEffect = findViewById(R.id.iv_effect);
        m_ivEffect.setOnClickListener(m_onClickListener);

        ButtonUtil.setButtonListener(this, R.id.btn_add, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_last, m_onClickListener);
        ButtonUtil.setButtonListener(this, R.id.btn_next, m_onClickListener);
        ViewUtil.setViewListener(this, R.id.btn_clip_finish, m_onClickListener);

        // The handler must be registered before the size request so the reply reaches m_handler.
        initHandler();

        NetManage.getSingleton().reqGetAiInputImageSize(m_handler);

        m_dialogWait = new LoadingDialog(this);
        m_permissionHelper = new PermissionHelper(this, this);
    }

    @Override
    protected void onResume()
    {
        // Re-registers so NetManage again holds this screen's account, device ID and handler
        // whenever it returns to the foreground.
        initHandler();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results skip straight to super.
        if (resultCode == Activity.RESULT_OK)
        {
            // An OK result from the activity started on a successful extraction resets the screen
            // for another face.
            if (requestCode == 100)
            {
                initView();
            }
            else
            {
                // Only the album result carries its URI in the intent; for the camera, m_photoUri
                // was already chosen in openCamera.
                if (requestCode == SELECT_PIC_BY_PHOTO_SELECT)
                {
                    m_photoUri = data.getData();

                    ContentResolver contentResolver = this.getContentResolver();
                    // The "_data" column yields a file path for EXIF reading; if the query returns
                    // no cursor, the path keeps its previous value.
                    Cursor cursor = contentResolver.query(m_photoUri, new String[]{"_data"}, null, null, null);
                    if (cursor != null)
                    {
                        cursor.moveToFirst();

                        m_strFaceImagePath = cursor.getString(cursor.getColumnIndex("_data"));
                        cursor.close();
                    }
                }

                // Covers an album result with no URI and a camera launch whose output URI was
                // null.
                if (m_photoUri == null)
                {
                    ToastUtil.showTips(R.string.face_tip_select_error);
                    return;
                }

                Bitmap bitmap = getBitmapFromUri(m_photoUri);
                if (bitmap == null)
                {
                    ToastUtil.showTips(R.string.face_tip_select_error);
                    return;
                }
                // Rotation needs a file path, so it is applied only when one is known.
                if (!TextUtils.isEmpty(m_strFaceImagePath))
                {
                    int degree = readPictureDegree(m_strFaceImagePath);
                    if (degree != 0)
                    {
                        Matrix matrix = new Matrix();
                        matrix.setRotate(degree);
                        // Returns a rotated copy; at 90 degrees a 4000x3000 bitmap becomes
                        // 3000x4000.
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                }
                m_ivOriginal.setImageBitmap(bitmap);

                // The crop frame follows the AI input size, and the ratio is height over width;
                // for example, 180 wide by 320 high gives about 1.78, a portrait frame.
                if (m_structConfig != null)
                {
                    m_civClip.setDrawable(new BitmapDrawable(getResources(), bitmap), m_structConfig.getWidth(), m_structConfig.getHeight());
                    m_civClip.setRatio((float) m_structConfig.getHeight() / m_structConfig.getWidth());
                }
                else
                {
                    m_civClip.setDrawable(new BitmapDrawable(getResources(), bitmap), 180, 320);
                    m_civClip.setRatio((float) 320 / 180);
                }
                // Shows the crop view in place of the picker; the edit panel appears only after
                // the crop is finished.
                m_llSelect.setVisibility(View.INVISIBLE);
                m_flClip.setVisibility(View.VISIBLE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps EXIF orientation to 0, 90, 180 or 270 degrees for Matrix.setRotate; any other
     * orientation value, or any error reading the file, gives 0.
     */
    private int readPictureDegree(String path)
    {
        int degree = 0;
        try
        {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                {
                    degree = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180:
                {
                    degree = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270:
                {
                    degree = 270;
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * One callback handles both NetManage replies, keyed by msg.what, with arg1 0 meaning the
     * request itself succeeded. The handler is built at field initialisation, so it exists before
     * onCreate registers it, and returning false lets Handler.handleMessage run afterwards.
     */
    private Handler m_handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // AI input image size reply
                case -268369900:
                {
                    // On failure the 180 by 320 fallback stays in effect.
                    if (msg.arg1 == 0)
                    {
                        m_structConfig = (StructAiInputImageSize) msg.obj;
                    }
                    else
                    {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                }
                // face feature extraction reply
                case -268369899:
                {
                    // Closes the wait dialog opened by the next button, whatever the outcome.
                    m_dialogWait.dismiss();

                    if (msg.arg1 == 0)
                    {
                        StructFaceFeatureExtractResult structResult = (StructFaceFeatureExtractResult) msg.obj;
                        // The error code comes from the extraction result: 0 passes the feature
                        // on, -5 shows the face-exists tip, and anything else is reported with its
                        // number.
                        switch (structResult.getErrorCode())
                        {
                            case 0:
                            {
                                Intent intent = new Intent(MaAiAddFaceSeniorActivity.this, MaAiAddFaceBasicActivity.class);
                                intent.putExtra("IT_DEV_ID", m_strDevId);
                                intent.putExtra("IT_RESULT_DATA_KEY", structResult.getFeature());
                                // Request code 100 makes its OK result reset this screen in
                                // onActivityResult.
                                startActivityForResult(intent, 100);
                                break;
                            }
                            case -5:
                            {
                                ToastUtil.showTips(R.string.face_error_existed);
                                break;
                            }
                            default:
                            {
                                // The number is appended to the unknown-result text, for example
                                // the text followed by -3.
                                ToastUtil.showTips(getString(R.string.cmd_result_unknown) + structResult.getErrorCode());
                                break;
                            }
                        }
                    }
                    else
                    {
                        ToastUtil.showTips(R.string.all_ctrl_fail);
                    }
                    break;
                }
            }
            return false;
        }
    });

    View.OnClickListener m_onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_add:
                {
                    // If permission is granted, requestPermissionsSuccess shows the camera or
                    // album chooser.
                    m_permissionHelper.requestPermissions();
                    break;
                }
                case R.id.iv_effect:
                {
                    // The crop view is reopened only when an image has been loaded.
                    if (m_photoUri != null)
                    {
                        m_llEdit.setVisibility(View.INVISIBLE);
                        m_flClip.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case R.id.btn_clip_finish:
                {
                    m_llEdit.setVisibility(View.VISIBLE);
                    m_flClip.setVisibility(View.INVISIBLE);

                    // The crop view keeps its state, so the next button crops again from the same
                    // frame the preview shows.
                    m_ivEffect.setImageBitmap(m_civClip.getCropImage());
                    break;
                }
                case R.id.btn_last:
                {
                    initView();
                    break;
                }
                case R.id.btn_next:
                {
                    StructExtMsgExtractFaceFeature structMsg = new StructExtMsgExtractFaceFeature();
                    Bitmap bitmap;
                    // The crop is scaled to the AI input size and then encoded as JPEG at quality
                    // 90.
                    if (m_structConfig != null)
                    {
                        bitmap = BitmapUtil.compressImage(m_civClip.getCropImage(), m_structConfig.getWidth(), m_structConfig.getHeight());
                    }
                    else
                    {
                        bitmap = BitmapUtil.compressImage(m_civClip.getCropImage(), 180, 320);
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    structMsg.setJpeg(stream.toByteArray());

                    // Re-registers right before the request so the reply routes to this screen's
                    // handler.
                    initHandler();

                    NetManage.getSingleton().reqGetExtractFaceFeature(m_handler, structMsg);

                    // The extraction reply case dismisses this dialog.
                    m_dialogWait.show();
                    break;
                }
            }
        }
    };

    /**
     * Writes the account, device ID and handler into the shared NetManage singleton, so it must
     * run before each request from this screen.
     */
    private void initHandler()
    {
        StructCmsUserInfo structInfo = new StructCmsUserInfo();
        structInfo.setUserId(MaApplication.getAccount());
        NetManage.getSingleton().setCmsUserInfo(structInfo);
        NetManage.getSingleton().setDeviceId(m_strDevId);
        NetManage.getSingleton().registerHandler(m_handler);
    }

    /**
     * Returns to the picker and clears the URI and path, so the preview click does nothing and no
     * old path is used for rotation.
     */
    private void initView()
    {
        m_llSelect.setVisibility(View.VISIBLE);
        m_llEdit.setVisibility(View.INVISIBLE);
        m_flClip.setVisibility(View.INVISIBLE);

        m_photoUri = null;
        m_strFaceImagePath = "";
        m_ivEffect.setImageBitmap(null);
    }

    /**
     * Decodes the image at full size from the content resolver, and returns null if anything along
     * the way throws.
     */
    private Bitmap getBitmapFromUri(Uri photoUri)
    {
        Bitmap bitmap = null;
        try
        {
            ParcelFileDescriptor fileDescriptor = getContentResolver().openFileDescriptor(photoUri, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor());
            fileDescriptor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Does nothing when no camera app can handle the intent. On Android Q and later the output
     * goes to a new MediaStore entry; on older versions it goes to a file in the public pictures
     * folder, shared through FileProvider on N and later, where file URIs cannot be passed to
     * other apps.
     */
    private void openCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null)
        {
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                imageUri = createImageUri();
            }
            else
            {
                File imageFile = createImageFile();
                if (imageFile == null)
                {
                    ToastUtil.showTips(R.string.all_ctrl_fail);
                    return;
                }
                m_strFaceImagePath = imageFile.getAbsolutePath();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    imageUri = FileProvider.getUriForFile(this, "com.dravilia.fileprovider", imageFile);
                }
                else
                {
                    imageUri = Uri.fromFile(imageFile);
                }
            }
            // Stored before launch because the camera result intent carries no URI;
            // onActivityResult decodes from this one.
            m_photoUri = imageUri;

            if (imageUri != null)
            {
                // Before Lollipop, grant flags on the intent do not cover EXTRA_OUTPUT, so each
                // matching camera app is granted access explicitly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList)
                    {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, SELECT_PIC_BY_PHOTO_TAKING);
            }
            else
            {
                ToastUtil.showTips(R.string.all_ctrl_fail);
            }
        }
    }

    /**
     * Inserts an image row named by the current millisecond time under a Pictures subfolder; the
     * insert returns null if it fails.
     */
    private Uri createImageUri()
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + "");
        contentValues.put("relative_path", Environment.DIRECTORY_PICTURES + "/preventpro");
        contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    /**
     * Builds, but does not create, a file named from the yyyyMMdd_HHmmss time stamp, which the
     * camera then writes; returns null unless external storage is mounted.
     */
    private File createImageFile()
    {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File storageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "abc");
        if (!storageDir.exists())
        {
            storageDir.mkdirs();
        }
        File imageFile = new File(storageDir, imageFileName);

        String state = EnvironmentCompat.getStorageState(imageFile);
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            return imageFile;
        }
        else
        {
            return null;
        }
    }

    @Override
    public String[] getPermissions()
    {
        // Storage access is needed for the file path and album, and camera access for taking a
        // photo.
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    }

    @Override
    public void requestPermissionsSuccess()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{getString(R.string.face_photograph), getString(R.string.face_album)}, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Item 0 is the camera and item 1 is the album, matching the order of the labels
                // above.
                if (which == 0)
                {
                    openCamera();
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_PIC_BY_PHOTO_SELECT);
                }
            }
        });
        builder.show();
    }

    @Override
    public void requestPermissionsFail()
    {
        ToastUtil.showTips(R.string.all_ctrl_fail);
    }

    @Override
    public int getPermissionsRequestCode()
    {
        // Kept apart from the codes used for activity results (1, 2 and 100).
        return 10000;
    }
}
