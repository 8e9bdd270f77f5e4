/*
 * Shows one family's page and lets the user wear its badge, with the page content depending on
 * whether they belong to the family. start packs familyId and chatRoomId into the intent, onCreate
 * reads them back, builds the views and fetches FamilyMineInfo, and each successful load stores it
 * in mineInfo and rebuilds the badge area and the lower container. Clicking the equip button hands
 * the work to FamilyManager and shows a blocking spinner. The onEventMainThread handlers, typed to
 * the events FamilyManager posts plus ShowRankEvent, dismiss that spinner and mostly reload the
 * page. mineInfo is the shared state: only the load callback writes it, and clicks and handlers
 * read it.
 */
package com.zenvidor.hongyan.android.function.family;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.contributionrank.ContributionRankActivity;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo.WearingBadge;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.family.b.DropoutResult;
import com.zenvidor.hongyan.android.function.family.b.JoinResult;
import com.zenvidor.hongyan.android.function.family.b.PositionedEntry;
import com.zenvidor.hongyan.android.function.family.c.FamilyInfoRequest;
import com.zenvidor.hongyan.android.function.family.view.BadgeLevelView;
import com.zenvidor.hongyan.android.function.family.view.ChargeDialog;
import com.zenvidor.hongyan.android.function.family.view.DailyQuestView;
import com.zenvidor.hongyan.android.function.family.view.JoinFamilyView;
import com.zenvidor.hongyan.android.function.family.view.WearBadgeDialog;
import com.zenvidor.hongyan.android.function.voicechat.event.ShowRankEvent;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class FamilyActivity extends IActivity implements View.OnClickListener {

    /**
     * Defaults to 0 when the launching intent carries no "familyId" extra.
     */
    private int familyId;
    private String chatRoomId;
    private ImageView questionIcon;
    private ImageView closeButton;
    private ImageView titleIcon;
    private TextView badgeTitle;
    private BadgeLevelView badgeLevelView;
    private TextView manageBadgeButton;
    private LinearLayout familyDetailLayout;
    private ImageView familyIcon;
    private TextView currentFamilyText;
    private TextView familyLevelText;
    private TextView familyMemberCountText;
    private TextView equipBadgeButton;
    private ImageView memberBlackButton;
    /**
     * At most one load is kept: loadFamilyInfo cancels the previous request before replacing it,
     * so a slow earlier response cannot overwrite a newer one.
     */
    private FamilyInfoRequest familyRequest;
    private FrameLayout changeContainer;
    /**
     * Stays null until the first successful load; only the manage-badge click checks for that.
     */
    private FamilyMineInfo mineInfo;
    /**
     * Both container views are recreated on every successful load and attach into changeContainer;
     * onActivityResult ignores results while either is still null.
     */
    private DailyQuestView badgeWearer;
    private JoinFamilyView familyCardView;
    private ChargeDialog tipDialog;
    private WearBadgeDialog joinDialog;
    private LinearLayout badgeLayout;
    private ProgressDialog progressDialog;
    private BadgeLevelView badgeView;
    private RelativeLayout titleLayout;

    /**
     * The extra keys here must match the ones onCreate reads, or the page loads family 0 with a
     * null chat room.
     */
    public static void start(Context context, int familyId, String chatId) {
        Intent intent = new Intent(context, FamilyActivity.class);
        intent.putExtra("familyId", familyId);
        intent.putExtra("chatRoomId", chatId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family);
        familyId = getIntent().getIntExtra("familyId", 0);
        chatRoomId = getIntent().getStringExtra("chatRoomId");
        initViews();
        loadFamilyInfo(familyId);
    }

    private void initViews() {
        // Not cancelable, so the spinner shown by showShutUpDialog closes only from an event
        // handler or onDestroy.
        progressDialog = new ProgressDialog(this, R.style.common_dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(100);
        progressDialog.setCancelable(false);

        questionIcon = (ImageView) findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleIcon = (ImageView) findViewById(R.id.iv_title);
        titleIcon.setOnClickListener(this);
        badgeTitle = (TextView) findViewById(R.id.tv_badge_title);
        badgeTitle.setOnClickListener(this);
        badgeLevelView = (BadgeLevelView) findViewById(R.id.tv_badge_level);
        badgeLevelView.setOnClickListener(this);
        manageBadgeButton = (TextView) findViewById(R.id.tv_manage_badge);
        manageBadgeButton.setOnClickListener(this);
        familyDetailLayout = (LinearLayout) findViewById(R.id.ll_family_detail);
        familyDetailLayout.setOnClickListener(this);
        familyIcon = (ImageView) findViewById(R.id.iv_family_icon);
        familyIcon.setOnClickListener(this);
        memberBlackButton = (ImageView) findViewById(R.id.iv_member_black);
        memberBlackButton.setOnClickListener(this);
        currentFamilyText = (TextView) findViewById(R.id.tv_current_family);
        currentFamilyText.setOnClickListener(this);
        familyLevelText = (TextView) findViewById(R.id.tv_family_level);
        familyLevelText.setOnClickListener(this);
        familyMemberCountText = (TextView) findViewById(R.id.tv_family_member_count);
        familyMemberCountText.setOnClickListener(this);
        equipBadgeButton = (TextView) findViewById(R.id.tv_equip_badge);
        equipBadgeButton.setOnClickListener(this);
        changeContainer = (FrameLayout) findViewById(R.id.fl_change_container);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        badgeView = (BadgeLevelView) findViewById(R.id.badge);
        // Both dialogs are built once and reused for every event; onDestroy dismisses them.
        joinDialog = new WearBadgeDialog(this);
        tipDialog = new ChargeDialog(this);
        badgeLayout = (LinearLayout) findViewById(R.id.ll_badge);

        // Called last because the posted runnable reads heights of views found above.
        adjustContainerHeight();
    }

    private void loadFamilyInfo(int familyId) {
        if (familyRequest != null) {
            familyRequest.cancelRequest();
        }
        familyRequest = new FamilyInfoRequest(new BaseRequest.ResponseCallback<FamilyMineInfo>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(FamilyMineInfo response) {
                // Every success replaces mineInfo and builds new container views from this
                // response, so later clicks and events see the latest data.
                mineInfo = response;
                badgeWearer = new DailyQuestView(FamilyActivity.this, response, changeContainer);
                familyCardView = new JoinFamilyView(FamilyActivity.this, response, changeContainer);
                WearingBadge mine = response.getWore_emblem();

                ImageLoader.getInstance().displayImage(response.getFamily_avatar(), familyIcon);
                familyMemberCountText.setText(response.getFamily_member_count() + "");
                // Three badge-area cases: no worn badge (null or family_id 0) with wearable badges
                // shows a prompt and the manage button; no wearable badges shows the no-family
                // text without it; a worn badge shows its family name and level.
                if (mine == null || mine.getFamily_id() == 0) {
                    if (response.getWearable_emblem_count() > 0) {
                        badgeTitle.setVisibility(View.VISIBLE);
                        badgeTitle.setTextColor(getResources().getColor(R.color.no_family_tips));
                        // The wearable count is formatted into an HTML string resource, so a count
                        // of 3 appears inside the styled prompt text.
                        badgeTitle.setText(Html.fromHtml(String.format(getString(R.string.badge_can_wear),
                                response.getWearable_emblem_count())));
                        badgeLevelView.setVisibility(View.GONE);
                        manageBadgeButton.setVisibility(View.VISIBLE);
                    } else {
                        badgeTitle.setVisibility(View.VISIBLE);
                        badgeTitle.setText(Html.fromHtml(getString(R.string.family_current_no)));
                        badgeTitle.setTextColor(getResources().getColor(R.color.family_text_ori));
                        badgeLevelView.setVisibility(View.GONE);
                        manageBadgeButton.setVisibility(View.GONE);
                    }
                } else {
                    badgeTitle.setVisibility(View.VISIBLE);
                    badgeTitle.setText(R.string.my_wearing_badge);
                    badgeTitle.setTextColor(getResources().getColor(R.color.family_text_ori));
                    badgeLevelView.setVisibility(View.VISIBLE);
                    badgeLevelView.setBadge(mine.getFamily_name(), mine.getLevel());
                    manageBadgeButton.setVisibility(View.VISIBLE);
                }
                // is_member == 1 picks the member layout: equip button state from is_wore, the
                // family badge, and badgeWearer in the container; otherwise the family name label
                // and familyCardView.
                if (response.getIs_member() == 1) {
                    equipBadgeButton.setVisibility(View.VISIBLE);
                    if (response.getIs_wore() == 1) {
                        setBadgeButtonState(true, equipBadgeButton);
                    } else {
                        setBadgeButtonState(false, equipBadgeButton);
                    }
                    badgeWearer.attach();
                    // mineInfo is the response just stored above, so this reads the same data.
                    badgeView.setBadge(mineInfo.getFamily_name(), mineInfo.getFamily_level());
                    badgeView.setVisibility(View.VISIBLE);
                    familyLevelText.setVisibility(View.GONE);
                } else {
                    badgeView.setVisibility(View.GONE);
                    familyLevelText.setText(response.getFamily_name());
                    familyLevelText.setBackgroundResource(R.drawable.bg_family);
                    familyLevelText.setVisibility(View.VISIBLE);
                    equipBadgeButton.setVisibility(View.GONE);
                    familyCardView.attach();
                }
            }

            @Override
            public void onFailure(ApiError error) {
                // A failed load only shows a toast; views from an earlier success stay as they
                // were.
                ToastUtil.showToast(error.getFirstMessage());
            }
        });
        // The chat room id from the intent is sent with every load, including reloads after
        // events.
        familyRequest.setParams(familyId, chatRoomId).execute();
    }

    /**
     * Once equipped, the button is disabled so the same badge cannot be worn again until a reload
     * with is_wore 0 re-enables it.
     */
    private void setBadgeButtonState(boolean equiped, TextView equipBadge) {
        if (equiped) {
            equipBadge.setTextColor(getResources().getColor(R.color.family_badge_equipped));
            equipBadge.setText(getString(R.string.badge_equipped));
            equipBadge.setEnabled(false);
        } else {
            equipBadge.setTextColor(getResources().getColor(R.color.family_badge_equip));
            equipBadge.setText(getString(R.string.badge_equip));
            equipBadge.setEnabled(true);
        }
    }

    private void adjustContainerHeight() {
        // post queues the work on the view's message queue, so it runs after layout and getHeight
        // returns measured sizes instead of 0.
        changeContainer.post(new Runnable() {
            @Override
            public void run() {
                int windowHeight = getResources().getDimensionPixelOffset(R.dimen.family_window_height);
                int titleHeight = titleLayout.getHeight();
                int detailHeight = familyDetailLayout.getHeight();
                int badgeHeight = badgeLayout.getHeight();
                int between = getResources().getDimensionPixelOffset(R.dimen.margin_10);
                // Remaining space below the fixed sections, e.g. window 600 minus title 50, badge
                // 80, margin 10 and detail 120 gives a minimum height of 340 pixels.
                int setupHeight = windowHeight - titleHeight - badgeHeight - between - detailHeight;
                changeContainer.setMinimumHeight(setupHeight);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_question:
                // Opens the help page in the in-app web view.
                WebviewActivity.start(this, ServerUrls.webUrl("wfsm"));
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_manage_badge:
                if (mineInfo != null) {
                    BadgeManagerActivity.start(this, mineInfo);
                }
                break;
            case R.id.tv_equip_badge:
                // Builds the badge to wear from the family on this page and passes the currently
                // worn emblem as the second argument; the spinner then waits for a BadgeChange or
                // failure event.
                WearingBadge badge = new WearingBadge();
                badge.setFamily_id(mineInfo.getFamily_id());
                badge.setFamily_name(mineInfo.getFamily_name());
                FamilyManager.getInstance().wearBadge(badge, mineInfo.getWore_emblem());
                showShutUpDialog();
                break;
            default:
                break;
        }
    }

    /**
     * position tells which FamilyManager request failed: 0 join, 1 dropout, 2 badge. A join
     * failure with code 2 opens tipDialog, other join failures show nothing, and the other two
     * toast the server message.
     */
    public void onEventMainThread(PositionedEntry entry) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (entry.position) {
            case 0:
                if (entry.payload.getFirstCode() == 2) {
                    tipDialog.show();
                }
                break;
            default:
                ToastUtil.showToast(entry.payload.getFirstMessage());
                break;
        }
    }

    /**
     * Opens the contribution rank for this family's chat room and closes the page.
     */
    public void onEventMainThread(ShowRankEvent entry) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ContributionRankActivity.startToFamily(this, mineInfo.getChat_room_id());
        finish();
    }

    public void onEventMainThread(DropoutResult dropoutResult) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // After leaving, the same family is reloaded so the page switches to its non-member
        // layout.
        loadFamilyInfo(mineInfo.getFamily_id());
    }

    /**
     * On joining: toasts the price from mineInfo and attaches badgeWearer. It then offers, in
     * joinDialog, to swap the worn emblem for the new family's badge, and reloads the page.
     */
    public void onEventMainThread(JoinResult joinResult) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ToastUtil.showToast(String.format(getString(R.string.family_join_coin),
                mineInfo.getFamily_price()));
        badgeWearer.attach();
        WearingBadge newBadge = new WearingBadge();
        newBadge.setFamily_id(joinResult.getJoin().getFamily_id());
        newBadge.setFamily_name(joinResult.getJoin().getFamily_name());
        joinDialog.bind(joinResult.getJoin().getFamily_avatar(),
                joinResult.getJoin().getFamily_name(),
                joinResult.getJoin().getGreet_msg(),
                newBadge,
                mineInfo.getWore_emblem());
        joinDialog.show();
        loadFamilyInfo(mineInfo.getFamily_id());
    }

    public void onEventMainThread(BadgeChange badgeChange) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A badge change may come from joinDialog's offer, so it is closed before the reload.
        if (joinDialog.isShowing()) {
            joinDialog.dismiss();
        }
        loadFamilyInfo(mineInfo.getFamily_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is forwarded regardless of request code, including the user picked
        // in RecommendedPersonActivity; both views receive the same data.
        if (resultCode != RESULT_OK) return;
        if (badgeWearer == null || familyCardView == null) return;
        badgeWearer.handleIntent(data);
        familyCardView.bindInvitedUser(data);
    }

    /**
     * Returns true only when this call newly shows the spinner; false if it was already up.
     */
    public boolean showShutUpDialog() {
        boolean shown = false;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            shown = true;
        }
        return shown;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending load and dismisses all three dialogs as the page goes away.
        if (familyRequest != null) {
            familyRequest.cancelRequest();
        }
        joinDialog.dismiss();
        tipDialog.dismiss();
        progressDialog.dismiss();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
