/*
 * Wraps one text reply from the camera and pulls fields out of it on demand by taking the text
 * between tag pairs such as <Status> and </Status>. The text is normalised once in createData, and
 * every getter rescans mData through SJCamTools without caching anything. The SJCamResponse
 * contract maps onto these tags: the state code comes from Status and the generic parameter from
 * String.
 */
package org.prirelio.sjcam.x.camera.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.prirelio.sjcam.x.camera.tools.SJCamTools;

public class LYCamResponse extends SJCamResponse {
    private String mData;

    public LYCamResponse(String data) {
        createData(data);
    }

    /**
     * Leaves mData null, so isNull returns true until createData is called.
     */
    public LYCamResponse() {

    }

    public boolean isNull() {
        return TextUtils.isEmpty(mData);
    }

    /**
     * The pattern is the literal two characters backslash and n, not a line break, so only that
     * escaped text is removed and real newlines remain for getStrings to split on.
     */
    public void createData(String data) {
        String[] content = new String[]{"\\n"};
        String[] contentRepace = new String[]{""};
        mData = TextUtils.replace(data, content, contentRepace).toString();
    }

    public String getData() {
        return mData;
    }

    @Override
    public String getSource() {
        return mData;
    }

    @Override
    public int getCmd() {
        // Passes 0 as the second argument here, while getStatus passes -1.
        return SJCamTools.strToInt(SJCamTools.subStr(mData, "<Cmd>", "</Cmd>"), 0);
    }

    public int getCmd2() {
        return SJCamTools.int2Str(SJCamTools.subStr(mData, "<Cmd2>", "</Cmd2>"));
    }

    @Override
    public int getStateCode() {
        return getStatus();
    }

    /**
     * Returns the <String> text cast to whatever T the caller picks; if T is not a supertype of
     * String, the caller's assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getParam() {
        return (T) getString();
    }

    public int getStatus() {
        return SJCamTools.strToInt(SJCamTools.subStr(mData, "<Status>", "</Status>"), -1);
    }

    public String getName() {
        return SJCamTools.subStr(mData, "<NAME>", "</NAME>");
    }

    public String getFpath() {
        return SJCamTools.subStr(mData, "<FPATH>", "</FPATH>");
    }

    @Override
    public String getValue() {
        return SJCamTools.subStr(mData, "<Value>", "</Value>");
    }

    public String getString() {
        return SJCamTools.subStr(mData, "<String>", "</String>");
    }

    public String getFlash() {
        return SJCamTools.subStr(mData, "<FLASH>", "</FLASH>");
    }

    public String getCountdown() {
        return SJCamTools.subStr(mData, "<Countdown>", "</Countdown>");
    }

    public String getCapturestart() {
        return SJCamTools.subStr(mData, "<capturestart>", "</capturestart>");
    }

    @Override
    public int getRes() {
        return SJCamTools.int2Str(SJCamTools.subStr(mData, "<RES>", "</RES>"));
    }

    @Override
    public int getGolf() {
        return SJCamTools.int2Str(SJCamTools.subStr(mData, "<GOLF>", "</GOLF>"));
    }

    @Override
    public long getTotal() {
        // Checks for the opening tag first, so a reply with no Total field gives 0 without being
        // parsed; getFree does the same.
        if (!mData.contains("<Total>"))
            return 0;
        return SJCamTools.str2Long(SJCamTools.subStr(mData, "<Total>", "</Total>"));
    }

    @Override
    public long getFree() {
        if (!mData.contains("<Free>"))
            return 0;
        return SJCamTools.str2Long(SJCamTools.subStr(mData, "<Free>", "</Free>"));
    }

    @Override
    public long getMaxPicNum() {
        // A missing tag gives -1 here and in isMax and getMovePhotoEnable, not the 0 used by
        // getTotal and getFree.
        if (!mData.contains("<MAXPICNUM>"))
            return -1;
        return SJCamTools.str2Long(SJCamTools.subStr(mData, "<MAXPICNUM>", "</MAXPICNUM>"));
    }

    @Override
    public int isMax() {
        if (!mData.contains("<ISMAX>"))
            return -1;
        return SJCamTools.strToInt(SJCamTools.subStr(mData, "<ISMAX>", "</ISMAX>"));
    }

    @Override
    public int getMovePhotoEnable() {
        if (!mData.contains("<MOVIEPHOTO_ENABLE>"))
            return -1;
        return SJCamTools.strToInt(SJCamTools.subStr(mData, "<MOVIEPHOTO_ENABLE>", "</MOVIEPHOTO_ENABLE>"));
    }

    public String[] getStrings() {
        // Splits on real line breaks and keeps only lines that begin exactly with <String>, so the
        // lines "<String>a</String>" and "<String>b</String>" give {"a", "b"}.
        String[] datas = mData.split("\\n");
        if (datas == null || datas.length == 0) {
            return null;
        }
        List<String> alldata = new ArrayList<>();
        for (String data : datas) {
            if (data.startsWith("<String>")) {
                alldata.add(SJCamTools.subStr(data, "<String>", "</String>"));
            }
        }
        return alldata.toArray(new String[alldata.size()]);
    }
}
