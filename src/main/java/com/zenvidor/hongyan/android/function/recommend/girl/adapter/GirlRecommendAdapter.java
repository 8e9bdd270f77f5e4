/*
 * RecyclerView adapter for the recommendation page: a fixed run of header rows, then one row per
 * beauty from mBeauties, then one footer row. The header layout depends on mIsMale, taken from
 * AccountManager's isShenheApproved: three headers (new fish, room, title) when true and four
 * (short cut, new fish, room, title) otherwise, and the static sHeaderCount records which, so
 * positions map to list offsets. setData raises mNeedAnimate, so the next bind of the short cut,
 * week and room holders requests fresh data; a posted task then clears the flag. Detach stops
 * those panels, and attach and detach toggle the new fish view's registration. The footer shows
 * load progress from mLoadState, and a main-looper handler that holds the adapter weakly resets a
 * failed state after three seconds.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.RecommendationFragment;
import com.zenvidor.hongyan.android.function.recommend.shortcut.ShortCutView;
import com.zenvidor.hongyan.android.function.recommend.weekstar.WeekStarView;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.BeautyItemBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.TabSwitchListener;
import com.zenvidor.hongyan.android.function.recommend.newfish.NewFishCardView;
import com.zenvidor.hongyan.android.function.recommend.room.RecommendRoomPanel;
import com.zenvidor.hongyan.android.function.recommend.view.RecommendationTopPartView;
import com.zenvidor.hongyan.android.utils.LevelUtils;
import com.zenvidor.hongyan.android.utils.ResourceUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoader;
import com.joooonho.SelectableRoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GirlRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Message that puts mLoadState back to STATE_NORMAL and rebinds.
     */
    private static final int MSG_CHANGE_STATE = 1;

    /**
     * Footer states read by LoadingViewHolder.updateState and set through setLoadState.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_LOADING_FAILED = 2;
    private static final int STATE_LOADING_DONE = 3;

    /**
     * View types switched on in onCreateViewHolder; getItemViewType maps positions onto them.
     */
    private static final int ITEM_TYPE_TOP_PART = -3;
    private static final int ITEM_TYPE_LOADING = -2;
    private static final int ITEM_TYPE_EMPTY = -1;
    private static final int ITEM_TYPE_GIRL = 0;
    private static final int ITEM_TYPE_HEADER_SHORT = 1;
    private static final int ITEM_TYPE_HEADER_WEEK = 2;
    private static final int ITEM_TYPE_HEADER_ROOM = 3;
    private static final int ITEM_TYPE_HEADER_TITLE_V2 = 4;
    private static final int ITEM_TYPE_NEW_FISH = 5;

    /**
     * Busy status values shown as a badge in onBindViewHolder; any other value hides the badge.
     */
    private static final int VALUE_BUSY_STATUS_FREE = 0;
    private static final int VALUE_BUSY_STATUS_CHAT = 1;
    private static final int VALUE_BUSY_STATUS_VIDEO = 2;
    private static final int VALUE_BUSY_STATUS_VOICE = 3;

    /**
     * Static, so it is shared by all adapters; each two-argument construction replaces it with one
     * pointing at the newest adapter.
     */
    private static MainHandler sHandler;
    /**
     * Number of rows before the first beauty. It is static, and each two-argument constructor
     * overwrites it, so the last adapter built sets it for all.
     */
    public static int sHeaderCount = 4;

    private List<BeautyItemBean> mBeauties;
    private OnItemClickListener mListener;
    private int mLoadState = STATE_NORMAL;
    /**
     * Raised by setData and cleared by a posted task once a header has requested fresh data.
     */
    private boolean mNeedAnimate;
    private Context mContext;
    private int mItemWidth;
    private boolean mIsMale;
    /**
     * Last top-part holder created; null until one exists, which refreshTopPart checks.
     */
    private TopPartViewHolder mTopPartHolder;

    public GirlRecommendAdapter() {
        mNeedAnimate = false;
        mIsMale = false;
        mBeauties = new ArrayList<>();
    }

    public GirlRecommendAdapter(RecommendationFragment fragment, Context context) {
        mNeedAnimate = false;
        mIsMale = false;
        mBeauties = new ArrayList<>();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.recommend_beautygirl_item_right);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.recommend_beautygirl_item_right_v2);
        // Width of one of three columns: screen width less two margins and four paddings, divided
        // by 3 with integer division. For example, 1080 px wide, margin 30, padding 10: (1080 - 60
        // - 40) / 3 = 326.
        mItemWidth = (size.x - margin * 2 - padding * 4) / 3;

        mIsMale = AccountManager.getInstance().isShenheApproved();
        // setLoadState posts to sHandler, which only this constructor creates.
        sHandler = new MainHandler(this);

        if (mIsMale) {
            sHeaderCount = 3;
        } else {
            sHeaderCount = 4;
        }
    }

    class TopPartViewHolder extends RecyclerView.ViewHolder {
        private RecommendationTopPartView mTopPartView;

        public TopPartViewHolder(RecommendationTopPartView itemView) {
            super(itemView);
            mTopPartView = itemView;
        }

        /**
         * Delegates to loadGirls; refreshTopPart calls this before stopAnimation.
         */
        public void startAnimation() {
            mTopPartView.loadGirls();
        }

        public void stopAnimation() {
            mTopPartView.refreshMessages();
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ImageView mLoadingIcon;
        private TextView mLoadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            itemView.setVisibility(View.VISIBLE);
            mLoadingIcon = (ImageView) itemView.findViewById(R.id.icon);
            mLoadingText = (TextView) itemView.findViewById(R.id.text);
        }

        /**
         * STATE_NORMAL has no case, so the views keep what they last showed; loading_red must be
         * an AnimationDrawable for the cast.
         */
        public void updateState() {
            switch (mLoadState) {
                case STATE_LOADING:
                    mLoadingText.setText(R.string.loading_more);
                    mLoadingIcon.setVisibility(View.VISIBLE);
                    mLoadingIcon.setImageResource(R.drawable.loading_red);
                    AnimationDrawable anim = (AnimationDrawable) mLoadingIcon.getDrawable();
                    anim.start();
                    break;
                case STATE_LOADING_FAILED:
                    mLoadingText.setText(R.string.loading_more_fail);
                    mLoadingIcon.setVisibility(View.VISIBLE);
                    mLoadingIcon.setImageResource(R.drawable.loading_fail);
                    break;
                case STATE_LOADING_DONE:
                    mLoadingText.setText(R.string.loading_more_no);
                    mLoadingIcon.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class BeautyItemViewHolder extends RecyclerView.ViewHolder {
        public TextView mNicknameView;
        public SelectableRoundedImageView mAvatarView;
        public TextView mSayHelloView;
        public TextView mSignatureView;
        public TextView mStatusView;
        public View mBottomLine;
        public RelativeLayout mRootLayout;

        public BeautyItemViewHolder(View view) {
            super(view);
            mRootLayout = (RelativeLayout) view.findViewById(R.id.rl_rbi);
            mStatusView = (TextView) view.findViewById(R.id.tv_status);
            mAvatarView = (SelectableRoundedImageView) view.findViewById(R.id.beauty_item_icon);
            mNicknameView = (TextView) view.findViewById(R.id.beauty_item_nickname);
            mSayHelloView = (TextView) view.findViewById(R.id.beauty_item_say_hello);
            mSignatureView = (TextView) view.findViewById(R.id.signature_tv);
            mBottomLine = view.findViewById(R.id.image_bottom_v);
        }
    }

    public class WeekRankViewHolder extends RecyclerView.ViewHolder {
        private WeekStarView mWeekRankView;

        public WeekRankViewHolder(View itemView) {
            super(itemView);
            mWeekRankView = new WeekStarView(itemView.getContext(), itemView);
        }

        public void startAnimation() {
            // Refreshes only after new data was set. Clearing the flag is posted rather than done
            // inline, so other header holders bound in the same pass still see it raised and
            // refresh too.
            if (mNeedAnimate) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNeedAnimate = false;
                    }
                });
                mWeekRankView.refresh();
            }
        }

        public void stopAnimation() {
            mWeekRankView.clear();
        }
    }

    public class ShortCutViewHolder extends RecyclerView.ViewHolder {
        private ShortCutView mShortCutView;

        public ShortCutViewHolder(View itemView) {
            super(itemView);
            mShortCutView = new ShortCutView(itemView.getContext(), itemView);
        }

        public void startAnimation() {
            // With fresh data it requests the advert; otherwise it only resumes the rotation that
            // detaching stopped.
            if (mNeedAnimate) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNeedAnimate = false;
                    }
                });
                mShortCutView.requestAdvert();
            } else {
                mShortCutView.startRotation();
            }
        }

        public void stopAnimation() {
            mShortCutView.stopRotation();
        }
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {
        private RecommendRoomPanel mRoomView;

        public RoomViewHolder(View itemView) {
            super(itemView);
            // Uses mContext, which onCreateViewHolder sets before it constructs this holder.
            mRoomView = new RecommendRoomPanel(mContext, itemView);
        }

        public void startAnimation() {
            // With fresh data it requests rooms with true; otherwise it updates the rooms it
            // already has.
            if (mNeedAnimate) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNeedAnimate = false;
                    }
                });
                mRoomView.requestRooms(true);
            } else {
                mRoomView.updateRooms();
            }
        }

        public void stopAnimation() {
            mRoomView.stopAutoScroll();
        }
    }

    public class GirlTitleViewHolder extends RecyclerView.ViewHolder {
        private TabSwitchListener mGirlTitleView;

        public GirlTitleViewHolder(View itemView) {
            super(itemView);

            mGirlTitleView = new TabSwitchListener(itemView.getContext(), itemView);
        }
    }

    public class NewFishViewHolder extends RecyclerView.ViewHolder {
        private NewFishCardView mNewFishView;

        public NewFishViewHolder(View itemView) {
            super(itemView);

            mNewFishView = new NewFishCardView(itemView.getContext(), itemView);
        }

        /**
         * Called from onViewDetachedFromWindow; unregisters the card view.
         */
        public void startAnimation() {
            mNewFishView.unregister();
        }

        /**
         * Called from onViewAttachedToWindow; registers the card view.
         */
        public void stopAnimation() {
            mNewFishView.register();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Stored before the switch because RoomViewHolder's constructor reads mContext.
        mContext = parent.getContext();
        switch (viewType) {
            case ITEM_TYPE_TOP_PART:
                RecommendationTopPartView topPartView = new RecommendationTopPartView(mContext);
                // Kept so refreshTopPart can reach this holder later.
                mTopPartHolder = new TopPartViewHolder(topPartView);
                holder = mTopPartHolder;
                break;
            case ITEM_TYPE_GIRL:
                View bigItemView = LayoutInflater.from(mContext).inflate(R.layout.recommend_beauty_item, parent, false);
                holder = new BeautyItemViewHolder(bigItemView);
                break;
            case ITEM_TYPE_LOADING:
                View loadingView = LayoutInflater.from(mContext).inflate(R.layout.loading_bar, parent, false);
                holder = new LoadingViewHolder(loadingView);
                break;
            case ITEM_TYPE_EMPTY:
                View emptyView = new View(mContext);
                holder = new EmptyViewHolder(emptyView);
                // A bare View, full width and 1 px tall, fills the footer slot when nothing is
                // loading.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                holder.itemView.setLayoutParams(params);
                break;
            case ITEM_TYPE_HEADER_SHORT:
                View shortCutView = LayoutInflater.from(mContext).inflate(R.layout.view_short_cut, parent, false);
                holder = new ShortCutViewHolder(shortCutView);
                break;
            case ITEM_TYPE_HEADER_WEEK:
                View weekRankView = LayoutInflater.from(mContext).inflate(R.layout.view_week_rank_v2, parent, false);
                holder = new WeekRankViewHolder(weekRankView);
                break;
            case ITEM_TYPE_HEADER_ROOM:
                View roomView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_room, parent, false);
                holder = new RoomViewHolder(roomView);
                break;
            case ITEM_TYPE_HEADER_TITLE_V2:
                View titleView = LayoutInflater.from(mContext).inflate(R.layout.view_girl_title, parent, false);
                holder = new GirlTitleViewHolder(titleView);
                break;
            case ITEM_TYPE_NEW_FISH:
                View partView = LayoutInflater.from(mContext).inflate(R.layout.view_new_fish, parent, false);
                holder = new NewFishViewHolder(partView);
                break;
            default:
                // Unknown types return null, and onBindViewHolder returns early for a null holder.
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder == null) {
            return;
        }

        // Binding does nothing for the top part; its content changes only through refreshTopPart.
        if (holder instanceof TopPartViewHolder) {

        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).updateState();
        } else if (holder instanceof BeautyItemViewHolder) {

            // Maps an adapter position to a list index: with 4 headers, position 4 is mBeauties
            // index 0. Positions past the list return early.
            final int offset = position - sHeaderCount;
            if (offset >= mBeauties.size()) {
                return;
            }
            final BeautyItemBean beauty = mBeauties.get(offset);

            BeautyItemViewHolder vh = (BeautyItemViewHolder) holder;

            // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
            // first.
            Drawable levelDrawable = mContext.getResources().getDrawable(LevelUtils.getLevelIcon(beauty.getBeautylevel()));
            levelDrawable.setBounds(0, 0, levelDrawable.getMinimumWidth(), levelDrawable.getMinimumHeight());
            vh.mNicknameView.setCompoundDrawables(levelDrawable, null, null, null);
            vh.mNicknameView.setText(beauty.getNickname());
            vh.mNicknameView.setTag(beauty.getNickname());
            ImageLoader.getInstance().displayImage(beauty.getHeader_url(), ((BeautyItemViewHolder) holder).mAvatarView);

            // The status badge is shown only when mIsMale is false, with one text and background
            // per busy value.
            if (!mIsMale) {
                switch (beauty.getBusy_status()) {
                    case VALUE_BUSY_STATUS_FREE:
                        vh.mStatusView.setVisibility(View.VISIBLE);
                        vh.mStatusView.setText(R.string.str_free);
                        vh.mStatusView.setBackground( mContext.getResources().getDrawable(R.drawable.bg_ide_status));

                        break;
                    case VALUE_BUSY_STATUS_CHAT:
                        vh.mStatusView.setVisibility(View.VISIBLE);
                        vh.mStatusView.setText(R.string.play_chat_room);
                        vh.mStatusView.setBackground( mContext.getResources().getDrawable(R.drawable.bg_room_status));
                        break;
                    case VALUE_BUSY_STATUS_VIDEO:
                        vh.mStatusView.setVisibility(View.VISIBLE);
                        vh.mStatusView.setBackground( mContext.getResources().getDrawable(R.drawable.bg_room_status));
                        vh.mStatusView.setText(R.string.play_video);
                        break;
                    case VALUE_BUSY_STATUS_VOICE:
                        vh.mStatusView.setVisibility(View.VISIBLE);
                        vh.mStatusView.setBackground( mContext.getResources().getDrawable(R.drawable.bg_room_status));
                        vh.mStatusView.setText(R.string.play_voice);
                        break;
                    default:
                        vh.mStatusView.setVisibility(View.GONE);
                        break;
                }
            } else {
                vh.mStatusView.setVisibility(View.GONE);
            }

            // Reports offset, the list index, not the adapter position, so it matches getItem.
            if (mListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(v, offset);
                    }
                });
            }

            // Texts of 14 chars or fewer show whole; longer ones are cut to 14 chars plus the
            // str_points text. For example, a 20-char introduction shows its first 14 chars and
            // the suffix. A null introduction clears the view.
            if (beauty.getText_introduction() != null) {
                if (beauty.getText_introduction().length() < 15) {
                    vh.mSignatureView.setText(beauty.getText_introduction());
                } else {
                    String signText = beauty.getText_introduction().subSequence(0, 14) + ResourceUtils.getString(R.string.str_points);
                    vh.mSignatureView.setText(signText);
                }
            } else {
                vh.mSignatureView.setText("");
            }
            // Reads isShenheApproved again instead of mIsMale; when true the say-hello view is
            // hidden, otherwise it shows the age, made a String by appending "".
            if (AccountManager.getInstance().isShenheApproved()) {
                ((BeautyItemViewHolder) holder).mSayHelloView.setVisibility(View.GONE);
            } else {
                vh.mSayHelloView.setText(beauty.getAge() + "");
            }
        } else if (holder instanceof WeekRankViewHolder) {
            ((WeekRankViewHolder) holder).startAnimation();
        } else if (holder instanceof ShortCutViewHolder) {
            ((ShortCutViewHolder) holder).startAnimation();
        } else if (holder instanceof RoomViewHolder) {
            ((RoomViewHolder) holder).startAnimation();
        } else if (holder instanceof GirlTitleViewHolder) {
            GirlTitleViewHolder titleHolder = (GirlTitleViewHolder) holder;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Leaving the screen stops short cut rotation and room auto scroll, and clears the week
        // view.
        if (holder instanceof ShortCutViewHolder) {
            ((ShortCutViewHolder) holder).stopAnimation();
        }
        if (holder instanceof RoomViewHolder) {
            ((RoomViewHolder) holder).stopAnimation();
        }
        if (holder instanceof WeekRankViewHolder) {
            ((WeekRankViewHolder) holder).stopAnimation();
        }
        if (holder instanceof GirlTitleViewHolder) {
            GirlTitleViewHolder titleHolder = (GirlTitleViewHolder) holder;
        }
        // The new fish card view is unregistered while off screen.
        if (holder instanceof NewFishViewHolder) {
            ((NewFishViewHolder) holder).startAnimation();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The new fish card view is registered again when back on screen.
        if (holder instanceof NewFishViewHolder) {
            ((NewFishViewHolder) holder).stopAnimation();
        }
    }

    @Override
    public int getItemCount() {
        // Headers plus beauties plus one footer. For example, 5 beauties with 4 headers give 10
        // rows: 0 to 3 headers, 4 to 8 beauties, 9 footer. A null list gives 0.
        return mBeauties == null ? 0 : mBeauties.size() + sHeaderCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_NEW_FISH;
        // The last position is the footer: a loading row for loading, failed or done, and the 1 px
        // empty row for normal.
        if (position == getItemCount() - 1) {
            if (mLoadState == STATE_LOADING_FAILED || mLoadState == STATE_LOADING || mLoadState == STATE_LOADING_DONE) {
                type = ITEM_TYPE_LOADING;
            } else {
                type = ITEM_TYPE_EMPTY;
            }
        } else if (mIsMale) {
            switch (position) {
                case 0:
                    type = ITEM_TYPE_NEW_FISH;
                    break;
                case 1:
                    type = ITEM_TYPE_HEADER_ROOM;
                    break;
                case 2:
                    type = ITEM_TYPE_HEADER_TITLE_V2;
                    break;
                default:
                    type = ITEM_TYPE_GIRL;
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    type = ITEM_TYPE_HEADER_SHORT;
                    break;
                case 1:
                    type = ITEM_TYPE_NEW_FISH;
                    break;
                case 2:
                    type = ITEM_TYPE_HEADER_ROOM;
                    break;
                case 3:
                    type = ITEM_TYPE_HEADER_TITLE_V2;
                    break;
                default:
                    type = ITEM_TYPE_GIRL;
                    break;
            }
        }

        return type;
    }

    /**
     * Keeps the given list itself, without a copy or notify; the caller refreshes, and the next
     * header binds fetch fresh data.
     */
    public void setData(List<BeautyItemBean> data) {
        mNeedAnimate = true;
        mBeauties = data;
    }

    /**
     * Takes a list index, such as the offset passed to onItemClick, not an adapter position.
     */
    public BeautyItemBean getItem(int position) {
        return mBeauties.get(position);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Cancels any pending reset; for STATE_LOADING_FAILED it schedules one after 3000 ms, and
     * other states last until changed. Both branches notify, so the footer rebinds at once.
     */
    public void setLoadState(int state) {
        mLoadState = state;
        sHandler.removeMessages(MSG_CHANGE_STATE);
        if (mLoadState == STATE_LOADING_FAILED) {
            //发送3秒的延时消息，然后重置状态，以保证可以进行重新加载
            sHandler.sendEmptyMessageDelayed(MSG_CHANGE_STATE, 1000 * 3);
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main looper and holds the adapter weakly, so a delayed reset does not keep it
     * alive; the field name aside, the reference is to the adapter.
     */
    private static class MainHandler extends Handler {
        private WeakReference<GirlRecommendAdapter> mActivityRef;

        protected MainHandler(GirlRecommendAdapter activity) {
            super(Looper.getMainLooper());

            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GirlRecommendAdapter activity = mActivityRef.get();
            // If the adapter has been collected, the message is dropped.
            if (activity != null) {
                switch (msg.what) {
                    case MSG_CHANGE_STATE:
                        activity.mLoadState = STATE_NORMAL;
                        activity.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

            super.handleMessage(msg);
        }
    }

    public void refreshData() { notifyDataSetChanged(); }

    /**
     * Calls loadGirls, then refreshMessages, on the top-part view; nothing happens if no top-part
     * holder has been created yet.
     */
    public void refreshTopPart() {
        if (mTopPartHolder != null) {
            mTopPartHolder.startAnimation();
            mTopPartHolder.stopAnimation();
        }
    }
}
