/*
 * Inflates the dialog_custom_upgrade_firm layout and binds its three text views into final fields
 * under a ConstraintLayout root. The inflate overloads build the view tree and pass it to bind.
 * bind finds firm_content_tv, firm_line_tv and firm_shure_tv in that order and throws
 * NullPointerException naming the first one absent, so a constructed binding always holds every
 * view.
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

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_custom_upgrade_firm".
 */
public final class DialogCustomUpgradeFirmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with the ID "firm_content_tv". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView firmContentTv;

  /**
   * The view with the ID "firm_line_tv". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView firmLineTv;

  /**
   * The view with the ID "firm_shure_tv". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView firmShureTv;

  private DialogCustomUpgradeFirmBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView firmContentTv, @NonNull AppCompatTextView firmLineTv,
      @NonNull AppCompatTextView firmShureTv) {
    this.rootView = rootView;
    this.firmContentTv = firmContentTv;
    this.firmLineTv = firmLineTv;
    this.firmShureTv = firmShureTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomUpgradeFirmBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates without a parent, so the root gets no layout params from a
    // container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomUpgradeFirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_upgrade_firm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomUpgradeFirmBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // Lookups run in field order; if firm_line_tv is missing, id is left at that ID and
    // firm_shure_tv is never searched.
    missingId: {
      id = R.id.firm_content_tv;
      AppCompatTextView firmContentTv = ViewBindings.findChildViewById(rootView, id);
      if (firmContentTv == null) {
        break missingId;
      }

      id = R.id.firm_line_tv;
      AppCompatTextView firmLineTv = ViewBindings.findChildViewById(rootView, id);
      if (firmLineTv == null) {
        break missingId;
      }

      id = R.id.firm_shure_tv;
      AppCompatTextView firmShureTv = ViewBindings.findChildViewById(rootView, id);
      if (firmShureTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a root of another type throws ClassCastException
      // here even after all three children were found.
      return new DialogCustomUpgradeFirmBinding((ConstraintLayout) rootView, firmContentTv,
          firmLineTv, firmShureTv);
    }
    // This line is reached only when one lookup returned null; the message is built from the
    // resource name looked up from id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
