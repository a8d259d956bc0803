/*
 * Holds the five required child views of a camera-settings list item under a LinearLayoutCompat
 * root. The inflate overloads load item_camera_setting_adapter_list and pass the result to bind.
 * bind looks up each child in a fixed order and either builds the holder or throws with the
 * resource name of the first id it could not find.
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
 * 设置-主界面-Item
 */
public final class ItemCameraSettingAdapterListBinding implements ViewBinding {
    /**
     * Top-level view returned by getRoot; bind casts the supplied view to LinearLayoutCompat only
     * after all five children are found.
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
     * Only bind calls this, and only with non-null views, so every public field is set once and
     * never null.
     */
    private ItemCameraSettingAdapterListBinding(@NonNull LinearLayoutCompat rootView,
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
    public static ItemCameraSettingAdapterListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root element's layout_* attributes are not turned into layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCameraSettingAdapterListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so the layout's own root is returned; parent, when given,
        // only supplies layout params until addView below.
        View root = inflater.inflate(R.layout.item_camera_setting_adapter_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraSettingAdapterListBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // A failed lookup breaks out with id naming the missing view, skipping the return and
        // reaching the throw.
        missingId: {
            id = R.id.iv_next;
            AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
            if (ivNext == null) {
                break missingId;
            }

            // The generic lookup is assigned to a Switch, so a view with this id but an unrelated
            // class throws ClassCastException here instead of being reported as missing.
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

            return new ItemCameraSettingAdapterListBinding((LinearLayoutCompat) rootView, ivNext,
                    layoutSettingSwitch, rlParent, tvTitle, tvValue);
        }
        // For example, if iv_next, layout_setting_switch and rl_parent are found but tv_title is
        // not, id equals R.id.tv_title and the message ends with its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
