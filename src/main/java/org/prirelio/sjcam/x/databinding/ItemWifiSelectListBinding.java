/*
 * Binds the item_wifi_select_list layout, resolving an arrow image, a Wi-Fi icon, a text view and
 * a name label under a ConstraintLayout root. Inflation goes through bind, which looks each view
 * up in a fixed order. It returns an instance only when all four are present; otherwise it throws
 * an exception naming the first one that is missing.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ItemWifiSelectListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final AppCompatImageView ivWifi;

  @NonNull
  public final TextView swTx;

  @NonNull
  public final AppCompatTextView tvName;

  private ItemWifiSelectListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull AppCompatImageView ivWifi, @NonNull TextView swTx,
      @NonNull AppCompatTextView tvName) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.ivWifi = ivWifi;
    this.swTx = swTx;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWifiSelectListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWifiSelectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from that parent
    // without attaching it. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.item_wifi_select_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWifiSelectListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup overwrites id before it searches, so a break reports the ID that failed. For
    // example, a layout that has iv_arrow and iv_wifi but lacks sw_tx reports a name of the form
    // package:id/sw_tx.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      AppCompatImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.sw_tx;
      // findChildViewById searches only the root's descendants and returns null when none has the
      // ID. A view with that ID but of an incompatible class throws ClassCastException on
      // assignment.
      TextView swTx = ViewBindings.findChildViewById(rootView, id);
      if (swTx == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with a different root class throws
      // ClassCastException.
      return new ItemWifiSelectListBinding((ConstraintLayout) rootView, ivArrow, ivWifi, swTx,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
