/*
 * Wraps a Volley request so a caller thread can block for its outcome. The future acts as both
 * response listener and error listener: onResponse or onErrorResponse stores the outcome and calls
 * notifyAll, and get waits on the same monitor inside doGet. Create it with newFuture, build the
 * request with it as both listeners, then bind that request with setRequest so cancel can reach
 * it. An error takes precedence over a result, and once either has arrived, later get calls return
 * at once.
 */
package com.jalnoren.aiolos.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 同时作为请求的响应监听器和错误监听器的{@link Future}，为需要阻塞等待请求结果的场景提供一种途径。
 * 取消这个future时，会取消通过{@link #setRequest(Request)}绑定的请求。
 */
public class RequestFuture<T> implements Response.Listener<T>, Response.ErrorListener, Future<T> {
    
    /** 实际的响应Object */
    private T mResult;
    
    /** 任何网络/解析失败的异常错误 */
    private VolleyError mException;
    
    /** 是否已接收到响应 */
    private boolean mResultReceived = false;
    
    /** 被围绕的实际请求 */
    private Request<?> mRequest;
    
    /**
     * Instances come only from newFuture, so a future always exists before its request is bound.
     */
    private RequestFuture() {
    }
    
    /** 创建一个RequestFuture */
    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    /**
     * 设置这个future的请求， 以至于能够成功取消这个请求。
     *
     * @param request 网络请求
     */
    public void setRequest(Request<?> request) {
        // Before a request is bound, cancel returns false and isCancelled reports false, so
        // binding must come before either can act on the request.
        this.mRequest = request;
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (mRequest == null) {
            return false;
        }
        // Only a request that is still pending gets cancelled; the mayInterruptIfRunning flag
        // plays no part.
        if (!isDone()) {
            mRequest.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            // doGet(null) waits with no time limit and throws TimeoutException only if it wakes
            // with neither a result nor an error; get reports that case as an AssertionError.
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // The timeout is converted to milliseconds, so 2 seconds becomes 2000. A timeout of zero
        // or less skips waiting and throws TimeoutException unless an outcome is already stored.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    /**
     * 将等待其返回，或者超时。
     * @param timeoutMs 响应结束等待超时的毫秒数, 或 <code>null</code> 若将永远等待。
     * @return 这个请求的object result。
     */
    private synchronized T doGet(Long timeoutMs)
            throws InterruptedException, ExecutionException, TimeoutException {
        if (mException != null) {
            throw new ExecutionException(mException);
        }
        
        if (mResultReceived) {
            return mResult;
        }

        // Without a timeout it waits until done; a timed wait that ends with neither a response
        // nor an error gives a TimeoutException.
        if (timeoutMs == null) {
            // The loop keeps waiting until an outcome arrives; isDone also counts a cancelled
            // request as done.
            while (!isDone()) {
                wait(0);
            }
        } else if (timeoutMs > 0) {
            // This is a single timed wait, and whatever state holds when it returns decides the
            // outcome below.
            wait(timeoutMs);
        }

        if (mException != null) {
            throw new ExecutionException(mException);
        }

        if (!mResultReceived) {
            throw new TimeoutException();
        }

        return mResult;
    }

    @Override
    public boolean isCancelled() {
        if (mRequest == null) {
            return false;
        }
        
        return mRequest.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return mResultReceived || mException != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        mResultReceived = true;
        mResult = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        this.mException = error;
        notifyAll();
    }
}
