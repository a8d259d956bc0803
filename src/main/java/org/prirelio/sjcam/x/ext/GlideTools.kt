/*
 * Wraps Glide so image views can load GIFs, cached images, or a main image with a thumbnail and
 * load callbacks. Other helpers stop or detach a GIF already on a view, clear a view's request and
 * the memory cache, and pause or resume the request manager for a Context. Each load call only
 * queues an asynchronous request and returns.
 */
package org.prirelio.sjcam.x.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import org.prirelio.sjcam.x.R

fun ImageView.loadGif(ctx:Context,url:String){
    try {
        // Disk caching is off, so the GIF is fetched from url again rather than read from disk.
        // Exceptions raised while building the request, such as from Glide.with, are only printed.
        Glide.with(ctx).asGif().load(url).diskCacheStrategy(DiskCacheStrategy.NONE).into(this)
    }catch (e:java.lang.Exception){
        e.printStackTrace()
    }
}

fun ImageView.pauseGif(){
    try {
        when(val drawable = this.drawable){
            is GifDrawable->{
                // Only a running GifDrawable is stopped; any other drawable, or null, passes
                // through the when untouched.
                if(drawable.isRunning)drawable.stop()
            }
        }
    }catch (e:java.lang.Exception){
        e.printStackTrace()
    }
}

fun Context.loadImg(view:ImageView, url:Any?,@DrawableRes placeholder:Int, @DrawableRes error:Int){
    Glide.with(this)
        .load(url)
        .placeholder(placeholder)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .dontAnimate()
        .error(error)
        .into(view)
}

fun loadImgWithThumbnail(ctx: Context,view: ImageView,mainUrl: Any?,thumbnailUrl:String,@DrawableRes placeholder:Int= R.mipmap.ic_media_placeholder_dark_512,@DrawableRes error:Int= R.mipmap.ic_media_placeholder_dark_512,onLoadFail:(()->Unit)?=null,onResourceReady:(()->Unit)?=null){
    // The thumbnail request built below loads thumbnailUrl alongside mainUrl and is shown until
    // the main image is ready.
    Glide.with(ctx)
        .load(mainUrl)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                onLoadFail?.invoke()
                // Returning false lets Glide still apply the error drawable. The listener is on
                // the main request only, so a thumbnail failure never calls onLoadFail.
                return false
            }
            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                onResourceReady?.invoke();
                return false
            }
        })
        .dontAnimate()
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .error(error)
        .thumbnail(Glide.with(ctx).load(thumbnailUrl)
            .placeholder(placeholder)
            .error(error)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL))
        .into(view)
}


/**
 * 禁用 GIF 自动播放
 * 释放 GIF 控制权
 */
fun ImageView.disableGifAutoPlay() {
    val drawable = drawable as? GifDrawable ?: return
    drawable.callback = null
}

fun ImageView.releaseGlide(ctx: Context) {
    Glide.with(ctx).clear(this)
    // This empties Glide's memory cache for the whole app, not only for this view, and Glide
    // requires the call on the main thread.
    Glide.get(ctx).clearMemory()
}


/**
 * 图片加载优化 - 暂停图片加载
 */
fun pausePicLoad(context: Context) {
    Glide.with(context).pauseRequests()
}

/**
 * 图片加载优化 - 恢复图片加载
 * Glide.with(context) 当前上下文所属的请求管理器
 */
fun resumePicLoad(context: Context) {
    Glide.with(context).resumeRequests()
}
