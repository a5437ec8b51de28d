/*
 * Hosts a tabbed device screen inside an ActivityGroup. onCreate reads the device map from the
 * "IT_HMDATA" extra and titles the screen with its alias. It then builds a home tab, an optional
 * settings tab and a help tab, and each tab is a child activity that gets the same map. The home
 * tab's class depends on the device type, and the settings tab is left out when the map holds a
 * "FromAccount" key. While resumed, the screen takes network-provider location fixes and stores
 * each one in the application, after asking for location permissions through a PermissionHelper
 * that calls back into this class.
 */
package com.activity.panel.greece;

import android.Manifest;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.MaApplication;
import com.seldeto.manage.NetManage;
import com.dravilia.R;
import com.tech.util.ViewUtil;
import com.tech.xml.XmlDevice;
import com.util.DeviceUtil;
import com.util.NetworkManager;
import com.util.PermissionHelper;
import com.util.PermissionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title：GreeceMainActivity
 * Description: 希腊主页面，包含首页、配置和更多
 */
public class GreeceMainActivity extends ActivityGroup implements LocationListener, PermissionInterface {

    private final String TAB_ID_DEVICE = "Device";
    private final String TAB_ID_MANAGE = "Manage";
    private final String TAB_ID_HELP = "Help";
    private TabHost m_tabHost;
    /**
     * Title views of the tab indicators, in tab order, so index i matches the TabHost's current
     * tab index when the selection is recolored.
     */
    private List<TextView> m_listTextView;
    private LocationManager m_locationManager;

    private HashMap<String, Object> m_hmData;
    private long m_s64DevType;
    /**
     * True when the map has a "FromAccount" key; then the settings tab is skipped and only two
     * tabs exist, so the help tab is index 1 instead of 2.
     */
    private boolean m_bIsShareDev;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 禁止横向显示
        Window window = getWindow();

        // The transparent status bar with dark text needs API 23 for
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; below that onResume hides the layout's status-bar
        // spacer instead, because content is not drawn under the bar there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // 透明状态栏，深色状态栏文字
            int option = window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // ADJUST_PAN pans the window when the soft keyboard opens rather than resizing the tab
        // content.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setContentView(R.layout.activity_greece_main);


        // 返回按钮
        ViewUtil.setViewListener(this, R.id.ib_left, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取数据
        m_hmData = (HashMap<String, Object>) getIntent()
                .getSerializableExtra("IT_HMDATA");
        m_s64DevType = XmlDevice.changeStrToS64(m_hmData.get("DevType").toString());
        m_bIsShareDev = m_hmData.containsKey("FromAccount");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText((String) m_hmData.get("DevAlias"));

        m_listTextView = new ArrayList<TextView>();

        // Must run after m_s64DevType and m_bIsShareDev are set, because the tab set and the home
        // activity class are chosen from them.
        createTabs();
        m_locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This activity is both the context and the PermissionInterface, which supplies the
        // permission list and request code and gets the success or failure callback.
        m_permissionHelper = new PermissionHelper(this, this);
        m_permissionHelper.requestPermissions();
    }

    @Override
    protected void onResume() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            findViewById(R.id.view_status_bar).setVisibility(View.GONE);
        }

        // Updates are requested only when at least one location permission is granted, because
        // requestLocationUpdates throws a SecurityException without one; fixes arrive at least
        // 3000 ms and 10 m apart.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 10, this);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Same check as onResume, so updates are removed only under the condition that registered
        // them.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            m_locationManager.removeUpdates(this);
        }
        super.onPause();
    }

    /**
     * 创建tabs
     */
    private void createTabs() {
        this.m_tabHost = (TabHost) findViewById(R.id.tabhost);
        TabWidget tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabWidget.setStripEnabled(false);
        // Intent-based tab content needs the group's LocalActivityManager; without this setup
        // addTab with an Intent throws an IllegalStateException.
        m_tabHost.setup(this.getLocalActivityManager());

        // 首页
        Intent it_device = new Intent(m_tabHost.getContext(),
                DeviceUtil.checkIsMaxPanel(m_s64DevType)?MaIndexExActivity.class:MaIndexActivity.class);
        it_device.putExtra("IT_HMDATA", m_hmData);
        m_tabHost.addTab(m_tabHost
                .newTabSpec(TAB_ID_DEVICE)
                .setIndicator(getString(R.string.all_index))
                .setContent(it_device));
        // 非共享设备显示
        if (!m_bIsShareDev) {
            // 配置
            Intent it_setting = new Intent(m_tabHost.getContext(), SettingMainGridViewActivity.class);
            it_setting.putExtra("IT_HMDATA", m_hmData);
            m_tabHost.addTab(m_tabHost
                    .newTabSpec(TAB_ID_MANAGE)
                    .setIndicator(getString(R.string.all_setting))
                    .setContent(it_setting));
        }
        // 帮助
        Intent it_help = new Intent(m_tabHost.getContext(), MaSettingActivity.class);
        it_help.putExtra("IT_HMDATA", m_hmData);
        m_tabHost.addTab(m_tabHost
                .newTabSpec(TAB_ID_HELP)
                .setIndicator(getString(R.string.all_help))
                .setContent(it_help));
        // 去掉tab背景并设置标题字号
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            //设置背景为null
            tabWidget.getChildAt(i).setBackground(null);
            // 找到textview
            TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
            // Indicator titles are shrunk to 12 sp; each is collected in child order so its list
            // index equals the tab index.
            tv.setTextSize(12);
            m_listTextView.add(tv);
        }
        //设置默认选中
        m_listTextView.get(0).setTextColor(getResources().getColor(R.color.bottom_text_sel));
        // Every change recolors all titles: the current tab gets bottom_text_sel and the rest get
        // body_text. For a shared device the tabs are home (0) and help (1), so choosing help
        // colors index 1 only.
        m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String strTabId) {
                for (int i = 0; i < m_listTextView.size(); i++) {
                    TextView tv = m_listTextView.get(i);
                    if (m_tabHost.getCurrentTab() == i) {
                        tv.setTextColor(getResources().getColor(R.color.bottom_text_sel));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.body_text));

                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only for touches no child view consumed. While any view has focus, the touch just
        // hides the keyboard and the result of that call is returned instead of the default
        // handling.
        if (null != this.getCurrentFocus()) {
            /**
             * 点击空白位置 隐藏软键盘
             */
            InputMethodManager mInputMethodManager =
                    (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide transition is set after super.finish() so it applies to this exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        // Clears the NetManage handler, which the home tab registers, so network replies stop
        // going to that child after the screen closes.
        NetManage.getSingleton().registerHandler(null);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each activity started from this group slides in from the right; the same holds for
        // startActivityForResult below.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix replaces the location kept in the application.
        MaApplication.setLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    }

    @Override
    public void requestPermissionsSuccess() {
        // After the permissions are granted, a dialog asks the user to turn on location if
        // location services are off.
        if(!NetworkManager.isLocationEnabled()){
            NetworkManager.showOpenGpsDialog(this);
        }
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code that identifies this permission request in the result callback.
        return 10000;
    }
}
