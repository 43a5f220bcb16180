/*
 * Parcelable holder for chat settings: a show flag, the target user's id, name and avatar, and two
 * listeners. Callers build it with the show flag, fill the rest through setters, and can pass it
 * between Android components in a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, since a Parcel is read back strictly in the order it was written.
 */
package com.selveno.fastdoor.iteration.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import com.selveno.fastdoor.iteration.interf.OnEnterOrderChatListener;

public class ChatController implements Parcelable {
    private boolean isShowChat;
    private String toChatUserId;
    private String toChatUserName;
    private String toChatAvatar;

    public OnChatClickListener getOnChatClickListener() {
        return onChatClickListener;
    }

    public void setOnChatClickListener(OnChatClickListener onChatClickListener) {
        this.onChatClickListener = onChatClickListener;
    }

    private OnChatClickListener onChatClickListener;

    /**
     * Only the show flag is set here; the id, name, avatar and both listeners stay null until
     * their setters run.
     */
    public ChatController(boolean isShowChat) {
        this.isShowChat = isShowChat;
    }

    public boolean isShowChat() {
        return isShowChat;
    }

    public void setShowChat(boolean showChat) {
        isShowChat = showChat;
    }

    public String getToChatUserId() {
        return toChatUserId;
    }

    public void setToChatUserId(String toChatUserId) {
        this.toChatUserId = toChatUserId;
    }

    public String getToChatUserName() {
        return toChatUserName;
    }

    public String getToChatAvatar() {
        return toChatAvatar;
    }

    public void setToChatAvatar(String toChatAvatar) {
        this.toChatAvatar = toChatAvatar;
    }

    public void setToChatUserName(String toChatUserName) {
        this.toChatUserName = toChatUserName;
    }

    private OnEnterOrderChatListener onEnterOrderChatListener;

    public OnEnterOrderChatListener getOnEnterOrderChatListener() {
        return onEnterOrderChatListener;
    }

    public void setOnEnterOrderChatListener(OnEnterOrderChatListener onEnterOrderChatListener) {
        this.onEnterOrderChatListener = onEnterOrderChatListener;
    }

    @Override
    public String toString() {
        return "ChatController{" +
                "isShowChat=" + isShowChat +
                ", toChatUserId='" + toChatUserId + '\'' +
                ", toChatUserName='" + toChatUserName + '\'' +
                ", toChatAvatar='" + toChatAvatar + '\'' +
                ", onChatClickListener=" + onChatClickListener +
                ", onEnterOrderChatListener=" + onEnterOrderChatListener +
                '}';
    }

    /**
     * Extends Parcelable so a listener can be written into the Parcel together with the controller
     * that holds it.
     */
    public interface OnChatClickListener extends Parcelable {
        void onChatClick(Context context, WebView webView, ChatController controller);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 for true and 0 for false; on reading, any nonzero
        // byte counts as true.
        dest.writeByte(this.isShowChat ? (byte) 1 : (byte) 0);
        dest.writeString(this.toChatUserId);
        dest.writeString(this.toChatUserName);
        dest.writeString(this.toChatAvatar);
        // writeParcelable records the listener's class name ahead of its data, so the reader can
        // rebuild the concrete type, and a null listener comes back as null.
        dest.writeParcelable(this.onChatClickListener, flags);
        dest.writeParcelable(this.onEnterOrderChatListener, flags);
    }

    protected ChatController(Parcel in) {
        this.isShowChat = in.readByte() != 0;
        this.toChatUserId = in.readString();
        this.toChatUserName = in.readString();
        this.toChatAvatar = in.readString();
        // The interface's class loader is used to find the listener's concrete class by the name
        // recorded when it was written.
        this.onChatClickListener = in.readParcelable(OnChatClickListener.class.getClassLoader());
        this.onEnterOrderChatListener = in.readParcelable(OnEnterOrderChatListener.class.getClassLoader());
    }

    /**
     * Android looks up this static field to rebuild ChatController objects from a Parcel, so it
     * must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<ChatController> CREATOR = new Parcelable.Creator<ChatController>() {
        @Override
        public ChatController createFromParcel(Parcel source) {
            return new ChatController(source);
        }

        @Override
        public ChatController[] newArray(int size) {
            return new ChatController[size];
        }
    };
}
