package com.selveno.fastdoor.iteration.util;

import java.util.Map;

/**
 * The contact picked: "name" (String) and "phone" (List of String, the number chosen).
 */
public interface PhoneSelectCallBack {
    void onPhoneSelect(Map<String, Object> result);
}
