package com.tech.time;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始时被调用
     * @param wheel 滚动的车轮视图
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动结束时被调用
     * @param wheel 滚动的车轮视图
     */
    void onScrollingFinished(WheelView wheel);
}
