/*
 * Serializable record of one broadcast: ids, cover image, host info, topic, viewer count, good
 * count, several stream and record URLs, share data and timing fields. isLive treats an end of 0
 * as still broadcasting. getLiveLengString uses that to choose between the running diff and the
 * final duration before formatting. A separate boolean constructor builds an entry whose only
 * meaningful state is the isDivider flag.
 */
package com.zenvidor.hongyan.android.function.live.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.live.LiveTimeFormatter;
import com.zenvidor.hongyan.android.function.share.ShareBean;

import java.io.Serializable;

public class LiveBean implements IBean, Serializable {

    private int id;
    private String live_id;
    private String img;
    private String beauty_uid;
    private String header;
    private int level;
    private int person_num;
    private String nickname;
    private String topic;
    private ExtInfo u_ext;
    private int good;
    private String hlsurl;
    private String hdlurl;
    private String rtmpUrl;
    private String recordurl;
    private long start;// 开播时间
    private long end;// 0 直播中 其它直播结束
    /**
     * diff is shown while end is 0 and duration afterwards. LiveTimeFormatter reads both as
     * seconds.
     */
    private long diff;//直播中长度
    private long duration;// 时长
    private ShareBean share;

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public void setU_ext(ExtInfo u_ext) {
        this.u_ext = u_ext;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLive_id() {
        return live_id;
    }

    public void setLive_id(String live_id) {
        this.live_id = live_id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getBeauty_uid() {
        return beauty_uid;
    }

    public void setBeauty_uid(String beauty_uid) {
        this.beauty_uid = beauty_uid;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getPerson_num() {
        return person_num;
    }

    public void setPerson_num(int person_num) {
        this.person_num = person_num;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getDiff() {
        return diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public String getHlsurl() {
        return hlsurl;
    }

    public void setHlsurl(String hlsurl) {
        this.hlsurl = hlsurl;
    }

    public String getHdlurl() {
        return hdlurl;
    }

    public void setHdlurl(String hdlurl) {
        this.hdlurl = hdlurl;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public String getRecordurl() {
        return recordurl;
    }

    public void setRecordurl(String recordurl) {
        this.recordurl = recordurl;
    }

    /**
     * Live exactly when end is 0, the sentinel described in the field comment.
     */
    public boolean isLive() {
        return (int) end == 0;
    }

    /**
     * Package-private and not transient, so it is serialized with the other fields. The boolean
     * constructor sets it, and the no-argument constructor leaves it false.
     */
    boolean isDivider = false;

    public LiveBean(boolean isDivider) {
        this.isDivider = isDivider;
    }

    public LiveBean() {
    }

    public boolean isDivider() {
        return isDivider;
    }

    /**
     * For example, a live entry with diff 75 gives "00:01:15", and an ended one with duration 3600
     * gives "01:00:00".
     */
    public String getLiveLengString() {
        if (isLive()) {
            return LiveTimeFormatter.formatDuration(diff);
        }
        return LiveTimeFormatter.formatDuration(duration);
    }


    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }
}
