/*
 * Holds typed references to the views of the activity_camera_download layout. inflate inflates the
 * layout and passes the root to bind, and bind looks up each required child by id, throwing on the
 * first absent one before any instance exists. The private constructor runs only from bind, so
 * every public field is non-null and stays fixed for the life of the binding.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * Final, constructed only inside bind, and exposes its private root through getRoot.
 */
public final class ActivityCameraDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivFullSelect;

  @NonNull
  public final AppCompatImageView ivTips;

  /**
   * layoutData, layoutFullSelect and layoutHasData are ConstraintLayout Group helpers, so setting
   * their visibility switches the views they reference together rather than acting as a container.
   */
  @NonNull
  public final Group layoutData;

  @NonNull
  public final Group layoutFullSelect;

  @NonNull
  public final Group layoutHasData;

  /**
   * bind hands back this list with no adapter or layout manager set on it.
   */
  @NonNull
  public final RecyclerView ryList;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDel;

  @NonNull
  public final AppCompatTextView tvDownloadAll;

  @NonNull
  public final AppCompatTextView tvDownloadingTip;

  @NonNull
  public final AppCompatTextView tvFullSelect;

  @NonNull
  public final AppCompatTextView tvHasSel;

  @NonNull
  public final AppCompatTextView tvTips;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final View vvTop;

  private ActivityCameraDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivFullSelect,
      @NonNull AppCompatImageView ivTips, @NonNull Group layoutData,
      @NonNull Group layoutFullSelect, @NonNull Group layoutHasData, @NonNull RecyclerView ryList,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvDel,
      @NonNull AppCompatTextView tvDownloadAll, @NonNull AppCompatTextView tvDownloadingTip,
      @NonNull AppCompatTextView tvFullSelect, @NonNull AppCompatTextView tvHasSel,
      @NonNull AppCompatTextView tvTips, @NonNull AppCompatTextView tvTitle, @NonNull View vvTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFullSelect = ivFullSelect;
    this.ivTips = ivTips;
    this.layoutData = layoutData;
    this.layoutFullSelect = layoutFullSelect;
    this.layoutHasData = layoutHasData;
    this.ryList = ryList;
    this.tvCancel = tvCancel;
    this.tvDel = tvDel;
    this.tvDownloadAll = tvDownloadAll;
    this.tvDownloadingTip = tvDownloadingTip;
    this.tvFullSelect = tvFullSelect;
    this.tvHasSel = tvHasSel;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.vvTop = vvTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is set, the root is added with
    // addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_camera_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional attach, so a missing view throws with the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCameraDownloadBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path below reports the id that failed.
    int id;
    // Any failed lookup breaks out of this block, skipping the remaining lookups and the return,
    // to reach the throw.
    missingId: {
      id = R.id.iv_back;
      // findChildViewById checks only the root's descendants and returns null when no child has
      // the id.
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_full_select;
      AppCompatImageView ivFullSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivFullSelect == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      AppCompatImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.layout_data;
      Group layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layout_full_select;
      Group layoutFullSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutFullSelect == null) {
        break missingId;
      }

      id = R.id.layout_has_data;
      Group layoutHasData = ViewBindings.findChildViewById(rootView, id);
      if (layoutHasData == null) {
        break missingId;
      }

      id = R.id.ry_list;
      RecyclerView ryList = ViewBindings.findChildViewById(rootView, id);
      if (ryList == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_del;
      AppCompatTextView tvDel = ViewBindings.findChildViewById(rootView, id);
      if (tvDel == null) {
        break missingId;
      }

      id = R.id.tv_download_all;
      AppCompatTextView tvDownloadAll = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadAll == null) {
        break missingId;
      }

      id = R.id.tv_downloading_tip;
      AppCompatTextView tvDownloadingTip = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadingTip == null) {
        break missingId;
      }

      id = R.id.tv_full_select;
      AppCompatTextView tvFullSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvFullSelect == null) {
        break missingId;
      }

      id = R.id.tv_has_sel;
      AppCompatTextView tvHasSel = ViewBindings.findChildViewById(rootView, id);
      if (tvHasSel == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vv_top;
      View vvTop = ViewBindings.findChildViewById(rootView, id);
      if (vvTop == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check, so a root of a different type throws
      // ClassCastException here even when all sixteen child lookups passed.
      return new ActivityCameraDownloadBinding((ConstraintLayout) rootView, ivBack, ivFullSelect,
          ivTips, layoutData, layoutFullSelect, layoutHasData, ryList, tvCancel, tvDel,
          tvDownloadAll, tvDownloadingTip, tvFullSelect, tvHasSel, tvTips, tvTitle, vvTop);
    }
    // getResourceName gives the full package:type/entry name of the failing id. For example, a
    // missing tv_del yields a message ending in id/tv_del, and tv_download_all and the later ids
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
