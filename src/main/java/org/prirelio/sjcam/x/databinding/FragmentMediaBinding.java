/*
 * Binds the fragment_media layout to typed, final references to its views, so callers reach each
 * view without looking it up again. Both inflate methods produce a root and hand it to bind, which
 * a caller may also use directly on a root inflated elsewhere. bind resolves one required view per
 * public field, except plTop, in a fixed order. It then either builds the binding or throws at the
 * first id missing from the tree.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.NonSwipeableViewPager;

/**
 * Holds the root of a fragment_media layout and its named child views; instances come only from
 * bind, because the constructor is private.
 */
@SuppressWarnings("ALL")
public final class FragmentMediaBinding implements ViewBinding {
  /**
   * The same object as plTop, since bind fills both from the root view passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBottomMenu;

  @NonNull
  public final ConstraintLayout clNormal;

  @NonNull
  public final ConstraintLayout clSelect;

  @NonNull
  public final Guideline guideline;

  /**
   * MagicIndicator comes from an external library; bind checks it like any other view, by id and
   * by the class this field declares.
   */
  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final AppCompatImageView ivCalendar;

  @NonNull
  public final AppCompatImageView ivDelete;

  /**
   * Declared as plain View although its siblings are image views, so any view class with id iv_dot
   * passes the lookup.
   */
  @NonNull
  public final View ivDot;

  @NonNull
  public final AppCompatImageView ivDownload;

  @NonNull
  public final AppCompatImageView ivDownloadDot;

  @NonNull
  public final AppCompatImageView ivDownloadlist;

  @NonNull
  public final AppCompatImageView ivFullSelect;

  /**
   * The only field not found by id: bind casts the root itself into it, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout plTop;

  @NonNull
  public final AppCompatTextView tvCameraFile;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDownloaded;

  @NonNull
  public final AppCompatTextView tvFullSelect;

  @NonNull
  public final AppCompatTextView tvHasDownload;

  @NonNull
  public final AppCompatTextView tvSelectPhoto;

  /**
   * Typed to the project's NonSwipeableViewPager, so the view with id viewPager must be of that
   * class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * Stores the views bind has already found and checked; it does no lookups of its own.
   */
  private FragmentMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBottomMenu, @NonNull ConstraintLayout clNormal,
      @NonNull ConstraintLayout clSelect, @NonNull Guideline guideline,
      @NonNull MagicIndicator indicator, @NonNull AppCompatImageView ivCalendar,
      @NonNull AppCompatImageView ivDelete, @NonNull View ivDot,
      @NonNull AppCompatImageView ivDownload, @NonNull AppCompatImageView ivDownloadDot,
      @NonNull AppCompatImageView ivDownloadlist, @NonNull AppCompatImageView ivFullSelect,
      @NonNull ConstraintLayout plTop, @NonNull AppCompatTextView tvCameraFile,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvDownloaded,
      @NonNull AppCompatTextView tvFullSelect, @NonNull AppCompatTextView tvHasDownload,
      @NonNull AppCompatTextView tvSelectPhoto, @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.clBottomMenu = clBottomMenu;
    this.clNormal = clNormal;
    this.clSelect = clSelect;
    this.guideline = guideline;
    this.indicator = indicator;
    this.ivCalendar = ivCalendar;
    this.ivDelete = ivDelete;
    this.ivDot = ivDot;
    this.ivDownload = ivDownload;
    this.ivDownloadDot = ivDownloadDot;
    this.ivDownloadlist = ivDownloadlist;
    this.ivFullSelect = ivFullSelect;
    this.plTop = plTop;
    this.tvCameraFile = tvCameraFile;
    this.tvCancel = tvCancel;
    this.tvDownloaded = tvDownloaded;
    this.tvFullSelect = tvFullSelect;
    this.tvHasDownload = tvHasDownload;
    this.tvSelectPhoto = tvSelectPhoto;
    this.viewPager = viewPager;
  }

  /**
   * Returns the ConstraintLayout bind received, the same one on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent with no attaching, so the root gets no layout parameters from a container
   * and stays detached.
   */
  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only shapes the root's layout
    // parameters; the attach is handled just below.
    View root = inflater.inflate(R.layout.fragment_media, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException;
    // the root is added before bind, so it stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMediaBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks out of this block, carrying its id to the error path
    // after it; a full pass returns from inside.
    missingId: {
      id = R.id.cl_bottom_menu;
      ConstraintLayout clBottomMenu = ViewBindings.findChildViewById(rootView, id);
      if (clBottomMenu == null) {
        break missingId;
      }

      id = R.id.cl_normal;
      ConstraintLayout clNormal = ViewBindings.findChildViewById(rootView, id);
      if (clNormal == null) {
        break missingId;
      }

      id = R.id.cl_select;
      ConstraintLayout clSelect = ViewBindings.findChildViewById(rootView, id);
      if (clSelect == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.indicator;
      // The assignment casts the library's generic result, so a view of the wrong class throws
      // ClassCastException here rather than being treated as missing.
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      AppCompatImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_dot;
      View ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.iv_download;
      AppCompatImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.iv_download_dot;
      AppCompatImageView ivDownloadDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadDot == null) {
        break missingId;
      }

      id = R.id.iv_downloadlist;
      AppCompatImageView ivDownloadlist = ViewBindings.findChildViewById(rootView, id);
      if (ivDownloadlist == null) {
        break missingId;
      }

      id = R.id.iv_full_select;
      AppCompatImageView ivFullSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivFullSelect == null) {
        break missingId;
      }

      // No lookup and no change to id; a root that is not a ConstraintLayout fails this cast with
      // ClassCastException.
      ConstraintLayout plTop = (ConstraintLayout) rootView;

      id = R.id.tv_camera_file;
      AppCompatTextView tvCameraFile = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraFile == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_downloaded;
      AppCompatTextView tvDownloaded = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloaded == null) {
        break missingId;
      }

      id = R.id.tv_full_select;
      AppCompatTextView tvFullSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvFullSelect == null) {
        break missingId;
      }

      id = R.id.tv_has_download;
      AppCompatTextView tvHasDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvHasDownload == null) {
        break missingId;
      }

      id = R.id.tv_select_photo;
      AppCompatTextView tvSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectPhoto == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded; root and plTop are the same object under two
      // names.
      return new FragmentMediaBinding((ConstraintLayout) rootView, clBottomMenu, clNormal, clSelect,
          guideline, indicator, ivCalendar, ivDelete, ivDot, ivDownload, ivDownloadDot,
          ivDownloadlist, ivFullSelect, plTop, tvCameraFile, tvCancel, tvDownloaded, tvFullSelect,
          tvHasDownload, tvSelectPhoto, viewPager);
    }
    // Lookups stop at the first null, so id names exactly the view that failed, for example
    // R.id.tv_cancel if that view were absent.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so a missing view fails binding at once rather than
    // surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
