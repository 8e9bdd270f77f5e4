/*
 * Carries one vehicle authentication record: car name, driving-licence image URL, a car token, an
 * integer check status, and a current and a previous key. CarAuthRequest fills it with Gson, which
 * matches these snake_case field names to JSON keys, so renaming a field silently breaks parsing.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import com.zenvidor.hongyan.android.common.IBean;

public class CarAuthBean implements IBean {
    private String car_name;
    private String driving_license_url;
    private String car_token;
    /**
     * Plain int, so Gson leaves it 0 when the reply has no is_check key.
     */
    private int is_check;
    private String key;
    private String old_key;

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getDriving_license_url() {
        return driving_license_url;
    }

    public void setDriving_license_url(String driving_license_url) {
        this.driving_license_url = driving_license_url;
    }

    public String getCar_token() {
        return car_token;
    }

    public void setCar_token(String car_token) {
        this.car_token = car_token;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getOld_key() {
        return old_key;
    }

    public void setOld_key(String old_key) {
        this.old_key = old_key;
    }
}
