/*
 * Routes the app at launch after a splash screen. On first start it asks for runtime permissions
 * through PermissionHelper, and whether they are granted or denied, m_runnable is posted after
 * 2000 ms. On later starts it either jumps straight to a main screen or posts the same delayed
 * runnable. The jump happens when auto-login is on and AppUtil reports the main thread alive.
 * m_runnable loads area and device lists from MaDataBase into MaApplication, points NetManage at
 * the saved server, starts push, and opens the screen for the saved user type. It falls back to
 * login if loading fails, while onResume turns push extras into pending alarm data.
 */
package com.activity.defense;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.MaApplication;
import com.activity.newapp.MaNewLoginActivity;
import com.activity.newapp.MaNewMainActivity;
import com.activity.newapp.StNewMainActivity;
import com.database.MaDataBase;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.define.TapDefined;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.util.AppUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MaSplashActivity extends Activity implements PermissionInterface {
    /**
     * Runs on the main thread through Handler.postDelayed. Every path starts exactly one activity
     * and then finishes, so the splash never stays open after it fires.
     */
    Runnable m_runnable = new Runnable() {
        @Override
        public void run() {
            if (SharedPreferencesUtil.isAutoLogin()) {
                int userType = SharedPreferencesUtil.getUserType();
                try {
                    MaDataBase maDB = new MaDataBase();
                    // Area and steward users also get sub-area and sub-device lists. Every other
                    // type, including unknown values reaching default, gets only the main area and
                    // device lists.
                    switch (userType) {
                        case TapDefined.USER_SUPPER:
                        case TapDefined.USER_OPERAT:
                        case TapDefined.USER_ALARM:
                        case TapDefined.USER_TERMINAL:
                        case TapDefined.USER_DEVICE:
                        case TapDefined.USER_TESTER:
                        case TapDefined.USER_NORMAL:
                            MaApplication.setMainAreaList(maDB.fetchAreaAllData());
                            MaApplication.setMainDevList(maDB.fetchDeviceAllData());
                            break;

                        case TapDefined.USER_AREA:
                        case TapDefined.USER_STEWARD:
                            MaApplication.setMainAreaList(maDB.fetchAreaAllData());
                            MaApplication.setMainDevList(maDB.fetchDeviceAllData());
                            MaApplication.setSubAreaList(maDB.fetchSubAreaAllData());
                            MaApplication.setSubDevList(maDB.fetchSubDeviceAllData());
                            break;

                        default:
                            MaApplication.setMainAreaList(maDB.fetchAreaAllData());
                            MaApplication.setMainDevList(maDB.fetchDeviceAllData());
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    //自动登录失败-跳转到登录页面
                    SharedPreferencesUtil.saveAutoLogin(false);
                    startActivity(new Intent(MaSplashActivity.this, MaNewLoginActivity.class));
                    finish();
                    return;
                }

                // The connection target is built from the registration address and port saved in
                // preferences, and is set on the NetManage singleton before any main screen opens.
                StructNetInfo netInfo = new StructNetInfo();
                netInfo.setDomain(SharedPreferencesUtil.getRegAddress());
                netInfo.setPort(SharedPreferencesUtil.getRegPort());
                NetManage.getSingleton().setNetInfo(netInfo);

                MaApplication.setIsUpdateAreaDevList(true);
                PushUtil.setupPushService();

                //自动登录成功-跳转到项目页面
                if (userType == TapDefined.USER_NORMAL) {
                    startActivity(new Intent(MaSplashActivity.this, StNewMainActivity.class));
                } else {
                    startActivity(new Intent(MaSplashActivity.this, MaNewMainActivity.class));
                }
            } else {
                //不自动登录-跳转到登录页面
                startActivity(new Intent(MaSplashActivity.this, MaNewLoginActivity.class));
            }
            finish();
        }
    };

    /**
     * Created only on a first start. onRequestPermissionsResult calls through it unconditionally,
     * so permission results are expected only after the request made in onCreate.
     */
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");

        // 版本号大于19的话，支持4.4以上的沉浸模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ma_splash);

        // Clears the account held in MaApplication on every launch, before any routing decision is
        // made.
        MaApplication.removeAccount();

        // The first-start branch does not call clearAlarmId; only later starts reach that call at
        // the end of the else branch.
        if (SharedPreferencesUtil.isFirstStartApp()) {
            m_permissionHelper = new PermissionHelper(this, this);
            m_permissionHelper.requestPermissions();
        } else {
            // The fast path skips the delay, the database load, the network setup and push setup.
            // It only restores the server version from preferences before opening the main screen.
            if ((SharedPreferencesUtil.isAutoLogin()) && (AppUtil.isAppMainThreadAlive())) {
                MaApplication.setServerVersion(SharedPreferencesUtil.getServerVersion());

                //软件没有回收，直接跳转到项目页面
                if (SharedPreferencesUtil.getUserType() == TapDefined.USER_NORMAL) {
                    startActivity(new Intent(MaSplashActivity.this, StNewMainActivity.class));
                } else {
                    startActivity(new Intent(MaSplashActivity.this, MaNewMainActivity.class));
                }
                finish();
            } else {
                //延迟后判断自动登录并跳转
                new Handler().postDelayed(m_runnable, 2000L);
            }

            //启动app，就清除数据默认的告警id
            new MaDataBase().clearAlarmId();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //判断是否有消息推送
        Bundle bundle = getIntent().getExtras();
        // getString returns null for a missing key, and org.json's put with a null value removes
        // the key, so absent fields are simply left out of the stored JSON.
        if (bundle != null) {
            try {
                JSONObject joData = new JSONObject();
                joData.put("id", bundle.getString("id"));
                joData.put("s", bundle.getString("s"));
                joData.put("vid", bundle.getString("vid"));
                joData.put("c", bundle.getString("c"));

                LogUtil.e("data=" + joData.toString());
                MaApplication.setAlarmData(joData.toString());
                MaApplication.setIsNotifyAlarm(true);
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // The finally block drops the four keys even when building the JSON fails, so a
                // later onResume on the same intent does not report the same alarm twice.
                getIntent().removeExtra("id");
                getIntent().removeExtra("s");
                getIntent().removeExtra("vid");
                getIntent().removeExtra("c");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When the helper reports that it handled the callback, the superclass is not called.
        // Results for other request codes fall through to the default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            //权限请求结果，并已经处理了该回调
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        // Handed to PermissionHelper through PermissionInterface as the full set requested on
        // first start.
        return new String[]{
            Manifest.permission.POST_NOTIFICATIONS,//通知栏
            Manifest.permission.ACCESS_COARSE_LOCATION,//粗略定位权限，wifi定位
            Manifest.permission.ACCESS_FINE_LOCATION,  //精确位置权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE,//读写存储卡
            Manifest.permission.READ_EXTERNAL_STORAGE, //读取存储卡
            Manifest.permission.READ_PHONE_STATE,      //读取手机状态
        };
    }

    /**
     * Must differ from any other request code that reaches onRequestPermissionsResult, otherwise
     * the helper would claim results that are not its own.
     */
    @Override
    public int getPermissionsRequestCode() {
        //设置权限请求requestCode，只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 10000;
    }

    @Override
    public void requestPermissionsSuccess() {
        // Success and failure both continue the same way, so denying permissions never blocks the
        // app at the splash screen.
        new Handler().postDelayed(m_runnable, 2000L);
    }

    @Override
    public void requestPermissionsFail() {
        new Handler().postDelayed(m_runnable, 2000L);
    }

    /**
     * Every finish, including those in m_runnable and the fast path, gets the slide transition
     * because it is applied here.
     */
    @Override
    public void finish() {
        super.finish();

        //滑动切换效果
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
