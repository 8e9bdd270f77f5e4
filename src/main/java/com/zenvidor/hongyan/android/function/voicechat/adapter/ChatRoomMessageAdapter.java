/*
 * Shows a voice chat room's message feed as a RecyclerView list, with a different row layout for
 * comments, room-ticket messages, gift messages and public messages. A data loader pushes a new
 * list through onDataChanged; getItemViewType returns each bean's type, and that type picks both
 * the holder in onCreateViewHolder and the bind method in onBindViewHolder. Most bind methods
 * build a SpannableStringBuilder in which the six-character placeholder "[icon]" is covered by an
 * image span for level, family badge, topboard and MVP, followed by a coloured name and text.
 * Tapping a message opens a user info card, a family page, a web page or a room, depending on the
 * row type. hasOverflow and ticket row layout both read the RecyclerView saved in
 * onAttachedToRecyclerView, so they need the adapter attached first.
 */
package com.zenvidor.hongyan.android.function.voicechat.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.application.sfApplication;
import com.zenvidor.hongyan.android.common.loader.DataListener;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.family.FamilyActivity;
import com.zenvidor.hongyan.android.function.family.FamilyManager;
import com.zenvidor.hongyan.android.function.family.view.BadgeSpan;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupFull;
import com.zenvidor.hongyan.android.function.infocard.popup.CardPopupLite;
import com.zenvidor.hongyan.android.function.infocard.InfoCardPopup;
import com.zenvidor.hongyan.android.function.voicechat.ChatRoomManager;
import com.zenvidor.hongyan.android.function.voicechat.VoiceChatManager2;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomCommonBean;
import com.zenvidor.hongyan.android.function.voicechat.bean.RoomPublicMessage;
import com.zenvidor.hongyan.android.function.voicechat.messagewrap.PublicMessageClickEvent;
import com.zenvidor.hongyan.android.function.voicechat.ui.CenteredImageSpan;
import com.zenvidor.hongyan.android.function.webview.WebviewActivity;
import com.zenvidor.hongyan.android.utils.LevelUtils;

import java.util.List;
import java.util.regex.Pattern;

public class ChatRoomMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataListener<RoomCommonBean> {
    /**
     * Used to inflate rows, load resources and colours, and start activities and popups from click
     * handlers.
     */
    private Context context;
    /**
     * Set only in onAttachedToRecyclerView; hasOverflow and bindTicketMessage read its size.
     */
    private RecyclerView recyclerView;
    /**
     * Null until the first onDataChanged call; getItemCount reports 0 while it is null.
     */
    private List<RoomCommonBean> messages;
    /**
     * Latches to true the first time the measured content is taller than the view, after which
     * hasOverflow stops measuring.
     */
    private boolean overflowed = false;
    /**
     * The info card currently shown, kept so that showInfoCard can dismiss it before opening
     * another.
     */
    private InfoCardPopup infoCard;
    /**
     * One Rect from the family badge width and height dimensions, applied to every badge drawable
     * so badges in all rows are the same size.
     */
    private Rect badgeBounds;

    public ChatRoomMessageAdapter(Context context) {
        this.context = context;
        this.badgeBounds = new Rect(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.family_badge_width),
                                           context.getResources().getDimensionPixelOffset(R.dimen.family_badge_height));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDataChanged(List<RoomCommonBean> data) {
        // Keeps a reference to the caller's list and redraws every row, with no per-item diff.
        this.messages = data;
        notifyDataSetChanged();
    }

