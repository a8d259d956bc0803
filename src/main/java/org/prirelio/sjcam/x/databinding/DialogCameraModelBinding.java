package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_camera_model".
 */
public final class DialogCameraModelBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with the ID "iv_close". Automatically cast to {@link AppCompatImageView}.
   */
  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * The view with the ID "ry_capture_model_list". Automatically cast to {@link
   * RecyclerView}.
   */
  @NonNull
  public final RecyclerView ryCaptureModelList;

  /**
   * The view with the ID "ry_video_model_list". Automatically cast to {@link RecyclerView}.
   */
  @NonNull
  public final RecyclerView ryVideoModelList;

  /**
   * The view with the ID "tv_title". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * The view with the ID "tv_title2". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvTitle2;

  /**
   * Called only from bind after all five views were found.
   */
  private DialogCameraModelBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull RecyclerView ryCaptureModelList,
      @NonNull RecyclerView ryVideoModelList, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvTitle2) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ryCaptureModelList = ryCaptureModelList;
    this.ryVideoModelList = ryVideoModelList;
    this.tvTitle = tvTitle;
    this.tvTitle2 = tvTitle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout attributes. attachToRoot false keeps the returned view the
    // layout's own root.
    View root = inflater.inflate(R.layout.dialog_camera_model, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static DialogCameraModelBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // id tracks the current lookup, so the first missing view in this order is the one reported.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ry_capture_model_list;
      RecyclerView ryCaptureModelList = ViewBindings.findChildViewById(rootView, id);
      if (ryCaptureModelList == null) {
        break missingId;
      }

      id = R.id.ry_video_model_list;
      RecyclerView ryVideoModelList = ViewBindings.findChildViewById(rootView, id);
      if (ryVideoModelList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title2;
      AppCompatTextView tvTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle2 == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root cast happens last, after all IDs were
      // checked.
      return new DialogCameraModelBinding((LinearLayout) rootView, ivClose, ryCaptureModelList,
          ryVideoModelList, tvTitle, tvTitle2);
    }
    // Reached only through a break. It reports the missing view by resource name rather than by
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
