/*
 * Binds the fragment_live layout to typed, final references to its views, so callers reach each
 * view without looking it up again. A caller either inflates the layout through one of the two
 * inflate methods, which pass the new root to bind, or passes an already inflated root straight to
 * bind. bind resolves one required view per public field, except layoutParent, in a fixed order.
 * It then either builds the binding from those views plus the root, or throws at the first id that
 * has no match. A returned binding therefore never holds a null field.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.CommonShadowLayout;

/**
 * Holds the root of an inflated fragment_live layout and one public final reference per named view
 * inside it; instances come only from bind, because the constructor is private.
 */
@SuppressWarnings("ALL")
public final class FragmentLiveBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as layoutParent, since bind
   * fills both from the one root view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnNext;

  @NonNull
  public final LinearLayoutCompat clAgain;

  @NonNull
  public final RelativeLayout clQrcode;

  @NonNull
  public final RelativeLayout clWifi;

  @NonNull
  public final AppCompatEditText etPassword;

  @NonNull
  public final AppCompatEditText etValue;

  @NonNull
  public final FrameLayout flMenu;

  @NonNull
  public final FrameLayout fram;

  @NonNull
  public final Guideline guideline13;

  @NonNull
  public final AppCompatImageView ivAgain;

  @NonNull
  public final AppCompatImageView ivLiveStep;

  @NonNull
  public final AppCompatImageView ivPassword;

  @NonNull
  public final AppCompatImageView ivQrcode;

  @NonNull
  public final AppCompatImageView ivRightArrow;

  @NonNull
  public final AppCompatImageView ivRightPassword;

  @NonNull
  public final AppCompatImageView ivWifi;

  @NonNull
  public final CommonShadowLayout layoutContentMenu;

  /**
   * Not found by id: bind fills it by casting the root itself, so this field and getRoot return
   * the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final View liveLine;

  @NonNull
  public final RelativeLayout llNetName;

  @NonNull
  public final RelativeLayout llNetPassword;

  @NonNull
  public final RelativeLayout rlQrcode;

  @NonNull
  public final AppCompatTextView tvChangeNet;

  @NonNull
  public final AppCompatTextView tvLiveTitle;

  @NonNull
  public final AppCompatTextView tvRedo;

  @NonNull
  public final AppCompatTextView tvStepNoteSubTitle;

  @NonNull
  public final AppCompatTextView tvStepNoteTitle;

  @NonNull
  public final AppCompatTextView tvSubTitle;

  /**
   * Declared as AppCompatEditText, so the view with id tv_wifi must be an editable text view in
   * the layout, or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatEditText tvWifi;

  /**
   * Typed as plain View, like vvStep2, vvStep3 and liveLine, so any view class carrying the
   * matching id is accepted; only its absence makes bind fail.
   */
  @NonNull
  public final View vvStep1;

  @NonNull
  public final View vvStep2;

  @NonNull
  public final View vvStep3;

  /**
   * Only stores its arguments; presence and type are checked in bind before this runs, which is
   * why every parameter can be marked non-null.
   */
  private FragmentLiveBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnNext,
      @NonNull LinearLayoutCompat clAgain, @NonNull RelativeLayout clQrcode,
      @NonNull RelativeLayout clWifi, @NonNull AppCompatEditText etPassword,
      @NonNull AppCompatEditText etValue, @NonNull FrameLayout flMenu, @NonNull FrameLayout fram,
      @NonNull Guideline guideline13, @NonNull AppCompatImageView ivAgain,
      @NonNull AppCompatImageView ivLiveStep, @NonNull AppCompatImageView ivPassword,
      @NonNull AppCompatImageView ivQrcode, @NonNull AppCompatImageView ivRightArrow,
      @NonNull AppCompatImageView ivRightPassword, @NonNull AppCompatImageView ivWifi,
      @NonNull CommonShadowLayout layoutContentMenu, @NonNull ConstraintLayout layoutParent,
      @NonNull View liveLine, @NonNull RelativeLayout llNetName, @NonNull RelativeLayout llNetPassword,
      @NonNull RelativeLayout rlQrcode, @NonNull AppCompatTextView tvChangeNet,
      @NonNull AppCompatTextView tvLiveTitle, @NonNull AppCompatTextView tvRedo,
      @NonNull AppCompatTextView tvStepNoteSubTitle, @NonNull AppCompatTextView tvStepNoteTitle,
      @NonNull AppCompatTextView tvSubTitle, @NonNull AppCompatEditText tvWifi, @NonNull View vvStep1,
      @NonNull View vvStep2, @NonNull View vvStep3) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.clAgain = clAgain;
    this.clQrcode = clQrcode;
    this.clWifi = clWifi;
    this.etPassword = etPassword;
    this.etValue = etValue;
    this.flMenu = flMenu;
    this.fram = fram;
    this.guideline13 = guideline13;
    this.ivAgain = ivAgain;
    this.ivLiveStep = ivLiveStep;
    this.ivPassword = ivPassword;
    this.ivQrcode = ivQrcode;
    this.ivRightArrow = ivRightArrow;
    this.ivRightPassword = ivRightPassword;
    this.ivWifi = ivWifi;
    this.layoutContentMenu = layoutContentMenu;
    this.layoutParent = layoutParent;
    this.liveLine = liveLine;
    this.llNetName = llNetName;
    this.llNetPassword = llNetPassword;
    this.rlQrcode = rlQrcode;
    this.tvChangeNet = tvChangeNet;
    this.tvLiveTitle = tvLiveTitle;
    this.tvRedo = tvRedo;
    this.tvStepNoteSubTitle = tvStepNoteSubTitle;
    this.tvStepNoteTitle = tvStepNoteTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvWifi = tvWifi;
    this.vvStep1 = vvStep1;
    this.vvStep2 = vvStep2;
    this.vvStep3 = vvStep3;
  }

  /**
   * Returns the view bind received, cast to ConstraintLayout, and the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters from the XML have no container to
   * resolve against, and the root is left unattached for the caller to add.
   */
  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so a non-null parent only supplies layout parameters for
    // the root; any attaching is done below by this method.
    View root = inflater.inflate(R.layout.fragment_live, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException; because the add comes before bind, a missing child view still leaves
    // the root attached to parent when bind's exception propagates.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a ConstraintLayout holding a view of the right class for
   * every required id. For example, if the layout lacked iv_wifi, lookups would succeed through
   * iv_right_password, then break out with id holding R.id.iv_wifi, and the message would name
   * that id.
   */
  @NonNull
  public static FragmentLiveBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The labeled block gives every lookup one shared exit: a full pass returns from inside it, so
    // the code after the block runs only when some lookup came back null.
    missingId: {
      id = R.id.btn_next;
      // findChildViewById returns null when no descendant has the id; its generic return type
      // makes this assignment a cast, so a view of another class throws ClassCastException instead
      // of reaching the null check.
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.cl_again;
      LinearLayoutCompat clAgain = ViewBindings.findChildViewById(rootView, id);
      if (clAgain == null) {
        break missingId;
      }

      id = R.id.cl_qrcode;
      RelativeLayout clQrcode = ViewBindings.findChildViewById(rootView, id);
      if (clQrcode == null) {
        break missingId;
      }

      id = R.id.cl_wifi;
      RelativeLayout clWifi = ViewBindings.findChildViewById(rootView, id);
      if (clWifi == null) {
        break missingId;
      }

      id = R.id.et_password;
      AppCompatEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_value;
      AppCompatEditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.fl_menu;
      FrameLayout flMenu = ViewBindings.findChildViewById(rootView, id);
      if (flMenu == null) {
        break missingId;
      }

      id = R.id.fram;
      FrameLayout fram = ViewBindings.findChildViewById(rootView, id);
      if (fram == null) {
        break missingId;
      }

      id = R.id.guideline_13;
      Guideline guideline13 = ViewBindings.findChildViewById(rootView, id);
      if (guideline13 == null) {
        break missingId;
      }

      id = R.id.iv_again;
      AppCompatImageView ivAgain = ViewBindings.findChildViewById(rootView, id);
      if (ivAgain == null) {
        break missingId;
      }

      id = R.id.iv_live_step;
      AppCompatImageView ivLiveStep = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveStep == null) {
        break missingId;
      }

      id = R.id.iv_password;
      AppCompatImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.iv_qrcode;
      AppCompatImageView ivQrcode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrcode == null) {
        break missingId;
      }

      id = R.id.iv_right_arrow;
      AppCompatImageView ivRightArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRightArrow == null) {
        break missingId;
      }

      id = R.id.iv_right_password;
      AppCompatImageView ivRightPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivRightPassword == null) {
        break missingId;
      }

      id = R.id.iv_wifi;
      AppCompatImageView ivWifi = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi == null) {
        break missingId;
      }

      id = R.id.layout_content_menu;
      CommonShadowLayout layoutContentMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentMenu == null) {
        break missingId;
      }

      // The root needs no lookup, so id is left unchanged; if rootView is not a ConstraintLayout,
      // this cast throws ClassCastException after the lookups above have already run.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.live_line;
      View liveLine = ViewBindings.findChildViewById(rootView, id);
      if (liveLine == null) {
        break missingId;
      }

      id = R.id.ll_net_name;
      RelativeLayout llNetName = ViewBindings.findChildViewById(rootView, id);
      if (llNetName == null) {
        break missingId;
      }

      id = R.id.ll_net_password;
      RelativeLayout llNetPassword = ViewBindings.findChildViewById(rootView, id);
      if (llNetPassword == null) {
        break missingId;
      }

      id = R.id.rl_qrcode;
      RelativeLayout rlQrcode = ViewBindings.findChildViewById(rootView, id);
      if (rlQrcode == null) {
        break missingId;
      }

      id = R.id.tv_change_net;
      AppCompatTextView tvChangeNet = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeNet == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      AppCompatTextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_redo;
      AppCompatTextView tvRedo = ViewBindings.findChildViewById(rootView, id);
      if (tvRedo == null) {
        break missingId;
      }

      id = R.id.tv_step_note_sub_title;
      AppCompatTextView tvStepNoteSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNoteSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_step_note_title;
      AppCompatTextView tvStepNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepNoteTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      AppCompatTextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_wifi;
      AppCompatEditText tvWifi = ViewBindings.findChildViewById(rootView, id);
      if (tvWifi == null) {
        break missingId;
      }

      id = R.id.vv_step1;
      View vvStep1 = ViewBindings.findChildViewById(rootView, id);
      if (vvStep1 == null) {
        break missingId;
      }

      id = R.id.vv_step2;
      View vvStep2 = ViewBindings.findChildViewById(rootView, id);
      if (vvStep2 == null) {
        break missingId;
      }

      id = R.id.vv_step3;
      View vvStep3 = ViewBindings.findChildViewById(rootView, id);
      if (vvStep3 == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast again for the private
      // rootView field, so rootView and layoutParent hold one object.
      return new FragmentLiveBinding((ConstraintLayout) rootView, btnNext, clAgain, clQrcode, clWifi,
          etPassword, etValue, flMenu, fram, guideline13, ivAgain, ivLiveStep, ivPassword, ivQrcode,
          ivRightArrow, ivRightPassword, ivWifi, layoutContentMenu, layoutParent, liveLine, llNetName,
          llNetPassword, rlQrcode, tvChangeNet, tvLiveTitle, tvRedo, tvStepNoteSubTitle,
          tvStepNoteTitle, tvSubTitle, tvWifi, vvStep1, vvStep2, vvStep3);
    }
    // id still holds the id that failed, because lookups stop at the first null; getResourceName
    // turns it into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports the missing view as an unchecked failure, so no caller ever
    // receives a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
