/*
 * Collects the state of one call session: channel id, time, name and keys, both parties'
 * nicknames, headers and ids, chat type, source, price, tip and title texts, limits, and an
 * optional capture configuration. Each field is a plain property behind a getter and setter, with
 * no validation or derived value. clone makes a shallow copy, so the copy shares the
 * CaptureConfig, the BeautyWearInfoBean and their lists with the original. The nested
 * CaptureConfig holds an int def_time, a list of SectionTime entries each carrying num and
 * interval, and a list of integer special_time values.
 */
package com.zenvidor.hongyan.android.function.voip.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;

import java.io.Serializable;
import java.util.List;

/**
 * Cloneable lets super.clone succeed in clone below. Serializable lets Java serialization write
 * the object whole, which requires every non-transient field type to be serializable too.
 */
public class VoipBean implements IBean, Serializable, Cloneable {

    private int channel_id;
    private int channel_time;
    private String inviteId;

    private String channel_name;
    private String channel_key;
    private String target_channel_key;
    private int target_device;
    private int chat_type;
    private String nickname;
    private String header;
    private String target_nickname;
    private String target_header;
    private int source;
    private int price;
    private String receiver_tips;
    private String caller_tips;
    private String target_uid; // 对端uid
    private String tips;
    private String title;//title文案
    private String distance;

    public void setCapture_config(CaptureConfig capture_config) {
        this.capture_config = capture_config;
    }

    public CaptureConfig getCapture_config() {
        return capture_config;
    }

    /**
     * Declared after its accessors, which Java allows; the field stays null until
     * setCapture_config runs, so getCapture_config callers must handle null.
     */
    private CaptureConfig capture_config;

    public String getForce_close_reason() {
        return force_close_reason;
    }

    public void setForce_close_reason(String force_close_reason) {
        this.force_close_reason = force_close_reason;
    }

    private String force_close_reason;

    public int getTarget_age() {
        return target_age;
    }

    public void setTarget_age(int target_age) {
        this.target_age = target_age;
    }

    private int target_age;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * An int, while target_uid is a String, so the two ids cannot be compared without a
     * conversion.
     */
    private int uid;
    private int limit_time;


    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getLimit_time() {
        return limit_time;
    }

    public void setLimit_time(int limit_time) {
        this.limit_time = limit_time;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public int getChannel_time() {
        return channel_time;
    }

    public void setChannel_time(int channel_time) {
        this.channel_time = channel_time;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public String getTarget_channel_key() {
        return target_channel_key;
    }

    public void setTarget_channel_key(String target_channel_key) {
        this.target_channel_key = target_channel_key;
    }

    public int getTarget_device() {
        return target_device;
    }

    public void setTarget_device(int target_device) {
        this.target_device = target_device;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTarget_nickname() {
        return target_nickname;
    }

    public void setTarget_nickname(String target_nickname) {
        this.target_nickname = target_nickname;
    }

    public String getTarget_header() {
        return target_header;
    }

    public void setTarget_header(String target_header) {
        this.target_header = target_header;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getReceiver_tips() {
        return receiver_tips;
    }

    public void setReceiver_tips(String receiver_tips) {
        this.receiver_tips = receiver_tips;
    }

    public String getCaller_tips() {
        return caller_tips;
    }

    public void setCaller_tips(String caller_tips) {
        this.caller_tips = caller_tips;
    }

    public String getTarget_uid() {
        return target_uid;
    }

    public void setTarget_uid(String target_uid) {
        this.target_uid = target_uid;
    }

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }


    /**
     * 目标等级
     */
    private int targetLevel;

    public int getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(int targetLevel) {
        this.targetLevel = targetLevel;
    }

    /**
     * clone copies only this reference, so changing the wear info through a clone also changes
     * what the original sees.
     */
    private BeautyWearInfoBean beautyWearInfoBean;

    public BeautyWearInfoBean getBeautyWearInfoBean() {
        return beautyWearInfoBean;
    }

    public void setBeautyWearInfoBean(BeautyWearInfoBean beautyWearInfoBean) {
        this.beautyWearInfoBean = beautyWearInfoBean;
    }

    private int quick_match_remain_count; //快速匹配剩余次数

    public int getQuick_match_remain_count() {
        return quick_match_remain_count;
    }

    public void setQuick_match_remain_count(int quick_match_remain_count) {
        this.quick_match_remain_count = quick_match_remain_count;
    }

    @Override
    public Object clone() {
        Object object = null;
        try {
            object = super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String toString() {
        // Prints fifteen fields, channel_id through caller_tips. inviteId, target_uid, tips,
        // title, distance, uid, limit_time, capture_config and the later fields do not appear, so
        // log output built from this string does not show them.
        return "VoipBean{" +
                "channel_id=" + channel_id +
                ", channel_time=" + channel_time +
                ", channel_name='" + channel_name + '\'' +
                ", channel_key='" + channel_key + '\'' +
                ", target_channel_key='" + target_channel_key + '\'' +
                ", target_device=" + target_device +
                ", chat_type=" + chat_type +
                ", nickname='" + nickname + '\'' +
                ", header='" + header + '\'' +
                ", target_nickname='" + target_nickname + '\'' +
                ", target_header='" + target_header + '\'' +
                ", source=" + source +
                ", price=" + price +
                ", receiver_tips='" + receiver_tips + '\'' +
                ", caller_tips='" + caller_tips + '\'' +
                '}';
    }

    /**
     * A non-static inner class, so creating one needs an enclosing VoipBean (outer.new
     * SectionTime()), and each instance keeps a hidden reference to it. Serializing a SectionTime
     * therefore also writes that enclosing VoipBean. num and interval are both 0 until set.
     */
    public class SectionTime implements IBean, Serializable {
        private int num;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getInterval() {
            return interval;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        private int interval;
    }

    /**
     * Also a non-static inner class, so every CaptureConfig keeps a reference to the VoipBean that
     * created it, even after setCapture_config places it in another bean. Serializing it also
     * writes that bean.
     */
    public class CaptureConfig implements IBean, Serializable {

        /**
         * 0 until setDef_time runs, with no range check on the value stored.
         */
        private int def_time;
        /**
         * null until setSection_time runs; the setter stores the given list itself, so later
         * changes to that list show through getSection_time.
         */
        private List<SectionTime> section_time;
        /**
         * Holds boxed Integer elements, so an entry may be null, and unboxing such an entry to int
         * throws NullPointerException.
         */
        private List<Integer> special_time;

        public void setSpecial_time(List<Integer> special_time) {
            this.special_time = special_time;
        }

        public List<Integer> getSpecial_time() {
            return special_time;
        }

        public void setSection_time(List<SectionTime> section_time) {
            this.section_time = section_time;
        }

        public List<SectionTime> getSection_time() {
            return section_time;
        }

        public int getDef_time() {
            return def_time;
        }

        public void setDef_time(int def_time) {
            this.def_time = def_time;
        }
    }

}
