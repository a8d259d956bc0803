/*
 * Binds the views of the activity_local_media_preview layout to typed final fields, so callers
 * reach them without repeated lookups. Either inflate overload creates the layout and hands its
 * root to bind. bind looks up fifteen child views by id in a fixed order and stops at the first
 * absent one with a NullPointerException naming that id. A successful bind yields a holder whose
 * fields all refer to views in the one inflated tree, fixed at construction.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import org.prirelio.sjcam.x.R;

/**
 * Instances come only from bind because the constructor is private, and every reference is final,
 * so a holder never points at a different tree later.
 */
public final class ActivityLocalMediaPreviewBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; in bind it is the same object as the public rootView field,
   * passed twice under two names.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final ConstraintLayout clBottomMenu;

  @NonNull
  public final AppCompatTextView fileName;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final AppCompatImageView ivPreviewBack;

  @NonNull
  public final AppCompatImageView ivPreviewEdit;

  @NonNull
  public final ConstraintLayout layoutPlayControl;

  @NonNull
  public final AppCompatTextView previewTitle;

  /**
   * Same ConstraintLayout as rootView_, taken by casting the root rather than by a lookup, so it
   * can never trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final AppCompatTextView tvTip;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Stores each argument as passed; bind has already rejected every null lookup, so the NonNull
   * annotations hold for all fields.
   */
  private ActivityLocalMediaPreviewBinding(@NonNull ConstraintLayout rootView_,
      @NonNull ConstraintLayout clBottomMenu, @NonNull AppCompatTextView fileName,
      @NonNull Guideline guideline, @NonNull AppCompatImageView ivDelete,
      @NonNull AppCompatImageView ivDownload, @NonNull AppCompatImageView ivPlay,
      @NonNull AppCompatImageView ivPreviewBack, @NonNull AppCompatImageView ivPreviewEdit,
      @NonNull ConstraintLayout layoutPlayControl, @NonNull AppCompatTextView previewTitle,
      @NonNull ConstraintLayout rootView, @NonNull SeekBar seekBar,
      @NonNull TextView tvCurrentTime, @NonNull AppCompatTextView tvTip,
      @NonNull TextView tvTotalTime, @NonNull ViewPager2 viewPager) {
    this.rootView_ = rootView_;
    this.clBottomMenu = clBottomMenu;
    this.fileName = fileName;
    this.guideline = guideline;
    this.ivDelete = ivDelete;
    this.ivDownload = ivDownload;
    this.ivPlay = ivPlay;
    this.ivPreviewBack = ivPreviewBack;
    this.ivPreviewEdit = ivPreviewEdit;
    this.layoutPlayControl = layoutPlayControl;
    this.previewTitle = previewTitle;
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTip = tvTip;
    this.tvTotalTime = tvTotalTime;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached.
   */
  @NonNull
  public static ActivityLocalMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding by hand below lets the inflater use parent for layout params while
    // still returning the layout's own root; with true, inflate would return the parent instead,
    // and bind would then look in the wrong tree.
    View root = inflater.inflate(R.layout.activity_local_media_preview, parent, false);
    // Attaching needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose descendants carry this layout's ids; the root itself must be a
   * ConstraintLayout or the casts below throw ClassCastException.
   */
  @NonNull
  public static ActivityLocalMediaPreviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Each step stores its id before the lookup, so on break id names the first view not found; if
    // iv_play is absent, id holds R.id.iv_play and the six lookups after it never run.
    missingId: {
      id = R.id.cl_bottom_menu;
      ConstraintLayout clBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenu == null) {
        break missingId;
      }

      id = R.id.fileName;
      AppCompatTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_play;
      AppCompatImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_preview_back;
      AppCompatImageView ivPreviewBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewBack == null) {
        break missingId;
      }

      id = R.id.iv_preview_edit;
      AppCompatImageView ivPreviewEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviewEdit == null) {
        break missingId;
      }

      id = R.id.layout_play_control;
      ConstraintLayout layoutPlayControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayControl == null) {
        break missingId;
      }

      id = R.id.preview_title;
      AppCompatTextView previewTitle = ViewBindings.findChildViewById(rootView, id);
      if (previewTitle == null) {
        break missingId;
      }

      // The root is not looked up by id because findChildViewById searches only beneath it; this
      // cast runs after ten successful lookups, so a wrong root type combined with an earlier
      // missing child reports the missing id instead.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast again for rootView_, giving both root fields the same object.
      return new ActivityLocalMediaPreviewBinding((ConstraintLayout) rootView, clBottomMenu,
          fileName, guideline, ivDelete, ivDownload, ivPlay, ivPreviewBack, ivPreviewEdit,
          layoutPlayControl, previewTitle, rootView2, seekBar, tvCurrentTime, tvTip, tvTotalTime,
          viewPager);
    }
    // getResourceName returns the full package:type/entry form, so the message carries the id's
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
