/*
 * Binds a list of profit entries to RecyclerView rows. Each row has four text slots. When a bottom
 * text is empty it is hidden, and its top text is centred vertically in its place. setData swaps
 * the whole data object and redraws the list, and an optional listener receives the tapped entry.
 */
package com.zenvidor.hongyan.android.function.buy;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.buy.bean.MyProfitChildItemBean;
import com.zenvidor.hongyan.android.function.buy.bean.MyProfitSingleItemBean;

public class MyProfitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts as an empty bean, so getItemCount works before any setData call.
     */
    private MyProfitChildItemBean profitData = new MyProfitChildItemBean();
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, MyProfitSingleItemBean itemBean);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder is the only place holders are built.
        bindItem((ProfitItemHolder) holder, position);
    }

    /**
     * 加载条目布局并创建对应的 Holder。
     */
    public ProfitItemHolder createItemHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Inflating with a null parent drops the layout_ attributes on the item's root, so the
        // RecyclerView supplies default row layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.myprofit_childlist_item, null);
        return new ProfitItemHolder(view);
    }

    public void bindItem(final ProfitItemHolder holder, final int position) {
        // Returns early only when the holder is null and the list is empty at the same time; any
        // other case goes on to bind.
        if (holder == null && profitData.getDatasSingleItemBeanListSize() == 0) {
            return;
        }

        // The listener captures the bind-time position and looks up that entry when tapped.
        if (itemClickListener != null) {
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, profitData.getDatasSingleItemBeanList().get(position));
                }
            });
        }

        holder.rightTopText.setText(profitData.getDatasSingleItemBeanList().get(position).getRightTopStr());
        holder.leftTopText.setText(profitData.getDatasSingleItemBeanList().get(position).getLeftTopStr());

        // Both branches set visibility and the centring rule, because a recycled holder still
        // carries the previous row's state. Passing 0 to addRule removes CENTER_VERTICAL, so the
        // top text sits above the shown bottom text.
        if (profitData.getDatasSingleItemBeanList().get(position).getRightBottomStr() != null &&
                !profitData.getDatasSingleItemBeanList().get(position).getRightBottomStr().equals("")) {
            holder.rightBottomText.setText(profitData.getDatasSingleItemBeanList().get(position).getRightBottomStr());
            holder.rightBottomText.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rightTopText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            holder.rightTopText.setLayoutParams(params);
        } else {
            holder.rightBottomText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.rightTopText.getLayoutParams();
            // Without a bottom text, the top text is centred vertically to fill the row.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.rightTopText.setLayoutParams(params);
        }

        // Uses the same show-or-centre rule as the right column, applied to the left texts.
        if (profitData.getDatasSingleItemBeanList().get(position).getLeftBottomStr() != null &&
                !profitData.getDatasSingleItemBeanList().get(position).getLeftBottomStr().equals("")) {
            holder.leftBottomText.setText(profitData.getDatasSingleItemBeanList().get(position).getLeftBottomStr());
            holder.leftBottomText.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.leftTopText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            holder.leftTopText.setLayoutParams(params);
        } else {
            holder.leftBottomText.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.leftTopText.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.leftTopText.setLayoutParams(params);
        }
    }

    @Override
    public int getItemCount() {
        // The row count equals the size of the current bean's item list.
        return profitData.getDatasSingleItemBeanListSize();
    }

    public void setData(MyProfitChildItemBean data) {
        if (profitData == null) {
            profitData = new MyProfitChildItemBean();
        }
        // The passed object replaces the current data whatever the null check did, and the whole
        // list redraws.
        this.profitData = data;
        notifyDataSetChanged();
    }


    /**
     * Caches the container and the four text views so that binding does no lookups.
     */
    class ProfitItemHolder extends RecyclerView.ViewHolder {
        private TextView rightTopText;
        private TextView leftTopText;
        private TextView rightBottomText;
        private TextView leftBottomText;
        private RelativeLayout container;

        public ProfitItemHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl_container);
            rightTopText = (TextView) view.findViewById(R.id.right_top_tv);
            leftTopText = (TextView) view.findViewById(R.id.left_top_tv);
            rightBottomText = (TextView) view.findViewById(R.id.right_bottom_tv);
            leftBottomText = (TextView) view.findViewById(R.id.left_bottom_tv);

        }
    }
}
