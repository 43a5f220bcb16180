package com.selveno.fastdoor.location;

import com.baidu.location.BDLocationListener;

/**
 * 定位一次回调,回调一次后,就会移除出集合
 */

public abstract class OneTimeLocationListener implements BDLocationListener {
}
