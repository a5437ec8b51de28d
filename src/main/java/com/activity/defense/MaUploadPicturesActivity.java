/*
 * Lets the user pick a picture for a device from the gallery or take one with the camera, preview
 * it, and upload it to a server whose host and port come from shared preferences. On resume, while
 * nothing has been chosen yet, it sends a JSON query through NetManage. When the handler gets a
 * successful reply with a non-empty Path, it downloads the server's current image on a background
 * thread and shows it. The field m_s32Type is the shared state: it starts at TYPE_FIRST,
 * onActivityResult moves it to TYPE_SELECT, TYPE_TAKE or TYPE_FAILURE, and the preview download,
 * onResume and the Save button all read it. Uploads are multipart POSTs run on AsyncTask's thread
 * pool, and each outcome is shown as a toast or a dialog.
 */
package com.activity.defense;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.util.LogUtil;
import com.tech.util.ToastUtil;
import com.util.DeviceUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the PermissionInterface for PermissionHelper, which reads the permission list and
 * request code from the overrides at the end of the class.
 */
public class MaUploadPicturesActivity extends MaBaseActivity implements PermissionInterface
{

    private ImageButton m_ibUpload;
    private ImageButton m_ibTakeUpload;
    private Button m_btnRight;
    private ImageView m_ivPicture;
    /**
     * Upload endpoint, built once in onCreate and shared by both UploadFile variants.
     */
    private String m_strUrl;
    private String m_strUrlPic;
    /**
     * Full URL of the server's current image, rebuilt from each successful query reply.
     */
    private String m_strUrlServer;
    private String m_strDevId;
    /**
     * TYPE_SELECT and TYPE_TAKE double as the request codes passed to startActivityForResult, so
     * onActivityResult can tell the two results apart by comparing requestCode with them.
     */
    private static int TYPE_FIRST = 0;
    private static int TYPE_SELECT = 1;
    private static int TYPE_TAKE = 2;
    private static int TYPE_FAILURE = 3;
    /**
     * Only TYPE_SELECT and TYPE_TAKE let Save upload anything. TYPE_FIRST is the only state in
     * which the server image is queried and displayed.
     */
    private int m_s32Type = TYPE_FIRST;
    /**
     * PNG-encoded camera capture. It is filled only on the TYPE_TAKE path and read by the
     * no-argument UploadFile.
     */
    private byte[] m_arrayPic;
    /**
     * Filesystem path of the gallery pick, read when Save is pressed in TYPE_SELECT.
     */
    private String m_strPicPath;
    private String m_strUploadFile;
    private PermissionHelper m_permissionHelper;
    private static final int CAMERA_JAVA_REQUEST_CODE = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");

        setContentView(R.layout.activity_ma_upload_pictures);
        setBackButton();
        setTitle(R.string.dialog_pictures_upload);

        m_permissionHelper = new PermissionHelper(this,this);
        // Asks for the permissions from getPermissions as soon as the screen opens, before the
        // user taps either button.
        m_permissionHelper.requestPermissions();

        // Allows network access on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        m_strUrl = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort() + "/resource/terminalImageUpload";
        // The device id is sent as UserId in the image query and becomes the file name stem of
        // every upload.
        m_strDevId = getIntent().getStringExtra("IT_DEV_ID");

        m_btnRight = (Button)findViewById(R.id.btn_right);
        m_btnRight.setVisibility(View.VISIBLE);
        m_ivPicture = (ImageView)findViewById(R.id.image_upload_picture);
        m_ibUpload = (ImageButton)findViewById(R.id.imagebut_pictures_upload);
        m_ibTakeUpload = (ImageButton)findViewById(R.id.imagebut_take_pictures);
        m_btnRight.setOnClickListener(m_onClickListener);
        m_btnRight.setText(R.string.all_save);
        m_ibUpload.setOnClickListener(m_onClickListener);
        m_ibTakeUpload.setOnClickListener(m_onClickListener);

