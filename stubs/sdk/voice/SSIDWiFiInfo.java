// Stand-in for SSIDWiFiInfo of the sound-wave pairing SDK (package voice; a vendor jar with a
// native library, not served by a registry). The network name and password carried by a sound.
package voice;

public class SSIDWiFiInfo {
    public String ssid;
    public String pwd;
}
