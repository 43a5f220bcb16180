/*
 * Stand-in for the Baidu location SDK (not served), a device: the position is the system property
 * fastdoor.location ("lat,lng" in degrees, bd09ll), read at each fix; without it (or when it does
 * not parse) the device stands in Beijing at Tian'anmen, 39.915119,116.403963, the city the code
 * falls back to. When the option asks for the address, city, district and address come from the
 * backend replacement's reverse lookup (search.core.PlaceHttp describes it). Fixes reach the
 * listeners on the main thread, and only while the client is started; as with the real SDK, it
 * does not start before the user's privacy consent (setAgreePrivacy(true)).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.search.core.PlaceHttp;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final String PROPERTY = "fastdoor.location";
    private static final double[] DEFAULT_POSITION = {39.915119, 116.403963};
    private static final int MIN_SCAN_SPAN = 1000;
    private static final int GPS_FIX = 61;
    private static final int NETWORK_FIX = 161;
    /** requestLocation's answers. */
    private static final int REQUESTED = 0;
    private static final int NOT_STARTED = 1;

    private static boolean sAgreed;
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private final Runnable mScan = new Runnable() {
        @Override
        public void run() {
            locate();
            scheduleScan();
        }
    };

    public LocationClient(Context context) {
    }

    public static void setAgreePrivacy(boolean agreed) {
        sAgreed = agreed;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
        if (mStarted) {
            scheduleScan();
        }
    }

    /** Locates once at once, then every scan span. */
    public void start() {
        if (mStarted) {
            return;
        }
        if (!sAgreed) {
            Log.w("LocationClient", "privacy not agreed: no position");
            return;
        }
        mStarted = true;
        locate();
        scheduleScan();
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mScan);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** One more fix: 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        if (!mStarted) {
            return NOT_STARTED;
        }
        locate();
        return REQUESTED;
    }

    private void scheduleScan() {
        mHandler.removeCallbacks(mScan);
        if (mStarted && mOption.getScanSpan() >= MIN_SCAN_SPAN) {
            mHandler.postDelayed(mScan, mOption.getScanSpan());
        }
    }

    private void locate() {
        double[] p = position();
        int type = mOption.openGps && mOption.mode != LocationClientOption.LocationMode.Battery_Saving
                ? GPS_FIX : NETWORK_FIX;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        final BDLocation location = new BDLocation(p[0], p[1], type, time);
        if (!mOption.needAddress) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(location);
                }
            });
            return;
        }
        PlaceHttp.ask("reverse", new PlaceHttp.Answer() {
            @Override
            public void onAnswer(JSONObject json) {
                location.city = PlaceHttp.text(json, "city");
                location.district = PlaceHttp.text(json, "district");
                location.addrStr = PlaceHttp.text(json, "address");
                deliver(location);
            }
        }, "lat", String.valueOf(p[0]), "lng", String.valueOf(p[1]), "limit", "1");
    }

    private void deliver(BDLocation location) {
        if (!mStarted) {
            return;
        }
        for (BDLocationListener listener : new ArrayList<>(mListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private static double[] position() {
        String value = System.getProperty(PROPERTY);
        if (value != null) {
            String[] parts = value.split(",");
            try {
                if (parts.length == 2) {
                    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
                }
            } catch (NumberFormatException e) {
                // falls back to the default
            }
        }
        return DEFAULT_POSITION;
    }
}
