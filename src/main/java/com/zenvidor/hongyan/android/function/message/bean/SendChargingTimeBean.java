/*
 * Holds eight String fields, mixing ids with values such as status and type. Every value is kept
 * as text with no parsing or validation, even ones that could be numbers or times, so the code
 * that reads them must convert and check them. All fields start null.
 */
package com.zenvidor.hongyan.android.function.message.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class SendChargingTimeBean implements IBean {

    private String beautyId;
    private String uid;
    private String recondId;
    private String thirdId;
    private String thirdStart;
    private String nowClient;
    private String status;
    private String type;

    /**
     * Keep the field name as spelled; its getter and setter are named after it.
     */
    public String getRecondId() {
        return recondId;
    }

    public void setRecondId(String recondId) {
        this.recondId = recondId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBeautyId() {
        return beautyId;
    }

    public void setBeautyId(String beautyId) {
        this.beautyId = beautyId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdStart() {
        return thirdStart;
    }

    public void setThirdStart(String thirdStart) {
        this.thirdStart = thirdStart;
    }

    public String getNowClient() {
        return nowClient;
    }

    public void setNowClient(String nowClient) {
        this.nowClient = nowClient;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
