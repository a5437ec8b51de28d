/*
 * Base for data sources, with defaults that report an operation as unsupported: -1 from most int
 * methods, -5 from startStream and stopStream, false from flag queries, and empty bodies
 * elsewhere. Subclasses must supply getStreamingType and release and override whatever else they
 * support.
 */
package glnk.media;

abstract public class BaseDataSource {

    abstract int getStreamingType();

    public int start() {
        return -1;
    }

    public void stop() {
    }

    public abstract void release();

    int getDuration() {
        return -1;
    }

    void seekTo(int seekTime) {
    }

    int speed(int seekType, int seekSpeed) {
        return -1;
    }

    public void setPlayer(GlnkPlayer mediaPlayer) {

    }

    public int startStream(int devLogin, int channelNum, int dwStreamType) {
        // Returns -5 rather than the -1 the other defaults use.
        return -5;
    }

    public int stopStream() {
        return -5;
    }

    int setPlayerDataSource(long mediaPlayerRef) {
        return -1;
    }

    public int setTrackFlag(boolean startTrack) {
        return -1;
    }

    public boolean getTrackFlag() {
        return false;
    }

    public int setTalkFlag(boolean startRecord) {
        return -1;
    }

    public boolean getTalkFlag() {
        return false;
    }


    public void setTrackType(int sdkType) {
    }

    boolean isSpeakerMute() {
        return false;
    }

    int setSpeakerMute(boolean spkMute) {
        return -1;
    }

    boolean isMicrophoneMute() {
        return false;
    }

    int setMicrophoneMute(boolean micMute) {
        return -1;
    }
}
