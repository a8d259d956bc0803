package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_camera_connect".
 */
public final class DialogCameraConnectBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. llDialog refers to this same LinearLayout
   * object.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with the ID "btn_connect". Automatically cast to {@link AppCompatButton}.
   */
  @NonNull
  public final AppCompatButton btnConnect;

  /**
   * The view with the ID "iv_close". Automatically cast to {@link AppCompatImageView}.
   */
  @NonNull
  public final AppCompatImageView ivClose;

  /**
   * The view with the ID "layout_last". Refer to {@link LayoutBleConnectDeviceListBinding} for more information.
   */
  @NonNull
  public final LayoutBleConnectDeviceListBinding layoutLast;

  /**
   * The view with the ID "layout_pb". Automatically cast to {@link ProgressBar}.
   */
  @NonNull
  public final ProgressBar layoutPb;

  /**
   * The view with the ID "layout_player". Automatically cast to {@link VideoView}.
   */
  @NonNull
  public final VideoView layoutPlayer;

  /**
   * The view with the ID "ll_connect". Automatically cast to {@link LinearLayout}.
   */
  @NonNull
  public final LinearLayout llConnect;

  /**
   * The view with the ID "ll_device_find".
   */
  @NonNull
  public final LinearLayoutCompat llDeviceFind;

  /**
   * The root view of the layout.
   */
  @NonNull
  public final LinearLayout llDialog;

  /**
   * The view with the ID "ry_device_list". Automatically cast to {@link RecyclerView}.
   */
  @NonNull
  public final RecyclerView ryDeviceList;

  /**
   * The view with the ID "tv_ble_connect_tip". Automatically cast to {@link
   * AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvBleConnectTip;

  /**
   * The view with the ID "tv_camera_name". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvCameraName;

  /**
   * The view with the ID "tv_desc". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvDesc;

  /**
   * The view with the ID "tv_last_device_tip". Automatically cast to {@link
   * AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvLastDeviceTip;

  /**
   * The view with the ID "tv_other_device". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvOtherDevice;

  /**
   * The view with the ID "tv_title". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Private, so instances come only from bind, which has already found every view. That is why
   * each field can be non-null.
   */
  private DialogCameraConnectBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnConnect,
      @NonNull AppCompatImageView ivClose, @NonNull LayoutBleConnectDeviceListBinding layoutLast,
      @NonNull ProgressBar layoutPb, @NonNull VideoView layoutPlayer, @NonNull LinearLayout llConnect,
      @NonNull LinearLayoutCompat llDeviceFind, @NonNull LinearLayout llDialog,
      @NonNull RecyclerView ryDeviceList, @NonNull AppCompatTextView tvBleConnectTip,
      @NonNull AppCompatTextView tvCameraName, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvLastDeviceTip, @NonNull AppCompatTextView tvOtherDevice,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.ivClose = ivClose;
    this.layoutLast = layoutLast;
    this.layoutPb = layoutPb;
    this.layoutPlayer = layoutPlayer;
    this.llConnect = llConnect;
    this.llDeviceFind = llDeviceFind;
    this.llDialog = llDialog;
    this.ryDeviceList = ryDeviceList;
    this.tvBleConnectTip = tvBleConnectTip;
    this.tvCameraName = tvCameraName;
    this.tvDesc = tvDesc;
    this.tvLastDeviceTip = tvLastDeviceTip;
    this.tvOtherDevice = tvOtherDevice;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes are resolved for that parent type.
    // attachToRoot is false so the inflater returns the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.dialog_camera_connect, parent, false);
    if (attachToParent) {
      // Attaching is done here instead of by the inflater. attachToParent true with a null parent
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view in a fixed order and throws for the first one missing. rootView
   * must be a LinearLayout, or a cast throws ClassCastException.
   */
  @NonNull
  public static DialogCameraConnectBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // id always holds the ID just looked up, so after any break it names the missing view.
    missingId: {
      id = R.id.btn_connect;
      AppCompatButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.iv_close;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_last;
      View layoutLast = ViewBindings.findChildViewById(rootView, id);
      if (layoutLast == null) {
        break missingId;
      }
      // Nested binding. Its own bind can throw for a view missing inside layout_last, before the
      // later IDs here are checked.
      LayoutBleConnectDeviceListBinding binding_layoutLast = LayoutBleConnectDeviceListBinding.bind(layoutLast);

      id = R.id.layout_pb;
      ProgressBar layoutPb = ViewBindings.findChildViewById(rootView, id);
      if (layoutPb == null) {
        break missingId;
      }

      id = R.id.layout_player;
      VideoView layoutPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer == null) {
        break missingId;
      }

      id = R.id.ll_connect;
      LinearLayout llConnect = ViewBindings.findChildViewById(rootView, id);
      if (llConnect == null) {
        break missingId;
      }

      id = R.id.ll_device_find;
      LinearLayoutCompat llDeviceFind = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceFind == null) {
        break missingId;
      }

      // The root itself is the dialog container, so no lookup is done. A root that is not a
      // LinearLayout throws ClassCastException here, before ry_device_list and later IDs are
      // checked.
      LinearLayout llDialog = (LinearLayout) rootView;

      id = R.id.ry_device_list;
      RecyclerView ryDeviceList = ViewBindings.findChildViewById(rootView, id);
      if (ryDeviceList == null) {
        break missingId;
      }

      id = R.id.tv_ble_connect_tip;
      AppCompatTextView tvBleConnectTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBleConnectTip == null) {
        break missingId;
      }

      id = R.id.tv_camera_name;
      AppCompatTextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraName == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_last_device_tip;
      AppCompatTextView tvLastDeviceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLastDeviceTip == null) {
        break missingId;
      }

      id = R.id.tv_other_device;
      AppCompatTextView tvOtherDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherDevice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed. rootView and llDialog are passed as the
      // same object.
      return new DialogCameraConnectBinding((LinearLayout) rootView, btnConnect, ivClose,
          binding_layoutLast, layoutPb, layoutPlayer, llConnect, llDeviceFind, llDialog,
          ryDeviceList, tvBleConnectTip, tvCameraName, tvDesc, tvLastDeviceTip, tvOtherDevice,
          tvTitle);
    }
    // Reached only through a break. The numeric ID becomes its "package:type/entry" resource name,
    // so the message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails loudly here rather than yielding a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
