/*
 * Integer constants 1 to 6 identifying which camera type is in use.
 */
package org.prirelio.sjcam.x.camera.callback;

public interface CameraType {
    int AMB = 1;
    int LY = 2;
    int NOT = 3;
    int ALLWINNER = 4;
    int ALLWINNER_HTTP = 5;
    int ALLWINNER_V5 = 6;
}
