/*
 * Loads a camera's settings JSON and turns it into display categories. Lookup first tries JSON
 * stored in the "camera_params" preferences under the camera model. If none is stored, it tries
 * the asset "cparams/<model>$<firmware>.json", and then another asset whose name starts with
 * "<model>$". A ParamInterceptor, when given, is offered every row after parsing.
 * parseCameraParamsv2 flattens the model's sections and rows into CameraModelCategory and
 * SJCameraSettingItem objects.
 */
package org.prirelio.sjcam.x.camera.param;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.prirelio.sjcam.x.camera.bean.CameraModelCategory;
import org.prirelio.sjcam.x.camera.bean.SJCameraSettingItem;
import org.prirelio.sjcam.x.camera.tools.SJCamTools;
import org.prirelio.sjcam.x.log.AppLog;

public class CameraParamPresenter {

    private static final String LOCAL_DIR = "cparams";
    private static final String PARAM_NAME = "camera_params";
    private final Context mContext;
    /**
     * Preferences keyed by camera model, each holding JSON text. This class only reads them.
     */
    private final SharedPreferences mPreferences;

    public CameraParamPresenter(Context context) {
        this.mContext = context;
        mPreferences = context.getSharedPreferences(PARAM_NAME, Context.MODE_PRIVATE);
    }

    public CameraParamModel getParams(String cameraModel, String firVersion) {
        return getParams(cameraModel, firVersion, null);
    }

    public CameraParamModel getParams(String cameraModel, String firVersion, ParamInterceptor interceptor) {

        // Stored JSON takes priority over bundled assets. An empty stored string counts as absent.
        String jsonString = mPreferences.getString(cameraModel, null);
        CameraParamModel cameraParamModel = null;
        if (TextUtils.isEmpty(jsonString)) {
            AppLog.e("相机", "=====当前文件json====" + cameraModel + "$" + firVersion +
                    ".json");
            String paramsSource = getParamsSource(mContext, cameraModel, firVersion);
            // getParamsSource returns "" instead of null when the asset can't be read, so isEmpty
            // is enough here.
            if (!paramsSource.isEmpty()) {
                cameraParamModel = parseParams(paramsSource, interceptor);
            } else {
                // Fallback example: model "X" with firmware "2.0" finds no "X$2.0.json", so it
                // uses the last asset whose name starts with "x$", ignoring case. If no asset
                // matches, recent is null and the result stays null.
                String recent = getRecent(getAllParamsFile(), cameraModel);
                AppLog.e("相机", "=====当前文件json===相机版本的没找到，找最近的====" + recent);
                paramsSource = getParamsSource(mContext, recent);
                if (!TextUtils.isEmpty(paramsSource)) {
                    cameraParamModel = parseParams(paramsSource, interceptor);
                }
            }
        } else {
            cameraParamModel = parseParams(jsonString, interceptor);
            // If stored JSON fails to parse, only the exact firmware asset is tried, not the
            // nearest-name search.
            if (cameraParamModel == null) {
                String paramsSource = getParamsSource(mContext, cameraModel, firVersion);
                if (!TextUtils.isEmpty(paramsSource)) {
                    cameraParamModel = parseParams(paramsSource, interceptor);
                }
            }
        }
        return cameraParamModel;
    }

    private String[] getAllParamsFile() {
        try {
            // Returns the asset names in the cparams folder. On IOException it returns null, which
            // getRecent treats as having no candidates.
            return mContext.getResources().getAssets().list(LOCAL_DIR);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private CameraParamModel parseParams(String source, ParamInterceptor interceptor) {

        CameraParamModel cameraParamModel = null;
        try {
            // Malformed JSON throws here, and the catch below turns it into a null result.
            cameraParamModel = new Gson().fromJson(source,
                    CameraParamModel.class);
            if (interceptor == null || cameraParamModel == null) {
                return cameraParamModel;
            }
            // Each row of each section is offered in order, and the first true from the
            // interceptor ends the walk. Fetching rows also sorts them. If getParams returns null,
            // the loop throws, and the catch still returns the model that was already parsed.
            List<? extends ParamItem> params = cameraParamModel.getParams();
            for (ParamItem item : params) {
                List<? extends ParamSubItem> itemList = item.getParamSubItem();
                for (ParamSubItem subItem : itemList) {
                    // The return value only ends the walk early. The model is returned either way.
                    if (interceptor.onParams(subItem)) {
                        return cameraParamModel;
                    }
                }

            }
            return cameraParamModel;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraParamModel;
    }

    /**
     * Converts only the device-language sections. It returns null when there are none. A null
     * model throws inside the try and yields an empty list, and any other failure returns the
     * categories built up to that point.
     */
    public List<CameraModelCategory> parseCameraParamsv2(CameraParamModel cameraParamModel) {
        List<CameraModelCategory> list = new ArrayList<>();
        try {
            List<? extends ParamItem> params = cameraParamModel.getParams();
            if (params == null) {
                return null;
            }
            for (int i = 0; i < params.size(); i++) {
                ParamItem paramItem = params.get(i);
                CameraModelCategory category = new CameraModelCategory();
                category.setTitle(paramItem.getTitle());
                category.setModel(paramItem.getModel());
                category.setModel_type(paramItem.getModelType());
                // Every category gets type -1.
                category.setType(-1);
                List<? extends ParamSubItem> paramSubItem =
                        paramItem.getParamSubItem();

                List<SJCameraSettingItem> settingItems = new ArrayList<>();
                // Rows arrive sorted by orderNo because getParamSubItem sorts them. Sections are
                // not sorted here, so categories keep their JSON order.
                for (int j = 0; j < paramSubItem.size(); j++) {
                    ParamSubItem subItem = paramSubItem.get(j);

                    SJCameraSettingItem sjCameraSettingItem = new SJCameraSettingItem();
                    sjCameraSettingItem.type = subItem.getType();
                    sjCameraSettingItem.title = subItem.getTitle();
                    sjCameraSettingItem.cmd = subItem.getCmd();
                    // The item index is taken from the row's orderNo.
                    sjCameraSettingItem.index = subItem.getOrderOn();
                    sjCameraSettingItem.isQuickSettings = subItem.getQuickSettingsId();
                    sjCameraSettingItem.paramValue = subItem.getDefaultValue();
                    sjCameraSettingItem.setListValue(subItem.getParams());
                    settingItems.add(sjCameraSettingItem);
                }

                category.setSettingItem(settingItems);
                list.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Returns the last matching name in array order, which is not necessarily the highest
     * firmware. It returns null when no name matches.
     */
    private String getRecent(String[] allFiles, String model) {
        if (allFiles == null || allFiles.length == 0) {
            return null;
        }
        String s = null;
        // Appending "$" keeps model "A1" from matching a file such as "A10$1.0.json".
        model = String.format("%s$", model).toLowerCase();
        for (String file : allFiles) {
            if (file.toLowerCase().startsWith(model)) {
                s = file;
            }
        }
        return s;
    }

    public static String getParamsSource(Context context, String cameraModel, String
            firVersion) {
        // Builds the name "<model>$<firmware>.json". A null part becomes the text "null" through
        // concatenation.
        return getParamsSource(context, cameraModel + "$" + firVersion + ".json");
    }

    public static String getParamsSource(Context context, String fileName) {
        // A null or empty name returns "" without touching assets, which covers a null result from
        // getRecent.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        try {
            // The path is relative to the app's assets. The stream is closed when
            // inputStreamToString closes its reader.
            InputStream open = context.getAssets().open(LOCAL_DIR + "/" + fileName);
            return SJCamTools.inputStreamToString(open);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
