/*
 * Binds the views of the dialog_firmware layout to typed final fields so callers reach them
 * without repeated findViewById calls. Either inflate overload creates the layout and hands its
 * root to bind. Bind looks up twelve child ids in a fixed order and builds the instance through
 * the private constructor only when every one is found. If any lookup returns null, bind throws a
 * NullPointerException naming the first missing id, so a returned binding never holds a null
 * field.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class DialogFirmwareBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to ConstraintLayout in bind; getRoot hands it out as the
   * view to display.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout bleBgRl;

  @NonNull
  public final LinearLayout btnConnectLayout;

  @NonNull
  public final AppCompatImageView fmIvBle;

  @NonNull
  public final AppCompatTextView fmTvConnectTip;

  @NonNull
  public final AppCompatTextView fmTvTop;

  @NonNull
  public final RelativeLayout qrcodBgRl;

  @NonNull
  public final RelativeLayout rlBlePView;

  @NonNull
  public final RelativeLayout rlQrcodView;

  @NonNull
  public final AppCompatTextView tvBleConnectTip;

  @NonNull
  public final AppCompatTextView tvQrcodConnectTip;

  @NonNull
  public final View vvBle;

  @NonNull
  public final View vvQrcod;

  /**
   * Private so instances come only from bind, after each of the twelve views has been located and
   * checked for null.
   */
  private DialogFirmwareBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout bleBgRl,
      @NonNull LinearLayout btnConnectLayout, @NonNull AppCompatImageView fmIvBle,
      @NonNull AppCompatTextView fmTvConnectTip, @NonNull AppCompatTextView fmTvTop,
      @NonNull RelativeLayout qrcodBgRl, @NonNull RelativeLayout rlBlePView,
      @NonNull RelativeLayout rlQrcodView, @NonNull AppCompatTextView tvBleConnectTip,
      @NonNull AppCompatTextView tvQrcodConnectTip, @NonNull View vvBle, @NonNull View vvQrcod) {
    this.rootView = rootView;
    this.bleBgRl = bleBgRl;
    this.btnConnectLayout = btnConnectLayout;
    this.fmIvBle = fmIvBle;
    this.fmTvConnectTip = fmTvConnectTip;
    this.fmTvTop = fmTvTop;
    this.qrcodBgRl = qrcodBgRl;
    this.rlBlePView = rlBlePView;
    this.rlQrcodView = rlQrcodView;
    this.tvBleConnectTip = tvBleConnectTip;
    this.tvQrcodConnectTip = tvQrcodConnectTip;
    this.vvBle = vvBle;
    this.vvQrcod = vvQrcod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and the caller
   * must add it somewhere itself.
   */
  @NonNull
  public static DialogFirmwareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFirmwareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false makes LayoutInflater return the layout's own root rather than parent,
    // while parent can still supply layout params; the explicit addView below then attaches it
    // when asked.
    View root = inflater.inflate(R.layout.dialog_firmware, parent, false);
    // Attaching calls addView on parent directly, so passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFirmwareBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    // Ids are checked in this order, so when several are missing the message names the earliest;
    // with fm_tv_top and vv_ble both absent, it reports fm_tv_top and never looks up vv_ble.
    missingId: {
      // findChildViewById searches the root's descendants and returns null when the id is absent;
      // assigning to a typed local casts the result, so a view of another class under this id
      // fails with ClassCastException rather than the missing-view exception.
      id = R.id.ble_bg_rl;
      RelativeLayout bleBgRl = ViewBindings.findChildViewById(rootView, id);
      if (bleBgRl == null) {
        break missingId;
      }

      id = R.id.btn_connect_layout;
      LinearLayout btnConnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectLayout == null) {
        break missingId;
      }

      id = R.id.fm_iv_ble;
      AppCompatImageView fmIvBle = ViewBindings.findChildViewById(rootView, id);
      if (fmIvBle == null) {
        break missingId;
      }

      id = R.id.fm_tv_connect_tip;
      AppCompatTextView fmTvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (fmTvConnectTip == null) {
        break missingId;
      }

      id = R.id.fm_tv_top;
      AppCompatTextView fmTvTop = ViewBindings.findChildViewById(rootView, id);
      if (fmTvTop == null) {
        break missingId;
      }

      id = R.id.qrcod_bg_rl;
      RelativeLayout qrcodBgRl = ViewBindings.findChildViewById(rootView, id);
      if (qrcodBgRl == null) {
        break missingId;
      }

      id = R.id.rl_ble_p_view;
      RelativeLayout rlBlePView = ViewBindings.findChildViewById(rootView, id);
      if (rlBlePView == null) {
        break missingId;
      }

      id = R.id.rl_qrcod_view;
      RelativeLayout rlQrcodView = ViewBindings.findChildViewById(rootView, id);
      if (rlQrcodView == null) {
        break missingId;
      }

      id = R.id.tv_ble_connect_tip;
      AppCompatTextView tvBleConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBleConnectTip == null) {
        break missingId;
      }

      id = R.id.tv_qrcod_connect_tip;
      AppCompatTextView tvQrcodConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQrcodConnectTip == null) {
        break missingId;
      }

      id = R.id.vv_ble;
      View vvBle = ViewBindings.findChildViewById(rootView, id);
      if (vvBle == null) {
        break missingId;
      }

      id = R.id.vv_qrcod;
      View vvQrcod = ViewBindings.findChildViewById(rootView, id);
      if (vvQrcod == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // view passed to bind is not a ConstraintLayout.
      return new DialogFirmwareBinding((ConstraintLayout) rootView, bleBgRl, btnConnectLayout,
          fmIvBle, fmTvConnectTip, fmTvTop, qrcodBgRl, rlBlePView, rlQrcodView, tvBleConnectTip,
          tvQrcodConnectTip, vvBle, vvQrcod);
    }
    // Turns the numeric id into its package:type/entry name, so a missing ble_bg_rl shows up as a
    // name ending in id/ble_bg_rl instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, not a resource exception, so code that wants to catch
    // a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
