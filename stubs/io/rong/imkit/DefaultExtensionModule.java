// Stand-in for the IM SDK's default extension module (outside SDK, not available here).
// The kit brings no plugins of its own here: the module is there so that an app can find and
// replace it (subclasses list their plugins).
package io.rong.imkit;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class DefaultExtensionModule implements IExtensionModule {
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        return new ArrayList<>();
    }
}
