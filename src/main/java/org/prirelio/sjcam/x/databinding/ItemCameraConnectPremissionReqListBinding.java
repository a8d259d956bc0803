/*
 * Binds the permission request list item layout to a check icon and two text views under a
 * ConstraintLayout root. inflate builds the item, then bind finds each child by id in order. The
 * first id not found is turned into a resource name and thrown, so a returned binding has all
 * three fields non-null.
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

public final class ItemCameraConnectPremissionReqListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView icCheck;

  @NonNull
  public final AppCompatTextView tvHint;

  @NonNull
  public final AppCompatTextView tvTipTitle;

  /**
   * Only bind calls this, after each view has passed its null check.
   */
  private ItemCameraConnectPremissionReqListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icCheck, @NonNull AppCompatTextView tvHint,
      @NonNull AppCompatTextView tvTipTitle) {
    this.rootView = rootView;
    this.icCheck = icCheck;
    this.tvHint = tvHint;
    this.tvTipTitle = tvTipTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraConnectPremissionReqListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so the item gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraConnectPremissionReqListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; a true value instead triggers addView below,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_camera_connect_premission_req_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraConnectPremissionReqListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If both ic_check and tv_hint are missing, only ic_check is reported, since the first
      // failed check ends the block.
      id = R.id.ic_check;
      AppCompatImageView icCheck = ViewBindings.findChildViewById(rootView, id);
      if (icCheck == null) {
        break missingId;
      }

      id = R.id.tv_hint;
      AppCompatTextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      AppCompatTextView tvTipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTipTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new ItemCameraConnectPremissionReqListBinding((ConstraintLayout) rootView, icCheck,
          tvHint, tvTipTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
