package com.selveno.fastdoor.iteration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.selveno.fastdoor.iteration.bean.CitySkillBean;
import com.selveno.fastdoor.iteration.bean.GetUserMenuBean;

import org.junit.Test;

/**
 * "Order again" and the photo address parser open an order form with the skill of the home menu
 * that the home page saved; a skill the city's menu lacks opens nothing.
 */
public class LocalDataShareTest {
    @Test
    public void theSkillIsRebuiltFromTheSavedHomeMenu() {
        String json = "{\"respcd\":\"0000\",\"data\":{\"data\":["
                + "{\"title\":\"帮我买\",\"skill_id\":1009,\"price_type\":0,\"skill_type\":0},"
                + "{\"title\":\"帮我送\",\"skill_id\":1011,\"price_type\":0,\"skill_type\":1,\"url\":\"u\",\"info\":\"同城\"}]}}";
        LocalDataShare.getInstance().saveMenuList(new Gson().fromJson(json, GetUserMenuBean.class).getData().getData());

        CitySkillBean skill = LocalDataShare.getInstance().createCitySkillFromMenuList(1011);
        assertEquals("帮我送", skill.getTitle());
        assertEquals(1011, skill.getSkill_id());
        assertEquals(1, skill.getSkill_type());
        assertEquals("同城", skill.getInfo());
        assertNull(LocalDataShare.getInstance().createCitySkillFromMenuList(5000));
    }
}
