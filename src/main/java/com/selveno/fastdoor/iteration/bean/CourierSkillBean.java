package com.selveno.fastdoor.iteration.bean;

/**
 * A skill shown on a courier's card.
 */
public class CourierSkillBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
