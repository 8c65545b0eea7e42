/*
 * Sends one request through HttpURLConnection and wraps the status, the reason and the whole body
 * in an Apache BasicHttpResponse, so callers that work with HttpResponse can use it. post
 * form-encodes the pairs and always sends a POST, while get sends no body. Both use a single
 * timeout for connect and read, and I/O errors reach the caller.
 */
package com.elravik.http;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

// Plain HTTP GET and form POST, with the reply as an Apache HttpResponse.
final class HttpClientHelper {
    static HttpResponse post(Context context, String url, List<NameValuePair> params, int timeoutMs) throws Exception {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (NameValuePair p : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // Example: the pairs (a,1) and (b,null) become a=1&b=; URLEncoder writes a space
                // as +, and the & goes before every pair except the first.
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
            }
        }
        // Null or empty params still give a non-null empty array, so post always issues a POST.
        return request(url, form.toString().getBytes("UTF-8"), timeoutMs);
    }

    static HttpResponse get(Context context, String url, int timeoutMs) throws Exception {
        // A null form skips the output block and leaves HttpURLConnection's default method, GET.
        return request(url, null, timeoutMs);
    }

    private static HttpResponse request(String url, byte[] form, int timeoutMs) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form);
            }
        }
        // getResponseCode sends the request and waits for the status, so connection failures and
        // timeouts throw here or earlier.
        int code = conn.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // A status of 400 or above reads the error stream, which can be null when the server sent
        // no body; try-with-resources accepts a null resource, and the check below skips reading.
        try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
            if (in != null) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop; the whole body
                // is held in memory.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
        } finally {
            conn.disconnect();
        }
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, conn.getResponseMessage());
        response.setEntity(new ByteArrayEntity(body.toByteArray()));
        return response;
    }
}
