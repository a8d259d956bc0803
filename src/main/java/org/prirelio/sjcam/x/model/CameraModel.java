/*
 * Holds a camera's model name and version string; the two-argument constructor stores its name
 * argument in the model field.
 */
package org.prirelio.sjcam.x.model;

public class CameraModel {
    public String model;
    public String version;

    public CameraModel(String name, String version) {
        this.model = name;
        this.version = version;
    }

    public CameraModel() {
    }
}
