/*
 * A controller that inflates the join-family page for a FamilyActivity. The page has a join button
 * labelled with the family price, a rank link that posts ShowRankEvent, and an invite row that
 * opens RecommendedPersonActivity. bindInvitedUser takes an optional invited user from an Intent,
 * and joinFamily sends that user's uid. Joining goes ahead only while the user's wearable emblem
 * count is under emblemLimit; otherwise a reused limit dialog explains the cap. attach swaps the
 * root into the parent container.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.family.FamilyActivity;
import com.zenvidor.hongyan.android.function.family.FamilyManager;
import com.zenvidor.hongyan.android.function.family.RecommendedPersonActivity;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.onlineuser.OnlineUserBean;
import com.zenvidor.hongyan.android.function.voicechat.event.ShowRankEvent;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;

public class JoinFamilyView implements View.OnClickListener {

    /**
     * The cap checked in joinFamily, also formatted into the limit hint text.
     */
    private final int emblemLimit = 20;

    private FamilyActivity activity;
    private View rootView;
    private ViewGroup parent;

    private FamilyMineInfo info;
    /**
     * Stays null until bindInvitedUser finds a "UserBean" extra. joinFamily sends uid 0 in that
     * case.
     */
    private OnlineUserBean.UserBean invitedUser;
    private TextView rankView;
    private TextView inviteNameView;
    private CircleImageView inviteAvatarView;
    private Button joinButton;
    private LinearLayout inviteLayout;
    private FamilyCountLimitDialog limitDialog;

    public JoinFamilyView(FamilyActivity activity, FamilyMineInfo info, ViewGroup parent) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_join_family, parent, false);
        this.parent = parent;

        rankView = rootView.findViewById(R.id.tv_rank);
        rankView.setOnClickListener(this);
        inviteNameView = rootView.findViewById(R.id.tv_invite_person);
        inviteAvatarView = rootView.findViewById(R.id.iv_invite_person);
        joinButton = rootView.findViewById(R.id.btn_join);
        joinButton.setOnClickListener(this);
        // The price is formatted once, at construction, so later changes to the info do not update
        // the button text.
        joinButton.setText(String.format(activity.getString(R.string.join_family), info.getFamily_price()));
        inviteLayout = rootView.findViewById(R.id.ll_invite);
        inviteLayout.setOnClickListener(this);
        // One dialog instance is created here and reused for every time the limit is hit.
        limitDialog = new FamilyCountLimitDialog(activity);

        // Assigned after the views are set up, so the constructor reads the price from the
        // parameter directly.
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_join:
                joinFamily();
                break;
            case R.id.tv_rank:
                sfApplication.postEvent(new ShowRankEvent());
                break;
            case R.id.ll_invite:
                RecommendedPersonActivity.start(activity, info.getChat_room_id());
                break;
        }
    }

    private void joinFamily() {
        // Example: a count of 19 sends the join request; a count of 20 or more shows the limit
        // dialog instead.
        if (info.getWearable_emblem_count() < emblemLimit) {
            // 0 is sent as the source family id when no emblem is worn.
            int fromFamilyId = info.getWore_emblem() != null ? info.getWore_emblem().getFamily_id() : 0;
            int inviteUid = invitedUser != null ? invitedUser.getUid() : 0;
            FamilyManager.getInstance().joinFamily(info.getFamily_id(), inviteUid, fromFamilyId);

            // Shown straight after the request is issued, without waiting for its result.
            activity.showShutUpDialog();
        } else {
            limitDialog.setHint(String.format(activity.getString(R.string.join_family_limit), emblemLimit));
            limitDialog.show();
        }
    }

    public void attach() {
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        parent.addView(rootView);
    }

    public void bindInvitedUser(Intent intent) {
        // A missing extra leaves any earlier invited user in place. An extra of another
        // Serializable type would throw a ClassCastException at the cast.
        Serializable serializable = intent.getSerializableExtra("UserBean");
        if (serializable != null) {
            invitedUser = (OnlineUserBean.UserBean) serializable;
            inviteNameView.setText(invitedUser.getNickname());
            // The avatar view is made visible only once a user has been bound.
            inviteAvatarView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(invitedUser.getAvatar(), inviteAvatarView);
        }
    }
}
