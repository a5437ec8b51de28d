// Stand-in for VoicePlayerListener of the sound-wave pairing SDK (package voice; not served by a
// registry).
package voice.encoder;

public interface VoicePlayerListener {
    void onPlayStart(VoicePlayer player);

    void onPlayEnd(VoicePlayer player);
}
