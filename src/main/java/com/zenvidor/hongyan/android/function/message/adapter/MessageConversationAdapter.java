package com.zenvidor.hongyan.android.function.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.message.ImConversationListFragment;
import com.zenvidor.hongyan.android.function.message.MessageFragment;
import com.zenvidor.hongyan.android.function.message.bean.HongyanImUserInfo;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.view.HeaderSmallView;
import com.zenvidor.hongyan.android.view.swipelist.SwipeListItem;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.Map;

public class MessageConversationAdapter extends ConversationListAdapter{

    private Context context;

    private HashMap<String, HongyanImUserInfo> userInfos;

    private HashMap<String, Boolean> checkedStates = new HashMap<>();

    private ImConversationListFragment fragment;


    public HashMap<String, Boolean> getCheckedStates() {
        return checkedStates;
    }


    public MessageConversationAdapter(Context context, ImConversationListFragment fragment) {
        super(context);
        this.context = context;
        userInfos = new HashMap<>();
        this.fragment = fragment;
    }

    public void addUserInfos(Map<String, HongyanImUserInfo> result, boolean notify) {
        if (result != null && result.size() > 0) {
            for (Map.Entry<String, HongyanImUserInfo> entry : result.entrySet()) {
                userInfos.put(entry.getKey(), entry.getValue());
            }
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void remove(int position) {
        if (0 <= position && position < getCount()) {
            super.remove(position);
        }
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result = LayoutInflater.from(group.getContext())
                .inflate(R.layout.im_conversation_item_layout, group, false);
        ConversationHolder holder = new ConversationHolder();
        holder.itemView = findViewById(result, R.id.rc_item_conversation);
        holder.contentItem = findViewById(result, R.id.rc_item1);
        holder.headerView = (HeaderSmallView) findViewById(result, R.id.rc_left);
        holder.contentContainer = (ProviderContainerView) findViewById(result, R.id.rc_content);
        holder.divider = findViewById(result, R.id.divider_view);
        holder.dividerTop = findViewById(result, R.id.divider_view_top);
        holder.unreadCount = (TextView) findViewById(result, R.id.unread_message_count_tv);
        holder.selectBox = (ImageView) findViewById(result, R.id.xuanzhong_selector);
        result.setTag(holder);
        return result;
    }




        @Override
        protected void bindView (View v,final int position, final UIConversation conversation){
            ConversationHolder holder = (ConversationHolder) v.getTag();

            // conversations 1000, 1002 and 1003 get no checked state
            if (checkedStates.get(conversation.getConversationTargetId()) == null
                    && !conversation.getConversationTargetId().equals("1000")
                    && !conversation.getConversationTargetId().equals("1002")
                    && !conversation.getConversationTargetId().equals("1003")
                    ) {
                checkedStates.put(conversation.getConversationTargetId(), false);
            }


            if (holder == null && v instanceof SwipeListItem) {
                holder = (ConversationHolder) ((SwipeListItem) v).getContentView().getTag();
            }

            if (holder != null) {
                IContainerItemProvider.ConversationProvider provider = RongContext.getInstance().getConversationTemplate(conversation.getConversationType().getName());

                View content = holder.contentContainer.inflate(provider);
                provider.bindView(content, position, conversation);
                if (conversation.getConversationTargetId().equals("1000")) {
                    holder.dividerTop.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerTop.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.GONE);
                }
                if (!AccountManager.getInstance().isShenheApproved()) {
                    if (fragment != null && ((MessageFragment) fragment.getParentFragment()).isEditing()) {
                        if (conversation.getConversationTargetId().equals("1000")
                                || conversation.getConversationTargetId().equals("1002")
                                || conversation.getConversationTargetId().equals("1003")
                                ) {
                            holder.selectBox.setVisibility(View.GONE);
                        } else {
                            holder.selectBox.setVisibility(View.VISIBLE);
                            Boolean state = checkedStates.get(conversation.getConversationTargetId());
                            if (state != null && state) {
                                holder.selectBox.setSelected(true);
                            } else {
                                holder.selectBox.setSelected(false);
                            }
                        }
                    } else {
                        holder.selectBox.setVisibility(View.GONE);
                    }
                }


                final ConversationHolder finalHolder = holder;
                holder.selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isChecked = finalHolder.selectBox.isSelected();
                        finalHolder.selectBox.setSelected(!isChecked);
                        checkedStates.put(conversation.getConversationTargetId(), !isChecked);

                        fragment.updateSelectAllState();
                    }
                });

                HongyanImUserInfo user = getUserInfo(conversation.getConversationTargetId());
                String icon = null;
                if (user != null) {
                    icon = user.getHeader();
                }
                if (icon == null && conversation.getIconUrl() != null) {
                    icon = conversation.getIconUrl().toString();
                }

                holder.headerView.setHeaderImage(icon);
                if (conversation.getUnReadMessageCount() > 0) {
                    if (conversation.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                        if (conversation.getUnReadMessageCount() > 99) {
                            holder.unreadCount.setText("99+");
                        } else {
                            holder.unreadCount.setText(Integer.toString(conversation.getUnReadMessageCount()));
                        }if (conversation.getMessageContent() instanceof GiftMessage){
                            holder.unreadCount.setVisibility(View.GONE);
                        }else {
                            holder.unreadCount.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.unreadCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.unreadCount.setVisibility(View.GONE);
                }

                if (user != null) {
                    ExtInfo uExt = user.getU_ext();
                    holder.headerView.setHeaderBorder(uExt);
                } else {
                    holder.headerView.setHeaderBorder(null);
                }

                if (user != null) {
                    if (conversation.getConversationTargetId().equals("1000")
                            || conversation.getConversationTargetId().equals("1002")
                            || conversation.getConversationTargetId().equals("1003")
                            || !conversation.getConversationType().equals(Conversation.ConversationType.PRIVATE)) {
                        holder.headerView.setWearGiftInfo(null);//挂件置空
                    }else {
                        if (!AccountManager.getInstance().isShenheApproved()){//非审核态
                            holder.headerView.setWearGiftInfo(user.getWear_gift_info());//设置挂件
                        }
                    }
                }

            }
        }




    private HongyanImUserInfo getUserInfo(String id) {
        return userInfos == null ? null : userInfos.get(id);
    }

    class ConversationHolder {
        View itemView;
        View contentItem;
        ProviderContainerView contentContainer;

        View divider;
        View dividerTop;
        HeaderSmallView headerView;
        TextView unreadCount;

        ImageView selectBox;

    }


}
