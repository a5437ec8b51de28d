package com.tech.time;

/**
 * 滑轮值更改监听
 */
public interface OnWheelChangedListener {
    /**
     * 调用 WheelView新值并旧值更改时
     * @param wheel 更改值的滑轮控制
     * @param oldValue 前一个值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
