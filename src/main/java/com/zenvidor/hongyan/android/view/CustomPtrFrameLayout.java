package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新布局：在 PtrFrameLayout 上加一个文字头部，显示下拉状态和上次刷新的结果。
 * Subclasses that handle dispatchTouchEvent themselves reach the layout's touch state (handler,
 * indicator, last move event, position moves and release) through the protected members below,
 * which work on the library layout's own state.
 */
public class CustomPtrFrameLayout extends PtrFrameLayout {

    protected PtrHandler mPtrHandler;
    protected PtrIndicator mPtrIndicator;
    protected int mPagingTouchSlop;
    protected boolean mDisableWhenHorizontalMove;
    protected boolean mPreventForHorizontal;
    protected float mDownX;
    protected float mDownY;

    private RefreshHeader refreshHeader;

    public CustomPtrFrameLayout(Context context) {
        this(context, null);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrIndicator = (PtrIndicator) getInternal("mPtrIndicator");
        mPagingTouchSlop = (Integer) getInternal("mPagingTouchSlop");
        refreshHeader = new RefreshHeader(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getHeaderView() == null) {
            setHeaderView(refreshHeader);
        }
        addPtrUIHandler(refreshHeader);
    }

    public ViewGroup getCustomPtrHeader() {
        return refreshHeader;
    }

    // 刷新结束前显示本次刷新的结果
    public void setRefreshStatu(boolean success) {
        refreshHeader.showResult(success);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void finishRefresh() {
        refreshComplete();
    }

    // 头部回到初始文字，并显示为正在刷新
    public void resetRefreshState() {
        refreshHeader.showPullText();
        autoRefresh();
    }

    @Override
    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
        super.setPtrHandler(ptrHandler);
    }

    @Override
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
        super.disableWhenHorizontalMove(disable);
    }

    protected void setLastMoveEvent(MotionEvent event) {
        setInternal("mLastMoveEvent", event);
    }

    protected void setHasSendCancelEvent(boolean sent) {
        setInternal("mHasSendCancelEvent", sent);
    }

    // 停止正在进行的回弹滚动
    protected void abortScrolling() {
        Object scrollChecker = getInternal("mScrollChecker");
        callInternal(scrollChecker.getClass(), scrollChecker, "abortIfWorking", new Class<?>[0]);
    }

    protected void movePos(float deltaY) {
        callInternal(PtrFrameLayout.class, this, "movePos", new Class<?>[]{float.class}, deltaY);
    }

    protected void onRelease(boolean stayForLoading) {
        callInternal(PtrFrameLayout.class, this, "onRelease", new Class<?>[]{boolean.class}, stayForLoading);
    }

    protected void sendCancelEvent() {
        callInternal(PtrFrameLayout.class, this, "sendCancelEvent", new Class<?>[0]);
    }

    private Object getInternal(String name) {
        try {
            Field field = PtrFrameLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setInternal(String name, Object value) {
        try {
            Field field = PtrFrameLayout.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void callInternal(Class<?> owner, Object target, String name, Class<?>[] types, Object... args) {
        try {
            Method method = owner.getDeclaredMethod(name, types);
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 文字头部：下拉刷新 / 松开刷新 / 正在刷新 / 刷新结果
     */
    private static class RefreshHeader extends android.widget.FrameLayout implements PtrUIHandler {
        private final TextView textView;

        RefreshHeader(Context context) {
            super(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTextColor(0xFF666666);
            textView.setPadding(0, padding, 0, padding);
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setLayoutParams(new PtrFrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            showPullText();
        }

        void showPullText() {
            textView.setText("下拉刷新");
        }

        void showResult(boolean success) {
            textView.setText(success ? "刷新成功" : "刷新失败");
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            showPullText();
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            showPullText();
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            textView.setText("正在刷新...");
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                textView.setText(indicator.isOverOffsetToRefresh() ? "松开刷新" : "下拉刷新");
            }
        }
    }
}
