/*
 * Helpers for Android views: visibility toggles, Lottie playback control, enabling or disabling a
 * whole view tree, a preset XPopup builder, touch-area enlargement, slide-in and slide-out
 * translation animations, detaching from a FrameLayout parent and bitmap scaling. The functions
 * share no state and act only on the view, context or bitmap passed to them. hideBottomToTopAnim
 * reverses showBottomToTopAnim over the same 150 dp distance and hides the view only once its
 * animation ends.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.wy.lib_xpop.XPopup
import com.wy.lib_xpop.core.BasePopupView
import com.wy.lib_xpop.enums.PopupAnimation
import com.wy.lib_xpop.interfaces.SimpleCallback

import java.util.LinkedList

import org.prirelio.sjcam.x.R
import org.prirelio.sjcam.x.ext.toColor
import org.prirelio.sjcam.x.ext.getScreenWidth
import org.prirelio.sjcam.x.ext.getScreenHeight
import org.prirelio.sjcam.x.ext.dp2px
import org.prirelio.sjcam.x.utils.ScreenUtils

fun View.show() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.inVisible() {
    visibility = View.INVISIBLE
}

/**
 * 播放动画
 * json : 动画渲染json
 * imgPath : 动画渲染图片 读取存放目录
 * isRepeat : 是否重复播放
 */
fun LottieAnimationView.startAnim(json: String, imgPath: String = "", isRepeat: Boolean = true) {
    show()
    // Int.MAX_VALUE acts as an endless repeat count, while 0 plays the animation once with no
    // repeats.
    repeatCount = if (isRepeat) Int.MAX_VALUE else 0
    setAnimation(json)
    // 设置当禁用系统动画的时候是否也播放动画
    // scale 为0的时候表示禁用系统动画功能
    setIgnoreDisabledSystemAnimations(true)
    // The asset folder is set only when a path is given, so with the default argument the view's
    // current folder setting is left as it is.
    if (imgPath != "") {
        setImageAssetsFolder(imgPath)
    }
    // Playback starts only after the repeat count, source and folder are set, so the first run
    // already uses them.
    playAnimation()
}

/**
 * 取消动画
 */
fun LottieAnimationView.cancelAnim() {
    // The Lottie animation is paused and cancelled, and any view Animation is cleared, before the
    // view is hidden.
    pauseAnimation()
    cancelAnimation()
    clearAnimation()
    // Throws if the animation view has no parent ViewGroup. The view stays in its parent (a
    // ViewGroup is not its own child, so nothing is removed): MainActivity's overlay reuses it.
    val parent = parent as ViewGroup
    parent.removeView(parent)
    gone()
}


/*
* 设置控件以及子孩子是否可用，
* 不可用时，置灰半透
*/
@JvmName("setThisViewEnable")
fun View.setViewEnable(enable: Boolean) = setViewEnable(this, enable)

/**
 * A null view returns at once. Only the passed view gets the alpha (0.5 when disabled, 1.0 when
 * enabled). Descendants are only enabled or disabled, and they appear dimmed because their parent
 * is drawn with that alpha.
 */
fun setViewEnable(view: View?, enable: Boolean) {
    if (view == null) {
        return
    }
    view.alpha = if (enable) 1.0f else 0.5f
    view.isEnabled = enable
    //由于上面只能设置单个控件禁用，不能设置父布局里的所有子控件禁用
    if (view is ViewGroup) {
        // This queue drives a breadth-first walk: groups are added at the tail and taken from the
        // head, so a tree of any depth is covered without recursion.
        val viewCacheList = LinkedList<ViewGroup>()//缓存遍历过的字控件
        viewCacheList.add(view)
        while (!viewCacheList.isEmpty()) {
            val viewGroup = viewCacheList.removeFirst()
            // Each group is set when it leaves the queue, which includes the root again. Non-group
            // children are set directly in the loop.
            viewGroup.isEnabled = enable
            for (i in 0 until viewGroup.childCount) {
                if (viewGroup.getChildAt(i) is ViewGroup) {
                    viewCacheList.offerLast(viewGroup.getChildAt(i) as ViewGroup)
                } else {
                    viewGroup.getChildAt(i).isEnabled = enable
                }

            }
        }
    }
}

/**
 * 创建统一样式的PopupViewBuilder
 */
