/*
 * Maps a zero-based star level to one of three star drawables and shows it, or hides the view when
 * the level has no drawable.
 */
package com.zenvidor.hongyan.android.badge;

import android.view.View;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;

public class StarIconHelper {
    private static final int[] beautyStarIcons = new int[]{
            R.drawable.beauty_star_1,
            R.drawable.beauty_star_2,
            R.drawable.beauty_star_3,
    };
    private static final int[] userStarIcons = new int[]{
            R.drawable.user_star_1,
            R.drawable.user_star_2,
            R.drawable.user_star_3,
    };

    public static void setStarIcon(int level, ImageView starImg) {
        // Only levels 0 to 2 are in range; level 3 or -1, for example, sets the view GONE instead
        // of indexing past the array.
        if (level >= 0 && level < beautyStarIcons.length) {
            starImg.setVisibility(View.VISIBLE);
            starImg.setImageResource(beautyStarIcons[level]);

        } else {
            starImg.setVisibility(View.GONE);
        }
    }
}
