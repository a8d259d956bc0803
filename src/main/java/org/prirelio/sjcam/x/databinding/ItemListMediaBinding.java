/*
 * Holds the six required child views of a media list item under a ConstraintLayout root. Among
 * them are an OvalCornerImageView and a cover bound as a plain View. The inflate overloads load
 * item_list_media and pass it to bind. bind finds each child in a fixed order and either builds
 * the holder or throws with the resource name of the first id it could not find.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.OvalCornerImageView;

/**
 * 媒体列表Item
 */
public final class ItemListMediaBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the view bind receives, cast only after all six lookups succeed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 选中遮罩
     */
    @NonNull
    public final View ivCheckedCover;

    /**
     * 是否已下载
     */
    @NonNull
    public final AppCompatImageView ivMediaDownloaded;

    /**
     * 文件类型
     */
    @NonNull
    public final ImageView ivMediaType;

    /**
     * 选中
     */
    @NonNull
    public final ImageView ivSelect;

    /**
     * 预览图
     */
    @NonNull
    public final OvalCornerImageView ivThumbnail;

    /**
     * 视频时长
     */
    @NonNull
    public final AppCompatTextView tvVideoDuration;

    /**
     * Private so bind is the only caller; bind passes each view only once it is known to be
     * non-null.
     */
    private ItemListMediaBinding(@NonNull ConstraintLayout rootView,
            @NonNull View ivCheckedCover, @NonNull AppCompatImageView ivMediaDownloaded,
            @NonNull ImageView ivMediaType, @NonNull ImageView ivSelect,
            @NonNull OvalCornerImageView ivThumbnail, @NonNull AppCompatTextView tvVideoDuration) {
        this.rootView = rootView;
        this.ivCheckedCover = ivCheckedCover;
        this.ivMediaDownloaded = ivMediaDownloaded;
        this.ivMediaType = ivMediaType;
        this.ivSelect = ivSelect;
        this.ivThumbnail = ivThumbnail;
        this.tvVideoDuration = tvVideoDuration;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListMediaBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflater builds no layout params from the root element's
        // layout_* attributes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListMediaBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the item's own root is returned; parent, when present, only
        // supplies layout params until addView.
        View root = inflater.inflate(R.layout.item_list_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemListMediaBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // Each failed lookup exits this block with id set to the missing view, bypassing the
        // return and reaching the throw.
        missingId: {
            id = R.id.iv_checked_cover;
            // Typed as View, so the lookup accepts a view of any class with this id.
            View ivCheckedCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckedCover == null) {
                break missingId;
            }

            id = R.id.iv_media_downloaded;
            AppCompatImageView ivMediaDownloaded = ViewBindings.findChildViewById(rootView, id);
            if (ivMediaDownloaded == null) {
                break missingId;
            }

            id = R.id.iv_media_type;
            ImageView ivMediaType = ViewBindings.findChildViewById(rootView, id);
            if (ivMediaType == null) {
                break missingId;
            }

            id = R.id.iv_select;
            ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
            if (ivSelect == null) {
                break missingId;
            }

            id = R.id.iv_thumbnail;
            // The generic result is cast to OvalCornerImageView on assignment, so a view of
            // another class with this id throws ClassCastException here.
            OvalCornerImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (ivThumbnail == null) {
                break missingId;
            }

            id = R.id.tv_video_duration;
            AppCompatTextView tvVideoDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvVideoDuration == null) {
                break missingId;
            }

            // Reached only when all six lookups succeed; the root cast is the last check before
            // construction.
            return new ItemListMediaBinding((ConstraintLayout) rootView, ivCheckedCover,
                    ivMediaDownloaded, ivMediaType, ivSelect, ivThumbnail, tvVideoDuration);
        }
        // For example, if the first four views are found but iv_thumbnail is not, id equals
        // R.id.iv_thumbnail and that name is thrown; tv_video_duration is never checked in that
        // case.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
