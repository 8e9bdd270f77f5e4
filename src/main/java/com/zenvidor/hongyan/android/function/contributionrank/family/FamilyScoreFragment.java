/*
 * Shows a vertical list of family scores for the room whose id comes from the hosting activity's
 * "roomId" intent extra. Once the view exists, it sets up a linear list, the adapter and a
 * bottom-spacing decoration, then starts a ScoreRequest with itself as the callback. A successful
 * list goes straight into the adapter; an error only shows a toast of its first message. The
 * request is cancelled when the view is torn down.
 */
package com.zenvidor.hongyan.android.function.contributionrank.family;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import java.util.List;

/**
 * 家族 家族评分
 */

public class FamilyScoreFragment extends Fragment implements BaseRequest.ResponseCallback<List<FamilyScore>>{
    private RecyclerView recyclerView;
    private FamilyScoreAdapter adapter;
    private String roomId;
    private ScoreRequest scoreRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_score, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id is read from the activity's intent, not from fragment arguments, so this fragment
        // relies on its host activity having been started with that extra; a missing extra leaves
        // roomId null.
        roomId = getActivity().getIntent().getStringExtra("roomId");
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_score);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        adapter = new FamilyScoreAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingDecoration(getContext()));
        // The request holds this fragment as its callback, so it is kept in a field and cancelled
        // in onDestroyView.
        scoreRequest = new ScoreRequest(this);
        scoreRequest.setRoomId(roomId).getRequest();
    }

    @Override
    public void onSuccess(List<FamilyScore> scores) {
        adapter.setScores(scores);
    }

    @Override
    public void onLoadError(ApiError error) {
        ToastUtil.showToast(error.getFirstMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (scoreRequest != null){
            scoreRequest.cancelRequest();
        }
    }


    private class SpacingDecoration extends RecyclerView.ItemDecoration{

        private int padding;

        public SpacingDecoration(Context context){
            padding = context.getResources().getDimensionPixelOffset(R.dimen.family_score_item_padding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom edge gets the dimension offset, so every row, including the last, is
            // followed by the same gap.
            outRect.bottom = padding;
        }
    }
}
