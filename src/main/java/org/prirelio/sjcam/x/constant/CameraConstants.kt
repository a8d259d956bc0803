/*
 * Holds app-wide camera state and lookup tables in one singleton: mutable connection and dialog
 * flags, per-model resolution lists, BLE UUID lists, and maps from model keys or mode numbers to
 * drawable and raw resource ids. The lookup helpers match a Wi-Fi SSID or BLE device name to a
 * model key, by substring or by prefix, and turn that key into a drawable id or an
 * android.resource URI, falling back to "SJ20" when nothing matches. The quick-setting helpers
 * first size a title frame and then delegate to an overload that swaps the label for an icon-font
 * glyph when the text is an "off" word. Every var lives on the object, so all callers share and
 * change the same values, and no shown code resets them.
 */
package org.prirelio.sjcam.x.constant

import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Dimension
import org.prirelio.sjcam.x.App
import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.camera.CameraConnectStatus
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.ext.toResString
import org.prirelio.sjcam.x.log.AppLog

object CameraConstants {

  /**
   * The vars from here down are process-wide mutable flags; a value set on one screen stays
   * visible everywhere until some caller writes it again.
   */
  var connectCameraError = false
  var isCameraDialogClose = false
  var isClickSlowSRCConfig = false
  var isConnectFragmentShowDialog = true
  /**
   * Retry ceiling paired with mWifiRetryConnectCount below; the counter starts at 0 and nothing in
   * this object increments or compares it.
   */
  var mWifiRetryMax = 3
  var mWifiRetryConnectCount = 0
  /**
   * Backing flag for isCameraProcessTask(); writing the var changes what that function returns.
   */
  var cameraProcessTask = false
  // camera control also reads it in call form
  fun isCameraProcessTask() = cameraProcessTask
  var cameraHasBusyTake = false
  var isChangeCamera = false
  var isCameraConnectBySplash = false
  var notShowCameraControlLoading = false

  /**
   * Starts as CONNECT_IDE, so the status reads idle until a caller assigns another
   * CameraConnectStatus.
   */
  var mCurrentConnectStatus = CameraConnectStatus.CONNECT_IDE

  const val IPErrorConflict = "3012IP冲突"

  /**
   * Ascending values kept in declaration order; callers that step through them depend on that
   * order.
   */
  val cameraConnectProgressesList = listOf(35, 55, 75, 95)

  /**
   * Resolution labels here use upper-case "FPS", while the light-cam and day/night lists below use
   * lower-case "fps"; List.contains compares case-sensitively, so a label must match its list's
   * spelling exactly.
   */
  val excludeSj6UltraLosslessVerticalScreenCam = listOf("2K 30FPS", "1080P 30FPS", "720P 30FPS",)

  val excludeSj6UltraNormalResolution = listOf("4K 30FPS",
    "2K 60FPS", "2K 30FPS",
    "1080P 120FPS", "1080P 60FPS", "1080P 30FPS",
    "720P 120FPS", "720P 60FPS", "720P 30FPS")

  val excludeC400NormalResolution = listOf("4K 30FPS",
    "2K 60FPS", "2K 30FPS",
    "1080P 120FPS", "1080P 60FPS", "1080P 30FPS",
    "720P 120FPS", "720P 60FPS", "720P 30FPS")

  val excludeC400FileterResolution = listOf("1080P 30FPS")

  /**
   * The SJ30 variant that follows is a superset of this list, adding the 8K 20fps, 2K 120fps,
   * 1080P 240fps, 1080P 120fps and 720P 120fps entries.
   */
  val excludedIndicesForLightCam = listOf(
    "6K 30fps",
    "5K 45fps",
    "5K 30fps",
    "4K 60fps",
    "4K 30fps",
    "2K 60fps",
    "2K 30fps",
    "1080P 60fps",
    "1080P 30fps",
    "720P 60fps",
    "720P 30fps")

  val excludedIndicesForLightCamForSj30Real = listOf(
    "8K 20fps",
    "6K 30fps",
    "5K 45fps",
    "5K 30fps",
    "4K 60fps",
    "4K 30fps",
    "2K 120fps",
    "2K 60fps",
    "2K 30fps",
    "1080P 240fps",
    "1080P 120fps",
    "1080P 60fps",
    "1080P 30fps",
    "720P 120fps",
    "720P 60fps",
    "720P 30fps")

  val excludeLosslessVerticalScreenDayResolutionByDay = listOf(
      "5K 30fps",
      "4K 60fps",
      "4K 30fps",
      "2K 120fps",
      "2K 60fps",
      "2K 30fps",
      "1080P 240fps",
      "1080P 120fps",
      "1080P 60fps",
      "1080P 30fps",
      "720P 120fps",
      "720P 60fps",
       "720P 30fps",)

