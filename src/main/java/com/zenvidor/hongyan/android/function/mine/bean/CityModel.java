/*
 * A named city that owns its list of districts; ProvinceModel holds a list of these, forming a
 * province, city and district tree.
 */
package com.zenvidor.hongyan.android.function.mine.bean;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districtList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    /**
     * Concatenates the district list's own toString, so printing one city also prints every
     * DistrictModel in it.
     */
    @Override
    public String toString() {
        return "CityModel [name=" + name + ", districtList=" + districtList
                + "]";
    }
}
