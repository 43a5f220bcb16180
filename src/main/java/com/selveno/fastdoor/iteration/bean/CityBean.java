/*
 * Holds a city with its AreaBean list and a cached array of area names, filled eagerly by setAreas
 * and lazily by getAreaNames.
 */
package com.selveno.fastdoor.iteration.bean;

import java.util.List;

public class CityBean {
    private String city;

    private List<AreaBean> areas;

    private String areaNames[];

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<AreaBean> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaBean> areas) {
        this.areas = areas;
        applyAreaNames();
    }

    /**
     * Copies each AreaBean's getArea result into a new array in list order, so three areas give a
     * three-slot array; it does nothing when areas is null.
     */
    private void applyAreaNames() {
        if (areas != null) {
            areaNames = new String[areas.size()];
            for (int i = 0; i < areaNames.length; i++) {
                areaNames[i] = areas.get(i).getArea();
            }
        }
    }

    public String[] getAreaNames() {
        if (areaNames == null) {
            applyAreaNames();
        }
        return areaNames;
    }

}
