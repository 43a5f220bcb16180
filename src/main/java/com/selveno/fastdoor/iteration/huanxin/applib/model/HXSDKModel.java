package com.selveno.fastdoor.iteration.huanxin.applib.model;

import android.content.Context;

import com.selveno.fastdoor.iteration.util.PrefUtil;

/**
 * What the chat helper keeps between launches; the app's model adds the contacts.
 */
public class HXSDKModel {

    private static final String PREF_HX_ID = "hx_id";
    protected Context context;

    public HXSDKModel(Context context) {
        this.context = context;
    }

    public void saveHXId(String hxId) {
        PrefUtil.applyString(PREF_HX_ID, hxId);
    }

    public String getHXId() {
        return PrefUtil.getString(PREF_HX_ID, null);
    }
}