        m_s32Type = TYPE_FIRST;
    }

    /**
     * Sends the terminal-image query for m_strDevId. There is no return value: the handler below
     * matches replies whose Cmd equals the same command constant, and JSON errors are only
     * printed.
     */
    private void reqPic() {
        try {

            JSONObject jsonObject_Tmp = new JSONObject();
            jsonObject_Tmp.put("Cmd", MsgDefined.JSON_THIRD_QUERY_TERMINAL_IMAGE);
            jsonObject_Tmp.put("Id", MaApplication.getAccount());
            jsonObject_Tmp.put("User", 0);
            jsonObject_Tmp.put("Def", "JSON_THIRD_QUERY_TERMINAL_IMAGE");
            jsonObject_Tmp.put("UserId", m_strDevId);

            // Encoded with the platform default charset before being handed to NetManage.
            byte[] byOper = jsonObject_Tmp.toString().getBytes();

            NetManage.getSingleton().reqServerJson(byOper, MsgDefined.CMD_CMS_JSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all three buttons, dispatching on the view id.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_right:
                    LogUtil.d("Onclicked upload");
                    // In TYPE_FIRST or TYPE_FAILURE, pressing Save falls through both branches and
                    // does nothing.
                    if (m_s32Type == TYPE_SELECT) {
                        UploadFile(new File(m_strPicPath));
                    } else if (m_s32Type == TYPE_TAKE) {
                        UploadFile();
                    }
                    break;

                case R.id.imagebut_pictures_upload:
                    LogUtil.d("Onclicked pic");
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent,TYPE_SELECT);
                    LogUtil.d("Onclicked pic finish");
                    break;

                case R.id.imagebut_take_pictures:
                    LogUtil.d("Onclicked camera");
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without a camera app, startActivityForResult would throw
                    // ActivityNotFoundException, so the tap is only logged.
                    if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(cameraIntent, TYPE_TAKE);
                    } else {
                        LogUtil.d("Onclicked camera wrong");
                    }
                    LogUtil.d("Onclicked camera finish");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs on the thread that created the activity, so UI updates are made directly here.
     */
    private Handler m_handler = new Handler(new Handler.Callback()  {
        @Override
        public boolean handleMessage(Message msg)
        {
            LogUtil.d("handleMessage()");
            switch (msg.what)
            {
                case MsgDefined.CMD_JSON:
                {
                    LogUtil.d("CMD_JSON = " + msg.obj);
                    try {
                        // A missing Cmd or Ack key, or a non-string obj, throws and is caught by
                        // the catch below, which only prints it.
                        JSONObject jsonObject_Tmp = new JSONObject((String)msg.obj);
                        int s32Cmd = jsonObject_Tmp.getInt("Cmd");
                        int s32Ack = jsonObject_Tmp.getInt("Ack");
                        switch (s32Cmd) {
                            case MsgDefined.JSON_THIRD_QUERY_TERMINAL_IMAGE:
                            {
                                // An Ack of zero means success. Any other value is turned into a
                                // tip message by DeviceUtil.
                                if (s32Ack == 0) {
                                    String strPath= jsonObject_Tmp.getString("Path");
                                    if (strPath.length() > 0) {
                                        m_strUrlServer = "http://" + SharedPreferencesUtil.getThirdIp() + ":" + SharedPreferencesUtil.getThirdPort() + strPath;
                                        LogUtil.d("m_strUrlServer = " + m_strUrlServer);

                                        if (m_s32Type == TYPE_FIRST) {
                                            // Copied into a final local because the anonymous
                                            // AsyncTask can capture only final or effectively
                                            // final locals.
                                            final String strUrlServer = m_strUrlServer;
                                            new AsyncTask<String,Object,Bitmap>() {
                                                @Override
                                                protected Bitmap doInBackground(String... params) {
                                                    return getImage(strUrlServer);
                                                }

                                                @Override
                                                protected void onPostExecute(Bitmap bitmap) {
                                                    // Checked again because a gallery pick or camera
                                                    // capture may have finished during the download;
                                                    // without this check the stale server image would
                                                    // replace the user's choice.
                                                    if (m_s32Type == TYPE_FIRST) {
                                                        m_ivPicture.setBackgroundResource(0);
                                                        m_ivPicture.setImageBitmap(bitmap);
                                                    }
                                                }
                                            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                } else {
                                    ToastUtil.showTips(DeviceUtil.getCmdResultJson(s32Ack));
                                }
                            }
                            break;

                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                default:
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well, per the
            // Handler.Callback contract.
            return false;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume()");
        // Registered on every resume so that query replies reach m_handler.
        NetManage.getSingleton().registerHandler(m_handler);

        if (m_s32Type == TYPE_FIRST) {
            // Once the user has picked, taken or failed, returning to this screen no longer
            // reloads the server image over the preview.
            reqPic();
        }
    }

    /**
     * Fetches an image with a 5-second connect timeout. It returns null when the response code is
     * not 200 or any exception occurs, and otherwise returns whatever BitmapFactory decodes from
     * the body.
     */
    public static Bitmap getImage(String path) {
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("onActivityResult()");

        // A cancelled pick has resultCode other than RESULT_OK and ends in the failure branch at
        // the end.
        if (requestCode == TYPE_SELECT && resultCode == RESULT_OK && data != null) {
            LogUtil.d("onActivityResult() TYPE_SELECT");
            Uri selectedImage = data.getData();
            String[] filePathColumns={MediaStore.Images.Media.DATA};
            // Resolves the content Uri to a filesystem path through the DATA column. A null cursor
            // marks the attempt as failed without changing the preview.
            Cursor c = getContentResolver().query(selectedImage,filePathColumns, null,null,null);
            if (c == null) {
                m_s32Type = TYPE_FAILURE;
                return;
            }
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String imagePath = c.getString(columnIndex);
            // The cursor is closed before returning, so it does not stay open on this early exit.
            if (imagePath == null) {
                c.close();
                m_s32Type = TYPE_FAILURE;
                return;
            }
            m_strPicPath = imagePath;
            m_strUploadFile = imagePath;
            c.close();

            m_ivPicture.setBackgroundResource(0);
            // Decodes the full file for the preview. The upload itself later streams the file from
            // disk rather than using this bitmap.
            m_ivPicture.setImageBitmap(BitmapFactory.decodeFile(m_strPicPath));
            m_s32Type = TYPE_SELECT;
        } else if (requestCode == TYPE_TAKE && resultCode == RESULT_OK) {
            LogUtil.d("onActivityResult() TYPE_TAKE");
            // With ACTION_IMAGE_CAPTURE and no output Uri, the camera returns a small bitmap in
            // the "data" extra, and that bitmap is what gets uploaded.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            m_ivPicture.setBackgroundResource(0);
            m_ivPicture.setImageBitmap(bitmap);

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect. The bytes are kept for
            // the no-argument UploadFile.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
            m_arrayPic = byteStream.toByteArray();
            m_s32Type = TYPE_TAKE;
        } else {
            LogUtil.d("onActivityResult() failure");
            // Any other outcome, including a cancelled camera or picker, disables Save until the
            // next successful pick or capture.
            m_s32Type = TYPE_FAILURE;
        }
    }

    /**
     * Uploads m_arrayPic as a PNG named after the device id. It relies on onActivityResult having
     * set TYPE_TAKE, which guarantees that m_arrayPic is filled.
     */
    private void UploadFile()
    {
        new AsyncTask<String,Object,String>() {
            @Override
            protected String doInBackground(String... params) {
                // A fresh random boundary per request keeps the delimiter from occurring in the
                // image bytes.
                final String BOUNDARY = UUID.randomUUID().toString();
                try {
                    URL url = new URL(m_strUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    // The declared boundary is 24 dashes plus the UUID. Body delimiters add the
                    // two leading dashes that multipart requires.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "------------------------" + BOUNDARY);

                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    // The file name is always the device id with a .png extension, matching the
                    // PNG encoding done in onActivityResult.
                    String strDisposition = "Content-Disposition: form-data; name=\"file\"; filename=\"" + m_strDevId + "." + "png" + "\"\r\n";
                    String strContentType = "Content-Type: image/" + "png" + "\r\n";
                    StringBuilder sb = new StringBuilder();
                    // Part delimiter: "--" followed by the boundary declared in the header
                    sb.append("--------------------------");
                    sb.append(BOUNDARY);
                    sb.append("\r\n");
                    sb.append(strDisposition);
                    sb.append(strContentType);
                    sb.append("\r\n");
                    wr.write(sb.toString().getBytes());

                    wr.write(m_arrayPic,0,m_arrayPic.length);
                    wr.write("\r\n".getBytes());

                    // Ends the file part, adds a second form field "submit" with the value
                    // "Upload", then writes the closing delimiter, which carries a trailing "--".
                    final String END_DATA = "--------------------------" + BOUNDARY + "\r\n" +
                                            "Content-Disposition: form-data; name=\"submit\"\r\n\r\n" + "Upload" +
                                            "\r\n--------------------------" + BOUNDARY + "--\r\n";
                    wr.write(END_DATA.getBytes());

                    wr.flush();

                    // getResponseCode sends the buffered body and blocks until the server answers
                    // or the 10-second read timeout expires.
                    int servicecode = conn.getResponseCode();
                    InputStream in = conn.getInputStream();
                    int ch;
                    StringBuilder sbReply = new StringBuilder();
                    if (servicecode == 200)
                    {
                        while ((ch = in.read()) != -1)
                        {
                            sbReply.append((char) ch);
                        }
                    }
                    wr.close();
                    conn.disconnect();
                    conn.disconnect();
                    // The result is "Ok" whenever no exception was thrown. The reply body is read
                    // only when the code is 200.
                    return "Ok";
                }
                catch (Exception e)
                {
                    return "No";
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
                // Runs on the UI thread, so the toast and dialog are shown from here.
                if (result.equals("Ok"))
                {
                    ToastUtil.showTips(R.string.dialog_pictures_upload_success);
                }
                else
                {
                    showDialog(getString(R.string.all_ctrl_fail));

                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Uploads a gallery file. The extension of its name sets both the uploaded file name and the
     * image MIME subtype.
     */
    private void UploadFile(final File file)
    {
        new AsyncTask<String,Object,String>()
        {
            @Override
            protected String doInBackground(String... params) {
                final String BOUNDARY = UUID.randomUUID().toString();
                // For "IMG_1.JPG", lastIndexOf gives 5 and substring(6) gives "JPG", which becomes
                // "jpg", so the upload is named devId.jpg with type image/jpg. A name with no dot
                // yields -1 and uses the whole name.
                int s32Index = file.getName().lastIndexOf(".");
                String strName = file.getName().substring(s32Index + 1).trim().toLowerCase();
                try {
                    URL url = new URL(m_strUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(10 * 1000);
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Charsert", "UTF-8");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + "------------------------" + BOUNDARY);
                    DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                    String strDisposition = "Content-Disposition: form-data; name=\"file\"; filename=\"" + m_strDevId + "." + strName + "\"\r\n";
                    String strContentType = "Content-Type: image/" + strName + "\r\n";
                    StringBuilder sb = new StringBuilder();
                    sb.append("--------------------------");
                    sb.append(BOUNDARY);
                    sb.append("\r\n");
                    sb.append(strDisposition);
                    sb.append(strContentType);
                    sb.append("\r\n");
                    wr.write(sb.toString().getBytes());

                    // Copied in 1024-byte chunks, so the whole file is never held in memory. The
                    // same variable is reused below for the response stream.
                    InputStream in = new FileInputStream(file);
                    int s32Len = 0;
                    byte[] bytesArry = new byte[1024];
                    while ((s32Len = in.read(bytesArry)) != -1) {
                        LogUtil.d("s32Len = " + s32Len);
                        wr.write(bytesArry,0,s32Len);
                    }
                    in.close();
                    wr.write("\r\n".getBytes());

                    final String END_DATA = "--------------------------" + BOUNDARY + "\r\n" +
                            "Content-Disposition: form-data; name=\"submit\"\r\n\r\n" + "Upload" +
                            "\r\n--------------------------" + BOUNDARY + "--\r\n";
                    wr.write(END_DATA.getBytes());
                    wr.flush();
                    int servicecode = conn.getResponseCode();
                    in = conn.getInputStream();
                    int ch;
                    StringBuilder sbReply = new StringBuilder();
                    if (servicecode == 200) {
                        while ((ch = in.read()) != -1) {
                            sbReply.append((char) ch);
                        }
                    }
                    wr.close();
                    conn.disconnect();
                    // As in the other variant, any exception yields "No" and the failure dialog.
                    return "Ok";
                } catch (Exception e) {
                    return "No";
                }
            }

            @Override
            protected void onPostExecute(String result)
            {
                if (result.equals("Ok"))
                {
                    ToastUtil.showTips(R.string.dialog_pictures_upload_success);
                }
                else
                {
                    showDialog(getString(R.string.all_ctrl_fail));
                }
                super.onPostExecute(result);
            }
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a fixed-title message dialog whose single button only dismisses it.
     */
    private void showDialog(String strMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("Message")
                .setMessage(strMessage)
                .setNegativeButton(R.string.all_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * These are the permissions PermissionHelper requests from onCreate: the camera for capture
     * and external storage for reading gallery files by path.
     */
    @Override
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code passed to PermissionHelper, kept apart from TYPE_SELECT and TYPE_TAKE,
        // which serve as activity result codes.
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {

    }

    @Override
    public void requestPermissionsFail() {

    }
}
