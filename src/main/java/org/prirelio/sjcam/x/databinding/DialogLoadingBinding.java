/*
 * Binds the three child views of the dialog_loading layout, whose root is a FrameLayout, to final
 * fields. Inflation goes through inflate to bind, which finds fl_load, layout_load and tv_tip in
 * that order. It constructs the binding only when all three exist and otherwise throws a
 * NullPointerException naming the first id it could not find.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import org.prirelio.sjcam.x.R;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat flLoad;

  @NonNull
  public final LottieAnimationView layoutLoad;

  @NonNull
  public final AppCompatTextView tvTip;

  private DialogLoadingBinding(@NonNull FrameLayout rootView, @NonNull LinearLayoutCompat flLoad,
      @NonNull LottieAnimationView layoutLoad, @NonNull AppCompatTextView tvTip) {
    this.rootView = rootView;
    this.flLoad = flLoad;
    this.layoutLoad = layoutLoad;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root rather than parent; attaching
    // happens only through the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // Lookups stop at the first null, so if both fl_load and tv_tip were absent only fl_load
      // would be reported.
      id = R.id.fl_load;
      LinearLayoutCompat flLoad = ViewBindings.findChildViewById(rootView, id);
      if (flLoad == null) {
        break missingId;
      }

      id = R.id.layout_load;
      // The result is cast to LottieAnimationView on assignment, so another view class under
      // layout_load throws ClassCastException here.
      LottieAnimationView layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the given view is a FrameLayout, so bind
      // must receive the layout's own root, not a container holding it.
      return new DialogLoadingBinding((FrameLayout) rootView, flLoad, layoutLoad, tvTip);
    }
    // id still holds the lookup that failed, because each step assigns id before searching; e.g.
    // with fl_load and layout_load found, the name is that of tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
