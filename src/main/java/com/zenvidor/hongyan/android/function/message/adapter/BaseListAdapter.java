/*
 * Generic list adapter base that keeps its items in its own ArrayList and leaves row creation and
 * binding to subclasses. getView creates a row only when no recycled view is offered, then binds
 * it with the item at that position on every call, so subclasses must fully reset row state in
 * bindView.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    Context context;
    List<T> items;

    public BaseListAdapter(Context context) {
        super();
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Appends without calling notifyDataSetChanged, so callers must notify afterward for the list
     * to redraw; add behaves the same way.
     */
    public void addAll(Collection<T> collection) {
        items.addAll(collection);
    }

    public void replaceAll(Collection<T> collection) {
        items.clear();
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size() ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end yield null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createView(context, position, parent);
        }
        bindView(convertView, position, getItem(position));
        return convertView;
    }

    protected abstract View createView(Context context, int position, ViewGroup parent);

    protected abstract void bindView(View convertView, int position, T t);
}
