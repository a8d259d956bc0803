package org.prirelio.sjcam.x.camera.param;

import java.util.List;

/**
 * One setting row. getParams lists the choices shown in its control, and getQuickSettingsId is an
 * int.
 */
public interface ParamSubItem {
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
     * 命令
     *
     * @return
     */
    String getCmd();

    /**
     * 响应控件类型
     *
     * @return
     */
    int getType();

    /**
     * 响应控件中要显示的内容
     *
     * @return
     */
    List<String> getParams();

    /**
     * 是否快捷设置
     *
     * @return
     */
    int getQuickSettingsId();

    /**
     * 默认值
     *
     * @return
     */
    String getDefaultValue();
}
