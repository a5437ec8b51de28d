// Stand-in for VoiceRecognizer of the sound-wave pairing SDK (package voice; a vendor jar with the
// native libvoiceRecog, not served by a registry; sound is not decoded). start() and stop() only
// switch it on and off: with no decoder nothing is ever recognised, so the listener is not called.
package voice.decoder;

public class VoiceRecognizer {

    private final int m_s32SampleRate;
    private int[] m_aryFreqs;
    private VoiceRecognizerListener m_listener;
    private boolean m_bIsRunning;

    public VoiceRecognizer(int sampleRate) {
        m_s32SampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        m_aryFreqs = freqs;
    }

    public void setListener(VoiceRecognizerListener listener) {
        m_listener = listener;
    }

    public void start() {
        m_bIsRunning = true;
    }

    public void stop() {
        m_bIsRunning = false;
    }
}
