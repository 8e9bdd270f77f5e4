package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 叠在 RecyclerView 上方、跟随列表滚动的头部。
 * attachTo 后给列表第一行的条目留出头部的高度，列表滚动时头部同步上移
 */
public class RecyclerViewHeader extends RelativeLayout {

    private RecyclerView recyclerView;
    private int numberOfChildren = -1;
    private int scrolledY = 0;
    private int alignOffset = 0;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 列表里条目的数量；第一行留位置的条目不会多于这个数
     */
    public void setNumberOfChildren(int count) {
        this.numberOfChildren = count;
        if (recyclerView != null) {
            recyclerView.invalidateItemDecorations();
        }
    }

    /**
     * headerAlreadyAligned 为 false 时，把头部的顶边对齐到列表的顶边
     */
    public void attachTo(RecyclerView recycler, boolean headerAlreadyAligned) {
        if (recyclerView != recycler) {
            if (recyclerView != null) {
                recyclerView.removeItemDecoration(decoration);
                recyclerView.removeOnScrollListener(scrollListener);
            }
            recyclerView = recycler;
            recycler.addItemDecoration(decoration);
            recycler.addOnScrollListener(scrollListener);
        }
        alignOffset = headerAlreadyAligned ? 0 : recycler.getTop() - getTop();
        scrolledY = recycler.computeVerticalScrollOffset();
        updateTranslation();
        recycler.invalidateItemDecorations();
    }

    private void updateTranslation() {
        setTranslationY(alignOffset - scrolledY);
    }

    private int firstRowCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int span = 1;
        if (manager instanceof GridLayoutManager) {
            span = ((GridLayoutManager) manager).getSpanCount();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            span = ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return numberOfChildren >= 0 ? Math.min(span, numberOfChildren) : span;
    }

    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position >= 0 && position < firstRowCount(parent) && getVisibility() != GONE) {
                outRect.top = getHeight() > 0 ? getHeight() : getLayoutParams() != null ? Math.max(getLayoutParams().height, 0) : 0;
            }
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            scrolledY = recyclerView.computeVerticalScrollOffset();
            updateTranslation();
        }
    };
}
