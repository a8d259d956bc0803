/*
 * Binds the quick setting list item, a FrameLayout root with one title text view. bind takes
 * flQuickTitle from the root itself and looks up only tv_title, so tv_title is the only id that
 * can be reported missing.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ItemCameraQuickSettingListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root returned by getRoot.
   */
  @NonNull
  public final FrameLayout flQuickTitle;

  @NonNull
  public final AppCompatTextView tvTitle;

  private ItemCameraQuickSettingListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flQuickTitle, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.flQuickTitle = flQuickTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraQuickSettingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraQuickSettingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_camera_quick_setting_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraQuickSettingListBinding bind(@NonNull View rootView) {
    // Holds a value only on the tv_title path, which is the only way to leave the block without
    // returning.
    int id;
    missingId: {
      // Cast from the root, not looked up; a root that is not a FrameLayout throws
      // ClassCastException here, before any id check.
      FrameLayout flQuickTitle = (FrameLayout) rootView;

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemCameraQuickSettingListBinding((FrameLayout) rootView, flQuickTitle, tvTitle);
    }
    // Gives e.g. org.prirelio.sjcam.x:id/tv_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
