/*
 * Binds layout view_title, whose root is itself the ConstraintLayout exposed as clTitle. Inflation
 * follows the usual path: inflate unattached, add to the parent on request, then bind the root.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import org.prirelio.sjcam.x.R;

public final class ViewTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTitle;

  private ViewTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clTitle) {
    this.rootView = rootView;
    this.clTitle = clTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_title, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTitleBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed, because clTitle is the root view cast; clTitle and getRoot return
    // the same object.
    ConstraintLayout clTitle = (ConstraintLayout) rootView;

    return new ViewTitleBinding((ConstraintLayout) rootView, clTitle);
  }
}
