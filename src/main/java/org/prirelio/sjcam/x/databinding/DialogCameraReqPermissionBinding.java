/*
 * Inflates the dialog_camera_req_permission layout and resolves its four required child views into
 * final fields, giving callers typed access to the close icon, permission list, tip text and
 * title. Both inflate overloads end in bind. bind looks up each ID under the root in a fixed
 * order, stops at the first one that is absent, and throws NullPointerException naming that
 * resource. The root is cast to ConstraintLayout, so bind expects a view of that type.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_camera_req_permission".
 */
public final class DialogCameraReqPermissionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns the same ConstraintLayout that
   * bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with the ID "iv_close". Automatically cast to {@link AppCompatImageView}.
   */
  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * The view with the ID "ry_permission_req_list". Automatically cast to {@link
   * RecyclerView}.
   */
  @NonNull
  public final RecyclerView ryPermissionReqList;

  /**
   * The view with the ID "tv_camera_connect_permission_tip". Automatically cast to {@link
   * AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvCameraConnectPermissionTip;

  /**
   * The view with the ID "tv_title". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogCameraReqPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull RecyclerView ryPermissionReqList,
      @NonNull AppCompatTextView tvCameraConnectPermissionTip, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ryPermissionReqList = ryPermissionReqList;
    this.tvCameraConnectPermissionTip = tvCameraConnectPermissionTip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraReqPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraReqPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from the parent while
    // attaching is done separately below; parent must be non-null when attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.dialog_camera_req_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraReqPermissionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // Each lookup sets id before searching, so after a break id holds the missing view's ID; for
    // example, if the tip text is absent, id is tv_camera_connect_permission_tip and the later
    // tv_title lookup is skipped.
    missingId: {
      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ry_permission_req_list;
      RecyclerView ryPermissionReqList = ViewBindings.findChildViewById(rootView, id);
      if (ryPermissionReqList == null) {
        break missingId;
      }

      id = R.id.tv_camera_connect_permission_tip;
      AppCompatTextView tvCameraConnectPermissionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraConnectPermissionTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogCameraReqPermissionBinding((ConstraintLayout) rootView, ivClose,
          ryPermissionReqList, tvCameraConnectPermissionTip, tvTitle);
    }
    // getResourceName turns the numeric ID back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
