package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.content.Context;

/**
 * 明星美女礼物榜的列表 (每一行为一对美女和送礼人), 即 StarBeautyRankAdapter
 */
public class GiftRankingAdapter extends StarBeautyRankAdapter {

    public GiftRankingAdapter(Context context) {
        super(context);
    }
}
