package com.jalnoren.ads;

/**
 * 描述：广告提供商回调接口。
 */
public interface AdCallback {

    /**
     * 广告加载完成
     */
    void onLoaded(String placement);

    /**
     * 广告加载失败
     */
    void onLoadFailed(String placement);

    /**
     * 广告展示成功
     */
    void onShown(String placement);

    /**
     * 广告点击
     */
    void onClicked(String placement);

    /**
     * 广告关闭
     */
    void onClosed(String placement);

    /**
     * 广告错误
     *
     * @param placement 广告位ID
     * @param errorMsg  错误信息
     */
    void onError(String placement, String errorMsg);

}
