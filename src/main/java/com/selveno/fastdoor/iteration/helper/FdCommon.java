/*
 * Holds process-wide static state shared across screens: grabbed orders per group, open and closed
 * group lists in two bean forms, the city group and city info, skill filters, the WeChat API
 * handle, names of permanent conversations and a weak link to the current Activity. It also lazily
 * creates a main-thread Handler and a cached thread pool, and opens or disconnects the Sobot
 * customer-service chat. The private constructor blocks instances, so callers use only the static
 * methods. Every field starts as null, so getters return null until the matching setter or lazy
 * creator has run.
 */
package com.selveno.fastdoor.iteration.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.bean.Group;
import com.selveno.fastdoor.bean.GroupNew;
import com.selveno.fastdoor.bean.OrderNew;
import com.selveno.fastdoor.iteration.bean.CityInfoBean;
import com.selveno.fastdoor.iteration.bean.GetAllSkillListBean;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.core.channel.SobotMsgManager;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * (保存一些全局变量)
 */
public class FdCommon {

	private FdCommon() {
	}
	
	/**
	 * Maps a group id, read from the "group_id" preference at each call, to that group's list of
	 * grabbed orders.
	 */
	private static SparseArray<List<OrderNew>> grabedOrderArray;
	// 常开分组
	private static ArrayList<Group> groups;
	// 常关分组
	private static ArrayList<Group> groups_colse;
	
	private static Group cityGroup;
	
	// 常开分组
	private static ArrayList<GroupNew> groups_open;
	// 常关分组
	private static ArrayList<GroupNew> groups_colse_new;
	
	private static GroupNew cityGroupNew;
	
	private static List<GetAllSkillListBean.SkillFilterBean> courierFilterList;
	private static CityInfoBean cityInfoBean;
	private static IWXAPI wxApi;
	// 永久会话列表
	private static List<String> permanentConversationList;
	
	private static ExecutorService threadPool;
	
	/**
	 * 获取当前组已被抢的订单
	 */
	public static List<OrderNew> getGrabedOrderList() {
		// Returns null in three cases: nothing has been stored yet, the current group id is 0, or
		// no list is stored for that group.
		if (grabedOrderArray == null) return null;

		int currentGroupId = PrefUtil.getInt("group_id");
		if (currentGroupId == 0) {
			return null;
		}
		return grabedOrderArray.get(currentGroupId);
	}
	
	/**
	 * 设置当前组已被抢的订单
	 */
	public static void setGrabedOrderList(List<OrderNew> grabedOrderList) {
		// The array is created on the first call even when the group id turns out to be 0 and
		// nothing is stored.
		if (grabedOrderArray == null) {
			grabedOrderArray = new SparseArray<List<OrderNew>>();
		}
		
		int currentGroupId = PrefUtil.getInt("group_id");
		if (currentGroupId == 0) {
			return;
		}
		// put replaces any earlier list for the same group. The caller's list object itself is
		// stored, so later changes to it show up in getGrabedOrderList.
		grabedOrderArray.put(currentGroupId, grabedOrderList);
	}

	public static ArrayList<Group> getGroups() {
		return groups;
	}
	public static ArrayList<Group> getClosedGroups() {
		return groups_colse;
	}
	/**
	 * Sets the two lists of the older Group type; setGroupsNew fills the same fields as
	 * setGroups_open and setGroups_colse_new.
	 */
	public static void setGroups(ArrayList<Group> groups, ArrayList<Group> data_close) {
		FdCommon.groups = groups;
		groups_colse = data_close;
	}
	public static void setGroupsNew(ArrayList<GroupNew> groups, ArrayList<GroupNew> data_close) {
		groups_open = groups;
		groups_colse_new = data_close;
	}

	public static List<GetAllSkillListBean.SkillFilterBean> getCourierFilterList() {
		return courierFilterList;
	}

	public static void setCourierFilterList(
			List<GetAllSkillListBean.SkillFilterBean> courierFilterList) {
		FdCommon.courierFilterList = courierFilterList;
	}

	public static CityInfoBean getCityInfoBean() {
		return cityInfoBean;
	}

	public static void setCityInfoBean(CityInfoBean cityInfoBean) {
		FdCommon.cityInfoBean = cityInfoBean;
	}

