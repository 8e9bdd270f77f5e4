/*
 * Data holder for one chat-list entry: identity and profile strings, ints for id, age, beautylevel
 * and several capability flags, video and voice price strings, an ExtInfo, a worn-gift info bean
 * and a list of talk labels. Every member is a direct getter or setter over one field, with no
 * derivation or defaults, so a field never set stays null for objects and 0 for ints.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;

import java.util.List;

public class ChatListBean implements IBean {

    private String header_url;
    private String nickname;
    private String signature;
    private String distance;
    private int id;

    /**
     * Height is a String here, unlike the int height in BeautyItemBean and GirlBean, so copying
     * between these beans needs a conversion.
     */
    private String height;

    private int is_auth_video;

    private int is_free;

    /**
     * Video and voice prices are kept as text. Nothing here parses them, so any value, numeric or
     * not, passes through unchanged.
     */
    private String video_gold_svip;
    private String voice_gold_svip;

    private int age;

    private int can_talk;

    // 美丽等级
    private int beautylevel;
    /**
     * u_ext and wear_gift_info are held by reference and may be null, so check them before reading
     * their contents.
     */
    private ExtInfo u_ext;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public void setWear_gift_info(BeautyWearInfoBean wear_gift_info) {
        this.wear_gift_info = wear_gift_info;
    }

    private BeautyWearInfoBean wear_gift_info;

    /**
     * Returns the stored list object itself, so edits a caller makes to it are seen by this bean.
     * Returns null when the list was never set.
     */
    public List<String> getTalk_label() {
        return talk_label;
    }

    public void setTalk_label(List<String> talk_label) {
        this.talk_label = talk_label;
    }

    private List<String> talk_label;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignature() {
        return signature;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeight() {
        return height;
    }

    public void setVoice_gold_svip(String voice_gold_svip) {
        this.voice_gold_svip = voice_gold_svip;
    }

    public String getVoice_gold_svip() {
        return voice_gold_svip;
    }

    public void setVideo_gold_svip(String video_gold_svip) {
        this.video_gold_svip = video_gold_svip;
    }

    public String getVideo_gold_svip() {
        return video_gold_svip;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIs_auth_video(int is_auth_video) {
        this.is_auth_video = is_auth_video;
    }

    public int getIs_auth_video() {
        return is_auth_video;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setCan_talk(int can_talk) {
        this.can_talk = can_talk;
    }

    public int getCan_talk() {
        return can_talk;
    }

    public void setCan_video(int can_video) {
        this.can_video = can_video;
    }

    public int getCan_video() {
        return can_video;
    }

    public void setCan_voice(int can_voice) {
        this.can_voice = can_voice;
    }

    public int getCan_voice() {
        return can_voice;
    }

    // 能否视频
    private int can_video;

    // 能否语音
    private int can_voice;

    public void setAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }

    public int getBeautylevel() {
        return beautylevel;
    }

    public void setBeautylevel(int beautylevel) {
        this.beautylevel = beautylevel;
    }
}
