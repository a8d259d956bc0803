/*
 * Binds the fragment_connect layout to typed fields so that fragment code reaches its connect
 * menus, tips, buttons and connected-state panels without lookups of its own. inflate builds the
 * tree and passes its root to bind. bind fetches every child by id in a fixed order, stops at the
 * first absent one, and otherwise passes all of them to the private constructor in that same
 * order. One field, flParent, is not looked up at all but is the root itself. Any missing view
 * makes bind throw a NullPointerException naming that view's resource.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;

import org.prirelio.sjcam.x.R;

public final class FragmentConnectBinding implements ViewBinding {
  /**
   * Same object as flParent; getRoot returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Held as an AppCompatTextView even though its name suggests a button. The view found under
   * btn_ble_connect only has to be assignable to this type.
   */
  @NonNull
  public final AppCompatTextView btnBleConnect;

  @NonNull
  public final AppCompatButton btnJump;

  @NonNull
  public final AppCompatButton btnToCameraControl;

  /**
   * Not a separate child view: bind sets it by casting the root, so it is always the same object
   * as getRoot().
   */
  @NonNull
  public final FrameLayout flParent;

  /**
   * The guidelines are bound like any other view, so a layout without them fails bind just as a
   * missing button would.
   */
  @NonNull
  public final Guideline guideline15;

  @NonNull
  public final Guideline guideline30;

  @NonNull
  public final AppCompatImageView ivBle;

  @NonNull
  public final AppCompatImageView ivCameraImg;

  @NonNull
  public final ConstraintLayout layoutBleConnect;

  /**
   * The four ShadowLayout fields come from the com.lihang library. bind only checks that a view of
   * that type exists under each id.
   */
  @NonNull
  public final ShadowLayout layoutBleConnectedMenu;

  @NonNull
  public final ConstraintLayout layoutCodeConnect;

  @NonNull
  public final ConstraintLayout layoutConnect;

  @NonNull
  public final ShadowLayout layoutConnectMenu;

  @NonNull
  public final LinearLayoutCompat layoutConnected;

  @NonNull
  public final ShadowLayout layoutConnectedBottom;

  @NonNull
  public final ShadowLayout layoutConnectedTop;

  @NonNull
  public final LinearLayoutCompat llBleConnectTip;

  @NonNull
  public final LinearLayoutCompat llConnectMenu;

  /**
   * Declared as a RelativeLayout despite the ll prefix; the type here, not the name, decides what
   * the lookup must find.
   */
  @NonNull
  public final RelativeLayout llFirstBleConnect;

  @NonNull
  public final AppCompatTextView tvBleConnectTip;

  @NonNull
  public final AppCompatTextView tvBleConnectTipStart;

  @NonNull
  public final AppCompatTextView tvBleTip1;

  @NonNull
  public final AppCompatTextView tvBleTip2;

  @NonNull
  public final AppCompatTextView tvBleTip3;

  @NonNull
  public final AppCompatTextView tvBleTip4;

  @NonNull
  public final AppCompatTextView tvBleTip5;

  @NonNull
  public final AppCompatTextView tvCameraName;

  @NonNull
  public final AppCompatTextView tvConnectTip;

  @NonNull
  public final AppCompatTextView tvConnectTip2;

  @NonNull
  public final AppCompatTextView tvTop;

  /**
   * The four vv fields are plain View, so their lookups accept any view type under these ids.
   */
  @NonNull
  public final View vvBle;

  @NonNull
  public final View vvBleConnected;

  @NonNull
  public final View vvCode;

  @NonNull
  public final View vvCodeConnected;

  /**
   * Private, so that instances come only from bind, which has already null-checked every argument.
   * The parameter order must stay in step with the new call at the end of bind, since many
   * arguments share a type and a swap would still compile.
   */
  private FragmentConnectBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView btnBleConnect, @NonNull AppCompatButton btnJump,
      @NonNull AppCompatButton btnToCameraControl, @NonNull FrameLayout flParent,
      @NonNull Guideline guideline15, @NonNull Guideline guideline30, @NonNull AppCompatImageView ivBle,
      @NonNull AppCompatImageView ivCameraImg, @NonNull ConstraintLayout layoutBleConnect,
      @NonNull ShadowLayout layoutBleConnectedMenu, @NonNull ConstraintLayout layoutCodeConnect,
      @NonNull ConstraintLayout layoutConnect, @NonNull ShadowLayout layoutConnectMenu,
      @NonNull LinearLayoutCompat layoutConnected, @NonNull ShadowLayout layoutConnectedBottom,
      @NonNull ShadowLayout layoutConnectedTop, @NonNull LinearLayoutCompat llBleConnectTip,
      @NonNull LinearLayoutCompat llConnectMenu, @NonNull RelativeLayout llFirstBleConnect,
      @NonNull AppCompatTextView tvBleConnectTip, @NonNull AppCompatTextView tvBleConnectTipStart,
      @NonNull AppCompatTextView tvBleTip1, @NonNull AppCompatTextView tvBleTip2,
      @NonNull AppCompatTextView tvBleTip3, @NonNull AppCompatTextView tvBleTip4,
      @NonNull AppCompatTextView tvBleTip5, @NonNull AppCompatTextView tvCameraName,
      @NonNull AppCompatTextView tvConnectTip, @NonNull AppCompatTextView tvConnectTip2,
      @NonNull AppCompatTextView tvTop, @NonNull View vvBle, @NonNull View vvBleConnected,
      @NonNull View vvCode, @NonNull View vvCodeConnected) {
    this.rootView = rootView;
    this.btnBleConnect = btnBleConnect;
    this.btnJump = btnJump;
    this.btnToCameraControl = btnToCameraControl;
    this.flParent = flParent;
    this.guideline15 = guideline15;
    this.guideline30 = guideline30;
    this.ivBle = ivBle;
    this.ivCameraImg = ivCameraImg;
    this.layoutBleConnect = layoutBleConnect;
    this.layoutBleConnectedMenu = layoutBleConnectedMenu;
    this.layoutCodeConnect = layoutCodeConnect;
    this.layoutConnect = layoutConnect;
    this.layoutConnectMenu = layoutConnectMenu;
    this.layoutConnected = layoutConnected;
    this.layoutConnectedBottom = layoutConnectedBottom;
    this.layoutConnectedTop = layoutConnectedTop;
    this.llBleConnectTip = llBleConnectTip;
    this.llConnectMenu = llConnectMenu;
    this.llFirstBleConnect = llFirstBleConnect;
    this.tvBleConnectTip = tvBleConnectTip;
    this.tvBleConnectTipStart = tvBleConnectTipStart;
    this.tvBleTip1 = tvBleTip1;
    this.tvBleTip2 = tvBleTip2;
    this.tvBleTip3 = tvBleTip3;
    this.tvBleTip4 = tvBleTip4;
    this.tvBleTip5 = tvBleTip5;
    this.tvCameraName = tvCameraName;
    this.tvConnectTip = tvConnectTip;
    this.tvConnectTip2 = tvConnectTip2;
    this.tvTop = tvTop;
    this.vvBle = vvBle;
    this.vvBleConnected = vvBleConnected;
    this.vvCode = vvCode;
    this.vvCodeConnected = vvCodeConnected;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so root is this layout's FrameLayout whatever
    // parent is given.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    // A null parent with attachToParent true fails at addView with a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. A break then carries the failed id to the message code
    // after the block.
    missingId: {
      id = R.id.btn_ble_connect;
      AppCompatTextView btnBleConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnBleConnect == null) {
        break missingId;
      }

      id = R.id.btn_jump;
      AppCompatButton btnJump = ViewBindings.findChildViewById(rootView, id);
      if (btnJump == null) {
        break missingId;
      }

      id = R.id.btn_to_camera_control;
      AppCompatButton btnToCameraControl = ViewBindings.findChildViewById(rootView, id);
      if (btnToCameraControl == null) {
        break missingId;
      }

      // This cast runs before any further lookup. A root that is not a FrameLayout throws
      // ClassCastException here, even if every child exists.
      FrameLayout flParent = (FrameLayout) rootView;

      // Lookups resume after flParent. The order here mirrors the constructor, so the first absent
      // view in this order is the one reported.
      id = R.id.guideline_15;
      Guideline guideline15 = ViewBindings.findChildViewById(rootView, id);
      if (guideline15 == null) {
        break missingId;
      }

      id = R.id.guideline_30;
      Guideline guideline30 = ViewBindings.findChildViewById(rootView, id);
      if (guideline30 == null) {
        break missingId;
      }

      id = R.id.iv_ble;
      AppCompatImageView ivBle = ViewBindings.findChildViewById(rootView, id);
      if (ivBle == null) {
        break missingId;
      }

      id = R.id.iv_camera_img;
      AppCompatImageView ivCameraImg = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraImg == null) {
        break missingId;
      }

      id = R.id.layout_ble_connect;
      ConstraintLayout layoutBleConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleConnect == null) {
        break missingId;
      }

      id = R.id.layout_ble_connected_menu;
      ShadowLayout layoutBleConnectedMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutBleConnectedMenu == null) {
        break missingId;
      }

      id = R.id.layout_code_connect;
      ConstraintLayout layoutCodeConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutCodeConnect == null) {
        break missingId;
      }

      id = R.id.layout_connect;
      ConstraintLayout layoutConnect = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnect == null) {
        break missingId;
      }

      id = R.id.layout_connect_menu;
      ShadowLayout layoutConnectMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectMenu == null) {
        break missingId;
      }

      id = R.id.layout_connected;
      LinearLayoutCompat layoutConnected = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnected == null) {
        break missingId;
      }

      id = R.id.layout_connected_bottom;
      ShadowLayout layoutConnectedBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectedBottom == null) {
        break missingId;
      }

      id = R.id.layout_connected_top;
      ShadowLayout layoutConnectedTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutConnectedTop == null) {
        break missingId;
      }

      id = R.id.ll_ble_connect_tip;
      LinearLayoutCompat llBleConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (llBleConnectTip == null) {
        break missingId;
      }

      id = R.id.ll_connect_menu;
      LinearLayoutCompat llConnectMenu = ViewBindings.findChildViewById(rootView, id);
      if (llConnectMenu == null) {
        break missingId;
      }

      id = R.id.ll_first_ble_connect;
      RelativeLayout llFirstBleConnect = ViewBindings.findChildViewById(rootView, id);
      if (llFirstBleConnect == null) {
        break missingId;
      }

      id = R.id.tv_ble_connect_tip;
      AppCompatTextView tvBleConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBleConnectTip == null) {
        break missingId;
      }

      id = R.id.tv_ble_connect_tip_start;
      AppCompatTextView tvBleConnectTipStart = ViewBindings.findChildViewById(rootView, id);
      if (tvBleConnectTipStart == null) {
        break missingId;
      }

      id = R.id.tv_ble_tip1;
      AppCompatTextView tvBleTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTip1 == null) {
        break missingId;
      }

      id = R.id.tv_ble_tip2;
      AppCompatTextView tvBleTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTip2 == null) {
        break missingId;
      }

      // Example: if tv_ble_tip3 and tv_top are both absent, the error names tv_ble_tip3, because
      // it is checked earlier and the block exits at once.
      id = R.id.tv_ble_tip3;
      AppCompatTextView tvBleTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTip3 == null) {
        break missingId;
      }

      id = R.id.tv_ble_tip4;
      AppCompatTextView tvBleTip4 = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTip4 == null) {
        break missingId;
      }

      id = R.id.tv_ble_tip5;
      AppCompatTextView tvBleTip5 = ViewBindings.findChildViewById(rootView, id);
      if (tvBleTip5 == null) {
        break missingId;
      }

      id = R.id.tv_camera_name;
      AppCompatTextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraName == null) {
        break missingId;
      }

      id = R.id.tv_connect_tip;
      AppCompatTextView tvConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip == null) {
        break missingId;
      }

      id = R.id.tv_connect_tip2;
      AppCompatTextView tvConnectTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTip2 == null) {
        break missingId;
      }

      id = R.id.tv_top;
      AppCompatTextView tvTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTop == null) {
        break missingId;
      }

      // Each view lookup below succeeds for any view class placed under its id, since the target
      // type is View.
      id = R.id.vv_ble;
      View vvBle = ViewBindings.findChildViewById(rootView, id);
      if (vvBle == null) {
        break missingId;
      }

      id = R.id.vv_ble_connected;
      View vvBleConnected = ViewBindings.findChildViewById(rootView, id);
      if (vvBleConnected == null) {
        break missingId;
      }

      id = R.id.vv_code;
      View vvCode = ViewBindings.findChildViewById(rootView, id);
      if (vvCode == null) {
        break missingId;
      }

      id = R.id.vv_code_connected;
      View vvCodeConnected = ViewBindings.findChildViewById(rootView, id);
      if (vvCodeConnected == null) {
        break missingId;
      }

      // The root is cast again here; it is the same object already stored as flParent, so both
      // fields refer to one view.
      return new FragmentConnectBinding((FrameLayout) rootView, btnBleConnect, btnJump,
          btnToCameraControl, flParent, guideline15, guideline30, ivBle, ivCameraImg, layoutBleConnect,
          layoutBleConnectedMenu, layoutCodeConnect, layoutConnect, layoutConnectMenu, layoutConnected,
          layoutConnectedBottom, layoutConnectedTop, llBleConnectTip, llConnectMenu, llFirstBleConnect,
          tvBleConnectTip, tvBleConnectTipStart, tvBleTip1, tvBleTip2, tvBleTip3, tvBleTip4, tvBleTip5,
          tvCameraName, tvConnectTip, tvConnectTip2, tvTop, vvBle, vvBleConnected, vvCode,
          vvCodeConnected);
    }
    // Runs only after a break, with id holding the lookup that returned null. The resource name
    // makes the message read package:id/name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
