/*
 * Binds the activity_web layout to typed fields under a ConstraintLayout root: an image view, a
 * ProgressBar, a WebView, a LinearLayoutCompat and a text view. Callers inflate it through either
 * inflate overload, or wrap an existing tree with bind. bind resolves five ids in order and throws
 * a NullPointerException naming the first view it cannot find. Fields are final and set once, so
 * the holder keeps pointing at the tree it was bound to.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ActivityWebBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view passed to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivBack;

    @NonNull
    public final ProgressBar layoutLoading;

    @NonNull
    public final WebView layoutWeb;

    @NonNull
    public final LinearLayoutCompat llNetWorkError;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Private, so bind is the only path that creates an instance, and its null checks always
     * precede construction.
     */
    private ActivityWebBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivBack, @NonNull ProgressBar layoutLoading,
            @NonNull WebView layoutWeb, @NonNull LinearLayoutCompat llNetWorkError, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutLoading = layoutLoading;
        this.layoutWeb = layoutWeb;
        this.llNetWorkError = llNetWorkError;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the layout root itself; attaching by hand
        // afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Only views beneath rootView are searched, and each result is assigned through an unchecked
     * generic cast, so a view of the wrong class under a listed id throws ClassCastException
     * rather than the missing-view error.
     */
    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        // On break, id is left at the failing lookup; if layout_web is absent, the last two ids
        // are never looked up.
        missing: {
            id = R.id.iv_back;
            AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missing;
            }

            id = R.id.layout_loading;
            ProgressBar layoutLoading = ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading == null) {
                break missing;
            }

            id = R.id.layout_web;
            WebView layoutWeb = ViewBindings.findChildViewById(rootView, id);
            if (layoutWeb == null) {
                break missing;
            }

            id = R.id.ll_net_work_error;
            LinearLayoutCompat llNetWorkError = ViewBindings.findChildViewById(rootView, id);
            if (llNetWorkError == null) {
                break missing;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missing;
            }

            // The root cast runs last, after all five lookups succeed.
            return new ActivityWebBinding((ConstraintLayout) rootView, ivBack, layoutLoading,
                    layoutWeb, llNetWorkError, tvTitle);
        }
        // The message names the id by its full resource name instead of the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
