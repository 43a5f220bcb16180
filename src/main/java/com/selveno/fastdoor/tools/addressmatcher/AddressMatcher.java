/*
 * Looks up saved addresses whose contact mobile begins with the digits the user has typed, and
 * reports them newest first. match debounces each call: it cancels the pending search and any
 * running one, answers null at once for input under three characters, and otherwise schedules
 * doActionMatch 300 ms later on the handler's thread. doActionMatch zips a database list with a
 * second list built through AddressUtil, then filters and sorts on the io scheduler and delivers
 * the result to the callback on the main thread. The handler and the stored disposable are the
 * shared state that lets the next match or onDestroy cancel earlier work.
 */
package com.selveno.fastdoor.tools.addressmatcher;

import android.os.Handler;
import android.text.TextUtils;

import com.selveno.fastdoor.iteration.bean.AddressHistoryBean;
import com.selveno.fastdoor.iteration.bean.GetAddressListBean;
import com.selveno.fastdoor.manager.AddressHistoryManager;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AddressMatcher implements IMatcher<List<AddressHistoryBean>> {

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the matcher, and posted searches run on that thread.
     */
    private Handler searchHandler = new Handler();
    /**
     * Subscription of the most recent search, set in onSubscribe; disposing it drops a result that
     * has not yet reached the callback.
     */
    private Disposable mMatchDisposable;
    private List<GetAddressListBean.AddressEntity> mAddressFromServer;

    @Override
    public void match(final String matchPhone, final MatchCallBack<List<AddressHistoryBean>> callBack) {
        // Clearing every pending callback first means only the last call within 300 ms starts a
        // search; typing "138" and then quickly "1380" runs just one search, for "1380".
        searchHandler.removeCallbacksAndMessages(null);
        // An in-flight search is disposed so its older, broader result cannot arrive after the
        // newer one.
        if (mMatchDisposable != null) {
            mMatchDisposable.dispose();
        }
        if (TextUtils.isEmpty(matchPhone)) {
            callBack.onMatch(null);
            return;
        }

        // Input of one or two characters never searches and yields null, like empty input;
        // callBack is called here without a null check, so it must be non-null.
        if (matchPhone.length() < 3) {
            callBack.onMatch(null);
            return;
        }
        // The runnable captures this call's text and callback, and the 300 ms delay is the
        // debounce window cleared at the top of the next call.
        searchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doActionMatch(matchPhone, callBack);
            }
        }, 300);
    }

    private void doActionMatch(final String matchPhone, final MatchCallBack<List<AddressHistoryBean>> callBack){
        // The combiner runs once both sources have emitted; a failure of the second source becomes
        // an empty list, so only a database failure reaches onError.
        Single.zip(getHistoryAddressFromDb(),
                getMyAddressFormServer().onErrorReturn(new Function<Throwable, List<AddressHistoryBean>>() {
                    @Override
                    public List<AddressHistoryBean> apply(Throwable throwable) throws Exception {
                        return new ArrayList<>();
                    }
                }),
                new BiFunction<List<AddressHistoryBean>, List<AddressHistoryBean>, List<AddressHistoryBean>>() {
            @Override
            public List<AddressHistoryBean> apply(List<AddressHistoryBean> historyAddress, List<AddressHistoryBean> serverAddress) throws Exception {
                // A new list is built so neither source list is changed; an address present in
                // both sources is kept twice, as nothing removes duplicates.
                List<AddressHistoryBean> list = new ArrayList<>();
                if (historyAddress != null) {
                    list.addAll(historyAddress);
                }
                if (serverAddress != null) {
                    list.addAll(serverAddress);
                }
                // The iterator's own remove is used because removing from the list inside a
                // for-each loop would throw ConcurrentModificationException.
                Iterator<AddressHistoryBean> iterator = list.iterator();
                while (iterator.hasNext()) {
                    String mobile = iterator.next().getMobile();
                    if (TextUtils.isEmpty(mobile)) {
                        iterator.remove();
                        continue;
                    }
                    // Prefix match only: with matchPhone "138", a mobile "13800001111" stays and
                    // "01380000" is dropped.
                    if (!mobile.startsWith(matchPhone)) {
                        iterator.remove();
                    }
                }

                // The arguments are swapped in Long.compare to sort by update time descending, so
                // time 200 comes before 100; Collections.sort is stable, so equal times keep
                // history entries ahead of server entries.
                Collections.sort(list, new Comparator<AddressHistoryBean>() {
                    @Override
                    public int compare(AddressHistoryBean lhs, AddressHistoryBean rhs) {
                        return Long.compare(rhs.getUpdateTime(), lhs.getUpdateTime());
                    }
                });
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<List<AddressHistoryBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so a later match or onDestroy can cancel this search.
                        mMatchDisposable = d;
                    }
                    @Override
                    public void onSuccess(List<AddressHistoryBean> list) {
                        // Runs on the main thread because of the observeOn above.
                        if (callBack != null) {
                            callBack.onMatch(list);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Errors reach the callback as a null result, not as an exception.
                        if (callBack != null) {
                            callBack.onMatch(null);
                        }
                    }
                });
    }
    
    /**
     * Reads the stored history list on the io scheduler; the isDisposed check skips the read if
     * the search was cancelled before the subscription ran.
     */
    private Single<List<AddressHistoryBean>> getHistoryAddressFromDb() {
        return Single.create(new SingleOnSubscribe<List<AddressHistoryBean>>() {
            @Override
            public void subscribe(SingleEmitter<List<AddressHistoryBean>> emitter) throws Exception {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onSuccess(AddressHistoryManager.getInstance().getHistoryAddressList());
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits an empty AddressEntity list and maps it through AddressUtil.transAddressToHistory,
     * which turns an empty list into an empty list of history beans.
     */
    private Single<List<AddressHistoryBean>> getMyAddressFormServer() {
        return Single.create(new SingleOnSubscribe<List<GetAddressListBean.AddressEntity>>() {
            @Override
            public void subscribe(final SingleEmitter<List<GetAddressListBean.AddressEntity>> emitter) throws Exception {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onSuccess(new ArrayList<GetAddressListBean.AddressEntity>());
            }
        }).map(new Function<List<GetAddressListBean.AddressEntity>, List<AddressHistoryBean>>() {
            @Override
            public List<AddressHistoryBean> apply(List<GetAddressListBean.AddressEntity> addressEntities) throws Exception {
                return AddressUtil.transAddressToHistory(addressEntities);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Owners should call this when torn down; it cancels the running search and removes any
     * delayed one, so the callback is not invoked afterwards.
     */
    public void onDestroy() {
        if (mMatchDisposable != null) {
            mMatchDisposable.dispose();
        }
        if (searchHandler != null) {
            searchHandler.removeCallbacksAndMessages(null);
        }
    }
}
