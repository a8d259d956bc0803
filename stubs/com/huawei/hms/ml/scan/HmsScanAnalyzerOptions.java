package com.huawei.hms.ml.scan;

/**
 * Stand-in for the HMS Scan Kit (not served by any registry here): how a scan is made: the code
 * types looked for, the scan screen's style, and whether a picture may be picked instead.
 */
public class HmsScanAnalyzerOptions {
    public final int[] scanTypes;
    public final int viewType;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int[] scanTypes, int viewType, boolean photoMode) {
        this.scanTypes = scanTypes;
        this.viewType = viewType;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int[] scanTypes = {HmsScan.QRCODE_SCAN_TYPE};
        private int viewType;
        private boolean photoMode;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            scanTypes = new int[moreTypes.length + 1];
            scanTypes[0] = type;
            System.arraycopy(moreTypes, 0, scanTypes, 1, moreTypes.length);
            return this;
        }

        public Creator setViewType(int viewType) {
            this.viewType = viewType;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(scanTypes, viewType, photoMode);
        }
    }
}
