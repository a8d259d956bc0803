/*
 * Binds the views of the activity_camera_sdcard_info layout to typed final fields so callers skip
 * repeated lookups. Either inflate overload inflates the layout and hands the new root to bind,
 * which can also be called on a root inflated elsewhere. bind looks up each required child by id
 * in a fixed order, stops at the first one that is absent, and throws with that id's resource
 * name. Only when every lookup succeeds does it call the private constructor. The resulting object
 * holds references and keeps no other state.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * Holds one reference per required view of the layout, with a ConstraintLayout as root. Every
 * other field is a descendant found by id, except rootView, which is the root itself.
 */
public final class ActivityCameraSdcardInfoBinding implements ViewBinding {
  /**
   * Backs getRoot. bind passes the same root object here as it passes for the public rootView
   * field, so the two always refer to one view.
   */
  @NonNull
  private final ConstraintLayout rootView_;

  @NonNull
  public final AppCompatButton actionFormat;

  @NonNull
  public final View availableIndicator;

  @NonNull
  public final TextView availableTitle;

  @NonNull
  public final Group cardInfoGroup;

  @NonNull
  public final View cardView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final ConstraintLayout layoutBack;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar spaceProgressBar;

  @NonNull
  public final TextView totalTitle;

  @NonNull
  public final TextView tvAvailable;

  @NonNull
  public final TextView tvNoSdcard;

  @NonNull
  public final AppCompatTextView tvNotConnect;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvUsed;

  @NonNull
  public final View usedIndicator;

  @NonNull
  public final TextView usedTitle;

  /**
   * Private, so instances come only from bind. bind has already found each of these views, so no
   * argument reaches here as null.
   */
  private ActivityCameraSdcardInfoBinding(@NonNull ConstraintLayout rootView_,
      @NonNull AppCompatButton actionFormat, @NonNull View availableIndicator,
      @NonNull TextView availableTitle, @NonNull Group cardInfoGroup, @NonNull View cardView,
      @NonNull AppCompatImageView ivBack, @NonNull ConstraintLayout layoutBack,
      @NonNull ConstraintLayout rootView, @NonNull ProgressBar spaceProgressBar,
      @NonNull TextView totalTitle, @NonNull TextView tvAvailable, @NonNull TextView tvNoSdcard,
      @NonNull AppCompatTextView tvNotConnect, @NonNull TextView tvTotal, @NonNull TextView tvUsed,
      @NonNull View usedIndicator, @NonNull TextView usedTitle) {
    this.rootView_ = rootView_;
    this.actionFormat = actionFormat;
    this.availableIndicator = availableIndicator;
    this.availableTitle = availableTitle;
    this.cardInfoGroup = cardInfoGroup;
    this.cardView = cardView;
    this.ivBack = ivBack;
    this.layoutBack = layoutBack;
    this.rootView = rootView;
    this.spaceProgressBar = spaceProgressBar;
    this.totalTitle = totalTitle;
    this.tvAvailable = tvAvailable;
    this.tvNoSdcard = tvNoSdcard;
    this.tvNotConnect = tvNotConnect;
    this.tvTotal = tvTotal;
    this.tvUsed = tvUsed;
    this.usedIndicator = usedIndicator;
    this.usedTitle = usedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView_;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached to one.
   */
  @NonNull
  public static ActivityCameraSdcardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraSdcardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // while leaving the attaching to the next step.
    View root = inflater.inflate(R.layout.activity_camera_sdcard_info, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it directly
    // and a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraSdcardInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so after a break id holds the one that failed. When
    // several views are absent, the earliest in this order is reported: a layout lacking both
    // tv_total and tv_used throws naming tv_total.
    missingId: {
      id = R.id.action_format;
      AppCompatButton actionFormat = ViewBindings.findChildViewById(rootView, id);
      if (actionFormat == null) {
        break missingId;
      }

      id = R.id.available_indicator;
      View availableIndicator = ViewBindings.findChildViewById(rootView, id);
      if (availableIndicator == null) {
        break missingId;
      }

      id = R.id.available_title;
      TextView availableTitle = ViewBindings.findChildViewById(rootView, id);
      if (availableTitle == null) {
        break missingId;
      }

      id = R.id.card_info_group;
      Group cardInfoGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoGroup == null) {
        break missingId;
      }

      id = R.id.card_view;
      View cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_back;
      ConstraintLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      // The root itself fills the rootView field. If it is not a ConstraintLayout, this cast
      // throws ClassCastException, but only after the seven lookups above have succeeded.
      ConstraintLayout rootView1 = (ConstraintLayout) rootView;

      id = R.id.space_progress_bar;
      ProgressBar spaceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (spaceProgressBar == null) {
        break missingId;
      }

      id = R.id.total_title;
      TextView totalTitle = ViewBindings.findChildViewById(rootView, id);
      if (totalTitle == null) {
        break missingId;
      }

      id = R.id.tv_available;
      TextView tvAvailable = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailable == null) {
        break missingId;
      }

      id = R.id.tv_no_sdcard;
      TextView tvNoSdcard = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSdcard == null) {
        break missingId;
      }

      id = R.id.tv_not_connect;
      AppCompatTextView tvNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNotConnect == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_used;
      TextView tvUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvUsed == null) {
        break missingId;
      }

      id = R.id.used_indicator;
      View usedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (usedIndicator == null) {
        break missingId;
      }

      id = R.id.used_title;
      TextView usedTitle = ViewBindings.findChildViewById(rootView, id);
      if (usedTitle == null) {
        break missingId;
      }

      return new ActivityCameraSdcardInfoBinding((ConstraintLayout) rootView, actionFormat,
          availableIndicator, availableTitle, cardInfoGroup, cardView, ivBack, layoutBack,
          rootView1, spaceProgressBar, totalTitle, tvAvailable, tvNoSdcard, tvNotConnect, tvTotal,
          tvUsed, usedIndicator, usedTitle);
    }
    // Reached only through a break, so id is the missing view's id, and getResourceName turns it
    // into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
