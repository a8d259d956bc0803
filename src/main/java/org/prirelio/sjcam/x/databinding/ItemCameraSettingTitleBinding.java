/*
 * Binds the single title text view of a settings title item under a RelativeLayout root. The
 * inflate overloads load item_camera_setting_title and pass it to bind. bind looks up tv_title and
 * either builds the holder or throws with that id's resource name.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * 设置-Item标题
 */
public final class ItemCameraSettingTitleBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView tvTitle;

    /**
     * Only bind calls this, after confirming tvTitle is non-null.
     */
    private ItemCameraSettingTitleBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCameraSettingTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the layout's root gets no layout params from its layout_*
        // attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCameraSettingTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the layout root itself comes back; parent must be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_camera_setting_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraSettingTitleBinding bind(@NonNull View rootView) {
        // With only one child there is nothing to skip, so the missing case is handled inline
        // rather than through a labeled block.
        int id = R.id.tv_title;
        TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvTitle == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast to RelativeLayout comes after the lookup, so a wrong root type with tv_title
        // present fails with ClassCastException.
        return new ItemCameraSettingTitleBinding((RelativeLayout) rootView, tvTitle);
    }
}
