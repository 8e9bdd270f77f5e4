/*
 * Handles clicks on the two tab labels found in the given root view, switching the shared
 * RecommendManager between recommend and new-fish mode and recolouring the labels to show which
 * one is selected. The constructor resolves both colours before bindTabs attaches this listener,
 * so the colours are ready before any click can arrive.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.RecommendManager;

public class TabSwitchListener implements View.OnClickListener {

    private View rootView;
    private Context context;

    private TextView recommendTab;
    private TextView newFishTab;

    private int selectedColor;
    private int normalColor;

    public TabSwitchListener(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        selectedColor = context.getResources().getColor(R.color.new_index_selected);
        normalColor = context.getResources().getColor(R.color.new_index_common_color);

        bindTabs();
    }

    private void bindTabs() {
        recommendTab = (TextView) rootView.findViewById(R.id.tv_recommend);
        newFishTab = (TextView) rootView.findViewById(R.id.tv_new_fish);

        recommendTab.setOnClickListener(this);
        newFishTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mode is set on the manager first, then the labels are recoloured; clicks from any
        // other view id do nothing.
        switch (v.getId()) {
            case R.id.tv_recommend:
                RecommendManager.getInstance().setNewFishMode(false);
                updateTabColors(false);
                break;
            case R.id.tv_new_fish:
                RecommendManager.getInstance().setNewFishMode(true);
                updateTabColors(true);
                break;
        }
    }

    /**
     * Exactly one label gets the selected colour: true highlights the new-fish tab, false
     * highlights the recommend tab.
     */
    private void updateTabColors(boolean newFishMode) {
        if (newFishMode) {
            recommendTab.setTextColor(normalColor);
            newFishTab.setTextColor(selectedColor);
        } else {
            recommendTab.setTextColor(selectedColor);
            newFishTab.setTextColor(normalColor);
        }
    }
}
