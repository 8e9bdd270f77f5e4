package com.zenvidor.hongyan.android.vest;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

/**
 * 批量查询的美女资料列表
 */
public class BeautyInfoBean implements IBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements IBean {
        private int uid;
        private String nickname;
        private String header;
        private String city;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeader() {
            return header;
        }

        public String getCity() {
            return city;
        }
    }
}
