package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * 广播 (跑马灯) 消息, content 为 html 文本
 */
public class BroadcastMsg implements IBean {
    private String content;
    private int time;
    private Ext ext;

    public String getContent() {
        return content;
    }

    public int getTime() {
        return time;
    }

    public Ext getExt() {
        return ext;
    }

    /**
     * 点击广播跳转的目标, style == 1 时广播栏显示为多行
     */
    public static class Ext implements IBean {
        private String beauty_uid;
        private int uid;
        private int style;

        public String getBeauty_uid() {
            return beauty_uid;
        }

        public int getUid() {
            return uid;
        }

        public int getStyle() {
            return style;
        }
    }
}
