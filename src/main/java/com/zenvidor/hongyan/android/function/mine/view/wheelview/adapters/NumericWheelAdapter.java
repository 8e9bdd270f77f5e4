package com.zenvidor.hongyan.android.function.mine.view.wheelview.adapters;

import android.content.Context;

/**
 * 数字滚轮: minValue 到 maxValue, 可指定格式 (如 "%02d") 和单位 (如 "CM")
 */
public class NumericWheelAdapter extends ArrayWheelAdapter<Integer> {
    private final String format;
    private String label;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context, range(minValue, maxValue));
        this.format = format;
    }

    private static Integer[] range(int minValue, int maxValue) {
        int count = Math.max(0, maxValue - minValue + 1);
        Integer[] values = new Integer[count];
        for (int i = 0; i < count; i++) {
            values[i] = minValue + i;
        }
        return values;
    }

    /**
     * 每一项后面显示的单位
     */
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence value = super.getItemText(index);
        if (value == null) {
            return null;
        }
        String text = format != null ? String.format(format, Integer.parseInt(value.toString())) : value.toString();
        return label != null ? text + label : text;
    }
}
