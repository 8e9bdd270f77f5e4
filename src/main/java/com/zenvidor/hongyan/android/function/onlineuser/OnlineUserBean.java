package com.zenvidor.hongyan.android.function.onlineuser;

import com.zenvidor.hongyan.android.common.IBean;
import java.io.Serializable;
import java.util.List;

/**
 * 聊天室在线用户列表
 */
public class OnlineUserBean implements IBean {
    private List<UserBean> data;

    public List<UserBean> getData() {
        return data;
    }

    /**
     * 一个在线用户: role 在房间中的身份, microphone 不为 0 表示在麦上
     */
    public static class UserBean implements IBean, Serializable {
        private int uid;
        private String nickname;
        private String avatar;
        private int role;
        private int microphone;
        private static final long serialVersionUID = 1L;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRole() {
            return role;
        }

        public int getMicrophone() {
            return microphone;
        }
    }
}
