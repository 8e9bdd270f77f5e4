package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度随内容撑开的 GridView（放在 ScrollView 里时显示全部行，不自己滚动）
 */
public class CustomAdaptiveHGridView extends GridView {

    public CustomAdaptiveHGridView(Context context) {
        super(context);
    }

    public CustomAdaptiveHGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAdaptiveHGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
