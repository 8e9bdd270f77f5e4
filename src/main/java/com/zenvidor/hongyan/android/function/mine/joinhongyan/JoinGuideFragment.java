/*
 * Shows the introduction page of the join flow and, when its next button is tapped, asks the
 * hosting activity to advance through JoinFlowHost.onNextStep.
 */
package com.zenvidor.hongyan.android.function.mine.joinhongyan;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;

public class JoinGuideFragment extends BaseFragment {

    private JoinFlowHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With this check, host stays null when the activity does not implement JoinFlowHost, and
        // the next button then does nothing instead of the fragment failing on attach.
        if (activity instanceof JoinFlowHost) {
            host = (JoinFlowHost) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_join_guide, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.findViewById(R.id.next_step_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (host != null) {
                    host.onNextStep();
                }
            }
        });
    }
}
