/*
 * Holds one camera settings category, filled through its setters and read through its getters.
 */
package org.prirelio.sjcam.x.camera.bean;

import java.util.List;

/**
 * desc   : 相机设置分类(一个 cparams section)，model 为相机模式，model_type 为分类类型，settingItem 为设置项
 */
public class CameraModelCategory {
    private String title;
    private int model;
    private int model_type;
    private int type;
    /**
     * Stays null until setSettingItem is called, so getSettingItem can return null and callers
     * must allow for it.
     */
    private List<SJCameraSettingItem> settingItem;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getModel_type() {
        return model_type;
    }

    public void setModel_type(int model_type) {
        this.model_type = model_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SJCameraSettingItem> getSettingItem() {
        return settingItem;
    }

    public void setSettingItem(List<SJCameraSettingItem> settingItem) {
        this.settingItem = settingItem;
    }
}
