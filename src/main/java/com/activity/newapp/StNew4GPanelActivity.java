package com.activity.newapp;

/**
 * Home screen of the 4G alarm panel (DevType 0x48, DeviceUtil.checkIs4Gpanel), opened from the
 * device lists with the device's row under "IT_HMDATA". The 4G panel is a host like the other
 * alarm panels, so it uses the newer panel home screen: arming, areas and the alarm log.
 */
public class StNew4GPanelActivity extends MaNewB2cIndexNewActivity {
}
