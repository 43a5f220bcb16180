/*
 * Callback that receives three picked indices along with the province, city and area names.
 */
package com.selveno.fastdoor.iteration.interf;

/**
 * OnCityPickedListener
 */

public interface OnCityPickedListener {
    void onCityPicked(int index1, int index2, int index3, String province, String city, String area);
}
