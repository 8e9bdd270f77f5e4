package com.zenvidor.hongyan.android.utils;

import android.content.Context;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;

/**
 * 等级、排名对应的图标和颜色资源。
 * 每一级的图标按名字查找（如 level_icon_3），没有这一级的图标时用该类图标的默认图。
 */
public class LevelUtils {

    private static final String GIRL_LEVEL_PREFIX = "level_icon_";
    private static final String USER_LEVEL_PREFIX = "user_level_icon_";
    private static final String QINMI_LEVEL_PREFIX = "qinmi_level_icon_";
    private static final String USER_BADGE_PREFIX = "user_level_badge_";
    private static final String GIRL_BADGE_PREFIX = "girl_level_badge_";

    private LevelUtils() {
    }

    private static int findDrawable(String prefix, int level) {
        Context context = sfApplication.getAppContext();
        if (context == null || level < 0) {
            return 0;
        }
        return context.getResources().getIdentifier(prefix + level, "drawable", context.getPackageName());
    }

    private static int findDrawable(String prefix, int level, int fallback) {
        int res = findDrawable(prefix, level);
        return res != 0 ? res : fallback;
    }

    // ---------------- 美女（主播）等级 ----------------

    public static int getLevelIcon(int level) {
        return findDrawable(GIRL_LEVEL_PREFIX, level, R.drawable.level_icon_default);
    }

    public static int getLevelIconRes(int level) {
        return getLevelIcon(level);
    }

    public static int getGirlLevelIcon(int level) {
        return getLevelIcon(level);
    }

    public static int getAnchorLevelIcon(int level) {
        return getLevelIcon(level);
    }

    // ---------------- 用户等级 ----------------

    public static int getUserLevelIcon(int level) {
        return findDrawable(USER_LEVEL_PREFIX, level, R.drawable.user_level_icon_default);
    }

    /**
     * 明星榜里普通用户的等级图标
     */
    public static int getStarLevelIcon(int level) {
        return getUserLevelIcon(level);
    }

    // ---------------- 亲密度等级 ----------------

    public static int getQinmiLevelIcon(int level) {
        return findDrawable(QINMI_LEVEL_PREFIX, level, R.drawable.qinmi_level_icon_default);
    }

    // ---------------- 勋章（没有对应勋章时为 0） ----------------

    public static int getUserLevelBadge(int level) {
        return findDrawable(USER_BADGE_PREFIX, level);
    }

    public static int getGirlLevelBadge(int level) {
        return findDrawable(GIRL_BADGE_PREFIX, level);
    }

    /**
     * 土豪榜默认角色（用户）的勋章
     */
    public static int getDefaultRoleBadgeRes(int level) {
        return getUserLevelBadge(level);
    }

    /**
     * 土豪榜其他角色（美女）的勋章
     */
    public static int getOtherRoleBadgeRes(int level) {
        return getGirlLevelBadge(level);
    }

    // ---------------- 前三名 ----------------

    /**
     * 排名（从 0 开始）前三名的文字颜色
     */
    public static int getRankColor(int position) {
        switch (position) {
            case 0:
                return R.color.rank_first;
            case 1:
                return R.color.rank_second;
            default:
                return R.color.rank_third;
        }
    }

    /**
     * 排名（从 0 开始）前三名的奖牌图标
     */
    public static int getRankDrawable(int position) {
        switch (position) {
            case 0:
                return R.drawable.rank_first;
            case 1:
                return R.drawable.rank_second;
            default:
                return R.drawable.rank_third;
        }
    }

    public static int getRankIcon(int position) {
        return getRankDrawable(position);
    }
}
