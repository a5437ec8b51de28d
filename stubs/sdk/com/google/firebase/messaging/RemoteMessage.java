// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (Firebase is not served by a
// registry the build can use). A message is built from the extras of the delivering intent; the
// only member the app calls is getData().
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> m_data = new HashMap<String, String>();

    /** Every String extra of the bundle becomes one data entry. */
    public RemoteMessage(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                // Reserved keys like "from" stay, unlike Firebase's getData.
                if (value instanceof String) {
                    m_data.put(key, (String) value);
                }
            }
        }
    }

    public Map<String, String> getData() {
        return m_data;
    }
}
