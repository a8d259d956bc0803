/*
 * Gives typed access to the RelativeLayout inflated from layout view_btn_connect_guide. Both
 * inflate overloads inflate the layout, optionally add it to a parent, and pass it to bind, which
 * null-checks and casts the root.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.prirelio.sjcam.x.R;

public final class ViewBtnConnectGuideBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ViewBtnConnectGuideBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBtnConnectGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBtnConnectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; attaching
    // happens below, so bind always receives the new root itself.
    View root = inflater.inflate(R.layout.view_btn_connect_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBtnConnectGuideBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout fails here with a ClassCastException.
    return new ViewBtnConnectGuideBinding((RelativeLayout) rootView);
  }
}