  /**
   * Day and night each have a pair of lists: one of labels excluded in lossless vertical-screen
   * mode and one of labels that get no vertical-screen option.
   */
  val noVerticalScreenDayResolutionByDay = listOf("8K 20fps","6K 30fps","5K 45fps")

  val excludeLosslessVerticalScreenDayResolutionByNight =listOf("5K 30fps","4K 60fps", "4K 30fps",
     "2K 60fps","2K 30fps",  "1080P 60fps", "1080P 30fps",
      "720P 60fps", "720P 30fps")

  val noVerticalScreenDayResolutionByNight = listOf("6K 30fps","5K 45fps")


  /**
   * The only vertical label, "1080P(V) 30FPS", appears both at the end of this day list and alone
   * in verticalResolutionForSj20.
   */
  val dayResolutionForSJ20 = listOf("4K 30FPS","4K 25FPS","4K 24FPS",
    "2K 60FPS","2K 50FPS", "2K 30FPS","2K 25FPS","2K 24FPS",
    "1080P 120FPS","1080P 100FPS","1080P 60FPS","1080P 50FPS", "1080P 30FPS",
    "1080P 25FPS","1080P 24FPS","720P 120FPS", "720P 100FPS",
    "720P 60FPS", "720P 50FPS", "720P 30FPS","720P 25FPS", "720P 24FPS",
    "1080P(V) 30FPS")

  val nightResolutionForSj20 = listOf("4K 30FPS","4K 25FPS","4K 24FPS",
    "2K 30FPS","2K 25FPS","2K 24FPS",
    "1080P 30FPS","1080P 25FPS","1080P 24FPS",
    "720P 30FPS","720P 25FPS","720P 24FPS")

  val verticalResolutionForSj20 = listOf("1080P(V) 30FPS")


  /**
   * findMatchingKey scans these keys in declaration order and keeps the first one the SSID
   * contains. A longer key must therefore come before its prefix: "C110P" before "C110", "C100P"
   * before "C100", "C400Pocket" before "C400". For example, an SSID containing "C400Pocket" yields
   * "C400Pocket" rather than "C400".
   */
  val cameraConnectVideoMap = mapOf(
    "C110P" to R.raw.c110plus,
    "C110" to R.raw.c110,
    "C100P" to R.raw.c100_pro,
    "C100" to R.raw.c100,
    "C400Pocket" to R.raw.c400_pocket,
    "C400" to R.raw.c400,
    "SJ30" to R.raw.sj30,
    "SJ20" to R.raw.sj20,
    "SJ6" to R.raw.sj6_pro,
    "C300" to R.raw.c300,
    "C200 Ultra" to R.raw.c200_pro,
    "SJ11" to R.raw.sj11
  )

  /**
   * getDeviceImg uses the same first-match-in-order scan, so "C200Pro" is placed before "C200" and
   * "C100Pro" before "C100". Several keys share one drawable.
   */
  val mCameraConnectPictureMap = mapOf(
    "C400" to R.mipmap.ic_c400,
    "C110" to R.mipmap.ic_new_c110_front,
    "C110+_AIC" to R.mipmap.ic_new_c110_front,
    "C200Pro" to R.mipmap.ic_new_c200pro_front,
    "C200" to R.mipmap.ic_new_c200_front,
    "C300" to R.mipmap.ic_new_c300_front,
    "C100Pro" to R.mipmap.ic_c100_pro,
    "C100" to R.mipmap.ic_new_c100_front,
    "SJ10_580" to R.mipmap.ic_new_sj11active_front,
    "SJ6" to R.mipmap.ic_new_sj6pro_front,
    "SJ6Ultra" to R.mipmap.ic_new_sj6pro_front,
    "SJ20" to R.mipmap.ic_new_sj20_front,
    "SJ30" to R.mipmap.ic_camera_sj30
  )

  /**
   * Holds raw BLE name prefixes such as "SJ6U", the form seen before getDeviceNameByBle renames
   * it. It is a mutable ArrayList, unlike the read-only lists around it.
   */
  val mBleConnectDevicesList = arrayListOf("SJ30", "C110+", "SJ6U", "C110", "C100P",)

  /**
   * All six entries hold the same seven UUID strings; "C110P" and "C110+" are separate keys, so a
   * lookup must use the exact key text.
   */
  val mBleConnectUUIDList = mapOf(
    "SJ6Ultra"  to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89"),

    "SJ30"      to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89"),

    "C110P"      to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89"),
    "C110+"      to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89"),
    "C110"      to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89"),
    "C100P"      to listOf("E1453A21-1492-468D-B9CC-7B2239290344", "CC8899A5-1492-468D-B9CC-7B2239290344","DC8899A5-1492-468D-B9CC-7B2239290348",
                         "BB8899A5-6F2F-472A-831F-D0D8B1917F83", "50C12E68-6F2F-472A-831F-D0D8B1917F83","BB93A952-C808-49B7-8AB0-26F15AFCA77D","FB8899A5-6F2F-472A-831F-D0D8B1917F89")
  )



