/*
 * Resolves the app's storage folders and creates them when missing, preferring a GaoSiEx folder on
 * mounted external storage and otherwise using the app's internal files directory.
 */
package com.activity.gaosi;

import android.os.Environment;
import android.util.Log;

import com.MaApplication;

import java.io.File;

public class GsUtils {
    /**
     * Also names the external storage folder built in getRootPath.
     */
    public static final String TAG = "GaoSiEx";

    public static final int CMD_MODIFY_CHNNAME = 2464;// 修改通道名称

    public static String getCameraPicturePath() {
        // With external storage mounted, this is the external root followed by
        // /GaoSiEx/CameraPicture.
        String dir = getRootPath() + "/CameraPicture";
        File file = new File(dir);
        if (!file.exists())
            file.mkdirs();// mkdir一次只能建一级目录,而mkdirs则可以建无数级目录
        return dir;
    }

    public static String getRootPath() {
        String root;
        // Any state other than mounted, such as read-only, falls back to internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + TAG;
        } else {
            root = getApkDataFilePath();
        }

        File file = new File(root);
        if (!file.exists()) {
            Log.i(TAG, "Root path not exists");
            file.mkdirs();// mkdir一次只能建一级目录,而mkdirs则可以建无数级目录
        }
        return root;
    }

    /**
     * 获取应用数据文件路径
     */
    public static String getApkDataFilePath() {
        return MaApplication.getContext().getFilesDir().toString();
    }
}
