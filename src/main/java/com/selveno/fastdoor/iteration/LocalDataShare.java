package com.selveno.fastdoor.iteration;

import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetUserMenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Data shared between screens while the app runs: the home service menu, saved by the home page
 * and read when an order screen is opened from elsewhere (order again, photo address parsing).
 */
public class LocalDataShare {

    private static final LocalDataShare instance = new LocalDataShare();

    private final List<GetUserMenuBean.UserMenuService> menuList = new ArrayList<>();

    private LocalDataShare() {
    }

    public static LocalDataShare getInstance() {
        return instance;
    }

    /**
     * A copy is kept, so the caller may go on changing its own list.
     */
    public void saveMenuList(List<GetUserMenuBean.UserMenuService> list) {
        menuList.clear();
        if (list != null) {
            menuList.addAll(list);
        }
    }

    /**
     * Builds the skill the same way as a tap on the home menu row. Returns null when the current
     * city's menu has no such skill, or the home menu has not been loaded yet.
     */
    public CitySkillBean createCitySkillFromMenuList(int skillId) {
        for (GetUserMenuBean.UserMenuService item : menuList) {
            if (item != null && item.getSkill_id() == skillId) {
                CitySkillBean bean = new CitySkillBean();
                bean.setTitle(item.getTitle());
                bean.setSkill_id(item.getSkill_id());
                bean.setPrice_type(item.getPrice_type());
                bean.setSkill_type(item.getSkill_type());
                bean.setUrl(item.getUrl());
                bean.setInfo(item.getInfo());
                return bean;
            }
        }
        return null;
    }
}
