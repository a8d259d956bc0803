/*
 * Resolves resource ids through App.instance. The @JvmName wrappers avoid clashing with the
 * extensions' identical static signatures.
 */
package org.prirelio.sjcam.x.ext

import org.prirelio.sjcam.x.App

fun Int.toResString():String{
    return App.instance.getString(this)
}

fun Int.toColor():Int{
    return App.instance.resources.getColor(this)
}

@JvmName("toResStringOf")
fun toResString(resId: Int): String = resId.toResString()

@JvmName("toColorOf")
fun toColor(resId: Int): Int = resId.toColor()
