/*
 * Binds the dialog_wifi_connect_fail layout, whose root is a LinearLayout, to eight final view
 * fields. Inflate builds the layout and passes its root to bind. Bind finds seven children by id
 * in a fixed order, takes llParent from the root itself, and constructs the binding only when all
 * seven were found. A failed lookup makes bind throw a NullPointerException naming that id's
 * resource.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class DialogWifiConnectFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnJump;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final LinearLayoutCompat llCopy;

  /**
   * Points at the same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout llParent;

  @NonNull
  public final AppCompatTextView tvTip2;

  @NonNull
  public final AppCompatTextView tvTitle;

  /**
   * Holds only the view; any text shown in it is set by callers, and the binding keeps no value of
   * its own.
   */
  @NonNull
  public final AppCompatTextView tvWifiPwd;

  @NonNull
  public final AppCompatTextView tvWifiSsid;

  /**
   * Private; bind is the only caller and supplies the root for both rootView and llParent.
   */
  private DialogWifiConnectFailBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnJump, @NonNull AppCompatImageView ivClose,
      @NonNull LinearLayoutCompat llCopy, @NonNull LinearLayout llParent,
      @NonNull AppCompatTextView tvTip2, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvWifiPwd, @NonNull AppCompatTextView tvWifiSsid) {
    this.rootView = rootView;
    this.btnJump = btnJump;
    this.ivClose = ivClose;
    this.llCopy = llCopy;
    this.llParent = llParent;
    this.tvTip2 = tvTip2;
    this.tvTitle = tvTitle;
    this.tvWifiPwd = tvWifiPwd;
    this.tvWifiSsid = tvWifiSsid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiConnectFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiConnectFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation makes the call return the layout root instead of parent; the addView
    // below attaches it only when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_wifi_connect_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiConnectFailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error message.
    int id;
    missingId: {
      // btn_jump, iv_close, tv_tip2 and tv_title share id names with dialog_mobile_date_close_tip,
      // but each bind searches only its own root, so the two layouts do not interfere.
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

      id = R.id.ll_copy;
      // Typed as LinearLayoutCompat, unlike llParent's LinearLayout; the found view must be that
      // class or the assignment throws ClassCastException.
      LinearLayoutCompat llCopy = ViewBindings.findChildViewById(rootView, id);
      if (llCopy == null) {
        break missingId;
      }

      // Root cast that cannot break out, so when tv_tip2 is the first absent view the id reported
      // is tv_tip2.
      LinearLayout llParent = (LinearLayout) rootView;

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

      id = R.id.tv_wifi_pwd;
      AppCompatTextView tvWifiPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPwd == null) {
        break missingId;
      }

      id = R.id.tv_wifi_ssid;
      AppCompatTextView tvWifiSsid = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiSsid == null) {
        break missingId;
      }

      // Runs only after all seven lookups returned non-null views.
      return new DialogWifiConnectFailBinding((LinearLayout) rootView, btnJump, ivClose, llCopy,
          llParent, tvTip2, tvTitle, tvWifiPwd, tvWifiSsid);
    }
    // When only tv_wifi_ssid is absent, every earlier check passes and the message ends with
    // id/tv_wifi_ssid.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
