/*
 * Runs a runtime permission request for an activity and reports the outcome through a
 * PermissionInterface callback. requestPermissions either asks the system for the missing
 * permissions or reports success at once. The activity must forward its permission result to
 * requestPermissionsResult, which matches the request code and then reports success or failure.
 */
package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 帮组类
 * 请求权限
 */
public class PermissionHelper {

    private PermissionInterface m_permissionInterface;

    private Activity m_activity;


    /**
     *
     * @param activity         activity
     * @param permissionInterface  PermissionInterface接口
     */
    public PermissionHelper(Activity activity, PermissionInterface permissionInterface){
        this.m_activity = activity;
        this.m_permissionInterface = permissionInterface;
    }

    /** 请求权限 */
    public void requestPermissions() {
        // This returns null when nothing is missing or when running below Android M, so both cases
        // reach the success branch.
        String[] deniedPermission = PermissionUtil.getDeniedPermissions(m_activity, m_permissionInterface.getPermissions());
        if (deniedPermission != null && deniedPermission.length > 0) {
            PermissionUtil.requestPermissions(m_activity, deniedPermission, m_permissionInterface.getPermissionsRequestCode());
        }else{
            m_permissionInterface.requestPermissionsSuccess();
        }
    }

    /**
     * 请求权限回接口
     * @param s32RequestCode requestCode
     * @param arrayPermission    permissions
     * @param arrayGrantResult  grantResults
     * @return true为权限申请回调，且结果已处理；false为非权限申请回调
     */
    public boolean requestPermissionsResult(int s32RequestCode, String[] arrayPermission, int[] arrayGrantResult) {
        if (s32RequestCode == m_permissionInterface.getPermissionsRequestCode()) {
            boolean bIsAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grantResult : arrayGrantResult) {
                // One denied entry is enough to report failure; an empty result array leaves the
                // flag true, so success is reported.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    bIsAllGranted = false;
                    break;
                }
            }
            if (bIsAllGranted) {
                // 所有的权限都授予了, 回调成功
                m_permissionInterface.requestPermissionsSuccess();
            } else {
                // 有权限被拒绝, 回调失败
                m_permissionInterface.requestPermissionsFail();
            }
            // True tells the caller that this result belonged to this helper; any other request
            // code is left untouched and returns false.
            return true;
        }
        return false;
    }

}
