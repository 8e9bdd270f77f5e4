package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;
import java.util.Date;

/**
 * 本地记录的进入过的美女主页, isUpload 表示是否已上报
 */
public class EntryBeautyBean implements IBean {
    private int id;
    private String uid;
    private String beauty_id;
    private int isUpload;
    private Date timestamp;

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBeauty_id() {
        return beauty_id;
    }

    public void setBeauty_id(String beauty_id) {
        this.beauty_id = beauty_id;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
