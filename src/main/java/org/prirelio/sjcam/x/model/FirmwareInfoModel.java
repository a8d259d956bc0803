/*
 * Holds a firmware file's path, size, version, description, MD5 checksum and file name as public
 * fields with plain getters; only the MD5 getter transforms its value.
 */
package org.prirelio.sjcam.x.model;

import android.text.TextUtils;

public class FirmwareInfoModel {
    public String path;
    public long size;
    public String version;
    public String desc;
    public String md5;
    public String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getMd5() {
        // A null or empty MD5 is returned unchanged; otherwise it is lower-cased, so "AB12"
        // becomes "ab12", while toString still prints the raw field.
        return TextUtils.isEmpty(md5) ? md5 : md5.toLowerCase();
    }

    @Override
    public String toString() {
        return "FirmwareInfoModel{" +
                "path='" + path + '\'' +
                ", size=" + size +
                ", version='" + version + '\'' +
                ", desc='" + desc + '\'' +
                ", md5='" + md5 + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
