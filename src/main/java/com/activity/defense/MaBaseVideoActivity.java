/*
 * Base for playback screens. Subclasses must supply device identity, audio and privacy control,
 * and the optional playback features default to doing nothing or to returning null, 0, false or an
 * empty string until a subclass overrides them. The only shared behavior is the full-screen pair,
 * which changes the requested orientation.
 */
package com.activity.defense;

import android.content.pm.ActivityInfo;

import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructDeviceClassify;
import com.view.VideoBaseView;

import glnk.media.GlnkPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 有关播放的都继承自此Activity <br>
 * 视频控制不要直接上移到此类，而是交由子类。
 */
public abstract class MaBaseVideoActivity extends MaBaseFragmentActivity {

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    public abstract String getDevId();

    /**
     * 获取设备名
     *
     * @return 设备名
     */
    public abstract String getDevName();

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public abstract long getDevType();

    /**
     * 获取报警信息
     *
     * @return 视频浏览中需要
     */
    public ArrayList<StructAlarmInfo> getAlarmInfos() {
        // Null, not an empty list, when a subclass has no alarm information.
        return null;
    }

    /**
     * 设置选中的视频通道
     */
    public void setSelectCh(int iSelectCh) {

    }

    /**
     * 视频录制，横屏的修改ui需要。 有些需要
     */
    public void videoRecord() {

    }

    /**
     * 视频截屏 横屏的修改ui需要 有些需要
     */
    public void videoShotScreen() {

    }

    /**
     * 开启对讲 视频播放中需要
     */
    public void startTalkback() {

    }

    /**
     * 切换横竖屏
     *
     * @param isEnErect 是否可竖屏
     */
    public void setLandScapeEn(boolean isEnErect) {

    }

    public void exitFullScreen() {
        // The sensor portrait mode still lets the screen rotate between the two portrait
        // directions.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public void enterFullScreen() {
        // The sensor landscape mode lets the screen follow the device between the two landscape
        // directions.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * 用来创建视频View
     */
    public VideoBaseView getVideoView() {
        // No view by default, so callers get null unless a subclass creates one.
        return null;
    }

    /**
     * 开关音频
     */
    public abstract void ctrlAudio(boolean isOpen);

    /**
     * 是否开启音频
     */
    public abstract boolean isOpenAudio();

    /**
     * 获取视频播放窗口总数，根据使用自定义。
     * <p/>
     * 视频播放中需要
     */
    public int getVideoChs() {
        // Zero windows by default.
        return 0;
    }

    /**
     * 设置设备隐私模式
     */
    public abstract void setDevPrivacy(boolean isEn);

    /**
     * 获取设备隐私模式是否打开
     */
    public abstract boolean isDevPrivacy();

    /**
     * 是否是全屏，视频播放中需要
     */
    public boolean isLandScape() {

        // Always false here, even after enterFullScreen, unless a subclass tracks the orientation
        // itself.
        return false;
    }


    /**
     * 获取并控制设备已连接的切换设备状态集合。
     *
     * @return 视频播放中需要
     */
    public List<StructDeviceClassify> getSwitchData() {
        return null;
    }

    /**
     * @return 是否是共享视频
     */
    public boolean isShareDev() {
        return false;
    }


    /**
     * 是否是GSM设备
     */
    public boolean isGSM() {
        return false;
    }

    /**
     * 返回设备ID，根据厂商获取的p2p id。根据使用时重写
     */
    public String getP2pId() {

        return "";
    }

    /**
     * 返回设备的连接密码，根据厂商获取的p2pUserPwd。根据使用时重写
     */
    public String getP2pUserPwd() {

        return "";
    }

    /**
     * 返回TC的值，根据厂商获取的sourceType。根据使用时重写
     */
    public int getSourceType() {

        // Zero is the default source type when a subclass does not override this.
        return 0;
    }

    /**
     * 返回GlnkPlayer对象
     */
    public GlnkPlayer getGlnkPlayer() {
        return null;
    }
}
