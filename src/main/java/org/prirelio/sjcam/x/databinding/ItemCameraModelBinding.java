/*
 * Binds the camera model list item, a LinearLayoutCompat holding an image view and a text view, so
 * callers use typed fields. inflate creates the item and passes it to bind. bind finds both
 * children and builds the binding only when both exist; otherwise it throws a NullPointerException
 * naming the missing id.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ItemCameraModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivCameraModel;

  @NonNull
  public final AppCompatTextView tvCameraModel;

  /**
   * Private: bind is the only caller and passes views already checked for null.
   */
  private ItemCameraModelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivCameraModel, @NonNull AppCompatTextView tvCameraModel) {
    this.rootView = rootView;
    this.ivCameraModel = ivCameraModel;
    this.tvCameraModel = tvCameraModel;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_camera_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraModelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // iv_camera_model is checked before tv_camera_model, so if both are absent the error names
      // iv_camera_model.
      id = R.id.iv_camera_model;
      AppCompatImageView ivCameraModel = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraModel == null) {
        break missingId;
      }

      id = R.id.tv_camera_model;
      AppCompatTextView tvCameraModel = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraModel == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if it is not a LinearLayoutCompat.
      return new ItemCameraModelBinding((LinearLayoutCompat) rootView, ivCameraModel, tvCameraModel);
    }
    // Yields a name such as org.prirelio.sjcam.x:id/tv_camera_model.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
