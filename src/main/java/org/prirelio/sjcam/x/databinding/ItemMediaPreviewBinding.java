/*
 * Wraps the item_media_preview layout, either inflating it or taking an existing view, and
 * resolves its thumbnail image, player frame and video view by ID so callers can reach them as
 * typed final fields. Both inflate overloads end in bind, which either returns an instance with
 * every field set or throws, so no field is null once construction succeeds.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.MoxGeekImageView;

public final class ItemMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MoxGeekImageView ivThumbnailPreview;

  @NonNull
  public final FrameLayout layoutPlayer;

  @NonNull
  public final FrameLayout rlParent;

  @NonNull
  public final View vvVideo;

  private ItemMediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull MoxGeekImageView ivThumbnailPreview, @NonNull FrameLayout layoutPlayer,
      @NonNull FrameLayout rlParent, @NonNull View vvVideo) {
    this.rootView = rootView;
    this.ivThumbnailPreview = ivThumbnailPreview;
    this.layoutPlayer = layoutPlayer;
    this.rlParent = rlParent;
    this.vvVideo = vvVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so it can build layout params for the root
    // without adding it. The addView below attaches the root only when asked, and calling with
    // attachToParent true and a null parent fails on that call.
    View root = inflater.inflate(R.layout.item_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaPreviewBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so when a break leaves the block, the message below
    // names the first view that was not found.
    missingId: {
      id = R.id.iv_thumbnail_preview;
      MoxGeekImageView ivThumbnailPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnailPreview == null) {
        break missingId;
      }

      id = R.id.layout_player;
      FrameLayout layoutPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer == null) {
        break missingId;
      }

      // rlParent is the root itself, taken by cast rather than by lookup, because
      // findChildViewById only searches below the root. A root that is not a FrameLayout throws
      // ClassCastException here.
      FrameLayout rlParent = (FrameLayout) rootView;

      id = R.id.vv_video;
      View vvVideo = ViewBindings.findChildViewById(rootView, id);
      if (vvVideo == null) {
        break missingId;
      }

      return new ItemMediaPreviewBinding((FrameLayout) rootView, ivThumbnailPreview, layoutPlayer,
          rlParent, vvVideo);
    }
    // getResourceName turns the integer ID into a string of the form package:id/vv_video for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
