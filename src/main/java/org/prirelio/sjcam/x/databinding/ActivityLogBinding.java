/*
 * Binds the activity_log layout, a LinearLayout root holding a ScrollView and two TextViews, to
 * typed fields. The inflate overloads create the layout and pass its root to bind. bind resolves
 * three child ids in order and throws a NullPointerException naming the first missing one. The
 * root is exposed both through getRoot and as the public llParent field.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

public final class ActivityLogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ScrollView layoutScroll;

    @NonNull
    public final LinearLayout llParent;

    @NonNull
    public final TextView tvContent;

    @NonNull
    public final TextView tvJump;

    /**
     * Private, so bind is the only path that builds an instance, and its null checks always come
     * first.
     */
    private ActivityLogBinding(@NonNull LinearLayout rootView, @NonNull ScrollView layoutScroll,
            @NonNull LinearLayout llParent, @NonNull TextView tvContent, @NonNull TextView tvJump) {
        this.rootView = rootView;
        this.layoutScroll = layoutScroll;
        this.llParent = llParent;
        this.tvContent = tvContent;
        this.tvJump = tvJump;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; attaching is done separately, so bind always
        // receives the inflated LinearLayout and not the parent.
        View root = inflater.inflate(R.layout.activity_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, since it is cast twice without a check.
     */
    @NonNull
    public static ActivityLogBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id for the error message.
        int id;
        missing: {
            id = R.id.layout_scroll;
            ScrollView layoutScroll = ViewBindings.findChildViewById(rootView, id);
            if (layoutScroll == null) {
                break missing;
            }

            // llParent is the root itself, so it is cast instead of looked up and cannot take the
            // missing-view path; a missing layout_scroll is reported before this cast runs.
            LinearLayout llParent = (LinearLayout) rootView;

            id = R.id.tv_content;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missing;
            }

            id = R.id.tv_jump;
            TextView tvJump = ViewBindings.findChildViewById(rootView, id);
            if (tvJump == null) {
                break missing;
            }

            return new ActivityLogBinding((LinearLayout) rootView, layoutScroll, llParent,
                    tvContent, tvJump);
        }
        // id still holds the id of the failed lookup, for example R.id.tv_jump when only that view
        // is absent, and getResourceName turns it into a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
