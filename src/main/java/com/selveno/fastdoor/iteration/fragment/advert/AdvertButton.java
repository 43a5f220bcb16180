/*
 * Identifies which advert control was tapped, for the presenter's dispatchClick.
 */
package com.selveno.fastdoor.iteration.fragment.advert;

/**
 * 广告页面的按钮类型
 */

public enum AdvertButton {
    SKIP, ADVERT_IMAGE
}
