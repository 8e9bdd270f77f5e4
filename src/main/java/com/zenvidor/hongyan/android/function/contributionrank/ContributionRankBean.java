package com.zenvidor.hongyan.android.function.contributionrank;

import com.zenvidor.hongyan.android.common.IBean;
import java.util.List;

/**
 * 聊天室贡献榜 (room/contribution 接口 list 数组)
 */
public class ContributionRankBean implements IBean {
    private List<ContributionRank> data;

    public List<ContributionRank> getData() {
        return data;
    }

    public void setData(List<ContributionRank> data) {
        this.data = data;
    }

    /**
     * 榜单中的一个用户, consume 为贡献的红颜币
     */
    public static class ContributionRank implements IBean {
        private int uid;
        private int role;
        private int level;
        private String nickname;
        private String avatar;
        private int consume;

        public int getUid() {
            return uid;
        }

        public int getRole() {
            return role;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getConsume() {
            return consume;
        }
    }
}
