package com.zenvidor.hongyan.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.RongListenerRegistry;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.AppConfigManager;
import com.zenvidor.hongyan.android.common.AppUpdateChecker;
import com.zenvidor.hongyan.android.common.bean.HangupEvent;
import com.zenvidor.hongyan.android.common.bean.TabSwitchEvent;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.live.LiveChatFragment;
import com.zenvidor.hongyan.android.function.message.MessageFragment;
import com.zenvidor.hongyan.android.function.message.bean.CountBean;
import com.zenvidor.hongyan.android.function.message.bean.ExtentionValue;
import com.zenvidor.hongyan.android.function.message.bean.MessageHolder;
import com.zenvidor.hongyan.android.function.message.bean.MessageStatusBean;
import com.zenvidor.hongyan.android.function.message.provide.ExtentionMessage;
import com.zenvidor.hongyan.android.function.mine.MineFragment;
import com.zenvidor.hongyan.android.function.recommend.MainRecommendFregment;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomActivity;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatFragment;
import com.zenvidor.hongyan.android.function.voip.CallViewController;
import com.zenvidor.hongyan.android.function.voip.bean.VoipBean;
import com.zenvidor.hongyan.android.vest.CheckStatusRecommendFragment;
import com.zenvidor.hongyan.android.vest.CheckstatusDynamicFragment;
import com.zenvidor.hongyan.android.vest.MineCheckStatusFragment;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 男用户主页面：底部 Tab（首页、语音房、直播、消息、我的）切换各页面；
 * 审核状态下换成审核版的页面。来电（startWithVoip）和假呼叫（startWithFakeCall）在本页弹出接听界面
 */
public class MainActivity extends IActivity {

    private static final String EXTRA_TAB = "tab";
    private static final String EXTRA_VOIP = "voipBean";
    private static final String EXTRA_FAKE_CALL = "fakeCallBean";

    public static final int TAB_HOME = 0;
    /**
     * 语音房 Tab 的位置，切到语音房时用 new TabSwitchEvent(MainActivity.tabVoiceTitle)
     */
    public static final int tabVoiceTitle = 1;
    private static final int TAB_LIVE = 2;
    private static final int TAB_MESSAGE = 3;
    /**
     * 审核版里消息 Tab 的位置
     */
    private static final int REVIEW_TAB_MESSAGE = 2;

