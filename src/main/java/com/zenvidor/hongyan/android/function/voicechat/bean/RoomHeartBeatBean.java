/*
 * Carries one room status snapshot: online count, microphone positions, PK teams and status, MVP
 * and top user, server time, score, manager and screen flags, family details and the worn badge.
 * Field names are in snake_case, and every field has a plain getter and setter with no checks or
 * conversions. Any field that is never set stays 0 or null, and callers must handle null lists and
 * strings.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.function.family.bean.FamilyMineInfo;

import java.util.List;

/**
 * Description: 心跳包Bean
 */
public class RoomHeartBeatBean implements IBean {


  /**
   * The badge object is kept exactly as passed to setWore_emblem, and it stays null until that
   * setter is called.
   */
  private FamilyMineInfo.WearingBadge wore_emblem;
    private int family_member_count;
    private int online_users;
    /**
     * Both list setters store the caller's list reference. Later changes to that list show through
     * the getters, which return the same list.
     */
    private List<MicroPosBean> microphones;
    private List<PKActBean.Team> teams;
    private String room_name;
    private int mvp_beauty;
    private int mvp_user;
    private int top_user;
    /**
     * A long, unlike the other numeric fields, so it can hold values beyond the int range.
     */
    private long server_time;
    private int score;
    /**
     * Kept as an int rather than a boolean, so the setter stores whatever number it is given.
     */
    private int has_manager;
    private int screen_status;
    private int pk_status;// PK状态
    private int winner_team; // PK成功方队伍ID
    private int family_id;
    private String family_name;
    private String top_user_avatar;

    public String getTop_user_avatar() {
        return top_user_avatar;
    }

    public void setTop_user_avatar(String top_user_avatar) {
        this.top_user_avatar = top_user_avatar;
    }

    public FamilyMineInfo.WearingBadge getWore_emblem() {
        return wore_emblem;
    }

    public void setWore_emblem(FamilyMineInfo.WearingBadge wore_emblem) {
        this.wore_emblem = wore_emblem;
    }

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public int getFamily_member_count() {
        return family_member_count;
    }

    public void setFamily_member_count(int family_member_count) {
        this.family_member_count = family_member_count;
    }

    public int getOnline_users() {
        return online_users;
    }

    public void setOnline_users(int online_users) {
        this.online_users = online_users;
    }

    public List<MicroPosBean> getMicrophones() {
        return microphones;
    }

    public void setMicrophones(List<MicroPosBean> mbs) {
        microphones = mbs;
    }

    public List<PKActBean.Team> getTeams() {
        return teams;
    }

    public void setTeams(List<PKActBean.Team> teams) {
        this.teams = teams;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String temp) {
        room_name = temp;
    }

    public int getMvp_beauty() {
        return mvp_beauty;
    }

    public void setMvp_beauty(int temp) {
        mvp_beauty = temp;
    }

    /**
     * These lower-case mvp_user accessors and getMvp_user/setMvp_user below read and write the
     * same field, so each pair sees changes made through the other.
     */
    public int getmvp_user() {
        return mvp_user;
    }

    public void setmvp_user(int mvp_user) {
        this.mvp_user = mvp_user;
    }

    public int getTop_user() {
        return top_user;
    }

    public void setTop_user(int temp) {
        top_user = temp;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long temp) {
        server_time = temp;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int temp) {
        score = temp;
    }

    public int getHas_manager() {
        return has_manager;
    }

    public void setHas_manager(int temp) {
        has_manager = temp;
    }

    public int getScreen_status() {
        return screen_status;
    }

    public void setScreen_status(int screen_status) {
        this.screen_status = screen_status;
    }

    public int getMvp_user() {
        return mvp_user;
    }

    /**
     * Writes the same field as setmvp_user, so whichever setter is called last decides the value.
     */
    public void setMvp_user(int mvp_user) {
        this.mvp_user = mvp_user;
    }

    public int getPk_status() {
        return pk_status;
    }

    public void setPk_status(int pk_status) {
        this.pk_status = pk_status;
    }

    public int getWinner_team() {
        return winner_team;
    }

    public void setWinner_team(int winner_team) {
        this.winner_team = winner_team;
    }
}
