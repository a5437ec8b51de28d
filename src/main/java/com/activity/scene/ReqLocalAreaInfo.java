/*
 * Plain data holder: an int Acc plus a list of Area records, each holding ints A, S and T and a
 * string N, read and written only through getters and setters.
 */
package com.activity.scene;

import java.util.ArrayList;
import java.util.List;

public class ReqLocalAreaInfo {

    // Field names are the serialized keys.
    int Acc;
    List<Area> L;

    public int getAcc() {
        return Acc;
    }

    public void setAcc(int Acc) {
        this.Acc = Acc;
    }

    public List<Area> getL() {
        // Creates and stores an empty list on first call when none is set, so callers can add to
        // the result directly. After setL(null) the list is recreated on the next call.
        if (L == null) {
            L = new ArrayList<>();
        }
        return L;
    }

    public void setL(List<Area> L) {
        this.L = L;
    }

    /**
     * Non-static inner class, so each Area needs an enclosing ReqLocalAreaInfo, as in info.new
     * Area().
     */
    public class Area {
        int A;
        String N;
        int S;
        int T;

        public String getN() {
            return N;
        }

        public void setN(String N) {
            this.N = N;
        }

        public int getA() {
            return A;
        }

        public void setA(int A) {
            this.A = A;
        }

        public int getT() {
            return T;
        }

        public void setT(int T) {
            this.T = T;
        }

        public int getS() {
            return S;
        }

        public void setS(int S) {
            this.S = S;
        }
    }
}
