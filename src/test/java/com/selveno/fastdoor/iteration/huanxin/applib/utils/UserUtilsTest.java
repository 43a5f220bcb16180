package com.selveno.fastdoor.iteration.huanxin.applib.utils;

import static org.junit.Assert.assertEquals;

import com.selveno.fastdoor.App;
import com.selveno.fastdoor.iteration.huanxin.FdHXSDKModel;
import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.huanxin.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Chat contacts: someone never seen is named by his chat id (the system user's first setup relies
 * on it); the nick, avatar and role taken from a courier's messages are kept for later launches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class UserUtilsTest {

    @Test
    public void unknownUserIsNamedByIdAndSavedContactOutlivesTheSession() {
        FdHxSdkHelper.getInstance().onInit(RuntimeEnvironment.getApplication());
        FdHxSdkHelper.getInstance().setHXId("张三");

        User courier = UserUtils.getUserInfo("2001");
        assertEquals("2001", courier.getNick());
        courier.setNick("李师傅");
        courier.setAvatar("http://img.example/2001.png");
        courier.setStatus(2);
        UserUtils.saveUserInfo(courier);

        User saved = new FdHXSDKModel(RuntimeEnvironment.getApplication()).getContactList().get("2001");
        assertEquals("李师傅", saved.getNick());
        assertEquals("http://img.example/2001.png", saved.getAvatar());
        assertEquals(2, saved.getStatus());
        assertEquals("李师傅", UserUtils.getUserInfo("2001").getNick());
    }
}
