// Stand-in for the IM SDK's UI kit context (outside SDK, not available here).
// Holds what the kit's lists render with: the message providers by content type (@ProviderTag),
// the conversation providers by conversation type (@ConversationProviderTag), the user info
// cache and the app's conversation behaviour listener. Text, image, voice and notice messages
// and private conversations have built-in providers; the app's registrations replace them.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongContext extends ContextWrapper {
    private static final String TAG = "RongContext";
    private static RongContext instance;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> messageTemplates = new ConcurrentHashMap<>();
    private final Map<Class<? extends MessageContent>, ProviderTag> providerTags = new ConcurrentHashMap<>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates = new ConcurrentHashMap<>();
    private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<>();
    private RongIM.ConversationBehaviorListener conversationBehaviorListener;

    private RongContext(Context base) {
        super(base);
        registerMessageTemplate(new TextMessageItemProvider());
        registerMessageTemplate(new ImageMessageItemProvider());
        registerMessageTemplate(new VoiceMessageItemProvider());
        registerMessageTemplate(new InfoNotificationMsgItemProvider());
        registerConversationTemplate(new PrivateConversationProvider());
    }

    /** Creates the context once; later calls keep the one there is (and its registrations). */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** Null until init. */
    public static RongContext getInstance() {
        return instance;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            Log.e(TAG, "registerMessageTemplate: " + provider.getClass().getName() + " has no @ProviderTag");
            return;
        }
        messageTemplates.put(tag.messageContent(), provider);
        providerTags.put(tag.messageContent(), tag);
    }

    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return messageTemplates.get(type);
    }

    public ProviderTag getMessageProviderTag(Class<? extends MessageContent> type) {
        return providerTags.get(type);
    }

    /** The provider for customer-service rating prompts: they are text messages here. */
    public IContainerItemProvider.MessageProvider getEvaluateProvider() {
        return messageTemplates.get(TextMessage.class);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        ConversationProviderTag tag = provider.getClass().getAnnotation(ConversationProviderTag.class);
        if (tag == null) {
            Log.e(TAG, "registerConversationTemplate: " + provider.getClass().getName() + " has no @ConversationProviderTag");
            return;
        }
        conversationTemplates.put(tag.conversationType(), provider);
    }

    /** By conversation type name; types without a provider of their own get the private one. */
    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        IContainerItemProvider.ConversationProvider provider = conversationTemplates.get(conversationType);
        return provider != null ? provider : conversationTemplates.get("private");
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : userInfoCache.get(userId);
    }

    void putUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }
}
