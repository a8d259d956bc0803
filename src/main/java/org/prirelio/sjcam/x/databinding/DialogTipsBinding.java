/*
 * Binds six child views of the dialog_tips layout, typed as framework TextView, CheckBox and View
 * rather than AppCompat classes, to final fields under a ConstraintLayout root. Inflate creates
 * the layout and passes its root to bind. Bind looks up each id in a fixed order and constructs
 * the binding only when all six are present. Otherwise it throws a NullPointerException with the
 * first missing id's resource name.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class DialogTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView actionConfirm;

  @NonNull
  public final View bottomLine;

  /**
   * Checked state lives in the CheckBox itself; the binding keeps no copy of it.
   */
  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView checkboxText;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView title;

  /**
   * Private, reached only through bind once all six views are non-null.
   */
  private DialogTipsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView actionConfirm,
      @NonNull View bottomLine, @NonNull CheckBox checkbox, @NonNull TextView checkboxText,
      @NonNull TextView content, @NonNull TextView title) {
    this.rootView = rootView;
    this.actionConfirm = actionConfirm;
    this.bottomLine = bottomLine;
    this.checkbox = checkbox;
    this.checkboxText = checkboxText;
    this.content = content;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns the layout root rather than parent; the
    // addView below attaches it on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTipsBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // These ids are camelCase names such as actionConfirm, which are separate resource constants
      // from snake_case ones such as action_confirm.
      id = R.id.actionConfirm;
      TextView actionConfirm = ViewBindings.findChildViewById(rootView, id);
      if (actionConfirm == null) {
        break missingId;
      }

      id = R.id.bottomLine;
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.checkbox;
      // The found view is assigned to CheckBox, so a view of another class under this id causes
      // ClassCastException rather than the missing-view exception.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.checkboxText;
      TextView checkboxText = ViewBindings.findChildViewById(rootView, id);
      if (checkboxText == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast of the root to ConstraintLayout; a root of a different class throws
      // ClassCastException.
      return new DialogTipsBinding((ConstraintLayout) rootView, actionConfirm, bottomLine, checkbox,
          checkboxText, content, title);
    }
    // Only the first missing id is reported; with content and title both absent, the message names
    // content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
