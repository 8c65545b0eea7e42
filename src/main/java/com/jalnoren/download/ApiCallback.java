/*
 * Adapts Retrofit's Callback so that non-2xx responses, transport errors and exceptions thrown by
 * onSuccess all go through fail into the onFail hook.
 */
package com.jalnoren.download;

import com.jalnoren.helper.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：Retrofit 回调的统一封装。成功（HTTP 2xx）交给 onSuccess；网络错误、解析错误、非 2xx 应答和
 * onSuccess 抛出的异常都交给失败回调。失败回调有两个名字：onFail 与 onFailure，子类覆盖其一即可
 * （onFail 默认转给 onFailure）。失败信息的格式是 "代码_说明"：HTTP 状态码，或 -1 表示没有应答。
 */
public abstract class ApiCallback<T> implements Callback<T> {

    protected abstract void onSuccess(Call<T> call, Response<T> response) throws Exception;

    protected void onFail(String msg) throws Exception {
        onFailure(msg);
    }

    protected void onFailure(String msg) throws Exception {
        AppLog.error(msg);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (!response.isSuccessful()) {
            // For a 404 with message "Not Found" the failure text is "404_HTTP Not Found", and
            // onSuccess is not called.
            fail(response.code() + "_HTTP " + response.message());
            return;
        }
        try {
            onSuccess(call, response);
        } catch (Exception e) {
            e.printStackTrace();
            fail("-1_" + e);
        }
    }

    /**
     * Retrofit's two-argument onFailure, separate from the one-argument hook that subclasses
     * override.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail("-1_" + t);
    }

    /**
     * Exceptions thrown by the subclass's failure hook are printed and swallowed, so they never
     * propagate out of onResponse or onFailure.
     */
    private void fail(String msg) {
        try {
            onFail(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
