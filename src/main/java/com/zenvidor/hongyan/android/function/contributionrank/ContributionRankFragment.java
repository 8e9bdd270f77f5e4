/*
 * Shows a room's contribution ranking. The first three entries fill a fixed podium with avatar,
 * badge, name and amount, and each podium place can be clicked. All later entries go to a
 * RecyclerView through ContributionRankAdapter. When its view is created, the fragment reads the
 * room id from the host Activity's Intent, finds its views and starts a ContributionRankRequest
 * with itself as the callback. onSuccess splits the result between the podium and the list,
 * onLoadError shows a toast, and onDestroyView cancels the request it is holding.
 */
package com.zenvidor.hongyan.android.function.contributionrank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.ImageLoader;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ContributionRankFragment extends Fragment implements BaseRequest.ResponseCallback<ContributionRankBean> {

    private RecyclerView rankList;
    private ContributionRankAdapter adapter;
    private ContributionRankRequest request;
    private CircleImageView topAvatar;
    private CircleImageView secondAvatar;
    private CircleImageView thirdAvatar;
    private ImageView topBadge;
    private ImageView secondBadge;
    private ImageView thirdBadge;
    private TextView topContribution;
    private TextView secondContribution;
    private TextView thirdContribution;
    private TextView topName;
    private TextView secondName;
    private TextView thirdName;
    private String roomId;
    private LinearLayout topContainer;
    private LinearLayout secondContainer;
    private LinearLayout thirdContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contribution_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The room id comes from the Activity's Intent, so the host must carry the roomId extra,
        // as ContributionRankActivity.start and startToFamily write it.
        roomId = getActivity().getIntent().getStringExtra("roomId");
        thirdContainer = (LinearLayout) view.findViewById(R.id.ll_rank_third);
        topContainer = (LinearLayout) view.findViewById(R.id.ll_rank_top);
        secondContainer = (LinearLayout) view.findViewById(R.id.ll_rank_second);
        rankList = (RecyclerView) view.findViewById(R.id.rv_contribution_rank);
        topAvatar = (CircleImageView) view.findViewById(R.id.iv_top);
        secondAvatar = (CircleImageView) view.findViewById(R.id.iv_second);
        thirdAvatar = (CircleImageView) view.findViewById(R.id.iv_third);
        secondBadge = (ImageView) view.findViewById(R.id.iv_sec_badge);
        topBadge = (ImageView) view.findViewById(R.id.iv_top_badge);
        thirdBadge = (ImageView) view.findViewById(R.id.iv_third_badge);
        secondContribution = (TextView) view.findViewById(R.id.tv_sec_contribution);
        topContribution = (TextView) view.findViewById(R.id.tv_top_contribution);
        thirdContribution = (TextView) view.findViewById(R.id.tv_third_contribution);
        topName = (TextView) view.findViewById(R.id.tv_top_name);
        secondName = (TextView) view.findViewById(R.id.tv_sec_name);
        thirdName = (TextView) view.findViewById(R.id.tv_third_name);
        // The adapter is set up before loadRank runs, so onSuccess always has an adapter to fill.
        adapter = new ContributionRankAdapter(getContext());
        rankList.setAdapter(adapter);
        rankList.setLayoutManager(new LinearLayoutManager(getContext()));
        loadRank();
    }

    private void loadRank() {
        // Each load creates a new request and keeps it in a field so that onDestroyView can cancel
        // it.
        request = new ContributionRankRequest(this, roomId);
        request.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The field stays null only if onViewCreated never reached loadRank.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void onSuccess(ContributionRankBean result) {
        // List order decides the placing: index i becomes place i+1. With five entries, indexes 0
        // to 2 fill the podium, and indexes 3 and 4 become adapter rows labeled 4 and 5. With
        // three entries or fewer, the adapter gets an empty list, and any podium slot past the end
        // keeps what its layout already showed.
        List<ContributionRankBean.ContributionRank> rankList = result.getData();
        List<ContributionRankBean.ContributionRank> rankAdapterList = new ArrayList<>();
        for (int i = 0; i < rankList.size(); i++) {
            final ContributionRankBean.ContributionRank rank = rankList.get(i);
            switch (i) {
                case 0:
                    ImageLoader.displayImage(ServerUrls.thumbnailUrl(rank.getAvatar(), 150, 150), topAvatar);
                    // Role and level decide whether this podium badge is shown and which badge set
                    // it uses.
                    setBadge(rank.getRole(),topBadge,rank.getLevel());
                    topName.setText(rank.getNickname());
                    topContribution.setText(String.format(getString(R.string.contribution_price), rank.getConsume()));
                    topContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Here role 1 opens the detail screen, and every other role opens the
                            // user profile. The view's own context is used to start the screen,
                            // not the fragment's.
                            if (1 == rank.getRole()) {
                                GirlDetailActivity.start(v.getContext(), String.valueOf(rank.getUid()));
                            } else {
                                OtherUserActivity.launch(v.getContext(), String.valueOf(rank.getUid()));
                            }
                        }
                    });
                    break;
                case 1:
                    ImageLoader.displayImage(ServerUrls.thumbnailUrl(rank.getAvatar(), 150, 150), secondAvatar);
                    setBadge(rank.getRole(),secondBadge,rank.getLevel());
                    secondName.setText(rank.getNickname());
                    secondContribution.setText(String.format(getString(R.string.contribution_price), rank.getConsume()));
                    secondContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == rank.getRole()) {
                                GirlDetailActivity.start(v.getContext(), String.valueOf(rank.getUid()));
                            } else {
                                OtherUserActivity.launch(v.getContext(), String.valueOf(rank.getUid()));
                            }
                        }
                    });
                    break;
                case 2:
                    ImageLoader.displayImage(ServerUrls.thumbnailUrl(rank.getAvatar(), 150, 150), thirdAvatar);
                    setBadge(rank.getRole(),thirdBadge,rank.getLevel());
                    thirdName.setText(rank.getNickname());
                    thirdContribution.setText(String.format(getString(R.string.contribution_price), rank.getConsume()));
                    thirdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (1 == rank.getRole()) {
                                GirlDetailActivity.start(v.getContext(), String.valueOf(rank.getUid()));
                            } else {
                                OtherUserActivity.launch(v.getContext(), String.valueOf(rank.getUid()));
                            }
                        }
                    });
                    break;
                default:
                    // Everything after the top three goes into the list
                    rankAdapterList.add(rank);
                    break;
            }
        }
        // This runs on every success, even when the list is empty, so the adapter's rows are
        // always replaced by the latest response.
        adapter.setItems(rankAdapterList);
    }

    /**
     * Role 0 shows a user badge only when the level is above 0. Any other role shows a girl badge
     * for any level of 0 or more. When the test fails, the view keeps its current visibility and
     * background: for example, role 0 with level 0 leaves the badge as it was, while role 1 with
     * level 0 shows getGirlLevelBadge(0).
     */
    private void setBadge(int role,ImageView imageview,int level){
        if (role == 0) {
            if (level > 0) {
                imageview.setVisibility(View.VISIBLE);
                imageview.setBackgroundResource(LevelUtils.getUserLevelBadge(level));
            }
        } else {
            if (level >= 0) {
                imageview.setVisibility(View.VISIBLE);
                imageview.setBackgroundResource(LevelUtils.getGirlLevelBadge(level));
            }
        }
    }
    @Override
    public void onLoadError(ApiError error) {
        // The error's string form is shown as a toast, and the podium and list keep whatever they
        // showed before.
        ToastUtil.showToast(error.toString());
    }

}
