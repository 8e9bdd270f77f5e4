/*
 * Holds one profile record and implements Serializable, as do its nested BeautyVoice,
 * BeautyRecomendVideo, Honey and PriceInfo types, so it can be written to an object stream when
 * every field type also allows it. Most members are plain accessors, but several getters derive
 * their result. Uid, header and gold text fall back to a second field when the first is null, and
 * BWH is built from its parts when empty. getLevel prefers beauty_level over level unless
 * beauty_level still holds -1, and getAge replaces a non-positive age with 22. sortmMedalBeans
 * reorders the medal list in place and needs that list to be set first.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import android.text.TextUtils;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.common.CommonBeautyPropertyRequest;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.mine.bean.UserBean;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GirlBean implements IBean, Serializable {

    private int uid;
    private String beauty_uid;
    private String nickname;
    private String header;
    private int level;
    /**
     * -1 marks beauty_level as unset. getLevel treats any other value, 0 included, as a real level
     * and returns it instead of level.
     */
    private int beauty_level = -1;
    private int height;
    private int age;
    private int in_room;
    private int pic_count;
    private int video_count;
    private String signature;
    private String city;
    private String province;
    private String weixin_show;
    private String qq_show;
    private int photo_style;
    private String bust;
    private int live_status;
    private int tixian_gold;
    private String waist;
    private String hip;
    private String BWH;
    private String job;
    private String jiaoyoumudi;
    private String lianaiguannian;
    private String shoucijian;
    private String yuehuidi;
    private String aboutsex;
    private String aiai;
    private String bg_img;
    private int meili;
    private int svip;
    private int attention;
    private int attention_num;
    /**
     * Null until set. sortmMedalBeans sorts this list in place, so the caller's list object is
     * reordered too.
     */
    private List<Medal> medal;
    private int privatevip;
    private String vip_num;
    /**
     * Because the field is named isLiving, its accessors are isLiving and setIsLiving. It is
     * separate from live, live_status and in_room, and nothing here keeps them in step.
     */
    private boolean isLiving;
    private int voice_talk_price;
    private int beauty_fans_num;
    private List<String> special_label;

    public String getText_introduction() {
        return text_introduction;
    }

    public void setText_introduction(String text_introduction) {
        this.text_introduction = text_introduction;
    }

    // 文字简介
    private String text_introduction;

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public void setWear_gift_info(BeautyWearInfoBean wear_gift_info) {
        this.wear_gift_info = wear_gift_info;
    }

    private BeautyWearInfoBean wear_gift_info;
    /**
     * Kept as text, and no parsing happens in this class.
     */
    private String call_probability;

    public List<String> getSpecial_label() {
        return special_label;
    }

    public void setSpecial_label(List<String> special_label) {
        this.special_label = special_label;
    }

    /**
     * Returns the same list object that was set, so caller edits change this bean's labels.
     */
    public List<String> getTalk_label() {
        return talk_label;
    }

    public void setTalk_label(List<String> talk_label) {
        this.talk_label = talk_label;
    }

    private List<String> talk_label;

    public PriceInfo getPrice_info() {
        return price_info;
    }

    public void setPrice_info(PriceInfo price_info) {
        this.price_info = price_info;
    }

    /**
     * May be null. getPrice_info returns the stored reference, not a copy.
     */
    private PriceInfo price_info;

    public String getCall_probability() {
        return call_probability;
    }

    public void setCall_probability(String call_probability) {
        this.call_probability = call_probability;
    }

    /**
     * Returns beauty_uid when it is non-null, otherwise the int uid as text: beauty_uid null and
     * uid 1024 give "1024". Integer.toString never returns null, so neither does this getter.
     */
    public String getUidStr() {
        return beauty_uid == null ? Integer.toString(uid) : beauty_uid;
    }

    /**
     * Delegates to getUidStr, so it can return a value never passed to setBeauty_uid. After
     * setBeauty_uid(null) it yields the uid number as text.
     */
    public String getBeauty_uid() {
        return getUidStr();
    }

    public void setBeauty_uid(String beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Level 3 with beauty_level still -1 returns 3, and after setBeauty_level(5) it returns 5.
     * setLevel writes only level, so it has no visible effect once beauty_level is anything but
     * -1.
     */
    public int getLevel() {
        return beauty_level != -1 ? beauty_level : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * A stored age of 0 or below is overwritten with 22 on read, so the field itself changes.
     * setAge(0) followed by getAge() returns 22, and later reads keep returning 22 until setAge is
     * called again.
     */
    public int getAge() {
        if (age <= 0) age = 22;
        return age;
    }

    public int getIn_room() {
        return in_room;
    }

    public void setIn_room(int in_room) {
        this.in_room = in_room;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBust() {
        return bust;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }

    public String getWaist() {
        return waist;
    }

    public void setWaist(String waist) {
        this.waist = waist;
    }

    public String getHip() {
        return hip;
    }

    public void setHip(String hip) {
        this.hip = hip;
    }

    /**
     * Uses the stored BWH unless TextUtils.isEmpty finds it null or empty. In that case it joins
     * the parts with dashes: bust "a", waist "b" and hip "c" give "a-b-c". A null part appears as
     * the text "null" through string concatenation.
     */
    public String getBWH() {
        return TextUtils.isEmpty(BWH) ? bust + "-" + waist + "-" + hip : BWH;
    }

    /**
     * Always built from the three parts in waist, hip, bust order and never reads the BWH field.
     * With the same a, b, c values it gives "b-c-a".
     */
    public String getWHB() {
        return waist + "-" + hip + "-" + bust;
    }

    public void setBWH(String BWH) {
        this.BWH = BWH;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPic_count() {
        return pic_count;
    }

    public void setPic_count(int pic_count) {
        this.pic_count = pic_count;
    }

    public int getVideo_count() {
        return video_count;
    }

    public void setVideo_count(int video_count) {
        this.video_count = video_count;
    }

    public int getMeili() {
        return meili;
    }

    public void setMeili(int meili) {
        this.meili = meili;
    }

    public int getSvip() {
        return svip;
    }

    public void setSvip(int svip) {
        this.svip = svip;
    }

    public int getAttention_num() {
        return attention_num;
    }

    public void setAttention_num(int attention_num) {
        this.attention_num = attention_num;
    }

    public int getPrivatevip() {
        return privatevip;
    }

    public void setPrivatevip(int privatevip) {
        this.privatevip = privatevip;
    }

    public String getVip_num() {
        return vip_num;
    }

    public void setVip_num(String vip_num) {
        this.vip_num = vip_num;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    /**
     * header and beauty_header back each other up: this returns header unless it is null, then
     * beauty_header, and getBeauty_header does the reverse. Both read the fields directly, so
     * there is no mutual recursion, and the result is null only when both fields are null.
     */
    public String getHeader() {
        return header == null ? beauty_header : header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    private String beauty_header;

    public String getBeauty_header() {
        return beauty_header == null ? header : beauty_header;
    }

    public void setBeauty_header(String beauty_header) {
        this.beauty_header = beauty_header;
    }

    /**
     * Returns gold when it is non-null, otherwise meili as text. With gold null and meili 150 it
     * gives "150", so it never returns null.
     */
    public String getGold() {
        return gold == null ? String.valueOf(meili) : gold;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    private String gold;

    public boolean isLiving() {
        return isLiving;
    }

    public void setIsLiving(boolean isLiving) {
        this.isLiving = isLiving;
    }

    private List<String> hobby;

    public List<String> getHobby() {
        return hobby;
    }

    public void setHobby(List<String> hobby) {
        this.hobby = hobby;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    private String star;


    private QinmiData qinmi_data;

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }

    public void setQinmi_data(QinmiData qinmi_data) {
        this.qinmi_data = qinmi_data;
    }

    /**
     * is_others_in_myblacklist and is_in_others_blacklist are independent ints with no shared
     * logic. Each must be set and read on its own.
     */
    private int is_others_in_myblacklist;

    public int getIs_others_in_myblacklist() {
        return is_others_in_myblacklist;
    }

    public void setIs_others_in_myblacklist(int is_others_in_myblacklist) {
        this.is_others_in_myblacklist = is_others_in_myblacklist;
    }

    public int getIs_in_others_blacklist() {
        return is_in_others_blacklist;
    }

    public void setIs_in_others_blacklist(int is_in_others_blacklist) {
        this.is_in_others_blacklist = is_in_others_blacklist;
    }

    private int is_in_others_blacklist;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    private ExtInfo u_ext;

    /**
     * 当前状态说
     */
    private String talk_text;

    public String getTalk_text() {
        return talk_text;
    }

    public void setTalk_text(String talk_text) {
        this.talk_text = talk_text;
    }

    public BeautyVoice getBeauty_voice_introduce() {
        return beauty_voice_introduce;
    }

    public void setBeauty_voice_introduce(BeautyVoice beauty_voice_introduce) {
        this.beauty_voice_introduce = beauty_voice_introduce;
    }

    public String getOnline_text() {
        return online_text;
    }

    public BeautyRecomendVideo getBeauty_recommend_video() {
        return beauty_recommend_video;
    }

    public void setBeauty_recommend_video(
            BeautyRecomendVideo beauty_recommend_video) {
        this.beauty_recommend_video = beauty_recommend_video;
    }

    private BeautyRecomendVideo beauty_recommend_video;

    public int getVoice_talk_price() {
        return voice_talk_price;
    }

    public void setVoice_talk_price(int voice_talk_price) {
        this.voice_talk_price = voice_talk_price;
    }

    private BeautyVoice beauty_voice_introduce;

    public void setOnline_text(String online_text) {
        this.online_text = online_text;
    }

    private String online_text;

    public List<Medal> getMedal() {
        return medal;
    }

    public void setMedal(List<Medal> medal) {
        this.medal = medal;
    }

    private GiftListV2 gift_list_v2;

    public GiftListV2 getGift_list_v2() {
        return gift_list_v2;
    }

    public void setGift_list_v2(GiftListV2 gift_list_v2) {
        this.gift_list_v2 = gift_list_v2;
    }

    /**
     * Pairs a url with a length in seconds, which default to null and 0.
     */
    public static class BeautyVoice implements IBean, Serializable {
        private String url;
        private int seconds;

        public int getSeconds() {
            return seconds;
        }

        public void setSeconds(int seconds) {
            this.seconds = seconds;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Holds a video id and a cover string. video_id is 0 until set.
     */
    public static class BeautyRecomendVideo implements IBean, Serializable {
        private int video_id;
        private String video_cover;

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public String getVideo_cover() {
            return video_cover;
        }

        public void setVideo_cover(String video_cover) {
            this.video_cover = video_cover;
        }
    }

    public int getTixian_gold() {
        return tixian_gold;
    }

    public void setTixian_gold(int tixian_gold) {
        this.tixian_gold = tixian_gold;
    }

    public String getZodiac_sign() {
        return zodiac_sign;
    }

    public void setZodiac_sign(String zodiac_sign) {
        this.zodiac_sign = zodiac_sign;
    }

    private String zodiac_sign;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    private int live;

    public int getBeauty_fans_num() {
        return beauty_fans_num;
    }

    public void setBeauty_fans_num(int beauty_fans_num) {
        this.beauty_fans_num = beauty_fans_num;
    }

    private Honey honey;

    public Honey getHoney() {
        return honey;
    }

    public void setHoney(Honey honey) {
        this.honey = honey;
    }

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIf_first_draw() {
        return if_first_draw;
    }

    public void setIf_first_draw(int if_first_draw) {
        this.if_first_draw = if_first_draw;
    }

    private int if_first_draw;

    /**
     * count is stored apart from the top3 list. Nothing here ties count to the list size or caps
     * the list at three entries.
     */
    public static class Honey implements IBean, Serializable {
        private int count;
        private List<UserBean> top3;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<UserBean> getTop3() {
            return top3;
        }

        public void setTop3(List<UserBean> top3) {
            this.top3 = top3;
        }
    }

    public CommonBeautyPropertyRequest.TalkStatus getBeauty_talk_status() {
        return beauty_talk_status;
    }

    public void setBeauty_talk_status(CommonBeautyPropertyRequest.TalkStatus beauty_talk_status) {
        this.beauty_talk_status = beauty_talk_status;
    }

    private CommonBeautyPropertyRequest.TalkStatus beauty_talk_status;

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getBeauty_level() {
        return beauty_level;
    }

    public void setBeauty_level(int beauty_level) {
        this.beauty_level = beauty_level;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    private String distance;

    public int getHas_sayhello() {
        return has_sayhello;
    }

    public void setHas_sayhello(int has_sayhello) {
        this.has_sayhello = has_sayhello;
    }

    private int has_sayhello;

    public int getPhoto_style() {
        return photo_style;
    }

    public void setPhoto_style(int photo_style) {
        this.photo_style = photo_style;
    }

    public String getQq_show() {
        return qq_show;
    }

    public void setQq_show(String qq_show) {
        this.qq_show = qq_show;
    }

    public String getWeixin_show() {
        return weixin_show;
    }

    public void setWeixin_show(String weixin_show) {
        this.weixin_show = weixin_show;
    }

    public String getJiaoyoumudi() {
        return jiaoyoumudi;
    }

    public void setJiaoyoumudi(String jiaoyoumudi) {
        this.jiaoyoumudi = jiaoyoumudi;
    }

    public String getLianaiguannian() {
        return lianaiguannian;
    }

    public void setLianaiguannian(String lianaiguannian) {
        this.lianaiguannian = lianaiguannian;
    }

    public String getShoucijian() {
        return shoucijian;
    }

    public void setShoucijian(String shoucijian) {
        this.shoucijian = shoucijian;
    }

    public String getYuehuidi() {
        return yuehuidi;
    }

    public void setYuehuidi(String yuehuidi) {
        this.yuehuidi = yuehuidi;
    }

    public String getAboutsex() {
        return aboutsex;
    }

    public void setAboutsex(String aboutsex) {
        this.aboutsex = aboutsex;
    }

    public String getAiai() {
        return aiai;
    }

    public void setAiai(String aiai) {
        this.aiai = aiai;
    }

    public String getBg_img() {
        return bg_img;
    }

    public void setBg_img(String bg_img) {
        this.bg_img = bg_img;
    }

    /**
     * Requires medal to be non-null, because Collections.sort throws NullPointerException on a
     * null list. The sort is stable, so medals with equal values keep their current order: have
     * values 0, 2, 1 end up as 2, 1, 0.
     */
    public void sortmMedalBeans() {

        // Medals with a higher "have" value come first
        Collections.sort(medal, new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                // The comparator is typed on Object and casts each argument to Medal, which
                // matches the declared element type of the list.
                return compareHave((Medal) o1, (Medal) o2);
            }

            public int compareHave(Medal first, Medal second) {

                // Returns 1 when first has the smaller value, which moves it later, and -1 when it
                // has the larger one. Comparing instead of subtracting keeps every result to -1, 0
                // or 1.
                return first.getHave() < second.getHave() ? 1 : (first.getHave() > second.getHave() ? -1 : 0);
            }

        });
    }

    /**
     * 花瓣定价
     */
    public class PriceInfo implements IBean, Serializable{
        /**
         * Text, video and voice prices are kept as unparsed strings. PriceInfo is an inner class,
         * so creating one directly needs an enclosing GirlBean.
         */
        public String getText_gold() {
            return text_gold;
        }

        public void setText_gold(String text_gold) {
            this.text_gold = text_gold;
        }

        public String getVideo_gold() {
            return video_gold;
        }

        public void setVideo_gold(String video_gold) {
            this.video_gold = video_gold;
        }

        public String getVoice_gold() {
            return voice_gold;
        }

        public void setVoice_gold(String voice_gold) {
            this.voice_gold = voice_gold;
        }

        private String text_gold;
        private String video_gold;
        private String voice_gold;

    }
}