	private static Handler mainThreadHandler;
	/**
	 * Created on first use with the main Looper, so every Runnable posted through it runs on the
	 * UI thread.
	 */
	public static Handler getMainHandler() {
		if (mainThreadHandler == null) {
			synchronized (FdCommon.class) {
				if (mainThreadHandler == null) {
					mainThreadHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		return mainThreadHandler;
	}

	/**
	 * A weak reference, so this holder does not keep the Activity alive. getCurrentActivity
	 * returns null if no Activity was set or the last one has been garbage collected.
	 */
	private static WeakReference<Activity> currentActivityWeakRef;
	public static Activity getCurrentActivity() {
		Activity currentActivity = null;

		if (currentActivityWeakRef != null) {
			currentActivity = currentActivityWeakRef.get();
		}
		Logger.d("get currentActivity = " + currentActivity);
		return currentActivity;
	}
	public static void setCurrentActivity(Activity currentActivity) {
		Logger.d("set currentActivity = " + currentActivity);
		currentActivityWeakRef = new WeakReference<>(currentActivity);
	}

	public static void setCityGroup(Group cityGroup) {
		FdCommon.cityGroup = cityGroup;
	}

	public static Group getCityGroup() {
		return cityGroup;
	}

	public static void setWxApi(IWXAPI wxApi) {
		FdCommon.wxApi = wxApi;
	}

	public static IWXAPI getWxApi() {
		return wxApi;
	}

	public static List<String> getPermanentConversationList() {
		return permanentConversationList;
	}

	public static void addPermanentConversation(String username) {
		// The list is created on the first add. Later adds skip any name that contains() already
		// finds, so each name appears at most once.
		if (permanentConversationList == null) {
			permanentConversationList = new ArrayList<String>();
			permanentConversationList.add(username);
		} else if (!permanentConversationList.contains(username)) {
			permanentConversationList.add(username);
		}
	}

	public static void removePermanentConversation(String username) {
		if (permanentConversationList != null) {
			permanentConversationList.remove(username);
		}
	}

	public static ExecutorService getThreadPool() {
		// A cached pool makes new threads when none are idle and reuses idle ones, so its thread
		// count grows with the number of concurrent tasks.
		if (threadPool == null) {
			synchronized (FdCommon.class) {
				if (threadPool == null) {
					threadPool = Executors.newCachedThreadPool();
				}
			}
		}
		return threadPool;
	}


	public static ArrayList<GroupNew> getGroups_open() {
		return groups_open;
	}
	public static void setGroups_open(
			ArrayList<GroupNew> groups_open) {
		FdCommon.groups_open = groups_open;
	}
	public static ArrayList<GroupNew> getGroups_colse_new() {
		return groups_colse_new;
	}
	public static void setGroups_colse_new(
			ArrayList<GroupNew> groups_colse_new) {
		FdCommon.groups_colse_new = groups_colse_new;
	}
	public static GroupNew getCityGroupNew() {
		return cityGroupNew;
	}
	public static void setCityGroupNew(GroupNew cityGroupNew) {
		FdCommon.cityGroupNew = cityGroupNew;
	}

	/**
	 * 清理
	 */
	public static void clear() {
		// Only the GroupNew lists are reset; all other state stays. Each list is emptied before
		// the field is nulled, so any caller still holding the same list object sees it empty.
		if (groups_open != null) {
			groups_open.clear();
			groups_open = null;
		}
		if (groups_colse_new != null) {
			groups_colse_new.clear();
			groups_colse_new = null;
		}
	}


	/**
	 * 打开智齿客服
	 */
	public static void goToSobot(Context context) {
		//开启点击切换标记
		ZCSobotApi.setSwitchMarkStatus(16, true);
		//用户信息
		Information info = new Information();
		//智齿后台获取的app key
		info.setApp_key("YOUR_SOBOT_APP_KEY");
		// The numeric user id is turned into a string by concatenation, because the partner id is
		// passed as text.
		info.setPartnerid(NetApi.getUserId() + "");//商户端用户id
		info.setUser_tels(NetApi.getMobile());//用户电话
		info.setUser_name(PrefUtil.getString("user_nickname"));//用户名称
		info.setUser_nick(PrefUtil.getString("user_nickname"));
		info.setArtificialIntelligence(false);//是否跳过机器人经直接转到人工
		ZCSobotApi.setChatTitleDisplayMode(context, SobotChatTitleDisplayMode.Default, "", true);
		ZCSobotApi.setNotificationFlag(context, true, R.drawable.icon, R.drawable.icon);
		ZCSobotApi.openZCChat(context, info);
	}

	public static void disSobotChannel(Context context) {
		// A null context returns early. Otherwise the current chat channel is disconnected first,
		// and then the stored Sobot config is cleared.
		if (context == null) {
			return;
		}
		// 注销已知 Channel 连接，如断开与机器人的连接，或断开与人工的连接
		SobotMsgManager.getInstance(context).getZhiChiApi().disconnChannel();
		SobotMsgManager.getInstance(context).clearAllConfig();
	}
}
