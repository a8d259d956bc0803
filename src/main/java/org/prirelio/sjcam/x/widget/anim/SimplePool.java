package org.prirelio.sjcam.x.widget.anim;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple pool class.
 */
public class SimplePool<T> {
    private final List<T> mPool;
    private final int mMaxSize;

    /**
     * Public constructor
     * @param maxSize max size for this pool; after reaching it, discarded.
     */
    public SimplePool(int maxSize) {
        // A negative maxSize makes ArrayList throw. With zero, nothing is ever stored.
        mPool = new ArrayList<T>(maxSize);
        mMaxSize = maxSize;
    }

    /**
     * Acquires an element from the pool
     * @return an object from the pool, or null if is empty.
     */
    public synchronized T acquire() {
        // Taking from the end makes removal cheap and the order last-in, first-out.
        return mPool.isEmpty() ? null
                : mPool.remove(mPool.size() - 1);
    }

    /**
     * Releases the element back to the pool.
     * @param element instance to be save in the pool
     * @return if successfully stored, or discarded if the pool is full.
     */
    public synchronized boolean release(T element) {
        // Null or already pooled elements are accepted and may be stored twice.
        if (mPool.size() < mMaxSize) {
            mPool.add(element);
            return true;
        } else {
            return false;
        }
    }
}
