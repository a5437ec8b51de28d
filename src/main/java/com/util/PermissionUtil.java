/*
 * Collects permission helpers. Microphone access is checked by actually starting a short
 * recording, and storage access by checking both storage permissions. Runtime permissions that are
 * not yet granted can be found and requested. A user agreement is shown from a bundled UTF-8 text
 * asset. The audio settings are public static fields, and isHasAudioPermission overwrites the
 * buffer size field each time it runs.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.MaApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 权限申请工具类
 */
public class PermissionUtil {
    // AudioRecord : 音频输入源的定义来指定录音的来源
    public static int g_s32AudioSource = MediaRecorder.AudioSource.MIC;
    // 设置采样的频率
    public static int g_s32SampleRateInHz = 44100;
    // 明确音频记录的通道类型是单声道还是立体声
    public static int g_s32ChannelConfig = AudioFormat.CHANNEL_IN_STEREO;
    // 音频的文件格式(PCM)
    public static int g_s32AudioFormat = AudioFormat.ENCODING_PCM_16BIT;
    // 音频的大小(单位:字节)
    public static  int g_s32BufferSizeInBytes = 0;

    /**
     * 判断是否有录音权限
     */
    public static boolean isHasAudioPermission() {
        // The minimum buffer size for the current rate, channel and format is stored back into the
        // shared field before it is used to build the recorder.
        g_s32BufferSizeInBytes = AudioRecord.getMinBufferSize(g_s32SampleRateInHz, g_s32ChannelConfig, g_s32AudioFormat);
        AudioRecord objAudioRecord = new AudioRecord(g_s32AudioSource, g_s32SampleRateInHz, g_s32ChannelConfig, g_s32AudioFormat, g_s32BufferSizeInBytes);
        // 开始记录
        try {
            // A failed start is caught here and detected below through the recording state
            // instead.
            objAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // 获取录音状态
        if (objAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // Releasing before returning false frees the recorder even when recording never began.
            objAudioRecord.release();
            return false;
        }
        // 结束记录
        objAudioRecord.stop();
        // 释放录音对象
        objAudioRecord.release();
        return true;
    }

    /**
     * 判断是否有存储权限
     */
    public static boolean isHasStoragePermission(Context context) {
        // 获取包管理器
        PackageManager packageManager = context.getPackageManager();
        // Both write and read storage must be granted to the app's own package; if either is
        // missing the result is false.
        return packageManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, MaApplication.getAppPackageName())
                == PackageManager.PERMISSION_GRANTED && packageManager
                .checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, MaApplication.getAppPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     * @param activity        activity
     * @param arrayPermission         permissions
     */
    public static void requestPermissions(Activity activity, String[] arrayPermission, int s32RequestCode) {
        // Below Android M nothing is requested, since permissions there are granted at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(arrayPermission, s32RequestCode);
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     * @param arrayPermission  需要判断的权限
     * @return  权限已经都授权了，这里将返回null
     */
    public static String[] getDeniedPermissions(Context context, String[] arrayPermission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 存储需要请求授权的权限
            ArrayList<String> arrayListDeniedPermission = new ArrayList<>();
            for (String permission : arrayPermission) {
                // Each permission is checked on its own, so the result keeps the caller's order
                // and holds only the ungranted ones.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // 添加到需要申请授权的权限数组List中
                    arrayListDeniedPermission.add(permission);
                }
            }

            if (arrayListDeniedPermission.size() > 0) {
                return arrayListDeniedPermission.toArray(
                        new String[arrayListDeniedPermission.size()]);
            }
        }
        // Null, not an empty array, means there is nothing to request, and null is also returned
        // below Android M.
        return null;
    }

    /**
     * 显示用户协议
     * @param context 上下文
     */
    public static void showUserDialog(Context context) {
        // If the asset cannot be opened, the message is null and the dialog shows no body text.
        String yscontent = initAssets(context, "yszc.txt");
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("用户协议").setMessage(yscontent)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int s32Which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    private static String initAssets(Context context, String strFileName) {
        //返回的字符串
        String asString = null;
        try {
            AssetManager asset = context.getAssets();
            InputStream is = asset.open(strFileName);
            // Failures to open the asset are caught and logged, and the returned string stays
            // null.
            asString = getString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return asString;

    }

    private static String getString(InputStream is) {
        InputStreamReader streamReader = null;
        try {
            streamReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader buffer = new BufferedReader(streamReader);
        StringBuffer stringBuffer = new StringBuffer();
        String readString = "";
        try {
            // Each line is appended with a trailing newline, so a two-line asset yields both lines
            // each ending in a newline, whatever line endings the file itself uses.
            while ((readString = buffer.readLine()) != null) {
                stringBuffer.append(readString);
                stringBuffer.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read error keeps the lines read so far rather than discarding them.
        return stringBuffer.toString();
    }

}
