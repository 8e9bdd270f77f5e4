package com.zenvidor.hongyan.android.function.share;

import com.zenvidor.hongyan.android.common.IBean;
import java.io.Serializable;

/**
 * 活动/直播的分享信息
 */
public class ShareBean implements IBean, Serializable {
    private String title;
    private String url;
    private String thumbnailUrl;
    private static final long serialVersionUID = 1L;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * 分享渠道, 为0不显示
     */
    public static class ShareWay implements IBean, Serializable {
        private int weixin;
        private int qq;
        private int weibo;
        private static final long serialVersionUID = 1L;

        public int getWeixin() {
            return weixin;
        }

        public int getQq() {
            return qq;
        }

        public int getWeibo() {
            return weibo;
        }
    }
}
