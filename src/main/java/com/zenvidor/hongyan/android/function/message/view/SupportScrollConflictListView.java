/*
 * ListView that measures itself at the full height of its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.zenvidor.hongyan.android.function.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 为了在ScrollView中正确显示ListView
 */
public class SupportScrollConflictListView extends ListView {
    public SupportScrollConflictListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SupportScrollConflictListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportScrollConflictListView(Context context) {
        super(context);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 按最大高度测量，使列表完整展开
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // An AT_MOST spec with a very large size makes the list measure all rows; the size is
        // shifted right by 2 because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
