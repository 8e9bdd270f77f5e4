package com.zenvidor.hongyan.android.common.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

/**
 * 送过某件佩戴礼物的用户列表（分页）
 */
public class WearGiftUserBean implements IBean {

    private String gift_name;
    private int current_page;
    private int last_page;
    private List<UserInfoBean> list;

    public String getGift_name() {
        return gift_name;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public List<UserInfoBean> getList() {
        return list;
    }

    public static class UserInfoBean implements IBean {
        private String nickname;
        private String header;

        public String getNickname() {
            return nickname;
        }

        public String getHeader() {
            return header;
        }
    }
}
