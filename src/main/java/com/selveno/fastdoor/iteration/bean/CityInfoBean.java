/*
 * Same caching pattern as for areas: setProvinces rebuilds the province name array at once, and
 * getProvinceNames builds it on first use.
 */
package com.selveno.fastdoor.iteration.bean;

import java.util.List;

public class CityInfoBean {

    private List<ProvinceBean> provinces;
    private String[] provinceNames;

    public List<ProvinceBean> getProvinces() {
        return provinces;
    }

    public void setProvinces(List<ProvinceBean> provinces) {
        this.provinces = provinces;
        applyProvinceNames();
    }

    public String[] getProvinceNames() {
        // Returns null while provinces has never been set; the cached array is rebuilt only by
        // setProvinces, not when the list is changed in place.
        if (provinceNames == null && provinces != null) {
            applyProvinceNames();
        }
        return provinceNames;
    }

    private void applyProvinceNames() {
        if (provinces != null) {
            provinceNames = new String[provinces.size()];
            for (int i = 0; i < provinceNames.length; i++) {
                provinceNames[i] = provinces.get(i).getProvince();
            }
        }
    }
}
