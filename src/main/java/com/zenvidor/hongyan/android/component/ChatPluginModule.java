package com.zenvidor.hongyan.android.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.function.message.bean.MessageExtraBean;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * 聊天输入栏扩展面板里的“更多”：会话页（ImConversationActivity 收到 MessageExtraBean）收起面板，弹出拉黑/举报菜单
 */
public class ChatPluginModule implements IPluginModule {

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_gift);
    }

    @Override
    public String obtainTitle(Context context) {
        return context.getString(R.string.plugin_more);
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
        sfApplication.postEvent(new MessageExtraBean());
    }
}
