/*
 * Describes one grid cell of the gesture lock by its left, right, top and bottom edges. The
 * constructor derives the centre from those edges once. Afterwards only the lit flag can change,
 * through setHighLighted.
 */
package com.bean;

/**
 * One point of the gesture lock grid: its hit square, its centre, its number in the pattern and
 * whether it is lit.
 */
public class Point {
    private int leftX;
    private int rightX;
    private int topY;
    private int bottomY;
    private int centerX;
    private int centerY;
    private int num;
    /**
     * Every point starts unlit.
     */
    private boolean highLighted = false;

    public Point(int leftX, int rightX, int topY, int bottomY, int num) {
        this.leftX = leftX;
        this.rightX = rightX;
        this.topY = topY;
        this.bottomY = bottomY;
        // Integer division truncates: edges 10 and 25 give a centre of 35 / 2 = 17, not 17.5.
        this.centerX = (leftX + rightX) / 2;
        this.centerY = (topY + bottomY) / 2;
        this.num = num;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }

    public int getTopY() {
        return topY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getNum() {
        return num;
    }

    public boolean isHighLighted() {
        return highLighted;
    }

    public void setHighLighted(boolean highLighted) {
        this.highLighted = highLighted;
    }
}
