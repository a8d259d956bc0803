/*
 * Holds the title text and selection image of a data title list item under a RelativeLayout root.
 * The inflate overloads load item_data_title_list and pass it to bind. bind looks up the two
 * children in order and either builds the holder or throws naming the first missing id.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * 数据标题列表Item
 */
public final class ItemDataTitleListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * 数据标题
     */
    @NonNull
    public final AppCompatTextView dataTitleTv;

    /**
     * 数据选择
     */
    @NonNull
    public final ImageView ivDataSelect;

    /**
     * Reached only from bind with both children non-null, so neither field is ever null.
     */
    private ItemDataTitleListBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatTextView dataTitleTv, @NonNull ImageView ivDataSelect) {
        this.rootView = rootView;
        this.dataTitleTv = dataTitleTv;
        this.ivDataSelect = ivDataSelect;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDataTitleListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root element's layout_* attributes produce no layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDataTitleListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the item root; attaching, if requested, is
        // done below and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_data_title_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDataTitleListBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // A failed lookup breaks out with id still naming that view, skipping the return so the
        // throw below runs.
        missingId: {
            id = R.id.data_title_tv;
            AppCompatTextView dataTitleTv = ViewBindings.findChildViewById(rootView, id);
            if (dataTitleTv == null) {
                break missingId;
            }

            id = R.id.iv_data_select;
            ImageView ivDataSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivDataSelect == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after both children are found.
            return new ItemDataTitleListBinding((RelativeLayout) rootView, dataTitleTv, ivDataSelect);
        }
        // For example, if data_title_tv is found but iv_data_select is not, id equals
        // R.id.iv_data_select and its full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
