/*
 * RecyclerView adapter that lists chat partners, each row with a level icon, nickname, avatar,
 * optional labels and one call button for video or voice. Rows are bound from mChats, which
 * setData swaps in without notifying, so the caller triggers the refresh. Clicks go to one
 * ChatItemListener: the row reports its position, and the call button reports which call type it
 * shows together with the bean. A loading holder reads the shared mState, and setState schedules a
 * delayed message on mHandler that returns the state to normal and rebinds the list.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.ChatListBean;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.view.HeaderSmallView;

import java.util.ArrayList;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message that resets mState to STATE_NORMAL and rebinds.
     */
    private static final int MSG_CHANGE_STATE = 1;

    /**
     * Footer states read by ChatLoadingViewHolder.updateState and set through setState.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADING_FAILED = 2;
    private static final int STATE_LOADING_DONE = 3;

    /**
     * View types switched on in onCreateViewHolder; ITEM_TYPE_GIRL is 0.
     */
    private static final int ITEM_TYPE_LOADING = -2;
    private static final int ITEM_TYPE_EMPTY = -1;
    private static final int ITEM_TYPE_GIRL = 0;

    /**
     * Ids handed to onChatClick to say which call button was bound.
     */
    private static final int CHAT_BTN_ID_VOICE = 0;
    private static final int CHAT_BTN_ID_VIDEO = 1;

    private List<ChatListBean> mChats;
    private ChatItemListener mListener;
    /**
     * Read by the loading holder on each bind; reset to STATE_NORMAL by mHandler.
     */
    private int mState = STATE_NORMAL;
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it.
     */
    private Context mContext;

    public ChatListAdapter() {
        mChats = new ArrayList<>();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        private TextView mNicknameView;
        private TextView mChatWithTaView;
        private TextView mChatGoldView;
        private HeaderSmallView mHeaderView;
        private RelativeLayout mChatRlView;
        private LinearLayout mLabelLayout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            mNicknameView = (TextView) itemView.findViewById(R.id.nickname);
            mChatWithTaView = (TextView) itemView.findViewById(R.id.chat_with_ta);
            mChatGoldView = (TextView) itemView.findViewById(R.id.chat_gold);
            mHeaderView = (HeaderSmallView) itemView.findViewById(R.id.header_iv);
            mChatRlView = (RelativeLayout) itemView.findViewById(R.id.chat_with_rl);
            mLabelLayout = (LinearLayout) itemView.findViewById(R.id.talk_label_ll);
        }
    }

    class ChatLoadingViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIconView;
        private TextView mTextView;

        public ChatLoadingViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            mIconView = (ImageView) itemView.findViewById(R.id.icon);
            mTextView = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * STATE_NORMAL has no case, so a holder bound in that state keeps the text and icon it
         * showed last. loading_red must be an AnimationDrawable for the cast to succeed.
         */
        public void updateState() {
            switch (mState) {
                case STATE_LOADING:
                    mTextView.setText(R.string.loading_more);
                    mIconView.setVisibility(View.VISIBLE);
                    mIconView.setImageResource(R.drawable.loading_red);
                    AnimationDrawable anim = (AnimationDrawable) mIconView.getDrawable();
                    anim.start();
                    break;
                case STATE_LOADING_FAILED:
                    mTextView.setText(R.string.loading_more_fail);
                    mIconView.setVisibility(View.VISIBLE);
                    mIconView.setImageResource(R.drawable.loading_fail);
                    break;
                case STATE_LOADING_DONE:
                    mTextView.setText(R.string.loading_more_no);
                    mIconView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class ChatEmptyViewHolder extends RecyclerView.ViewHolder {
        public ChatEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case ITEM_TYPE_GIRL:
                // Inflated without a parent, so the root's layout_ attributes in the XML are not
                // turned into layout params here.
                View chatView = LayoutInflater.from(mContext).inflate(R.layout.chatlist_item, null);
                holder = new ChatViewHolder(chatView);
                break;
            case ITEM_TYPE_LOADING:
                View loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_bar, parent, false);
                holder = new ChatLoadingViewHolder(loadingView);
                break;
            case ITEM_TYPE_EMPTY:
                // A bare View, full width and 1 px tall, stands in as an empty row.
                View emptyView = new View(mContext);
                holder = new ChatEmptyViewHolder(emptyView);
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.itemView.setLayoutParams(params);
                break;
            default:
                // Unknown types return null, and onBindViewHolder returns early for a null holder.
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        if (holder instanceof ChatViewHolder) {
            // The position indexes mChats directly.
            final ChatListBean beauty = mChats.get(position);

            // setCompoundDrawables draws using the drawable's bounds, so they are set to its
            // minimum size first.
            Drawable levelDrawable = mContext.getResources().getDrawable(LevelUtils.getLevelIcon(beauty.getBeautylevel()));
            levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
            ((ChatViewHolder) holder).mNicknameView.setCompoundDrawables(levelDrawable, null, null, null);
            ((ChatViewHolder) holder).mNicknameView.setText(beauty.getNickname());
            ((ChatViewHolder) holder).mHeaderView.setHeaderImage(beauty.getHeader_url());


            ((ChatViewHolder) holder).mHeaderView.setWearGiftInfo(beauty.getWear_gift_info());
            ((ChatViewHolder) holder).mHeaderView.setHeaderBorder(beauty.getU_ext());


            // Video is chosen when both flags are 1; with neither, the call text and price are
            // hidden.
            if (beauty.getCan_video() == 1) {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.chatlist_video);
                bindChatButton((ChatViewHolder) holder, drawable, ResourceUtils.getString(R.string.chat_with_video), beauty.getVideo_gold_svip(), CHAT_BTN_ID_VIDEO, beauty);
            } else if (beauty.getCan_voice() == 1) {
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.chatlist_video);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                bindChatButton((ChatViewHolder) holder, drawable, ResourceUtils.getString(R.string.chat_with_voice), beauty.getVoice_gold_svip(), CHAT_BTN_ID_VOICE, beauty);
            } else {
                ((ChatViewHolder) holder).mChatWithTaView.setVisibility(View.GONE);
                ((ChatViewHolder) holder).mChatGoldView.setVisibility(View.GONE);
            }

            if (mListener != null) {
                // The click reports the position captured at this bind. A listener set later
                // reaches rows only once they are bound again.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(holder.itemView, position);
                    }
                });
            }

            // Labels are removed before adding because holders are reused; without it a recycled
            // row would keep the previous partner's labels.
            if (beauty.getTalk_label() != null && beauty.getTalk_label().size() > 0) {
                ((ChatViewHolder) holder).mLabelLayout.removeAllViews();
                ((ChatViewHolder) holder).mLabelLayout.setVisibility(View.VISIBLE);
                for (String label : beauty.getTalk_label()) {
                    TextView labelTv = (TextView) LayoutInflater.from(mContext).
                            inflate(R.layout.chatlist_label_tv, ((ChatViewHolder) holder).mLabelLayout, false);
                    labelTv.setText(label);
                    ((ChatViewHolder) holder).mLabelLayout.addView(labelTv);
                }
            } else {
                ((ChatViewHolder) holder).mLabelLayout.removeAllViews();
                ((ChatViewHolder) holder).mLabelLayout.setVisibility(View.GONE);
            }
        } else if (holder instanceof ChatLoadingViewHolder) {
            ((ChatLoadingViewHolder) holder).updateState();
        }
    }

    /**
     * Shows the call text with its icon, and the price parsed as HTML so any markup in it renders.
     * The click passes id, CHAT_BTN_ID_VIDEO or CHAT_BTN_ID_VOICE, with the bean; mListener is
     * read at click time, so a listener set after binding still receives it.
     */
    private void bindChatButton(ChatViewHolder holder, Drawable drawable, String text, String gold, final int id, final ChatListBean beautyItem) {
        holder.mChatWithTaView.setVisibility(View.VISIBLE);
        holder.mChatWithTaView.setText(text);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mChatWithTaView.setCompoundDrawables(drawable, null, null, null);
        holder.mChatGoldView.setVisibility(View.VISIBLE);
        holder.mChatGoldView.setText(Html.fromHtml(gold));
        holder.mChatRlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChatClick(id, beautyItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChats.size();
    }

    public void setData(List<ChatListBean> data) {
        // Keeps the given list itself and does not notify, so rows change only when the caller
        // calls a notify method. A null list makes getItemCount throw.
        mChats = data;
    }

    public ChatListBean getItem(int position) {
        return mChats.get(position);
    }


    public interface ChatItemListener {
        public void onItemClick(View view, int position);

        public void onChatClick(int id, ChatListBean beauty);
    }

    public void setOnItemListener(ChatItemListener listener) {
        mListener = listener;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the adapter.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_STATE:
                    // Return to normal, then rebind everything so the loading row redraws.
                    mState = STATE_NORMAL;
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Pending resets are removed first, so only the latest state's timer applies. For example,
     * failed then done within 3 s leaves one reset 1000 ms after done. STATE_LOADING and
     * STATE_NORMAL schedule nothing and last until the next call. There is no notify here, so the
     * caller refreshes to show the new state at once.
     */
    public void setState(int state) {
        mState = state;
        mHandler.removeMessages(MSG_CHANGE_STATE);
        if (mState == STATE_LOADING_FAILED) {
            //发送3秒的延时消息，然后重置状态，以保证可以进行重新加载
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_STATE, 1000 * 3);
        } else if (state == STATE_LOADING_DONE) {
            mHandler.sendEmptyMessageDelayed(MSG_CHANGE_STATE, 1000);
        }
    }
}
