/*
 * Process-wide singleton that runs the join, leave and badge-wear requests and turns every result
 * into an event through sfApplication.postEvent. Successes post JoinResult, DropoutResult or
 * BadgeChange, and failures post PositionedEntry tagged with the failing request's index. Each
 * public action cancels a running request of its kind before executing it again with new
 * parameters, so only the latest call reports. Static helpers supply list spacing and a
 * level-to-icon mapping used outside the request flow.
 */
package com.zenvidor.hongyan.android.function.family;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.family.bean.FamilyJoin;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;
import com.zenvidor.hongyan.android.function.family.b.BadgeChange;
import com.zenvidor.hongyan.android.function.family.b.DropoutResult;
import com.zenvidor.hongyan.android.function.family.b.JoinResult;
import com.zenvidor.hongyan.android.function.family.b.PositionedEntry;
import com.zenvidor.hongyan.android.function.family.c.DropoutRequest;
import com.zenvidor.hongyan.android.function.family.c.JoinFamilyRequest;
import com.zenvidor.hongyan.android.function.family.c.WearBadgeRequest;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.ToastUtil;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

public class FamilyManager {

    private static FamilyManager instance;

    /**
     * Static, but assigned only in the constructor, so they exist only after getInstance has been
     * called once; DropoutRequest posts DropoutResult on success.
     */
    private static DropoutRequest familyDetailRequest;
    private static WearBadgeRequest wearBadgeRequest;
    private static JoinFamilyRequest joinFamilyRequest;

    // Failures are posted with the index of the failing request: 0 join, 1 dropout, 2 badge.
    private FamilyManager() {
        joinFamilyRequest = new JoinFamilyRequest(new BaseRequest.ResponseCallback<FamilyJoin>() {
            @Override
            public void onSuccess(FamilyJoin response) {
                sfApplication.postEvent(new JoinResult(response));
            }

            @Override
            public void onFailure(ApiError error) {
                sfApplication.postEvent(new PositionedEntry(0, error));
            }
        });

        familyDetailRequest = new DropoutRequest(new BaseRequest.ResponseCallback<DropoutResult>() {
            @Override
            public void onSuccess(DropoutResult response) {
                sfApplication.postEvent(response);
            }

            @Override
            public void onFailure(ApiError error) {
                sfApplication.postEvent(new PositionedEntry(1, error));
            }
        });

        wearBadgeRequest = new WearBadgeRequest(new BaseRequest.ResponseCallback<BadgeChange>() {
            @Override
            public void onSuccess(BadgeChange response) {
                // A new badge with family_id 0 means none is worn, so the toast reports removal
                // instead of wearing.
                if (response.getNewBadge().getFamily_id() != 0) {
                    ToastUtil.showToast(ResourceUtils.getString(R.string.family_badge_wear));
                } else {
                    ToastUtil.showToast(ResourceUtils.getString(R.string.family_badge_remove));
                }
                sfApplication.postEvent(response);
            }

            @Override
            public void onFailure(ApiError error) {
                sfApplication.postEvent(new PositionedEntry(2, error));
            }
        });
    }

    /**
     * The first call builds the instance and all three requests; later calls reuse them.
     */
    public static FamilyManager getInstance() {
        if (instance == null) {
            instance = new FamilyManager();
        }
        return instance;
    }

    /**
     * Adds a fixed gap under every RecyclerView item, read once from family_item_between.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(Context context) {
            spacing = context.getResources().getDimensionPixelOffset(R.dimen.family_item_between);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = spacing;
        }
    }

    /**
     * Levels 1 to 4 map to icon one, 5 to 10 to two, 11 to 15 to three; any other value, including
     * 0, negatives and levels above 15, falls to icon four. Level 7, for example, gets icon two.
     */
    public static Drawable getLevelIcon(int level, Context context) {
        Drawable levelResource;
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
                levelResource = context.getResources().getDrawable(R.drawable.icon_family_one);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                levelResource = context.getResources().getDrawable(R.drawable.icon_family_two);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                levelResource = context.getResources().getDrawable(R.drawable.icon_family_three);
                break;
            default:
                levelResource = context.getResources().getDrawable(R.drawable.icon_family_four);
                break;
        }
        return levelResource;
    }

    /**
     * FamilyActivity passes the badge to wear first and the current worn emblem second; the result
     * arrives as a BadgeChange or a PositionedEntry with index 2.
     */
    public void wearBadge(FamilyMineInfo.WearingBadge myBadge, FamilyMineInfo.WearingBadge selectBadge) {
        if (wearBadgeRequest.isRunning()) {
            wearBadgeRequest.cancelRequestAndReset();
        }
        wearBadgeRequest.setBadges(myBadge, selectBadge).execute();
    }

    /**
     * Runs the dropout request for the family; it reports as DropoutResult or PositionedEntry
     * index 1.
     */
    public void requestFamilyDetail(int familyId) {
        if (familyDetailRequest.isRunning()) {
            familyDetailRequest.cancelRequestAndReset();
        }
        familyDetailRequest.setFamilyId(familyId).execute();
    }

    /**
     * A repeated join call drops the earlier running one, so only the latest parameters produce a
     * JoinResult or a PositionedEntry index 0.
     */
    public void joinFamily(int familyId, int type, int randomId) {
        if (joinFamilyRequest.isRunning()) {
            joinFamilyRequest.cancelRequestAndReset();
        }
        joinFamilyRequest.setParams(familyId, type, randomId).execute();
    }
}
