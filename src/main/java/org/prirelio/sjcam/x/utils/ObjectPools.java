package org.prirelio.sjcam.x.utils;

import org.prirelio.sjcam.x.widget.anim.SimplePool;

/**
 * Object pools for beans that are created in large numbers (FileBean).
 */
public final class ObjectPools {

    private ObjectPools() {
    }

    /**
     * A thread-safe pool on SimplePool (its acquire and release are synchronized).
     */
    public static class SynchronizedPool<T> extends SimplePool<T> {

        private static final int MAX_POOL_SIZE = 50;

        public SynchronizedPool() {
            super(MAX_POOL_SIZE);
        }

        /**
         * Drops every pooled element.
         */
        public synchronized void destroy() {
            while (acquire() != null) {
            }
        }
    }
}
