package com.zenvidor.hongyan.android.function.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;

/**
 * 热门话题的流式布局: 显示 TagAdapter 的各项, 点击切换选中状态 (最多 maxSelectCount 个)
 */
public class HotTagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter<?> tagAdapter;
    private int maxSelectCount = -1;
    private TagFlowLayout.OnTagClickListener onTagClickListener;

    public HotTagFlowLayout(Context context) {
        super(context);
    }

    public HotTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(TagFlowLayout.OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * @param count 最多可选中的个数, -1 不限
     */
    public void setMaxSelectCount(int count) {
        HashSet<Integer> selected = tagAdapter == null ? null : tagAdapter.getSelectedPositions();
        if (count >= 0 && selected != null && selected.size() > count) {
            selected.clear();
        }
        this.maxSelectCount = count;
        refreshViews();
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.tagAdapter = adapter;
        if (adapter != null) {
            adapter.setDataChangedListener(this);
        }
        refreshViews();
    }

    @Override
    public void onDataChanged() {
        refreshViews();
    }

    private void refreshViews() {
        removeAllViews();
        if (tagAdapter == null) {
            return;
        }
        HashSet<Integer> selected = tagAdapter.getSelectedPositions();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tagView = createTagView(i);
            if (tagView == null) {
                continue;
            }
            tagView.setSelected(selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelect(v, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, HotTagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private <T> View createTagView(int position) {
        @SuppressWarnings("unchecked")
        TagAdapter<T> adapter = (TagAdapter<T>) tagAdapter;
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void toggleSelect(View view, int position) {
        HashSet<Integer> selected = tagAdapter.getSelectedPositions();
        if (view.isSelected()) {
            view.setSelected(false);
            selected.remove(position);
            return;
        }
        if (maxSelectCount == 1 && selected.size() == 1) {
            // 单选: 取消之前的选中项
            Integer last = selected.iterator().next();
            View lastView = getChildAt(last);
            if (lastView != null) {
                lastView.setSelected(false);
            }
            selected.clear();
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        }
        view.setSelected(true);
        selected.add(position);
    }
}
