/*
 * Shows the details of one alarm record passed in the intent, and marks the device's position on a
 * Google map. onCreate fills the text views from the "IT_HMDATA" map, converting the alarm time
 * from UTC when the server version is above 1002, and parses the latitude and longitude into
 * fields. The map is only loaded after PermissionHelper reports that the location permissions were
 * granted; onMapReady then places a marker at the stored coordinates.
 */
package com.activity.newapp;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MaApplication;
import com.activity.defense.MaBaseFragmentActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.AlarmUtil;
import com.util.DateUtil;
import com.util.PermissionHelper;
import com.util.PermissionInterface;
import com.util.SharedPreferencesUtil;

import java.util.HashMap;

public class MaNewMapJsonActivity extends MaBaseFragmentActivity implements OnMapReadyCallback, PermissionInterface {

    private double m_Latitude;
    private double m_Longitude;

    private final double MAP_OFFSET=0.0002;
    private PermissionHelper m_permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_ma_map_json);
        setBackButton();

        m_permissionHelper = new PermissionHelper(this, this);
        // The map is not set up here; requestPermissionsSuccess calls initMap once both location
        // permissions are granted.
        m_permissionHelper.requestPermissions();

        setTitle(R.string.title_alarm_info);

        @SuppressWarnings("unchecked")
        HashMap<String, String> hmap = (HashMap<String, String>) getIntent().getSerializableExtra("IT_HMDATA");

        // Without the alarm map there is nothing to show, so the screen closes before any view is
        // filled.
        if (hmap == null) {
            finish();
            return;
        }

        TextView tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        TextView tvDevName = (TextView) findViewById(R.id.tv_dev_name);

        LinearLayout llSubDevName = (LinearLayout) findViewById(R.id.ll_sub_dev_name);
        TextView tvSubDevName = (TextView) findViewById(R.id.tv_sub_dev_name);
        TextView tvZoneNum = (TextView) findViewById(R.id.tv_zone_num);
        TextView tvAlarmTime = (TextView) findViewById(R.id.tv_alarm_time);
        TextView tvAlarmDevAlias = (TextView) findViewById(R.id.tv_alarm_dev_alias);

        // 新版本服务器返回的报警时间为 UTC
        boolean blUTC = SharedPreferencesUtil.getServerVersion() > 1002;
        String strAlarmCode = XmlDevice.getStrValue(hmap.get("AlarmCodeId"));

        tvDevId.setText(MaApplication.getCtrlDevId());
        tvDevName.setText(XmlDevice.getStrValue(hmap.get("DevAlias")));

        String strSubDevName = XmlDevice.getStrValue(hmap.get("ZoneName"));

        // The zone name row is hidden when the record has no zone name.
        if (TextUtils.isEmpty(strSubDevName)) {
            llSubDevName.setVisibility(View.GONE);
        }
        else {
            llSubDevName.setVisibility(View.VISIBLE);
            tvSubDevName.setText(strSubDevName);
        }

        tvZoneNum.setText(XmlDevice.getStrValue(hmap.get("Zone")));
        tvAlarmDevAlias.setText(AlarmUtil.getAlarmString(strAlarmCode));

        String strAlarmTime = XmlDevice.getStrValue(hmap.get("AlarmTime"));
        LogUtil.d("strAlarmTime = " + strAlarmTime);
        strAlarmTime = blUTC ? DateUtil.utc2Local(strAlarmTime) : strAlarmTime;

        tvAlarmTime.setText(strAlarmTime);

        // If either value fails to parse, the coordinates keep their previous values, 0.0 by
        // default, and the error is only logged.
        try {
            m_Latitude = Double.parseDouble(XmlDevice.getStrValue(hmap.get("DevLatitude")));
            m_Longitude = Double.parseDouble(XmlDevice.getStrValue(hmap.get("DevLongitude")));
        } catch (NumberFormatException e) {
            LogUtil.d("invalid location: " + e.getMessage());
        }
    }

    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map_google);
        // getMapAsync calls onMapReady on this activity once the map is ready.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The helper handles results that match its request code; anything else goes to the
        // default handling.
        if (m_permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public String[] getPermissions() {
        return new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    @Override
    public void requestPermissionsSuccess() {
        initMap();
        // Runs together with map setup, and only after both permissions have been granted.
        MaApplication.setIsShowAlarmDialog(false);
    }

    @Override
    public void requestPermissionsFail() {

    }

    @Override
    public int getPermissionsRequestCode() {
        // Request code the helper uses to match the permission result to this screen.
        return 10000;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // 在经纬度处添加标记
        googleMap.addMarker(new MarkerOptions().position(new LatLng(m_Latitude, m_Longitude)).title("Google Map"));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
