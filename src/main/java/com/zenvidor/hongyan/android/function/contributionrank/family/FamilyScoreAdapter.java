/*
 * Renders the family score ranking as rows that each show a rank mark, a name, a family badge and
 * a score. setScores takes the list from the request, pads it with placeholder entries up to three
 * so the top three slots always show, and refreshes everything. Binding lays a row out by its
 * position: the first three rows show a medal drawable in a small box with no text, and later rows
 * show the 1-based rank number in a wider box with no drawable.
 */
package com.zenvidor.hongyan.android.function.contributionrank.family;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.view.BadgeLevelView;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 家族 家族评分
 */

public class FamilyScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<FamilyScore> scores;

    private Context context;
    public FamilyScoreAdapter(Context context){
        this.context=context;
        scores = new ArrayList<>();
    }

    /**
     * The given list is kept and padded in place, not copied, so the placeholders end up in the
     * caller's list. Example: two scores give x = 1, so one entry named with the rank_empty string
     * is appended and three rows show. Placeholders set only a nickname.
     */
    public void setScores(List<FamilyScore> scores) {
        this.scores = scores;
        //假如家族不足3个，补齐
        if (scores.size() < 3){
            int x = 3 - scores.size();
            for (int i = 0; i < x; i++) {
                FamilyScore familyScore = new FamilyScore();
                familyScore.setNickname(context.getResources().getString(R.string.rank_empty));
                this.scores.add(familyScore);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_family_score,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreViewHolder viewHolder = (ScoreViewHolder)holder;
        FamilyScore info = scores.get(position);

        Drawable drawable = getRankDrawable(position);
        // New LayoutParams are built on every bind because rows are recycled, and top-three rows
        // and later rows need different widths and margins. A reused view would otherwise keep the
        // size from its previous position.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = DensityUtils.dpToPx(22);
        layoutParams.bottomMargin = DensityUtils.dpToPx(8);
        layoutParams.topMargin = DensityUtils.dpToPx(8);
        // Example: position 0 gets the icon_score_one drawable, empty text and a 17dp box with
        // 6.5dp side margins. Position 3 gets the text "4", a null background and a 30dp box with
        // no side margins.
        if (position < 3){
            viewHolder.rankText.setText("");
            layoutParams.width = DensityUtils.dpToPx(17);
            layoutParams.leftMargin = DensityUtils.dpToPx(6.5f);
            layoutParams.rightMargin = DensityUtils.dpToPx(6.5f);
        }else{
            viewHolder.rankText.setText(position + 1 + "");
            layoutParams.width = DensityUtils.dpToPx(30);
            layoutParams.leftMargin = DensityUtils.dpToPx(0);
            layoutParams.rightMargin = DensityUtils.dpToPx(0);
        }
        viewHolder.rankText.setLayoutParams(layoutParams);

        viewHolder.rankText.setBackground(drawable);
        viewHolder.nameText.setText(info.getNickname());
        // A family id of 0 hides the badge; any other id fills the badge with the family name and
        // level.
        if (info.getFamily_id() == 0){
            viewHolder.badgeView.setVisibility(View.GONE);
        }else{
            viewHolder.badgeView.setVisibility(View.VISIBLE);
            viewHolder.badgeView.setBadge(info.getFamily_name(), info.getLevel());
        }
        viewHolder.scoreText.setText("" + info.getScore());
    }

    /**
     * Maps positions 0, 1 and 2 to the three medal drawables. Any other position returns null, and
     * passing null to setBackground clears a medal left by an earlier bind.
     */
    private Drawable getRankDrawable(int position) {
        Drawable rankDrawable = null;
        switch (position){
            case 0:
                rankDrawable = context.getResources().getDrawable(R.drawable.icon_score_one);
                break;
            case 1:
                rankDrawable = context.getResources().getDrawable(R.drawable.icon_score_two);
                break;
            case 2:
                rankDrawable = context.getResources().getDrawable(R.drawable.icon_score_three);
                break;
            default:
                break;
        }
        return rankDrawable;
    }

    @Override
    public int getItemCount() {
        return scores.size();
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    private class ScoreViewHolder extends RecyclerView.ViewHolder{

        public TextView rankText;
        public TextView nameText;
        public TextView scoreText;
        public BadgeLevelView badgeView;

        public ScoreViewHolder(View itemView) {
            super(itemView);
            rankText = (TextView)itemView.findViewById(R.id.tv_no);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            scoreText = (TextView)itemView.findViewById(R.id.tv_score);
            badgeView = (BadgeLevelView) itemView.findViewById(R.id.ll_badge);
        }
    }

}
