/*
 * Wraps the settings screen layout so callers reach its image view and eight text views through
 * typed final fields instead of repeated lookups. A caller gets an instance either from inflate,
 * which builds the layout and then hands the new tree to bind, or from bind directly on a tree
 * that already exists. bind looks up each required child in a fixed order and builds the object
 * only when all of them are found, so every public field is non-null for the life of the instance.
 * getRoot returns the ConstraintLayout at the top of the tree.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

import org.prirelio.sjcam.x.R;

public final class FragmentSettingMainBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed through getRoot; its type is fixed by the cast in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView ivImage;

  @NonNull
  public final AppCompatTextView llFirmwareUpgrade;

  @NonNull
  public final AppCompatTextView llPrivacyPolicy;

  @NonNull
  public final AppCompatTextView llSaleSupport;

  @NonNull
  public final AppCompatTextView llUseHelp;

  @NonNull
  public final AppCompatTextView llUserPolicy;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvSh;

  @NonNull
  public final AppCompatTextView tvVersion;

  /**
   * Private, so instances come only from bind, which supplies a found, non-null view for every
   * argument.
   */
  private FragmentSettingMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView ivImage, @NonNull AppCompatTextView llFirmwareUpgrade,
      @NonNull AppCompatTextView llPrivacyPolicy, @NonNull AppCompatTextView llSaleSupport,
      @NonNull AppCompatTextView llUseHelp, @NonNull AppCompatTextView llUserPolicy,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvSh,
      @NonNull AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.llFirmwareUpgrade = llFirmwareUpgrade;
    this.llPrivacyPolicy = llPrivacyPolicy;
    this.llSaleSupport = llSaleSupport;
    this.llUseHelp = llUseHelp;
    this.llUserPolicy = llUserPolicy;
    this.tvName = tvName;
    this.tvSh = tvSh;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that container, while
    // false keeps it detached until the check below adds it.
    View root = inflater.inflate(R.layout.fragment_setting_main, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingMainBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in field order, so if both tv_name and tv_version are absent the error names
      // tv_name, the first failure reached.
      id = R.id.iv_image;
      ShapeableImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ll_firmware_upgrade;
      AppCompatTextView llFirmwareUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (llFirmwareUpgrade == null) {
        break missingId;
      }

      id = R.id.ll_privacy_policy;
      AppCompatTextView llPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.ll_sale_support;
      AppCompatTextView llSaleSupport = ViewBindings.findChildViewById(rootView, id);
      if (llSaleSupport == null) {
        break missingId;
      }

      id = R.id.ll_use_help;
      AppCompatTextView llUseHelp = ViewBindings.findChildViewById(rootView, id);
      if (llUseHelp == null) {
        break missingId;
      }

      id = R.id.ll_user_policy;
      AppCompatTextView llUserPolicy = ViewBindings.findChildViewById(rootView, id);
      if (llUserPolicy == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_sh;
      AppCompatTextView tvSh = ViewBindings.findChildViewById(rootView, id);
      if (tvSh == null) {
        break missingId;
      }

      id = R.id.tv_version;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here even though all children were found.
      return new FragmentSettingMainBinding((ConstraintLayout) rootView, ivImage,
          llFirmwareUpgrade, llPrivacyPolicy, llSaleSupport, llUseHelp, llUserPolicy, tvName, tvSh,
          tvVersion);
    }
    // Turns the numeric id into a readable name for the message, e.g.
    // org.prirelio.sjcam.x:id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
