package glnk.media;

/**
 * Receives audio from AudioProcessByJni.
 */
public interface AudioProcessByJniListener {
    /**
     * Called with audio data delivered from native code.
     */
    public void onAudioCallBack(byte[] bytBuff);
}
