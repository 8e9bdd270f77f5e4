/*
 * Shows a level badge in an ImageView, picking the drawable from LevelUtils by an integer level,
 * which can also be read from a QinmiData bean.
 */
package com.zenvidor.hongyan.android.badge;

import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import com.zenvidor.hongyan.android.utils.LevelUtils;

public class LevelIconHelper {
    public static void setLevelIcon(ImageView levelImg, QinmiData beauty) {
        // A null bean leaves the view's visibility and image untouched.
        if (beauty != null) {
            setLevelIcon(levelImg, beauty.getLevel());
        }
    }

    public static void setLevelIcon(ImageView levelImg, int level) {
        levelImg.setVisibility(View.VISIBLE);
        levelImg.setImageResource(LevelUtils.getLevelIcon(level));
    }
}
