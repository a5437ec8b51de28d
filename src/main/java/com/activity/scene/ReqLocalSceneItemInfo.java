package com.activity.scene;

import java.util.ArrayList;
import java.util.List;

/**
 * One scene with its items, as read from and sent to the device. The single-letter field names
 * are the wire keys, so renaming a field changes the serialized format.
 */
public class ReqLocalSceneItemInfo {

    // Field names are the serialized keys.
    String Id;
    /**
     * Id, User, Def and Cmd have setters but no getters. They are filled in before sending and are
     * not read back through this class.
     */
    String User;
    String Def;
    int Cmd;
    int B;
    String N;
    int K;
    List<Item> L;

    public void setId(String Id) {
        this.Id = Id;
    }

    public void setUser(String User) {
        this.User = User;
    }

    public void setDef(String Def) {
        this.Def = Def;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public int getB() {
        return B;
    }

    public String getN() {
        return N;
    }

    public void setN(String N) {
        this.N = N;
    }

    public void setK(int K) {
        this.K = K;
    }

    /**
     * This creates and keeps an empty list on first use. Item.getL does not do this and can return
     * null.
     */
    public List<Item> getL() {
        if (L == null) {
            L = new ArrayList<>();
        }
        return L;
    }

    /**
     * A null stored here is replaced by a new empty list on the next getL.
     */
    public void setL(List<Item> L) {
        this.L = L;
    }

    /**
     * One action of the scene. M 0 acts on the areas in L (D 1, 2 or 3 is the arm state), M 1 on
     * the switch device I (D is its switch status bits). Y is the number (or delay) of the item,
     * T and W the time and week days of a timer, O the device that triggers a linkage.
     */
    public class Item {
        int Y;
        int M;
        /**
         * What D means depends on M (see the Item comment). Change the two together.
         */
        int D;
        String I;
        String T;
        String W;
        String O;
        List<Where> L;

        public int getY() {
            return Y;
        }

        public void setY(int Y) {
            this.Y = Y;
        }

        public int getM() {
            return M;
        }

        public void setM(int M) {
            this.M = M;
        }

        public int getD() {
            return D;
        }

        public void setD(int D) {
            this.D = D;
        }

        public String getI() {
            return I;
        }

        public void setI(String I) {
            this.I = I;
        }

        public String getT() {
            return T;
        }

        public void setT(String T) {
            this.T = T;
        }

        public String getW() {
            return W;
        }

        public void setW(String W) {
            this.W = W;
        }

        public String getO() {
            return O;
        }

        public void setO(String O) {
            this.O = O;
        }

        /**
         * Unlike the outer getL, this returns null when the item has no area list, so callers must
         * check.
         */
        public List<Where> getL() {
            return L;
        }

        public void setL(List<Where> L) {
            this.L = L;
        }

        /**
         * An area the item acts on.
         */
        public class Where {
            int A;

            public int getA() {
                return A;
            }

            public void setA(int A) {
                this.A = A;
            }
        }
    }
}
