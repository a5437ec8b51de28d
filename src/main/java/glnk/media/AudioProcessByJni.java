/*
 * A lazily created single instance forwards echo-cancellation setup, track and record control, and
 * PCM input to native methods, returning their int results unchanged. Audio coming back goes
 * through onAudioCallBack to one replaceable listener.
 */
package glnk.media;

public class AudioProcessByJni {

    private static AudioProcessByJni mInstance = null;
    private String TAG = "AudioProcessByJni";
    private AudioProcessByJniListener mAudioProcessByJniListener = null;

    private AudioProcessByJni() {

    }

    public static AudioProcessByJni getInstance() {
        // Created on the first call and returned on every later call.
        if (mInstance == null) {
            mInstance = new AudioProcessByJni();
        }
        return mInstance;
    }

    public void setAudioProcessByJniListener(AudioProcessByJniListener listener) {
        mAudioProcessByJniListener = listener;
    }

    private void onAudioCallBack(byte[] bytBuff) {
        // Without a listener the buffer is dropped; otherwise the same array is passed on.
        if (mAudioProcessByJniListener != null) {
            mAudioProcessByJniListener.onAudioCallBack(bytBuff);
        }
    }


    /**
     * 初始化回音消除
     */
    public int init(int outAudioRate, int outAudioChanels, int micrphoneRate) {
        // Both rates and the channel count reach native code unchanged.
        return native_init(outAudioRate, outAudioChanels, micrphoneRate);
    }

    public int release() {
        return native_release();
    }


    public int startTrack() {
        return this.native_startTrack();
    }

    public int startRecord() {
        return this.native_startRecord();
    }

    public int stopTrack() {
        return this.native_stopTrack();
    }


    public int stopRecord() {
        return this.native_stopRecord();
    }

    /**
     * @param buf PCM buff 数据
     */
    public int pushAudio(byte[] buf) {
        // Returns the native result for the PCM bytes as given.
        return native_pushAudio(buf);
    }

    private final native int native_init(int outAudioRate, int outAudioChanels, int micrphoneRate);

    private final native int native_release();

    private final native int native_startTrack();

    private final native int native_startRecord();

    private final native int native_stopTrack();

    private final native int native_stopRecord();

    private final native int native_pushAudio(byte[] bytBuff);

}
