package com.jalnoren.download;

import com.jalnoren.helper.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：Retrofit 回调的统一封装。成功（HTTP 2xx）交给 onSuccess；网络错误、解析错误、非 2xx 应答和
 * onSuccess 抛出的异常都交给失败回调。失败回调有两个名字：onFail 与 onFailure，子类覆盖其一即可
 * （onFail 默认转给 onFailure）。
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
            fail("HTTP " + response.code() + " " + response.message());
            return;
        }
        try {
            onSuccess(call, response);
        } catch (Exception e) {
            e.printStackTrace();
            fail(String.valueOf(e));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        fail(String.valueOf(t));
    }

    private void fail(String msg) {
        try {
            onFail(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
