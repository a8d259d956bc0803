/*
 * Binds the scankit_zxl_capture_new screen: a RelativeLayout root holding a TextureView, a ScanKit
 * ViewfinderView, back, flash and gallery controls, and title views. bind resolves eighteen child
 * views one by one in a fixed order and stops at the first absent ID, throwing an exception that
 * names it. The root itself also fills scanParentView. Callers get either a binding with all
 * nineteen public fields set or no binding at all.
 */
package org.prirelio.sjcam.x.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.hms.scankit.ViewfinderView;

import org.prirelio.sjcam.x.R;

public final class ScankitZxlCaptureNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backImgIn;

  @NonNull
  public final LinearLayout backLayout;

  @NonNull
  public final FrameLayout flashLightLayout;

  @NonNull
  public final LinearLayout flashLightLl;

  @NonNull
  public final TextView flashLightText;

  @NonNull
  public final LinearLayout galleryLayout;

  @NonNull
  public final ImageView imgBtn;

  @NonNull
  public final ImageView ivFlash;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final FrameLayout layout;

  @NonNull
  public final LinearLayout scanLayout;

  /**
   * scanParentView and getRoot() refer to the same RelativeLayout instance.
   */
  @NonNull
  public final RelativeLayout scanParentView;

  @NonNull
  public final RelativeLayout scanTitle;

  @NonNull
  public final LinearLayout scanTitleLayout;

  @NonNull
  public final FrameLayout scankitTitleFrame;

  /**
   * The field is declared as a TextureView, so the view with ID surfaceView in the XML must be a
   * TextureView or a subclass.
   */
  @NonNull
  public final TextureView surfaceView;

  @NonNull
  public final TextView titleScan;

  @NonNull
  public final TextView titleScanLevelTwo;

  @NonNull
  public final ViewfinderView viewfinderView;

  /**
   * The constructor is private; instances are created only through bind, after every lookup has
   * succeeded.
   */
  private ScankitZxlCaptureNewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backImgIn, @NonNull LinearLayout backLayout,
      @NonNull FrameLayout flashLightLayout, @NonNull LinearLayout flashLightLl,
      @NonNull TextView flashLightText, @NonNull LinearLayout galleryLayout,
      @NonNull ImageView imgBtn, @NonNull ImageView ivFlash, @NonNull ImageView ivScan,
      @NonNull FrameLayout layout, @NonNull LinearLayout scanLayout,
      @NonNull RelativeLayout scanParentView, @NonNull RelativeLayout scanTitle,
      @NonNull LinearLayout scanTitleLayout, @NonNull FrameLayout scankitTitleFrame,
      @NonNull TextureView surfaceView, @NonNull TextView titleScan,
      @NonNull TextView titleScanLevelTwo, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.backImgIn = backImgIn;
    this.backLayout = backLayout;
    this.flashLightLayout = flashLightLayout;
    this.flashLightLl = flashLightLl;
    this.flashLightText = flashLightText;
    this.galleryLayout = galleryLayout;
    this.imgBtn = imgBtn;
    this.ivFlash = ivFlash;
    this.ivScan = ivScan;
    this.layout = layout;
    this.scanLayout = scanLayout;
    this.scanParentView = scanParentView;
    this.scanTitle = scanTitle;
    this.scanTitleLayout = scanTitleLayout;
    this.scankitTitleFrame = scankitTitleFrame;
    this.surfaceView = surfaceView;
    this.titleScan = titleScan;
    this.titleScanLevelTwo = titleScanLevelTwo;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScankitZxlCaptureNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScankitZxlCaptureNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root. The root
    // joins the parent through addView below, and only when attachToParent is true, which makes a
    // null parent fail there.
    View root = inflater.inflate(R.layout.scankit_zxl_capture_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScankitZxlCaptureNewBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block by break means a lookup returned null. id still holds that lookup's ID,
    // so the code after the block can report exactly which view is missing.
    missingId: {
      id = R.id.back_img_in;
      ImageView backImgIn = ViewBindings.findChildViewById(rootView, id);
      if (backImgIn == null) {
        break missingId;
      }

      id = R.id.back_layout;
      LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.flash_light_layout;
      FrameLayout flashLightLayout = ViewBindings.findChildViewById(rootView, id);
      if (flashLightLayout == null) {
        break missingId;
      }

      id = R.id.flash_light_ll;
      LinearLayout flashLightLl = ViewBindings.findChildViewById(rootView, id);
      if (flashLightLl == null) {
        break missingId;
      }

      id = R.id.flash_light_text;
      TextView flashLightText = ViewBindings.findChildViewById(rootView, id);
      if (flashLightText == null) {
        break missingId;
      }

      // The ID resource is gallery_Layout with an upper-case L. R.id names are case-sensitive, so
      // renaming it in the XML alone breaks this line at compile time.
      id = R.id.gallery_Layout;
      LinearLayout galleryLayout = ViewBindings.findChildViewById(rootView, id);
      if (galleryLayout == null) {
        break missingId;
      }

      id = R.id.img_btn;
      ImageView imgBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgBtn == null) {
        break missingId;
      }

      id = R.id.ivFlash;
      ImageView ivFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivFlash == null) {
        break missingId;
      }

      id = R.id.ivScan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.layout;
      // The local is named layout2 but is passed to the field layout.
      FrameLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.scanLayout;
      LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById checks only
      // descendants. A non-RelativeLayout root throws ClassCastException here.
      RelativeLayout scanParentView = (RelativeLayout) rootView;

      // scanTitle is also a RelativeLayout, but it is found among the descendants, so it is never
      // the root that fills scanParentView.
      id = R.id.scan_title;
      RelativeLayout scanTitle = ViewBindings.findChildViewById(rootView, id);
      if (scanTitle == null) {
        break missingId;
      }

      id = R.id.scan_title_layout;
      LinearLayout scanTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanTitleLayout == null) {
        break missingId;
      }

      id = R.id.scankit_title_frame;
      FrameLayout scankitTitleFrame = ViewBindings.findChildViewById(rootView, id);
      if (scankitTitleFrame == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      TextureView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.title_scan;
      TextView titleScan = ViewBindings.findChildViewById(rootView, id);
      if (titleScan == null) {
        break missingId;
      }

      id = R.id.title_scan_level_two;
      TextView titleScanLevelTwo = ViewBindings.findChildViewById(rootView, id);
      if (titleScanLevelTwo == null) {
        break missingId;
      }

      id = R.id.viewfinderView;
      // The result is assigned to ScanKit's ViewfinderView, so the XML element with this ID must
      // be that class or a subclass, or the assignment throws ClassCastException.
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Several parameters share a type, such as the ImageViews and LinearLayouts. Swapping two
      // same-typed arguments here would still compile but wire the wrong views to the fields, so
      // the order must follow the constructor's parameter list.
      return new ScankitZxlCaptureNewBinding((RelativeLayout) rootView, backImgIn, backLayout,
          flashLightLayout, flashLightLl, flashLightText, galleryLayout, imgBtn, ivFlash, ivScan,
          layout2, scanLayout, scanParentView, scanTitle, scanTitleLayout, scankitTitleFrame,
          surfaceView, titleScan, titleScanLevelTwo, viewfinderView);
    }
    // getResourceName builds the reported name, of the form package:id/viewfinderView, from the
    // integer ID left in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
