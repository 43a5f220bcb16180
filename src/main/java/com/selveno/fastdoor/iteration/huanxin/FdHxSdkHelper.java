/*
 * Sets up the chat SDK for the app through one lazily created instance. onInit runs the base
 * initialization once, then attaches the EaseUI profile provider, a global event listener and a
 * connection listener. Incoming events update user data and raise notifications when no screen is
 * in the foreground. "push" command messages open a success or failure screen, or post a system
 * notification when no activity is current. Login reads a password cached in prefs, or fetches and
 * caches it from the server, then logs in as the stored user id and loads groups, conversations
 * and the current user.
 */
package com.selveno.fastdoor.iteration.huanxin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.selveno.common.utils.GsonMapper;
import com.selveno.common.utils.log.Logger;
import com.selveno.fastdoor.App;
import com.selveno.fastdoor.R;
import com.selveno.fastdoor.iteration.activity.BoomFailAct;
import com.selveno.fastdoor.iteration.activity.BoomSucAct;
import com.selveno.fastdoor.iteration.base.BaseFDHandler;
import com.selveno.fastdoor.iteration.bean.EasemobSPWBean;
import com.selveno.fastdoor.iteration.helper.FdCommon;
import com.selveno.fastdoor.iteration.huanxin.applib.controller.HXSDKHelper;
import com.selveno.fastdoor.iteration.huanxin.applib.model.HXNotifier;
import com.selveno.fastdoor.iteration.huanxin.applib.utils.UserUtils;
import com.selveno.fastdoor.iteration.huanxin.domain.PushBean;
import com.selveno.fastdoor.iteration.huanxin.domain.User;
import com.selveno.fastdoor.iteration.net.NetApi;
import com.selveno.fastdoor.iteration.util.FdUtils;
import com.selveno.fastdoor.iteration.util.PrefUtil;
import com.selveno.fastdoor.iteration.util.ResUtil;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.List;
import java.util.Map;

/**
 * 快门的环信SDK帮助类
 */
public class FdHxSdkHelper extends HXSDKHelper {

	protected static final String TAG = "FdHxSdkHelper";
	private static FdHxSdkHelper instance;
	private Context mContext;

	/**
	 * hx sdk 初始化完成标识
	 */
	private boolean isHxSdkInitiated = false;

	private FdHxSdkHelper() {
	}