    /**
     * Tells whether the list content is taller than the visible RecyclerView. Once a measurement
     * has found overflow, later calls return true without measuring again.
     */
    public boolean hasOverflow() {
        boolean has = true;
        if (!overflowed) {
            // Passing 0 for both specs measures unconstrained, so the measured height is the full
            // content height and not the height on screen.
            recyclerView.measure(0, 0);
            int childHeight = recyclerView.getMeasuredHeight();
            int viewHeight = recyclerView.getHeight();

            // A height of 0 means layout has not run yet, so overflow is reported as false instead
            // of comparing against zero.
            if (viewHeight == 0) { //maybe the recyclerview is not measured in this moment
                has = false;
            } else if (childHeight > viewHeight) {
                overflowed = true;
                has = true;
            } else {
                has = false;
            }
        }

        return has;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The default branch comes first but still only catches types not listed below, such as
        // system messages, announcements and entry messages, which all use the comment layout.
        switch (viewType) {
            default:
                return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_comment, parent, false));
            case RoomCommonBean.TYPE_TICKET:
                return new TicketHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_ticket, parent, false));
            case RoomCommonBean.TYPE_GIFT:
                return new GiftMessageHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_chat_room_giftmsg, parent, false));
            case RoomCommonBean.TYPE_PUBLIC_MESSAGE:
                return new PublicMessageHolder(LayoutInflater.from(context).inflate(R.layout.item_public_message, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomCommonBean bean = messages.get(position);

        // The branches match onCreateViewHolder's, so each cast below meets the holder class
        // created for the same type.
        switch (bean.getType()) {
            default:
                bindCommentMessage(holder, position, bean);
                break;
            case RoomCommonBean.TYPE_TICKET:
                bindTicketMessage(holder, position, bean);
                break;
            case RoomCommonBean.TYPE_GIFT:
                bindGiftMessage((GiftMessageHolder) holder, position, bean);
                break;
            case RoomCommonBean.TYPE_PUBLIC_MESSAGE:
                bindPublicMessage((PublicMessageHolder) holder, position, (RoomPublicMessage) bean);
                break;
        }
    }

    /**
     * Renders the public message text as HTML and routes a tap by the message's own messageType.
     */
    private void bindPublicMessage(PublicMessageHolder holder, int position, final RoomPublicMessage message) {
        holder.messageText.setText(Html.fromHtml(message.getTxt().toString()));
        holder.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (message.getMessageType()) {
                    // Opens the family page for the current room, but only when ChatRoomManager
                    // already holds the room detail; otherwise the tap does nothing.
                    case 0:
                        if (ChatRoomManager.getInstance().hasRoomDetail()) {
                            ChatRoomDetailBean bean = ChatRoomManager.getInstance().getRoomDetail();
                            FamilyActivity.start(context, bean.getFamily_id(), String.valueOf(bean.getRoom_id()));
                        }
                        break;
                    case 1:
                        //有Url
                        WebviewActivity.start(context, message.getUrl());
                        break;
                    case 2:
                        // Posts a PublicMessageClickEvent through the application's main-thread
                        // poster for some other component to handle; message types other than 0, 1
                        // and 2 do nothing on tap.
                        sfApplication.postToMain(new PublicMessageClickEvent());
                        break;
                }
            }
        });
    }

    /**
     * Builds a gift row: optional level, badge, topboard and MVP icons, then the formatted sender,
     * receiver, count and gift name in white, with a background chosen by total gift value.
     */
    private void bindGiftMessage(GiftMessageHolder holder, int position, RoomCommonBean bean) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // level
        if (bean.getLevel() > 0) {
            sb.append("[icon]");
            // The icon set follows the sender's role: user-level icons for ROLE_UER, anchor-level
            // icons for any other role.
            CenteredImageSpan levelSpan = new CenteredImageSpan(context, bean.getRole() == RoomCommonBean.ROLE_UER ?
                    LevelUtils.getUserLevelIcon(bean.getLevel()) : LevelUtils.getAnchorLevelIcon(bean.getLevel()));
            sb.setSpan(levelSpan, 0, 6, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        } else {
            sb.clear();
        }
        // family badge
        if (bean.getWearingBadge() != null && bean.getWearingBadge().getFamily_id() != 0) {
            sb.append("[icon]");
            Drawable d = FamilyManager.getLevelIcon(bean.getWearingBadge().getLevel(), context);
            d.setBounds(badgeBounds);
            BadgeSpan span = new BadgeSpan(d, bean.getWearingBadge().getFamily_name(), bean.getWearingBadge().getLevel(),
                    context.getResources().getColor(R.color.white), context.getResources().getDimensionPixelSize(R.dimen.small_text),
                    context.getResources().getDimensionPixelOffset(R.dimen.badge_padding_left));
            // Later icons span the last six characters, so each image lands on the "[icon]" just
            // appended, whatever came before it.
            sb.setSpan(span, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }
        // topboard
        if (bean.getTopboard() == 1) {
            sb.append("[icon]");
            CenteredImageSpan topboardSpan = new CenteredImageSpan(context, R.drawable.icon_room_topboard);
            sb.setSpan(topboardSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }

        // mvp
        if (bean.getMVP() == 1) {
            sb.append("[icon]");
            CenteredImageSpan mvpSpan = new CenteredImageSpan(context, R.drawable.icon_room_mvp);
            sb.setSpan(mvpSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        }

        String message = context.getString(R.string.msg_chat_room_send_gift, bean.getNickname(), bean.getTargetNickName(), bean.getGiftNum(), bean.getGiftName());
        // txt
        int txtColor = context.getResources().getColor(R.color.white);
        ForegroundColorSpan txtSpan = new ForegroundColorSpan(txtColor);
        sb.append(message);
        // The colour span starts at length minus the message length, so it covers exactly the
        // message just appended.
        sb.setSpan(txtSpan, sb.length() - message.length(), sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" ");

        // background by total gift value
        if (bean.getGiftGold() * bean.getGiftNum() >= 0 && bean.getGiftGold() * bean.getGiftNum() < 1000) {
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.bg_chatroom_msg_send_gift));
        } else if (bean.getGiftGold() * bean.getGiftNum() >= 1000 && bean.getGiftGold() * bean.getGiftNum() < 5000) {
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.bg_chatroom_msg_send_gift1));
        } else {
            holder.messageText.setBackground(context.getResources().getDrawable(R.drawable.bg_chatroom_msg_send_gift2));
        }

        holder.messageText.setText(sb);
    }

    /**
     * Builds a comment-style row. Non-system messages get the icon prefix and a coloured nickname
     * before the text; system messages get only the text, in the tips colour.
     */
    private void bindCommentMessage(RecyclerView.ViewHolder holder, int position, final RoomCommonBean bean) {
        CommentHolder viewHolder = (CommentHolder) holder;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (bean.getType() != RoomCommonBean.TYPE_SYSMSG) {
            // level
            if (bean.getRole() == RoomCommonBean.ROLE_UER) {
                if (bean.getLevel() > 0) {
                    sb.append("[icon]");
                    CenteredImageSpan levelSpan = new CenteredImageSpan(context, LevelUtils.getUserLevelIcon(bean.getLevel()));
                    sb.setSpan(levelSpan, 0, 6, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(" ");
                } else {
                    sb.clear();
                }
            } else {
                if (bean.getLevel() >= 0) {
                    sb.append("[icon]");
                    CenteredImageSpan levelSpan = new CenteredImageSpan(context, LevelUtils.getAnchorLevelIcon(bean.getLevel()));
                    sb.setSpan(levelSpan, 0, 6, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(" ");
                } else {
                    sb.clear();
                }
            }

            // family badge
            if (bean.getWearingBadge() != null && bean.getWearingBadge().getFamily_id() != 0) {
                sb.append("[icon]");
                Drawable d = FamilyManager.getLevelIcon(bean.getWearingBadge().getLevel(), context);
                d.setBounds(badgeBounds);
                BadgeSpan span = new BadgeSpan(d, bean.getWearingBadge().getFamily_name(), bean.getWearingBadge().getLevel(),
                        context.getResources().getColor(R.color.white), context.getResources().getDimensionPixelSize(R.dimen.small_text),
                        context.getResources().getDimensionPixelOffset(R.dimen.badge_padding_left));
                sb.setSpan(span, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // topboard
            if (bean.getTopboard() == 1) {
                sb.append("[icon]");
                CenteredImageSpan topboardSpan = new CenteredImageSpan(context, R.drawable.icon_room_topboard);
                sb.setSpan(topboardSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // mvp
            if (bean.getMVP() == 1) {
                sb.append("[icon]");
                CenteredImageSpan mvpSpan = new CenteredImageSpan(context, R.drawable.icon_room_mvp);
                sb.setSpan(mvpSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // user name
            if (!TextUtils.isEmpty(bean.getNickname())) {
                String name;
                // Every type except entry messages puts a colon after the nickname, so entry rows
                // read as name followed directly by the text.
                if (bean.getType() != RoomCommonBean.TYPE_ENTRY) {
                    name = bean.getNickname() + ":";
                    sb.append(name);
                } else {
                    name = bean.getNickname();
                    sb.append(name);
                }
                ForegroundColorSpan colorSpan;
                if (bean.getRole() == RoomCommonBean.ROLE_UER) {
                    colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_micro_pos_blue));

                } else {
                    colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_micro_pos_red));
                }
                // The span starts at length minus name length, so it covers the nickname and any
                // colon just appended: blue for users, red for other roles.
                sb.setSpan(colorSpan, sb.length() - name.length(), sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

                sb.append(" ");
            }
        }
        // txt
        sb.append(bean.getTxt());
        if (bean.getType() == RoomCommonBean.TYPE_SYSMSG) {
            ForegroundColorSpan txtSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_comment_top_tips_color));
            // System messages have no prefix, so the span from 0 covers the whole text.
            sb.setSpan(txtSpan, 0, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
        } else if (bean.getType() == RoomCommonBean.TYPE_ANNOUNCEMENT) {
            // Announcements colour characters 0 to 4 white and index 5 to the end in the
            // announcement colour; index 4 gets neither span. These offsets count from the start
            // of the builder, including any icon prefix.
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, 4, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.txt_chat_room_msg_announcement)),
                    5, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
            viewHolder.contentText.setBackground(context.getResources().getDrawable(R.drawable.bg_chatroom_msg_announcement));
        } else {
            int txtColor;
            // Senders on the top board get gold text; everyone else gets white.
            if (bean.getTopboard() == 1) {
                txtColor = context.getResources().getColor(R.color.chat_room_msg_gold_color);
            } else {
                txtColor = context.getResources().getColor(R.color.white);
            }
            ForegroundColorSpan txtSpan = new ForegroundColorSpan(txtColor);

            sb.setSpan(txtSpan, sb.length() - bean.getTxt().length(), sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(" ");
            // A tap opens the sender's info card, except when the sender's uid equals the
            // logged-in account's uid. System and announcement rows get no listener here.
            viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AccountManager.getInstance().getAccount().getUid().equals(bean.getUid())) {
                        showInfoCard(view, bean);
                    }
                }
            });
        }

        viewHolder.contentText.setText(sb);
    }

    /**
     * Builds a ticket row: the same prefix and nickname as a comment row in the content text, plus
     * the room text (the bean's text) in a tappable ticket block beside or below it.
     */
    private void bindTicketMessage(RecyclerView.ViewHolder holder, int position, final RoomCommonBean bean) {
        TicketHolder viewHolder = (TicketHolder) holder;
        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (bean.getType() != RoomCommonBean.TYPE_SYSMSG) {
            // level
            if (bean.getRole() == RoomCommonBean.ROLE_UER) {
                if (bean.getLevel() > 0) {
                    sb.append("[icon]");
                    CenteredImageSpan levelSpan = new CenteredImageSpan(context, LevelUtils.getUserLevelIcon(bean.getLevel()));
                    sb.setSpan(levelSpan, 0, 6, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(" ");
                } else {
                    sb.clear();
                }
            } else {
                if (bean.getLevel() >= 0) {
                    sb.append("[icon]");
                    CenteredImageSpan levelSpan = new CenteredImageSpan(context, LevelUtils.getAnchorLevelIcon(bean.getLevel()));
                    sb.setSpan(levelSpan, 0, 6, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                    sb.append(" ");
                } else {
                    sb.clear();
                }
            }

            // family badge
            if (bean.getWearingBadge() != null && bean.getWearingBadge().getFamily_id() != 0) {
                sb.append("[icon]");
                Drawable d = FamilyManager.getLevelIcon(bean.getWearingBadge().getLevel(), context);
                d.setBounds(badgeBounds);
                BadgeSpan span = new BadgeSpan(d, bean.getWearingBadge().getFamily_name(), bean.getWearingBadge().getLevel(),
                        context.getResources().getColor(R.color.white), context.getResources().getDimensionPixelSize(R.dimen.small_text),
                        context.getResources().getDimensionPixelOffset(R.dimen.badge_padding_left));
                sb.setSpan(span, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // topboard
            if (bean.getTopboard() == 1) {
                sb.append("[icon]");
                CenteredImageSpan topboardSpan = new CenteredImageSpan(context, R.drawable.icon_room_topboard);
                sb.setSpan(topboardSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // mvp
            if (bean.getMVP() == 1) {
                sb.append("[icon]");
                CenteredImageSpan mvpSpan = new CenteredImageSpan(context, R.drawable.icon_room_mvp);
                sb.setSpan(mvpSpan, sb.length() - 6, sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(" ");
            }

            // user name
            if (!TextUtils.isEmpty(bean.getNickname())) {
                String name;
                if (bean.getType() != RoomCommonBean.TYPE_ENTRY) {
                    name = bean.getNickname() + ":";
                    sb.append(name);
                } else {
                    name = bean.getNickname();
                    sb.append(name);
                }
                ForegroundColorSpan colorSpan;
                if (bean.getRole() == RoomCommonBean.ROLE_UER) {
                    colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_micro_pos_blue));

                } else {
                    colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.chat_room_micro_pos_red));
                }
                sb.setSpan(colorSpan, sb.length() - name.length(), sb.length(), SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);

                sb.append(" ");
            }
        }

        viewHolder.roomText.setText(bean.getTxt());
        viewHolder.roomText.setTextColor(context.getResources().getColor(R.color.chat_room_fly_ticket));
        viewHolder.contentText.setText(sb);

        // Both views are measured unconstrained to get their natural widths before layout.
        viewHolder.contentText.measure(0, 0);
        viewHolder.ticketLayout.measure(0, 0);
        int txtWidth = viewHolder.contentText.getMeasuredWidth();
        int commandWidth = viewHolder.ticketLayout.getMeasuredWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.ticketLayout.getLayoutParams();
        // If the natural widths do not fit the list width side by side, for example 500 + 300 px
        // in a 720 px list, the root switches to vertical and the ticket gets a top margin;
        // otherwise it stays horizontal with no margin. Both branches set the margin, so a
        // recycled holder does not keep the other case's value.
        if (txtWidth + commandWidth > recyclerView.getWidth()) {
            viewHolder.ticketRoot.setOrientation(LinearLayout.VERTICAL);
            params.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.ticket_margin_top);
        } else {
            viewHolder.ticketRoot.setOrientation(LinearLayout.HORIZONTAL);
            params.topMargin = 0;
        }
        viewHolder.ticketLayout.setLayoutParams(params);

        viewHolder.tipsText.setVisibility(View.GONE);
        viewHolder.ticketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ticket text is used as the room id only when it is made of digits; other
                // text makes the tap do nothing.
                if (isNumeric(bean.getTxt().toString())) {
                    VoiceChatManager2.enterRoom(view.getContext(), Integer.valueOf(bean.getTxt().toString()));
                }
            }
        });

        viewHolder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AccountManager.getInstance().getAccount().getUid().equals(bean.getUid())) {
                    showInfoCard(view, bean);
                }
            }
        });
    }

    /**
     * Shows a user info card as a drop-down under the tapped view. Any card already open is
     * dismissed first, so at most one card from this adapter is open at a time.
     */
    private void showInfoCard(View view, RoomCommonBean bean) {
        if (infoCard != null) {
            infoCard.dismiss();
        }
        infoCard = null;

        // Users get the lite card; any other role gets the full card.
        if (bean.getRole() == RoomCommonBean.ROLE_UER) {
            infoCard = new CardPopupLite(context);
        } else {
            infoCard = new CardPopupFull(context);
        }
        infoCard.putExtra("user_icon", bean.getTargetAvatar());
        infoCard.putExtra("user_name", bean.getNickname());
        // The uid string is parsed into an int for the card's user id extra.
        infoCard.putExtra("user_id", Integer.valueOf(bean.getUid()));

        if (infoCard != null) {
            infoCard.build();
            infoCard.showAsDropDown(view);
        }
    }

    /**
     * Matches the whole string against ASCII digits 0 to 9, so "123" passes and "12a" or "-5"
     * fail.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    @Override
    public int getItemCount() {
        // Also returns 0 before onDataChanged has given a list, so RecyclerView requests no
        // positions while messages is null.
        if (messages != null && messages.size() > 0) {
            return messages.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type is the view type, which keeps creation and binding in step.
        return messages.get(position).getType();
    }

    public static class GiftMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public GiftMessageHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }

    /**
     * Holds the ticket row's views; the room and tips text views are looked up inside the ticket
     * block, not the whole row.
     */
    public static class TicketHolder extends RecyclerView.ViewHolder {
        public LinearLayout ticketRoot;
        public LinearLayout ticketLayout;
        public TextView roomText;
        public TextView tipsText;
        public TextView contentText;

        public TicketHolder(View itemView) {
            super(itemView);
            ticketRoot = (LinearLayout) itemView.findViewById(R.id.ll_ticket_root);
            ticketLayout = (LinearLayout) itemView.findViewById(R.id.ll_ticket);
            roomText = (TextView) ticketLayout.findViewById(R.id.tv_room);
            tipsText = (TextView) ticketLayout.findViewById(R.id.tv_tips);
            contentText = (TextView) itemView.findViewById(R.id.tv_txt);

        }
    }

    public static class CommentHolder extends RecyclerView.ViewHolder {
        public TextView nicknameText;
        public TextView contentText;
        public ImageView levelIcon;
        public ImageView topboardIcon;
        public ImageView mvpIcon;

        public CommentHolder(View itemView) {
            super(itemView);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            contentText = (TextView) itemView.findViewById(R.id.tv_txt);
            levelIcon = (ImageView) itemView.findViewById(R.id.iv_level);
            topboardIcon = (ImageView) itemView.findViewById(R.id.iv_topboard);
            mvpIcon = (ImageView) itemView.findViewById(R.id.iv_mvp);
        }
    }

    /**
     * Extends CommentHolder, so it also carries the comment view lookups, and adds the
     * public-message content view.
     */
    public static class PublicMessageHolder extends CommentHolder {
        public TextView messageText;

        public PublicMessageHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
