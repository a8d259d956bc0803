/*
 * Holds the five required child views of the bottom variant of the camera-settings list item under
 * a LinearLayoutCompat root. It looks up the same ids and field types as the regular list item but
 * inflates its own layout, item_camera_setting_adapter_list_bottom. The inflate overloads end in
 * bind, which finds each child in a fixed order and either builds the holder or throws naming the
 * first missing id.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * 设置-主界面-底部Item
 */
public final class ItemCameraSettingAdapterListBottomBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the cast in bind after every child lookup has succeeded.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView ivNext;

    /**
     * 开关
     */
    @NonNull
    public final Switch layoutSettingSwitch;

    @NonNull
    public final RelativeLayout rlParent;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvValue;

    /**
     * Private so that instances come only from bind, which passes each view after checking it is
     * non-null.
     */
    private ItemCameraSettingAdapterListBottomBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatImageView ivNext, @NonNull Switch layoutSettingSwitch,
            @NonNull RelativeLayout rlParent, @NonNull AppCompatTextView tvTitle,
            @NonNull AppCompatTextView tvValue) {
        this.rootView = rootView;
        this.ivNext = ivNext;
        this.layoutSettingSwitch = layoutSettingSwitch;
        this.rlParent = rlParent;
        this.tvTitle = tvTitle;
        this.tvValue = tvValue;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCameraSettingAdapterListBottomBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater skips the root element's layout_* attributes, so the
        // returned root has no layout params until it is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCameraSettingAdapterListBottomBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is this layout's root rather than parent;
        // attaching happens by hand below and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_camera_setting_adapter_list_bottom, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraSettingAdapterListBottomBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // Breaking out of this block leaves id set to the lookup that failed, so the throw after
        // the block names that view.
        missingId: {
            id = R.id.iv_next;
            AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            // Assigning the generic result to Switch inserts a cast, so a wrongly typed view with
            // this id fails here with ClassCastException.
            id = R.id.layout_setting_switch;
            Switch layoutSettingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (layoutSettingSwitch == null) {
                break missingId;
            }

            id = R.id.rl_parent;
            RelativeLayout rlParent = ViewBindings.findChildViewById(rootView, id);
            if (rlParent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_value;
            AppCompatTextView tvValue = ViewBindings.findChildViewById(rootView, id);
            if (tvValue == null) {
                break missingId;
            }

            return new ItemCameraSettingAdapterListBottomBinding((LinearLayoutCompat) rootView, ivNext,
                    layoutSettingSwitch, rlParent, tvTitle, tvValue);
        }
        // For example, if only tv_value is absent, the first four lookups pass, id ends as
        // R.id.tv_value, and that resource's full name is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
