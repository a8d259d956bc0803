/*
 * Binds the camera file download row: three image views, a progress bar of type OvalHorizontalPb,
 * three text views and a plain bottom View, all under a LinearLayoutCompat root. Callers either
 * inflate the row, which then calls bind, or call bind on an existing row tree. bind tries the
 * eight ids in a fixed order and stops at the first one not found, reporting it by name in a
 * NullPointerException; otherwise every field is set and non-null. The fields are final, so a
 * binding always refers to the views it was built with.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.OvalHorizontalPb;

public final class ItemCameraFileDownloadBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivCheck;

  @NonNull
  public final AppCompatImageView ivDownloadStatus;

  @NonNull
  public final AppCompatImageView ivImg;

  /**
   * Typed as OvalHorizontalPb, so the view under layout_pb must be that class or the typed lookup
   * in bind fails with ClassCastException.
   */
  @NonNull
  public final OvalHorizontalPb layoutPb;

  @NonNull
  public final AppCompatTextView tvDownloadSize;

  @NonNull
  public final AppCompatTextView tvDownloadStatus;

  @NonNull
  public final AppCompatTextView tvFileName;

  /**
   * Typed as plain View, so any view class under vv_bottom is accepted.
   */
  @NonNull
  public final View vvBottom;

  private ItemCameraFileDownloadBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivCheck, @NonNull AppCompatImageView ivDownloadStatus,
      @NonNull AppCompatImageView ivImg, @NonNull OvalHorizontalPb layoutPb,
      @NonNull AppCompatTextView tvDownloadSize, @NonNull AppCompatTextView tvDownloadStatus,
      @NonNull AppCompatTextView tvFileName, @NonNull View vvBottom) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivDownloadStatus = ivDownloadStatus;
    this.ivImg = ivImg;
    this.layoutPb = layoutPb;
    this.tvDownloadSize = tvDownloadSize;
    this.tvDownloadStatus = tvDownloadStatus;
    this.tvFileName = tvFileName;
    this.vvBottom = vvBottom;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraFileDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the row unattached and without container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraFileDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes layout params here; attaching is done separately below and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_camera_file_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraFileDownloadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups decides which id the error names: with iv_img and tv_file_name both
      // absent, iv_img is reported because it is checked first.
      id = R.id.iv_check;
      AppCompatImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.iv_download_status;
      AppCompatImageView ivDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadStatus == null) {
        break missingId;
      }

      id = R.id.iv_img;
      AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.layout_pb;
      OvalHorizontalPb layoutPb = ViewBindings.findChildViewById(rootView, id);
      if (layoutPb == null) {
        break missingId;
      }

      id = R.id.tv_download_size;
      AppCompatTextView tvDownloadSize = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSize == null) {
        break missingId;
      }

      id = R.id.tv_download_status;
      AppCompatTextView tvDownloadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadStatus == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      AppCompatTextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.vv_bottom;
      View vvBottom = ViewBindings.findChildViewById(rootView, id);
      if (vvBottom == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayoutCompat.
      return new ItemCameraFileDownloadBinding((LinearLayoutCompat) rootView, ivCheck,
          ivDownloadStatus, ivImg, layoutPb, tvDownloadSize, tvDownloadStatus, tvFileName,
          vvBottom);
    }
    // The message uses the resource name, e.g. org.prirelio.sjcam.x:id/vv_bottom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
