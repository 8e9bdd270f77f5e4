/*
 * Bundles an advert list, a chat banner and an image ratio, reusing AdvertBean's nested Advert and
 * ImgRatio types. No field is initialised, so each getter returns null until set; check the advert
 * list for null as well as for empty before iterating it.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.AdvertBean;

import java.util.List;

public class MessageListHeaderData implements IBean {

    private List<AdvertBean.Advert> advert;
    private ChatBanner chat_banner;
    private AdvertBean.ImgRatio ratio;

    public ChatBanner getChat_banner() {
        return chat_banner;
    }

    public void setChat_banner(ChatBanner chat_banner) {
        this.chat_banner = chat_banner;
    }

    public List<AdvertBean.Advert> getAdvert() {
        return advert;
    }

    public void setAdvert(List<AdvertBean.Advert> advert) {
        this.advert = advert;
    }

    public AdvertBean.ImgRatio getRatio() {
        return ratio;
    }

    public void setRatio(AdvertBean.ImgRatio ratio) {
        this.ratio = ratio;
    }
}
