/*
 * Wraps the LinearLayout root of layout view_camera_setting_guide for typed access through
 * getRoot. Inflation runs unattached, adds the view to the parent only if asked, and finishes in
 * bind, which rejects null and casts the root.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.prirelio.sjcam.x.R;

public final class ViewCameraSettingGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewCameraSettingGuideBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCameraSettingGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCameraSettingGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false returns the inflated root rather than the parent, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.view_camera_setting_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCameraSettingGuideBinding bind(@NonNull View rootView) {
    // The check still runs despite the NonNull annotation, because the annotation is not enforced
    // at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewCameraSettingGuideBinding((LinearLayout) rootView);
  }
}
