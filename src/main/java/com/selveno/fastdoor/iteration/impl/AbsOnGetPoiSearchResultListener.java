package com.selveno.fastdoor.iteration.impl;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * POI search listener whose callbacks do nothing; subclasses override the ones they need.
 */
public abstract class AbsOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {
    @Override
    public void onGetPoiResult(PoiResult result) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult result) {
    }
}
