/*
 * Abstract base for video screens in the sliding menu: subclasses must supply the device id, type
 * and name, the audio state, privacy and audio control. The other hooks default to doing nothing,
 * 0, null or false.
 */
package com.activity.wpro;

import com.activity.wpro.slidingmenu.SlidingFragmentActivity;
import com.tech.struct.StructAlarmInfo;

import java.util.ArrayList;

public abstract class WpBaseVideoActivity extends SlidingFragmentActivity {

    public abstract boolean isOpenAudio();

    @Override
    public abstract String getDevId();

    public abstract long getDevType();

    public abstract void setDevPrivacy(boolean bIsPrivacy); // 隐私

    public abstract void ctrlAudio(boolean bIsOpenAudio); // 是否打开音频

    public void videoShotScreen() {}

    public void videoRecord() {}

    public void startTalkback() {}

    public abstract String getDevName(); // 设备别名

    public int getVideoChs() {
        return 0;
    }

    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        // Returns null, not an empty list, unless it is overridden.
        return null;
    }

    public boolean isShareDev() {
        return false;
    }

    public boolean isGSM() {
        return false;
    }

    public void setSelectCh(int s32ChSelect) {}
}
