/*
 * Callback that is offered each settings row after parsing. Returning true from onParams stops the
 * walk. The model and firmware are stored only for subclasses to read.
 */
package org.prirelio.sjcam.x.camera.param;

public abstract class ParamInterceptor {
    private String cameraModel;
    private String firVersion;

    public ParamInterceptor(String cameraModel, String firVersion) {
        this.cameraModel = cameraModel;
        this.firVersion = firVersion;
    }

    public String getCameraModel() {
        return cameraModel;
    }

    public String getFirVersion() {
        return firVersion;
    }

    public ParamInterceptor() {
    }

    public abstract boolean onParams(ParamSubItem item);
}
