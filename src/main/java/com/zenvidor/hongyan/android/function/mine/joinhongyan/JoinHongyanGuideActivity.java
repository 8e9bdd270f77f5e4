package com.zenvidor.hongyan.android.function.mine.joinhongyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvidor.hongyan.android.activity.IActivity;

/**
 * 美女入驻的引导页 (JoinGuideFragment), 下一步进入填写资料
 */
public class JoinHongyanGuideActivity extends IActivity implements JoinFlowHost {

    public static void start(Context context) {
        Intent intent = new Intent(context, JoinHongyanGuideActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), new JoinGuideFragment())
                    .commit();
        }
    }

    @Override
    public void onNextStep() {
        JoinHongyanActivity.start(this);
    }
}
