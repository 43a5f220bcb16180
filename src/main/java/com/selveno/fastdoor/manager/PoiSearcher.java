/*
 * Searches points of interest in one city by running a Baidu SDK search and a Gaode address
 * request side by side, then merges, deduplicates and ranks the results for a single callback. A
 * Builder supplies the callback and the city. search debounces keywords by 150 ms on the main
 * handler, and the runnable zips both searches on io threads with Baidu results first. distinct
 * drops entries with the same name plus address, sorts them by fuzzy match against
 * searchingKeyword and delivers them on the main thread. An error anywhere in the chain delivers
 * null instead.
 */
package com.selveno.fastdoor.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selveno.common.utils.Tips;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.iteration.bean.GaoDeAddressList;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.impl.AbsOnGetPoiSearchResultListener;
import com.selveno.fastdoor.iteration.net.GdHttpListener;
import com.selveno.fastdoor.iteration.net.NetApi;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import me.xdrop.fuzzywuzzy.FuzzySearch;

/**
 * Poi搜索管理类
 */

public class PoiSearcher {

    private Handler handler;
    /**
     * One SDK search object serves every search, and each Baidu subscription replaces its result
     * listener.
     */
    private PoiSearch poiSearch;
    /**
     * Fixed to the builder's city with 20 results per page. Only the keyword changes between
     * searches.
     */
    private PoiCitySearchOption searchOption;
    /**
     * Created on the first search and then reused, so removeCallbacks can cancel a pending post.
     */
    private SearchRunnable runnable;
    private Builder builder;
    /**
     * Set on every search call before the delay, so both the emptiness checks and the ranking use
     * the newest keyword.
     */
    private String searchingKeyword;//同时搜索高德/百度的时候,确定本次需要排序的关键字

    private PoiSearcher(Builder builder) {
        this.builder = builder;
        poiSearch = PoiSearch.newInstance();
        searchOption = new PoiCitySearchOption();
        searchOption.city(builder.city);
        searchOption.pageCapacity(20);
        handler = FdCommon.getMainHandler();
    }

    public static Builder start() {
        return new Builder();
    }


    /**
     * Debounces typing: each call cancels the pending run and reposts it 150 ms later with the new
     * keyword. For example, search("ca") at 0 ms and search("caf") at 100 ms give one search for
     * "caf" at about 250 ms.
     */
    public void search(String keyword) {
        Logger.d("search poi with keyword: %s", keyword);
        searchingKeyword = keyword;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (runnable == null) {
            runnable = new SearchRunnable();
        }
        runnable.setKeyword(keyword);
        handler.postDelayed(runnable, 150);
    }

