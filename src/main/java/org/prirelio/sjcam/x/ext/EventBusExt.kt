/*
 * Thin wrappers around the default EventBus. register and unregister check the current state
 * first, and the receiver versions need JvmName because both forms compile to the same JVM
 * signature.
 */
package org.prirelio.sjcam.x.ext

import org.greenrobot.eventbus.EventBus

// EventBus 注册与注销；重复调用不报错（基类和子类可能各注册一次）
fun register(subscriber: Any) {
    if (!EventBus.getDefault().isRegistered(subscriber)) {
        EventBus.getDefault().register(subscriber)
    }
}

@JvmName("registerThis")
fun Any.register() = register(this)

fun unregister(subscriber: Any) {
    if (EventBus.getDefault().isRegistered(subscriber)) {
        EventBus.getDefault().unregister(subscriber)
    }
}

@JvmName("unregisterThis")
fun Any.unregister() = unregister(this)

fun postSticky(event: Any) {
    EventBus.getDefault().postSticky(event)
}

/**
 * Removes the stored sticky event only when it equals the given one.
 */
fun removeStickyEvent(event: Any) {
    EventBus.getDefault().removeStickyEvent(event)
}
