package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.common.bean.Medal;
import com.zenvidor.hongyan.android.function.common.ExtInfo;
import com.zenvidor.hongyan.android.function.common.GiftListV2;
import com.zenvidor.hongyan.android.function.message.bean.CommonTalkLimitsBean.QinmiData;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 用户资料 (usercenterbaseV3 等接口)
 */
public class UserBean implements IBean, Serializable {
    private String uid;
    private String nickname;
    private String header;
    private int level;
    private int exp;
    private int next_exp;
    private int vip;
    private int gold;
    private int fans_num;
    private int attent_num;
    private int if_attend;
    private int is_others_in_myblacklist;
    private String age;
    private String height;
    private String star;
    private String job;
    private String income;
    private String province;
    private String city;
    private String birthday;
    private String signature;
    private String chengjiu;
    private String expire_time;
    private String[] hobby;
    private String[] like_label;
    private String[] talk_label;
    private List<Photo> photos;
    private List<Medal> medal;
    private Auth car_id;
    private Auth id_card;
    private ExtInfo u_ext;
    private QinmiData qinmi_data;
    private GiftListV2 gift_list_v2;
    private BeautyWearInfoBean wear_gift_info;
    private SvipRemain svip_remain;
    private static final long serialVersionUID = 1L;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public int getLevel() {
        return level;
    }

    public int getExp() {
        return exp;
    }

    public int getNext_exp() {
        return next_exp;
    }

    public int getVip() {
        return vip;
    }

    public int getGold() {
        return gold;
    }

    public int getFans_num() {
        return fans_num;
    }

    public int getAttent_num() {
        return attent_num;
    }

    public int getIf_attend() {
        return if_attend;
    }

    public int getIs_others_in_myblacklist() {
        return is_others_in_myblacklist;
    }

    public String getAge() {
        return age;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getStar() {
        return star;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public String getChengjiu() {
        return chengjiu;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public String[] getHobby() {
        return hobby;
    }

    public String[] getLike_label() {
        return like_label;
    }

    public String[] getTalk_label() {
        return talk_label;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public List<Medal> getMedal() {
        return medal;
    }

    public Auth getCar_id() {
        return car_id;
    }

    public Auth getId_card() {
        return id_card;
    }

    public ExtInfo getU_ext() {
        return u_ext;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }

    public GiftListV2 getGift_list_v2() {
        return gift_list_v2;
    }

    public BeautyWearInfoBean getWear_gift_info() {
        return wear_gift_info;
    }

    public SvipRemain getSvip_remain() {
        return svip_remain;
    }

    /**
     * 相册, 与 getPhotos 相同
     */
    public List<Photo> getPhoto() {
        return photos;
    }

    /**
     * 已获得的勋章排在前面
     */
    public void sortmMedalBeans() {
        if (medal == null) {
            return;
        }
        Collections.sort(medal, new Comparator<Medal>() {
            @Override
            public int compare(Medal first, Medal second) {
                return second.getHave() - first.getHave();
            }
        });
    }

    /**
     * 相册中的一张照片, verify_status 为审核状态 (2 为未通过)
     */
    public static class Photo implements IBean, Serializable {
        private int p_id;
        private String src;
        private String src_lit;
        private int verify_status;
        private static final long serialVersionUID = 1L;

        public int getP_id() {
            return p_id;
        }

        public String getSrc() {
            return src;
        }

        public String getSrc_lit() {
            return src_lit;
        }

        public int getVerify_status() {
            return verify_status;
        }
    }

    /**
     * 认证 (车辆/身份): status 认证状态, msg 显示的认证内容
     */
    public static class Auth implements IBean, Serializable {
        private int status;
        private String msg;
        private static final long serialVersionUID = 1L;

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }
    }
}
