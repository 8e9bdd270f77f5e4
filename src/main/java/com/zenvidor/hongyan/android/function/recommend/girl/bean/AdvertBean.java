/*
 * Holds a list of adverts plus an image width-and-height pair, and turns each advert's numeric
 * action code into the one string that code targets. getActionUrl is the only logic: it checks
 * Advert.action against the constants at the bottom of the outer class to choose between src and
 * one of the Ext fields.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.share.ShareBean;

import java.util.List;

public class AdvertBean implements IBean {

    private List<Advert> advert;
    private ImgRatio ratio;

    public ImgRatio getRatio() {
        return ratio;
    }

    public void setRatio(ImgRatio ratio) {
        this.ratio = ratio;
    }

    public List<Advert> getAdvert() {
        return advert;
    }

    /**
     * getData and setData read and replace the same advert list as getAdvert and setAdvert, so a
     * list set through one pair comes back from the other, with no copy made.
     */
    public List<Advert> getData() { return getAdvert(); }
    public void setData(List<Advert> data) { setAdvert(data); }

    public void setAdvert(List<Advert> advert) {
        this.advert = advert;
    }

    public static class Advert implements IBean {
        private int action;
        private String src;
        private Ext ext;
        private String title;
        private ShareBean share;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public Ext getExt() {
            return ext;
        }

        public void setExt(Ext ext) {
            this.ext = ext;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Action 0 gives ext.beauty_uid, 2 and 3 give ext.url, 100 and 101 give src, and every
         * other code, ACTION_TYPE_LIVE (1) included, gives ext.live_id. A missing ext yields null
         * rather than an exception: for example action 2 with ext null returns null, while action
         * 100 returns src whatever ext holds.
         */
        public String getActionUrl() {
            String url = null;
            if (action == ACTION_TYPE_SPACE) {
                if (ext != null) {
                    url = ext.beauty_uid;
                }
            } else if (action == ACTION_TYPE_ACTIVITY) {
                if (ext != null) {
                    url = ext.url;
                }
            } else if (action == ACTION_TYPE_VIP_CLICK) {
                if (src != null) {
                    url = src;
                }
            }  else if (action == ACTION_TYPE_YOUPIAO_CLICK) {
                if (src != null) {
                    url = src;
                }
            } else if (action == ACTION_TYPE_THIRD_PARTY) {
                if (ext != null) {
                    url = ext.url;
                }
            } else {
                if (ext != null) {
                    url = ext.live_id;
                }
            }
            return url;
        }

        public ShareBean getShare() {
            return share;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }
    }


    /**
     * Ext is declared as an inner class, so creating one directly needs an enclosing AdvertBean
     * instance.
     */
    public class Ext implements IBean {
        private String live_id;
        private String url;
        private String beauty_uid;
        private String advert_title;

        /**
         * advert_title has a getter but no setter, so code using these accessors can read it but
         * never assign it.
         */
        public String getAdvert_title() {
            return advert_title;
        }

        public String getBeauty_uid() {
            return beauty_uid;
        }

        public void setBeauty_uid(String beauty_uid) {
            this.beauty_uid = beauty_uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public String getLive_id() {
            return live_id;
        }

        public void setLive_id(String live_id) {
            this.live_id = live_id;
        }
    }

    /**
     * These codes are compared with Advert.action in getActionUrl. They are not contiguous (0 to
     * 3, then 100 and 101), so treat them as labels, not a range.
     */
    public static final int ACTION_TYPE_LIVE = 1;
    public static final int ACTION_TYPE_SPACE = 0;
    public static final int ACTION_TYPE_ACTIVITY = 2;
    public static final int ACTION_TYPE_VIP_CLICK = 100;
    public static final int ACTION_TYPE_YOUPIAO_CLICK = 101;
    public static final int ACTION_TYPE_THIRD_PARTY = 3;

    /**
     * w and h are plain ints with no check, and both are 0 until set.
     */
    public class ImgRatio implements IBean {
        private int w;
        private int h;

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }
    }

}
