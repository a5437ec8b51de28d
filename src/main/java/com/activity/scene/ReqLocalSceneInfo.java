package com.activity.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene list payload. The single-letter field names are the wire keys, so renaming a field changes
 * the serialized format.
 */
public class ReqLocalSceneInfo {

    // Field names are the serialized keys.
    List<Scene> L;

    /**
     * This never returns null. If L is missing, a new empty list is stored, so later adds land in
     * the payload.
     */
    public List<Scene> getL() {
        if (L == null) {
            L = new ArrayList<>();
        }
        return L;
    }

    /**
     * One scene: number B, name N, enabled E and kind K (0 timer, 1 linkage, 2 manual).
     */
    public class Scene {
        int B;
        String N;
        boolean E;
        int K;

        public int getB() {
            return B;
        }

        public String getN() {
            return N;
        }

        public boolean isE() {
            return E;
        }

        /**
         * E is the only field of a scene with a setter, so a scene can be enabled or disabled in
         * place.
         */
        public void setE(boolean E) {
            this.E = E;
        }

        public int getK() {
            return K;
        }
    }
}
