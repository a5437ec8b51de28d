package com.util;

/**
 * 权限申请回调
 * 可以通过实现该接口回调权限申请情况
 */
public interface PermissionInterface {
    /** 返回你的请求码 */
    int getPermissionsRequestCode();

    /** 返回你需要的权限 */
    String[] getPermissions();

    /** 请求权限成功 */
    void requestPermissionsSuccess();

    /** 请求权限失败 */
    void requestPermissionsFail();
}
