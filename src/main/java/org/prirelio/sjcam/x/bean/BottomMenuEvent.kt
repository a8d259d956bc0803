/*
 * Event carrying one flag that shows or hides the bottom menu.
 */
package org.prirelio.sjcam.x.bean

data class BottomMenuEvent(val show: Boolean)
