package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.gift.SendGiftActivity;
import com.zenvidor.hongyan.android.function.message.ConversationFragment;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 聊天输入栏扩展面板里的“礼物”：给当前会话的对方送礼物
 */
public class ChatPluginModule implements IPluginModule {

    /**
     * 会话里送礼的场景值
     */
    private static final int SCENE_CONVERSATION = 1;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_gift);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        if (!(currentFragment instanceof ConversationFragment) || currentFragment.getActivity() == null) {
            return;
        }
        String targetId = ((ConversationFragment) currentFragment).getTargetId();
        int relateId;
        try {
            relateId = Integer.parseInt(targetId);
        } catch (NumberFormatException e) {
            return;
        }
        extension.collapseExtension();
        SendGiftActivity.start(currentFragment.getActivity(), targetId, SCENE_CONVERSATION, relateId);
    }
}
