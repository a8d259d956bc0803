/*
 * Setting list item holding a title and a mutable selected state.
 */
package org.prirelio.sjcam.x.bean

data class CamSettingItemBean(var title: String, var isSel: Boolean,)
