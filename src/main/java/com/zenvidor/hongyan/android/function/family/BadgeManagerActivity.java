/*
 * Screen where the user chooses which family badge to wear and can leave families they have
 * joined. It receives a FamilyMineInfo through the "info" intent extra, which start builds, draws
 * the worn-badge header from it, and loads the joined-family list into FamilyJoinedAdapter. Wear
 * and quit actions first show a blocking progress dialog, then go to FamilyManager or
 * QuitFamilyDialog. Their outcomes arrive in the onEventMainThread handlers, which dismiss the
 * dialog, update mineInfo and the adapter's items in place, and redraw the header. mineInfo is the
 * shared state that every path reads and mutates.
 */
package com.zenvidor.hongyan.android.function.family;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.common.ServerUrls;
import com.zenvidor.hongyan.android.function.family.a.FamilyJoinedAdapter;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.family.b.PositionedEntry;
import com.zenvidor.hongyan.android.function.family.b.DropoutResult;
import com.zenvidor.hongyan.android.function.family.bean.FamilyJoined;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.family.c.FamilyEmblemListRequest;
import com.zenvidor.hongyan.android.function.family.view.BadgeLevelView;
import com.zenvidor.hongyan.android.function.family.view.QuitFamilyDialog;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;
import com.zenvidor.hongyan.android.utils.request.ApiError;

import java.util.List;

/**
 * 徽章管理
 */
public class BadgeManagerActivity extends IActivity implements View.OnClickListener {

    private TextView titleText;
    private BadgeLevelView levelView;
    private CheckBox selectCheckBox;
    private ImageView questionIcon;
    private ImageView closeIcon;
    private RecyclerView joinedList;
    private QuitFamilyDialog familyDialog;
    private ProgressDialog progressDialog;
    private FamilyJoinedAdapter adapter;
    private FamilyEmblemListRequest loader;
    private FamilyMineInfo mineInfo;

    private LinearLayout containerLayout;

    private RelativeLayout titleLayout;
    private LinearLayout badgeLayout;

    /**
     * onCreate reads the object back under this same "info" key, and the header and all the event
     * handlers work on it.
     */
    public static void start(Context context, FamilyMineInfo info) {
        Intent intent = new Intent(context, BadgeManagerActivity.class);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_badge_manager);

        // This must run before initViews and refreshBadge: refreshBadge reads it, and the click
        // listeners read the field when they fire.
        mineInfo = (FamilyMineInfo) getIntent().getSerializableExtra("info");

        initViews();
        // initViews has to come first because refreshBadge writes into the views it looks up.
        refreshBadge(mineInfo);

