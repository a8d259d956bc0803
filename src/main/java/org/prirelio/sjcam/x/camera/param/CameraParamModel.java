/*
 * Holds one camera's settings description as decoded from JSON, with one list of sections for each
 * language. getParams picks the section list whose language matches the device and otherwise falls
 * back to the "en" entry, while getDefaultParams takes the "en" entry directly. Each section sorts
 * its rows by orderNo in place whenever its rows are requested. Sections and rows both compare by
 * orderNo.
 */
package org.prirelio.sjcam.x.camera.param;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import org.prirelio.sjcam.x.camera.tools.SJCamTools;
import org.prirelio.sjcam.x.log.AppLog;

public class CameraParamModel implements Params {

    public boolean is_enabled;
    public String version;
    public String support;

    /**
     * Gson matches JSON keys to field names, so renaming this field or any bean field breaks
     * decoding of existing JSON.
     */
    public List<InternationalBean> International;

    @Override
    public List<? extends ParamItem> getParams() {
        // A null or empty language list gives null, not an empty list, so callers must check for
        // null.
        if (International == null || International.size() == 0) {
            return null;
        }
        // Chinese comes back as "cn" or "tw", so JSON Language values are expected in that form.
        String language = SJCamTools.getlanguage();
        AppLog.d("language", language);
        InternationalBean enBean = null;
        // In one pass, an exact language match returns at once, and the last "en" entry seen is
        // kept as the fallback. For example, with device language "de" and entries [en, cn], the
        // en sections are returned. Entries with an empty Language are skipped.
        for (InternationalBean internationalBean : International) {
            if (TextUtils.isEmpty(internationalBean.Language)) {
                continue;
            }
            if (internationalBean.Language.equalsIgnoreCase("en")) {
                enBean = internationalBean;
            }
            if (internationalBean.Language.equalsIgnoreCase(language)) {
                return internationalBean.section_array;
            }
        }

        // This is null when there is neither a match nor an "en" entry.
        return enBean == null ? null : enBean.section_array;
    }

    @Override
    public List<? extends ParamItem> getDefaultParams() {

        if (International == null || International.size() == 0) {
            return null;
        }
        InternationalBean enBean = null;
        for (InternationalBean internationalBean : International) {
            // Putting the constant first makes a null Language compare as false. The loop stops at
            // the first "en" entry, whereas getParams keeps the last one it sees.
            if ("en".equalsIgnoreCase(internationalBean.Language)) {
                enBean = internationalBean;
                break;
            }
        }
        return enBean == null ? null : enBean.section_array;
    }

    @Override
    public boolean isEnable() {
        return is_enabled;
    }

    @Override
    public String getCameraModel() {
        return version;
    }

    public static class InternationalBean {

        public String Language;
        public List<SectionArrayBean> section_array;

        /**
         * One settings section, or category. Its fields are private but are still filled by Gson.
         */
        public static class SectionArrayBean implements ParamItem, Comparable<SectionArrayBean> {

            private int orderNo;
            private String title;
            private int model;
            private int model_type;
            private List<RowArrayBean> row_array;

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public int getOrderOn() {
                return orderNo;
            }

            @Override
            public int getModel() {
                return model;
            }

            @Override
            public int getModelType() {
                return model_type;
            }

            @Override
            public List<? extends ParamSubItem> getParamSubItem() {
                try {
                    // The sort changes row_array itself on each call. If row_array is null,
                    // Collections.sort throws a NullPointerException, which is caught here, and
                    // null is returned.
                    Collections.sort(row_array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return row_array;
            }

            @Override
            public int compareTo(SectionArrayBean that) {
                // Orders sections ascending by orderNo. For example, 3 against 5 gives -2, so 3
                // sorts first.
                return this.orderNo - that.orderNo;
            }

            /**
             * One setting row: its command, its control type, its option list (returned by
             * getParams), its quick-settings value and its default value.
             */
            public static class RowArrayBean implements ParamSubItem, Comparable<RowArrayBean> {

                public int orderNo;
                public String title;
                public String cmd;
                public int type;
                public List<String> list;
                public int isQuickSettings;
                public String paramValue;


                @Override
                public int compareTo(RowArrayBean that) {
                    // Orders rows ascending by orderNo, the same way as sections.
                    return this.orderNo - that.orderNo;
                }

                @Override
                public String getCmd() {
                    return cmd;
                }

                @Override
                public int getOrderOn() {
                    return orderNo;
                }

                @Override
                public String getTitle() {
                    return title;
                }

                @Override
                public int getType() {
                    return type;
                }

                @Override
                public List<String> getParams() {
                    return list;
                }

                @Override
                public int getQuickSettingsId() {
                    return isQuickSettings;
                }

                @Override
                public String getDefaultValue() {
                    return paramValue;
                }

            }
        }
    }
}
