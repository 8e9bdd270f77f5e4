// Stand-in for the ViewPagerIndicator widget library (com.shizhefei.view, outside library, not available here).
package com.shizhefei.view.indicator;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A horizontally scrolling row of tabs. The selected tab is setSelected and styled by the
 * transition listener with rate 1, the others with 0; while the pager scrolls the two tabs
 * involved are blended. Tapping a tab selects it and tells the OnItemSelectedListener.
 */
public class RecyclerIndicatorView extends RecyclerView implements Indicator {
    private IndicatorAdapter indicatorAdapter;
    private OnItemSelectedListener onItemSelectedListener;
    private TabTransitionListener transitionListener;
    private int currentItem;

    private final Runnable dataChanged = new Runnable() {
        @Override
        public void run() {
            int count = indicatorAdapter != null ? indicatorAdapter.getCount() : 0;
            if (currentItem >= count) {
                currentItem = Math.max(0, count - 1);
            }
            tabs.notifyDataSetChanged();
        }
    };

    private final Adapter<TabHolder> tabs = new Adapter<TabHolder>() {
        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new TabHolder(frame);
        }

        @Override
        public void onBindViewHolder(final TabHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            View tab = indicatorAdapter.getView(position, old, frame);
            if (tab != old) {
                frame.removeAllViews();
                if (tab.getParent() instanceof ViewGroup) {
                    ((ViewGroup) tab.getParent()).removeView(tab);
                }
                frame.addView(tab);
            }
            frame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tapped = holder.getAdapterPosition();
                    if (tapped == NO_POSITION) {
                        return;
                    }
                    int previous = currentItem;
                    setCurrentItem(tapped, true);
                    if (onItemSelectedListener != null) {
                        onItemSelectedListener.onItemSelected(tabAt(tapped), tapped, previous);
                    }
                }
            });
            style(tab, position, position == currentItem ? 1f : 0f);
        }

        @Override
        public int getItemCount() {
            return indicatorAdapter != null ? indicatorAdapter.getCount() : 0;
        }
    };

    public RecyclerIndicatorView(Context context) {
        super(context);
        init(context);
    }

    public RecyclerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        super.setAdapter(tabs);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        if (indicatorAdapter != null) {
            indicatorAdapter.unregisterObserver(dataChanged);
        }
        indicatorAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(dataChanged);
        }
        dataChanged.run();
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        int count = tabs.getItemCount();
        if (item < 0 || item >= count) {
            return;
        }
        int previous = currentItem;
        currentItem = item;
        if (previous != item && previous < count) {
            tabs.notifyItemChanged(previous);
        }
        tabs.notifyItemChanged(item);
        if (anim) {
            smoothScrollToPosition(item);
        } else {
            scrollToPosition(item);
        }
    }

    @Override
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        View from = tabAt(position);
        if (from != null) {
            style(from, position, 1f - positionOffset);
        }
        View to = tabAt(position + 1);
        if (to != null) {
            style(to, position + 1, positionOffset);
        }
    }

    @Override
    public void setOnTransitionListener(TabTransitionListener listener) {
        transitionListener = listener;
        tabs.notifyDataSetChanged();
    }

    /** The tab view at position, if it is laid out. */
    private View tabAt(int position) {
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        return frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
    }

    private void style(View tab, int position, float rate) {
        tab.setSelected(rate >= 0.5f);
        if (transitionListener != null) {
            transitionListener.onTransitionScroll(tab, position, rate);
        }
    }

    private static class TabHolder extends ViewHolder {
        TabHolder(View itemView) {
            super(itemView);
        }
    }
}