    private MainTabBar tabBar;
    private LinearLayout tabBarView;
    private boolean reviewMode;
    private CallViewController callViewController;

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * 打开主页面并弹出来电接听界面
     */
    public static void startWithVoip(Context context, VoipBean voipBean) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_VOIP, voipBean);
        context.startActivity(intent);
    }

    /**
     * 打开主页面并弹出假呼叫接听界面
     */
    public static void startWithFakeCall(Context context, ExtentionValue.FakeCallValueBean fakeCallValueBean) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_FAKE_CALL, fakeCallValueBean);
        context.startActivity(intent);
    }

    private static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_main);

        reviewMode = AccountManager.getInstance().isShenheApproved();
        List<MainTabBar.Tab> tabs = new ArrayList<>();
        if (reviewMode) {
            tabs.add(new MainTabBar.Tab(R.string.tab_recommend, CheckStatusRecommendFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.tab_dynamic, CheckstatusDynamicFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.title_message, com.zenvidor.hongyan.android.vest.MessageFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.title_mine, MineCheckStatusFragment.class));
        } else {
            tabs.add(new MainTabBar.Tab(R.string.tab_recommend, MainRecommendFregment.class));
            tabs.add(new MainTabBar.Tab(R.string.tab_voice_talk, VoiceChatFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.tab_live_chat, LiveChatFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.title_message, MessageFragment.class));
            tabs.add(new MainTabBar.Tab(R.string.title_mine, MineFragment.class));
        }
        tabBarView = (LinearLayout) findViewById(R.id.main_tab_bar);
        tabBar = new MainTabBar(this, tabBarView, R.id.main_content, tabs);
        tabBar.setOnTabChangeListener(new MainTabBar.OnTabChangeListener() {
            @Override
            public void onTabChanged(int index) {
                // 离开直播 Tab 时恢复 Tab 栏的普通样式
                tabBarView.setBackgroundColor(0xFFFFFFFF);
                // 首次进入语音房 Tab 时弹出推荐房间（只弹一次，由 is_has_show_recomm_chatroom 记录）
                if (index == tabVoiceTitle && !reviewMode) {
                    ChatRoomManager.getInstance().showRecommendDialog(MainActivity.this);
                }
            }
        });
        tabBar.restore(savedInstanceState, getIntent().getIntExtra(EXTRA_TAB, TAB_HOME));

        RongListenerRegistry.setUnreadCountListener(new RongIM.OnReceiveUnreadCountChangedListener() {
            @Override
            public void onMessageIncreased(int count) {
                tabBar.setBadge(messageTab(), count);
                // 语音房和聊天页显示的未读数
                CountBean countBean = new CountBean();
                countBean.setCount(count);
                sfApplication.postEvent(countBean);
            }
        });

        new AppUpdateChecker(this);
        handleCallIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(EXTRA_TAB)) {
            tabBar.select(intent.getIntExtra(EXTRA_TAB, TAB_HOME));
        }
        handleCallIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadCount();
        if (tabBar != null) {
            tabBar.setForeground(true);
        }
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
        if (callViewController != null && callViewController.isShowing()) {
            callViewController.endCall();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 返回键不退出主页面，退到后台保持消息和通话连接
        moveTaskToBack(true);
    }

    /**
     * 切换 Tab 的事件
     */
    public void onEventMainThread(TabSwitchEvent event) {
        if (tabBar != null) {
            tabBar.select(event.getTab());
        }
    }

    /**
     * 本页在前台时收到的假呼叫（type 4），在本页的接听界面弹出
     */
    public void onEventMainThread(ExtentionValue.FakeCallValueBean fakeCall) {
        if (ActivityStack.getInstance().getTopActivity() == this) {
            showCall(null, fakeCall);
        }
    }

    /**
     * 通话邀请（type 7）：本页在前台或语音房开着时 IActivity 不弹通知，由本页的接听界面或语音房的接听条弹出
     */
    @Override
    public void onEventMainThread(MessageHolder holder) {
        boolean inRoom = ActivityStack.getInstance().containsActivity(ChatRoomActivity.class.getName());
        if (holder.getMessage().getContent() instanceof ExtentionMessage
                && ((ExtentionMessage) holder.getMessage().getContent()).getType() == 7
                && (inRoom || ActivityStack.getInstance().getTopActivity() == this)) {
            VoipBean voipBean = new Gson().fromJson(((ExtentionMessage) holder.getMessage().getContent()).getMsgInfo(), VoipBean.class);
            if (inRoom) {
                sfApplication.postEvent(voipBean);
            } else {
                showCall(voipBean, null);
            }
        } else {
            super.onEventMainThread(holder);
        }
    }

    /**
     * 通知里挂断或发起了别的通话：结束正在响铃的接听界面
     */
    public void onEventMainThread(HangupEvent event) {
        if (callViewController != null && callViewController.isShowing()) {
            callViewController.endCall();
        }
    }

    /**
     * 语音房里点私信图标退出房间后，切到消息 Tab
     */
    public void onEventMainThread(MessageStatusBean event) {
        if (tabBar != null) {
            tabBar.select(messageTab());
        }
    }

    /**
     * 首页被选中时按服务端配置（ma.style / ma.style_lbs）更新推荐列表的展示样式
     */
    public void checkHomeStyle() {
        AppConfigManager.getInstance().requestConfig(new AppConfigManager.ConfigCallback() {
            @Override
            public void onConfigLoaded(JSONObject config) {
                JSONObject main = config == null ? null : config.optJSONObject("ma");
                if (main != null) {
                    AccountManager account = AccountManager.getInstance();
                    account.setStyle(main.optInt("style", account.getStyle()));
                    account.setStyleLbs(main.optInt("style_lbs", account.getStyleLbs()));
                }
            }

            @Override
            public void onConfigError() {
            }
        });
    }

    /**
     * 直播 Tab 显示时，Tab 栏改为深色以配合全屏视频
     */
    public void onLiveTabVisible() {
        if (tabBar != null && tabBar.getCurrentIndex() == TAB_LIVE && !reviewMode) {
            tabBarView.setBackgroundColor(0xE6000000);
        }
    }

    private int messageTab() {
        return reviewMode ? REVIEW_TAB_MESSAGE : TAB_MESSAGE;
    }

    private void refreshUnreadCount() {
        if (RongIM.getInstance() == null) {
            return;
        }
        Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.SYSTEM};
        RongIM.getInstance().getUnreadCount(types, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (tabBar != null) {
                    tabBar.setBadge(messageTab(), count == null ? 0 : count);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    /**
     * 来电、假呼叫：在本页的接听界面（R.id.call_view）显示；点开的消息通知（isNotify）打开会话
     */
    private void handleCallIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("isNotify", false) && !intent.getBooleanExtra("isExtentionMessage", false)) {
            intent.removeExtra("isNotify");
            sfApplication.getInstance().openConversation(this, Conversation.ConversationType.PRIVATE,
                    intent.getStringExtra("targetId"), intent.getStringExtra("title"));
        }
        VoipBean voipBean = (VoipBean) intent.getSerializableExtra(EXTRA_VOIP);
        ExtentionValue.FakeCallValueBean fakeCall =
                (ExtentionValue.FakeCallValueBean) intent.getSerializableExtra(EXTRA_FAKE_CALL);
        intent.removeExtra(EXTRA_VOIP);
        intent.removeExtra(EXTRA_FAKE_CALL);
        if (voipBean == null && fakeCall == null) {
            return;
        }
        showCall(voipBean, fakeCall);
    }

    private void showCall(VoipBean voipBean, ExtentionValue.FakeCallValueBean fakeCall) {
        View callView = findViewById(R.id.call_view);
        if (callViewController == null) {
            callViewController = new CallViewController(this, callView);
        } else if (callViewController.isShowing()) {
            // 已有来电在显示，先结束它
            callViewController.endCall();
        }
        callView.setVisibility(View.VISIBLE);
        if (voipBean != null) {
            callViewController.showVoipCall(voipBean);
        } else {
            callViewController.showFakeCall(fakeCall);
        }
    }
}