    /**
     * Works on an io thread and returns to the main thread. The callback gets the deduplicated,
     * ranked list, or null if the chain fails.
     */
    private void distinct(List<PoiInfo> poiInfos) {
        Single<List<PoiInfo>> listSingle = Observable.fromIterable(poiInfos)
                .distinct(new Function<PoiInfo, String>() {
                    //Function 过滤条件 poi名字&地址相同的过滤
                    @Override
                    public String apply(PoiInfo poiInfo) throws Exception {
                        // The first entry with a given key is kept and later ones are dropped, so
                        // a Baidu entry wins over a matching Gaode one.
                        return poiInfo.name + poiInfo.address;
                    }
                })
                //按匹配度排序
                .toSortedList(new Comparator<PoiInfo>() {
                    @Override
                    public int compare(PoiInfo o1, PoiInfo o2) {
                        // Subtracts o1's score from o2's, so higher fuzzy ratios come first. With
                        // ratio 90 for o1 and 60 for o2 the result is -30, and o1 sorts ahead.
                        return FuzzySearch.ratio(searchingKeyword, o2.name) - FuzzySearch.ratio(searchingKeyword, o1.name);
                    }
                });
        listSingle.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<PoiInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<PoiInfo> poiInfos) {
                        if (builder.callback != null) {
                            builder.callback.onSearchedResult(poiInfos);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (builder.callback != null) {
                            builder.callback.onSearchedResult(null);
                        }
                    }
                });
    }

    /**
     * Emits the SDK list with null entries removed. It emits an empty list instead when either
     * keyword is empty, the result is null or no POI matched.
     */
    private Single<List<PoiInfo>> baiduPoiSearch(final String keyword) {
        return Single.create(new SingleOnSubscribe<List<PoiInfo>>() {
            @Override
            public void subscribe(final SingleEmitter<List<PoiInfo>> emitter) throws Exception {
                if (!TextUtils.isEmpty(keyword)
                        && !TextUtils.isEmpty(searchingKeyword)) {
                    // The listener is set on the shared search object each time, so only the
                    // latest subscription receives results.
                    poiSearch.setOnGetPoiSearchResultListener(new AbsOnGetPoiSearchResultListener() {
                        @Override
                        public void onGetPoiResult(PoiResult poiResult) {
                            if (poiResult == null) {
                                emitter.onSuccess(new ArrayList<PoiInfo>());
                                Tips.tipLong("未找到结果");
                                return;
                            }
                            Logger.i("poiResult.getTotalPoiNum() = " + poiResult.getTotalPoiNum());
                            List<PoiInfo> poiInfos = poiResult.getAllPoi();
                            if (poiInfos == null || poiInfos.size() <= 0) {
                                emitter.onSuccess(new ArrayList<PoiInfo>());
                                return;
                            }

                            // Null entries are removed in place through the iterator before the
                            // name and address keys are read downstream.
                            for (Iterator<PoiInfo> iterator = poiInfos.iterator(); iterator.hasNext(); ) {
                                PoiInfo info = iterator.next();
                                if (info == null) {
                                    iterator.remove();
                                }
                            }
                            emitter.onSuccess(poiInfos);
                        }

                        @Override
                        public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

                        }
                    });
                    searchOption.keyword(keyword);
                    poiSearch.searchInCity(searchOption);
                } else {
                    emitter.onSuccess(new ArrayList<PoiInfo>());
                }


            }
        });
    }

    /**
     * Requests the Gaode address list for the builder's city and turns each usable entry into a
     * PoiInfo with shifted coordinates. A failure or an empty reply emits an empty list rather
     * than an error.
     */
    private Single<List<PoiInfo>> gaoDePoiSearch(final String keyword) {
        return Single.create(new SingleOnSubscribe<List<PoiInfo>>() {
            @Override
            public void subscribe(final SingleEmitter<List<PoiInfo>> emitter) throws Exception {
                if (!TextUtils.isEmpty(keyword)
                        && !TextUtils.isEmpty(searchingKeyword)) {
                    NetApi.getGDAddressList(keyword, builder.city, new GdHttpListener<GaoDeAddressList>(null) {
                        @Override
                        protected void onFailure() {
                            super.onFailure();
                            emitter.onSuccess(new ArrayList<PoiInfo>());
                        }

                        @Override
                        protected void onSuccess(GaoDeAddressList response, String rawString) {
                            if (response == null || response.getPois() == null || response.getPois().size() <= 0) {
                                emitter.onSuccess(new ArrayList<PoiInfo>());
                                return;
                            }

                            List<PoiInfo> infos = new ArrayList<>();
                            for (GaoDeAddressList.PoisBean bean : response.getPois()) {
                                //跳过typecode含1901/1902/1903的结果
                                if (bean.getTypecode().contains("1901") || bean.getTypecode().contains("1902") || bean.getTypecode().contains("1903")) {
                                    continue;
                                }
                                //String类型才行
                                if (!(bean.getAddress() instanceof String)) {
                                    continue;
                                }
                                PoiInfo info = new PoiInfo();
                                info.name = bean.getName();
                                info.city = bean.getCityname();

                                info.address = (String) bean.getAddress();
                                info.location = new LatLng(getLocationLat(bean.getLocation()), getLocationLng(bean.getLocation()));
                                infos.add(info);
                            }
                            emitter.onSuccess(infos);
                        }
                    });
                } else {
                    emitter.onSuccess(new ArrayList<PoiInfo>());
                }


            }
        });
    }

    /**
     * Reads the second comma-separated field as latitude and adds the offset, so "116.397,39.909"
     * gives about 39.915. If parsing fails, lat stays 0 and 0.006 is returned. An empty string, or
     * one without a comma, returns 0 unshifted.
     */
    private float getLocationLat(String location) {
        float lat = 0;
        if (!location.isEmpty() && location.contains(",")) {
            String[] split = location.split(",");
            try {
                lat = Float.parseFloat(split[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return gaoToBaiduDeLat(lat);
        }
        return 0;
    }

    /**
     * Works like getLocationLat on the first field, so "116.397,39.909" gives about 116.4035. An
     * unparsable value gives 0.0065.
     */
    private float getLocationLng(String location) {
        float lng = 0;
        if (!location.isEmpty() && location.contains(",")) {
            String[] split = location.split(",");
            try {
                lng = Float.parseFloat(split[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return gaoToBaiduDeLng(lng);
        }
        return 0;
    }

    //由高德经度转换成百度经度
    private float gaoToBaiduDeLng(float x_gao) {
        return (float) (x_gao + 0.0065);
    }

    //由高德纬度转换成百度纬度
    private float gaoToBaiduDeLat(float y_gao) {
        return (float) (y_gao + 0.0060);
    }


    /**
     * The same instance is reposted for every search. keyword is read only when the post finally
     * runs on the handler's thread.
     */
    public class SearchRunnable implements Runnable {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            Logger.d("SearchRunnable 开始搜索---: %s", keyword);
            Single<List<PoiInfo>> baiduSearch = baiduPoiSearch(keyword).subscribeOn(Schedulers.io());
            Single<List<PoiInfo>> gaoDeSearch = gaoDePoiSearch(keyword).subscribeOn(Schedulers.io());

            // Zip waits for both searches and joins them with Baidu results first, which decides
            // which duplicate distinct keeps.
            Single.zip(baiduSearch, gaoDeSearch, new BiFunction<List<PoiInfo>, List<PoiInfo>, List<PoiInfo>>() {
                @Override
                public List<PoiInfo> apply(List<PoiInfo> poiInfos, List<PoiInfo> poiInfos2) throws Exception {
                    List<PoiInfo> resultList = new ArrayList<>(poiInfos);
                    resultList.addAll(poiInfos2);
                    return resultList;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<List<PoiInfo>>() {


                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(List<PoiInfo> poiInfos) {
                            distinct(poiInfos);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error from either search ends the zip, and the callback receives
                            // null.
                            if (builder.callback != null) {
                                builder.callback.onSearchedResult(null);
                            }
                        }
                    });
        }
    }


    public interface PoiSearchCallback {
        void onSearchedResult(List<PoiInfo> infos);
    }


    /**
     * prepare is the only way to build a PoiSearcher. The callback may be left null, and results
     * are then dropped.
     */
    public static final class Builder {
        private PoiSearchCallback callback;
        private String city;

        public Builder callback(PoiSearchCallback callback) {
            this.callback = callback;
            return this;
        }

        public PoiSearcher prepare(String city) {
            this.city = city;
            return new PoiSearcher(this);
        }
    }
}
