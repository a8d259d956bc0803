/*
 * Binds layout_ble_connect_device_list: an image and three text views under a LinearLayoutCompat
 * root, which is also exposed as llLastConnectDevice. bind looks up the four children in order and
 * throws on the first one that is absent, so a returned instance has every field set.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class LayoutBleConnectDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivConnectDevice;

  @NonNull
  public final LinearLayoutCompat llLastConnectDevice;

  @NonNull
  public final AppCompatTextView tvConnect;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvTip;

  private LayoutBleConnectDeviceListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivConnectDevice,
      @NonNull LinearLayoutCompat llLastConnectDevice, @NonNull AppCompatTextView tvConnect,
      @NonNull AppCompatTextView tvDeviceName, @NonNull AppCompatTextView tvTip) {
    this.rootView = rootView;
    this.ivConnectDevice = ivConnectDevice;
    this.llLastConnectDevice = llLastConnectDevice;
    this.tvConnect = tvConnect;
    this.tvDeviceName = tvDeviceName;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBleConnectDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater ignores the root's XML layout params and the root stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBleConnectDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. Attachment happens below, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_ble_connect_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBleConnectDeviceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is updated before each search so that the error path after the block can name whichever
      // lookup broke out.
      id = R.id.iv_connect_device;
      AppCompatImageView ivConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectDevice == null) {
        break missingId;
      }

      // llLastConnectDevice is the root itself, taken by cast because the child search never
      // matches the root. It and getRoot() return the same object.
      LinearLayoutCompat llLastConnectDevice = (LinearLayoutCompat) rootView;

      id = R.id.tv_connect;
      AppCompatTextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      AppCompatTextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      AppCompatTextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new LayoutBleConnectDeviceListBinding((LinearLayoutCompat) rootView, ivConnectDevice,
          llLastConnectDevice, tvConnect, tvDeviceName, tvTip);
    }
    // getResourceName converts the failing ID into a package:type/entry string. It throws
    // Resources.NotFoundException instead if the root's resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
