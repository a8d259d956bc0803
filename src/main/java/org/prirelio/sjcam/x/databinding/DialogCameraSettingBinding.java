/*
 * Inflates the dialog_camera_setting layout and binds its list and title views into final fields,
 * with a LinearLayoutCompat as root. Both inflate overloads end in bind, which checks ry_list,
 * then tv_title, and throws NullPointerException naming the first ID it cannot find.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * A view binding class for the layout "dialog_camera_setting".
 */
public final class DialogCameraSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * The view with the ID "ry_list". Automatically cast to {@link RecyclerView}.
   */
  @NonNull
  public final RecyclerView ryList;

  /**
   * The view with the ID "tv_title". Automatically cast to {@link AppCompatTextView}.
   */
  @NonNull
  public final AppCompatTextView tvTitle;

  private DialogCameraSettingBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull RecyclerView ryList, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.ryList = ryList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; when attachToParent is true it is added to
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_camera_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCameraSettingBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error message.
    int id;
    // The labeled block lets any missing view jump to the shared error path below, with id still
    // holding that view's resource ID.
    missingId: {
      id = R.id.ry_list;
      RecyclerView ryList = ViewBindings.findChildViewById(rootView, id);
      if (ryList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root passed in is a LinearLayoutCompat; any other view type fails
      // here with ClassCastException rather than the missing-view error.
      return new DialogCameraSettingBinding((LinearLayoutCompat) rootView, ryList, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
