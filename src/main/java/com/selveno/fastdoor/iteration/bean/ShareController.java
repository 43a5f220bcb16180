/*
 * Holds what a page can share (a show flag, title, text, target URL, image URL and image resource
 * id) and passes it between Android components as a Parcelable. writeToParcel writes the six
 * fields in a fixed order, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same order. A new field must be added at the same position in both, or every
 * later field is read into the wrong slot. WebPageController nests one of these and writes it with
 * writeParcelable.
 */
package com.selveno.fastdoor.iteration.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareController implements Parcelable {
	private boolean isShowShare;
	private String title;
	private String content;
	private String targetUrl;
	private String imageUrl;
	private int imageResId;

	/**
	 * Only the show flag is set here; the strings stay null and imageResId stays 0 until their
	 * setters run.
	 */
	public ShareController(boolean isShowShare) {
		this.isShowShare = isShowShare;
	}

	public ShareController() {
	}

	public boolean isShowShare() {
		return isShowShare;
	}

	public void setShowShare(boolean showShare) {
		isShowShare = showShare;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getImageResId() {
		return imageResId;
	}

	public void setImageResId(int imageResId) {
		this.imageResId = imageResId;
	}

	@Override public String toString() {
		return "ShareContentBean{" +
			"isShowShare=" + isShowShare +
			", title='" + title + '\'' +
			", content='" + content + '\'' +
			", targetUrl='" + targetUrl + '\'' +
			", imageUrl='" + imageUrl + '\'' +
			", imageResId=" + imageResId +
			'}';
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		// The flag travels as a single byte, 1 for true and 0 for false; the reader treats any
		// nonzero byte as true.
		dest.writeByte(this.isShowShare ? (byte) 1 : (byte) 0);
		// writeString accepts null, so an unset title comes back as null rather than an empty
		// string.
		dest.writeString(this.title);
		dest.writeString(this.content);
		dest.writeString(this.targetUrl);
		dest.writeString(this.imageUrl);
		dest.writeInt(this.imageResId);
	}

	protected ShareController(Parcel in) {
		this.isShowShare = in.readByte() != 0;
		this.title = in.readString();
		this.content = in.readString();
		this.targetUrl = in.readString();
		this.imageUrl = in.readString();
		this.imageResId = in.readInt();
	}

	/**
	 * Android finds this public static field by the name CREATOR when it rebuilds the object from
	 * a Parcel.
	 */
	public static final Creator<ShareController> CREATOR = new Creator<ShareController>() {
		@Override public ShareController createFromParcel(Parcel source) {
			return new ShareController(source);
		}

		@Override public ShareController[] newArray(int size) {
			return new ShareController[size];
		}
	};
}
