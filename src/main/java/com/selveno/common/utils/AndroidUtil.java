/*
 * Static helpers that query Android system services and settings: network type and connectivity,
 * screen brightness, airplane mode, location providers, storage space, running processes and
 * installed packages. Most methods fetch a system service from the given Context on each call and
 * reduce one query to a boolean or a number. The class keeps no state between calls. The
 * brightness-mode helpers read and write the system-wide setting, while setScreenBrightness
 * changes only one window. The files-dir helpers depend on BaseApp.get() for the application
 * context.
 */
package com.selveno.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import com.selveno.common.BaseApp;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class AndroidUtil {

	private static final String TAG = "AndroidUtil";

	/**
	 * 判断android系统是否处在前台
	 * @param activity
	 * @return
	 */
	public static boolean isRunningForeground(Context activity) {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

		// Only a process marked IMPORTANCE_FOREGROUND whose name equals this app's main process
		// name counts. Other foreground apps do not match, and neither do this app's processes
		// that run under a suffixed name.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(activity.getApplicationInfo().processName)) {
				Log.d(TAG, "EntryActivity isRunningForeGround");
				return true;
			}
		}
		Log.d(TAG, "EntryActivity isRunningBackGround");
		return false;
	}

	/**
	 * 判断网络是否是CMWAP
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnectedByCmwap(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Looks only at the mobile network, so a Wi-Fi connection never makes this method return
		// true.
		NetworkInfo netWorkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netWorkInfo != null && netWorkInfo.isConnected()) {
			// 如果缺省的有效连接是CMWAP的话，那么不论是要做WEB请求，还是做WAP请求，都要用代理
			if (netWorkInfo.getExtraInfo() != null && netWorkInfo.getExtraInfo().toLowerCase().contains("cmwap")) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNetworkConnectedBy2G(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netWorkInfo != null && netWorkInfo.isConnected()) {
			// Only the three subtypes below count as 2G. Any other subtype, or a mobile network
			// that is not connected, gives false.
			switch (netWorkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
			case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
			case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前网络是否是3G网络
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkConnectedBy3G(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (netWorkInfo != null && netWorkInfo.isConnected()) {
			// Only these four subtypes count as 3G. Others, such as HSDPA or LTE, fall through to
			// false.
			switch (netWorkInfo.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_UMTS: // 联通3g
			case TelephonyManager.NETWORK_TYPE_EVDO_A: // 电信3g
			case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
			case TelephonyManager.NETWORK_TYPE_HSPA: // 联通/移动 3g
				return true;
			}
		}
		return false;
	}

	/**
	 * 判读当前是否是wifi环境
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkConnectedByWifi(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = mConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netWorkInfo != null && netWorkInfo.isConnected())
			return true;
		return false;
	}

	/**
	 * 判读当前是否有网络连接
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Unlike the typed checks above, this asks for whichever network is currently active. It
		// returns false when there is none.
		NetworkInfo netWorkInfo = mConnMgr.getActiveNetworkInfo();
		if (netWorkInfo != null && netWorkInfo.isConnected())
			return true;
		return false;
	}

	/**
	 * 判断系统飞行模式是否开启
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0, which is read as "off".
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static int getScreenBrightness(Context context) {
		int value = 0;
		try {
			// If the setting is absent, the exception is logged and 0 is returned.
			value = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		return value;
	}

	public static void setScreenBrightness(Activity act, float value) {
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		// Maps a 0–255 value onto the window's 0.0–1.0 scale. For example, 128 / 255 gives about
		// 0.502. The change affects only this Activity's window, not the system setting.
		lp.screenBrightness = value / 255.0f;
		act.getWindow().setAttributes(lp);
	}

	public static boolean isAutomicBrightness(Context context) {
		int startAuto = 0;
		try {
			startAuto = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// A mode of 1 is SCREEN_BRIGHTNESS_MODE_AUTOMATIC. A missing setting leaves startAuto at
		// 0, which is reported as manual.
		if (startAuto == 1) {
			return true;
		} else {
			return false;
		}
	}

	public static void startAutoBrightness(Context context) {
		// Writes the system-wide setting, so it affects every app, not just this one.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}

	public static void stopAutoBrightness(Context context) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	public static boolean startActivitySettingWireless(Context context) {
		Intent intent = new Intent();
		// Before API 14 this opens the wireless settings page directly. From API 14 on it opens
		// the top-level settings screen.
		if (Build.VERSION.SDK_INT < 14) {
			intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
		} else {
			intent.setAction(Settings.ACTION_SETTINGS);
		}

		// Returns true once the intent is handed off. It returns false when no activity can handle
		// the intent or the launch is refused.
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return false;
	}

	public static boolean startActivitySettingLocation(Context context) {
		Intent intent = new Intent();
		// Opens the general settings screen, not a location-specific page. The user has to
		// navigate to location from there.
		intent.setAction(Settings.ACTION_SETTINGS);

		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 同步音量到系统音量。
	 * 
	 * @param mCtx
	 */
	public static void adjustVoiceToSystemSame(Context mCtx) {
		AudioManager audioMgr = (AudioManager) mCtx.getSystemService(Context.AUDIO_SERVICE);
		// ADJUST_SAME keeps the music stream level unchanged. Flags of 0 request no volume UI and
		// no sound.
		audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 0);
	}

	/**
	 * 内卡、外卡是否准备好
	 * 
	 * @return
	 */
	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 100 MiB, which is 104,857,600 bytes, held back from the free space reported for external
	 * storage.
	 */
	private static final long SURPLUS_AVAIL_SIZE = 1024 * 1024 * 100;

	/**
	 * 判断指定大小的空间在sdcard上是否可用(存储的上限为扣除系统预留空间后的可用空间) <br/>
	 * 
	 * @param size
	 *            文件的字节数
	 * @return
	 */
	public static boolean isSdcardAvailable(int size) {
		if (isSdcardReady()) {
			// 获取内卡路径
			File path = Environment.getExternalStorageDirectory();
			StatFs mSdRStatFs = new StatFs(path.getPath());
			long blockSize = mSdRStatFs.getBlockSize();
			long availableBlks = mSdRStatFs.getAvailableBlocks();

			// Example: with 4096-byte blocks and 51,200 free blocks there are 200 MiB free.
			// Subtracting the 100 MiB reserve leaves 100 MiB, so a 50 MiB request passes. When
			// free space is below the reserve, the left side goes negative and only sizes at or
			// below that negative value would pass.
			if ((availableBlks * blockSize - SURPLUS_AVAIL_SIZE) >= size) {
				return true;
			}
		}
		return false;
	}

	/**
	 * <pre>
	 * 获取某路径下的剩余空间
	 * 比如 sdcard路径的公式为: public static File SDCARD = Environment.getExternalStorageDirectory();
	 * </pre>
	 * 
	 * @param dirName
	 * @return 返回剩余空间，单位KB
	 */
	public static long getFileSystemAvailableSize(File dirName) {
		// A null or missing directory returns -1, which is never a real KB figure.
		if (dirName == null || !dirName.exists()) {
			return -1;
		}
		StatFs sf = new StatFs(dirName.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();

		// Example: 1000 free blocks of 4096 bytes is 4,096,000 bytes, which gives 4000 KB. The
		// total size is computed only for the log line below.
		long availableSize = (availCount * blockSize) / 1024;
		long totalSize = (blockSize * blockCount) / 1024;

		Log.d(TAG, "blockSize = " + blockSize + ", blockCount = " + blockCount + ", totalSize = " + totalSize + " " + "KB\navailableBlocks = "
				+ availCount + ", availableSize = " + availableSize + " KB");
		return availableSize;
	}

	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}

		// Matches by the current process id, so a secondary process gets its own suffixed name.
		// Null means either no ActivityManager or no matching entry.
		for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}

		return null;
	}

	/**
	 * 查看程序是否已经安装
	 * 
	 * @param context
	 * @param packageName
	 *            程序的包名
	 * @return
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// A missing package makes getPackageInfo throw NameNotFoundException, which is mapped
			// to false.
			return (context.getPackageManager().getPackageInfo(packageName, 0) != null);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}

	}

	/**
	 * 判断是否仅是 移动流量 状态链接
	 * 
	 * @return
	 */
	public static boolean isOnlyMobileType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
		NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
		Log.d("dev", "onReceive -- wifiState = " + wifiState + " -- mobileState = " + mobileState);
		// True only when Wi-Fi info exists and is not connected while mobile is connected. A
		// connected Wi-Fi gives false, and so does a device that reports no Wi-Fi info at all,
		// whatever the mobile state.
		if (wifiState != null && NetworkInfo.State.CONNECTED != wifiState) {
			// 手机没有wifi网络
			if (NetworkInfo.State.CONNECTED == mobileState) {
				// 手机网络连接成功
				Log.d("dev", "onReceive -- 手机网络连接成功");
				return true;
			} else {
				// 手机没有网络
				return false;
			}

		} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
			// 手机有wifi网络
			return false;
		}
		return false;
	}

	/**
	 * 计算下单时间起15分钟的剩余毫秒数
	 * 
	 * @return
	 */
	public static long getMillsFor15(String orderTime) {
		long orderTimeLong = 0l;
		// The time string is parsed in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// If parsing fails, orderTimeLong stays 0. The result is then 15 minutes minus the
			// whole epoch time, a large negative number.
			orderTimeLong = sf.parse(orderTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long mills15 = 15 * 60 * 1000;
		// Example: order at 10:00:00 and now 10:05:00 gives 900,000 − 300,000 = 600,000 ms. The
		// value turns negative once the 15 minutes have passed.
		return mills15 - (System.currentTimeMillis() - orderTimeLong);
	}

	/**
	 * 获得 files 目录下的子文件夹路径，不存在则创建
	 * 
	 * @param childreFolder
	 * @return
	 */
	public static String getFilesDirPath(String childreFolder) {
		// The child name is resolved under the app's files directory. mkdirs also creates
		// intermediate folders, so a name like "a/b" works.
		File f = new File(AndroidUtil.getFilesDirPath(), childreFolder);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath();
	}

	/**
	 * files文件夹 目录
	 * 
	 * @return
	 */
	public static String getFilesDirPath() {
		return BaseApp.get().getFilesDir().getAbsolutePath();
	}

	/**
	 * GPS定位是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isGpsEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 地理位置是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			return false;
		}

		// Either the network provider or GPS is enough to return true. isGpsEnabled checks GPS
		// alone.
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 检查GPS或网络定位是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isOPen(Context context) {
		// Gives the same answer as isLocationEnabled, but does not guard against a null
		// LocationManager.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}
}