fun Context.createCommonPopupBuilder(
    isDismissOnTouchOutside: Boolean = false,
    isClickThrough: Boolean = false, isUseDIYShadowColor: Boolean = false,
    shadowBgColor: Int = R.color.white_alpha_40.toColor(),
    hasShadowBg: Boolean = true,
    enableDrag: Boolean = true, popupAnimation: PopupAnimation = PopupAnimation.TranslateFromBottom,
    onPouViewDismiss: ((BasePopupView) -> Unit)? = null
): XPopup.Builder {
    val context = this
    // The flag picks the branch. When it is false, no shadow color is set on the builder, so the
    // shadowBgColor argument is ignored.
    return if (isUseDIYShadowColor) {
        XPopup.Builder(context).enableDrag(enableDrag).setPopupCallback(object : SimpleCallback() {
            override fun beforeShow(popupView: BasePopupView) {
                super.beforeShow(popupView)
            }

            override fun onDismiss(popupView: BasePopupView?) {
                super.onDismiss(popupView)
                // The callback runs only for a non-null popup view and receives that view.
                popupView?.apply {
                    onPouViewDismiss?.invoke(this)
                }
            }

            override fun onBackPressed(popupView: BasePopupView?): Boolean {
                // In this branch the callback is invoked from both onBackPressed and onDismiss.
                popupView?.apply {
                    onPouViewDismiss?.invoke(this)
                }
                return super.onBackPressed(popupView)
            }

        }).isClickThrough(isClickThrough).hasShadowBg(hasShadowBg)
            .popupAnimation(popupAnimation)
            .hasNavigationBar(true)
            .isLightStatusBar(true).shadowBgColor(shadowBgColor).dismissOnBackPressed(true)
            .isViewMode(true)
            .dismissOnTouchOutside(isDismissOnTouchOutside)
            .maxWidth(getScreenWidth(context))
            .maxHeight(getScreenHeight(context))
    } else {
        XPopup.Builder(context)
            .enableDrag(enableDrag).setPopupCallback(object : SimpleCallback() {
                override fun beforeShow(popupView: BasePopupView) {
                    super.beforeShow(popupView)
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    super.onDismiss(popupView)
                    popupView?.apply {
                        onPouViewDismiss?.invoke(this)
                    }
                }

            }).isClickThrough(isClickThrough).hasShadowBg(hasShadowBg)
            .popupAnimation(popupAnimation)
            .hasNavigationBar(true)
            .isLightStatusBar(true).dismissOnBackPressed(true).isViewMode(true)
            .dismissOnTouchOutside(isDismissOnTouchOutside)
            .maxWidth(getScreenWidth(context))
            .maxHeight(getScreenHeight(context))
    }
}

/**
 * 放大View的触摸有效区域
 *
 * @param enlargedSizeInDp 放大的Dp数
 */
fun View.enlargeTouchArea(enlargedSizeInDp: Float = 4f) {
    // This cast throws if the view is not yet attached to a parent.
    val parentView = this.parent as View
    val enlargedSizeInPx = dp2px(enlargedSizeInDp)
    // Posting to the parent delays reading the hit rect until after layout. Example: 4 dp at
    // density 2 gives 8 px per side, so a 40x40 px hit rect becomes 56x56.
    parentView.post {
        val viewRect = Rect()
        this.getHitRect(viewRect)
        viewRect.top -= enlargedSizeInPx
        viewRect.left -= enlargedSizeInPx
        viewRect.bottom += enlargedSizeInPx
        viewRect.right += enlargedSizeInPx
        // A parent holds one TouchDelegate, so calling this for a second child of the same parent
        // replaces the first enlargement.
        parentView.touchDelegate = TouchDelegate(viewRect, this@enlargeTouchArea)
    }
}


fun View.showBottomToTopAnim(ctx: Context?) {
    this.show()

    // The view is made visible first. It then starts 150 dp below its resting place, because a
    // positive translationY moves it down, and slides up to 0 over 200 ms.
    val animator =
        ObjectAnimator.ofFloat(
            this, "translationY", ScreenUtils.dp2px(
                ctx, 150f
            ).toFloat(), 0f
        )
    animator.duration = 200
    animator.start()
}


fun View.hideBottomToTopAnim(
    ctx: Context?, onAnimEnd: (() -> Unit)? = null
) {
    // This slides the view from its resting place down by 150 dp over 200 ms.
    val animator =
        ObjectAnimator.ofFloat(
            this, "translationY", 0f, ScreenUtils.dp2px(
                ctx, 150f
            ).toFloat()
        )
    animator.duration = 200
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // The view is hidden and onAnimEnd runs only at the end. translationY stays at 150 dp,
            // and showBottomToTopAnim starts again from that offset.
            this@hideBottomToTopAnim.gone()
            onAnimEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {

        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    })
    animator.start()
}


fun removeViewFormParent(v: View?) {
    if (v == null) {
        return
    }
    val parent = v.parent
    // Only a FrameLayout parent is detached. A view with no parent, or with any other kind of
    // parent, is left in place.
    if (parent is FrameLayout) {
        parent.removeView(v)
    }
}


/**
 * 缩放bitmap
 *
 * @param src       : 要缩放的bitmap
 * @param newWidth  : 新的宽度(像素)
 * @param newHeight : 新的高度
 * @return 新的bitmap
 */
fun scaleBitmap(src: Bitmap, newWidth: Int, newHeight: Int): Bitmap {
    // Example: scaling a 200x100 bitmap to 100x100 gives factors 0.5 and 1.0. The full source rect
    // is copied through the matrix, and filter true smooths the result.
    val matrix = Matrix()
    // scale matrix from the target size
    matrix.postScale(
        newWidth.toFloat() / src.width, newHeight.toFloat() / src.height
    )
    // return the scaled bitmap
    return Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
}


/**
 * 根据ContentType 判断是不是 正常图片
 */
fun isImg(contentType: Int): Boolean {
    // Returns true only for the value 2.
    return contentType == 2
}