        showShutUpDialog();
    }

    private void initViews() {
        // The dialog cannot be cancelled by the user; it stays until an event handler or onDestroy
        // dismisses it.
        progressDialog = new ProgressDialog(this, R.style.common_dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setProgress(100);
        progressDialog.setCancelable(false);

        questionIcon = (ImageView) findViewById(R.id.iv_question);
        questionIcon.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_badge_title);
        titleText.setOnClickListener(this);

        joinedList = (RecyclerView) findViewById(R.id.recycler_joined_family);

        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        badgeLayout = (LinearLayout) findViewById(R.id.ll_badge);
        levelView = (BadgeLevelView) findViewById(R.id.tv_badge_level);
        selectCheckBox = (CheckBox) findViewById(R.id.cb_select);
        // A checked box means no badge is worn (see refreshBadge). Tapping asks FamilyManager to
        // wear nothing in place of the current badge, and the outcome is handled in the event
        // methods below.
        selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                FamilyManager.getInstance()
                        .wearBadge(null, mineInfo.getWore_emblem());
            }
        });

        familyDialog = new QuitFamilyDialog(this, this);

        adapter = new FamilyJoinedAdapter(this, new FamilyJoinedAdapter.OnJoinedActionListener() {
            @Override
            public void onWearChanged(FamilyJoined familyJoined, int position, boolean wearing) {
                showProgress();

                // Only the id and name are set here. The level shown afterwards comes from the
                // adapter's item in the BadgeChange handler.
                FamilyMineInfo.WearingBadge badge = new FamilyMineInfo.WearingBadge();
                badge.setFamily_id(familyJoined.getFamily_id());
                badge.setFamily_name(familyJoined.getFamily_name());

                // In both branches the current worn badge goes along as the old badge; unticking
                // passes null as the new one.
                if (wearing) { // 佩戴
                    FamilyManager.getInstance()
                            .wearBadge(badge, mineInfo.getWore_emblem());
                } else {
                    FamilyManager.getInstance()
                            .wearBadge(null, mineInfo.getWore_emblem());
                }
            }

            @Override
            public void onQuit(FamilyJoined familyJoined, int position) {
                // 退出
                if (familyDialog.isShowing()) familyDialog.dismiss();
                // An open dialog is dismissed first so that it is re-prepared for the newly chosen
                // family before it shows again.
                familyDialog.prepare(familyJoined.getFamily_id());
                familyDialog.show();
            }
        });
        joinedList.setLayoutManager(new LinearLayoutManager(this));
        joinedList.setAdapter(adapter);
        joinedList.addItemDecoration(new FamilyManager.SpaceItemDecoration(this));

        adjustContainerHeight();
    }

    /**
     * Requests the joined-family emblem list and, on success, replaces the adapter's data; on
     * failure only a toast appears and the current list stays. Each call creates a new request and
     * overwrites loader, so onDestroy cancels only the latest one.
     */
    public void showShutUpDialog() {
        loader = new FamilyEmblemListRequest(
                new BaseRequest.ResponseCallback<List<FamilyJoined>>() {

                    @Override
                    public void onSuccess(List<FamilyJoined> response) {
                        adapter.setFamilies(response);
                    }

                    @Override
                    public void onLoadError(ApiError error) {
                        ToastUtil.showToast(error.getFirstMessage());
                    }
                });
        loader.getRequest();
    }

    /**
     * A worn badge with a positive family id shows the title and the level view and unchecks the
     * box. Otherwise the box is checked, the level view is hidden, and the title shows either the
     * wearable count formatted into badge_can_wear or family_current_no, both rendered as HTML.
     * For example, worn id 0 with a wearable count of 2 gives a checked box and the badge_can_wear
     * text filled with 2. Id 0 is also the value the event handlers write to clear a badge.
     */
    public void refreshBadge(FamilyMineInfo mineInfo) {
        FamilyMineInfo.WearingBadge badge = mineInfo.getWore_emblem();
        if (badge != null && badge.getFamily_id() > 0) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(R.string.my_wearing_badge);
            titleText.setTextColor(getResources().getColor(R.color.family_text_ori));

            levelView.setVisibility(View.VISIBLE);
            levelView.setBadge(badge.getFamily_name(), badge.getLevel());
            selectCheckBox.setChecked(false);
        } else { // 不佩戴徽章
            selectCheckBox.setChecked(true);

            if (mineInfo.getWearable_emblem_count() > 0) { // 存在可佩戴的徽章
                titleText.setVisibility(View.VISIBLE);
                titleText.setTextColor(getResources().getColor(R.color.no_family_tips));
                titleText.setText(Html.fromHtml(String.format(getString(R.string.badge_can_wear), mineInfo.getWearable_emblem_count())));
                levelView.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(Html.fromHtml(getString(R.string.family_current_no)));
                titleText.setTextColor(getResources().getColor(R.color.family_text_ori));
                levelView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tv_leave case only opens the progress dialog; this activity registers itself as the
        // click listener of QuitFamilyDialog as well as its own icons.
        switch (v.getId()) {
            case R.id.iv_question:
                WebviewActivity.start(this, ServerUrls.webUrl("wfsm"));
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_leave:
                showProgress();
                break;
        }
    }

    /**
     * 设置容器的最小高度
     */
    private void adjustContainerHeight() {
        // The calculation is posted so it runs after layout, when the title and badge heights have
        // been measured; before that, getHeight returns 0. For example, 400 − 48 − 10 − 80 gives a
        // minimum height of 262 px.
        containerLayout.post(new Runnable() {
            @Override
            public void run() {
                int minHeight = getResources().getDimensionPixelOffset(R.dimen.family_window_height)
                        - titleLayout.getHeight() - getResources().getDimensionPixelOffset(R.dimen.margin_10)
                        - badgeLayout.getHeight();
                containerLayout.setMinimumHeight(minHeight);
            }
        });
    }

    /**
     * A failed family action shows the server's first message and releases the blocking progress
     * dialog.
     */
    public void onEventMainThread(PositionedEntry event) {
        ToastUtil.showToast(event.payload.getFirstMessage());
        if (progressDialog.isShowing()) progressDialog.dismiss();
    }

    /**
     * 退出家族成功
     */
    public void onEventMainThread(DropoutResult event) {
        if (progressDialog.isShowing()) progressDialog.dismiss();
        if (familyDialog.isShowing()) familyDialog.dismiss();

        // The wearable count goes down by one but never below 0.
        if (mineInfo.getWearable_emblem_count() > 0) {
            mineInfo.setWearable_emblem_count(mineInfo.getWearable_emblem_count() - 1); // 可佩戴的徽章数-1
        }

        // If the quit family is the one being worn, the worn badge is cleared in place so that
        // refreshBadge falls into its no-badge branch. The list is then fetched again, because the
        // quit family is no longer in it.
        if (mineInfo.getWore_emblem() != null && event.getFamilyId() == mineInfo.getWore_emblem().getFamily_id()) {
            mineInfo.getWore_emblem().setFamily_id(0);
            mineInfo.getWore_emblem().setFamily_name("");
            mineInfo.getWore_emblem().setLevel(0);
        }
        refreshBadge(mineInfo);
        showShutUpDialog();
    }

    /**
     * 佩戴变化
     */
    public void onEventMainThread(BadgeChange event) {
        if (progressDialog.isShowing()) progressDialog.dismiss();

        // Either badge may be null; its id then becomes 0, the same value the code uses for no
        // badge.
        int newWearId = event.getNewBadge() == null ? 0 : event.getNewBadge().getFamily_id();
        int oldWearId = event.getOldBadge() == null ? 0 : event.getOldBadge().getFamily_id();

        FamilyJoined oldFamily = adapter.findByFamilyId(oldWearId);
        FamilyJoined newFamily = adapter.findByFamilyId(newWearId);
        // The wear flags are changed directly on the adapter's items; notifyDataChanged at the end
        // makes the list redraw them.
        if (oldFamily != null) oldFamily.setIs_wore(0); // 移除佩戴状态
        // The new badge's id, name and level are copied into the existing worn-badge object in
        // mineInfo rather than replacing that object.
        if (newFamily != null) {
            newFamily.setIs_wore(1);

            // 更新mineInfo的佩戴徽章信息
            if (mineInfo.getWore_emblem() == null) mineInfo.setWore_emblem(new FamilyMineInfo.WearingBadge());
            mineInfo.getWore_emblem().setFamily_id(newFamily.getFamily_id());
            mineInfo.getWore_emblem().setFamily_name(newFamily.getFamily_name());
            mineInfo.getWore_emblem().setLevel(newFamily.getLevel());
            refreshBadge(mineInfo);
        } else {
            // 更新mineInfo的佩戴徽章信息
            if (mineInfo.getWore_emblem() != null) {
                mineInfo.getWore_emblem().setFamily_id(0);
                mineInfo.getWore_emblem().setFamily_name("");
                mineInfo.getWore_emblem().setLevel(0);
            }
            refreshBadge(mineInfo);
        }

        // 通知数据变更
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns whether it opened the dialog. It skips opening when the dialog is already showing,
     * so repeated taps do not stack dialogs.
     */
    public boolean showProgress() {
        boolean isshow = false;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            isshow = true;
        }
        return isshow;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last list request and dismisses both dialogs, which would otherwise still be
        // attached to this activity's window.
        loader.cancelRequest();
        familyDialog.dismiss();
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
