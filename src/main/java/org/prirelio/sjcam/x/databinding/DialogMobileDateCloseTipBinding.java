/*
 * Binds the dialog_mobile_date_close_tip layout, a LinearLayout root, to seven final view fields.
 * Inflate creates the layout and passes its root to bind. Bind looks up six children by id in a
 * fixed order, takes llParent from the root itself, and builds the binding only when nothing is
 * missing. A missing child makes bind throw a NullPointerException carrying that child's resource
 * name.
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

public final class DialogMobileDateCloseTipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnJump;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivImg;

  /**
   * Same object as rootView; both refer to the layout root, so changes through either affect one
   * view.
   */
  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final AppCompatTextView tvTip1;

  @NonNull
  public final AppCompatTextView tvTip2;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private; only bind calls it, passing the root both as rootView and as llParent.
   */
  private DialogMobileDateCloseTipBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnJump, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivImg, @NonNull LinearLayout llParent,
      @NonNull AppCompatTextView tvTip1, @NonNull AppCompatTextView tvTip2,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnJump = btnJump;
    this.ivClose = ivClose;
    this.ivImg = ivImg;
    this.llParent = llParent;
    this.tvTip1 = tvTip1;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMobileDateCloseTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMobileDateCloseTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's root instead of parent; the addView
    // below attaches it only on request and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_mobile_date_close_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMobileDateCloseTipBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // The order of these checks fixes which id the error names: if btn_jump is present but
      // iv_close and tv_title are absent, the message names iv_close.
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

      // Taken by cast rather than lookup because findChildViewById searches only below the root;
      // this step cannot break out, and a root of another class throws ClassCastException.
      LinearLayout llParent = (LinearLayout) rootView;

      id = R.id.tv_tip1;
      AppCompatTextView tvTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip1 == null) {
        break missingId;
      }

      id = R.id.tv_tip2;
      AppCompatTextView tvTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTip2 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // llParent and the first argument are the same LinearLayout, so getRoot and llParent return
      // one view.
      return new DialogMobileDateCloseTipBinding((LinearLayout) rootView, btnJump, ivClose, ivImg,
          llParent, tvTip1, tvTip2, tvTitle);
    }
    // Reached only through a break, with id holding the first missing view; e.g. R.id.tv_tip2 when
    // tv_tip1 was found but tv_tip2 was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
