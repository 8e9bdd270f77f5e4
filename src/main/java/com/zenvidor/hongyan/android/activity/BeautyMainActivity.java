package com.zenvidor.hongyan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.message.MessageFragment;
import com.zenvidor.hongyan.android.function.mine.BeautyMineFragment;
import com.zenvidor.hongyan.android.function.recommend.BeautyRecommendFragment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 女用户主页面：底部 Tab（推荐、消息、我的）切换各页面
 */
public class BeautyMainActivity extends IActivity {

    private static final int TAB_RECOMMEND = 0;
    private static final int TAB_MESSAGE = 1;

    private MainTabBar tabBar;

    public static void start(Context context) {
        Intent intent = new Intent(context, BeautyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_beauty_main);

        List<MainTabBar.Tab> tabs = new ArrayList<>();
        tabs.add(new MainTabBar.Tab(R.string.tab_recommend, BeautyRecommendFragment.class));
        tabs.add(new MainTabBar.Tab(R.string.title_message, MessageFragment.class));
        tabs.add(new MainTabBar.Tab(R.string.title_mine, BeautyMineFragment.class));
        tabBar = new MainTabBar(this, (LinearLayout) findViewById(R.id.main_tab_bar), R.id.main_content, tabs);
        tabBar.restore(savedInstanceState, TAB_RECOMMEND);

        RongListenerRegistry.setUnreadCountListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                tabBar.setBadge(TAB_MESSAGE, count);
            }
        });

        // 点开的消息通知（isNotify）打开会话
        Intent intent = getIntent();
        if (intent.getBooleanExtra("isNotify", false) && !intent.getBooleanExtra("isExtentionMessage", false)) {
            intent.removeExtra("isNotify");
            sfApplication.getInstance().openConversation(this, Conversation.ConversationType.PRIVATE,
                    intent.getStringExtra("targetId"), intent.getStringExtra("title"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabBar != null) {
            tabBar.setForeground(true);
        }
        if (RongIM.getInstance() == null) {
            return;
        }
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM};
        RongIM.getInstance().getUnreadCount(types, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (tabBar != null) {
                    tabBar.setBadge(TAB_MESSAGE, count == null ? 0 : count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabBar != null) {
            tabBar.setForeground(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tabBar != null) {
            tabBar.saveState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        RongListenerRegistry.setUnreadCountListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 返回键不退出主页面，退到后台保持消息连接
        moveTaskToBack(true);
    }

}
