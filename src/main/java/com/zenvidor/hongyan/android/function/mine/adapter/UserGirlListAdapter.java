/*
 * Feeds a RecyclerView with user rows built from a list of UserGirlBean that arrives through
 * onDataChanged. Each bind sets the avatar, nickname and a "new" badge, then follows one of four
 * paths picked by the adapter's mode (1 or any other value) and the row's role (0 or any other
 * value). These paths decide the VIP mark, the star ranking, the level icon, the identity badges
 * and the honey icon. The row tag holds the position, and the click listener uses it to look the
 * bean up in the current list. setTargetUid controls when the "new" badge may appear, and
 * release() clears the context and the list.
 */
package com.zenvidor.hongyan.android.function.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.badge.LevelIconHelper;
import com.zenvidor.hongyan.android.common.DebouncedClickListener;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.UserGirlBean;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.view.HeaderView;

import java.util.List;

public class UserGirlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<UserGirlBean> {

    private Context context;
    private List<UserGirlBean> girls = null;
    /**
     * Fixed at construction; onBindViewHolder compares it only against 1, so every other value
     * takes the same second path.
     */
    private int mode;
    private int currentPosition;
    /**
     * The "new" badge is shown only when this equals the signed-in account's uid; while it is
     * null, the equals check is false and the badge stays hidden.
     */
    private String targetUid;

    public void setTargetUid(String targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void onDataChanged(List<UserGirlBean> data) {
        girls = data;
        // Forces a full rebind because the field now points at a different list.
        notifyDataSetChanged();
    }

    public UserGirlListAdapter(int mode) {
        this.context = sfApplication.getAppContext();
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_usergirl_list_item, null);
        UserGirlViewHolder holder = new UserGirlViewHolder(itemView);
        return holder;
    }

