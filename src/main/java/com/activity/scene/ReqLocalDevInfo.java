package com.activity.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * Device list payload. The single-letter field names are the wire keys, so renaming a field changes
 * the serialized format.
 */
public class ReqLocalDevInfo {

    // Field names are the serialized keys.
    List<Dev> L;

    /**
     * This never returns null. If L is missing from the payload, a new empty list is stored and
     * returned, so later adds go into the payload.
     */
    public List<Dev> getL() {
        if (L == null) {
            L = new ArrayList<>();
        }
        return L;
    }

    /**
     * One device: id I, name N, type T (low six bits), switch count U and switch status bits S.
     */
    public class Dev {
        String I;
        String N;
        int T;
        int U;
        int S;

        public String getI() {
            return I;
        }

        public String getN() {
            return N;
        }

        public int getT() {
            return T;
        }

        public int getU() {
            return U;
        }

        public int getS() {
            return S;
        }

        /**
         * S is the only field of a device with a setter.
         */
        public void setS(int S) {
            this.S = S;
        }
    }
}
