/*
 * Bundles a role string, a huihe value and three nested groups (shutup flags for both sides, a
 * qinmi level, and blacklist flags for both directions) with plain accessors. Each nested group is
 * a non-static inner class, so instances need an enclosing CommonTalkLimitsBean, and each group
 * field is null until set, so callers must check it before reading its flags.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class CommonTalkLimitsBean implements IBean {
    /**
     * Matches the value the role comment gives for an ordinary user; since role is a String that
     * may be null, comparing as COMMON_NO.equals(getRole()) avoids a NullPointerException.
     */
    public static final String COMMON_NO = "0";
    private String role; //0普通,1女神
    /**
     * Held as a String rather than an int, so any numeric use requires parsing by the caller.
     */
    private String huihe;
    private ShutupData shutup_data;
    private QinmiData qinmi_data;
    private BlackData black_data;

    public ShutupData getShutup_data() {
        return shutup_data;
    }

    public void setShutup_data(ShutupData shutup_data) {
        this.shutup_data = shutup_data;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public QinmiData getQinmi_data() {
        return qinmi_data;
    }

    public void setQinmi_data(QinmiData qinmi_data) {
        this.qinmi_data = qinmi_data;
    }

    public String getHuihe() {
        return huihe;
    }

    public void setHuihe(String huihe) {
        this.huihe = huihe;
    }

    public BlackData getBlack_data() {
        return black_data;
    }

    public void setBlack_data(BlackData black_data) {
        this.black_data = black_data;
    }

    public class QinmiData implements IBean {
        private int level;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }

    public class ShutupData implements IBean {
        /**
         * Both shutup flags are Strings with no parsing here; their meaning is left to the code
         * that reads them.
         */
        private String self_shutup;
        private String other_shutup;

        public String getSelf_shutup() {
            return self_shutup;
        }

        public void setSelf_shutup(String self_shutup) {
            this.self_shutup = self_shutup;
        }

        public String getOther_shutup() {
            return other_shutup;
        }

        public void setOther_shutup(String other_shutup) {
            this.other_shutup = other_shutup;
        }
    }

    public class BlackData implements IBean {
        private String is_in_others_blacklist;
        private String is_others_in_myblacklist;

        public String getIs_in_others_blacklist() {
            return is_in_others_blacklist;
        }

        public void setIs_in_others_blacklist(String is_in_others_blacklist) {
            this.is_in_others_blacklist = is_in_others_blacklist;
        }

        public String getIs_others_in_myblacklist() {
            return is_others_in_myblacklist;
        }

        public void setIs_others_in_myblacklist(String is_others_in_myblacklist) {
            this.is_others_in_myblacklist = is_others_in_myblacklist;
        }
    }
}
