/*
 * Hosts the message tab. The tab has a title bar with an edit toggle, four shortcut rows for
 * visitors, service chat, friends and call history, and a child conversation-list fragment. The
 * fragment registers on the IM event bus in onCreate and unregisters in onDestroy. Between those
 * two points, bus callbacks raise the service unread badge and cancel list preloading when the
 * account is signed in elsewhere. Lifecycle and visibility changes are passed on to the child
 * list: preloading is cancelled when the tab is hidden, stopped or destroyed, and the list is
 * refreshed when the tab is shown again.
 */
package com.zenvidor.hongyan.android.function.message;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.MessageCounter;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.detail.BeautyVisitedListActivity;
import com.zenvidor.hongyan.android.function.message.bean.WhoSeeMeBean;
import com.zenvidor.hongyan.android.function.message.blacklist.WhoSeeMeRequest;
import com.zenvidor.hongyan.android.function.mine.HoneyFriendActivity;
import com.zenvidor.hongyan.android.utils.request.ApiError;
import com.zenvidor.hongyan.android.utils.request.BaseRequest;

import io.rong.imkit.RongContext;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;

public class MessageFragment extends BaseFragment {

    private TextView titleText, rightMenuText;
    private RelativeLayout visitedMeLayout, serviceLayout, honeyFriendLayout, callHistoryLayout;
    private TextView serviceMsgCountText;//客服提示数
    private TextView visitedCountText;//有人看过我数量提示
    private View rootView;
    /**
     * Switched by the background and foreground callbacks.
     */
    private boolean visible = true;
    /**
     * Mirrors the child list's edit mode; the right menu reads cancel while editing and edit
     * otherwise.
     */
    private boolean editing;

    public boolean isEditing() {
        return editing;
    }

    /**
     * Needs onViewCreated to have run, since rightMenuText is assigned only there. It changes the
     * flag and the label, but not the child list's mode.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        rightMenuText.setText(this.editing ? getString(R.string.cancel) : getString(R.string.edit));
    }

    ImConversationListFragment conversationListFragment;
    private HashMap<String, Boolean> checkedStates = new HashMap<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once registered, the onEventMainThread overloads below receive bus events.
        RongContext.getInstance().getEventBus().register(this);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_message);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * 后台休眠
     */
    @Override
    public void onEnterBackground() {
        super.onEnterBackground();
        visible = false;
    }

