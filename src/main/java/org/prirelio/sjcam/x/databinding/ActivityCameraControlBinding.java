/*
 * Holds typed references to the views of the activity_camera_control layout, so callers reach them
 * without doing their own id lookups. A binding is built either by inflate, which inflates the
 * layout and hands its root to bind, or by calling bind directly on a root that is already
 * inflated. bind looks up each required child by id in a fixed sequence and stops at the first one
 * that is absent, throwing with that id's resource name. Only when every lookup succeeds does it
 * create an instance through the private constructor, and after that the final fields stay tied to
 * that one view tree.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.prirelio.sjcam.x.R;
import org.prirelio.sjcam.x.widget.CommonIjkPlayerView;
import org.prirelio.sjcam.x.widget.RecordView;
import org.prirelio.sjcam.x.widget.horizontalPicker.HorizontalPicker;

/**
 * Implements ViewBinding so generic code can get any binding's root through getRoot. The class is
 * final and its constructor private, so bind is the only place an instance is made.
 */
public final class ActivityCameraControlBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot. It is typed as
   * ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecordView actionShutter;

  @NonNull
  public final ConstraintLayout flPlayer;

  @NonNull
  public final FrameLayout flQuickTitle;

  @NonNull
  public final AppCompatImageView ivAlbum;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivBattery;

  @NonNull
  public final AppCompatImageView ivCameraModel;

  @NonNull
  public final AppCompatImageView ivCameraSetting;

  @NonNull
  public final AppCompatImageView ivControlMenu;

  /**
   * Group is a ConstraintLayout helper, not a container. It holds no children and instead applies
   * its visibility and elevation to the views it references, so hiding this group hides those
   * views together.
   */
  @NonNull
  public final Group layoutControlMenu;

  @NonNull
  public final Group layoutHideChangeNotRecording;

  /**
   * Despite the layout prefix in its name, this field is an image view, matching the type bind
   * looks it up as.
   */
  @NonNull
  public final AppCompatImageView layoutLightCam;

  @NonNull
  public final ConstraintLayout layoutMenu;

  @NonNull
  public final CardView layoutNotifyTip;

  @NonNull
  public final HorizontalPicker layoutPicker;

  /**
   * Player view from this app's widget package, found by bind under R.id.layout_player.
   */
  @NonNull
  public final CommonIjkPlayerView layoutPlayer;

  @NonNull
  public final Group layoutRecording;

  @NonNull
  public final LinearLayoutCompat layoutSettingMenu;

  @NonNull
  public final LinearLayoutCompat llResolutionChild;

  /**
   * bind returns this list without an adapter or layout manager, so whoever holds the binding must
   * attach them before it can show items.
   */
  @NonNull
  public final RecyclerView ryMenuList;

  @NonNull
  public final AppCompatTextView tvBatteryLevel;

  @NonNull
  public final AppCompatTextView tvCountdown;

  @NonNull
  public final AppCompatTextView tvNotConnect;

  @NonNull
  public final AppCompatTextView tvQuickTitle;

  @NonNull
  public final AppCompatTextView tvRecordTime;

  @NonNull
  public final AppCompatTextView tvResolutionChild;

  @NonNull
  public final AppCompatTextView tvResolutionParentHasChild;

  @NonNull
  public final AppCompatTextView tvResolutionParentWithoutChild;

  @NonNull
  public final AppCompatTextView tvToast;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vvAlbum;

  @NonNull
  public final View vvBottom;

  @NonNull
  public final View vvDote;

  @NonNull
  public final View vvDoteRecord;

  @NonNull
  public final View vvPlayerBg;

  @NonNull
  public final View vvTop;

  private ActivityCameraControlBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecordView actionShutter, @NonNull ConstraintLayout flPlayer,
      @NonNull FrameLayout flQuickTitle, @NonNull AppCompatImageView ivAlbum,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivBattery,
      @NonNull AppCompatImageView ivCameraModel, @NonNull AppCompatImageView ivCameraSetting,
      @NonNull AppCompatImageView ivControlMenu, @NonNull Group layoutControlMenu,
      @NonNull Group layoutHideChangeNotRecording, @NonNull AppCompatImageView layoutLightCam,
      @NonNull ConstraintLayout layoutMenu, @NonNull CardView layoutNotifyTip,
      @NonNull HorizontalPicker layoutPicker, @NonNull CommonIjkPlayerView layoutPlayer,
      @NonNull Group layoutRecording, @NonNull LinearLayoutCompat layoutSettingMenu,
      @NonNull LinearLayoutCompat llResolutionChild, @NonNull RecyclerView ryMenuList,
      @NonNull AppCompatTextView tvBatteryLevel, @NonNull AppCompatTextView tvCountdown,
      @NonNull AppCompatTextView tvNotConnect, @NonNull AppCompatTextView tvQuickTitle,
      @NonNull AppCompatTextView tvRecordTime, @NonNull AppCompatTextView tvResolutionChild,
      @NonNull AppCompatTextView tvResolutionParentHasChild,
      @NonNull AppCompatTextView tvResolutionParentWithoutChild,
      @NonNull AppCompatTextView tvToast, @NonNull View vvAlbum, @NonNull View vvBottom,
      @NonNull View vvDote, @NonNull View vvDoteRecord, @NonNull View vvPlayerBg,
      @NonNull View vvTop) {
    this.rootView = rootView;
    this.actionShutter = actionShutter;
    this.flPlayer = flPlayer;
    this.flQuickTitle = flQuickTitle;
    this.ivAlbum = ivAlbum;
    this.ivBack = ivBack;
    this.ivBattery = ivBattery;
    this.ivCameraModel = ivCameraModel;
    this.ivCameraSetting = ivCameraSetting;
    this.ivControlMenu = ivControlMenu;
    this.layoutControlMenu = layoutControlMenu;
    this.layoutHideChangeNotRecording = layoutHideChangeNotRecording;
    this.layoutLightCam = layoutLightCam;
    this.layoutMenu = layoutMenu;
    this.layoutNotifyTip = layoutNotifyTip;
    this.layoutPicker = layoutPicker;
    this.layoutPlayer = layoutPlayer;
    this.layoutRecording = layoutRecording;
    this.layoutSettingMenu = layoutSettingMenu;
    this.llResolutionChild = llResolutionChild;
    this.ryMenuList = ryMenuList;
    this.tvBatteryLevel = tvBatteryLevel;
    this.tvCountdown = tvCountdown;
    this.tvNotConnect = tvNotConnect;
    this.tvQuickTitle = tvQuickTitle;
    this.tvRecordTime = tvRecordTime;
    this.tvResolutionChild = tvResolutionChild;
    this.tvResolutionParentHasChild = tvResolutionParentHasChild;
    this.tvResolutionParentWithoutChild = tvResolutionParentWithoutChild;
    this.tvToast = tvToast;
    this.vvAlbum = vvAlbum;
    this.vvBottom = vvBottom;
    this.vvDote = vvDote;
    this.vvDoteRecord = vvDoteRecord;
    this.vvPlayerBg = vvPlayerBg;
    this.vvTop = vvTop;
  }

  /**
   * Returns the same root that was given to bind. When attachToParent was false, this is the view
   * the caller still has to place somewhere.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent. Nothing is attached, and the root's layout_ attributes are
   * not turned into layout params because there is no parent to generate them from.
   */
  @NonNull
  public static ActivityCameraControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent without adding it. Attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.activity_camera_control, parent, false);
    // When attachToParent is true the caller must pass a non-null parent, otherwise addView throws
    // NullPointerException. When it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing view throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  /**
   * Works on a root inflated elsewhere, provided the root is a ConstraintLayout and contains every
   * required id. A missing id throws NullPointerException.
   */
  @NonNull
  public static ActivityCameraControlBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the id whose view was not found,
    // for use in the error message below.
    int id;
    // This labeled block acts as a single failure exit: each failed lookup breaks out of it,
    // skipping the remaining lookups and the return.
    missingId: {
      id = R.id.action_shutter;
      // ViewBindings.findChildViewById searches the root's children with findViewById and returns
      // null when none matches. A view carrying this id on the root itself therefore does not
      // count.
      RecordView actionShutter = ViewBindings.findChildViewById(rootView, id);
      if (actionShutter == null) {
        break missingId;
      }

      id = R.id.fl_player;
      ConstraintLayout flPlayer = ViewBindings.findChildViewById(rootView, id);
      if (flPlayer == null) {
        break missingId;
      }

      id = R.id.fl_quick_title;
      FrameLayout flQuickTitle = ViewBindings.findChildViewById(rootView, id);
      if (flQuickTitle == null) {
        break missingId;
      }

      id = R.id.iv_album;
      AppCompatImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_battery;
      AppCompatImageView ivBattery = ViewBindings.findChildViewById(rootView, id);
      if (ivBattery == null) {
        break missingId;
      }

      id = R.id.iv_camera_model;
      AppCompatImageView ivCameraModel = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraModel == null) {
        break missingId;
      }

      id = R.id.iv_camera_setting;
      AppCompatImageView ivCameraSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSetting == null) {
        break missingId;
      }

      id = R.id.iv_control_menu;
      AppCompatImageView ivControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivControlMenu == null) {
        break missingId;
      }

      id = R.id.layout_control_menu;
      Group layoutControlMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlMenu == null) {
        break missingId;
      }

      id = R.id.layout_hide_change_not_recording;
      Group layoutHideChangeNotRecording = ViewBindings.findChildViewById(rootView, id);
      if (layoutHideChangeNotRecording == null) {
        break missingId;
      }

      id = R.id.layout_light_cam;
      AppCompatImageView layoutLightCam = ViewBindings.findChildViewById(rootView, id);
      if (layoutLightCam == null) {
        break missingId;
      }

      id = R.id.layout_menu;
      ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.layout_notify_tip;
      CardView layoutNotifyTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotifyTip == null) {
        break missingId;
      }

      id = R.id.layout_picker;
      HorizontalPicker layoutPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicker == null) {
        break missingId;
      }

      id = R.id.layout_player;
      CommonIjkPlayerView layoutPlayer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPlayer == null) {
        break missingId;
      }

      id = R.id.layout_recording;
      Group layoutRecording = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecording == null) {
        break missingId;
      }

      id = R.id.layout_setting_menu;
      LinearLayoutCompat layoutSettingMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingMenu == null) {
        break missingId;
      }

      id = R.id.ll_resolution_child;
      LinearLayoutCompat llResolutionChild = ViewBindings.findChildViewById(rootView, id);
      if (llResolutionChild == null) {
        break missingId;
      }

      id = R.id.ry_menu_list;
      RecyclerView ryMenuList = ViewBindings.findChildViewById(rootView, id);
      if (ryMenuList == null) {
        break missingId;
      }

      id = R.id.tv_battery_level;
      AppCompatTextView tvBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLevel == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      AppCompatTextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_not_connect;
      AppCompatTextView tvNotConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvNotConnect == null) {
        break missingId;
      }

      id = R.id.tv_quick_title;
      AppCompatTextView tvQuickTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickTitle == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      AppCompatTextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_resolution_child;
      AppCompatTextView tvResolutionChild = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionChild == null) {
        break missingId;
      }

      id = R.id.tv_resolution_parent_has_child;
      AppCompatTextView tvResolutionParentHasChild = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionParentHasChild == null) {
        break missingId;
      }

      id = R.id.tv_resolution_parent_without_child;
      AppCompatTextView tvResolutionParentWithoutChild = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionParentWithoutChild == null) {
        break missingId;
      }

      id = R.id.tv_toast;
      AppCompatTextView tvToast = ViewBindings.findChildViewById(rootView, id);
      if (tvToast == null) {
        break missingId;
      }

      id = R.id.vv_album;
      View vvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (vvAlbum == null) {
        break missingId;
      }

      id = R.id.vv_bottom;
      View vvBottom = ViewBindings.findChildViewById(rootView, id);
      if (vvBottom == null) {
        break missingId;
      }

      id = R.id.vv_dote;
      View vvDote = ViewBindings.findChildViewById(rootView, id);
      if (vvDote == null) {
        break missingId;
      }

      id = R.id.vv_dote_record;
      View vvDoteRecord = ViewBindings.findChildViewById(rootView, id);
      if (vvDoteRecord == null) {
        break missingId;
      }

      id = R.id.vv_player_bg;
      View vvPlayerBg = ViewBindings.findChildViewById(rootView, id);
      if (vvPlayerBg == null) {
        break missingId;
      }

      id = R.id.vv_top;
      View vvTop = ViewBindings.findChildViewById(rootView, id);
      if (vvTop == null) {
        break missingId;
      }

      // Reached only when all thirty-five lookups succeeded. The cast is unchecked, so a root of
      // any other type fails here with ClassCastException.
      return new ActivityCameraControlBinding((ConstraintLayout) rootView, actionShutter, flPlayer,
          flQuickTitle, ivAlbum, ivBack, ivBattery, ivCameraModel, ivCameraSetting, ivControlMenu,
          layoutControlMenu, layoutHideChangeNotRecording, layoutLightCam, layoutMenu,
          layoutNotifyTip, layoutPicker, layoutPlayer, layoutRecording, layoutSettingMenu,
          llResolutionChild, ryMenuList, tvBatteryLevel, tvCountdown, tvNotConnect, tvQuickTitle,
          tvRecordTime, tvResolutionChild, tvResolutionParentHasChild,
          tvResolutionParentWithoutChild, tvToast, vvAlbum, vvBottom, vvDote, vvDoteRecord,
          vvPlayerBg, vvTop);
    }
    // Reached only through break missingId. getResourceName turns the id into a
    // "package:type/entry" name such as "org.prirelio.sjcam.x:id/vv_top", and it throws
    // Resources.NotFoundException for an id not in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing id in lookup order. For example, if iv_album were
    // absent, the message would end in id/iv_album and the lookups of iv_back and every later id
    // would never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
