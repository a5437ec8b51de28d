/*
 * Base class for the video outputs that GlnkPlayer draws to. Most methods are defaults that do
 * nothing or return -1, 0, false or null, for subclasses to override; only getView and release
 * must be implemented.
 */
package glnk.media;

import android.graphics.Bitmap;
import android.view.View;

public abstract class VideoRenderer {
    public static final int RENDERER_SURFACE = 1;
    public static final int RENDERER_VIEW = 2;
    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(VideoRenderer r, int width, int height);
    }

    /**
     * GlnkPlayer.setDisplay rejects any renderer whose lockRenderer does not return 1, so this
     * default blocks attaching until a subclass overrides it.
     */
    int lockRenderer() {
        return -1;
    }

    int unlockRenderer() {
        return -1;
    }

    int setPlayerRenderer(long player) {
        return -1;
    }

    /**
     * Set through setOnVideoSizeChangedListener for subclasses to call; nothing in this class
     * calls it.
     */
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public abstract View getView();

    public boolean isSupportYuyan()
    {
        return false;
    }

    public void setSupportYuyan(boolean isYuyan, int nAuth)
    {

    }

    public void setYuyanAuth(int nAuth){

    }

    public void releaseYuyan(){

    }

    public void drawData(byte[] data, int width, int height) {
    }

    public void setDirection(int direction) {
    }

    public int start() {
        return -1;
    }

    public void stop() {

    }
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        mOnVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setCruise(boolean isCruise){

    }

    public void clearScreen(){

    }

    public abstract void release();

    public Bitmap getFrame() {
        return null;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }
}
