package com.zenvidor.hongyan.android.view.swipelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * 列表中的一行：内容在左，菜单藏在右侧，左滑时内容移开露出菜单
 */
public class SwipeListItem extends ViewGroup {

    private static final int ANIMATION_DURATION = 250;

    private View contentView;
    private SwipeMenuView menuView;
    private final Scroller scroller;
    /**
     * 内容向左移开的距离，0 为关闭，等于菜单宽度为完全打开
     */
    private int offset = 0;
    private boolean open = false;
    private int position;

    public SwipeListItem(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    void setViews(View contentView, SwipeMenuView menuView) {
        removeAllViews();
        this.contentView = contentView;
        this.menuView = menuView;
        menuView.setLayout(this);
        addView(contentView);
        addView(menuView);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
        if (menuView != null) {
            menuView.setPosition(position);
        }
    }

    public boolean isOpen() {
        return open;
    }

    int getMenuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    /**
     * 手指移动时跟随，distance 为相对按下时向左移动的距离
     */
    void swipe(int startOffset, int distance) {
        int target = Math.max(0, Math.min(getMenuWidth(), startOffset + distance));
        setOffset(target);
    }

    /**
     * 松手后按移开的距离决定打开或关闭
     */
    void settle() {
        if (offset > getMenuWidth() / 2) {
            smoothOpenMenu();
        } else {
            smoothCloseMenu();
        }
    }

    int getOffset() {
        return offset;
    }

    public void smoothOpenMenu() {
        open = true;
        scroller.startScroll(offset, 0, getMenuWidth() - offset, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    public void smoothCloseMenu() {
        open = false;
        scroller.startScroll(offset, 0, -offset, 0, ANIMATION_DURATION);
        postInvalidate();
    }

    public void closeMenu() {
        scroller.abortAnimation();
        open = false;
        setOffset(0);
    }

    private void setOffset(int value) {
        offset = value;
        requestLayout();
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setOffset(scroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChild(contentView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        contentView.layout(-offset, 0, width - offset, height);
        menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
    }
}
