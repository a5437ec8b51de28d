// Stand-in for Firebase's com.google.firebase.FirebaseOptions (Firebase is not served by a
// registry the build can use). Only the members FcmPush calls: a Builder that collects the values
// read from google-services.json.
package com.google.firebase;

public final class FirebaseOptions {

    private final String m_strApiKey;
    private final String m_strProjectId;
    private final String m_strApplicationId;
    private final String m_strDatabaseUrl;
    private final String m_strGcmSenderId;

    private FirebaseOptions(Builder builder) {
        m_strApiKey = builder.m_strApiKey;
        m_strProjectId = builder.m_strProjectId;
        m_strApplicationId = builder.m_strApplicationId;
        m_strDatabaseUrl = builder.m_strDatabaseUrl;
        m_strGcmSenderId = builder.m_strGcmSenderId;
    }

    public static final class Builder {
        private String m_strApiKey;
        private String m_strProjectId;
        private String m_strApplicationId;
        private String m_strDatabaseUrl;
        private String m_strGcmSenderId;

        public Builder setApiKey(String apiKey) {
            m_strApiKey = apiKey;
            return this;
        }

        public Builder setProjectId(String projectId) {
            m_strProjectId = projectId;
            return this;
        }

        public Builder setApplicationId(String applicationId) {
            m_strApplicationId = applicationId;
            return this;
        }

        public Builder setDatabaseUrl(String databaseUrl) {
            m_strDatabaseUrl = databaseUrl;
            return this;
        }

        public Builder setGcmSenderId(String gcmSenderId) {
            m_strGcmSenderId = gcmSenderId;
            return this;
        }

        /** An application id is the one value an app cannot be set up without. */
        public FirebaseOptions build() {
            // This stub throws IllegalArgumentException for a null or empty id; Firebase's own
            // options throw IllegalStateException and also reject an id made only of whitespace.
            if (m_strApplicationId == null || m_strApplicationId.isEmpty()) {
                throw new IllegalArgumentException("ApplicationId must be set");
            }
            return new FirebaseOptions(this);
        }
    }
}
