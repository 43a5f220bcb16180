/*
 * Subclasses the push SDK's PushService unchanged, adding only a public id constant.
 */
package com.selveno.push.getui;

import com.igexin.sdk.PushService;

public class GeTuiPushService extends PushService {
    public static final int SERVICE_ID = 9510;
}
