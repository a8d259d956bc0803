/*
 * Binds the views of the item_media_preview2 layout to typed fields so callers reach them without
 * repeated lookups. inflate builds the view tree and hands its root to bind, which looks up each
 * required child by ID, stops at the first one absent, and otherwise builds an immutable holder.
 * The layout root is exposed both through getRoot and as rlParent.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.MoxGeekImageView;

public final class ItemMediaPreview2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final MoxGeekImageView ivThumbnailPreview;

  /**
   * A ConstraintLayout Group applies visibility to all the views it references at once, so the
   * player controls can be shown or hidden together.
   */
  @NonNull
  public final Group layoutPlayerControl;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds the same object as rootView, because bind casts the root instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout rlParent;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  private ItemMediaPreview2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivPlay, @NonNull MoxGeekImageView ivThumbnailPreview,
      @NonNull Group layoutPlayerControl, @NonNull ProgressBar progressBar,
      @NonNull ConstraintLayout rlParent, @NonNull SeekBar seekBar, @NonNull TextView tvCurrentTime,
      @NonNull TextView tvTotalTime) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.ivThumbnailPreview = ivThumbnailPreview;
    this.layoutPlayerControl = layoutPlayerControl;
    this.progressBar = progressBar;
    this.rlParent = rlParent;
    this.seekBar = seekBar;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPreview2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params generated from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPreview2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches by hand. A parent is still passed so its layout params
    // apply to the root. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_media_preview2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPreview2Binding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the ID of the missing view.
    int id;
    missingId: {
      id = R.id.iv_play;
      AppCompatImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail_preview;
      MoxGeekImageView ivThumbnailPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailPreview == null) {
        break missingId;
      }

      id = R.id.layout_player_control;
      Group layoutPlayerControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayerControl == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException before
      // any later lookup runs.
      ConstraintLayout rlParent = (ConstraintLayout) rootView;

      // Lookups run in a fixed order, so if several views are absent the error names only the
      // first one checked.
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

      id = R.id.tv_total_time;
      TextView tvTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalTime == null) {
        break missingId;
      }

      // rootView fills both the root and rlParent slots.
      return new ItemMediaPreview2Binding((ConstraintLayout) rootView, ivPlay, ivThumbnailPreview,
          layoutPlayerControl, progressBar, rlParent, seekBar, tvCurrentTime, tvTotalTime);
    }
    // Converts the numeric ID into its readable resource name so the exception says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
