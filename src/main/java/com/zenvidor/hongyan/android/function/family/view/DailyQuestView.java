/*
 * A controller, not a View, that inflates the daily-quest layout for a FamilyActivity. It fills
 * that layout from a FamilyMineInfo: family score, family ranking, and the mission list shown in a
 * RecyclerView. The constructor binds once, and bindInfo can be called again with fresher data.
 * attach puts the inflated root into the parent container, replacing whatever was there. The rank
 * text posts a ShowRankEvent through sfApplication.postEvent.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.family.FamilyActivity;
import com.zenvidor.hongyan.android.function.family.FamilyManager;
import com.zenvidor.hongyan.android.function.family.a.FamilyQuestAdapter;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.voicechat.event.ShowRankEvent;

public class DailyQuestView implements View.OnClickListener {

    private FamilyActivity activity;
    private View rootView;
    private ViewGroup parent;

    /**
     * Set only in the constructor. bindInfo does not update this field.
     */
    private FamilyMineInfo info;
    private TextView rankView;
    private TextView contributionView;
    private TextView myRankView;
    private RecyclerView questList;
    private FamilyQuestAdapter questAdapter;

    public DailyQuestView(FamilyActivity activity, FamilyMineInfo info, ViewGroup parent) {
        this.activity = activity;
        // Inflated with attachToRoot false, so the parent only supplies layout params. The view
        // joins the parent only through attach.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_daily_quest, parent, false);
        this.info = info;
        this.parent = parent;

        questList = rootView.findViewById(R.id.recycler_quest);
        myRankView = rootView.findViewById(R.id.tv_my_family_rank);
        contributionView = rootView.findViewById(R.id.tv_family_contribution);
        rankView = rootView.findViewById(R.id.tv_rank);
        rankView.setOnClickListener(this);

        questList.setLayoutManager(new LinearLayoutManager(activity));
        questAdapter = new FamilyQuestAdapter(activity);
        questList.setAdapter(questAdapter);
        questList.addItemDecoration(new FamilyManager.SpaceItemDecoration(activity));

        bindInfo(info);
    }

    public void bindInfo(FamilyMineInfo info) {
        // Both string resources are format patterns. They are filled with the family score and the
        // family ranking respectively.
        contributionView.setText(String.format(activity.getString(R.string.family_contribution),
                info.getFamily_score()));
        myRankView.setText(String.format(activity.getString(R.string.my_family_rank),
                info.getFamily_ranking()));
        // Hands the info's mission list to the adapter on every bind.
        questAdapter.setQuests(info.getMissions());
    }

    public void attach() {
        // Clears the container so this page is its only child. If rootView is already there, it is
        // removed and added again.
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        parent.addView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rank:
                sfApplication.postEvent(new ShowRankEvent());
                break;
        }
    }

    public void handleIntent(Intent intent) {

    }
}
