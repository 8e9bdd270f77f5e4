/*
 * Supplies job tag strings to a list-style view as a BaseAdapter, drawing one tag as selected and
 * the rest as unselected. The selection lives in two places: a one-shot selectedTag set by the
 * caller, and an index kept in CacheStore that getView reads and rewrites while rows are drawn.
 * setTags must be called before rows are requested, because getView indexes tags without a null
 * check.
 */
package com.zenvidor.hongyan.android.function.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.prefs.CacheStore;

import java.util.List;

public class JobTagAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<String> tags;
    /**
     * Read from CacheStore once in the constructor; getView consults the store directly rather
     * than this copy.
     */
    private int selectedIndex = -1;
    /**
     * One-shot request that getView consumes: it is set back to null as soon as a row with the
     * matching text is drawn.
     */
    private String selectedTag = null;

    public JobTagAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        CacheStore storage = CacheStore.getInstance(context);
        selectedIndex = storage.getSelectedIndex();
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Takes effect on the next getView calls; this setter does not itself trigger a redraw.
     */
    public void setSelectedTag(String tag) {
        selectedTag = tag;
    }

    @Override
    public int getCount() {
        return tags != null ? tags.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tags != null ? tags.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered; otherwise the holder saved
        // in the view's tag is reused.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.job_tag_item, null);
            holder = new TagViewHolder();
            holder.tagView = (TextView) convertView.findViewById(R.id.tag);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        holder.tagView.setText(tags.get(position));
        CacheStore storage = null;
        // While a request is pending, every row drawn first clears the stored index. For example,
        // with tags A, B, C and setSelectedTag("B"), row 0 stores -1 and draws unselected, row 1
        // matches, stores 1 and clears the request, and row 2 compares against the stored 1 and
        // draws unselected.
        if(selectedTag != null) {
            storage = CacheStore.getInstance(convertView.getContext());
            storage.setSelectedIndex(-1);
        }
        if(selectedTag != null && selectedTag.equals(tags.get(position))) {
            holder.tagView.setBackgroundResource(R.drawable.job_tag_bg_selected);
            holder.tagView.setTextColor(0xffffffff);
            storage = CacheStore.getInstance(convertView.getContext());
            storage.setSelectedIndex(position);
            selectedTag = null;
        } else if(position == CacheStore.getInstance(convertView.getContext()).getSelectedIndex()) {
            holder.tagView.setBackgroundResource(R.drawable.job_tag_bg_selected);
            holder.tagView.setTextColor(0xffffffff);
        } else {
            holder.tagView.setBackgroundResource(R.drawable.job_tag_bg_unselected);
            // Unselected rows get dark grey text, while both selected branches use opaque white.
            holder.tagView.setTextColor(0xff4d4d4d);
        }
        return convertView;
    }

    private class TagViewHolder {
        TextView tagView = null;
    }

}
