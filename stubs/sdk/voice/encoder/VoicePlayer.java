// Stand-in for VoicePlayer of the sound-wave pairing SDK (package voice; a vendor jar with a native
// library, not served by a registry; tones are not synthesised). play() reports the start and the
// end of a playing to the listener from a worker thread.
package voice.encoder;

public class VoicePlayer {

    private int[] m_aryFreqs;
    private VoicePlayerListener m_listener;

    public void setFreqs(int[] freqs) {
        m_aryFreqs = freqs;
    }

    public void setListener(VoicePlayerListener listener) {
        m_listener = listener;
    }

    public void play(final String text, int streamType, int muteIntervalMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VoicePlayerListener listener = m_listener;
                if (listener != null) {
                    listener.onPlayStart(VoicePlayer.this);
                    listener.onPlayEnd(VoicePlayer.this);
                }
            }
        }, "VoicePlayer").start();
    }
}
