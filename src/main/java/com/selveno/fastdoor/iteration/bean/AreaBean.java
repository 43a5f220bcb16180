package com.selveno.fastdoor.iteration.bean;

/**
 * One district of a city in the bundled city list.
 */
public class AreaBean {
    private String area;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
