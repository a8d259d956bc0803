/*
 * Holds one media item's metadata as a mutable bean: identity, remote, local and sandbox paths,
 * capture time, size, dimensions, media type, and selection and download state used by the UI.
 * Times arrive as text through setTime, or are parsed from the file name by setTime2, which also
 * fills the numeric data value that compareTo sorts on, newest first. Equality and hashing depend
 * on fileId alone. Instances are passed between Android components as Parcelables and can be
 * reused through a lazily created static pool via obtain, recycle and destroyPool.
 */
package org.prirelio.sjcam.x.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import org.prirelio.sjcam.x.utils.ObjectPools;
import org.prirelio.sjcam.x.utils.StringUtils;

/**
 * Natural order uses data while equality uses fileId, so two different files with the same data
 * compare as 0 without being equal.
 */
public class FileBean implements Comparable<FileBean>, Parcelable {
    /**
     * One pool is shared by all instances and threads; it is created by the first obtain() and set
     * back to null by destroyPool().
     */
    private static ObjectPools.SynchronizedPool<FileBean> sPool;

    public static final String FINISH = "get_file_finish";
    /**
     * getThumbUrl appends this query to fpath for entries whose isAmba flag is false.
     */
    public static final String THUMBCMD = "?custom=1&cmd=4001";

    private String fileId;
    private String name;
    private String fpath;
    private String timecode;
    private long videoDuration;

    private String time;
    private boolean isSelect;
    private boolean startDwon=false;
    private boolean isDown=false;
    private boolean isLocal=false;

    /**
     * 图片
     */
    public final static int TYPE_PHOTO = 0;
    /**
     * 视频
     */
    public final static int TYPE_VIDEO = 1;
    /**
     * 全景
     */
    public final static int TYPE_PANORAMIC = 5;

    public final static int TYPE_DATE = 10;

    public final static int TYPE_All = -1;

    /**
     * Starts as TYPE_PHOTO, so a fresh bean reports isImage() true until setType is called.
     */
    private int type=TYPE_PHOTO;


    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    /**
     * Filled by setTime2 from the file name and read by compareTo; it stays 0 when the name cannot
     * be parsed.
     */
    private long data;

    private String thumbUrl;


    private boolean isAmba;
    /**
     * Full date and time text from setTime, with slashes turned into dashes, which getTimeCodeUs
     * parses with "yyyy-MM-dd HH:mm:ss".
     */
    private String _timeUs;

