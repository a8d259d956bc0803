/*
 * One row of a settings screen, with a command, a stored paramValue and a list of selectable
 * Items. setListValue builds or refreshes the options and gives each option its position as its
 * command. getDefaultValue and getDefaultId then match paramValue against those commands and
 * record the match's position in paramValueIndex.
 */
package org.prirelio.sjcam.x.camera.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.prirelio.sjcam.x.utils.ListUtils;

public class SJCameraSettingItem implements Serializable {
    public String title;
    public int index;
    public int type;
    public String cmd;
    public String paramValue;
    public int paramValueIndex;
    public int isQuickSettings;
    public List<Items> list;
    public int itemType;
    public interface Type{
         int BOTTOM_UI = -2;
         int CATEGORY = -1;
         int LIST = 0;
         int TOGGLE = 1;
         int SEEKBAR = 2;
         int TEXT = 3;
         int WIFISETTING = 4;
         int FORMATSDCARD = 5;
         int RESET = 6;
         int TITLE = 7;
         int VERSIONSHOW = 8;
        int OPERATION_NOT_SUPPORT = 9;
        int NORMALDATA =-3 ;
}
    public void setListValue(List<String> sValue){
        if (sValue == null) {
            return;
        }
        // The first call creates one item per value, so ["Off", "On"] gives commands "0" and "1".
        // Later calls update only existing entries, up to the shorter list's length, and never add
        // or remove entries.
        if (list == null) {
            list = new ArrayList<>();
            int i= 0;
            for (String s : sValue) {
                Items items = new Items();
                items.value = s;
                items.command = i+"";
                list.add(items);
                i++;
            }
        } else {
            for (int i=0;i<list.size();i++) {
                if (i < sValue.size()) {
                    String s = sValue.get(i);
                    list.get(i).value = s;
                    list.get(i).command=i+"";
                }
            }
        }

    }
    /**
     * Stores select only when list has entries; the value is not checked against the list's size.
     */
    public void setCmdAndValue(int select){
        try {
            if (!ListUtils.isEmpty(list)){
                paramValueIndex =select;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * list must already be set. With paramValue "1" and the options above, this sets
     * paramValueIndex to 1 and returns "On"; when nothing matches, it returns "" and leaves
     * paramValueIndex unchanged.
     */
    public String getDefaultValue() {
        int index = 0;
        for (Items s : list) {
            if (TextUtils.equals(paramValue, s.command)) {
                paramValueIndex = index;
                return s.value;
            }
            index++;
        }
        return "";
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Calls getDefaultValue only for its side effect on paramValueIndex.
     */
    public  int getDefaultId() {
        getDefaultValue();
        return paramValueIndex;
    }

    public static class Items implements Serializable {
        public String command;

        public String value;

        public int realIndex;

        public boolean isDefault;
    }
}