	/**
	 * The null check runs twice so the lock is taken only while the instance may still be missing;
	 * every caller, including the listeners created here, shares the object returned.
	 */
	public static FdHxSdkHelper getInstance() {
		if (instance == null) {
			synchronized (FdHxSdkHelper.class) {
				if (instance == null) {
					instance = new FdHxSdkHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Synchronized so two concurrent calls cannot both pass the initiated check. The context is
	 * stored even on repeat calls, so logout uses the most recent one. easeUI must be assigned
	 * before registerEventListener, because the listener reads it on each new or offline message.
	 * If the base init fails, the flag stays false and a later call retries the whole sequence.
	 */
	@Override
	public synchronized boolean onInit(Context context) {
		mContext = context;
		// 如果已经初始化,就直接返回
		if (isHxSdkInitiated) {
			return true;
		}
		boolean init = super.onInit(context);
		if (init) {
			easeUI = EaseUI.getInstance();
			easeUI.init(context);
			setEaseUserProfileProvider();
			registerEventListener();
			Logger.d("init hx sdk true -------");
			isHxSdkInitiated = true;
			return true;
		} else {
			Logger.e("init hx sdk false ----");
			return false;
		}
	}

	private void setEaseUserProfileProvider() {
		// Profile lookups from EaseUI screens are answered by UserUtils.getUserInfo for each
		// username.
		EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

			@Override
			public EaseUser getUser(String username) {
				return UserUtils.getUserInfo(username);
			}
		});
	}

	public boolean isHxSdkInitiated() {
		return isHxSdkInitiated;
	}

	/**
	 * Set only in onInit after a successful base init, and null until then.
	 */
	private EaseUI easeUI;

	/**
	 * 注册全局消息监听和连接监听
	 */
	protected void registerEventListener() {
		// A single-message event carries an EMMessage, and user data is updated from it first. An
		// offline batch carries a list instead, so message stays null and the error log fires
		// before the switch handles the list. Each call registers a new listener pair; the
		// initiated flag in onInit keeps this from running twice.
		EMEventListener eventListener = new EMEventListener() {

			@Override
			public void onEvent(EMNotifierEvent event) {
				EMMessage message = null;
				if (event.getData() instanceof EMMessage) {
					message = (EMMessage) event.getData();
					Logger.d("LL  = " + event.getEvent() + ",id = " + message.getMsgId() + "  message   " + message.getBody());
					// 更新
					FdUtils.updateUserByMessage(message);
				} else {
					Logger.e("未知消息类型 ：event.getData() = " + event.getData());
				}
				Logger.d("global event listener receive event: event.getEvent() = " + event.getEvent());
				switch (event.getEvent()) {
					case EventNewMessage:    //接收新消息
						//获取消息
						//person - chat - p2p
						//person - chat - group
						//person - chat - chatroom
						if (!easeUI.hasForegroundActivies()) {
							// A notification is raised only when no EaseUI activity is in the
							// foreground; otherwise nothing is done here.
							getNotifier().onNewMsg(message);
						}
						break;
					case EventOfflineMessage://离线的
						// An unchecked cast, because the offline event's data is the list of
						// messages rather than one message.
						List<EMMessage> messages = (List<EMMessage>) event.getData();
						if (messages != null && messages.size() > 0) {
							EMLog.d(TAG, "received offline messages ,size = " + messages.size());
							for (EMMessage emMessage : messages) {
								// 更新消息
								FdUtils.updateUserByMessage(emMessage);
								Logger.i("updateUserByMessage : username = " + emMessage.getUserName());
							}
						}
						if (!easeUI.hasForegroundActivies()) {
							getNotifier().onNewMsg(messages);
						}
						break;
					case EventNewCMDMessage:// “透传”消息

						if (message == null) {
							Logger.e("NewCMDMessage is null");
							// This return leaves onEvent entirely, not just the switch.
							return;
						}
						Logger.d("收到透传消息 " + message.toString());
						// The action string on the CmdMessageBody picks the branch: notice goes to
						// the notifier, push is parsed below, and any other action is only logged.
						CmdMessageBody cmdMessageBody = (CmdMessageBody) message.getBody();
						String action = cmdMessageBody.action;
						Logger.d(String.format("透传消息：action = %s , message = %s", action, message.toString()));
						if (HxConstant.CMD_ACTION_NOTICE.equals(action)) {
							Logger.i("action = notice");
							// 处理CMD消息，sdk没有做什么事情
							//可以发送广播
							FdHxSdkHelper.getInstance().getNotifier().onNewCmdMsg(message);
							Logger.i("action is notice type");
						} else {
							// 处理推送消息
							if ("push".equals(action)) {
								Logger.i("action is push type");
								try {
									// Both attributes are read inside the try; if either read
									// throws EaseMobException, the stack trace is printed and
									// nothing is opened or shown. detail holds JSON that Gson maps
									// to PushBean, and handling continues only when code is
									// non-empty and the bean is non-null.
									String code = message.getStringAttribute("code");
									String detail = message.getStringAttribute("detail");
									PushBean pushBean = GsonMapper.getInstance().fromJson(detail, PushBean.class);
									if (!TextUtils.isEmpty(code) && pushBean != null) {
										// ACT_001 opens BoomSucAct. With a current activity the
										// screen starts at once, and order_id is added only when
										// info_ACT_001 is present. Without a current activity, a
										// notification is posted only if info_ACT_001 exists.
										if ("ACT_001".equals(code)) {
											if (FdCommon.getCurrentActivity() != null) {
												Intent intent = new Intent(FdCommon.getCurrentActivity(), BoomSucAct.class);
												if (pushBean.info_ACT_001 != null) {
													intent.putExtra("order_id", pushBean.info_ACT_001.order_id);
												}
												FdCommon.getCurrentActivity().startActivity(intent);
											} else {
												// 没有获取到当前的Activity，显示通知
												if (pushBean.info_ACT_001 != null) {
													Intent intent = new Intent(App.getInstance(), BoomSucAct.class);
													intent.putExtra("order_id", pushBean.info_ACT_001.order_id);
													// The from=notify extra marks launches that came
													// through the notification rather than a direct
													// start.
													intent.putExtra("from", "notify");
													// ship_id is turned into an int and used as both the
													// PendingIntent request code and the notification
													// id, so ship_id must parse as a decimal int. A
													// second push for the same ship id, say 42, replaces
													// the earlier notification, and FLAG_UPDATE_CURRENT
													// replaces its extras as well.
													Notification notification = new NotificationCompat.Builder(App.getInstance()).setContentText("订单：" + pushBean.info_ACT_001.order_id).setTicker("爆炸活动").setContentTitle("爆炸活动")
																										.setContentIntent(
																												PendingIntent.getActivity(App.getInstance(), Integer.valueOf("" + pushBean.info_ACT_001.ship_id), intent,
																														PendingIntent.FLAG_UPDATE_CURRENT)).setSmallIcon(R.drawable.icon)
																										.setColor(ResUtil.getColor(R.color.qf_green)).setAutoCancel(true).build();
													getNotificationManager().notify(Integer.valueOf("" + pushBean.info_ACT_001.ship_id), notification);
												}
											}
										} else if ("ODR_002".equals(code)) {
											// ODR_002 follows the same path as ACT_001, but with
											// BoomFailAct and the info_ODR_002 payload.
											if (FdCommon.getCurrentActivity() != null) {
												Intent intent = new Intent(FdCommon.getCurrentActivity(), BoomFailAct.class);
												if (pushBean.info_ODR_002 != null) {
													intent.putExtra("order_id", pushBean.info_ODR_002.order_id);
												}
												FdCommon.getCurrentActivity().startActivity(intent);
											} else {
												// 没有获取到当前的Activity，显示通知
												if (pushBean.info_ODR_002 != null) {
													Intent intent = new Intent(App.getInstance(), BoomFailAct.class);
													intent.putExtra("order_id", pushBean.info_ODR_002.order_id);
													intent.putExtra("from", "notify");
													Notification notification = new NotificationCompat.Builder(App.getInstance()).setContentText("成功送达 订单：" + pushBean.info_ODR_002.order_id).setTicker("成功送达")
																										.setContentTitle("成功送达").setContentIntent(
																					PendingIntent.getActivity(App.getInstance(), Integer.valueOf("" + pushBean.info_ODR_002.ship_id), intent, PendingIntent.FLAG_UPDATE_CURRENT))
																										.setSmallIcon(R.drawable.icon).setColor(ResUtil.getColor(R.color.qf_green))
																										.setAutoCancel(true).build();
													getNotificationManager().notify(Integer.valueOf("" + pushBean.info_ODR_002.ship_id), notification);
												}
											}
										}
									}
								} catch (EaseMobException e) {
									e.printStackTrace();
								}
							} else {
								Logger.i("action != notice");
							}
						}
						break;
					case EventDeliveryAck://发送回执消息
						// Acks only set flags on the message object; nothing is shown to the user.
						if (message != null) {
							message.setDelivered(true);
						}
						break;
					case EventReadAck://已读回执消息

						if (message != null) {
							message.setAcked(true);
						}
						break;
					default:
						break;
				}
			}
		};

		EMChatManager.getInstance().registerEventListener(eventListener);
		EMChatManager.getInstance().addConnectionListener(new FdHxConnectionListener());
		notifyForReceivingEvents();
	}

	@Override
	protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
		//可以覆盖默认的设置
		return getNotifier().createNotificationListener();
	}

	@Override
	protected FdHXSDKModel createModel() {
		return new FdHXSDKModel(appContext);
	}

	@Override
	public FdHXSDKModel getModel() {
		return (FdHXSDKModel) hxModel;
	}

	@Override
	protected FdHXNotifier createNotifier() {
		if (notifier == null) {
			notifier = new FdHXNotifier();
		}
		return (FdHXNotifier) notifier;
	}

	@Override
	public FdHXNotifier getNotifier() {
		return (FdHXNotifier) notifier;
	}

	/**
	 * Connection changes only produce log lines. onConnected does nothing, and onDisconnected logs
	 * on the UI thread, telling the removed-account code apart from all other errors.
	 */
	private class FdHxConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			FdUtils.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					// -1023: 账号已被移除
					if (error == -1023) {
						Logger.e("环信账号已被移除");
					} else {
						Logger.e("other error disconnected ... ");
					}
				}
			});
		}
	}

	/**
	 * Built lazily from the SDK's logged-in username; nick and avatar come from prefs, not from
	 * the server.
	 */
	private User currentUser;

	/**
	 * 更新当前用户信息
	 */
	public void updateCurrentUser() {
		// The user is created only when absent, then avatar and nick are always refreshed, so
		// calling again after the prefs change picks up the new values.
		if (null == currentUser) {
			String username = EMChatManager.getInstance().getCurrentUser();
			currentUser = new User(username);
		}
		updateCurrentUserAvatar();
		updateCurrentUserNick();
	}

	/**
	 * 更新当前用户昵称
	 */
	public void updateCurrentUserNick() {
		if (null == currentUser) {
			return;
		}
		String userNickName = PrefUtil.getString("user_nickname");
		// An empty or missing pref falls back to the anonymous label.
		String nick = TextUtils.isEmpty(userNickName) ? "匿名用户" : userNickName;
		currentUser.setNick(nick);
	}

	/**
	 * 重置当前用户
	 */
	public void resetCurrentUser() {
		// Cleared after a successful logout, so the next getCurrentUser rebuilds the user from the
		// new login's username.
		currentUser = null;
	}

	/**
	 * 更新当前用户头像
	 */
	public void updateCurrentUserAvatar() {
		if (null == currentUser) {
			return;
		}
		String avatar_huanxin = PrefUtil.getString("head_portrait_url");
		currentUser.setAvatar(avatar_huanxin);
	}

	public User getCurrentUser() {
		if (currentUser == null) {
			updateCurrentUser();
		}
		return currentUser;
	}

	/**
	 * Loaded once from the model, and only when an HX id exists; it stays null until then, and
	 * afterwards changes reach it only through saveContact.
	 */
	private Map<String, User> contactList;

	public Map<String, User> getContactList() {
		if (getHXId() != null && contactList == null) {
			contactList = ((FdHXSDKModel) getModel()).getContactList();
		}
		return contactList;
	}

	public void saveContact(User user) {
		// Precondition: getContactList must already have loaded a non-null map. The user is
		// written both to this map and to the model.
		contactList.put(user.getUsername(), user);
		getModel().saveContact(user);
	}

	/**
	 * 初始化 环信 系统通知用户
	 */
	private void initSystemUserInfo() {
		User systemUser = UserUtils.getUserInfo(HxConstant.CUSTOMER_SYSTEM_ID);
		// The system account gets a display name and avatar only while its nick still equals its
		// id.
		if (HxConstant.CUSTOMER_SYSTEM_ID.equals(systemUser.getNick())) {
			systemUser.setNick("系统消息");
			systemUser.setAvatar("http://cdn.example/@/flow//pic/head_portrait_pic/100001/700e5c0da3f55e358dc50e5c7dc4f28c");
			saveContact(systemUser);
		}
	}

	/**
	 * 登录
	 */
	public void login() {
		// The password is cached under spw and fetched from the server only when empty. A response
		// without data stores nothing, so the next call fetches again.
		String spw = PrefUtil.getString("spw");
		if (TextUtils.isEmpty(spw)) {
			NetApi.getEasemobSPW(new BaseFDHandler<EasemobSPWBean>(appContext) {
				@Override
				protected Class<EasemobSPWBean> setResponseClass() {
					return EasemobSPWBean.class;
				}

				@Override
				protected String setHttpTaskName() {
					return "getEasemobSPW";
				}

				@Override
				protected void onSuccess(EasemobSPWBean response, String rawJsonResponse) {
					// 获取成功，保存spw
					EasemobSPWBean.DataEntity responseData = response.getData();
					if (responseData == null) {
						Logger.e("getEasemobSPW response data is null");
						return;
					}
					String spwData = responseData.getData();
					Logger.d("getEasemobSPW spwData received");
					PrefUtil.applyString("spw", spwData);
					login(spwData);
				}
			});
		} else {
			login(spw);
		}
	}

	private void login(String easemobSPW) {
		if (TextUtils.isEmpty(easemobSPW)) {
			Logger.e("login hx failed, easemob spw is null or empty");
			return;
		}
		// The chat username is the numeric user_id pref turned into a string.
		String username = String.valueOf(PrefUtil.getInt("user_id"));
		EMChatManager.getInstance().login(username, easemobSPW, new EMCallBack() {
			public void onSuccess() {
				// After login, groups and conversations are loaded before the current user is
				// rebuilt and the system contact is set up.
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				FdHxSdkHelper.getInstance().updateCurrentUser();
				FdHxSdkHelper.getInstance().notifyForReceivingEvents();
				Logger.d("login hx successfully");
				// 初始化 系统通知用户
				initSystemUserInfo();
			}

			public void onError(int code, final String message) {
				Logger.e("login hx failed");
				Logger.e("onError code = " + code);
				Logger.e("onError message:" + message);
			}

			@Override
			public void onProgress(int i, String s) {
			}
		});
	}

	/**
	 * The current user is reset only after the SDK confirms logout, but the customer-service
	 * channel is cut right away, using the context saved by onInit, without waiting for the
	 * callback.
	 */
	public void logout() {
		logout(false, new EMCallBack() {
			@Override
			public void onSuccess() {
				Logger.d("logout hx successfully");
				resetCurrentUser();
			}

			@Override
			public void onError(int code, String message) {
				Logger.d("logout hx failed : code = " + code + ", message= " + message);
			}

			@Override
			public void onProgress(int i, String s) {
			}
		});
		// 断开智齿
		FdCommon.disSobotChannel(mContext);
	}

	private static NotificationManager getNotificationManager() {
		// Looked up from the application instance, so notifications can be posted even when no
		// activity is current.
		return (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
