package com.activity.panel;

/**
 * The JSON bypass screen as the room fragments (smart / newapp) name it: the same screen, with
 * the same extras (IT_DEV_ID, IT_DEV_TYPE), as SettingBypassJsonActivity.
 */
public class SettingByJsonpassActivity extends SettingBypassJsonActivity {
}
