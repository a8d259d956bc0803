/*
 * Wraps the inflated camera-settings header item and exposes its fifteen required child views as
 * final fields, so callers reach them without repeated lookups. Both inflate overloads load
 * item_camera_setting_adapter_head and end in bind, and bind can also be called directly on a view
 * that was already inflated. bind resolves each child by id in a fixed order. It then either
 * builds the holder through the private constructor or throws, naming the first id it could not
 * find. Because the constructor is private and bind passes only non-null lookups, a returned
 * instance has no null field.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;

/**
 * 设置-主界面-Item头部
 */
public final class ItemCameraSettingAdapterHeadBinding implements ViewBinding {
    /**
     * The layout's top-level view, handed back by getRoot; bind casts whatever view it receives to
     * ConstraintLayout, so a root of any other class fails there.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * 相机型号图标父容器
     */
    @NonNull
    public final FrameLayout flCameraModel;

    /**
     * 相机型号图标
     */
    @NonNull
    public final AppCompatImageView ivCameraImg;

    /**
     * A second ConstraintLayout, found beneath the root by the id layout_top; it is a separate
     * object from rootView even though both have the same type.
     */
    @NonNull
    public final ConstraintLayout layoutTop;

    /**
     * 快捷设置父容器
     */
    @NonNull
    public final LinearLayoutCompat llQuickSetting;

    /**
     * 分辨率父容器
     */
    @NonNull
    public final LinearLayoutCompat llResolution;

    /**
     * 设置父容器
     */
    @NonNull
    public final LinearLayoutCompat llSetting;

    /**
     * 拍摄模式列表
     */
    @NonNull
    public final RecyclerView ryCaptureModelList;

    /**
     * 相机型号
     */
    @NonNull
    public final AppCompatTextView tvCameraName;

    /**
     * 相机版本号
     */
    @NonNull
    public final AppCompatTextView tvCameraVersion;

    @NonNull
    public final AppCompatTextView tvQuickSettingSel;

    /**
     * 快捷设置标题
     */
    @NonNull
    public final AppCompatTextView tvQuickTitle;

    /**
     * 分辨率后边内容
     */
    @NonNull
    public final AppCompatTextView tvResolutionChild;

    /**
     * 分辨率
     */
    @NonNull
    public final AppCompatTextView tvResolutionParent;

    @NonNull
    public final AppCompatTextView tvTitle;

