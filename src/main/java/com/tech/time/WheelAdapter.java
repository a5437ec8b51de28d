package com.tech.time;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {
    /**
     * 获取 项目在对应的索引表
     * @param index 项目索引
     * @return 项目值或 null
     */
    String getItem(int index);
    
    /**
     * @return 项目总数
     */
    int getItemsCount();
    
    /**
     * 当要调整额外的项目被滚动条打印
     * @return 项目的最大文本值的长度。如果Return -1, 避免不必要的调整
     */
    int getMaximumLength();
}
