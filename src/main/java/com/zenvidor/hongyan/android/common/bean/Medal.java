package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;

/**
 * 勋章：have 为 1 表示已获得（显示点亮图 light，否则显示灰图 dark），award 为获得时奖励的金币
 */
public class Medal implements IBean, Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String des;
    private int have;
    private String light;
    private String dark;
    private Award award;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public int getHave() {
        return have;
    }

    public String getLight() {
        return light;
    }

    public String getDark() {
        return dark;
    }

    public Award getAward() {
        return award != null ? award : new Award();
    }

    public static class Award implements IBean, Serializable {
        private static final long serialVersionUID = 1L;

        private int gold;

        public int getGold() {
            return gold;
        }
    }
}
