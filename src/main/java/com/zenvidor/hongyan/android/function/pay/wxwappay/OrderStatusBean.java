/*
 * Holds the two status codes of an order-status response, filled by Gson from fields with these
 * exact names. WXWapPay treats pay_status 0 as unpaid, 2 as failed, and charge_status 1 as paid
 * and credited.
 */
package com.zenvidor.hongyan.android.function.pay.wxwappay;

import com.zenvidor.hongyan.android.common.IBean;

public class OrderStatusBean implements IBean {
    
    private int pay_status;
    private int charge_status;
    
    public int getCharge_status() {
        return charge_status;
    }
    
    public void setCharge_status(int charge_status) {
        this.charge_status = charge_status;
    }
    
    public int getPay_status() {
        return pay_status;
    }
    
    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }
}
