/*
 * Runs tasks on a ThreadPoolExecutor created on the first execute, using the core size, maximum
 * size and keep-alive given to the constructor. Tasks wait in an unbounded LinkedBlockingQueue.
 * remove and clearQueue affect only tasks still queued and do nothing before the first execute.
 */
package com.jalnoren.download;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BoundedThreadPool {
    int corePoolSize;
    int maxPoolSize;
    ThreadPoolExecutor executor;
    long keepAliveMillis;

    public BoundedThreadPool(int corePoolSize, int maxPoolSize,
                             long keepAliveMillis) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveMillis = keepAliveMillis;
    }

    private ThreadPoolExecutor createExecutor() {
        if (executor == null) {
            synchronized (BoundedThreadPool.class) {
                if (executor == null) {
                    // With an unbounded queue the executor starts threads beyond corePoolSize only
                    // when the queue is full, which never happens, so the pool stays at
                    // corePoolSize threads.
                    BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
                    ThreadFactory threadFactory = Executors.defaultThreadFactory();
                    RejectedExecutionHandler handler = new ThreadPoolExecutor.AbortPolicy();
                    // The keep-alive applies to threads above the core size.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                            keepAliveMillis, TimeUnit.MILLISECONDS, workQueue,
                            threadFactory, handler);
                }
            }
        }
        return executor;
    }

    public void execute(Runnable command) {
        createExecutor();
        executor.execute(command);
    }

    public void remove(Runnable task) {
        if (executor != null) {
            executor.remove(task);
        }
    }

    public void clearQueue() {
        if (executor != null) {
            // LinkedBlockingQueue iterators are weakly consistent, so removing while iterating
            // does not throw; running tasks are unaffected.
            for (Runnable r : executor.getQueue()) {
                executor.remove(r);
            }
        }
    }

}