  /**
   * Keys are mode numbers, and this map, mCameraModelSelList and mCameraModelNorList use the same
   * ten keys. Modes 5 and 8 share an icon, and a number absent here, such as 2 or 7, makes the
   * lookup return null.
   */
  val mCameraModelPicList = mapOf(
    1 to R.mipmap.ic_camera_model_record_small, //视频
    0 to R.mipmap.ic_camera_model_capture_small, //拍照
    3 to R.mipmap.ic_camera_model_record_timelapse_small, //延时摄影
    4 to R.mipmap.ic_camera_model_capture_timelapse_small, //延时拍照
    6 to R.mipmap.ic_camera_model_capture_shoot_small, //连拍
    5 to R.mipmap.ic_camera_model_record_slow_small, //慢动作
    8 to R.mipmap.ic_camera_model_record_slow_small, //快动作
    9 to R.mipmap.ic_camera_model_record_capture_small, //视频拍照
    10 to R.mipmap.ic_camera_model_record_car_small, //循环录影
    11 to R.mipmap.ic_camera_model_record_vertical_small, //垂直录影
  )

  /**
   * Resolves the picture for an SSID by case-insensitive substring match. With no match it uses
   * the "SJ20" key, and it also falls back to ic_c400 if the lookup is null or throws.
   */
  fun getDeviceImg(ssid: String): Int {
    return try {
      val r = mCameraConnectPictureMap.keys.firstOrNull {
        ssid.contains(it, ignoreCase = true)
      } ?: "SJ20"
      mCameraConnectPictureMap[r]?: R.mipmap.ic_c400
    }catch (e:Exception){
      e.printStackTrace()
    R.mipmap.ic_c400
  }

}

  fun getCameraConnectVideoPath(wifiSSid:String=""): String {
   return  try {
     val second = findMatchingKey(wifiSSid).toString()
     val file = "android.resource://"+ App.instance.packageName+"/"+ CameraConstants.cameraConnectVideoMap[second]
     file
   } catch (e: Exception) {
     e.printStackTrace()
     // On an exception, the method rebuilds the path for "SJ20" through the same code.
     getCameraConnectVideoPath("SJ20")
   }

  }


  /**
   * Selected-state icons. The mCameraModelNorList map below is the normal-state counterpart, keyed
   * the same way.
   */
  val mCameraModelSelList = mapOf(
    1 to R.mipmap.ic_camera_model_record_sel, //视频
    0 to R.mipmap.ic_camera_model_capture_sel, //拍照
    3 to R.mipmap.ic_camera_model_record_timelapse_sel, //延时摄影
    4 to R.mipmap.ic_camera_model_capture_timelapse_sel, //延时拍照
    6 to R.mipmap.ic_camera_model_capture_shoot_sel, //连拍
    5 to R.mipmap.ic_camera_model_record_slow_sel, //慢动作
    8 to R.mipmap.ic_camera_model_record_slow_sel, //快动作
    9 to R.mipmap.ic_camera_model_record_capture_sel, //视频拍照
    10 to R.mipmap.ic_camera_model_record_car_sel, //循环录影
    11 to R.mipmap.ic_camera_model_record_vertical_sel, //垂直录影
  )

  val mCameraModelNorList = mapOf(
    1 to R.mipmap.ic_camera_model_record_nor, //视频
    0 to R.mipmap.ic_camera_model_capture_nor, //拍照
    3 to R.mipmap.ic_camera_model_record_timelapse_nor, //延时摄影
    4 to R.mipmap.ic_camera_model_capture_timelapse_nor, //延时拍照
    6 to R.mipmap.ic_camera_model_capture_shoot_nor, //连拍
    5 to R.mipmap.ic_camera_model_record_slow_nor, //慢动作
    8 to R.mipmap.ic_camera_model_record_slow_nor, //快动作
    9 to R.mipmap.ic_camera_model_record_capture_nor, //视频拍照
    10 to R.mipmap.ic_camera_model_record_car_nor, //循环录影
    11 to R.mipmap.ic_camera_model_record_vertical_nor, //垂直录影
  )


  /**
   * Holds one icon for each of the four CameraMenuStatus values, so a lookup by any enum value
   * finds an entry.
   */
  val mCameraQuickMenuList = mapOf(
    CameraMenuStatus.STATUS_SLOW to R.mipmap.ic_camera_menu_slow,
    CameraMenuStatus.STATUS_TIME to R.mipmap.ic_camera_menu_time,
    CameraMenuStatus.STATUS_TIME_LAPSE to R.mipmap.ic_camera_menu_time_lapse,
    CameraMenuStatus.STATUS_LOOPER to R.mipmap.ic_camera_menu_loop,
  )


