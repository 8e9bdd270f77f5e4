/*
 * Shows beauty-search results in a list and opens a detail screen when a row is tapped. A loader
 * passes each result list to onDataChanged, which stores it and asks the list to redraw. getView
 * then reuses or inflates a row, caching its child views in a GirlViewHolder tag. bindItem fills
 * the row with the nickname (keyword highlighted), tags, intimacy level icon and avatar. The
 * keyword set by setKeyword is read at bind time, so it takes effect on the next redraw.
 */
package com.zenvidor.hongyan.android.function.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlInfoTagLayout;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.utils.TextViewUtil;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

/**
 * 颜值搜索
 */
public class GirlSearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, DataListener<GirlBean> {

    private List<GirlBean> beans;
    private String keyword;
    private Context context;
    private LayoutInflater inflater;

    public GirlSearchAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onDataChanged(List<GirlBean> items) {
        // The list is kept by reference, not copied; a null list makes getCount report zero rows.
        this.beans = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart; onItemClick works from the
        // position instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GirlViewHolder holder = null;
        // A null convertView means there is no recycled row, so a fresh row is inflated and its
        // holder is stored as the tag. Recycled rows read that tag back and skip the findViewById
        // lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_item, parent, false);
            holder = new GirlViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GirlViewHolder) convertView.getTag();
        }
        bindItem(position, holder);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current list are ignored. For example, a tap at position 5 when 5
        // results are shown returns without opening anything.
        if (position < 0 || position >= beans.size()) {
            return;
        }
        // The detail screen is keyed by the result's uid in string form.
        GirlDetailActivity.start(context, beans.get(position).getUidStr());
    }

    public class GirlViewHolder {
        public HeaderView avatar;
        public TextView name;
        GirlInfoTagLayout tagLayout;
        private ImageView honeyLevel;

        public GirlViewHolder(View convertView) {
            avatar = (HeaderView) convertView.findViewById(R.id.head);
            name = (TextView) convertView.findViewById(R.id.name);
            tagLayout = (GirlInfoTagLayout) convertView.findViewById(R.id.info_layout);
            honeyLevel = (ImageView) convertView.findViewById(R.id.honey_level_iv);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private void bindItem(int position, GirlViewHolder holder) {
        GirlBean item = beans.get(position);
        // Null entries are skipped, so such a row keeps whatever the recycled view last displayed.
        if (item != null) {
            String word = item.getNickname();
            holder.name.setText(TextViewUtil.highlightText(context, word, keyword, R.color.title_bar_background));
            holder.tagLayout.bindBean(item);
            LevelIconHelper.setLevelIcon(holder.honeyLevel, item.getQinmi_data());
            holder.avatar.setHeaderUrl(item.getHeader());
            // 1: 颜值场景的边框
            if (item.getU_ext() != null && item.getU_ext().getBiankuang() != null) {
                // The frame is applied only when both the extension object and its frame object
                // exist. Otherwise the avatar keeps any star ranking a recycled row already had.
                holder.avatar.setStarRanking(1,
                        item.getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
            }
        }
    }

    public void clear() {
        // Once cleared, the list is null, so getCount returns 0 and the adapter shows no rows.
        this.inflater = null;
        this.beans = null;
        this.context = null;
    }

}
