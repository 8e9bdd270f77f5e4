/*
 * A FrameLayout that inflates the badge layout into itself and shows a tag text and a level number
 * over a background chosen by level. Both constructors run init(), which caches the three child
 * views so that setBadge can update them afterwards.
 */
package com.zenvidor.hongyan.android.function.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.family.FamilyManager;

public class BadgeLevelView extends FrameLayout {

    private TextView tagView;
    private TextView levelView;
    private LinearLayout rootLayout;

    public BadgeLevelView(Context context) {
        super(context);
        init();
    }

    public BadgeLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_badge, this);
        tagView = (TextView) findViewById(R.id.tv_tag);
        levelView = (TextView) findViewById(R.id.tv_level);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
    }

    /**
     * For a level above zero, the background comes from FamilyManager.getLevelIcon and both texts
     * are set. For zero or a negative level, only the background switches to bg_family, and the
     * text views keep whatever they showed before.
     */
    public void setBadge(String tag, int level) {
        if (level > 0) {
            rootLayout.setBackground(FamilyManager.getLevelIcon(level, getContext()));
            levelView.setText("" + level);
            tagView.setText(tag);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg_family);
        }
    }
}
