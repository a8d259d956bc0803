/*
 * Binds the dialog_private layout, rooted in a ConstraintLayout, to eight final view fields.
 * Inflate produces the layout and hands its root to bind. Bind finds seven children by id in a
 * fixed order and takes activitySregisterProtocol from the root itself. The instance is built only
 * when every lookup succeeds; otherwise bind throws a NullPointerException carrying the resource
 * name of the first missing id.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class DialogPrivateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView actionCancel;

  @NonNull
  public final AppCompatTextView actionConfirm;

  /**
   * Refers to the same ConstraintLayout as rootView, not to a separate child view.
   */
  @NonNull
  public final ConstraintLayout activitySregisterProtocol;

  @NonNull
  public final LinearLayoutCompat bottomLayout;

  @NonNull
  public final AppCompatTextView protocolTv;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final View vvLine;

  /**
   * Private; bind passes the root twice, as rootView and as activitySregisterProtocol.
   */
  private DialogPrivateBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView actionCancel, @NonNull AppCompatTextView actionConfirm,
      @NonNull ConstraintLayout activitySregisterProtocol,
      @NonNull LinearLayoutCompat bottomLayout, @NonNull AppCompatTextView protocolTv,
      @NonNull ScrollView scrollView, @NonNull AppCompatTextView title, @NonNull View vvLine) {
    this.rootView = rootView;
    this.actionCancel = actionCancel;
    this.actionConfirm = actionConfirm;
    this.activitySregisterProtocol = activitySregisterProtocol;
    this.bottomLayout = bottomLayout;
    this.protocolTv = protocolTv;
    this.scrollView = scrollView;
    this.title = title;
    this.vvLine = vvLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the call yields its own root rather than parent; when
    // attachToParent is true the addView below attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // If action_cancel is found but action_confirm and title are both absent, the break at
      // action_confirm ends the block and title is never looked up.
      id = R.id.action_cancel;
      AppCompatTextView actionCancel = ViewBindings.findChildViewById(rootView, id);
      if (actionCancel == null) {
        break missingId;
      }

      id = R.id.action_confirm;
      AppCompatTextView actionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (actionConfirm == null) {
        break missingId;
      }

      // Taken from the root by cast rather than by id, since findChildViewById only searches below
      // the root; it has no null check and cannot trigger the missing-view exception, though a
      // root of another class raises ClassCastException.
      ConstraintLayout activitySregisterProtocol = (ConstraintLayout) rootView;

      id = R.id.bottom_layout;
      LinearLayoutCompat bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.protocol_tv;
      AppCompatTextView protocolTv = ViewBindings.findChildViewById(rootView, id);
      if (protocolTv == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The result is cast to ScrollView on assignment, so a view of another class under this id
      // throws ClassCastException instead of the missing-view exception.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      // The search covers only this root's subtree, so a view with the title id elsewhere in the
      // window is not picked up.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.vv_line;
      View vvLine = ViewBindings.findChildViewById(rootView, id);
      if (vvLine == null) {
        break missingId;
      }

      // The first and fourth arguments are the same root object.
      return new DialogPrivateBinding((ConstraintLayout) rootView, actionCancel, actionConfirm,
          activitySregisterProtocol, bottomLayout, protocolTv, scrollView, title, vvLine);
    }
    // id still holds the id whose lookup returned null, because each step assigns id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
