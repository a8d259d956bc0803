/*
 * Process-wide holder for the camera's current settings state: the setting category list, the
 * photo, video and setting categories now selected, a string map and the vertical-video flag.
 * Callers get the single instance from getSjCamManager and then read and replace these fields
 * through getters and setters. The list and map are stored by reference, so they are shared with
 * whoever passed them in.
 */
package org.prirelio.sjcam.x.camera.bean;

import java.util.List;
import java.util.Map;

public final class SJCamManager {
    private static SJCamManager sjCamManager = null;
    private List<CameraModelCategory> mSettingCategory;
    private CameraModelCategory currentPhotoCategory;
    private CameraModelCategory currentVideoCategory;
    private CameraModelCategory currentSettingCategory;
    private Map<String, String> map;
    private boolean isVerticalVideoOpen = false;//垂直录像是否开启

    /**
     * Creates the instance lazily; the second null check inside the lock keeps two threads that
     * both saw null from each building one.
     */
    public static SJCamManager getSjCamManager() {
        if (sjCamManager == null) {
            synchronized (SJCamManager.class) {
                if (sjCamManager == null)
                    sjCamManager = new SJCamManager();
            }
        }
        return sjCamManager;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show up through
     * getSettingCategory.
     */
    public void setSettingCategory(List<CameraModelCategory> settingCategory) {
        mSettingCategory = settingCategory;
    }

    public CameraModelCategory getCurrentPhotoCategory() {
        return currentPhotoCategory;
    }

    public void setCurrentPhotoCategory(CameraModelCategory currentPhotoCategory) {
        this.currentPhotoCategory = currentPhotoCategory;
    }

    public CameraModelCategory getCurrentVideoCategory() {
        return currentVideoCategory;
    }

    public void setCurrentVideoCategory(CameraModelCategory currentVideoCategory) {
        this.currentVideoCategory = currentVideoCategory;
    }

    public CameraModelCategory getCurrentSettingCategory() {
        return currentSettingCategory;
    }

    public void setCurrentSettingCategory(CameraModelCategory currentSettingCategory) {
        this.currentSettingCategory = currentSettingCategory;
    }

    public List<CameraModelCategory> getSettingCategory() {
        return mSettingCategory;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public boolean isVerticalVideoOpen() {
        return isVerticalVideoOpen;
    }

    public void setVerticalVideoOpen(boolean verticalVideoOpen) {
        isVerticalVideoOpen = verticalVideoOpen;
    }
}