    /**
     * Shared by every row; it reads the position stored in the tag and resolves it against
     * whatever list girls holds at click time.
     */
    private View.OnClickListener itemClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            UserGirlBean user = girls.get((Integer) v.getTag());
            // Hides the row's "new" badge as soon as the row is tapped, before the next screen
            // opens.
            v.findViewById(R.id.iv_new).setVisibility(View.GONE);
            // Role 0 opens OtherUserActivity and role 1 opens GirlDetailActivity, both with the
            // uid as a string; any other role only hides the badge.
            if (user.getRole() == 0) {
                OtherUserActivity.launch(v.getContext(), String.valueOf(user.getU_id()));
            } else if (user.getRole() == 1) {
                GirlDetailActivity.start(v.getContext(), String.valueOf(user.getU_id()));
            }


        }
    };

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        currentPosition = position;
        ((UserGirlViewHolder) holder).header.setHeaderUrl(girls.get(position).getHeader());
        ((UserGirlViewHolder) holder).nicknameView.setText(girls.get(position).getNickname());
        ((UserGirlViewHolder) holder).itemView.setTag(position);
        ((UserGirlViewHolder) holder).itemView.setOnClickListener(itemClickListener);
        ((UserGirlViewHolder) holder).nicknameView.setText(girls.get(position).getNickname());
        // Both branches set the badge's visibility, so a recycled row never keeps the badge from
        // the row it showed before.
        if (girls.get(position).getIf_new() == 1 && AccountManager.getInstance().getAccountInfo().getUid().equals(targetUid)) {
            ((UserGirlViewHolder) holder).newView.setVisibility(View.VISIBLE);
        } else {
            ((UserGirlViewHolder) holder).newView.setVisibility(View.GONE);
        }
        // Mode 1 shows the level icon and the honey icon for role 0 rows; any other mode instead
        // decides the honey icon by the signed-in account's gender.
        if (mode == 1) {
            if (girls.get(position).getRole() == 0) {
                if (girls.get(position).getSvip() == 1) {
                    ((UserGirlViewHolder) holder).header.setIsVip(true);
                } else {
                    ((UserGirlViewHolder) holder).header.setIsVip(false);
                }
                // For role 0 the ranking uses 0 and the user frame value; when getU_ext() or its
                // getBiankuang() is missing, it is reset with -1, -1 so a recycled header drops
                // its old ranking.
                if (girls.get(position).getU_ext() != null) {
                    if (girls.get(position).getU_ext().getBiankuang() != null) {
                        ((UserGirlViewHolder) holder).header.setStarRanking(0, girls.get(position).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
                    } else {
                        ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                    }
                } else {
                    ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                }
                // The level icon appears only for a level above 0, and LevelUtils maps the level
                // to its drawable; a level of 0 or less hides it.
                if (girls.get(position).getLevel() > 0) {
                    ((UserGirlViewHolder) holder).levelView.setVisibility(View.VISIBLE);
                    ((UserGirlViewHolder) holder).levelView.setImageResource(LevelUtils.getLevelIconRes(girls.get(position).getLevel()));
                } else {
                    ((UserGirlViewHolder) holder).levelView.setVisibility(View.GONE);
                }

                // Status 3 on either the car record or the ID card makes the identity strip
                // visible; the check at the end of this block hides the strip again when neither
                // badge ended up visible.
                if ((girls.get(position).getCar_id() != null && girls.get(position).getCar_id().getStatus() == 3) || (girls.get(position).getId_card() != null && girls.get(position).getId_card().getStatus() == 3)) {
                    ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.VISIBLE);
                }
                if (girls.get(position).getCar_id() != null && girls.get(position).getCar_id().getStatus() == 3) {
                    ((UserGirlViewHolder) holder).carView.setVisibility(View.VISIBLE);
                } else {
                    ((UserGirlViewHolder) holder).carView.setVisibility(View.GONE);
                }

                if (girls.get(position).getId_card() != null && girls.get(position).getId_card().getStatus() == 3) {
                    ((UserGirlViewHolder) holder).idAuthView.setVisibility(View.VISIBLE);
                } else {
                    ((UserGirlViewHolder) holder).idAuthView.setVisibility(View.GONE);
                }
                // Runs after both badges are decided, so the strip is visible exactly when at
                // least one badge is visible, whatever a recycled row showed before.
                if (((UserGirlViewHolder) holder).idAuthView.getVisibility() == View.GONE && ((UserGirlViewHolder) holder).carView.getVisibility() == View.GONE) {
                    ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.GONE);
                }

                ((UserGirlViewHolder) holder).honeyView.setVisibility(View.VISIBLE);
                LevelIconHelper.setLevelIcon(((UserGirlViewHolder) holder).honeyView, girls.get(position).getQinmi_data());
            } else {
                ((UserGirlViewHolder) holder).levelView.setVisibility(View.GONE);
                ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.GONE);


                if (girls.get(position).getSvip() == 1) {
                    ((UserGirlViewHolder) holder).header.setIsVip(true);
                } else {
                    ((UserGirlViewHolder) holder).header.setIsVip(false);
                }
                // Other roles use 1 and the beauty frame value for the ranking, and -1, -1 when
                // the frame data is missing.
                if (girls.get(position).getU_ext() != null) {
                    if (girls.get(position).getU_ext().getBiankuang() != null)
                        ((UserGirlViewHolder) holder).header.setStarRanking(1, girls.get(position).getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
                    else {
                        ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                    }
                } else {
                    ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                }


                ((UserGirlViewHolder) holder).honeyView.setVisibility(View.GONE);
            }
        } else {
            // Outside mode 1, role 0 rows set the same VIP mark and ranking as in mode 1, with
            // level 0 for the ranking.
            if (girls.get(position).getRole() == 0) {
                if (girls.get(position).getSvip() == 1) {
                    ((UserGirlViewHolder) holder).header.setIsVip(true);
                } else {
                    ((UserGirlViewHolder) holder).header.setIsVip(false);
                }
                if (girls.get(position).getU_ext() != null) {
                    if (girls.get(position).getU_ext().getBiankuang() != null) {
                        ((UserGirlViewHolder) holder).header.setStarRanking(0, girls.get(position).getU_ext().getBiankuang().getUser_star_beauty_biankuang());
                    } else {
                        ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                    }
                } else {
                    ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                }
                // In this mode both branches leave the level icon hidden; the drawable is still
                // set when the level is above 0.
                if (girls.get(position).getLevel() > 0) {
                    ((UserGirlViewHolder) holder).levelView.setVisibility(View.GONE);
                    ((UserGirlViewHolder) holder).levelView.setImageResource(LevelUtils.getLevelIconRes(girls.get(position).getLevel()));
                } else {
                    ((UserGirlViewHolder) holder).levelView.setVisibility(View.GONE);
                }
                ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.VISIBLE);
                if (girls.get(position).getCar_id() != null && girls.get(position).getCar_id().getStatus() == 3) {
                    ((UserGirlViewHolder) holder).carView.setVisibility(View.VISIBLE);
                } else {
                    ((UserGirlViewHolder) holder).carView.setVisibility(View.GONE);
                }

                if (girls.get(position).getId_card() != null && girls.get(position).getId_card().getStatus() == 3) {
                    ((UserGirlViewHolder) holder).idAuthView.setVisibility(View.VISIBLE);
                } else {
                    ((UserGirlViewHolder) holder).idAuthView.setVisibility(View.GONE);
                }
                if (((UserGirlViewHolder) holder).idAuthView.getVisibility() == View.GONE && ((UserGirlViewHolder) holder).carView.getVisibility() == View.GONE) {
                    ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.GONE);
                }

                // For role 0 rows in this mode, the honey icon appears only when the signed-in
                // account is not male.
                if (AccountManager.getInstance().isMale()) {
                    ((UserGirlViewHolder) holder).honeyView.setVisibility(View.GONE);
                } else {
                    ((UserGirlViewHolder) holder).honeyView.setVisibility(View.VISIBLE);
                    LevelIconHelper.setLevelIcon(((UserGirlViewHolder) holder).honeyView, girls.get(position).getQinmi_data());
                }

            } else {
                ((UserGirlViewHolder) holder).levelView.setVisibility(View.GONE);
                if (girls.get(position).getSvip() == 1) {
                    ((UserGirlViewHolder) holder).header.setIsVip(true);
                } else {
                    ((UserGirlViewHolder) holder).header.setIsVip(false);
                }
                if (girls.get(position).getU_ext() != null) {
                    if (girls.get(position).getU_ext().getBiankuang() != null) {
                        ((UserGirlViewHolder) holder).header.setStarRanking(1, girls.get(position).getU_ext().getBiankuang().getBeauty_star_beauty_biankuang());
                    } else {
                        ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                    }
                } else {
                    ((UserGirlViewHolder) holder).header.setStarRanking(-1, -1);
                }
                ((UserGirlViewHolder) holder).identityLayout.setVisibility(View.GONE);
                // This is the reverse of the role 0 rule: here the honey icon appears only when
                // the signed-in account is male.
                if (!AccountManager.getInstance().isMale()) {
                    ((UserGirlViewHolder) holder).honeyView.setVisibility(View.GONE);
                } else {
                    ((UserGirlViewHolder) holder).honeyView.setVisibility(View.VISIBLE);
                    LevelIconHelper.setLevelIcon(((UserGirlViewHolder) holder).honeyView, girls.get(position).getQinmi_data());
                }
            }
        }


    }

    @Override
    public int getItemCount() {
        return girls != null ? girls.size() : 0;
    }

    /**
     * Afterwards getItemCount returns 0 until onDataChanged supplies a list again.
     */
    public void release() {
        context = null;
        girls = null;
    }

    /**
     * Holds every child view the bind paths toggle, looked up once per inflated row; newView is
     * the same iv_new view the click listener hides.
     */
    public class UserGirlViewHolder extends RecyclerView.ViewHolder {

        HeaderView header;
        ImageView levelView;
        TextView nicknameView;
        ImageView honeyView;
        LinearLayout identityLayout;
        ImageView carView;
        ImageView idAuthView;
        ImageView newView;

        public UserGirlViewHolder(View v) {
            super(v);
            header = (HeaderView) v.findViewById(R.id.civ_header);
            levelView = (ImageView) v.findViewById(R.id.iv_level);
            nicknameView = (TextView) v.findViewById(R.id.tv_nickname);
            honeyView = (ImageView) v.findViewById(R.id.iv_honey);
            identityLayout = (LinearLayout) v.findViewById(R.id.ll_uesr_identity);
            carView = (ImageView) v.findViewById(R.id.iv_car);
            idAuthView = (ImageView) v.findViewById(R.id.iv_idAuth);
            newView = (ImageView) v.findViewById(R.id.iv_new);
        }
    }
}
