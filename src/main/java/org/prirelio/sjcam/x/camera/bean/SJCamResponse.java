/*
 * Common contract for a parsed camera reply: subclasses supply the source text and the field
 * accessors, and this base derives success and a string form from them.
 */
package org.prirelio.sjcam.x.camera.bean;

public abstract class SJCamResponse {
    public static final int CODE_SUCCESS = 0;

    /**
     * A reply succeeds only when its state code is exactly 0; any other code, including a negative
     * one, counts as failure.
     */
    public boolean isSuccess() {
        return getStateCode() == CODE_SUCCESS;
    }
    /**
     * The concatenation calls toString on the parameter, and a null parameter returns null, not
     * "null".
     */
    public String getParamStr() {
        Object object=getParam();
        if(object!=null){
            return object+"";
        }
       return null;
    }

    @Override
    public String toString() {
        return String.format("source:%s", getSource());
    }

    public abstract String getSource();

    public abstract int getCmd();

    public abstract int getStateCode();

    public abstract <T> T getParam();
    public abstract String getValue();
    public abstract int getRes();

    public abstract int getGolf();

    public abstract long getTotal();

    public abstract long getFree();


    public abstract long getMaxPicNum();

    public abstract int isMax();
    public abstract int getMovePhotoEnable();
}
