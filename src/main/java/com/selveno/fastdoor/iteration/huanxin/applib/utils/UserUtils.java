package com.selveno.fastdoor.iteration.huanxin.applib.utils;

import com.selveno.fastdoor.iteration.huanxin.FdHxSdkHelper;
import com.selveno.fastdoor.iteration.huanxin.domain.User;

import java.util.Map;

/**
 * The saved chat contacts (nick, avatar, city, role) of the chat account.
 */
public class UserUtils {

    /** The saved contact, or a new one whose nick is the user name; never null. */
    public static User getUserInfo(String username) {
        Map<String, User> contacts = FdHxSdkHelper.getInstance().getContactList();
        User user = contacts == null || username == null ? null : contacts.get(username);
        if (user == null) {
            user = new User(username);
            user.setNick(username);
        }
        return user;
    }

    /** Saves the contact; without a chat id (never logged in to chat) there is nothing to save to. */
    public static void saveUserInfo(User user) {
        FdHxSdkHelper helper = FdHxSdkHelper.getInstance();
        if (helper.getContactList() != null) {
            helper.saveContact(user);
        }
    }
}
