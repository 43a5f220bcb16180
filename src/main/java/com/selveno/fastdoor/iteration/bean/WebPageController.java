/*
 * Sets up a web page screen with a title, a URL, whether JavaScript is needed and whether the
 * page's own title should be ignored. It also holds an int action and optional ShareController and
 * ChatController children. The two public constructors set only the title, the URL and,
 * optionally, the JS flag; everything else comes from setters. The whole object is parcelable.
 * writeToParcel and the Parcel constructor must keep the same order: action, title, URL, two flag
 * bytes, then the two nested objects.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WebPageController implements Parcelable{
	//注销账号
	public static final int ACTION_ACCOUNT_CANCEL=1;

	/**
	 * Defaults to 0, which matches no constant; ACTION_ACCOUNT_CANCEL is the only one defined.
	 */
	private int action;
	private String title;
	private String url;
	private boolean isNeedJs;
	/**
	 * Null unless setShareController runs; writeParcelable and readParcelable both handle null.
	 */
	private ShareController shareController;
	private ChatController chatController;
	private boolean notOverrideTitle;//如果为true，则不使用h5的标题

	/**
	 * Leaves isNeedJs and notOverrideTitle false, action 0 and both nested objects null.
	 */
	public WebPageController(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public WebPageController(String title, String url, boolean isNeedJs) {
		this.title = title;
		this.url = url;
		this.isNeedJs = isNeedJs;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public boolean isNotOverrideTitle() {
		return notOverrideTitle;
	}

	public void setNotOverrideTitle(boolean notOverrideTitle) {
		this.notOverrideTitle = notOverrideTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNeedJs() {
		return isNeedJs;
	}

	public void setNeedJs(boolean needJs) {
		isNeedJs = needJs;
	}

	public ShareController getShareController() {
		return shareController;
	}

	public void setShareController(ShareController shareController) {
		this.shareController = shareController;
	}

	public ChatController getChatController() {
		return chatController;
	}

	public void setChatController(ChatController chatController) {
		this.chatController = chatController;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.action);
		dest.writeString(this.title);
		dest.writeString(this.url);
		// The two booleans go out as separate bytes, and the reader reads them in this same order.
		dest.writeByte(this.isNeedJs ? (byte) 1 : (byte) 0);
		dest.writeByte(this.notOverrideTitle ? (byte) 1 : (byte) 0);
		// writeParcelable records the nested object's class name before its fields, so
		// readParcelable can find that class's CREATOR.
		dest.writeParcelable(this.shareController, flags);
		dest.writeParcelable(this.chatController, flags);
	}

	protected WebPageController(Parcel in) {
		this.action = in.readInt();
		this.title = in.readString();
		this.url = in.readString();
		this.isNeedJs = in.readByte() != 0;
		this.notOverrideTitle = in.readByte() != 0;
		// readParcelable uses the given class loader to load the recorded class.
		this.shareController = in.readParcelable(ShareController.class.getClassLoader());
		// Read last, matching its position in writeToParcel.
		this.chatController = in.readParcelable(ChatController.class.getClassLoader());
	}

	public static final Creator<WebPageController> CREATOR = new Creator<WebPageController>() {
		@Override public WebPageController createFromParcel(Parcel source) {
			return new WebPageController(source);
		}

		@Override public WebPageController[] newArray(int size) {
			return new WebPageController[size];
		}
	};
}
