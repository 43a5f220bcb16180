/*
 * Serializable node in a tree of skills: each CitySkillBean carries display text, colours, icons,
 * ids and type codes, plus a child list of further CitySkillBean nodes. Most setters return this
 * so several fields can be set in one chained expression, while setUrl returns void and the
 * getters return fields as stored.
 */
package com.selveno.fastdoor.iteration.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Silences compiler and IDE warnings about members of this class that are never referenced.
 */
@SuppressWarnings("unused")
public class CitySkillBean implements Serializable {

    private String info;
    private int skill_id;
    private String title;
    private String color;
    private String menu_icon_c;
    private int price_type;
    private String menu_color;
    private String content;
    private String sort_key;
    private String tips;
    private int skill_type;
    private String menu_icon_s;
    private int id;
    private String icon;
    /**
     * Children are of the same type, so the structure can nest to any depth; the list stays null
     * until setChild is called.
     */
    private List<CitySkillBean> child;
    private String url;

    /**
     * Returning this allows chains such as new
     * CitySkillBean().setId(3).setTitle(t).setChild(list), where each call sets one field and
     * hands back the same object.
     */
    public CitySkillBean setInfo(String info) {
        this.info = info;
        return this;
    }

    public CitySkillBean setSkill_id(int skill_id) {
        this.skill_id = skill_id;
        return this;
    }

    public CitySkillBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public CitySkillBean setColor(String color) {
        this.color = color;
        return this;
    }

    public CitySkillBean setMenu_icon_c(String menu_icon_c) {
        this.menu_icon_c = menu_icon_c;
        return this;
    }

    public CitySkillBean setPrice_type(int price_type) {
        this.price_type = price_type;
        return this;
    }

    public CitySkillBean setMenu_color(String menu_color) {
        this.menu_color = menu_color;
        return this;
    }

    public CitySkillBean setContent(String content) {
        this.content = content;
        return this;
    }

    public CitySkillBean setSort_key(String sort_key) {
        this.sort_key = sort_key;
        return this;
    }

    public CitySkillBean setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public CitySkillBean setSkill_type(int skill_type) {
        this.skill_type = skill_type;
        return this;
    }

    public CitySkillBean setMenu_icon_s(String menu_icon_s) {
        this.menu_icon_s = menu_icon_s;
        return this;
    }

    public CitySkillBean setId(int id) {
        this.id = id;
        return this;
    }

    public CitySkillBean setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this node.
     */
    public CitySkillBean setChild(List<CitySkillBean> child) {
        this.child = child;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public int getSkill_id() {
        return skill_id;
    }

    public String getTitle() {
        return title;
    }

    public String getColor() {
        return color;
    }

    public String getMenu_icon_c() {
        return menu_icon_c;
    }

    public int getPrice_type() {
        return price_type;
    }

    public String getMenu_color() {
        return menu_color;
    }

    public String getContent() {
        return content;
    }

    public String getSort_key() {
        return sort_key;
    }

    public String getTips() {
        return tips;
    }

    public int getSkill_type() {
        return skill_type;
    }

    public String getMenu_icon_s() {
        return menu_icon_s;
    }

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the held list reference; callers walk the tree by calling getChild again on each
     * element.
     */
    public List<CitySkillBean> getChild() {
        return child;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns void unlike the other setters, so it cannot sit in the middle of a setter chain.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // child prints through List.toString, which calls this method on each child, so a whole
        // subtree appears nested in the output.
        return "{" +
                "info='" + info + '\'' +
                ", skill_id=" + skill_id +
                ", title='" + title + '\'' +
                ", color='" + color + '\'' +
                ", menu_icon_c='" + menu_icon_c + '\'' +
                ", price_type=" + price_type +
                ", menu_color='" + menu_color + '\'' +
                ", content='" + content + '\'' +
                ", sort_key='" + sort_key + '\'' +
                ", tips='" + tips + '\'' +
                ", skill_type=" + skill_type +
                ", menu_icon_s='" + menu_icon_s + '\'' +
                ", id=" + id +
                ", icon='" + icon + '\'' +
                ", child=" + child +
                '}';
    }
}
