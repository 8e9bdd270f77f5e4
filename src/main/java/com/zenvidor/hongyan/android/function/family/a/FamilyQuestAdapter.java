/*
 * Lists family quests in a RecyclerView, showing each quest's name and tip text and laying a
 * completion marker over finished ones. setQuests swaps in a new list and redraws all rows; the
 * adapter has no click handling or listener.
 */
package com.zenvidor.hongyan.android.function.family.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;

import java.util.ArrayList;
import java.util.List;

public class FamilyQuestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<FamilyMineInfo.FamilyQuest> quests;

    public FamilyQuestAdapter(Context context) {
        this.context = context;
        quests = new ArrayList<>();
    }

    /**
     * Stores the list by reference. A null list would fail in getItemCount.
     */
    public void setQuests(List<FamilyMineInfo.FamilyQuest> quests) {
        this.quests = quests;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_quest, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestViewHolder questHolder = (QuestViewHolder) holder;
        FamilyMineInfo.FamilyQuest quest = quests.get(position);
        questHolder.detailText.setText(quest.getMission_tips());
        questHolder.nameText.setText(quest.getMission_name());
        // Both branches are needed because holders are recycled: without the GONE branch, a row
        // reused from a completed quest would keep its marker. Only is_complete equal to 1 counts
        // as done.
        if (quest.getIs_complete() == 1) {
            questHolder.completeLayout.setVisibility(View.VISIBLE);
        } else {
            questHolder.completeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return quests.size();
    }

    /**
     * Private holder that looks up the three views once for each inflated row.
     */
    private class QuestViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        private TextView detailText;
        private FrameLayout completeLayout;

        public QuestViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_quest);
            detailText = (TextView) itemView.findViewById(R.id.tv_detail);
            completeLayout = (FrameLayout) itemView.findViewById(R.id.fl_complete);
        }
    }
}
