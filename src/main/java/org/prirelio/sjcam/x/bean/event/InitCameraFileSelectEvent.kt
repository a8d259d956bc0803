/*
 * Stateless marker whose type alone is the signal; as a plain class, instances compare by
 * identity.
 */
package org.prirelio.sjcam.x.bean.event

class InitCameraFileSelectEvent {
}
