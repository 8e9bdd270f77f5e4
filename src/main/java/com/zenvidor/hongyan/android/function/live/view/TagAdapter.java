/*
 * Holds a list of items and a set of selected positions for tags laid out in a FlowLayout, and
 * subclasses build each tag view in getView. select and notifyDataChanged call the listener from
 * setDataChangedListener without a null check, so a listener must be set before either is used.
 */
package com.zenvidor.hongyan.android.function.live.view;

import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T>
{
    private List<T> items;
    /**
     * Being a set, selecting the same position twice keeps a single entry.
     */
    private HashSet<Integer> selectedPositions = new HashSet<>();
    private TagAdapter.OnDataChangedListener dataChangedListener;

    public TagAdapter(List<T> items)
    {
        this.items = items;
    }

    void setDataChangedListener(TagAdapter.OnDataChangedListener listener)
    {
        this.dataChangedListener = listener;
    }

    public void select(final int... positions)
    {
        for (int i = 0; i < positions.length; i++)
        {
            selectedPositions.add(positions[i]);
        }
        notifyDataChanged();
    }

    /**
     * Returns the set itself, so changes made by the caller alter the selection directly.
     */
    HashSet<Integer> getSelectedPositions()
    {
        return selectedPositions;
    }

    /**
     * Get the view for the item at {@code position}.
     *
     * @param parent   FlowLayout
     * @param position item's position
     * @param t        item's object
     * @return the view for the item
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount()
    {
        // A null list counts as empty here, but getItem still needs a real list.
        return items == null ? 0 : items.size();
    }

    public void notifyDataChanged()
    {
        dataChangedListener.onDataChanged();
    }

    public T getItem(int position)
    {
        return items.get(position);
    }

    /**
     * Returns false for every item unless a subclass overrides it.
     */
    public boolean isSelectable(int position, T item)
    {
        return false;
    }

    interface OnDataChangedListener
    {
        void onDataChanged();
    }
}
