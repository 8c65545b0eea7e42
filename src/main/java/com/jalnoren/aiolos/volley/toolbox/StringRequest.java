/*
 * Fetches a URL and turns the response body into a String. parseNetworkResponse decodes the bytes
 * with the charset named in the response headers and attaches cache data parsed from those
 * headers. deliverResponse then passes the string to the listener given at construction.
 */
package com.jalnoren.aiolos.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 给定一个URL， 将会将响应调用的body加载成string。
 * 
 * @see Request
 */
public class StringRequest extends Request {
    private final Response.Listener<String> mListener;


    /**
     * Request is used as a raw type, so the framework calls this Object overload, which casts and
     * hands off to the String overload.
     */
    @Override
    protected void deliverResponse(Object response) {
        deliverResponse((String)response);
    }

    
    /**
     * 创建一个新的请求.
     * 
     * @param method  请求方式
     * @param url URL来获取响应的string
     * @param listener 接收string的响应监听器
     * @param errorListener 错误监听器
     */
    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
    }
    
    /**
     * 使用默认请求方式（0）的便捷构造方法。
     *
     * @param url URL来获取响应的string
     * @param listener 接收string的响应监听器
     * @param errorListener 错误监听器
     */
    public StringRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        // Method 0 is Volley's GET.
        this(0, url, listener, errorListener);
    }

    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }


    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If the header names a charset the platform cannot decode, the bytes are decoded with
            // the platform default charset instead.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

}
