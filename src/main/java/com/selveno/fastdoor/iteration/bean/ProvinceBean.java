/*
 * Holds a province name, its CityBean list and a cached array of city names built from that list;
 * setCities rebuilds the array at once, and getCityNames builds it on first use if it is still
 * null.
 */
package com.selveno.fastdoor.iteration.bean;

import java.util.List;

public class ProvinceBean {
    private String province;

    private List<CityBean> cities;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    public void setCities(List<CityBean> cities) {
        this.cities = cities;
        applyCityNames();
    }

    public String[] getCityNames(){
        if(cityNames == null){
            applyCityNames();
        }
        return cityNames;
    }

    private String[] cityNames;

    /**
     * Does nothing when cities is null, so the array keeps its old contents, or stays null if none
     * was ever built. A null element in the list throws NullPointerException. Names are copied
     * once, so later edits to the list show up only after setCities runs again.
     */
    private void applyCityNames() {
        if(cities != null){
            cityNames = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                cityNames[i] = cities.get(i).getCity();
            }
        }
    }
}
