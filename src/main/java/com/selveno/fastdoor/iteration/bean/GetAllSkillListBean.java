package com.selveno.fastdoor.iteration.bean;

/**
 * The skill list; only its filter entry type is used.
 */
public class GetAllSkillListBean {

    public static class SkillFilterBean {
    }
}
