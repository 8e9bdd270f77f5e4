// Stand-in for the FlowLayout/TagFlowLayout widget library (com.zhy.view.flowlayout, outside library, not available here).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * A FlowLayout of tags from a TagAdapter that the user selects by tapping. A tap toggles the tag
 * (when maxSelectCount tags are already selected a new one is not taken, except with a maximum of
 * one, where it replaces the old one), tells OnSelectListener when the selection changed and then
 * OnTagClickListener. Selected tag views are setSelected (and setChecked when Checkable).
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        onAdapterChanged();
    }

    /** At most this many selected tags; -1 (the default) for no limit, 0 makes tags unselectable. */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /** A copy of the selected positions. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    void onAdapterChanged() {
        removeAllViews();
        selected.clear();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = tagView(adapter, i);
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(v, position);
                }
            });
            addView(tag);
            if (adapter.getPreselected().contains(i)) {
                selected.add(i);
                markSelected(tag, true);
            }
        }
    }

    private <T> View tagView(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void onTagTapped(View tag, int position) {
        boolean changed = false;
        if (selected.contains(position)) {
            selected.remove(position);
            markSelected(tag, false);
            changed = true;
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            Integer old = selected.iterator().next();
            selected.clear();
            markSelected(getChildAt(old), false);
            selected.add(position);
            markSelected(tag, true);
            changed = true;
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            selected.add(position);
            markSelected(tag, true);
            changed = true;
        }
        if (changed && onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tag, position, this);
        }
    }

    private static void markSelected(View tag, boolean on) {
        if (tag == null) {
            return;
        }
        tag.setSelected(on);
        if (tag instanceof Checkable) {
            ((Checkable) tag).setChecked(on);
        }
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        /** true when the tap was handled. */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
