package com.tech.time;

/**
 * 数字滚轮适配器: the whole numbers minValue..maxValue, item 0 being minValue.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int m_s32MinValue;
    private int m_s32MaxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        m_s32MinValue = minValue;
        m_s32MaxValue = maxValue;
    }

    @Override
    public String getItem(int index) {
        // With maxValue below minValue the count is 0 or less, so every index gives null.
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(m_s32MinValue + index);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends count: 0..59 gives 60 items.
        return m_s32MaxValue - m_s32MinValue + 1;
    }

    @Override
    public int getMaximumLength() {
        // The widest label is the longer of the two ends, "-" included.
        int s32Max = Math.max(Math.abs(m_s32MaxValue), Math.abs(m_s32MinValue));
        // e.g. -10..5: 10 has 2 digits, plus 1 for the sign gives 3.
        int s32Len = Integer.toString(s32Max).length();
        if (m_s32MinValue < 0) {
            s32Len++;
        }
        return s32Len;
    }
}
