package com.zenvidor.hongyan.android.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.gift.GiftBean;
import com.zenvidor.hongyan.android.function.gift.GiftManager;

/**
 * 加载礼物图标：优先用给出的地址，没有时按礼物 id 从礼物列表里找图标
 */
public class GiftIconLoader {

    private GiftIconLoader() {
    }

    public static void loadGiftIcon(String url, ImageView imageView, int giftId) {
        if (imageView == null) {
            return;
        }
        String iconUrl = url;
        if (TextUtils.isEmpty(iconUrl)) {
            GiftBean gift = GiftManager.getInstance().findGiftById(giftId);
            if (gift != null && gift.getImg() != null) {
                iconUrl = gift.getImg().getImg1();
            }
        }
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.setImageResource(R.drawable.default_img);
        } else {
            ImageLoader.displayImageCached(iconUrl, imageView);
        }
    }
}
