/*
 * Holds one PK round as plain fields: its id and theme, the server time, the start, end, burst and
 * result-end times, the user's team and the list of teams. The constructor fills everything except
 * user_pk_team and pk_result_end_time, which stay 0 until their setters run. Team is a nested
 * record holding one team's number, member count and score, plus uid, nickname, avatar and an
 * is_winner flag. Both classes are Serializable, so a PKActBean can go through Java serialization
 * as long as its teams list is itself serializable.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.List;

public class PKActBean implements IBean, Serializable {
    /**
     * server_time is a long, while every PK time below is an int.
     */
    private long server_time;

    private String pk_id;
    private String pk_theme;

    private int pk_start_time;
    private int pk_result_end_time;

    private int pk_end_time;

    private int pk_burst_start_time;

    private int pk_burst_end_time;

    private int user_pk_team;

    private List<Team> teams;

    /**
     * Arguments are assigned in the order given. The four time ints are adjacent, so swapping two
     * of them compiles and silently mixes up the times.
     */
    public PKActBean(long server_time, String pk_id, String pk_theme, int pk_start_time, int pk_end_time,
            int pk_burst_start_time, int pk_burst_end_time, List<Team> teams) {
        this.server_time = server_time;
        this.pk_id = pk_id;
        this.pk_theme = pk_theme;
        this.pk_start_time = pk_start_time;
        this.pk_end_time = pk_end_time;
        this.pk_burst_start_time = pk_burst_start_time;
        this.pk_burst_end_time = pk_burst_end_time;
        this.teams = teams;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public String getPk_theme() {
        return pk_theme;
    }

    public void setPk_theme(String pk_theme) {
        this.pk_theme = pk_theme;
    }

    public int getPk_start_time() {
        return pk_start_time;
    }

    public void setPk_start_time(int pk_start_time) {
        this.pk_start_time = pk_start_time;
    }

    public int getPk_end_time() {
        return pk_end_time;
    }

    public void setPk_end_time(int pk_end_time) {
        this.pk_end_time = pk_end_time;
    }

    public int getPk_burst_start_time() {
        return pk_burst_start_time;
    }

    public void setPk_burst_start_time(int pk_burst_start_time) {
        this.pk_burst_start_time = pk_burst_start_time;
    }

    public int getPk_burst_end_time() {
        return pk_burst_end_time;
    }

    public void setPk_burst_end_time(int pk_burst_end_time) {
        this.pk_burst_end_time = pk_burst_end_time;
    }

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public int getUser_pk_team() {
        return user_pk_team;
    }

    public void setUser_pk_team(int user_pk_team) {
        this.user_pk_team = user_pk_team;
    }

    public int getPk_result_end_time() {
        return pk_result_end_time;
    }

    public void setPk_result_end_time(int pk_result_end_time) {
        this.pk_result_end_time = pk_result_end_time;
    }

    /**
     * ChatRoomDetailBean's teams field also uses this type.
     */
    public static class Team implements IBean, Serializable {
        private int num;          //队伍序号

        private int users;          //队伍成员数

        private int score;

        private int uid;

        private String nickname;

        private String avatar;

        /**
         * is_winner is a number rather than a boolean and reads 0 when never set.
         */
        private int is_winner;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getUsers() {
            return users;
        }

        public void setUsers(int users) {
            this.users = users;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIs_winner() {
            return is_winner;
        }

        public void setIs_winner(int is_winner) {
            this.is_winner = is_winner;
        }
    }
}
