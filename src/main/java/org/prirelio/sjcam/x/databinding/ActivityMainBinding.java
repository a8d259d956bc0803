/*
 * Binds the activity_main layout to typed fields: a FrameLayout root over two more FrameLayouts, a
 * LinearLayoutCompat, a CommonShadowLayout, a Lottie animation view, a ViewPager2, a RecyclerView
 * and a text view. Both inflate overloads inflate the layout and hand its root to bind. bind
 * resolves eight child ids in a fixed order and throws a NullPointerException naming the first one
 * absent. The resulting holder only stores references; it sets no listeners or content.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.CommonShadowLayout;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root has no public field of its own and is reached only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final LinearLayoutCompat flLoad;

  @NonNull
  public final CommonShadowLayout layoutContentMenu;

  @NonNull
  public final LottieAnimationView layoutLoad;

  @NonNull
  public final ViewPager2 layoutVp;

  @NonNull
  public final RecyclerView ryTab;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final FrameLayout vvLoading;

  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flBottom,
      @NonNull LinearLayoutCompat flLoad, @NonNull CommonShadowLayout layoutContentMenu,
      @NonNull LottieAnimationView layoutLoad, @NonNull ViewPager2 layoutVp,
      @NonNull RecyclerView ryTab, @NonNull AppCompatTextView tvTip,
      @NonNull FrameLayout vvLoading) {
    this.rootView = rootView;
    this.flBottom = flBottom;
    this.flLoad = flLoad;
    this.layoutContentMenu = layoutContentMenu;
    this.layoutLoad = layoutLoad;
    this.layoutVp = layoutVp;
    this.ryTab = ryTab;
    this.tvTip = tvTip;
    this.vvLoading = vvLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding afterwards keeps root as the inflated FrameLayout, which bind
    // requires; attaching needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below and stop at the first null, so once one view is missing, the
   * ids after it are never checked.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fl_bottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.fl_load;
      // findChildViewById is generic, so the result is typed by this declaration; a view of
      // another class under fl_load fails with ClassCastException at this assignment rather than
      // returning null.
      LinearLayoutCompat flLoad = ViewBindings.findChildViewById(rootView, id);
      if (flLoad == null) {
        break missingId;
      }

      id = R.id.layout_content_menu;
      CommonShadowLayout layoutContentMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentMenu == null) {
        break missingId;
      }

      id = R.id.layout_load;
      LottieAnimationView layoutLoad = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoad == null) {
        break missingId;
      }

      id = R.id.layout_vp;
      ViewPager2 layoutVp = ViewBindings.findChildViewById(rootView, id);
      if (layoutVp == null) {
        break missingId;
      }

      id = R.id.ry_tab;
      RecyclerView ryTab = ViewBindings.findChildViewById(rootView, id);
      if (ryTab == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.vv_loading;
      FrameLayout vvLoading = ViewBindings.findChildViewById(rootView, id);
      if (vvLoading == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all eight lookups succeed, so a missing child
      // is reported before a wrong root type.
      return new ActivityMainBinding((FrameLayout) rootView, flBottom, flLoad, layoutContentMenu,
          layoutLoad, layoutVp, ryTab, tvTip, vvLoading);
    }
    // With vv_loading missing, for example, id holds R.id.vv_loading and the message ends with
    // that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
