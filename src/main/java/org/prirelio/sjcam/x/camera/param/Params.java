/*
 * Contract for a camera's sections, default sections, enabled flag and model text.
 */
package org.prirelio.sjcam.x.camera.param;

import java.util.List;

public interface Params {

    List<? extends ParamItem> getParams();

    List<? extends ParamItem> getDefaultParams();

    boolean isEnable();


    String getCameraModel();

}
