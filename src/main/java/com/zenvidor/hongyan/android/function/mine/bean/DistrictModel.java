/*
 * Leaf of the province, city and district tree: a district name and zip code that can be set but
 * are read back only through toString.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

public class DistrictModel {
    private String name;
    private String zipcode;

    public void setName(String name) {
        this.name = name;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        return "DistrictModel [name=" + name + ", zipcode=" + zipcode + "]";
    }

}
