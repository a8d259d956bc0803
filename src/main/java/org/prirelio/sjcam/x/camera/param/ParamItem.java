package org.prirelio.sjcam.x.camera.param;

import java.util.List;

/**
 * One settings section. In SectionArrayBean, getParamSubItem returns its rows sorted by order.
 */
public interface ParamItem {
    /**
     * 显示标题
     *
     * @return
     */
    String getTitle();

    /**
     * 显示顺序
     *
     * @return
     */
    int getOrderOn();

    /**
     * 相机型号，
     *
     * @return
     */
    int getModel();

    /**
     * 所支持的相机类型
     *
     * @return
     */
    int getModelType();

    /**
     * 对应的参数
     *
     * @return
     */
    List<? extends ParamSubItem> getParamSubItem();

}