    public void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public int getMediaCount() {
        return mediaCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public int getGroupCount() {
        return groupCount;
    }


    private String parentFolderName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    private int groupId;

    private int downProgress;


    private int Progress;

    private String realPath;
    private String onLinePath;
    private String tempFilePath;
    private long sj8FileSize;
    private Boolean sj8IsGetThumb=false;

    private int width;
    private int height;
    private long fileSize;
    private String size;
    private long bucketId;
    private long fileCreateTime;
    private String sandboxPath;
    private boolean isPanoram;
    private String localPath;


    private boolean isSelectMode;
    private String coverImgPath;
    private int mediaCount = 0;
    private int groupCount = 0;
    private FileDownloadState downloadState;
    private String adapterPosition;


    public void setDownloadState(FileDownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public FileDownloadState getDownloadState() {
        return downloadState;
    }

    public void setAdapterPosition(String adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    public String getAdapterPosition() {
        return adapterPosition;
    }

    private Uri mediaUri;
    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }
    public Uri getMediaUri() {
        return mediaUri;
    }


    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String get_timeUs() {
        return _timeUs;
    }

    public boolean isAmba() {
        return isAmba;
    }
    public void setAmba(boolean amba) {
        isAmba = amba;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public boolean isVideo() {
        // Only TYPE_VIDEO counts as video here, so a TYPE_PANORAMIC item is neither a video nor an
        // image by these two checks.
        return type==TYPE_VIDEO;
    }

    public boolean isImage() {
        return type==TYPE_PHOTO;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }
    public void setLocal(boolean local) {
        isLocal = local;
    }


    public boolean isLocal() {
        return isLocal;
    }


    public Boolean getSj8IsGetThumb() {
        return sj8IsGetThumb;
    }

    public void setSj8IsGetThumb(Boolean sj8IsGetThumb) {
        this.sj8IsGetThumb = sj8IsGetThumb;
    }

    public String getOnLinePath() {
        return onLinePath;
    }

    public void setOnLinePath(String onLinePath) {
        this.onLinePath = onLinePath;
    }

    public String getTempFilePath() {
        return tempFilePath;
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    public long getSj8FileSize() {
        return sj8FileSize;
    }

    public void setSj8FileSize(long sj8FileSize) {
        this.sj8FileSize = sj8FileSize;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setDownloading(boolean startDwon) {
        this.startDwon = startDwon;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
    }

    public int getDownProgress() {
        return downProgress;
    }





    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }


    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }


    public boolean isPanoram() {
        return isPanoram;
    }

    public void setPanoram(boolean panoram) {
        isPanoram = panoram;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
       // Only non-empty input replaces _timeUs, so an empty string leaves the previous full
       // timestamp in place.
       if(!TextUtils.isEmpty(time))  _timeUs=time.replace("/","-");

        // Only the part before the first space is kept as time; for input shaped "yyyy/MM/dd
        // HH:mm:ss", _timeUs becomes "yyyy-MM-dd HH:mm:ss" and time becomes "yyyy-MM-dd", which is
        // the form getTimeCode expects.
        String[] split = time.split(" ");
        if (split.length >= 1) {
            this.time = split[0];
        } else {
            this.time = time;
        }
        this.time = this.time.replace("/", "-");
        if (this.time != null) {
            this.time = this.time.trim();
        }

    }

    public void setTime2() {
        long longTime =0;
        try {
            // The name must be longer than 15 characters before any parsing is tried; shorter
            // names keep longTime at 0.
            if(!TextUtils.isEmpty(name)&&name.length()>14+1) {
                // Underscores are removed first and the first 14 characters are read as
                // yyyyMMddHHmmss, so a name shaped "yyyyMMdd_HHmmss_NNNN.MP4" yields the 14 digits
                // of its date and time.
                String replace = name.replace("_", "").substring(0, 14);
                 longTime = StringUtils.INSTANCE.stringToTime(replace, "yyyyMMddHHmmss");
            }
        }catch (Exception e) {
            // Any exception, such as a failed substring or parse, is printed and longTime stays 0.
            e.printStackTrace();
        }
        // data is set even when parsing failed, so an unparseable name gives data 0 and sorts last
        // under compareTo, and time is formatted from 0.
        setData(longTime);
        this.time = StringUtils.INSTANCE.toStrDate2(longTime);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (name != null) {
            // Surrounding whitespace is trimmed so later checks such as getRealName's extension
            // test see the real end of the name.
            this.name = name.trim();
        } else {
            this.name = name;
        }
    }

    public String getFpath() {
        return fpath;
    }

    public String getThumbUrl() {
        // Non-Amba entries build the URL from fpath and ignore the stored thumbUrl; for example,
        // fpath "/DCIM/a.JPG" gives "/DCIM/a.JPG?custom=1&cmd=4001".
        if (!isAmba)
            return getFpath() + THUMBCMD;
        else return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }


    public String getParentFolderName() {
        return parentFolderName;
    }
    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }
    public void setFpath(String fpath) {
        this.fpath = fpath;
    }

    public long getTimeCode() {
        try {
            // Parses the date-only form left by setTime; a null or unparseable time is rethrown as
            // an unchecked RuntimeException, so callers get no fallback value.
            SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd");
            Date simpleParse = simpleFormate.parse(time);
            return simpleParse.getTime();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public long getTimeCodeUs() {
        // Depends on setTime having stored _timeUs; the slash-to-dash replacement there is what
        // makes it match this pattern.
        return  StringUtils.INSTANCE.stringToTime(_timeUs,"yyyy-MM-dd HH:mm:ss");

    }




    public void setTimecode(String timecode) {
        this.timecode = timecode;
    }

    public long getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(long videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getSandboxPath() {
        return sandboxPath;
    }

    public void setSandboxPath(String sandboxPath) {
        this.sandboxPath = sandboxPath;
    }

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileBean fileBean = (FileBean) o;
        // Two beans whose fileId is null are equal, since Objects.equals treats two nulls as
        // equal.
        return Objects.equals(fileId, fileBean.fileId);
    }


    @Override
    public int hashCode() {
        return Objects.hash(fileId);
    }

    @Override
    public int compareTo(FileBean fileBean) {
        // Sorts by data descending: with this.data 100 and the other's data 200, timee is 100, the
        // result is 1, and this bean goes after the newer one.
        long timee = fileBean.getData() - this.data;
        if ((timee) > 0) {
            return 1;
        } else if (timee == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    public FileBean() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; adding, removing or
     * reordering a field on one side alone shifts every later read.
     */
    protected FileBean(Parcel in) {
        fileId = in.readString();
        name = in.readString();
        fpath = in.readString();
        timecode = in.readString();
        videoDuration = in.readLong();
        time = in.readString();
        isSelect = in.readByte() != 0;
        startDwon = in.readByte() != 0;
        isDown = in.readByte() != 0;
        type = in.readInt();
        thumbUrl = in.readString();
        isAmba = in.readByte() != 0;
        downProgress = in.readInt();
        Progress = in.readInt();
        onLinePath = in.readString();
        tempFilePath = in.readString();
        sj8FileSize = in.readLong();
        // The stored byte is read back as a primitive and boxed into the Boolean field, so a
        // restored bean never holds null here.
        sj8IsGetThumb = in.readByte() != 0;
        localPath = in.readString();
        parentFolderName = in.readString();
        width = in.readInt();
        height = in.readInt();
        fileSize = in.readLong();
        bucketId = in.readLong();
        fileCreateTime = in.readLong();
        sandboxPath = in.readString();
        realPath = in.readString();
        groupId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild beans from a Parcel.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields left out of this list, namely isLocal, data, _timeUs, size, isPanoram,
        // isSelectMode, coverImgPath, mediaCount, groupCount, downloadState, adapterPosition and
        // mediaUri, come back at their defaults in the copy, so restored beans all have data 0 and
        // compare as equal.
        dest.writeString(fileId);
        dest.writeString(name);
        dest.writeString(fpath);
        dest.writeString(timecode);
        dest.writeLong(videoDuration);
        dest.writeString(time);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (startDwon ? 1 : 0));
        dest.writeByte((byte) (isDown ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(thumbUrl);
        dest.writeByte((byte) (isAmba ? 1 : 0));
        dest.writeInt(downProgress);
        dest.writeInt(Progress);
        dest.writeString(onLinePath);
        dest.writeString(tempFilePath);
        dest.writeLong(sj8FileSize);
        // The Boolean is unboxed to choose 1 or 0.
        dest.writeByte((byte) (sj8IsGetThumb ? 1 : 0));
        dest.writeString(localPath);
        dest.writeString(parentFolderName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(fileSize);
        dest.writeLong(bucketId);
        dest.writeLong(fileCreateTime);
        dest.writeString(sandboxPath);
        dest.writeString(realPath);
        dest.writeInt(groupId);
    }

    @Override
    public String toString() {
        return "FileBean{" +
                "groupId=" + groupId +
                ", fileId='" + fileId + '\'' +
                ", name='" + name + '\'' +
                ", fpath='" + fpath + '\'' +
                ", timecode='" + timecode + '\'' +
                ", videoDuration=" + videoDuration +
                ", time='" + time + '\'' +
                ", isSelect=" + isSelect +
                ", startDwon=" + startDwon +
                ", isDown=" + isDown +
                ", isLocal=" + isLocal +
                ", type=" + type +
                ", data=" + data +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", isAmba=" + isAmba +
                ", _timeUs='" + _timeUs + '\'' +
                ", parentFolderName='" + parentFolderName + '\'' +
                ", downProgress=" + downProgress +
                ", Progress=" + Progress +
                ", realPath='" + realPath + '\'' +
                ", onLinePath='" + onLinePath + '\'' +
                ", tempFilePath='" + tempFilePath + '\'' +
                ", sj8FileSize=" + sj8FileSize +
                ", sj8IsGetThumb=" + sj8IsGetThumb +
                ", width=" + width +
                ", height=" + height +
                ", fileSize=" + fileSize +
                ", size='" + size + '\'' +
                ", bucketId=" + bucketId +
                ", fileCreateTime=" + fileCreateTime +
                ", sandboxPath='" + sandboxPath + '\'' +
                ", isPanoram=" + isPanoram +
                ", localPath='" + localPath + '\'' +
                ", isSelectMode=" + isSelectMode +
                ", coverImgPath='" + coverImgPath + '\'' +
                ", mediaCount=" + mediaCount +
                ", groupCount=" + groupCount +
                ", downloadState=" + downloadState +
                ", adapterPosition='" + adapterPosition + '\'' +
                ", mediaUri=" + mediaUri +
                '}';
    }


    /**
     * Always allocates a new bean and bypasses the pool.
     */
    public static FileBean create() {
        return new FileBean();
    }

    public static FileBean obtain() {
        // The pool is created on first use, and again after destroyPool() has cleared it.
        if (sPool == null) {
            sPool = new ObjectPools.SynchronizedPool<>();
        }
        FileBean acquire = sPool.acquire();
        // An empty pool returns null, so a new bean is created; a pooled bean is returned without
        // any fields being reset here.
        if (acquire == null) {
            return create();
        }
        return acquire;
    }


    public void recycle() {
        // Does nothing before the first obtain() or after destroyPool(), so the bean is simply
        // left to the garbage collector.
        if (sPool != null)
            sPool.release(this);

    }

    /**
     * 销毁对象池
     */
    public static void destroyPool() {
        if (sPool != null) {
            // The reference is cleared after destroy() so that the next obtain() builds a fresh
            // pool.
            sPool.destroy();
            sPool = null;
        }
    }

    /**
     * Returns the name without its .mp4 extension, or an empty string for names that are not MP4.
     */
    public String getRealName() {
        // A name shorter than four characters gives regionMatches a negative offset, which counts
        // as no match, so such names also return an empty string.
        if(name == null || name.isEmpty()) return "";
        // The check matches a trailing ".mp4" extension in any case, and the regex strips that
        // same trailing extension, ignoring case.
        if(name.regionMatches(true, name.length() - 4, ".mp4", 0, 4)) {
            // For example, "clip.MP4" gives "clip", while "clip.mov" fails the check above and
            // returns an empty string.
            return name.replaceAll("\\.(?i)mp4$","");
        }
        return "";
    }
}
