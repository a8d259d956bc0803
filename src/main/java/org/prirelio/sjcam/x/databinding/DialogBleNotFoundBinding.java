/*
 * Binds the dialog_ble_not_found layout, a LinearLayout root with a button, two image views and a
 * title text, to typed fields. Either inflate overload inflates the layout and passes its root to
 * bind. bind resolves four child ids in order and throws a NullPointerException naming the first
 * one missing. The root appears twice, through getRoot and as the public llParent field.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class DialogBleNotFoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnJump;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivImg;

  /**
   * Same object as rootView; set by a cast in bind, not by a lookup.
   */
  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances exist only after bind has found every required view.
   */
  private DialogBleNotFoundBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnJump,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivImg,
      @NonNull LinearLayout llParent, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnJump = btnJump;
    this.ivClose = ivClose;
    this.ivImg = ivImg;
    this.llParent = llParent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBleNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBleNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding by hand keeps root as the inflated LinearLayout; attaching needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_ble_not_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a LinearLayout; it is cast for llParent after three lookups and again when
   * constructing.
   */
  @NonNull
  public static DialogBleNotFoundBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.btn_jump;
      AppCompatButton btnJump = ViewBindings.findChildViewById(rootView, id);
      if (btnJump == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_img;
      AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      // The root is not found by id because findChildViewById searches only its descendants; a
      // missing iv_img breaks out before this cast, so the error names iv_img even if the root is
      // of another type.
      LinearLayout llParent = (LinearLayout) rootView;

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogBleNotFoundBinding((LinearLayout) rootView, btnJump, ivClose, ivImg,
          llParent, tvTitle);
    }
    // Converts the recorded id, for example R.id.tv_title when only the title is absent, into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
