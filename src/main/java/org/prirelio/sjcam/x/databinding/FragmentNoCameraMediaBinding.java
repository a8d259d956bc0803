/*
 * Binds the fragment_no_camera_media layout, giving callers its root plus a button and a text
 * view. Either inflate method passes the new root to bind, which finds both views by id or throws
 * naming the first id that is missing.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

@SuppressWarnings("ALL")
public final class FragmentNoCameraMediaBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnConnectCamera;

  @NonNull
  public final AppCompatTextView tvNote;

  /**
   * Private, so bind is the only way to build a binding, after it has found both views.
   */
  private FragmentNoCameraMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnConnectCamera, @NonNull AppCompatTextView tvNote) {
    this.rootView = rootView;
    this.btnConnectCamera = btnConnectCamera;
    this.tvNote = tvNote;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNoCameraMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNoCameraMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false; parent, when given, only supplies layout parameters
    // for the root.
    View root = inflater.inflate(R.layout.fragment_no_camera_media, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNoCameraMediaBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Either lookup returning null breaks out with id set to that view's id; success returns from
    // inside the block.
    missingId: {
      id = R.id.btn_connect_camera;
      AppCompatButton btnConnectCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnConnectCamera == null) {
        break missingId;
      }

      id = R.id.tv_note;
      AppCompatTextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentNoCameraMediaBinding((ConstraintLayout) rootView, btnConnectCamera,
          tvNote);
    }
    // id is the first id that had no match, for example R.id.tv_note when only the button was
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
