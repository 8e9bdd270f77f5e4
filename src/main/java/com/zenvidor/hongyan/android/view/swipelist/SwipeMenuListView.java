package com.zenvidor.hongyan.android.view.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.zenvidor.hongyan.android.view.LoadMoreListView;

/**
 * 可左滑显示菜单的列表（带加载更多）。每行的菜单由 SwipeMenuCreator 创建，
 * 菜单项被点时回调 OnMenuItemClickListener，滑动开始和结束回调 OnSwipeListener
 */
public class SwipeMenuListView extends LoadMoreListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_X = 1;
    private static final int STATE_Y = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    /**
     * 消息列表按每行的 view type 建菜单，其他列表所有行用同一种菜单
     */
    private boolean fromMessageList = false;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private int touchState = STATE_NONE;
    private int touchPosition = -1;
    private SwipeListItem touchView;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setFromMessageList(boolean fromMessageList) {
        this.fromMessageList = fromMessageList;
    }

    /**
     * 最近一次触摸的那一行
     */
    public SwipeListItem getmTouchView() {
        return touchView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                touchState = STATE_NONE;
                int position = pointToPosition((int) downX, (int) downY);
                SwipeListItem previous = touchView;
                touchPosition = position;
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchView = child instanceof SwipeListItem ? (SwipeListItem) child : null;
                if (previous != null && previous != touchView && previous.isOpen()) {
                    previous.smoothCloseMenu();
                    return true;
                }
                downOffset = touchView == null ? 0 : touchView.getOffset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (touchState == STATE_NONE) {
                    if (Math.abs(dy) > touchSlop) {
                        touchState = STATE_Y;
                    } else if (Math.abs(dx) > touchSlop && touchView != null && touchView.getMenuWidth() > 0) {
                        touchState = STATE_X;
                        if (onSwipeListener != null) {
                            onSwipeListener.onSwipeStart(touchPosition);
                        }
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (touchState == STATE_X && touchView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    touchView.swipe(downOffset, (int) (downX - ev.getX()));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchView.settle();
                    touchState = STATE_NONE;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchPosition);
                    }
                    return true;
                default:
                    return true;
            }
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchState == STATE_NONE
                && touchView != null && touchView.getMenuWidth() > 0
                && Math.abs(ev.getX() - downX) > touchSlop && Math.abs(ev.getY() - downY) <= touchSlop) {
            touchState = STATE_X;
            if (onSwipeListener != null) {
                onSwipeListener.onSwipeStart(touchPosition);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 把原适配器的每一行包进 SwipeListItem，并在右侧放上该行的菜单
     */
    private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeListItem item;
            if (convertView instanceof SwipeListItem) {
                item = (SwipeListItem) convertView;
                item.closeMenu();
                View content = adapter.getView(position, item.getContentView(), parent);
                // 菜单按这一行重新创建（不同 view type 的行菜单可能不同）
                item.setViews(content, createMenuView(position));
            } else {
                View content = adapter.getView(position, null, parent);
                item = new SwipeListItem(getContext());
                item.setViews(content, createMenuView(position));
            }
            item.setPosition(position);
            return item;
        }

        private SwipeMenuView createMenuView(int position) {
            SwipeMenu menu = new SwipeMenu(getContext());
            menu.setViewType(fromMessageList ? adapter.getItemViewType(position) : 0);
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
            menuView.setOnSwipeItemClickListener(this);
            return menuView;
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            if (onMenuItemClickListener != null) {
                onMenuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
            }
            if (touchView != null) {
                touchView.smoothCloseMenu();
            }
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
