package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * 数字页码指示器：显示“当前页/总页数”，可选显示上一页/下一页、第一页/最后一页按钮
 */
public class NumericPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final TextView firstButton;
    private final TextView previousButton;
    private final TextView pageText;
    private final TextView nextButton;
    private final TextView lastButton;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public NumericPageIndicator(Context context) {
        this(context, null);
    }

    public NumericPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstButton = createText("«");
        previousButton = createText("‹");
        pageText = createText("");
        nextButton = createText("›");
        lastButton = createText("»");
        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(0);
            }
        });
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(currentItem() - 1);
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(currentItem() + 1);
            }
        });
        lastButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(pageCount() - 1);
            }
        });
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = DensityUtils.dp2px(6);
        view.setPadding(padding, padding, padding, padding);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void setShowChangePageButtons(boolean show) {
        previousButton.setVisibility(show ? VISIBLE : GONE);
        nextButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowStartEndButtons(boolean show) {
        firstButton.setVisibility(show ? VISIBLE : GONE);
        lastButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 文字阴影；enabled 为 false 时去掉阴影
     */
    public void setTextShadow(float radius, float dx, float dy, int color, boolean enabled) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setShadowLayer(enabled ? radius : 0, dx, dy, color);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        updateText();
    }

    private int pageCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int currentItem() {
        return viewPager == null ? 0 : viewPager.getCurrentItem();
    }

    private void goTo(int page) {
        if (viewPager != null && page >= 0 && page < pageCount()) {
            viewPager.setCurrentItem(page);
        }
    }

    private void updateText() {
        int count = pageCount();
        pageText.setText(count == 0 ? "" : (currentItem() + 1) + "/" + count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        updateText();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
