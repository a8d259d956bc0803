/*
 * Binds the Bluetooth device list row layout, whose root is a LinearLayoutCompat, to typed fields
 * for its icon and three text views. inflate builds the row and passes it to bind, which finds
 * each child and throws if any is absent, so a returned object never has a null field.
 * llLastConnectDevice is not looked up: bind reuses the root itself, so that field and getRoot
 * return the same object.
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

public final class ItemBleConnectDeviceListBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivConnectDevice;

  /**
   * Holds the same object as rootView, set by bind from the root rather than found among the
   * children.
   */
  @NonNull
  public final LinearLayoutCompat llLastConnectDevice;

  @NonNull
  public final AppCompatTextView tvConnect;

  @NonNull
  public final AppCompatTextView tvDeviceName;

  @NonNull
  public final AppCompatTextView tvTip;

  private ItemBleConnectDeviceListBinding(@NonNull LinearLayoutCompat rootView,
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
  public static ItemBleConnectDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleConnectDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the row layout params for that container without attaching
    // it; the attach, if asked for, happens just below.
    View root = inflater.inflate(R.layout.item_ble_connect_device_list, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleConnectDeviceListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_connect_device;
      AppCompatImageView ivConnectDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectDevice == null) {
        break missingId;
      }

      // Taken from the root by a cast instead of a lookup, so no missing-view check applies to it;
      // a root of another type throws ClassCastException.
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

      // The root goes in twice, once as rootView and once as llLastConnectDevice.
      return new ItemBleConnectDeviceListBinding((LinearLayoutCompat) rootView, ivConnectDevice,
          llLastConnectDevice, tvConnect, tvDeviceName, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
