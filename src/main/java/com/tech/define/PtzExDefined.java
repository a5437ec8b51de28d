/*
 * Direction codes 1 to 4, ordered differently from PtzDefined's directions.
 */
package com.tech.define;

public class PtzExDefined {
    public static final int RIGHT = 1;
    public static final int UP = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
}
