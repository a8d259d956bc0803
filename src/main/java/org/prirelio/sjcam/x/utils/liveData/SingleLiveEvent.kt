/*
 * A MutableLiveData that gives each set or posted value to each observer at most once. Every
 * observer gets an AtomicBoolean pending flag and is registered through a wrapper. setValue and
 * postValue raise all flags, and the wrapper passes a value on only if it can lower its flag. The
 * wrapper map lets removeObserver unregister the wrapper, and destroying the owner drops both
 * entries.
 */
package org.prirelio.sjcam.x.utils.liveData

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val pendingMap = ConcurrentHashMap<Observer<in T>, AtomicBoolean>()

    private val wrapperMap = ConcurrentHashMap<Observer<in T>, Observer<T>>()

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The flag starts false, so a new observer does not get the value already held when it
        // subscribes.
        pendingMap[observer] = AtomicBoolean(false)

        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                pendingMap.remove(observer)
                wrapperMap.remove(observer)
            }
        })

        val wrapper = Observer<T> { t ->
            val pending = pendingMap[observer]
            if (pending != null && isObserverActive(observer)) {
                // compareAndSet allows one delivery per raised flag; a redelivery, such as on
                // lifecycle restart, finds the flag false and is dropped.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        }
        wrapperMap[observer] = wrapper
        super.observe(owner, wrapper)
    }

    override fun setValue(value: T) {
        // Flags are raised before super.setValue dispatches, so wrappers see them set during that
        // dispatch.
        markPendingForActiveObservers()
        super.setValue(value)
    }

    override fun postValue(value: T) {
        markPendingForActiveObservers()
        // postValue dispatches later on the main thread. The flags are raised now, so several
        // posts before that dispatch still give one delivery.
        super.postValue(value)
    }

    private fun markPendingForActiveObservers() {
        pendingMap.entries.forEach { entry ->
            entry.value.set(true)
        }
    }

    private fun isObserverActive(observer: Observer<in T>): Boolean {
        return hasActiveObservers()
    }

    override fun removeObserver(observer: Observer<in T>) {
        pendingMap.remove(observer)
        // Falls back to the given observer when it was never wrapped, for example one added
        // through observeForever.
        val registered: Observer<in T> = wrapperMap.remove(observer) ?: observer
        super.removeObserver(registered)
    }
}
