/*
 * Shows a small avatar with an optional VIP badge, a ranking border and a worn-gift count badge,
 * all inflated from one layout into this FrameLayout. initViews runs from the constructor chain
 * and caches the child views that every setter then changes. Image URLs are loaded through
 * Universal Image Loader. Empty or missing data either falls back to a default drawable or hides
 * that part with GONE.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.utils.ImageLoader;

public class HeaderSmallView extends FrameLayout {
    private ImageView headerImage, headerBorder, vipIcon;
    private RelativeLayout headerWearLayout;
    private ImageView headerWearIcon;
    private TextView headerWearNum;

    public HeaderSmallView(Context context) {
        this(context, null);
    }

    public HeaderSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public HeaderSmallView(Context context, AttributeSet attrs) {
        // The two-argument constructor forwards -1 as defStyleAttr, and every public constructor
        // path ends in initViews.
        this(context, attrs, -1);
    }

    private void initViews(Context context) {
        // Passing attachToRoot as true places the inflated children directly inside this view, so
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.header_small_view, this, true);
        headerImage = (ImageView) findViewById(R.id.header_image);
        headerBorder = (ImageView) findViewById(R.id.header_border);
        headerWearLayout = (RelativeLayout) findViewById(R.id.rl_headerwear);
        headerWearIcon = (ImageView) findViewById(R.id.headerwear_icon_img);
        headerWearNum = (TextView) findViewById(R.id.tv_headerwear_num);
        vipIcon = (ImageView) findViewById(R.id.vip_icon);


    }

    public void setHeaderImage(String url) {
        // TextUtils.isEmpty is true for both null and "", so both cases show the default drawable.
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, headerImage, ImageLoader.getHeaderOptions());
        } else {
            headerImage.setImageResource(R.drawable.messagelist_default_view);
        }
    }

    public void setIsVip(boolean isVip) {
        if (isVip) {
            vipIcon.setVisibility(VISIBLE);
        } else {
            vipIcon.setVisibility(GONE);
        }
    }

    /**
     * Zero serves as the no-border value: it hides the border view instead of loading a resource.
     */
    private void setHeaderBorder(int sourceId) {
        if (sourceId != 0) {
            headerBorder.setImageResource(sourceId);
            headerBorder.setVisibility(VISIBLE);
        } else {
            headerBorder.setVisibility(GONE);
        }
    }

    /**
     * Beauty ranking wins over user ranking; the user value is read only when the beauty value is
     * -1. Values 0, 1 and 2 pick the first three frames. Any other value, or a null extInfo, hides
     * the border. Example: beauty -1 and user 1 gives user_ranking_two. getBiankuang() is
     * dereferenced without a null check, so it must return non-null.
     */
    public void setHeaderBorder(ExtInfo extInfo) {
        if (extInfo != null) {
            if (extInfo.getBiankuang().getBeauty_star_beauty_biankuang() != -1) {
                if (extInfo.getBiankuang().getBeauty_star_beauty_biankuang() == 0) {
                    setHeaderBorder(R.drawable.ranking_one);
                } else if (extInfo.getBiankuang().getBeauty_star_beauty_biankuang() == 1) {
                    setHeaderBorder(R.drawable.ranking_two);
                } else if (extInfo.getBiankuang().getBeauty_star_beauty_biankuang() == 2) {
                    setHeaderBorder(R.drawable.ranking_third);
                } else {
                    setHeaderBorder(0);
                }
            } else if (extInfo.getBiankuang().getUser_star_beauty_biankuang() != -1) {
                if (extInfo.getBiankuang().getUser_star_beauty_biankuang() == 0) {
                    setHeaderBorder(R.drawable.user_ranking_one);
                } else if (extInfo.getBiankuang().getUser_star_beauty_biankuang() == 1) {
                    setHeaderBorder(R.drawable.user_ranking_two);
                } else if (extInfo.getBiankuang().getUser_star_beauty_biankuang() == 2) {
                    setHeaderBorder(R.drawable.user_ranking_three);
                } else {
                    setHeaderBorder(0);
                }
            } else {
                setHeaderBorder(0);
            }
        } else {
            setHeaderBorder(0);
        }
    }


    /**
     * Uses the same 0/1/2 mapping to the user ranking frames as above, but takes a raw status. Any
     * other value hides the border.
     */
    public void setHeaderBorderWithBK(int borderstatus) {
        if (borderstatus == 0) {
            setHeaderBorder(R.drawable.user_ranking_one);
        } else if (borderstatus == 1) {
            setHeaderBorder(R.drawable.user_ranking_two);
        } else if (borderstatus == 2) {
            setHeaderBorder(R.drawable.user_ranking_three);
        } else {
            setHeaderBorder(0);
        }
    }


    /**
     * Delegates unchanged to setHeaderWear.
     */
    public void setWearGiftInfo(BeautyWearInfoBean bean) { setHeaderWear(bean); }

    public void setHeaderWear(BeautyWearInfoBean bean) {
        // A null bean, or a count of zero or less, hides the whole badge.
        if (bean != null && bean.getCount() > 0) {
            // When img1 is empty the icon view is not cleared, so it keeps whatever it showed
            // before.
            if (!TextUtils.isEmpty(bean.getImg1())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(bean.getImg1(), headerWearIcon);
            }

            if (!TextUtils.isEmpty(bean.getColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so the color must be in a form it accepts, such as #RRGGBB. An empty color
                // leaves the previous text color.
                headerWearNum.setTextColor(Color.parseColor(bean.getColor()));
            }
            headerWearNum.setText(bean.getCount() + "");
            headerWearLayout.setVisibility(VISIBLE);
        } else {
            headerWearLayout.setVisibility(GONE);
        }
    }

}