    /**
     * 在前台
     */
    @Override
    public void onEnterForeground() {
        // On return to the foreground, the child's select-all state is refreshed and the visitor
        // count is queried again.
        super.onEnterForeground();
        visible = true;
        if (conversationListFragment != null) {
            conversationListFragment.updateSelectAllState();
        }
        loadVisitedCount();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The child list is created or recovered before the view is returned.
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        initConversationList();
        return rootView;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Nothing is forwarded while the child list is missing, not added or detached.
        if (conversationListFragment == null || !conversationListFragment.isAdded()
                || conversationListFragment.isDetached()) {
            return;
        }
        // Hidden cancels preloading; shown refreshes the conversations now on screen.
        if (hidden) {
            conversationListFragment.cancelPreload();
        } else {
            conversationListFragment.refreshVisibleConversations();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        titleText.setBackgroundResource(R.drawable.bg_im_titlebar);
        titleText.setText(getString(R.string.str_msg));
        rightMenuText = (TextView) view.findViewById(R.id.tv_right_menu);
        //有人看过我

        visitedMeLayout = (RelativeLayout) view.findViewById(R.id.rl_visited_me);
        //客服
        serviceLayout = (RelativeLayout) view.findViewById(R.id.rl_service);
        //蜜友
        honeyFriendLayout = (RelativeLayout) view.findViewById(R.id.rl_honey_friend);
        //通话记录
        callHistoryLayout = (RelativeLayout) view.findViewById(R.id.rl_call_history);
        rightMenuText.setText(getString(R.string.edit));
        rightMenuText.setVisibility(View.VISIBLE);
        rightMenuText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conversationListFragment != null) {
                    // Toggles the child list first, then flips editing and the label to match.
                    // Without a child list, a tap changes nothing.
                    conversationListFragment.toggleEditMode();
                    editing = !isEditing();
                    rightMenuText.setText(editing ? getString(R.string.cancel) : getString(R.string.edit));
                }

            }
        });

        serviceMsgCountText = (TextView) view.findViewById(R.id.tv_service_msg_count);
        visitedCountText = (TextView) view.findViewById(R.id.tv_my_visited_count);

        visitedMeLayout.setOnClickListener(menuClickListener);
        serviceLayout.setOnClickListener(menuClickListener);
        honeyFriendLayout.setOnClickListener(menuClickListener);
        callHistoryLayout.setOnClickListener(menuClickListener);
        // The ll_content_check_behind view is shown only when isShenheApproved returns false.
        if (!AccountManager.getInstance().isShenheApproved())
            view.findViewById(R.id.ll_content_check_behind).setVisibility(View.VISIBLE);

    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The visitor badge is hidden before the list screen is launched.
                case R.id.rl_visited_me:
                    //消除提示
                    visitedCountText.setVisibility(View.GONE);
                    //有人看过我
                    BeautyVisitedListActivity.launch(getContext());
                    break;
                case R.id.rl_service:
                    //消除提示
                    serviceMsgCountText.setVisibility(View.GONE);
                    // Resetting the text to 0 matters because onEventMainThread adds new counts to
                    // the number parsed from this text. The stored count under
                    // im_message_count_service is also cleared and committed to match.
                    serviceMsgCountText.setText("0");
                    sfApplication.getInstance().preferences.putInt("im_message_count_service", 0);
                    sfApplication.getInstance().preferences.commit();
                    //客服
                    sfApplication.getInstance().openConversation(getContext(), Conversation.ConversationType.PRIVATE,
                            "1000", getString(R.string.title_center_service));
                    break;
                case R.id.rl_honey_friend:
                    //蜜友
                    HoneyFriendActivity.launch(getActivity());
                    break;
                case R.id.rl_call_history:
                    //通话记录
                    CalledFriendActivity.start(getContext());
                    break;
                default:
                    break;
            }
        }
    };


    private void initConversationList() {
        // After recreation the child manager already holds the list under rong_content. Reusing it
        // avoids adding a second copy.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.rong_content);
        if (existing instanceof ImConversationListFragment) {
            conversationListFragment = (ImConversationListFragment) existing;
            return;
        }
        conversationListFragment = new ImConversationListFragment();
        // The URI is built on the package name with a conversationlist path, and the private and
        // system types are each given the value "false".
        Uri uri = Uri.parse("rong://" + activity.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        conversationListFragment.setUri(uri);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, conversationListFragment);
        // commitAllowingStateLoss lets the add go ahead even after state has been saved, in which
        // case the add is not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 有人看过我
     */
    public void loadVisitedCount() {
        new WhoSeeMeRequest(new BaseRequest.ResponseCallback<WhoSeeMeBean>() {
            @Override
            public void onSuccess(WhoSeeMeBean whoSeeMeBean) {
                // The null check covers a response that arrives before onViewCreated has found the
                // badge.
                if (visitedCountText != null) {
                    // A count of 0 leaves the badge as it is; only tapping the row hides it.
                    if (whoSeeMeBean.getNum() > 0) {
                        visitedCountText.setText(Integer.toString(whoSeeMeBean.getNum()));
                        visitedCountText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
            }
        }).send();
    }

    public void onEventMainThread(RongIMClient.ConnectionStatusListener.ConnectionStatus status) {
        // Being kicked offline by another client stops the child list's preloading.
        if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
            conversationListFragment.cancelPreload();
        }
    }

    public void onEventMainThread(MessageCounter counter) {
        // Adds the event's count to the badge: with the badge showing 3 and an event of 2, it
        // becomes 5. Counts of zero or less are ignored.
        if (serviceMsgCountText != null && counter.getCount() > 0) {
            int count = Integer.valueOf(serviceMsgCountText.getText().toString()) + counter.getCount();
            serviceMsgCountText.setText(Integer.toString(count));
            serviceMsgCountText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Preloading is cancelled whenever the fragment stops, not only when it is hidden.
        if (conversationListFragment != null) {
            conversationListFragment.cancelPreload();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (conversationListFragment != null) {
            conversationListFragment.cancelPreload();
        }
        RongContext.getInstance().getEventBus().unregister(this);
    }
}
