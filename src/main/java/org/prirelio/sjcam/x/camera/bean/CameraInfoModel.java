/*
 * Mutable holder for camera details (model, firmware version, name, TV mode, recording time, mode
 * values and a raw data string), read and written through plain getters and setters; isRecorde is
 * the only derived value.
 */
package org.prirelio.sjcam.x.camera.bean;

public class CameraInfoModel {
    private String cameraModel;
    private String flash;
    private int tvMode;
    /**
     * Intended values for tvMode; setTvMode stores any int without checking it against these.
     */
    public static final int TV_MODE_NTSC = 1;
    public static final int TV_MODE_PAL = 2;
    private int mode;
    /**
     * Any positive value makes isRecorde return true, while zero or a negative value means not
     * recording.
     */
    private int recordeTime;
    private String cameraName;
    public int getTvMode() {
        return tvMode;
    }

    public String getFlash() {
        return flash;
    }

    public void setFlash(String flash) {
        this.flash = flash;
    }

    public void setTvMode(int tvMode) {
        this.tvMode = tvMode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRecordeTime() {
        return recordeTime;
    }

    public void setRecordeTime(int recordeTime) {
        this.recordeTime = recordeTime;
    }

    public boolean isRecorde() {
        return recordeTime > 0;
    }

    /**
     * Sets only the model and firmware fields, so every other field keeps its Java default of null
     * or 0 and isRecorde starts false.
     */
    public CameraInfoModel(String cameraModel, String firVersion) {
        this.cameraModel = cameraModel;
        this.firVersion = firVersion;
    }

    public CameraInfoModel() {
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public void setCameraModel(String cameraModel) {
        this.cameraModel = cameraModel;
    }

    public String getFirVersion() {
        return firVersion;
    }

    public void setFirVersion(String firVersion) {
        this.firVersion = firVersion;
    }

    private String firVersion;

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    private int modeType;

    /**
     * Stores an unparsed string next to the typed fields; nothing in this class reads or
     * interprets it.
     */
    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    private String data;

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String name) {
        cameraName = name;
    }
}
