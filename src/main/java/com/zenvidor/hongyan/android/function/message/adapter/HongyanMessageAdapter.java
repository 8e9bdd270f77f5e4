/*
 * Renders each message row of a conversation in the IM kit's chat list. newView inflates the row
 * layout once and caches its child views in a ViewHolder stored as the row's tag. bindView casts
 * the item to UIMessage and hands it to bindItemView, which picks a message provider, inflates and
 * binds its content view, then sets portraits, alignment, send status, special tips and the
 * timestamp according to message direction. The other party's profile arrives through setUserInfo,
 * which rebinds all rows, while the local user's border and VIP flag are read from the account
 * once, at construction. Clicks go first to RongContext's conversation behavior listener and then
 * to the provider.
 */
package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.detail.GirlDetailActivity;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.otheruser.OtherUserActivity;
import com.zenvidor.hongyan.android.utils.JsonValidator;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.view.HeaderSmallView;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.RongDateUtils;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.BaseAdapter;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class HongyanMessageAdapter extends BaseAdapter {

    Drawable defaultHeader;
    LayoutInflater inflater;
    Context context;
    /**
     * Receives taps on a row's warning icon together with the row position and message. While
     * null, those taps do nothing.
     */
    MessageListAdapter.OnItemHandlerListener itemHandlerListener;
    /**
     * Border value applied to the right (own) portrait through setHeaderBorderWithBK. It is read
     * once in the constructor, so later account changes only reach rows bound by a newly built
     * adapter.
     */
    private int bubbleBorder;
    /**
     * Overwritten with the content view of whichever row was bound last. bindItemView itself works
     * with its own local variable of the same name.
     */
    View providerView;
    /**
     * Both this flag and evaluateAllowed must be true for isEvaluateMessage to pick the evaluation
     * provider. This one starts false and changes only through setEvaluateEnabled, while
     * evaluateAllowed starts true and is only read here.
     */
    boolean evaluateEnabled = false;
    boolean evaluateAllowed = true;
    /**
     * Profile of the other party, used for left-portrait images, borders and wear info and for the
     * left-portrait click target. While it is null, none of these are set on bind.
     */
    private HongyanImUserInfo userInfo;
    /**
     * Recomputed by every newView from the layout's initial time-view visibility. When true,
     * bindItemView returns before formatting any timestamp.
     */
    private boolean hideTime = false;
    private boolean vip = false;

    @Override
    protected void bindView(View v, int position, Object data) {
        bindItemView(v, position, (UIMessage) data);
    }

    /**
     * Calls methods on AccountManager's current account, so an account must already exist when the
     * adapter is built.
     */
    public HongyanMessageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        defaultHeader = context.getResources().getDrawable(R.drawable.default_header);
        bubbleBorder = AccountManager.getInstance().getAccount().getBiankuang();
        vip = AccountManager.getInstance().getAccount().isVip();
    }

    public void setItemHandlerListener(MessageListAdapter.OnItemHandlerListener listener) {
        this.itemHandlerListener = listener;
    }

    @Override
    public long getItemId(int position) {
        UIMessage item = (UIMessage) getItem(position);
        return item == null ? -1L : item.getMessageId();
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, so left portraits pick up the new
     * header, border and wear info right away.
     */
    public void setUserInfo(HongyanImUserInfo userInfo) {
        this.userInfo = userInfo;
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        if (position >= 0 && position < getCount()) {
            super.remove(position);
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result = inflater.inflate(R.layout.im_message_item, null);
        ViewHolder holder = new ViewHolder();

        holder.leftHeader = (HeaderSmallView) findViewById(result, R.id.rc_left);
        holder.rightHeader = (HeaderSmallView) findViewById(result, R.id.rc_right);
        holder.title = (TextView) findViewById(result, R.id.rc_title);
        holder.content = (ProviderContainerView) findViewById(result, R.id.rc_content);
        holder.layout = (ViewGroup) findViewById(result, R.id.rc_layout);
        holder.progress = (ProgressBar) findViewById(result, R.id.rc_progress);
        holder.warning = (ImageView) findViewById(result, R.id.rc_warning);
        holder.time = (TextView) findViewById(result, R.id.rc_time);
        holder.sentStatus = (TextView) findViewById(result, R.id.rc_sent_status);
        holder.specialIcon = (ImageView) findViewById(result, R.id.special_message_icon);
        holder.specialTips = (TextView) findViewById(result, R.id.special_message_tips);
        holder.specialTips2 = (TextView) findViewById(result, R.id.special_message_tips2);
        // Whether timestamps are used at all depends on the time view's visibility in the layout
        // XML. A layout that declares it gone switches off time display for the whole list.
        if (holder.time.getVisibility() == View.GONE) {
            hideTime = true;
        } else {
            hideTime = false;
        }

        result.setTag(holder);
        return result;
    }

    /**
     * Returns true only for received, non-history CUSTOMER_SERVICE text messages whose extra JSON
     * carries non-empty robotEva and sid, and only while both evaluation flags are set. For
     * example, a live received extra of {"robotEva":"a","sid":"b"} gives true, an empty extra
     * returns false at once, and malformed JSON leaves both strings empty, so the final test
     * fails.
     */
    private boolean isEvaluateMessage(UIMessage message) {
        if (message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            String robotEva = "";
            String sid = "";
            if (message.getContent() instanceof TextMessage) {
                String extra = ((TextMessage) message.getContent()).getExtra();
                if (TextUtils.isEmpty(extra))
                    return false;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(extra);
                    robotEva = jsonObject.optString("robotEva");
                    sid = jsonObject.optString("sid");
                } catch (JSONException e) {
                }
            }

            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE
                    && message.getContent() instanceof TextMessage //是否是文本消息
                    && evaluateEnabled
                    && evaluateAllowed
                    && !TextUtils.isEmpty(robotEva) //机器人评价是否为空
                    && !TextUtils.isEmpty(sid) && !message.getIsHistoryMessage()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The order of steps matters. The provider and ProviderTag are resolved first, because the
     * tag's hide, showPortrait, centerInHorizontal, showProgress and showWarning flags drive every
     * later visibility choice. If either lookup fails, the method returns with the recycled row's
     * views left as they were.
     */
    protected void bindItemView(View v, final int position, final UIMessage data) {
        final ViewHolder holder = (ViewHolder) v.getTag();

        io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider provider = null;

        // Evaluation messages are TextMessages, so this check runs before the class-based lookup,
        // which would otherwise return the plain text template.
        if (isEvaluateMessage(data)) {
            provider = RongContext.getInstance().getEvaluateProvider();
        } else {
            if (RongContext.getInstance() == null || data == null || data.getContent() == null) {
                RLog.e("MessageListAdapter", "Message is null !");
                return;
            }

            provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());

            if (provider == null) {
                RLog.e("MessageListAdapter", data.getObjectName() + " message provider not found !");
                return;
            }
        }


        // The container inflates (or reuses) the view for this provider, and the provider then
        // fills it with this message's data.
        View providerView = holder.content.inflate(provider);
        provider.bindView(providerView, position, data);
        this.providerView = providerView;
        // The tag is looked up by content class even when the evaluation provider was chosen, so
        // evaluation rows take their layout flags from the TextMessage registration.
        ProviderTag tag = RongContext.getInstance().getMessageProviderTag(data.getContent().getClass());

        if (tag == null) {
            RLog.e("MessageListAdapter", "Can not find ProviderTag for " + data.getObjectName());
            return;
        }

        // A hidden tag blanks the whole row except the status views. Otherwise only the content is
        // forced visible, and the other views are set by the direction branches below.
        if (tag.hide()) {
            holder.content.setVisibility(View.GONE);
            holder.time.setVisibility(View.GONE);
            holder.title.setVisibility(View.GONE);
            holder.leftHeader.setVisibility(View.GONE);
            holder.rightHeader.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }


        // Messages sent by the local user: right portrait, right alignment, send-status
        // indicators. Special tips never apply to them.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.specialIcon.setVisibility(View.GONE);
            holder.specialTips.setVisibility(View.GONE);
            holder.specialTips2.setVisibility(View.GONE);

            if (tag.showPortrait()) {
                holder.rightHeader.setVisibility(View.VISIBLE);
                holder.leftHeader.setVisibility(View.GONE);
            } else {
                holder.leftHeader.setVisibility(View.GONE);
                holder.rightHeader.setVisibility(View.GONE);
            }

            // Centered messages (such as notices) get a transparent content background and a
            // centered title instead of the side bubble alignment.
            if (!tag.centerInHorizontal()) {
                setViewGravity(holder.layout, Gravity.RIGHT);
                holder.content.containerViewRight();
                holder.title.setGravity(Gravity.RIGHT);
            } else {
                setViewGravity(holder.layout, Gravity.CENTER);
                holder.content.containerViewCenter();
                holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.content.setBackgroundColor(0);
            }


            // Read receipts are switched on by the rc_read_receipt boolean resource. If the
            // resource is missing, this logs the problem and treats it as false.
            boolean readReceipt = false;

            try {
                readReceipt = context.getResources().getBoolean(R.bool.rc_read_receipt);
            } catch (Resources.NotFoundException e) {
                RLog.e("MessageListAdapter", "rc_read_receipt not configure in rc_config.xml");
                e.printStackTrace();
            }

            // SENDING shows the spinner only if the tag allows it. FAILED shows the warning icon,
            // and every other status hides both.
            if (data.getSentStatus() == Message.SentStatus.SENDING) {
                if (tag.showProgress()) {
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setVisibility(View.GONE);
                }
                holder.warning.setVisibility(View.GONE);
            } else if (data.getSentStatus() == Message.SentStatus.FAILED) {
                holder.progress.setVisibility(View.GONE);
                holder.warning.setVisibility(View.VISIBLE);
            } else if (data.getSentStatus() == Message.SentStatus.SENT) {
                holder.progress.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);
            } else if (readReceipt == true && data.getSentStatus() == Message.SentStatus.READ) {
                holder.progress.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);
                data.getMessage().getContent();
            } else {
                holder.progress.setVisibility(View.GONE);
                holder.warning.setVisibility(View.GONE);
            }

            // Titles (sender names) are never shown for the user's own messages.
            holder.title.setVisibility(View.GONE);

            // The click is passed on only when AccountManager reports that no login is required.
            // The sender is taken from the user-info cache, or is a bare UserInfo holding just the
            // id on a cache miss, and it is null when the message has no sender id.
            holder.rightHeader.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!AccountManager.getInstance().isLoginRequired()) {
                        if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                            UserInfo info = null;

                            if (!TextUtils.isEmpty(data.getSenderUserId())) {
                                info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                                if (info == null) {
                                    info = new UserInfo(data.getSenderUserId(), null, null);
                                }
                            }

                            RongContext.getInstance().getConversationBehaviorListener().onUserPortraitClick(context, data.getConversationType(), info);
                        }
                    }
                }
            });

            // With no behavior listener registered, the long press is consumed (returns true) so
            // it doesn't fall through to other handlers.
            holder.rightHeader.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    boolean result = false;

                    if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                        UserInfo info = null;

                        if (!TextUtils.isEmpty(data.getSenderUserId())) {
                            info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                            if (info == null) {
                                info = new UserInfo(data.getSenderUserId(), null, null);
                            }
                        }

                        result = RongContext.getInstance().getConversationBehaviorListener().onUserPortraitLongClick(context, data.getConversationType(), info);
                    } else {
                        result = true;
                    }

                    return result;
                }
            });

            // Applied after the status chain, so a tag that disallows warnings hides the icon even
            // for FAILED messages.
            if (!tag.showWarning()) {
                holder.warning.setVisibility(View.GONE);
            }
        } else {
            // Received messages: left portrait and left alignment, with no progress or warning
            // indicators.
            if (tag.showPortrait()) {
                holder.rightHeader.setVisibility(View.GONE);
                holder.leftHeader.setVisibility(View.VISIBLE);
            } else {
                holder.leftHeader.setVisibility(View.GONE);
                holder.rightHeader.setVisibility(View.GONE);
            }


            if (!tag.centerInHorizontal()) {
                setViewGravity(holder.layout, Gravity.LEFT);
                holder.content.containerViewLeft();
                holder.title.setGravity(Gravity.LEFT);
            } else {
                setViewGravity(holder.layout, Gravity.CENTER);
                holder.content.containerViewCenter();
                holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
                holder.content.setBackgroundColor(0);
            }

            holder.progress.setVisibility(View.GONE);
            holder.warning.setVisibility(View.GONE);

            holder.title.setVisibility(View.VISIBLE);

            // A sender title is shown only when portraits are shown and the conversation is
            // neither private nor a public service. Customer service uses the message's attached
            // user name, and groups prefer the group nickname, then the cached user name, then the
            // raw sender id. Other types use the cached name or the raw id.
            if (data.getConversationType() != Conversation.ConversationType.PRIVATE && tag.showPortrait() && data.getConversationType() != Conversation.ConversationType.PUBLIC_SERVICE && data.getConversationType() != Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                if (data.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE) && data.getUserInfo() != null && data.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                    UserInfo userInfo = data.getUserInfo();
                    holder.title.setText(userInfo.getName());
                } else if (data.getConversationType() == Conversation.ConversationType.GROUP) {
                    GroupUserInfo userInfo = RongUserInfoManager.getInstance().getGroupUserInfo(data.getTargetId(), data.getSenderUserId());
                    if (userInfo != null) {
                        holder.title.setText(userInfo.getNickname());
                    } else {
                        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (info == null) {
                            holder.title.setText(data.getSenderUserId());
                        } else {
                            holder.title.setText(info.getName());
                        }
                    }
                } else {
                    UserInfo info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());

                    if (info == null) {
                        holder.title.setText(data.getSenderUserId());
                    } else {
                        holder.title.setText(info.getName());
                    }
                }
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // Opens a profile chosen by the adapter-wide userInfo, not by the message sender: role
            // 0 starts OtherUserActivity with a "uid" extra and role 1 starts GirlDetailActivity.
            // Any other role, a null userInfo or an empty sender id does nothing.
            holder.leftHeader.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (userInfo != null && !TextUtils.isEmpty(data.getSenderUserId())) {
                        if (userInfo.getRole() == 0) {
                            Intent intent = new Intent(context, OtherUserActivity.class);
                            intent.putExtra("uid", userInfo.getUserId());
                            context.startActivity(intent);
                        } else if (userInfo.getRole() == 1) {
                            GirlDetailActivity.start(context, userInfo.getUserId());
                        }
                    }
                }
            });

            // Rows whose target id is "1000" never show the special icon or tips.
            if (data.getTargetId().equals("1000")) {
                holder.specialIcon.setVisibility(View.GONE);
                holder.specialTips.setVisibility(View.GONE);
            } else {
                // Only text, image and voice content carry an extra here. Any other type leaves
                // extra null, which goes to the validator's invalid branch and hides the special
                // views.
                String extra = null;
                if (data.getMessage().getContent() instanceof TextMessage) {
                    extra = ((TextMessage) data.getMessage().getContent()).getExtra();
                } else if (data.getMessage().getContent() instanceof ImageMessage) {
                    extra = ((ImageMessage) data.getMessage().getContent()).getExtra();
                } else if (data.getMessage().getContent() instanceof VoiceMessage) {
                    extra = ((VoiceMessage) data.getMessage().getContent()).getExtra();
                }


                JsonValidator jsonx = new JsonValidator();
                if (jsonx.isValidJson(extra)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        // The icon appears for any extra with desc equal to "xiuqiu" plus type and
                        // remain, but tip text only when remain is 0. For example,
                        // {"desc":"xiuqiu","type":1,"remain":0} shows the icon and the
                        // positive-say-hello tip and hides tips2, while remain 3 shows the icon
                        // alone.
                        if (jsonObject.has("desc") && "xiuqiu".equals(jsonObject.getString("desc"))) {
                            if (jsonObject.has("type") && jsonObject.has("remain")) {
                                int type = jsonObject.getInt("type");
                                int remain = jsonObject.getInt("remain");

                                holder.specialIcon.setVisibility(View.VISIBLE);
                                if (remain == 0) {
                                    String tips = "";
                                    if (type == 0) { // 在线美女
                                        tips = ResourceUtils.getString(R.string.str_insert_specail_message_say_hello);
                                        holder.specialTips2.setText(R.string.str_insert_special_message_online_beauty);
                                        holder.specialTips2.setVisibility(View.VISIBLE);
                                    } else if (type == 1) {
                                        holder.specialTips2.setVisibility(View.GONE);
                                        tips = ResourceUtils.getString(R.string.str_insert_specail_message_postive_say_hello);
                                    } else { // 会被唤醒或上线
                                        tips = ResourceUtils.getString(R.string.str_insert_specail_message_wakeup_or_online);
                                        holder.specialTips2.setVisibility(View.GONE);
                                    }
                                    holder.specialTips.setText(tips);
                                    holder.specialTips.setVisibility(View.VISIBLE);

                                } else {
                                    holder.specialTips.setVisibility(View.GONE);
                                    holder.specialTips2.setVisibility(View.GONE);
                                }
                            } else {
                                holder.specialIcon.setVisibility(View.GONE);
                                holder.specialTips.setVisibility(View.GONE);
                                holder.specialTips2.setVisibility(View.GONE);
                            }
                        } else {
                            holder.specialIcon.setVisibility(View.GONE);
                            holder.specialTips.setVisibility(View.GONE);
                            holder.specialTips2.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.specialIcon.setVisibility(View.GONE);
                    holder.specialTips.setVisibility(View.GONE);
                    holder.specialTips2.setVisibility(View.GONE);
                }
            }

        }

        // Unlike the right portrait, the left long press returns false when no behavior listener
        // exists, so the event is not consumed.
        holder.leftHeader.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                boolean result = false;

                if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                    UserInfo info = null;
                    if (!TextUtils.isEmpty(data.getSenderUserId())) {
                        info = RongUserInfoManager.getInstance().getUserInfo(data.getSenderUserId());
                        if (info == null) {
                            info = new UserInfo(data.getSenderUserId(), null, null);
                        }
                    }

                    result = RongContext.getInstance().getConversationBehaviorListener().onUserPortraitLongClick(context, data.getConversationType(), info);

                } else {
                    result = false;
                }
                return result;
            }
        });

        // At most one portrait is filled per bind. The right one always shows the current
        // account's header, border and VIP badge, and the left one shows the adapter's userInfo,
        // but only once setUserInfo has supplied it.
        if (holder.rightHeader.getVisibility() == View.VISIBLE) {
            holder.rightHeader.setHeaderBorderWithBK(bubbleBorder);
            holder.rightHeader.setHeaderImage(AccountManager.getInstance().getAccount().getHeader());
            holder.rightHeader.setIsVip(vip);
        } else if (holder.leftHeader.getVisibility() == View.VISIBLE && userInfo != null) {
            ExtInfo ext = userInfo.getU_ext();
            holder.leftHeader.setHeaderBorder(ext);
            holder.leftHeader.setHeaderImage(userInfo.getHeader());
            holder.leftHeader.setHeaderWear(userInfo.getWear_gift_info());
        }

        if (providerView != null) {
            // The behavior listener's onMessageClick gets the first chance. Only when it returns
            // false is the click passed to the provider, re-resolved the same way as during
            // binding, including the evaluation check.
            providerView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IContainerItemProvider.MessageProvider _provider = null;
                    if (RongContext.getInstance().getConversationBehaviorListener() != null && !RongContext.getInstance().getConversationBehaviorListener().onMessageClick(context, v, data.getMessage())) {

                        if (isEvaluateMessage(data)) {
                            _provider = RongContext.getInstance().getEvaluateProvider();
                        } else {
                            _provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        }

                        if (_provider != null) {
                            _provider.onItemClick(v, position, data.getContent(), data);
                        }
                    } else if (RongContext.getInstance().getConversationBehaviorListener() == null) {
                        if (isEvaluateMessage(data)) {
                            _provider = RongContext.getInstance().getEvaluateProvider();
                        } else {
                            _provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                        }
                        if (_provider != null) {
                            _provider.onItemClick(v, position, data.getContent(), data);
                        }
                    }
                }
            });


            // The behavior listener may claim the long press. Otherwise the re-resolved provider
            // handles it, and the event is always reported as consumed.
            providerView.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {

                    if (RongContext.getInstance().getConversationBehaviorListener() != null) {
                        if (RongContext.getInstance().getConversationBehaviorListener().onMessageLongClick(context, v, data.getMessage())) {
                            return true;
                        }
                    }

                    IContainerItemProvider.MessageProvider _provider = null;
                    if (isEvaluateMessage(data)) {
                        _provider = RongContext.getInstance().getEvaluateProvider();
                    } else {
                        _provider = RongContext.getInstance().getMessageTemplate(data.getContent().getClass());
                    }
                    if (_provider != null) {
                        _provider.onItemLongClick(v, position, data.getContent(), data);
                    }

                    return true;
                }
            });
        }


        // Forwards the tap with the row position and message, leaving the follow-up action to the
        // registered handler.
        holder.warning.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemHandlerListener != null) {
                    itemHandlerListener.onWarningViewClick(position, data.getMessage(), v);
                }
            }
        });


        // The timestamp shows on the first row, or when more than 60,000 ms have passed since the
        // previous row. For example, previous 10:00:00 and this 10:00:45 is a 45,000 ms gap, so it
        // is hidden, while 10:01:30 is 90,000 ms, so it is shown.
        if (tag.hide()) {
            holder.time.setVisibility(View.GONE);
        } else {
            if (hideTime) {
                return;
            }

            String time = RongDateUtils.getConversationFormatDate(data.getSentTime(), providerView.getContext());
            holder.time.setText(time);

            if (position == 0) {
                holder.time.setVisibility(View.VISIBLE);
            } else {
                UIMessage previousMessage = (UIMessage) this.getItem(position - 1);

                // show the time when more than one minute passed since the previous message
                if (data.getSentTime() - previousMessage.getSentTime() > 1 * 60 * 1000) {
                    holder.time.setVisibility(View.VISIBLE);
                } else {
                    holder.time.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Casts the existing layout params, so the view's parent must be a FrameLayout or this throws
     * ClassCastException. The params object the view already holds is changed in place.
     */
    private final void setViewGravity(View view, int gravity) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = gravity;
    }

    /**
     * One instance per inflated row, held in the row's tag, so recycled rows keep their cached
     * children and only visibility and content change on rebind.
     */
    class ViewHolder {
        HeaderSmallView leftHeader;
        HeaderSmallView rightHeader;
        TextView title;
        ProviderContainerView content;
        ProgressBar progress;
        ImageView warning;
        ViewGroup layout;
        TextView time;
        TextView sentStatus;
        ImageView specialIcon;
        TextView specialTips;
        TextView specialTips2;
    }

    /**
     * No refresh is triggered here, so the change reaches only rows bound afterward and clicks
     * handled afterward.
     */
    public void setEvaluateEnabled(boolean evaluateEnabled) {
        this.evaluateEnabled = evaluateEnabled;
    }


}
