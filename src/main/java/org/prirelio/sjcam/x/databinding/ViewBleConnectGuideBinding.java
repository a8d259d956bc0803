/*
 * Binds view_ble_connect_guide, a RelativeLayout root with one required child: an
 * AppCompatImageView under the ID textView2.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ViewBleConnectGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView textView2;

  private ViewBleConnectGuideBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView textView2) {
    this.rootView = rootView;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBleConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are dropped and the returned root is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBleConnectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; attachment is a separate addView that needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_ble_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBleConnectGuideBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.textView2;
      // The lookup assigns to AppCompatImageView, so the XML element with this ID must be that
      // class or a subclass, and only the root's descendants are searched.
      AppCompatImageView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a different root class throws ClassCastException.
      return new ViewBleConnectGuideBinding((RelativeLayout) rootView, textView2);
    }
    // Reached only when textView2 is absent; the exception names that ID in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
