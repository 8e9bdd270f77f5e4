/*
 * Wraps one Config holding four lists: three of Integer (huihe, qinmi_num, qinmi_upgrade_need) and
 * one of Float (factor). Nothing here checks the lists' lengths or relates their entries to one
 * another, and each list is null until set.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.ArrayList;

public class QinmiduConfig implements IBean {

    private Config config;

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }


    /**
     * Non-static inner class, so Java can only create it through an enclosing QinmiduConfig
     * instance.
     */
    public class Config implements IBean{

        private ArrayList<Integer> huihe;
        private ArrayList<Integer> qinmi_num;
        private ArrayList<Integer> qinmi_upgrade_need;
        private ArrayList<Float> factor;

        public ArrayList<Integer> getHuihe() {
            return huihe;
        }

        public void setHuihe(ArrayList<Integer> huihe) {
            this.huihe = huihe;
        }

        public ArrayList<Integer> getQinmi_num() {
            return qinmi_num;
        }

        public void setQinmi_num(ArrayList<Integer> qinmi_num) {
            this.qinmi_num = qinmi_num;
        }

        public ArrayList<Integer> getQinmi_upgrade_need() {
            return qinmi_upgrade_need;
        }

        public void setQinmi_upgrade_need(ArrayList<Integer> qinmi_upgrade_need) {
            this.qinmi_upgrade_need = qinmi_upgrade_need;
        }

        /**
         * Elements are Float rather than Integer; unboxing a null element to a primitive throws
         * NullPointerException.
         */
        public ArrayList<Float> getFactor() {
            return factor;
        }

        public void setFactor(ArrayList<Float> factor) {
            this.factor = factor;
        }
    }



}
