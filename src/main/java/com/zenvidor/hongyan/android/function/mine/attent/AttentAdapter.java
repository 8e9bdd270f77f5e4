/*
 * Binds a list of user rows to list item views and redraws whenever a new list arrives through
 * onDataChanged. getView reuses row views through a holder kept in each view's tag, then fills
 * avatar, nickname and badges. The badges depend on the row's role and on whether the signed-in
 * account isUser. The list is shared by reference: getList hands out the same object, so a caller
 * that edits it and calls notifyDataSetChanged changes what is shown. release drops both the
 * context and the list.
 */
package com.zenvidor.hongyan.android.function.mine.attent;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.UserGirlBean;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

public class AttentAdapter extends BaseAdapter implements DataListener<UserGirlBean> {

    /**
     * Null until the first onDataChanged; getCount reports 0 for null, so the list shows as empty
     * before any data arrives.
     */
    private List<UserGirlBean> data = null;
    private Context context;

    /**
     * Created once per inflated row and stored as the row's tag, so findViewById runs only when a
     * row is first inflated, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        HeaderView headerView;
        ImageView levelIcon;
        TextView nicknameText;
        ImageView honeyIcon;
        LinearLayout identityLayout;
        ImageView carIcon;
        ImageView idAuthIcon;
        ImageView vipIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            headerView = (HeaderView) itemView.findViewById(R.id.civ_header);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            honeyIcon = (ImageView)itemView.findViewById(R.id.iv_honey);
            identityLayout = (LinearLayout) itemView.findViewById(R.id.ll_uesr_identity);
            carIcon = (ImageView) itemView.findViewById(R.id.iv_car);
            idAuthIcon = (ImageView) itemView.findViewById(R.id.iv_idAuth);
            vipIcon = (ImageView)itemView.findViewById(R.id.iv_vip);
        }
    }

    public AttentAdapter(Context context) {
        this.context = context;
    }

    public List<UserGirlBean> getList() {
        return data;
    }

    @Override
    public void onDataChanged(List<UserGirlBean> list) {
        // Stores the caller's list itself, not a copy, so later edits by the owner are visible
        // after the next notifyDataSetChanged.
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so after a row is removed every following row gets a new id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row that needs inflating; otherwise the holder saved in
        // the tag on first inflation is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_usergirl_list_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.headerView.setHeaderUrl(data.get(position).getHeader());
        holder.nicknameText.setText(data.get(position).getNickname());
        holder.nicknameText.setText(data.get(position).getNickname());
        // Role 0 rows show the level icon, the VIP state and border index 0, and may show the
        // identity icons. All other roles hide these and use border index 1. The honey icon works
        // the opposite way in the two branches: for role 0 it shows only when the account is not
        // isUser, for other roles only when it is.
        if((data.get(position).getRole() == 0)){//男人
            if(AccountManager.getInstance().isUser()){
                // Each branch sets every view's visibility itself, because a recycled row still
                // holds the state of the item it showed before.
                holder.honeyIcon.setVisibility(View.GONE);
            } else{
                holder.honeyIcon.setVisibility(View.VISIBLE);
                LevelIconHelper.setLevelIcon(holder.honeyIcon, data.get(position).getQinmi_data());
            }
            if(data.get(position).getSvip()==1){
                holder.headerView.setIsVip(true);
            }else {
                holder.headerView.setIsVip(false);
            }
            holder.levelIcon.setVisibility(View.VISIBLE);
            holder.headerView.setBorder(0,data.get(position).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
            holder.levelIcon.setImageResource(LevelUtils.getLevelIconRes(data.get(position).getLevel()));

            // The identity row shows if either the car or the id card has status 3. Example: car
            // status 3 with a null id card gives a visible layout, a visible car icon and a hidden
            // id icon.
            if((data.get(position).getCar_id() != null && data.get(position).getCar_id().getStatus() == 3) || (data.get(position).getId_card() != null && data.get(position).getId_card().getStatus() == 3)){
                holder.identityLayout.setVisibility(View.VISIBLE);
            } else {
                holder.identityLayout.setVisibility(View.GONE);
            }
            if(data.get(position).getCar_id() != null && data.get(position).getCar_id().getStatus() == 3){
                holder.carIcon.setVisibility(View.VISIBLE);
            }else {
                holder.carIcon.setVisibility(View.GONE);
            }
            if(data.get(position).getId_card() != null && data.get(position).getId_card().getStatus() == 3){
                holder.idAuthIcon.setVisibility(View.VISIBLE);
            } else{
                holder.idAuthIcon.setVisibility(View.GONE);
            }
        } else{
            holder.levelIcon.setVisibility(View.GONE);
            holder.headerView.setIsVip(false);
            holder.headerView.setBorder(1,data.get(position).getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
            holder.identityLayout.setVisibility(View.GONE);
            holder.carIcon.setVisibility(View.GONE);
            holder.idAuthIcon.setVisibility(View.GONE);
            if(AccountManager.getInstance().isUser()){
                holder.honeyIcon.setVisibility(View.VISIBLE);
                LevelIconHelper.setLevelIcon(holder.honeyIcon, data.get(position).getQinmi_data());
            }else {
                holder.honeyIcon.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Called from the activity's onDestroy. After this getCount returns 0, and no row may be
     * bound, because inflating needs the context.
     */
    public void release() {
        this.context = null;
        this.data = null;
    }
}
