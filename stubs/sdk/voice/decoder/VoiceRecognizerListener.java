// Stand-in for VoiceRecognizerListener of the sound-wave pairing SDK (package voice; not served by
// a registry).
package voice.decoder;

public interface VoiceRecognizerListener {
    void onRecognizeStart(float soundTime);

    void onRecognizeEnd(float soundTime, int result, String hexData);
}
