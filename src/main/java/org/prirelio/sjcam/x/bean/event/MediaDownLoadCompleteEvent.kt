/*
 * Stateless marker whose type alone is the signal; it carries no data.
 */
package org.prirelio.sjcam.x.bean.event

class MediaDownLoadCompleteEvent {
}
