/*
 * Root of the province, city and district tree: a province name and its list of CityModel entries.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cityList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    /**
     * Prints every city, and through CityModel every district, so the output grows with the whole
     * subtree.
     */
    @Override
    public String toString() {
        return "ProvinceModel [name=" + name + ", cityList=" + cityList + "]";
    }
}
