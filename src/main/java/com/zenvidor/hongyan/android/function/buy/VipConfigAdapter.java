/*
 * Feeds the SVIP purchase options of a VIPConfigKlBean to a list view, one row per entry of
 * getSvip_config. setConfig swaps the bean and asks the list to redraw, after which getView marks
 * a row as chosen by enabling its content layout. It compares the row index with the index kept in
 * CacheStore and falls back to the bean's default index while nothing is stored. Each row also
 * shows a duration label, an HTML day price and a formatted price.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.prefs.CacheStore;
import com.zenvidor.hongyan.android.utils.ResourceUtils;

public class VipConfigAdapter extends BaseAdapter {

    private Context context;
    /**
     * Null until setConfig is called; getCount reports zero rows while it or its option list is
     * null.
     */
    private VIPConfigKlBean config;

    public VipConfigAdapter(Context context) {
        this.context = context;
    }

    public void setConfig(VIPConfigKlBean config) {
        this.config = config;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return config != null ? (config.getSvip_config() != null ? config.getSvip_config().size() : 0) : 0;
    }

    @Override
    public Object getItem(int position) {
        return config.getSvip_config().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipConfigAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.purchase_dialog_item, null);
            holder = new VipConfigAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VipConfigAdapter.ViewHolder) convertView.getTag();
        }

        if (position == CacheStore.getInstance(context).getSelectedIndex()) {
            holder.contentLayout.setEnabled(true);
        } else {
            holder.contentLayout.setEnabled(false);
        }

        // A stored index of -1 means nothing is chosen yet, so the default row, or the single row
        // when there is only one, is enabled. Example: with default 1, stored -1 and three rows,
        // row 1 is enabled; with stored 2, only row 2 is.
        if ((position == config.getDefault_selected_index() || config.getSvip_config().size() == 1)
                && CacheStore.getInstance(context).getSelectedIndex() == -1) {
            holder.contentLayout.setEnabled(true);
        } else {
            if (position == CacheStore.getInstance(context).getSelectedIndex()) {
                holder.contentLayout.setEnabled(true);
            } else {
                holder.contentLayout.setEnabled(false);
            }
        }
        //根据是否有设置赠送费修改位置
        VIPConfigKlBean.SvipConfigBean bean = config.getSvip_config().get(position);
        // Both branches set every margin because a recycled row keeps the layout params of its
        // previous use; with no songhuafei text the icon is hidden and the content keeps only its
        // right margin.
        if (TextUtils.isEmpty(bean.getSonghuafei())) {
            holder.songhuafeiIcon.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams()).setMargins(0, 0, ResourceUtils.getDimensionPixelSize
                    (R.dimen.vip_dialog_songhuafei_icon_margin), 0);
        } else {
            holder.songhuafeiIcon.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) holder.contentLayout.getLayoutParams()).setMargins(0, ResourceUtils
                            .getDimensionPixelSize
                                    (R.dimen.vip_dialog_songhuafei_icon_margin), ResourceUtils.getDimensionPixelSize
                            (R.dimen.vip_dialog_songhuafei_icon_margin), 0);
        }
        // A forever_vip of 1 picks the fixed forever label; any other value formats the month
        // count into the month description.
        String text = bean.getForever_vip() == 1 ? ResourceUtils.getString(R.string.str_vip_forever) : context.getString(R
                .string.str_vip_month_desc2, bean.getMonth());
        SpannableString sp = new SpannableString(text);
        // The size is 16 in dip units because the second argument is true; size and black colour
        // both span the whole label.
        sp.setSpan(new AbsoluteSizeSpan(16, true), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.moneyText.setText(sp);
        // day_price is parsed as HTML, so tags in it render as styling.
        holder.descText.setText(Html.fromHtml(bean.getDay_price()));
        holder.priceText.setText(context.getString(R.string.str_vip_price_desc, bean.getShow_money()));

        return convertView;
    }

    /**
     * Caches the row's child views and is stored as the view's tag, so a recycled row skips the
     * lookups.
     */
    public class ViewHolder {
        TextView moneyText;
        TextView descText;
        TextView priceText;
        ImageView songhuafeiIcon;
        RelativeLayout contentLayout;

        public ViewHolder(View view) {
            moneyText = (TextView) view.findViewById(R.id.tv_money);
            songhuafeiIcon = (ImageView) view.findViewById(R.id.iv_songhuafei);
            descText = (TextView) view.findViewById(R.id.tv_item_desc);
            contentLayout = (RelativeLayout) view.findViewById(R.id.content_rl);
            priceText = (TextView) view.findViewById(R.id.price_tv);
        }
    }

}
