/*
 * Holds one family's details as seen by the current user. Gson fills it from the response in
 * FamilyInfoRequest, so field names must match the JSON keys exactly. Besides the family's own
 * stats it carries the user's membership and wearing flags, the badge now worn and a list of
 * quests. The nested FamilyQuest and WearingBadge beans model quest entries and a worn badge, and
 * WearBadgeRequest also builds WearingBadge by hand. Every type here is Serializable, so nested
 * field types must stay Serializable too.
 */
package com.zenvidor.hongyan.android.function.family.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.List;

public class FamilyMineInfo implements IBean, Serializable {

    /**
     * FamilyInfoRequest overwrites this after parsing with the id it requested, so any id in the
     * response body is not kept.
     */
    private int family_id;//ID
    /**
     * Whatever the response holds here is replaced after parsing by the chat room id the caller
     * passed to FamilyInfoRequest.
     */
    private String chat_room_id;
    private String family_name;//名字
    private String family_avatar;
    private int family_score;//家族的积分
    private int family_price;
    private int family_level;//家族等级
    private int family_ranking;//家族排名
    private int family_member_count;//家族的人数
    private int wearable_emblem_count;//用户可佩戴的家徽数量
    private int is_member;//用户是否已经是该家族的成员
    private int is_wore;//用户是否佩戴该家徽
    /**
     * Null when the response omits it, because Gson leaves absent object fields unset.
     */
    private WearingBadge wore_emblem;//用户当前佩戴家徽信息
    /**
     * Null, not empty, when the key is missing. Callers passing it to FamilyQuestAdapter.setQuests
     * need a non-null list.
     */
    private List<FamilyQuest> missions;//家族任务

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public String getChat_room_id() {
        return chat_room_id;
    }

    public void setChat_room_id(String chat_room_id) {
        this.chat_room_id = chat_room_id;
    }

    public String getFamily_name() {
        return family_name;
    }

    public void setFamily_name(String family_name) {
        this.family_name = family_name;
    }

    public String getFamily_avatar() {
        return family_avatar;
    }

    public void setFamily_avatar(String family_avatar) {
        this.family_avatar = family_avatar;
    }

    public int getFamily_price() {
        return family_price;
    }

    public void setFamily_price(int family_price) {
        this.family_price = family_price;
    }

    public int getFamily_member_count() {
        return family_member_count;
    }

    public void setFamily_member_count(int family_member_count) {
        this.family_member_count = family_member_count;
    }

    public int getWearable_emblem_count() {
        return wearable_emblem_count;
    }

    public void setWearable_emblem_count(int wearable_emblem_count) {
        this.wearable_emblem_count = wearable_emblem_count;
    }

    public int getIs_member() {
        return is_member;
    }

    public void setIs_member(int is_member) {
        this.is_member = is_member;
    }

    public int getIs_wore() {
        return is_wore;
    }

    public void setIs_wore(int is_wore) {
        this.is_wore = is_wore;
    }

    public int getFamily_score() {
        return family_score;
    }

    public void setFamily_score(int family_score) {
        this.family_score = family_score;
    }

    public int getFamily_level() {
        return family_level;
    }

    public void setFamily_level(int family_level) {
        this.family_level = family_level;
    }

    public int getFamily_ranking() {
        return family_ranking;
    }

    public void setFamily_ranking(int family_ranking) {
        this.family_ranking = family_ranking;
    }

    public WearingBadge getWore_emblem() {
        return wore_emblem;
    }

    public void setWore_emblem(WearingBadge wore_emblem) {
        this.wore_emblem = wore_emblem;
    }

    public List<FamilyQuest> getMissions() {
        return missions;
    }

    public void setMissions(List<FamilyQuest> missions) {
        this.missions = missions;
    }

    /**
     * One quest entry. FamilyQuestAdapter shows its name and tip and treats is_complete equal to 1
     * as finished.
     */
    public static class FamilyQuest implements IBean, Serializable {
        private String mission_tips;
        private String mission_name;
        private int is_complete;


        public String getMission_tips() {
            return mission_tips;
        }

        public void setMission_tips(String mission_tips) {
            this.mission_tips = mission_tips;
        }

        public String getMission_name() {
            return mission_name;
        }

        public void setMission_name(String mission_name) {
            this.mission_name = mission_name;
        }

        public int getIs_complete() {
            return is_complete;
        }

        public void setIs_complete(int is_complete) {
            this.is_complete = is_complete;
        }
    }

    /**
     * A family badge given by family id, name and level. WearBadgeRequest builds one from its
     * response, and BadgeChange pairs two of them.
     */
    public static class WearingBadge implements IBean, Serializable {
        private int family_id;
        private String family_name;
        private int level;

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

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