  /**
   * The overload below tests for an exact, case-sensitive match against these strings, so "off" in
   * lower case is not treated as a close label.
   */
  val mCameraQuickSettingListHasClose = listOf(
    "关", "关闭", "Off", "Désactivé",
    "Aus",  "Apagado",  "Disattivato","Wył.",
    "Vypnuto",  "Ki",  "オフ",  "關閉",  "關",
    "Выкл.",  "꺼짐",  "Tắt",  "Mati",
    "Kapalı",  "Desactive",  "désactivé","Desligar","Uit"
  ,"ปิด", "Απενεργοποιημένο","Oprit"
  ,"Pois"
  ,"Vyp"
  ,"Slå fra","יובכ","إيقاف"
  ,"Zavřít",  "閉じる","닫기","Tutup"
  )


  // 静态变量用于记录当前的拍摄模式
  var mCameraMenuStatus =  CameraMenuStatus.STATUS_LOOPER

  // 显示关闭快捷菜单图标
  fun showCloseQuickMenuIcon(txt: String,textView: TextView,flQuickTitle: FrameLayout) {
    // The params object is changed in place. A label longer than two characters, such as "Off"
    // with length 3, gets a wrap-content pill with 12dp padding; a label of one or two characters,
    // such as "关", gets a fixed 38dp oval with no padding.
    val lp: ViewGroup.LayoutParams = flQuickTitle.layoutParams
    if (txt.length > 2) {
      lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
      flQuickTitle.setBackgroundResource(R.drawable.shape_camera_quick_setting_sel_bg)
      flQuickTitle.setPadding(12f.dp2px(), 12f.dp2px(), 12f.dp2px(), 12f.dp2px())
    } else {
      lp.width = 38f.dp2px()
      lp.height = 38f.dp2px()
      flQuickTitle.setBackgroundResource(R.drawable.shape_camera_quick_setting_sel_bg_oval)
      flQuickTitle.setPadding(0, 0, 0, 0)
    }
    AppLog.d("ffffff", "text = $txt")
    // Layout and background are set first; the text and typeface are then chosen by the
    // two-argument overload.
    showCloseQuickMenuIcon(txt, textView)
  }

  // 显示关闭快捷菜单图标的辅助函数
  fun showCloseQuickMenuIcon(txt: String, textView: TextView) {
     // A match swaps the text for the close glyph string at 20sp in the bundled iconfont.ttf
     // typeface. Otherwise the raw text is shown at 14sp, and the typeface is left as it was.
     if (mCameraQuickSettingListHasClose.contains(txt)) {
      //如果显示是关  就显示iconfront
      textView.setTypeface(Typeface.createFromAsset(App.instance.assets, "iconfont.ttf"))
      textView.setTextSize(Dimension.SP, 20f)
      textView.setText(R.string.icon_menu_camera_menu_close.toResString())
    } else {
      //否则直接显示文本
      textView.setTextSize(Dimension.SP, 14f)
      textView.setText(txt)
    }
  }

  /**
   * Underscore takes precedence over hyphen: "C110-X_Y" gives "C110-X", and "C110-AB" gives
   * "C110". A name with neither separator comes back whole, because split always yields at least
   * one element. The short prefix "SJ6U" is mapped to "SJ6Ultra", the form used as a key in
   * mBleConnectUUIDList.
   */
  fun getDeviceNameByBle(deviceName: String): String {
    // 取设备名中第一个 "_" 或 "-" 之前的型号部分
    return  try{
      val split = if(deviceName.contains("_")){
        deviceName.split("_")[0]
      }else{
        deviceName.split("-")[0]
      }
      val playName = split
      if( playName == "SJ6U") "SJ6Ultra" else playName
    }catch (e:Exception){
      e.printStackTrace()
      ""
    }

  }


  /**
   * Never returns null; the "SJ20" default is itself a key of cameraConnectVideoMap. For example,
   * the SSID "xx_c110p_01" matches "C110P" case-insensitively before "C110" is tried.
   */
  fun findMatchingKey(ssid: String): String {
    return cameraConnectVideoMap.keys.firstOrNull {
      ssid.contains(it, ignoreCase = true)
    } ?: "SJ20"
  }


  // 定义一个枚举类来表示拍摄模式
  enum class CameraMenuStatus {
    STATUS_LOOPER,    // 录像模式
    STATUS_TIME,      // 延时模式
    STATUS_TIME_LAPSE,// 时间序列模式
    STATUS_SLOW       // 慢动作模式
  }



}
