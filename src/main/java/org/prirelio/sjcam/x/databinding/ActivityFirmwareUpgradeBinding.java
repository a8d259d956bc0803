/*
 * Binds the activity_firmware_upgrade layout, whose root is a NestedScrollView, to one typed final
 * field per required view. These include buttons, two ConstraintLayout sections, a FrameLayout,
 * image views, a ProgressBar and a series of text views. Either inflate overload inflates the
 * layout and passes the root to bind, and bind can also take a root inflated elsewhere. bind looks
 * up each child by id, breaks out at the first absent one and throws with its resource name. It
 * constructs the binding only when every lookup succeeds, so no partly filled instance exists.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * Unlike the other fields, layoutScroll is not a descendant but the root itself, so it is the same
 * object getRoot returns.
 */
public final class ActivityFirmwareUpgradeBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object here and as layoutScroll.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnConnectCamera;

  @NonNull
  public final AppCompatButton btnDownload;

  @NonNull
  public final AppCompatButton btnUpgrade;

  @NonNull
  public final ConstraintLayout clCheck;

  @NonNull
  public final ConstraintLayout clDownloadUpgrade;

  @NonNull
  public final FrameLayout flPhoto;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final NestedScrollView layoutScroll;

  /**
   * Typed as AppCompatImageView, unlike progressbar below, which is the ProgressBar. The two are
   * distinct views found under different ids.
   */
  @NonNull
  public final AppCompatImageView progress;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView tvCurrentVersion;

  @NonNull
  public final AppCompatTextView tvDownloadPercent;

  @NonNull
  public final AppCompatTextView tvDownloadTotal;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvNewVersionContent;

  @NonNull
  public final AppCompatTextView tvNewVersionName;

  @NonNull
  public final AppCompatTextView tvNewVersionSize;

  @NonNull
  public final AppCompatTextView tvUpgradeNote;

  @NonNull
  public final AppCompatTextView tvVersion;

  /**
   * Private. bind calls it only after every lookup has succeeded, so each argument is a non-null
   * view of the inflated layout.
   */
  private ActivityFirmwareUpgradeBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnConnectCamera, @NonNull AppCompatButton btnDownload,
      @NonNull AppCompatButton btnUpgrade, @NonNull ConstraintLayout clCheck,
      @NonNull ConstraintLayout clDownloadUpgrade, @NonNull FrameLayout flPhoto,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivPhoto,
      @NonNull NestedScrollView layoutScroll, @NonNull AppCompatImageView progress,
      @NonNull ProgressBar progressbar, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView tvCurrentVersion, @NonNull AppCompatTextView tvDownloadPercent,
      @NonNull AppCompatTextView tvDownloadTotal, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvNewVersionContent, @NonNull AppCompatTextView tvNewVersionName,
      @NonNull AppCompatTextView tvNewVersionSize, @NonNull AppCompatTextView tvUpgradeNote,
      @NonNull AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.btnConnectCamera = btnConnectCamera;
    this.btnDownload = btnDownload;
    this.btnUpgrade = btnUpgrade;
    this.clCheck = clCheck;
    this.clDownloadUpgrade = clDownloadUpgrade;
    this.flPhoto = flPhoto;
    this.ivBack = ivBack;
    this.ivPhoto = ivPhoto;
    this.layoutScroll = layoutScroll;
    this.progress = progress;
    this.progressbar = progressbar;
    this.title = title;
    this.tvCurrentVersion = tvCurrentVersion;
    this.tvDownloadPercent = tvDownloadPercent;
    this.tvDownloadTotal = tvDownloadTotal;
    this.tvName = tvName;
    this.tvNewVersionContent = tvNewVersionContent;
    this.tvNewVersionName = tvNewVersionName;
    this.tvNewVersionSize = tvNewVersionSize;
    this.tvUpgradeNote = tvUpgradeNote;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching, so the root gets no layout params
   * from a container.
   */
  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and attaching is
    // done by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_firmware_upgrade, parent, false);
    // Requires a non-null parent when true, since addView on null throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast: the first of the twenty required child ids that is absent aborts the whole
   * binding, so no partly bound object is returned.
   */
  @NonNull
  public static ActivityFirmwareUpgradeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is overwritten just before each search, so after a break it names the failing view. If
    // btn_download and tv_version are both missing, btn_download is reported, since it is checked
    // second and tv_version last.
    missingId: {
      id = R.id.btn_connect_camera;
      AppCompatButton btnConnectCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectCamera == null) {
        break missingId;
      }

      id = R.id.btn_download;
      AppCompatButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_upgrade;
      AppCompatButton btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.cl_check;
      ConstraintLayout clCheck = ViewBindings.findChildViewById(rootView, id);
      if (clCheck == null) {
        break missingId;
      }

      id = R.id.cl_download_upgrade;
      ConstraintLayout clDownloadUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (clDownloadUpgrade == null) {
        break missingId;
      }

      id = R.id.fl_photo;
      FrameLayout flPhoto = ViewBindings.findChildViewById(rootView, id);
      if (flPhoto == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // The root needs no lookup. This cast throws ClassCastException if the root is not a
      // NestedScrollView, which surfaces only once the eight lookups above have passed.
      NestedScrollView layoutScroll = (NestedScrollView) rootView;

      id = R.id.progress;
      AppCompatImageView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Looked up separately from progress. The two ids are independent, so either can be missing
      // on its own, and each gets its own error message.
      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_current_version;
      AppCompatTextView tvCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentVersion == null) {
        break missingId;
      }

      id = R.id.tv_download_percent;
      AppCompatTextView tvDownloadPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadPercent == null) {
        break missingId;
      }

      id = R.id.tv_download_total;
      AppCompatTextView tvDownloadTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadTotal == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_new_version_content;
      AppCompatTextView tvNewVersionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionContent == null) {
        break missingId;
      }

      id = R.id.tv_new_version_name;
      AppCompatTextView tvNewVersionName = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionName == null) {
        break missingId;
      }

      id = R.id.tv_new_version_size;
      AppCompatTextView tvNewVersionSize = ViewBindings.findChildViewById(rootView, id);
      if (tvNewVersionSize == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_note;
      AppCompatTextView tvUpgradeNote = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeNote == null) {
        break missingId;
      }

      id = R.id.tv_version;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Casts the root a second time for the private root field; it is the same object already
      // held in layoutScroll.
      return new ActivityFirmwareUpgradeBinding((NestedScrollView) rootView, btnConnectCamera,
          btnDownload, btnUpgrade, clCheck, clDownloadUpgrade, flPhoto, ivBack, ivPhoto,
          layoutScroll, progress, progressbar, title, tvCurrentVersion, tvDownloadPercent,
          tvDownloadTotal, tvName, tvNewVersionContent, tvNewVersionName, tvNewVersionSize,
          tvUpgradeNote, tvVersion);
    }
    // Here id is always the last value assigned before a break, so getResourceName resolves a
    // layout id that is known to exist into the full name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
