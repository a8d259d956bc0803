package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_center_alert".
 */
public final class DialogCenterAlertBinding implements ViewBinding {
  /**
   * Root of the inflated layout. layoutParent refers to this same ConstraintLayout object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with the ID "checkbox". Automatically cast to {@link AppCompatCheckBox}.
   */
  @NonNull
  public final AppCompatCheckBox checkbox;

  /**
   * The root view of the layout.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  /**
   * The view with the ID "tv_cancel". Automatically cast to {@link TextView}.
   */
  @NonNull
  public final TextView tvCancel;

  /**
   * The view with the ID "tv_confirm". Automatically cast to {@link TextView}.
   */
  @NonNull
  public final TextView tvConfirm;

  /**
   * The view with the ID "tv_tip". Automatically cast to {@link TextView}.
   */
  @NonNull
  public final TextView tvTip;

  /**
   * The view with the ID "tv_title". Automatically cast to {@link TextView}.
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * The view with the ID "vv_center_line".
   */
  @NonNull
  public final View vvCenterLine;

  /**
   * The view with the ID "vv_line".
   */
  @NonNull
  public final View vvLine;

  /**
   * Private, so instances come only from bind. rootView and layoutParent arrive as the same
   * object.
   */
  private DialogCenterAlertBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkbox, @NonNull ConstraintLayout layoutParent,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvTip,
      @NonNull TextView tvTitle, @NonNull View vvCenterLine, @NonNull View vvLine) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.layoutParent = layoutParent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
    this.vvCenterLine = vvCenterLine;
    this.vvLine = vvLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCenterAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCenterAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout attributes. attachToRoot false keeps the returned view the
    // layout's own root.
    View root = inflater.inflate(R.layout.dialog_center_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks seven IDs in a fixed order. vv_center_line and vv_line are required even though they
   * are plain Views.
   */
  @NonNull
  public static DialogCenterAlertBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.checkbox;
      AppCompatCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // The root itself, with no lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, but only after checkbox was found.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vv_center_line;
      View vvCenterLine = ViewBindings.findChildViewById(rootView, id);
      if (vvCenterLine == null) {
        break missingId;
      }

      id = R.id.vv_line;
      View vvLine = ViewBindings.findChildViewById(rootView, id);
      if (vvLine == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new DialogCenterAlertBinding((ConstraintLayout) rootView, checkbox, layoutParent,
          tvCancel, tvConfirm, tvTip, tvTitle, vvCenterLine, vvLine);
    }
    // Reached only through a break. It turns the last attempted ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
