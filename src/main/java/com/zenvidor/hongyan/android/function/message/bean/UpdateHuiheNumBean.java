/*
 * Holds two nested parts. The first is a qinmi level with its name. The second is an upgrade-gift
 * record with a gift count, a key, and the current qinmi level with its name. The outer bean only
 * stores the two references, both null until set. Nothing here keeps the level in qinmi consistent
 * with current_qinmi_level in the gift part.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class UpdateHuiheNumBean implements IBean {

    private Qinmi qinmi;
    private QinmiUpdateGift qinmi_upgrade_gift;

    public Qinmi getQinmi() {
        return qinmi;
    }

    public void setQinmi(Qinmi qinmi) {
        this.qinmi = qinmi;
    }

    public QinmiUpdateGift getQinmi_upgrade_gift() {
        return qinmi_upgrade_gift;
    }

    public void setQinmi_upgrade_gift(QinmiUpdateGift qinmi_upgrade_gift) {
        this.qinmi_upgrade_gift = qinmi_upgrade_gift;
    }

    /**
     * Level as an int, 0 until set, paired with a name that starts null.
     */
    public class Qinmi implements IBean {

        private int level;
        private String name;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Non-static inner class like Qinmi, so each instance is tied to an enclosing
     * UpdateHuiheNumBean; gift_num and current_qinmi_level start at 0 and the Strings at null.
     */
    public class QinmiUpdateGift implements IBean {

        private int gift_num;
        private String key;
        private String current_qinmi_level_name;
        private int current_qinmi_level;

        public int getGift_num() {
            return gift_num;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCurrent_qinmi_level_name() {
            return current_qinmi_level_name;
        }

        public void setCurrent_qinmi_level_name(String current_qinmi_level_name) {
            this.current_qinmi_level_name = current_qinmi_level_name;
        }

        public int getCurrent_qinmi_level() {
            return current_qinmi_level;
        }

        public void setCurrent_qinmi_level(int current_qinmi_level) {
            this.current_qinmi_level = current_qinmi_level;
        }
    }
}
