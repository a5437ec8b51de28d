/*
 * Serializable holder of six public fields with no methods or validation.
 */
package com.bean;

import java.io.Serializable;

public class FaceInfo implements Serializable {
    public String B;
    public int C;
    public int D;
    public int M;
    public String N;
    public long R;
}
