/*
 * Binds the activity_webpage layout, a ConstraintLayout root with an included title bar, a
 * ProgressBar and a WebView. bind finds the include by id, wraps it with ViewTitleBinding.bind,
 * then looks up the two remaining views. It throws a NullPointerException naming the first id it
 * cannot find. The nested binding is kept as a field, so callers reach the title's views through
 * it.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ActivityWebpageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding, not a view; its root is the view found under R.id.includeTitle.
   */
  @NonNull
  public final ViewTitleBinding includeTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final WebView webView;

  private ActivityWebpageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewTitleBinding includeTitle, @NonNull ProgressBar loading,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.loading = loading;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the manual addView below keeps root as the inflated
    // layout for bind.
    View root = inflater.inflate(R.layout.activity_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebpageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.includeTitle;
      // Looked up as a plain View, since only ViewTitleBinding.bind needs its concrete type.
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The nested bind runs before loading and webView are looked up, so any exception it throws
      // comes first and this method's missing-view message is never built.
      ViewTitleBinding binding_includeTitle = ViewTitleBinding.bind(includeTitle);

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new ActivityWebpageBinding((ConstraintLayout) rootView, binding_includeTitle, loading,
          webView);
    }
    // id is the includeTitle, loading or webView id, whichever lookup returned null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
