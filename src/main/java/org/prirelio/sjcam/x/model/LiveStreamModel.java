/*
 * Carries one live stream's type, stream id, broadcast id, QR code push text and watch URL, and
 * can be passed through a Parcel. The constructors fill different subsets of these fields and
 * leave the rest null, and the setters change them afterward. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR builds instances through it.
 */
package org.prirelio.sjcam.x.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播流信息
 */
public class LiveStreamModel implements Comparable<LiveStreamModel>, Parcelable {
    //直播类型
    private int type;
    //直播流id
    private String streamId;
    //广播id
    private String broadcastId;
    //二维码推送地址文本
    private String qrCodeText;
    //二维码预览地址
    private String watchUrl;

    /**
     * broadcastId and watchUrl stay null.
     */
    public LiveStreamModel(int type, String streamId, String qrCodeText) {
        this.type = type;
        this.streamId = streamId;
        this.qrCodeText = qrCodeText;
    }

    public LiveStreamModel(int type, String streamId, String qrCodeText, String watchUrl) {
        this.type = type;
        this.streamId = streamId;
        this.qrCodeText = qrCodeText;
        this.watchUrl = watchUrl;
    }

    public LiveStreamModel(int type, String streamId, String broadcastId, String qrCodeText, String watchUrl) {
        this.type = type;
        this.streamId = streamId;
        this.broadcastId = broadcastId;
        this.qrCodeText = qrCodeText;
        this.watchUrl = watchUrl;
    }

    /**
     * Only type and qrCodeText are set; streamId, broadcastId and watchUrl stay null.
     */
    public LiveStreamModel(int type, String qrCodeText) {
        this.type = type;
        this.qrCodeText = qrCodeText;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public String getBroadcastId() {
        return broadcastId;
    }

    public void setQrCodeText(String qrCodeText) {
        this.qrCodeText = qrCodeText;
    }

    public String getQrCodeText() {
        return qrCodeText;
    }

    public void setWatchUrl(String watchUrl) {
        this.watchUrl = watchUrl;
    }

    public String getWatchUrl() {
        return watchUrl;
    }

    @Override
    public int compareTo(LiveStreamModel model) {
        // Every pair compares as equal, so sorting changes nothing; a stable sort such as
        // Collections.sort keeps the existing order.
        return 0;
    }

    /**
     * Reads one int and then four strings; this order must match writeToParcel, or values land in
     * the wrong fields.
     */
    protected LiveStreamModel(Parcel in) {
        this.type = in.readInt();
        this.streamId = in.readString();
        this.broadcastId = in.readString();
        this.qrCodeText = in.readString();
        this.watchUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is type, streamId, broadcastId, qrCodeText, watchUrl; any change needs
        // the same change in the Parcel constructor.
        dest.writeInt(type);
        dest.writeString(streamId);
        dest.writeString(broadcastId);
        dest.writeString(qrCodeText);
        dest.writeString(watchUrl);
    }

    /**
     * Android uses this to rebuild instances from a Parcel; newArray returns a typed array of the
     * requested size with null entries.
     */
    public static final Creator<LiveStreamModel> CREATOR = new Creator<LiveStreamModel>() {
        @Override
        public LiveStreamModel createFromParcel(Parcel in) {
            return new LiveStreamModel(in);
        }

        @Override
        public LiveStreamModel[] newArray(int size) {
            return new LiveStreamModel[size];
        }
    };
}
