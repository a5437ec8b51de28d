// Stand-in for Firebase's com.google.firebase.FirebaseApp (Firebase is not served by a registry
// the build can use; the push service itself is not rebuilt). Only initializeApp(Context,
// FirebaseOptions) as FcmPush calls it: it records one default app and, like the real one, refuses
// a second default app.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp s_defaultApp;

    private final Context m_context;
    private final FirebaseOptions m_options;

    private FirebaseApp(Context context, FirebaseOptions options) {
        m_context = context;
        m_options = options;
    }

    public static synchronized FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        if (s_defaultApp != null) {
            throw new IllegalStateException("Default FirebaseApp already exists");
        }
        Context appContext = context.getApplicationContext();
        s_defaultApp = new FirebaseApp(appContext != null ? appContext : context, options);
        return s_defaultApp;
    }
}
