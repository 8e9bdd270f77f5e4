/*
 * Supplies the conversation input's plugins: for every conversation type the list holds a single
 * ChatPluginModule, and the defaults from DefaultExtensionModule are left out because super is not
 * called.
 */
package com.zenvidor.hongyan.android.function.message.provide;

import com.zenvidor.hongyan.android.component.ChatPluginModule;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ChatPluginModule());

        return pluginModules;
    }
}
