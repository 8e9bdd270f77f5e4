/*
 * Shows a list of posts driven by DynamicAdapter, with a button that opens DynamicPostActivity to
 * write a new one. initViews gives the list its layout manager, then initDynamicList attaches the
 * adapter and asks it to load.
 */
package com.zenvidor.hongyan.android.vest;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.view.SimpleActionBar;

public class CheckstatusDynamicFragment extends BaseFragment {
    private View rootView;
    private SimpleActionBar actionBar;
    private RecyclerView dynamicList;
    private CardView addDynamicButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, as in the recommend fragment.
        rootView = inflater.inflate(R.layout.fragment_checkstatus_dynamic,null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views must be found first, because initDynamicList uses dynamicList.
        initViews();
        initDynamicList();
    }
    private void initViews(){
        actionBar = (SimpleActionBar)rootView.findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.tab_dynamic));
        actionBar.hideBackButton();
        dynamicList = (RecyclerView)rootView.findViewById(R.id.dynamic_list);
        dynamicList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addDynamicButton = (CardView)rootView.findViewById(R.id.btn_add_dynamic);
        addDynamicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity serves as the Context, so this relies on the fragment still being
                // attached when the button is clicked.
                DynamicPostActivity.start(getActivity());
            }
        });
    }
    private void initDynamicList(){
        DynamicAdapter adapter = new DynamicAdapter(getContext());
        // The adapter is attached before loadData, so loaded items can be shown through it.
        dynamicList.setAdapter(adapter);
        adapter.loadData();
    }
}