    /**
     * Bound as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View vvStroke;

    private ItemCameraSettingAdapterHeadBinding(@NonNull ConstraintLayout rootView,
            @NonNull FrameLayout flCameraModel, @NonNull AppCompatImageView ivCameraImg,
            @NonNull ConstraintLayout layoutTop, @NonNull LinearLayoutCompat llQuickSetting,
            @NonNull LinearLayoutCompat llResolution, @NonNull LinearLayoutCompat llSetting,
            @NonNull RecyclerView ryCaptureModelList, @NonNull AppCompatTextView tvCameraName,
            @NonNull AppCompatTextView tvCameraVersion, @NonNull AppCompatTextView tvQuickSettingSel,
            @NonNull AppCompatTextView tvQuickTitle, @NonNull AppCompatTextView tvResolutionChild,
            @NonNull AppCompatTextView tvResolutionParent, @NonNull AppCompatTextView tvTitle,
            @NonNull View vvStroke) {
        this.rootView = rootView;
        this.flCameraModel = flCameraModel;
        this.ivCameraImg = ivCameraImg;
        this.layoutTop = layoutTop;
        this.llQuickSetting = llQuickSetting;
        this.llResolution = llResolution;
        this.llSetting = llSetting;
        this.ryCaptureModelList = ryCaptureModelList;
        this.tvCameraName = tvCameraName;
        this.tvCameraVersion = tvCameraVersion;
        this.tvQuickSettingSel = tvQuickSettingSel;
        this.tvQuickTitle = tvQuickTitle;
        this.tvResolutionChild = tvResolutionChild;
        this.tvResolutionParent = tvResolutionParent;
        this.tvTitle = tvTitle;
        this.vvStroke = vvStroke;
    }

    /**
     * Narrows the ViewBinding return type, so callers get the ConstraintLayout without casting.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, and with a null parent LayoutInflater does not build layout params from
     * the layout_* attributes of the layout's root element.
     */
    @NonNull
    public static ItemCameraSettingAdapterHeadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCameraSettingAdapterHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the layout's own root rather than
        // the parent; passing parent still lets the inflater create matching layout params.
        View root = inflater.inflate(R.layout.item_camera_setting_adapter_head, parent, false);
        // Attaching is done by hand after inflating; parent must be non-null whenever
        // attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCameraSettingAdapterHeadBinding bind(@NonNull View rootView) {
        // Look up every required child view; on the first missing one, report its resource name.
        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the resource
        // that was not found, which skips the return and falls through to the throw.
        missingId: {
            id = R.id.fl_camera_model;
            // findChildViewById searches the children of rootView and their descendants, not
            // rootView itself; if rootView is not a ViewGroup it finds nothing, so the very first
            // id is reported.
            FrameLayout flCameraModel = ViewBindings.findChildViewById(rootView, id);
            if (flCameraModel == null) {
                break missingId;
            }

            id = R.id.iv_camera_img;
            AppCompatImageView ivCameraImg = ViewBindings.findChildViewById(rootView, id);
            if (ivCameraImg == null) {
                break missingId;
            }

            id = R.id.layout_top;
            ConstraintLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
            if (layoutTop == null) {
                break missingId;
            }

            id = R.id.ll_quick_setting;
            LinearLayoutCompat llQuickSetting = ViewBindings.findChildViewById(rootView, id);
            if (llQuickSetting == null) {
                break missingId;
            }

            id = R.id.ll_resolution;
            LinearLayoutCompat llResolution = ViewBindings.findChildViewById(rootView, id);
            if (llResolution == null) {
                break missingId;
            }

            id = R.id.ll_setting;
            LinearLayoutCompat llSetting = ViewBindings.findChildViewById(rootView, id);
            if (llSetting == null) {
                break missingId;
            }

            id = R.id.ry_capture_model_list;
            RecyclerView ryCaptureModelList = ViewBindings.findChildViewById(rootView, id);
            if (ryCaptureModelList == null) {
                break missingId;
            }

            id = R.id.tv_camera_name;
            AppCompatTextView tvCameraName = ViewBindings.findChildViewById(rootView, id);
            if (tvCameraName == null) {
                break missingId;
            }

            id = R.id.tv_camera_version;
            AppCompatTextView tvCameraVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvCameraVersion == null) {
                break missingId;
            }

            id = R.id.tv_quick_setting_sel;
            AppCompatTextView tvQuickSettingSel = ViewBindings.findChildViewById(rootView, id);
            if (tvQuickSettingSel == null) {
                break missingId;
            }

            id = R.id.tv_quick_title;
            AppCompatTextView tvQuickTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvQuickTitle == null) {
                break missingId;
            }

            id = R.id.tv_resolution_child;
            AppCompatTextView tvResolutionChild = ViewBindings.findChildViewById(rootView, id);
            if (tvResolutionChild == null) {
                break missingId;
            }

            id = R.id.tv_resolution_parent;
            AppCompatTextView tvResolutionParent = ViewBindings.findChildViewById(rootView, id);
            if (tvResolutionParent == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vv_stroke;
            View vvStroke = ViewBindings.findChildViewById(rootView, id);
            if (vvStroke == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups succeed; the cast of rootView is the final
            // check, and it raises ClassCastException rather than the NullPointerException below.
            return new ItemCameraSettingAdapterHeadBinding((ConstraintLayout) rootView, flCameraModel,
                    ivCameraImg, layoutTop, llQuickSetting, llResolution, llSetting ,ryCaptureModelList,
                    tvCameraName, tvCameraVersion, tvQuickSettingSel, tvQuickTitle, tvResolutionChild,
                    tvResolutionParent, tvTitle, vvStroke);
        }
        // For example, if every view up to ll_quick_setting is found but ll_resolution is not, id
        // equals R.id.ll_resolution and the name comes back in the form package:id/ll_resolution;
        // only the first missing view in lookup order is ever reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
