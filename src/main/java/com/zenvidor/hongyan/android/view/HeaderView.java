/*
 * Builds a circular avatar with an unread-message counter, a VIP badge and a star-ranking icon,
 * all taken from one inflated layout; the setters change those cached child views directly.
 * Showing a ranking icon posts centerAvatar, which lifts the avatar by a bottom margin of a tenth
 * of this view's width. Clearing the ranking instead gives the avatar square layout params sized
 * from this view's layout width.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.message.provide.GiftMessage;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.imkit.model.UIConversation;

public class HeaderView extends RelativeLayout {

    private CircleImageView avatarView;
    private ImageView starRankingView;
    private ImageView vipView;
    private Context context;
    private int borderWidth = DensityUtils.dp2px(3.0F);
    private static final int AVATAR_SIZE = DensityUtils.dp2px(40.0F);
    private float borderOffset = 0;
    private boolean pendingFlag = false;
    private TextView unreadCountView;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout root's own layout_ attributes. addView then
        // gives the root default RelativeLayout params.
        View view = layoutInflater.inflate(R.layout.header_view_layout, null);
        addView(view);

        avatarView = (CircleImageView) view.findViewById(R.id.header_civ);
        starRankingView = (ImageView) view.findViewById(R.id.star_ranking_iv);
        vipView = (ImageView) view.findViewById(R.id.vip_iv);
        unreadCountView = (TextView) view.findViewById(R.id.unread_message_count_tv);

    }

    /**
     * borderColor is a color resource id that is resolved here, while borderWidth is used as a raw
     * pixel value.
     */
    public void setBorder(int borderWidth, int borderColor) {
        avatarView.setBorderColor(context.getResources().getColor(borderColor));
        avatarView.setBorderWidth(borderWidth);
    }

    public void setDefaultImg(int defaultImg) {
        avatarView.setImageResource(defaultImg);
    }

    public void setImageResource(int imageResrouce) {
        avatarView.setImageResource(imageResrouce);
    }

    /**
     * The counter shows only when there are unread messages, the remind type is
     * REMIND_WITH_COUNTING and the latest content is not a GiftMessage; every other case hides it.
     * Counts above 99 are capped in the text, so 150 shows "99+" while 42 shows "42". For gift
     * messages the text is still set but stays hidden.
     */
    public void setUnReadMessageCount(UIConversation uiConversation) {
        if(uiConversation.getUnReadMessageCount() > 0 ) {
            if(uiConversation.getUnReadType().equals(UIConversation.UnreadRemindType.REMIND_WITH_COUNTING)) {
                if(uiConversation.getUnReadMessageCount() > 99) {
                    unreadCountView.setText("99+");
                }else {
                    unreadCountView.setText(Integer.toString(uiConversation.getUnReadMessageCount()));
                }
                if(uiConversation.getMessageContent() instanceof GiftMessage) {
                    unreadCountView.setVisibility(View.GONE);
                }else {
                    unreadCountView.setVisibility(View.VISIBLE);
                }

            }else {
                unreadCountView.setVisibility(View.GONE);
            }
        }else {
            unreadCountView.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t ,r, b);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setHeaderUrl(String headerUrl) {
        // Only null falls back to the default avatar. Any non-null string, including an empty one,
        // goes to ImageLoader.loadHeader.
        if(headerUrl == null) {
            avatarView.setImageResource(R.drawable.default_header);
        }else {
            ImageLoader.loadHeader(headerUrl, avatarView);
        }

    }

    public void setIsVip(boolean isVip) {
        if(isVip) {
            vipView.setVisibility(View.VISIBLE);
            // The choice uses the current laid-out width, which is 0 before the first layout, so a
            // call made then picks the small icon.
            if(this.getWidth() > DensityUtils.dp2px(65.0F)) {
                vipView.setImageResource(R.drawable.circlevip_big_icon);
            }else {
                vipView.setImageResource(R.drawable.circlevip_small_icon);
            }
        }else {
            vipView.setVisibility(View.GONE);
        }
    }

    /**
     * type as follow:
     * 0 用户魅力榜
     * 1 颜值榜
     * @param type
     * @param order
     */
    public void setStarRanking(int type, int order) {
        // Orders 0 to 2 select the first three icons of the chosen list. Any other order, or any
        // other type, hides the icon and resets the avatar layout.
        if(type == 0) {
            if(order == 0) {
                setStarRankingResource(R.drawable.icon_user_rank_1);
            }else if(order == 1) {
                setStarRankingResource(R.drawable.icon_user_rank_2);
            }else if(order == 2) {
                setStarRankingResource(R.drawable.icon_user_rank_3);
            }else{
                resetAvatarLayout();
            }
        } else if(type == 1) {
            if(order == 0) {
                setStarRankingResource(R.drawable.icon_beauty_rank_1);
            }else if(order == 1) {
                setStarRankingResource(R.drawable.icon_beauty_rank_2);
            }else if(order == 2) {
                setStarRankingResource(R.drawable.icon_beauty_rank_3);
            }else{
                resetAvatarLayout();
            }
        }else{
            resetAvatarLayout();
        }
    }

    private void resetAvatarLayout() {
        starRankingView.setVisibility(View.GONE);
        // This requires the view to already have layout params, meaning it has been added to a
        // parent. The width may be an exact pixel value or a constant such as MATCH_PARENT, and it
        // is used for both sides of the avatar.
        int width = this.getLayoutParams().width;
        LayoutParams layoutParams = new LayoutParams(width, width);
        avatarView.setLayoutParams(layoutParams);
    }

    private void setStarRankingResource(int resource) {
        starRankingView.setVisibility(View.VISIBLE);
        starRankingView.setImageResource(resource);
        // Posting defers centering until after the current layout pass, so getWidth() in
        // centerAvatar returns a measured width.
        starRankingView.post(new Runnable() {
            @Override
            public void run() {
                centerAvatar();
            }
        });

    }

    public void setStrokeWidth(int width) {
        // Unlike setBorder, the color is fixed to white and only the width varies.
        avatarView.setBorderColor(context.getResources().getColor(R.color.white));
        avatarView.setBorderWidth(width);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void refresh() { invalidate(); }

    public void centerAvatar() {
        // Example: a view 200px wide gives a 20px bottom margin. The existing params are changed
        // in place and then reassigned, so setLayoutParams requests a new layout.
        int starWidth = (int)(0.1 * this.getWidth());
        LayoutParams layoutParameter = (LayoutParams) avatarView.getLayoutParams();
        layoutParameter.setMargins(0,0,0,starWidth);
        layoutParameter.addRule(CENTER_HORIZONTAL);
        avatarView.setLayoutParams(layoutParameter);
    }
}
