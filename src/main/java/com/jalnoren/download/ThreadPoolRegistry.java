/*
 * Provides three process-wide BoundedThreadPool instances, each built on first request with three
 * core and three maximum threads and a 3000 ms keep-alive. Each getter uses double-checked
 * creation under the class lock. The pools have separate queues, so tasks on one never wait behind
 * tasks on another.
 */
package com.jalnoren.download;

public class ThreadPoolRegistry {

    private static BoundedThreadPool primaryPool;
    private static BoundedThreadPool secondaryPool;
    private static BoundedThreadPool tertiaryPool;

    public static BoundedThreadPool getPrimaryPool() {
        if (primaryPool == null) {
            synchronized (ThreadPoolRegistry.class) {
                if (primaryPool == null) {
                    // Core and maximum are both 3, so the 3000 ms keep-alive, which covers only
                    // threads above the core size, never ends a thread.
                    primaryPool = new BoundedThreadPool(3, 3, 3000);
                }
            }
        }
        return primaryPool;
    }

    public static BoundedThreadPool getSecondaryPool() {
        if (secondaryPool == null) {
            synchronized (ThreadPoolRegistry.class) {
                if (secondaryPool == null) {
                    secondaryPool = new BoundedThreadPool(3, 3, 3000);
                }
            }
        }
        return secondaryPool;
    }

    public static BoundedThreadPool getTertiaryPool() {
        if (tertiaryPool == null) {
            synchronized (ThreadPoolRegistry.class) {
                if (tertiaryPool == null) {
                    tertiaryPool = new BoundedThreadPool(3, 3, 3000);
                }
            }
        }
        return tertiaryPool;
    }
}
