/*
 * Binds a main menu item whose LinearLayoutCompat root doubles as its parent container, alongside
 * an icon and a name text view. The inflate overloads load item_main_menu and pass it to bind.
 * bind looks up the two children and takes the container from the root itself. It then either
 * builds the holder or throws naming the missing id.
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

/**
 * getRoot and layoutParent return the same object, so changes made through either one affect the
 * whole item.
 */
public final class ItemMainMenuBinding implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    /**
     * 菜单图标
     */
    @NonNull
    public final AppCompatImageView ivImg;

    /**
     * 整个Item的父容器
     */
    @NonNull
    public final LinearLayoutCompat layoutParent;

    /**
     * 菜单名称
     */
    @NonNull
    public final AppCompatTextView tvMenuName;

    /**
     * Only bind calls this, passing rootView both as the root and as layoutParent.
     */
    private ItemMainMenuBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatImageView ivImg, @NonNull LinearLayoutCompat layoutParent,
            @NonNull AppCompatTextView tvMenuName) {
        this.rootView = rootView;
        this.ivImg = ivImg;
        this.layoutParent = layoutParent;
        this.tvMenuName = tvMenuName;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root element's layout_* attributes give no layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMainMenuBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the item root; attaching is done below and
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.item_main_menu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMainMenuBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // A failed lookup exits with id naming that view; layoutParent needs no lookup, because
        // findChildViewById searches only beneath the root and could never return the root itself.
        missingId: {
            id = R.id.iv_img;
            AppCompatImageView ivImg = ViewBindings.findChildViewById(rootView, id);
            if (ivImg == null) {
                break missingId;
            }

            // The root view itself is the item's parent container.
            LinearLayoutCompat layoutParent = (LinearLayoutCompat) rootView;

            id = R.id.tv_menu_name;
            AppCompatTextView tvMenuName = ViewBindings.findChildViewById(rootView, id);
            if (tvMenuName == null) {
                break missingId;
            }

            // If the root is not a LinearLayoutCompat, the earlier cast into layoutParent throws
            // ClassCastException, provided iv_img was found.
            return new ItemMainMenuBinding((LinearLayoutCompat) rootView, ivImg, layoutParent,
                    tvMenuName);
        }
        // For example, if iv_img is found but tv_menu_name is not, id equals R.id.tv_menu_name and
        // its full resource name is thrown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
