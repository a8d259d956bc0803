/*
 * Binds the three required children of the activity_camera_setting layout, whose root is a
 * ConstraintLayout, to typed fields. inflate inflates the layout, optionally adds it to a parent
 * and passes the root to bind. bind checks each id in turn and builds the instance only when all
 * three are found, otherwise throwing with the first missing id's name.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.CanScrollRecycleView;

public final class ActivityCameraSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final CanScrollRecycleView ryList;

  @NonNull
  public final AppCompatTextView tvNotConnect;

  /**
   * Private, so it is reached only through bind, which passes views it has already checked for
   * null.
   */
  private ActivityCameraSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull CanScrollRecycleView ryList,
      @NonNull AppCompatTextView tvNotConnect) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ryList = ryList;
    this.tvNotConnect = tvNotConnect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_setting, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraSettingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Checked in the order iv_back, ry_list, tv_not_connect. If both ry_list and tv_not_connect
    // are missing, the exception names ry_list, because id was set to it before its break.
    missingId: {
      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ry_list;
      CanScrollRecycleView ryList = ViewBindings.findChildViewById(rootView, id);
      if (ryList == null) {
        break missingId;
      }

      id = R.id.tv_not_connect;
      AppCompatTextView tvNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNotConnect == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after all three lookups succeed.
      return new ActivityCameraSettingBinding((ConstraintLayout) rootView, ivBack, ryList,
          tvNotConnect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
